/*
 * General scheduler failure, wrapping Quartz failures and failed SQL updates, and thrown for a job
 * name already taken or missing.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class SchedulerException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public SchedulerException(String message) {
		super(message);
	}

	public SchedulerException(String message, Throwable cause) {
		super(message, cause);
	}
}
