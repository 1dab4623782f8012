/*
 * Service exception for a missing SSO account, whose constructors pass a message, cause, error
 * code or argument array on to the OIM service exception base.
 */
package oracle.iam.ssointg.exception;

import java.io.Serializable;

import oracle.iam.exception.OIMServiceException;

public class SSOAccountNotFoundException extends OIMServiceException {

	private static final long serialVersionUID = 1L;
	public SSOAccountNotFoundException() {
	}
	
	public SSOAccountNotFoundException(String message, Throwable cause){
		super(message, cause);
	}

	public SSOAccountNotFoundException(String message){
		super(message);
	}

	public SSOAccountNotFoundException(Throwable cause){
		super(cause);
	}
	
	/**
	 * Builds with the message alone and then stores the code through the inherited setter, while
	 * the four-argument form hands the code to the superclass constructor.
	 */
	public SSOAccountNotFoundException(String message, String code){
		super(message);
		setErrorCode(code);
	}
	
	public SSOAccountNotFoundException(String errorCode, String errorMsg,
			Serializable[] args, Throwable cause) {
		super(errorCode, errorMsg, args, cause);
	}
}
