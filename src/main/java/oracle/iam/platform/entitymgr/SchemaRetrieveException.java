/*
 * Checked exception with the four usual constructors, each handing its message and cause straight
 * to Exception; it carries no fields or logic of its own.
 */
package oracle.iam.platform.entitymgr;

/**
 * The repository's schema could not be read.
 */
public class SchemaRetrieveException extends Exception {

    public SchemaRetrieveException() {
        super();
    }

    public SchemaRetrieveException(String message) {
        super(message);
    }

    public SchemaRetrieveException(String message, Throwable cause) {
        super(message, cause);
    }

    public SchemaRetrieveException(Throwable cause) {
        super(cause);
    }
}
