package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class MultipleTemplateException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The service passes the name, event name or key that matched several templates.
     */
    public MultipleTemplateException(String message) {
        super(message);
    }
}
