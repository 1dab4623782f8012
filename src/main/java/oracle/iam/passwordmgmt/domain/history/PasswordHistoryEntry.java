/*
 * Holds one password-history record: the user it belongs to, a hashed password value, create and
 * update audit stamps, and an orcKey. Its two value constructors fill different subsets of these
 * fields, and public setters and getters let the remaining fields be filled or read afterwards.
 */
package oracle.iam.passwordmgmt.domain.history;

import java.sql.Timestamp;

public class PasswordHistoryEntry {
	
	private Long id;
	
	private Timestamp createDate;
	private String createBy;
	
	private Timestamp updateDate;
	private String updateBy;
	
	private String userKey;
	private String orcKey;
	
	/**
	 * Holds an already hashed value; nothing in this class hashes it or compares it.
	 */
	private String hashedPassword;

	
	public PasswordHistoryEntry() {
	}
	
	/**
	 * Sets only the user, hash and creation time; the update stamps, both logins and orcKey stay
	 * null until a setter fills them.
	 */
	public PasswordHistoryEntry(String userKey, String hashedPassword, Timestamp objChanged) {
		this.userKey = userKey;
		this.hashedPassword = hashedPassword;
		this.createDate = objChanged;
	}

	/**
	 * Uses the one timestamp and login for both the create and the update fields, so a new entry
	 * starts with matching creation and update audit values.
	 */
	public PasswordHistoryEntry(String userKey, String hashedPassword, Timestamp objChanged, String changedByLogin) {
		this.userKey = userKey;
		this.hashedPassword = hashedPassword;
		this.createDate = objChanged;
		this.updateDate = objChanged;
		this.createBy = changedByLogin;
		this.updateBy = changedByLogin;
	}


	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	public void setOrcKey(String orcKey) {
		this.orcKey = orcKey;
	}
	public void setHashedPassword(String hashedPassword) {
		this.hashedPassword = hashedPassword;
	}
	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getOrcKey() {
		return orcKey;
	}

	public String getHashedPassword() {
		return hashedPassword;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public String getCreateBy() {
		return createBy;
	}

	public String getUpdateBy() {
		return updateBy;
	}
}
