package oracle.iam.request.exception;

import java.io.Serializable;

/**
 * The data of a request does not fit its request data set.
 */
public class InvalidRequestDataException extends RequestServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries an error code and message data only. No constructor here takes a cause.
     */
    public InvalidRequestDataException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }
}
