/*
 * Signals that a create call found an object of the same name already stored; the constructors
 * only pass the message and cause on to OIMServiceException.
 */
package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the object to create exists already.
 */
public class AlreadyExistsException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public AlreadyExistsException() {
    }

    public AlreadyExistsException(String message) {
        super(message);
    }

    public AlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
