package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class NotificationProviderException extends Exception {

    /**
     * Fixed serial id, so compatible edits keep serialized forms readable.
     */
    private static final long serialVersionUID = 1L;

    public NotificationProviderException(String message) {
        super(message);
    }
}
