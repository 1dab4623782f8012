package oracle.iam.request.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * Failure of a request service operation; carries the error code ("IAM-nnnnnnn") and the data
 * that fills its message.
 */
public class RequestServiceException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * The message-only constructors carry no error code. ApprovalManager throws the form with a
     * cause when a workflow cannot be started.
     */
    public RequestServiceException(String message) {
        super(message);
    }

    public RequestServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestServiceException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }

    public RequestServiceException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorCode, errorMessage, errorData, cause);
    }
}
