package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class NumberOfChallengesMismatchException extends OIMServiceException {

	/**
	 * Fixed at 1 so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	public NumberOfChallengesMismatchException() {
	}

	public NumberOfChallengesMismatchException(String message) {
		super(message);
	}

	public NumberOfChallengesMismatchException(String message, Throwable cause) {
		super(message, cause);
	}

	public NumberOfChallengesMismatchException(Throwable cause) {
		super(cause);
	}
}
