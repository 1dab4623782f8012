/*
 * Signals that a job parameter's value cannot be read as the data type its task definition gives
 * that parameter.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class ParameterValueTypeNotSupportedException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public ParameterValueTypeNotSupportedException(String message) {
		super(message);
	}

	public ParameterValueTypeNotSupportedException(String message, Throwable cause) {
		super(message, cause);
	}
}
