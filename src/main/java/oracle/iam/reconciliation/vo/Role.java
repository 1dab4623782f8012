package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a Role of reconciliation event management: a role an event matched or is
 * linked to, by key and name.
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so an unset key reads as 0, never null.
	 */
	private long roleKey;
	/**
	 * Null until set.
	 */
	private String roleName;

	public void setRoleKey(long roleKey) {
		this.roleKey = roleKey;
	}

	public long getRoleKey() {
		return roleKey;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleName() {
		return roleName;
	}
}
