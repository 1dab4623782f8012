package oracle.iam.selfservice.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked self-service failure: a message, an optional cause and the error code of its base.
 */
public class QuestionsNotDefinedException extends OIMServiceException {

	/**
	 * Fixed at 1 so serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	public QuestionsNotDefinedException() {
	}

	public QuestionsNotDefinedException(String message) {
		super(message);
	}

	public QuestionsNotDefinedException(String message, Throwable cause) {
		super(message, cause);
	}

	public QuestionsNotDefinedException(Throwable cause) {
		super(cause);
	}
}
