package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class UserDeleteException extends OIMServiceException {

	/**
	 * Fixed serial version: changing it stops instances serialized under the old value from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	public UserDeleteException() {
	}

	public UserDeleteException(String message) {
		super(message);
	}

	public UserDeleteException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserDeleteException(Throwable cause) {
		super(cause);
	}
}
