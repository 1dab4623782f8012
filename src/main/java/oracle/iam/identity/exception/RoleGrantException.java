package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class RoleGrantException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances from deserializing; keep it while
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public RoleGrantException() {
	}

	public RoleGrantException(String message) {
		super(message);
	}

	public RoleGrantException(String message, Throwable cause) {
		super(message, cause);
	}

	public RoleGrantException(Throwable cause) {
		super(cause);
	}
}
