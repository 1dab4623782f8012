package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class EventException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The service passes the unknown event name, or the resolver and its failure.
     */
    public EventException(String message) {
        super(message);
    }
}
