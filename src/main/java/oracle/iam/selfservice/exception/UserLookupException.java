package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class UserLookupException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public UserLookupException() {
	}

	public UserLookupException(String message) {
		super(message);
	}

	/**
	 * Used for any failure of reading the signed-in user's profile.
	 */
	public UserLookupException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserLookupException(Throwable cause) {
		super(cause);
	}
}
