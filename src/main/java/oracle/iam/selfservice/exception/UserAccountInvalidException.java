package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class UserAccountInvalidException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public UserAccountInvalidException() {
	}

	public UserAccountInvalidException(String message) {
		super(message);
	}

	/**
	 * Used for the legacy invalid-account failure when a user's challenge questions are read.
	 */
	public UserAccountInvalidException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserAccountInvalidException(Throwable cause) {
		super(cause);
	}
}
