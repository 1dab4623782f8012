/*
 * Its constructors pass message and cause unchanged to OIMServiceException, and the no-argument
 * one passes neither. CallbackServiceImpl wraps SQL failures in it.
 */
package oracle.iam.callbacks.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked failure of the callback service.
 */
public class CallbackException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public CallbackException() {
	}

	public CallbackException(String message) {
		super(message);
	}

	public CallbackException(String message, Throwable cause) {
		super(message, cause);
	}

	public CallbackException(Throwable cause) {
		super(cause);
	}
}
