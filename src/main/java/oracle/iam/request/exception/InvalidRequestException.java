package oracle.iam.request.exception;

import java.io.Serializable;

/**
 * The request itself cannot be submitted (unknown model, missing beneficiary or entity).
 */
public class InvalidRequestException extends RequestServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Takes an error code, a message and message data. No cause can be attached.
     */
    public InvalidRequestException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }
}
