package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class NotificationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Also wraps SQL, template-engine and provider failures, keeping only their message.
     */
    public NotificationException(String message) {
        super(message);
    }
}
