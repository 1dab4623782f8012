package oracle.iam.migration.vo;

import java.io.Serializable;

/**
 * Value object for one user's password: the encrypted password from the source CSV, the
 * password re-encrypted for this installation, and a failure reason.
 */
public class UserPasswordVO implements Serializable{

	private static final long serialVersionUID = 1L;
	private String userName;
	private String oldUserPassword;
	private String newUserPassword;
	/**
	 * Empty by default, so a line without a failure ends in an empty column, not "null".
	 */
	private String failureReason = "";

	public String getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOldUserPassword() {
		return oldUserPassword;
	}

	public void setOldUserPassword(String oldUserPassword) {
		this.oldUserPassword = oldUserPassword;
	}

	public String getNewUserPassword() {
		return newUserPassword;
	}

	public void setNewUserPassword(String newUserPassword) {
		this.newUserPassword = newUserPassword;
	}

	/**
	 * One line of the error file: the CSV columns as read, then the failure reason.
	 */
	@Override
    public String toString() {
        // A null name or old password prints as "null". Values are not quoted.
        return userName + ", " + oldUserPassword + ", " + failureReason + "\n";
    }

}
