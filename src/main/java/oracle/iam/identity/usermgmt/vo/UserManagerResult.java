package oracle.iam.identity.usermgmt.vo;

import oracle.iam.platform.entitymgr.vo.AbstractEntityTypeManagerResult;

/**
 * Outcome of a user manager operation: the status and the key of the user it acted on.
 */
public class UserManagerResult extends AbstractEntityTypeManagerResult {

	private static final long serialVersionUID = 1L;

	/**
	 * entityId is the key of the user acted on; the status is handed to the base result unchanged.
	 */
	public UserManagerResult(String entityId, String status) {
		super(entityId, status);
	}
}
