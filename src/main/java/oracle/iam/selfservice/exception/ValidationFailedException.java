package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class ValidationFailedException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public ValidationFailedException() {
	}

	public ValidationFailedException(String message) {
		super(message);
	}

	/**
	 * Used for a password mismatch or wrong password, a challenge count or question error, or an
	 * invalid profile change.
	 */
	public ValidationFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValidationFailedException(Throwable cause) {
		super(cause);
	}
}
