package oracle.iam.request.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

/**
 * The caller may not see the request. It is no RequestServiceException: callers catch the two
 * apart.
 */
public class NoRequestPermissionException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Extends OIMServiceException directly, so catching RequestServiceException does not catch
     * this.
     */
    public NoRequestPermissionException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }
}
