package oracle.iam.catalog.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised by the catalog services; carries the "IAM-nnnnnnn" code of its message when there is one.
 */
public class CatalogException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public CatalogException() {
    }

    public CatalogException(String message) {
        super(message);
    }

    public CatalogException(String message, Throwable cause) {
        super(message, cause);
    }

    public CatalogException(Throwable cause) {
        super(cause);
    }

    /**
     * The code is kept apart from the message, so callers can read it without parsing the text.
     */
    public CatalogException(String message, String errorCode) {
        super(message);
        setErrorCode(errorCode);
    }
}
