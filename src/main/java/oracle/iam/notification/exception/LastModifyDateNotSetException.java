package oracle.iam.notification.exception;

/**
 * Checked failure of the notification service; carries only a message.
 */
public class LastModifyDateNotSetException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The service passes the name of the template whose change lacked a date.
     */
    public LastModifyDateNotSetException(String message) {
        super(message);
    }
}
