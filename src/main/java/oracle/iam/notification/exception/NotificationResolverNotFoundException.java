package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class NotificationResolverNotFoundException extends Exception {

    /**
     * Explicit serial id, unchanged as long as the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public NotificationResolverNotFoundException(String message) {
        super(message);
    }
}
