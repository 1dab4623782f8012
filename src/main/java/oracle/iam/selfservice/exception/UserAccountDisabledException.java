package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class UserAccountDisabledException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public UserAccountDisabledException() {
	}

	public UserAccountDisabledException(String message) {
		super(message);
	}

	/**
	 * Used for the legacy disabled-account failure when a user's challenge questions are read.
	 */
	public UserAccountDisabledException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserAccountDisabledException(Throwable cause) {
		super(cause);
	}
}
