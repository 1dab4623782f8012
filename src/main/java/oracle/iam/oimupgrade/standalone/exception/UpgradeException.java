package oracle.iam.oimupgrade.standalone.exception;

/**
 * Raised when an upgrade report cannot be written.
 */
public class UpgradeException extends Exception {

    /**
     * Must change if the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    public UpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
