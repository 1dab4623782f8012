package oracle.iam.request.exception;

import java.io.Serializable;

/**
 * More beneficiaries were added to a bulk request than it allows.
 */
public class BulkBeneficiariesAddException extends RequestServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Extends RequestServiceException, so callers of submitRequest must catch this before the
     * general exception.
     */
    public BulkBeneficiariesAddException(String errorCode, String errorMessage, Serializable[] errorData) {
        super(errorCode, errorMessage, errorData);
    }
}
