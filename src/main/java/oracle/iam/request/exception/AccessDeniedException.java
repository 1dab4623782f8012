package oracle.iam.request.exception;

import java.io.Serializable;

/**
 * The caller may not close or withdraw the request.
 */
public class AccessDeniedException extends RequestServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Extends RequestServiceException, so catch this first to tell a refusal apart.
     */
    public AccessDeniedException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }
}
