package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class UserSearchException extends OIMServiceException {

	/**
	 * Fixed serial version: changing it stops instances serialized under the old value from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	public UserSearchException() {
	}

	public UserSearchException(String message) {
		super(message);
	}

	public UserSearchException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserSearchException(Throwable cause) {
		super(cause);
	}
}
