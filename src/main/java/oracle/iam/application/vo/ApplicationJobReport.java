/*
 * Holds counters for one job execution, tagged by a Double execution ID, as a Serializable bean
 * that JAXB binds field by field. Every counter is a separate field with its own setter, and
 * nothing derives one counter from another.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class ApplicationJobReport implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is the only required element and the only field that can be null, since it is a Double
	 * wrapper while every counter is a primitive long.
	 */
	@XmlElement(required = true)
	private Double jobExecutionID;
	/**
	 * Primitive long counters default to 0 and are always written to XML despite required=false,
	 * so an unset counter and a real zero look the same.
	 */
	@XmlElement(required = false)
	private long eventCount;
	@XmlElement(required = false)
	private long successfulEvent;
	@XmlElement(required = false)
	private long unsuccessfulEvent;
	@XmlElement(required = false)
	private long toBeProcessed;
	@XmlElement(required = false)
	private long userCreated;
	@XmlElement(required = false)
	private long userUpdated;
	@XmlElement(required = false)
	private long accountCreated;
	@XmlElement(required = false)
	private long accountUpdated;
	@XmlElement(required = false)
	private long userDeleted;
	@XmlElement(required = false)
	private long accountDeleted;	
	@XmlElement(required = false)
	private long orphanAccountCreated;

	public Double getJobExecutionID() {
		return jobExecutionID;
	}

	public void setJobExecutionID(Double jobExecutionID) {
		this.jobExecutionID = jobExecutionID;
	}

	public long getEventCount() {
		return eventCount;
	}

	/**
	 * Stores the value as given, and negatives are accepted. eventCount is never checked against
	 * successfulEvent, unsuccessfulEvent or toBeProcessed. For 10 events with 7 successful and 2
	 * unsuccessful, nothing fills in the remaining 1.
	 */
	public void setEventCount(long eventCount) {
		this.eventCount = eventCount;
	}

	public long getSuccessfulEvent() {
		return successfulEvent;
	}

	public void setSuccessfulEvent(long successfulEvent) {
		this.successfulEvent = successfulEvent;
	}

	public long getUnsuccessfulEvent() {
		return unsuccessfulEvent;
	}

	public void setUnsuccessfulEvent(long unsuccessfulEvent) {
		this.unsuccessfulEvent = unsuccessfulEvent;
	}

	public long getToBeProcessed() {
		return toBeProcessed;
	}

	public void setToBeProcessed(long toBeProcessed) {
		this.toBeProcessed = toBeProcessed;
	}

	public long getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(long userCreated) {
		this.userCreated = userCreated;
	}

	public long getUserUpdated() {
		return userUpdated;
	}

	public void setUserUpdated(long userUpdated) {
		this.userUpdated = userUpdated;
	}

	public long getAccountCreated() {
		return accountCreated;
	}

	public void setAccountCreated(long accountCreated) {
		this.accountCreated = accountCreated;
	}

	public long getAccountUpdated() {
		return accountUpdated;
	}

	public void setAccountUpdated(long accountUpdated) {
		this.accountUpdated = accountUpdated;
	}

	public long getUserDeleted() {
		return userDeleted;
	}

	public void setUserDeleted(long userDeleted) {
		this.userDeleted = userDeleted;
	}

	public long getAccountDeleted() {
		return accountDeleted;
	}

	public void setAccountDeleted(long accountDeleted) {
		this.accountDeleted = accountDeleted;
	}

	public long getOrphanAccountCreated() {
		return orphanAccountCreated;
	}

	/**
	 * Like the other setters, it only overwrites one counter. Nothing here increments or adds
	 * counts, so callers accumulate totals themselves.
	 */
	public void setOrphanAccountCreated(long orphanAccountCreated) {
		this.orphanAccountCreated = orphanAccountCreated;
	}

}
