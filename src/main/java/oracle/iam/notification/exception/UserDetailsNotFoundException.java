package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class UserDetailsNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries the login or key that had no user or no e-mail address.
     */
    public UserDetailsNotFoundException(String message) {
        super(message);
    }
}
