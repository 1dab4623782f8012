package oracle.iam.platform.entitymgr.vo;

/**
 * The repository could not hand out or take back a connection.
 */
public class ConnectivityException extends Exception {

    public ConnectivityException() {
        super();
    }

    public ConnectivityException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace travels with this exception.
     */
    public ConnectivityException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectivityException(Throwable cause) {
        super(cause);
    }
}
