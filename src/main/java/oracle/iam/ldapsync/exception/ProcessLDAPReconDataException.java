/*
 * Checked exception that wraps a message, an underlying cause, or both; throwing methods must
 * declare it or catch it themselves.
 */
package oracle.iam.ldapsync.exception;

public class ProcessLDAPReconDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcessLDAPReconDataException(String message) {
		super(message);
	}

	public ProcessLDAPReconDataException(Throwable cause) {
		super(cause);
	}

	public ProcessLDAPReconDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
