/*
 * Checked exception built only from the four Exception constructors, which receive the given
 * message and cause unchanged; no state is added.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: EntityLock.
 */
public class EntityLockException extends Exception {

    public EntityLockException() {
        super();
    }

    public EntityLockException(String message) {
        super(message);
    }

    public EntityLockException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntityLockException(Throwable cause) {
        super(cause);
    }
}
