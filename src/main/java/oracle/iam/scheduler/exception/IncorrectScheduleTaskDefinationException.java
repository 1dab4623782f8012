/*
 * Signals an unusable task definition: no name or class, an unknown task name, or definitions that
 * could not be read.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class IncorrectScheduleTaskDefinationException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public IncorrectScheduleTaskDefinationException(String message) {
		super(message);
	}

	public IncorrectScheduleTaskDefinationException(String message, Throwable cause) {
		super(message, cause);
	}
}
