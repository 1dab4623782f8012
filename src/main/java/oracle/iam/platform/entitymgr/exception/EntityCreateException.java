/*
 * Checked exception whose four constructors simply call the matching Exception constructor, so its
 * message and cause behave exactly as in Exception.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: EntityCreate.
 */
public class EntityCreateException extends Exception {

    public EntityCreateException() {
        super();
    }

    public EntityCreateException(String message) {
        super(message);
    }

    public EntityCreateException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntityCreateException(Throwable cause) {
        super(cause);
    }
}
