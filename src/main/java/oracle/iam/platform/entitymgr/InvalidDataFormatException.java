package oracle.iam.platform.entitymgr;

/**
 * A value does not have the format its attribute's type needs.
 */
public class InvalidDataFormatException extends Exception {

    /**
     * A checked exception, so EntityManager callers must catch or declare it. Every constructor
     * passes straight to Exception.
     */
    public InvalidDataFormatException() {
        super();
    }

    public InvalidDataFormatException(String message) {
        super(message);
    }

    public InvalidDataFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidDataFormatException(Throwable cause) {
        super(cause);
    }
}
