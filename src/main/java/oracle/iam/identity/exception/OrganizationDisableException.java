package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class OrganizationDisableException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances of this exception from deserializing,
	 * so keep it unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public OrganizationDisableException() {
	}

	public OrganizationDisableException(String message) {
		super(message);
	}

	public OrganizationDisableException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrganizationDisableException(Throwable cause) {
		super(cause);
	}
}
