/*
 * Signals a failed update of a task definition; the service throws it when no definition of that
 * name exists to update.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class UpdateScheduleTaskDefinitionException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public UpdateScheduleTaskDefinitionException(String message) {
		super(message);
	}

	public UpdateScheduleTaskDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}
}
