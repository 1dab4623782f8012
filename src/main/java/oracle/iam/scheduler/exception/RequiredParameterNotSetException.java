/*
 * Signals that a job leaves unset, as null or an empty string, a parameter its task definition
 * marks required.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class RequiredParameterNotSetException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public RequiredParameterNotSetException(String message) {
		super(message);
	}

	public RequiredParameterNotSetException(String message, Throwable cause) {
		super(message, cause);
	}
}
