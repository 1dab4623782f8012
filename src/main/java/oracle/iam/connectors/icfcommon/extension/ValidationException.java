/*
 * Unchecked exception raised when a configured validator rejects an attribute.
 */
package oracle.iam.connectors.icfcommon.extension;

public class ValidationException extends RuntimeException {

    public ValidationException() {
        super();
    }

    public ValidationException(final String message) {
        super(message);
    }
}
