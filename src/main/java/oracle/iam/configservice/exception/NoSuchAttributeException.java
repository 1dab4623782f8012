package oracle.iam.configservice.exception;

/**
 * Checked failure of the configuration service; the message names what failed.
 */
public class NoSuchAttributeException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchAttributeException() {
        super();
    }

    /**
     * The service throws it with the missing attribute's name, often wrapped in
     * ConfigManagerException.
     */
    public NoSuchAttributeException(String message) {
        super(message);
    }
}
