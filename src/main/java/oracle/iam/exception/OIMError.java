package oracle.iam.exception;

import java.io.Serializable;

/**
 * One error of a failed operation: its code, the data for the code's message and the message.
 */
public class OIMError implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errorCode;
    private Object[] errorData;
    private String errorMessage;

    /**
     * The array is stored as given, not copied, so later changes to it by the caller show here.
     */
    public void copyErrorInfo(String errorCode, Object[] errorData, String errorMessage) {
        this.errorCode = errorCode;
        this.errorData = errorData;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object[] getErrorData() {
        return errorData;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
