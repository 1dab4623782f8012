package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class NotificationManagementException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries the message of the failure it wraps during template changes.
     */
    public NotificationManagementException(String message) {
        super(message);
    }
}
