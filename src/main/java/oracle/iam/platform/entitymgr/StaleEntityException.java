package oracle.iam.platform.entitymgr;

/**
 * The entity was changed by someone else since it was read.
 */
public class StaleEntityException extends Exception {

    /**
     * Leaves message and cause unset; the cause can still be set once with initCause.
     */
    public StaleEntityException() {
        super();
    }

    public StaleEntityException(String message) {
        super(message);
    }

    public StaleEntityException(String message, Throwable cause) {
        super(message, cause);
    }

    public StaleEntityException(Throwable cause) {
        super(cause);
    }
}
