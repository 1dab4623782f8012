package oracle.iam.platform.entitymgr;

/**
 * A value is not of the type its attribute is defined with.
 */
public class InvalidDataTypeException extends Exception {

    /**
     * A checked exception. It concerns a value's type, where InvalidDataFormatException concerns
     * its format.
     */
    public InvalidDataTypeException() {
        super();
    }

    public InvalidDataTypeException(String message) {
        super(message);
    }

    public InvalidDataTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidDataTypeException(Throwable cause) {
        super(cause);
    }
}
