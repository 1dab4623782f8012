package oracle.iam.identity.rolemgmt.vo;

import oracle.iam.platform.entitymgr.vo.AbstractEntityTypeManagerResult;

/**
 * Outcome of a role manager operation: the status ("COMPLETED" when it went through) and the key
 * of the role it acted on.
 */
public class RoleManagerResult extends AbstractEntityTypeManagerResult {

	private static final long serialVersionUID = 1L;

	public RoleManagerResult(String entityId, String status) {
		// Both values go to the base result as given; nothing here checks the status.
		super(entityId, status);
	}
}
