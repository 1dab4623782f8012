/*
 * Checked exception that carries only an optional message and cause, both passed as given to the
 * corresponding constructor of Exception, nothing else added.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: EntityAlreadyExists.
 */
public class EntityAlreadyExistsException extends Exception {

    public EntityAlreadyExistsException() {
        super();
    }

    public EntityAlreadyExistsException(String message) {
        super(message);
    }

    public EntityAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntityAlreadyExistsException(Throwable cause) {
        super(cause);
    }
}
