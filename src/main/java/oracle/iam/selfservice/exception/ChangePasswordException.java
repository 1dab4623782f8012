package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class ChangePasswordException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public ChangePasswordException() {
	}

	public ChangePasswordException(String message) {
		super(message);
	}

	/**
	 * Used for any failure of a password change with the old password other than a mismatch or a
	 * wrong password.
	 */
	public ChangePasswordException(String message, Throwable cause) {
		super(message, cause);
	}

	public ChangePasswordException(Throwable cause) {
		super(cause);
	}
}
