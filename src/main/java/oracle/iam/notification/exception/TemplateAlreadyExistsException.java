package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class TemplateAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The service passes the template name already in use.
     */
    public TemplateAlreadyExistsException(String message) {
        super(message);
    }
}
