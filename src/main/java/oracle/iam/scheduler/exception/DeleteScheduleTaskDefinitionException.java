/*
 * Signals that a task definition could not be deleted; the service throws it when no
 * SCHEDULED_TASK row of that name was removed.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class DeleteScheduleTaskDefinitionException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public DeleteScheduleTaskDefinitionException(String message) {
		super(message);
	}

	public DeleteScheduleTaskDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}
}
