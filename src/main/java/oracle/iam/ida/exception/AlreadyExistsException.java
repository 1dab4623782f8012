package oracle.iam.ida.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the identity audit object to create exists already.
 */
public class AlreadyExistsException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message: the error code and data stay null.
     */
    public AlreadyExistsException(String message) {
        super(message);
    }
}
