/*
 * Checked exception offering the standard empty, message, message-and-cause and cause
 * constructors, every one delegating directly to Exception without further logic.
 */
package oracle.iam.platform.entitymgr.exception;

/**
 * Raised by entity managers: AuditEventCreate.
 */
public class AuditEventCreateException extends Exception {

    public AuditEventCreateException() {
        super();
    }

    public AuditEventCreateException(String message) {
        super(message);
    }

    public AuditEventCreateException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuditEventCreateException(Throwable cause) {
        super(cause);
    }
}
