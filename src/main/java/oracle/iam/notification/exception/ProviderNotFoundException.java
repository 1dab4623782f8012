package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class ProviderNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The service passes the provider name that had no provider.
     */
    public ProviderNotFoundException(String message) {
        super(message);
    }
}
