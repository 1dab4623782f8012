package oracle.iam.identity.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Checked identity-management failure: a message, an optional cause and the error code of its base.
 */
public class RoleRelationshipLookupException extends OIMServiceException {

	/**
	 * Fixed serial version: changing it stops instances serialized under the old value from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	public RoleRelationshipLookupException() {
	}

	public RoleRelationshipLookupException(String message) {
		super(message);
	}

	public RoleRelationshipLookupException(String message, Throwable cause) {
		super(message, cause);
	}

	public RoleRelationshipLookupException(Throwable cause) {
		super(cause);
	}
}
