/*
 * Signals that a job cannot be deleted because a run of it is under way in this process.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class SchedulerJobNotDeletableException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public SchedulerJobNotDeletableException(String message) {
		super(message);
	}

	public SchedulerJobNotDeletableException(String message, Throwable cause) {
		super(message, cause);
	}
}
