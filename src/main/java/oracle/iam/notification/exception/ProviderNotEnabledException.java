package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class ProviderNotEnabledException extends Exception {

    /**
     * Fixed serial id. Change it only when serialized forms become incompatible.
     */
    private static final long serialVersionUID = 1L;

    public ProviderNotEnabledException(String message) {
        super(message);
    }
}
