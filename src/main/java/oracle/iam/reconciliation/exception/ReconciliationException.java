/*
 * Unchecked, so it needs no throws clause. It carries a message alone or that message plus the
 * cause behind it.
 */
package oracle.iam.reconciliation.exception;

/**
 * A reconciliation that cannot go on.
 */
public class ReconciliationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ReconciliationException(String message) {
		super(message);
	}

	public ReconciliationException(String message, Throwable cause) {
		super(message, cause);
	}
}
