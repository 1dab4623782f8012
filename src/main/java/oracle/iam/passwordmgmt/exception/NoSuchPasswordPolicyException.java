package oracle.iam.passwordmgmt.exception;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Thrown when no password policy matches a key or search; callers set the error code and data.
 */
public class NoSuchPasswordPolicyException extends SuperRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message should already be resolved, and the thrower sets the error code and data
	 * afterwards.
	 */
	public NoSuchPasswordPolicyException(String message) {
		super(message);
	}

}
