package oracle.iam.platform.utils;

import java.io.Serializable;

/**
 * Base of the platform's unchecked exceptions. Like the checked service exceptions it can carry
 * an error code (an "IAM-nnnnnnn" key) and the data for that code's message.
 */
public class SuperRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Both stay null unless set after construction, because no constructor takes them.
     */
    private String errorCode;

    private Serializable[] errorData;

    public SuperRuntimeException() {
    }

    public SuperRuntimeException(String message) {
        super(message);
    }

    public SuperRuntimeException(Throwable cause) {
        super(cause);
    }

    public SuperRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Serializable[] getErrorData() {
        return errorData;
    }

    public void setErrorData(Serializable[] errorData) {
        this.errorData = errorData;
    }

    /**
     * For data given as plain objects; each value must be serializable.
     */
    public void setErrorData(Object[] errorData) {
        // Copied into a new Serializable array, so later changes to the caller's array are not
        // seen. A value that is not serializable throws ArrayStoreException.
        this.errorData = errorData == null ? null : java.util.Arrays.copyOf(errorData, errorData.length, Serializable[].class);
    }
}
