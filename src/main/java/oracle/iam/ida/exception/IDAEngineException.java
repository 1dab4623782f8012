/*
 * Checked exception. Both constructors pass straight to OIMServiceException, so the error code and
 * error data stay null unless they are set afterwards.
 */
package oracle.iam.ida.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when an identity audit operation fails.
 */
public class IDAEngineException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public IDAEngineException(String message) {
        super(message);
    }

    public IDAEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
