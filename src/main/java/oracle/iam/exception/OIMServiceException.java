package oracle.iam.exception;

import java.io.Serializable;

/**
 * Base of the checked service exceptions. Besides the message and cause it carries an error code
 * (an "IAM-nnnnnnn" key) and the data that fills the message for that code.
 */
public class OIMServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	private Serializable[] errorData;

	/**
	 * The plain constructors leave errorCode and errorData null; set them afterwards with the
	 * setters if they are needed.
	 */
	public OIMServiceException() {
	}

	public OIMServiceException(String message) {
		super(message);
	}

	public OIMServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public OIMServiceException(Throwable cause) {
		super(cause);
	}

	/**
	 * errorCode is the key of the message; errorData fills it. The array is kept as given.
	 */
	public OIMServiceException(String errorCode, String errorMessage, Serializable[] errorData) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorData = errorData;
	}

	public OIMServiceException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
		super(errorMessage, cause);
		this.errorCode = errorCode;
		this.errorData = errorData;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Serializable[] getErrorData() {
		return errorData;
	}

	public void setErrorData(Serializable[] errorData) {
		this.errorData = errorData;
	}
}
