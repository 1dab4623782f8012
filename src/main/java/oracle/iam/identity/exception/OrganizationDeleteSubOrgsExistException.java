package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class OrganizationDeleteSubOrgsExistException extends OIMServiceException {

	/**
	 * Changing this value stops already serialized instances of this exception from deserializing,
	 * so keep it unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public OrganizationDeleteSubOrgsExistException() {
	}

	public OrganizationDeleteSubOrgsExistException(String message) {
		super(message);
	}

	public OrganizationDeleteSubOrgsExistException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrganizationDeleteSubOrgsExistException(Throwable cause) {
		super(cause);
	}
}
