package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a RoleHierarchy of reconciliation event management: a parent role and its
 * child role that an event matched or is linked to.
 */
public class RoleHierarchy implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both keys are primitives, so an unset one reads as 0 rather than null.
	 */
	private long parentRoleKey;
	/**
	 * Each name is set on its own and stays null until set, whatever the matching key holds.
	 */
	private String parentRoleName;
	private long childRoleKey;
	private String childRoleName;

	public void setParentRoleKey(long parentRoleKey) {
		this.parentRoleKey = parentRoleKey;
	}

	public long getParentRoleKey() {
		return parentRoleKey;
	}

	public void setParentRoleName(String parentRoleName) {
		this.parentRoleName = parentRoleName;
	}

	public String getParentRoleName() {
		return parentRoleName;
	}

	public void setChildRoleKey(long childRoleKey) {
		this.childRoleKey = childRoleKey;
	}

	public long getChildRoleKey() {
		return childRoleKey;
	}

	public void setChildRoleName(String childRoleName) {
		this.childRoleName = childRoleName;
	}

	public String getChildRoleName() {
		return childRoleName;
	}
}
