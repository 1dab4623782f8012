/*
 * Signals that no JOB_HISTORY row exists for a given run ID, or for any run of a given job.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class NoJobHistoryFoundException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public NoJobHistoryFoundException(String message) {
		super(message);
	}

	public NoJobHistoryFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
