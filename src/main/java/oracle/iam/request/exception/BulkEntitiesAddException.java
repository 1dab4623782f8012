package oracle.iam.request.exception;

import java.io.Serializable;

/**
 * More target entities were added to a bulk request than it allows.
 */
public class BulkEntitiesAddException extends RequestServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * As a RequestServiceException subtype, a general catch also swallows this one.
     */
    public BulkEntitiesAddException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }
}
