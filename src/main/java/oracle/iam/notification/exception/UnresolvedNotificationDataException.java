package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class UnresolvedNotificationDataException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Explicit serial id, kept across compatible changes to this class.
     */
    public UnresolvedNotificationDataException(String message) {
        super(message);
    }
}
