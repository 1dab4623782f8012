/*
 * Checked exception with the usual constructor set, each one forwarding its arguments straight to
 * Exception and keeping no data of its own.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: EntityLocked.
 */
public class EntityLockedException extends Exception {

    public EntityLockedException() {
        super();
    }

    public EntityLockedException(String message) {
        super(message);
    }

    public EntityLockedException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntityLockedException(Throwable cause) {
        super(cause);
    }
}
