/*
 * Signals that a job or a run has no parameter of the given name, or could not be read to look for
 * one.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class JobParameterNotFoundException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public JobParameterNotFoundException(String message) {
		super(message);
	}

	public JobParameterNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
