package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class RoleGrantUpdateException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances from deserializing; keep it while
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public RoleGrantUpdateException() {
	}

	public RoleGrantUpdateException(String message) {
		super(message);
	}

	public RoleGrantUpdateException(String message, Throwable cause) {
		super(message, cause);
	}

	public RoleGrantUpdateException(Throwable cause) {
		super(cause);
	}
}
