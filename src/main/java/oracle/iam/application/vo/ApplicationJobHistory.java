/*
 * Records one job run as a bean that JAXB binds field by field. It holds a Double id, job name, an
 * info type, start and end Timestamps, a status and custom status, raw error bytes, an Exception
 * kept outside XML, and two lists of ReconJobParameter. Accessors only store and return values,
 * and jobEndTime, errorData and both lists may stay null.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * With no serialVersionUID declared, Java computes one from the class's members. Adding, removing
 * or retyping a member changes it, and older serialized forms then no longer read back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class ApplicationJobHistory implements Serializable {

	@XmlElement(required = true)
	private Double id;
	@XmlElement(required = true)
	private String jobName;
	@XmlElement(required = true)
	private String infotype;
	/**
	 * java.sql.Timestamp is mutable and is returned as the stored instance, so callers that change
	 * it change this record.
	 */
	@XmlElement(required = true)
	private Timestamp jobStartTime;
	@XmlElement(required = false)
	private Timestamp jobEndTime;
	@XmlElement(required = true)
	private String status;
	/**
	 * JAXB writes byte[] as base64 text, and the getter returns the array itself, so writes into
	 * it change this record.
	 */
	@XmlElement(required = false)
	private byte[] errorData;
	/**
	 * Exception is an ordinary class, not a bean, so JAXB cannot map its state like the other
	 * fields; it is excluded from XML binding and kept only for Java serialization.
	 */
	@XmlTransient
	private Exception exceptionObject;
	@XmlElement(required = false)
	private String customStatus;

	@XmlElement(required = false)
	private List<ReconJobParameter> jobRunParams;
	@XmlElement(required = false)
	private List<ReconJobParameter> customParams;

	public byte[] getErrorData() {
		return this.errorData;
	}

	public Double getId() {
		return this.id;
	}

	public String getInfotype() {
		return this.infotype;
	}

	public Timestamp getJobEndTime() {
		return this.jobEndTime;
	}

	public String getJobName() {
		return this.jobName;
	}

	public Timestamp getJobStartTime() {
		return this.jobStartTime;
	}

	public String getStatus() {
		return this.status;
	}
	
	/**
	 * The throws Exception clause forces every caller to catch or declare Exception, even though
	 * the body only returns the field. setExceptionObject carries the same clause.
	 */
	public Exception getExceptionObject() throws Exception{
		return this.exceptionObject;
	}
	
	public void setExceptionObject(Exception exceptionObject) throws Exception{
		this.exceptionObject = exceptionObject;
	}

	public void setErrorData(byte[] errorData) {
		this.errorData = errorData;
	}

	public void setId(Double id) {
		this.id = id;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	public void setJobEndTime(Timestamp jobEndTime) {
		this.jobEndTime = jobEndTime;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setJobStartTime(Timestamp jobStartTime) {
		this.jobStartTime = jobStartTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCustomStatus() {
		return customStatus;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public List<ReconJobParameter> getJobRunParams() {
		return jobRunParams;
	}

	public void setJobRunParams(List<ReconJobParameter> jobRunParams) {
		this.jobRunParams = jobRunParams;
	}

	public List<ReconJobParameter> getCustomParams() {
		return customParams;
	}

	public void setCustomParams(List<ReconJobParameter> customParams) {
		this.customParams = customParams;
	}

}
