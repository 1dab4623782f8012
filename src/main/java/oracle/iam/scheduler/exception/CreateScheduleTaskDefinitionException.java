/*
 * Signals a failed creation of a scheduled task definition; the service throws it when a
 * definition of that name already exists.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class CreateScheduleTaskDefinitionException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public CreateScheduleTaskDefinitionException(String message) {
		super(message);
	}

	public CreateScheduleTaskDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}
}
