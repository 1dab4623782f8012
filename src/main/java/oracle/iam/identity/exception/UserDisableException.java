package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class UserDisableException extends OIMServiceException {

	/**
	 * Fixed serial version: changing it stops instances serialized under the old value from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	public UserDisableException() {
	}

	public UserDisableException(String message) {
		super(message);
	}

	public UserDisableException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserDisableException(Throwable cause) {
		super(cause);
	}
}
