package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class AuthSelfServiceException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public AuthSelfServiceException() {
	}

	public AuthSelfServiceException(String message) {
		super(message);
	}

	/**
	 * Used by the self-service for failures without a narrower type; the cause keeps the original
	 * failure.
	 */
	public AuthSelfServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public AuthSelfServiceException(Throwable cause) {
		super(cause);
	}
}
