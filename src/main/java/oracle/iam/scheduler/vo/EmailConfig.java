package oracle.iam.scheduler.vo;

import java.io.Serializable;

/**
 * Who is told when a job fails: a user (by login), a role (by name) or an e-mail address.
 */
public class EmailConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum EntityType {
		USER, ROLE, EMAIL
	}

	private String receiverID;
	private EntityType receiverType;

	/**
	 * Neither value is checked, so either may be null.
	 */
	public EmailConfig(String receiverID, EntityType receiverType) {
		this.receiverID = receiverID;
		this.receiverType = receiverType;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public EntityType getReceiverType() {
		return receiverType;
	}
}
