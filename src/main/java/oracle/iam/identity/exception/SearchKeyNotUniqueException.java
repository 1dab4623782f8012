package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class SearchKeyNotUniqueException extends OIMServiceException {

	/**
	 * Fixed serial version: changing it stops instances serialized under the old value from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	public SearchKeyNotUniqueException() {
	}

	/**
	 * The organization manager raises this when a search key matches more than one organization.
	 */
	public SearchKeyNotUniqueException(String message) {
		super(message);
	}

	public SearchKeyNotUniqueException(String message, Throwable cause) {
		super(message, cause);
	}

	public SearchKeyNotUniqueException(Throwable cause) {
		super(cause);
	}
}
