package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class NoSuchRoleException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances from deserializing; keep it while
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public NoSuchRoleException() {
	}

	public NoSuchRoleException(String message) {
		super(message);
	}

	public NoSuchRoleException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoSuchRoleException(Throwable cause) {
		super(cause);
	}
}
