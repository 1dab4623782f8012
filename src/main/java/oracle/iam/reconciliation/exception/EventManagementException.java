/*
 * Checked exception that EventMgmtServiceImpl raises when an event action fails, optionally
 * wrapping an SQLException or tcAPIException.
 */
package oracle.iam.reconciliation.exception;

/**
 * A failed action on reconciliation events.
 */
public class EventManagementException extends Exception {

	private static final long serialVersionUID = 1L;

	public EventManagementException(String message) {
		super(message);
	}

	public EventManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
