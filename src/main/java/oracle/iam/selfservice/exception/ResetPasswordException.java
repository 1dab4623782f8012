package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class ResetPasswordException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public ResetPasswordException() {
	}

	public ResetPasswordException(String message) {
		super(message);
	}

	/**
	 * Used for any failure of the deprecated password change that takes only the new password.
	 */
	public ResetPasswordException(String message, Throwable cause) {
		super(message, cause);
	}

	public ResetPasswordException(Throwable cause) {
		super(cause);
	}
}
