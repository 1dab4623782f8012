/*
 * Exception type extending the user manager exception that attaches an error code to each message
 * or cause.
 */
package oracle.iam.ssointg.exception;

import oracle.iam.identity.exception.UserManagerException;

/**
 * Every constructor takes the code last and stores it through the inherited setErrorCode after the
 * superclass constructor runs.
 */
public class CommonNameGenerationException extends UserManagerException {

	public CommonNameGenerationException(String message, String code) {
		super(message);
		setErrorCode(code);
	}

	public CommonNameGenerationException(String message, Throwable cause,
			String code) {
		super(message, cause);
		setErrorCode(code);
	}

	public CommonNameGenerationException(Throwable cause, String code) {
		super(cause);
		setErrorCode(code);
	}
}
