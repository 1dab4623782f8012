package oracle.iam.connectormgmt.exception;

/**
 * Signals that a connector package could not be read or installed.
 */
public class ConnectorInstallException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The cause is kept and appears in the stack trace under the message.
     */
    public ConnectorInstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
