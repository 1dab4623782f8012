package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * A user name could not be generated or checked by a user name policy. Carries the error code and
 * the values that fill the code's message.
 */
public class UserNameGenerationException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored and returned as the given array, with no copy. It stays null until setParameters is
	 * called.
	 */
	private String[] parameters;

	public UserNameGenerationException(String message, String errorCode) {
		super(message);
		// Both constructors set the error code after the base is built, so the given code replaces
		// any code the base set.
		setErrorCode(errorCode);
	}

	public UserNameGenerationException(String message, Throwable cause, String errorCode) {
		super(message, cause);
		setErrorCode(errorCode);
	}

	public String[] getParameters() {
		return parameters;
	}

	public void setParameters(String[] parameters) {
		this.parameters = parameters;
	}
}
