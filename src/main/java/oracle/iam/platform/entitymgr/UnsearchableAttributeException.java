/*
 * Plain checked exception: the no-argument, message, message-and-cause and cause constructors all
 * delegate to Exception, so it carries only what Exception carries.
 */
package oracle.iam.platform.entitymgr;

/**
 * The attribute is not defined as searchable.
 */
public class UnsearchableAttributeException extends Exception {

    public UnsearchableAttributeException() {
        super();
    }

    public UnsearchableAttributeException(String message) {
        super(message);
    }

    public UnsearchableAttributeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsearchableAttributeException(Throwable cause) {
        super(cause);
    }
}
