package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class OrganizationDeleteSubOrgsUsersExistException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances of this exception from deserializing,
	 * so keep it unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public OrganizationDeleteSubOrgsUsersExistException() {
	}

	public OrganizationDeleteSubOrgsUsersExistException(String message) {
		super(message);
	}

	public OrganizationDeleteSubOrgsUsersExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrganizationDeleteSubOrgsUsersExistException(Throwable cause) {
		super(cause);
	}
}
