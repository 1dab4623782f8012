/*
 * Serializable value object carrying one notification: recipient user IDs and optionally user
 * keys, cc and bcc email lists, a template name, description, event ID, sender, a parameter map,
 * and creation and validity dates. The four filling constructors each set a different subset and
 * leave the other fields null. The no-argument constructor plus setters builds the same state step
 * by step. Every field has a getter and a setter, and each is a plain assignment or read with no
 * checks.
 */
package oracle.iam.notification.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class NotificationEvent implements Serializable {
	private String[] userIds;
	private String[] userKeys;
	private String[] ccEmailIds;
	private String[] bccEmailIds;
	/**
	 * Date is mutable and is kept by reference, so later changes to the passed Date are seen by
	 * this event.
	 */
	private Date createdOn;
	private Date validTill;
	private String templateName;
	private String description;
	private String eventId;
	/**
	 * Template parameters, stored as given; may be null when built through the no-argument
	 * constructor.
	 */
	private HashMap<String, Object> params;
	private String sender;

	/**
	 * Leaves userKeys, ccEmailIds and bccEmailIds null, so callers that need them must call the
	 * matching setters afterwards.
	 */
	public NotificationEvent(String eventId, String[] userIds, String contextId, String templateName, String description,
			String sender, HashMap<String, Object> params, Date createdOn, Date validTill) {
		this.eventId = eventId;
		this.userIds = userIds;
		this.templateName = templateName;
		this.description = description;
		this.params = params;
		this.createdOn = createdOn;
		this.validTill = validTill;
		this.sender = sender;
	}

	/**
	 * Same as the constructor above but also stores userKeys; ccEmailIds and bccEmailIds stay
	 * null.
	 */
	public NotificationEvent(String eventId, String[] userIds, String[] userKeys, String contextId, String templateName,
			String description, String sender, HashMap<String, Object> params, Date createdOn, Date validTill) {
		this.eventId = eventId;
		this.userIds = userIds;
		this.templateName = templateName;
		this.description = description;
		this.params = params;
		this.createdOn = createdOn;
		this.validTill = validTill;
		this.sender = sender;
		this.userKeys = userKeys;
	}
	
	/**
	 * Leaves userKeys null. This and the userKeys constructor both take ten arguments and differ
	 * only in the fourth (String versus String[]), so a bare null in that position does not
	 * compile as ambiguous; cast it to pick one.
	 */
	public NotificationEvent(String eventId, String[] userIds, String[] ccIds, String[] bccIds,
			String templateName, String description, String sender, HashMap<String, Object> params, Date createdOn,
			Date validTill) {
		this.eventId = eventId;
		this.userIds = userIds;
		this.ccEmailIds = ccIds;
		this.bccEmailIds = bccIds;
		this.templateName = templateName;
		this.description = description;
		this.sender = sender;
		this.params = params;
		this.createdOn = createdOn;
		this.validTill = validTill;
	}

	/**
	 * The only constructor that fills every field at once.
	 */
	public NotificationEvent(String eventId, String[] userIds, String[] userKeys, String[] ccIds, String[] bccIds,
			String templateName, String description, String sender, HashMap<String, Object> params, Date createdOn,
			Date validTill) {
		this.eventId = eventId;
		this.userIds = userIds;
		this.userKeys = userKeys;
		this.ccEmailIds = ccIds;
		this.bccEmailIds = bccIds;
		this.templateName = templateName;
		this.description = description;
		this.sender = sender;
		this.params = params;
		this.createdOn = createdOn;
		this.validTill = validTill;
	}

	
	/**
	 * All fields start null; needed for building an event through setters.
	 */
	public NotificationEvent() {
	}

	public String getDescription() {
		return this.description;
	}

	public String[] getUserIds() {
		return this.userIds;
	}

	public String[] getUserKeys() {
		return this.userKeys;
	}

	public String[] getCcEmailIds() {
		return this.ccEmailIds;
	}
	
	public String[] getBccEmailIds() {
		return this.bccEmailIds;
	}

	public Date getCreatedOn() {
		return this.createdOn;
	}

	public String getTemplateName() {
		return this.templateName;
	}

	public Date getValidTill() {
		return this.validTill;
	}

	public String getEventId() {
		return this.eventId;
	}

	public HashMap<String, Object> getParams() {
		return this.params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}
	
	public void setCcEmailIds(String[] ccIds) {
		this.ccEmailIds = ccIds;
	}
	
	public void setBccEmailIds(String[] bccIds) {
		this.bccEmailIds = bccIds;
	}
	
	public void setUserKeys(String[] userKeys) {
		this.userKeys = userKeys;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public void setValidTill(Date validTill) {
		this.validTill = validTill;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getSender() {
		return this.sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
}
