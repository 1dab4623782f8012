/*
 * A scheduler service exception carrying a message and, through the second constructor, the cause
 * it wraps.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class SchedulerAccessDeniedException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public SchedulerAccessDeniedException(String message) {
		super(message);
	}

	public SchedulerAccessDeniedException(String message, Throwable cause) {
		super(message, cause);
	}
}
