package oracle.iam.platform.utils;

/**
 * A service that was asked for can not be found or created.
 */
public class NoSuchServiceException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked. An error code and its data can be set through SuperRuntimeException.
     */
    public NoSuchServiceException(String message) {
        super(message);
    }

    public NoSuchServiceException(Throwable cause) {
        super(cause);
    }
}
