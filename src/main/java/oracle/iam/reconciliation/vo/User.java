package oracle.iam.reconciliation.vo;

import java.io.Serializable;

/**
 * Serializable holder of a User of reconciliation event management: a user an event matched or
 * is linked to, by key and login.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A user never set reads as key 0 with a null login. The setters accept any value.
	 */
	private long userKey = 0;
	private String userLogin = null;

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
