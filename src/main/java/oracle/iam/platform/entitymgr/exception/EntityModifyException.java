/*
 * Checked exception whose constructors, with or without message and cause, all pass straight
 * through to Exception; it defines nothing else.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: EntityModify.
 */
public class EntityModifyException extends Exception {

    public EntityModifyException() {
        super();
    }

    public EntityModifyException(String message) {
        super(message);
    }

    public EntityModifyException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntityModifyException(Throwable cause) {
        super(cause);
    }
}
