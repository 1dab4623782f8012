package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class SetChallengeValueException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public SetChallengeValueException() {
	}

	public SetChallengeValueException(String message) {
		super(message);
	}

	/**
	 * Used for any failure of setting challenge answers other than a count mismatch or an unknown
	 * question.
	 */
	public SetChallengeValueException(String message, Throwable cause) {
		super(message, cause);
	}

	public SetChallengeValueException(Throwable cause) {
		super(cause);
	}
}
