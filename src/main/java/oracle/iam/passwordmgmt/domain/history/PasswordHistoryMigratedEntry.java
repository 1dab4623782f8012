/*
 * Plain mutable holder for one migrated password-history record: the current user key, the prior
 * user key, when the entry was created, the hashed password and an orcKey. Callers fill it through
 * one of three constructors and then read or change fields through getters and setters; id has
 * neither.
 */
package oracle.iam.passwordmgmt.domain.history;

import java.sql.Timestamp;

public class PasswordHistoryMigratedEntry {

	private Long id;
	private String userKey;
	private String oldUserKey;
	private Timestamp createDate;
	private String hashedPassword;
	private String orcKey;

	public PasswordHistoryMigratedEntry() {
	}

	/**
	 * Sets only the two keys, so createDate, hashedPassword and orcKey stay null until their
	 * setters are called.
	 */
	public PasswordHistoryMigratedEntry(String userKey, String oldUserKey) {
		this.userKey = userKey;
		this.oldUserKey = oldUserKey;
	}

	/**
	 * Sets every field except id, which no constructor or setter shown assigns.
	 */
	public PasswordHistoryMigratedEntry(String userKey, String oldUserKey, Timestamp createDate, String hashedPassword, String orcKey) {
		this.userKey = userKey;
		this.oldUserKey = oldUserKey;
		this.createDate = createDate;
		this.hashedPassword = hashedPassword;
		this.orcKey = orcKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getOldUserKey() {
		return oldUserKey;
	}

	public void setOldUserKey(String oldUserKey) {
		this.oldUserKey = oldUserKey;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public String getHashedPassword() {
		return hashedPassword;
	}

	public void setHashedPassword(String hashedPassword) {
		this.hashedPassword = hashedPassword;
	}

	public String getOrcKey() {
		return orcKey;
	}

	public void setOrcKey(String orcKey) {
		this.orcKey = orcKey;
	}
}
