package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a RoleMember of reconciliation event management: a role and its member
 * user that an event matched or is linked to.
 */
public class RoleMember implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both keys stay 0 and both names null until set. The setters accept any value, so a member
	 * may hold only some of them.
	 */
	private long roleKey;
	private String roleName;
	private long userKey;
	private String userLogin;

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

	public void setUserKey(long userKey) {
		this.userKey = userKey;
	}

	public long getUserKey() {
		return userKey;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public String getUserLogin() {
		return userLogin;
	}
}
