/*
 * Checked exception whose four constructors cover every combination of message and cause, each
 * forwarding to the matching Exception constructor without adding state.
 */
package oracle.iam.platform.entitymgr;

/**
 * The attribute is not defined for the entity type.
 */
public class UnknownAttributeException extends Exception {

    public UnknownAttributeException() {
        super();
    }

    public UnknownAttributeException(String message) {
        super(message);
    }

    public UnknownAttributeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnknownAttributeException(Throwable cause) {
        super(cause);
    }
}
