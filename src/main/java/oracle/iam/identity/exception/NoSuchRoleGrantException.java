package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class NoSuchRoleGrantException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances from deserializing; keep it while
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public NoSuchRoleGrantException() {
	}

	public NoSuchRoleGrantException(String message) {
		super(message);
	}

	public NoSuchRoleGrantException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoSuchRoleGrantException(Throwable cause) {
		super(cause);
	}
}
