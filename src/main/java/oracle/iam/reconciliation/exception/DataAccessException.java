package oracle.iam.reconciliation.exception;

/**
 * A failed read or write of the reconciliation data.
 */
public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it; the cause is kept.
	 */
	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
