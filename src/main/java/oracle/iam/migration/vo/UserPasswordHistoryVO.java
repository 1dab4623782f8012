/*
 * Serializable value object for one password-history row: user name, old and new user keys,
 * history key, hashed password, creation date and a failure reason. The three String setters keep
 * the raw text and also fill the matching typed field, but only when the text does not contain one
 * of the listed marker strings. When a marker is present, the int fields stay 0 and the date stays
 * null. toString gives a comma-separated line for reporting.
 */
package oracle.iam.migration.vo;

import java.io.Serializable;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UserPasswordHistoryVO implements Serializable{

	private static final long serialVersionUID = 1L;
	private String userName;
	private int oldUserKey;
	private int pwhKey;
	private String hashedPassword;
	private Date createDate;
	private int newUserKey;
	/**
	 * Empty by default, so toString shows an empty field instead of "null" when nothing failed.
	 */
	private String failureReason = "";
	private String oldUserKeyString;
	private String pwhKeyString;
	private String createDateString;
	
	public String getOldUserKeyString() {
		return oldUserKeyString;
	}
	
	public void setOldUserKeyString(String oldUserKeyString) {
		this.oldUserKeyString = oldUserKeyString;
		// Text containing either marker is stored only as text. Anything else must be a decimal
		// integer: "1042" sets oldUserKey to 1042, while non-numeric text makes Integer.valueOf
		// throw NumberFormatException. A null argument throws at contains.
		if(!oldUserKeyString.contains("OLD_USR_KEY") && !oldUserKeyString.contains("PWH.USR_KEY")){
			setOldUserKey(Integer.valueOf(oldUserKeyString));
		}
	}
	
	public String getPwhKeyString() {
		return pwhKeyString;
	}
	
	public void setPwhKeyString(String pwhKeyString) {
		this.pwhKeyString = pwhKeyString;
		// Same rule for the history key: text containing PWH_KEY leaves pwhKey at 0, and any other
		// text is parsed as an integer.
		if(!pwhKeyString.contains("PWH_KEY")){
			setPwhKey(Integer.valueOf(pwhKeyString));
		}
	}
	
	public String getCreateDateString() {
		return createDateString;
	}
	
	public void setCreateDateString(String createDateString) throws ParseException {
		this.createDateString = createDateString;
		if(!createDateString.contains("PWH_CREATE")){
			// Expects day-month-two-digit-year text separated by hyphens. SimpleDateFormat maps
			// the two-digit year into a century, the result is wrapped as java.sql.Date, and
			// unparseable text raises ParseException to the caller.
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yy"); 
			Date date1 = new Date(dateFormat1.parse(createDateString).getTime());
			setCreateDate(date1);
		}
	}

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
	
	public int getOldUserKey() {
		return oldUserKey;
	}
	
	public void setOldUserKey(int oldUserKey) {
		this.oldUserKey = oldUserKey;
	}
	
	public int getPwhKey() {
		return pwhKey;
	}
	
	public void setPwhKey(int pwhKey) {
		this.pwhKey = pwhKey;
	}
	
	public String getHashedPassword() {
		return hashedPassword;
	}
	
	public void setHashedPassword(String hashedPassword) {
		this.hashedPassword = hashedPassword;
	}
	
	public Date getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public int getNewUserKey() {
		return newUserKey;
	}
	
	public void setNewUserKey(int newUserKey) {
		this.newUserKey = newUserKey;
	}

	@Override
    public String toString() {
        // newUserKey and the raw String fields are left out of this line.
        return userName + ", " + oldUserKey + ", " + hashedPassword + ", " + createDate + ", " + pwhKey + ", " + failureReason + "\n";
    }

}
