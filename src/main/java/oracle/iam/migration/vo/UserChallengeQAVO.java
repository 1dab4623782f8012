/*
 * Serializable value object for one user's challenge question and answer, holding an old and a new
 * pair plus a failure reason; toString renders part of it as a single comma-separated text line.
 */
package oracle.iam.migration.vo;

import java.io.Serializable;

public class UserChallengeQAVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String userName;
	private String oldUserChallengeQuestion;
	private String oldUserChallengeAnswer;
	private String newUserChallengeQuestion;
	private String newUserChallengeAnswer;
	/**
	 * Starts as an empty string rather than null, so toString prints an empty last field when no
	 * failure was recorded.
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
	
	public String getOldUserChallengeQuestion() {
		return oldUserChallengeQuestion;
	}
	
	public void setOldUserChallengeQuestion(String oldUserChallengeQuestion) {
		this.oldUserChallengeQuestion = oldUserChallengeQuestion;
	}
	
	public String getOldUserChallengeAnswer() {
		return oldUserChallengeAnswer;
	}
	
	public void setOldUserChallengeAnswer(String oldUserChallengeAnswer) {
		this.oldUserChallengeAnswer = oldUserChallengeAnswer;
	}
	
	public String getNewUserChallengeQuestion() {
		return newUserChallengeQuestion;
	}
	
	public void setNewUserChallengeQuestion(String newUserChallengeQuestion) {
		this.newUserChallengeQuestion = newUserChallengeQuestion;
	}
	
	public String getNewUserChallengeAnswer() {
		return newUserChallengeAnswer;
	}
	
	public void setNewUserChallengeAnswer(String newUserChallengeAnswer) {
		this.newUserChallengeAnswer = newUserChallengeAnswer;
	}
	
	@Override
    public String toString() {
        // Only the user name, the old question, the old answer and the failure reason appear here,
        // not the new pair; the trailing newline makes each object one line when several are
        // concatenated.
        return userName + ", " + oldUserChallengeQuestion + ", " + oldUserChallengeAnswer + ", " + failureReason + "\n";
    }

}
