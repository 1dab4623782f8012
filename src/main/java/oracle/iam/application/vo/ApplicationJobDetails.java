/*
 * Holds one job's settings and run times as a Serializable bean that JAXB binds field by field.
 * The fields are a required job name, mode and task name, an optional schedule type, five Date
 * timestamps, a retry count, a repeat interval, a receiver type and ID, a status flag and a
 * wrapped list of ReconJobParameter. Accessors only store and return values. No method checks that
 * the dates are in order or that any field is set.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class ApplicationJobDetails implements Serializable {
	private static final long serialVersionUID = 1186080735342526617L;

	@XmlElement(required = true)
	private String jobName;

	@XmlElement(required = true)
	private String jobMode;

	@XmlElement(required = true)
	private String taskName;

	@XmlElement(required = false)
	private String jobScheduledType;

	/**
	 * java.util.Date is mutable and the getters return the stored instance, so changing a returned
	 * Date changes this object.
	 */
	@XmlElement(required = false)
	private Date startTime;

	@XmlElement(required = false)
	private Date endTime;

	@XmlElement(required = false)
	private Date nextFireTime;

	@XmlElement(required = false)
	private Date lastRunStartTime;

	@XmlElement(required = false)
	private Date lastRunEndTime;

	@XmlElement(required = false)
	private String currentStatus;

	/**
	 * Primitive int and long default to 0 and can never be null, so required=false does not make
	 * them absent. They are always written to XML, and an unset value reads as 0.
	 */
	@XmlElement(required = false)
	private int retries;

	@XmlElement(required = false)
	private long runEvery;

	@XmlElement(required = false)
	private String receiverType;

	@XmlElement(required = false)
	private String receiverID;

	/**
	 * Starts as true through the field initializer. JAXB keeps that value when the element is
	 * missing from the input, because unmarshalling runs the no-argument constructor first.
	 */
	@XmlElement(required = true)
	private boolean taskStatus = true;

	/**
	 * Items are nested inside a wrapper element named exactly "reconjobprarameters", and each item
	 * element is named "parameter" after the field. Renaming either changes the XML shape that
	 * readers expect. When the list is null, the wrapper is left out.
	 */
	@XmlElementWrapper(name = "reconjobprarameters", required = false)
	private List<ReconJobParameter> parameter;

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobMode(String jobMode) {
		this.jobMode = jobMode;
	}

	public String getJobMode() {
		return jobMode;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setJobScheduledType(String jobScheduledType) {
		this.jobScheduledType = jobScheduledType;
	}

	public String getJobScheduledType() {
		return jobScheduledType;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setNextFireTime(Date nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	public Date getNextFireTime() {
		return nextFireTime;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getRetries() {
		return retries;
	}

	public void setRunEvery(long runEvery) {
		this.runEvery = runEvery;
	}

	public long getRunEvery() {
		return runEvery;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public void setParameter(List<ReconJobParameter> parameter) {
		this.parameter = parameter;
	}

	public List<ReconJobParameter> getParameter() {
		return parameter;
	}

	public boolean isTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(boolean taskStatus) {
		this.taskStatus = taskStatus;
	}

	public Date getLastRunStartTime() {
		return lastRunStartTime;
	}

	public void setLastRunStartTime(Date lastRunStartTime) {
		this.lastRunStartTime = lastRunStartTime;
	}

	public Date getLastRunEndTime() {
		return lastRunEndTime;
	}

	public void setLastRunEndTime(Date lastRunEndTime) {
		this.lastRunEndTime = lastRunEndTime;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}
}
