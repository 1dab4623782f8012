/*
 * Service exception for general SSO integration failures, built from any mix of message, cause,
 * error code and message arguments.
 */
package oracle.iam.ssointg.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

public class SSOGenericException extends OIMServiceException {

	private static final long serialVersionUID = 1L;
	public SSOGenericException() {
	}

	public SSOGenericException(String message, Throwable cause) {
		super(message, cause);
	}

	public SSOGenericException(String message) {
		super(message);
	}

	public SSOGenericException(Throwable cause) {
		super(cause);
	}

	public SSOGenericException(String message, String code) {
		super(message);
		setErrorCode(code);
	}
	
	/**
	 * Unlike the two-string constructor, this form passes the code and the argument array straight
	 * to the superclass constructor.
	 */
	public SSOGenericException(String errorCode, String errorMsg, Serializable[] args, Throwable cause) {
		super(errorCode, errorMsg, args, cause);
	}
}
