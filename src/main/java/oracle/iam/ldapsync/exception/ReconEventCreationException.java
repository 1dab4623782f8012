/*
 * Checked exception holding a message, a cause, or both; as it extends Exception, callers catch or
 * declare it.
 */
package oracle.iam.ldapsync.exception;

public class ReconEventCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReconEventCreationException(String message) {
		super(message);
	}

	public ReconEventCreationException(Throwable cause) {
		super(cause);
	}

	public ReconEventCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
