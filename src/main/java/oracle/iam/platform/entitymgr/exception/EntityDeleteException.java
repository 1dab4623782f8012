/*
 * Checked exception adding no fields or methods; each of its four constructors hands its message
 * and cause, where given, to Exception.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: EntityDelete.
 */
public class EntityDeleteException extends Exception {

    public EntityDeleteException() {
        super();
    }

    public EntityDeleteException(String message) {
        super(message);
    }

    public EntityDeleteException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntityDeleteException(Throwable cause) {
        super(cause);
    }
}
