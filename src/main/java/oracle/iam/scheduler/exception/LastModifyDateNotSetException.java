/*
 * Signals that a job passed for update or delete carries no last-modify date, so it cannot be
 * checked for staleness.
 */
package oracle.iam.scheduler.exception;

import oracle.iam.exception.OIMServiceException;

public class LastModifyDateNotSetException extends OIMServiceException {

	private static final long serialVersionUID = 1L;

	public LastModifyDateNotSetException(String message) {
		super(message);
	}

	public LastModifyDateNotSetException(String message, Throwable cause) {
		super(message, cause);
	}
}
