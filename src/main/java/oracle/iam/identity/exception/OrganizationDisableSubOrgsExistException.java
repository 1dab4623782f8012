package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class OrganizationDisableSubOrgsExistException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances of this exception from deserializing,
	 * so keep it unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public OrganizationDisableSubOrgsExistException() {
	}

	public OrganizationDisableSubOrgsExistException(String message) {
		super(message);
	}

	public OrganizationDisableSubOrgsExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrganizationDisableSubOrgsExistException(Throwable cause) {
		super(cause);
	}
}
