package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class RoleManagerException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances from deserializing; keep it while
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public RoleManagerException() {
	}

	public RoleManagerException(String message) {
		super(message);
	}

	public RoleManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public RoleManagerException(Throwable cause) {
		super(cause);
	}
}
