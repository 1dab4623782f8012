/*
 * Checked exception providing the four conventional constructors, each delegating its message and
 * cause to Exception, with no extra behaviour.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: EntitySearch.
 */
public class EntitySearchException extends Exception {

    public EntitySearchException() {
        super();
    }

    public EntitySearchException(String message) {
        super(message);
    }

    public EntitySearchException(String message, Throwable cause) {
        super(message, cause);
    }

    public EntitySearchException(Throwable cause) {
        super(cause);
    }
}
