package oracle.iam.identity.rolemgmt.vo;

import java.util.HashMap;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.vo.Identity;

/**
 * A role: its key as entity id and its attributes by name. Two roles are equal when their keys
 * are equal.
 */
public class Role extends Identity {

	private static final long serialVersionUID = 1L;

	public Role(String entityId) {
		super(entityId);
	}

	public Role(String entityId, HashMap<String, Object> attributes) {
		super(entityId, attributes);
	}

	public String getName() {
		return getString(RoleManagerConstants.ROLE_NAME);
	}

	public String getDisplayName() {
		return getString(RoleManagerConstants.ROLE_DISPLAY_NAME);
	}

	public String getDescription() {
		return getString(RoleManagerConstants.ROLE_DESCRIPTION);
	}

	private String getString(String name) {
		Object value = getAttribute(name);
		// Any attribute type is returned through toString. An absent or null attribute gives null.
		return value == null ? null : value.toString();
	}
}
