package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class InvalidSearchOptionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries the rejected attribute or operator name, or the SQL error's message.
     */
    public InvalidSearchOptionException(String message) {
        super(message);
    }
}
