/*
 * Checked exception that adds nothing to Exception: its four constructors pass an optional message
 * and an optional cause directly to the superclass.
 */
package oracle.iam.platform.entitymgr;

/**
 * The repository's schema could not be changed.
 */
public class SchemaUpdateException extends Exception {

    public SchemaUpdateException() {
        super();
    }

    public SchemaUpdateException(String message) {
        super(message);
    }

    public SchemaUpdateException(String message, Throwable cause) {
        super(message, cause);
    }

    public SchemaUpdateException(Throwable cause) {
        super(cause);
    }
}
