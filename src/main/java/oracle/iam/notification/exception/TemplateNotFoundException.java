package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class TemplateNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries the name, event or key looked up, or the template name and locale.
     */
    public TemplateNotFoundException(String message) {
        super(message);
    }
}
