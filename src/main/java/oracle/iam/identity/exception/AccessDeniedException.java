package oracle.iam.identity.exception;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The caller may not do this identity-management operation; unchecked, as the server's callers
 * (com.selmedor.xl.server.tcDataBase) catch it around calls that do not declare it.
 */
public class AccessDeniedException extends SuperRuntimeException {

	/**
	 * Keep this value while the serialized form stays compatible, or serialized instances will no
	 * longer deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public AccessDeniedException() {
	}

	public AccessDeniedException(String message) {
		super(message);
	}

	public AccessDeniedException(String message, Throwable cause) {
		super(message, cause);
	}

	public AccessDeniedException(Throwable cause) {
		super(cause);
	}
}
