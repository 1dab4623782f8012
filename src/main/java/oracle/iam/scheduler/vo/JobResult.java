package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JobResult implements Serializable {

	private static final long serialVersionUID = -7818289937338417551L;
	private Double id;
	private Double jobHistoryId;
	private ErrorLevel errorLevel;
	/**
	 * Every constructor and setter that takes a level sets this too; getErrorLevel rebuilds the
	 * enum from this string.
	 */
	private String errorLevelString;
	private String exceptionMessage;
	private Throwable exceptionObject;
	private String createBy;
	private Date createTime;
	/**
	 * Starts as an empty map; constructors that take params replace it, possibly with null.
	 */
	Map<String, Serializable> params = new HashMap<String, Serializable>();

	/**
	 * {@link JobResult} Default Constructor for creation of empty object
	 */
	public JobResult() {

	}

	/**
	 * {@link JobResult} Constructor for creation of object with errorLevel
	 * param
	 * 
	 * @param {@link ErrorLevel}
	 */
	public JobResult(ErrorLevel errorLevel) {
		// A null level throws NullPointerException here, as in every constructor that takes one.
		this.errorLevel = errorLevel;
		this.errorLevelString = errorLevel.toString();
	}

	/**
	 * {@link JobResult} Constructor for creation of object with params
	 * 
	 * @param {@link Map<String, Serializable>}
	 */
	public JobResult(Map<String, Serializable> params) {
		this.params = params;
	}

	/**
	 * {@link JobResult} Constructor for creation of object with errorLevel and
	 * params
	 * 
	 * @param {@link ErrorLevel}
	 * @param {@link Map<String, Serializable>}
	 */
	public JobResult(ErrorLevel errorLevel, Map<String, Serializable> params) {
		this.errorLevel = errorLevel;
		this.errorLevelString = errorLevel.toString();
		this.params = params;
	}

	/**
	 * {@link JobResult} Constructor for creation of object with errorLevel,
	 * exceptionMessage and exceptionObject
	 * 
	 * @param {@link ErrorLevel}
	 * @param {@link String}
	 * @param {@link Throwable}
	 */
	public JobResult(ErrorLevel errorLevel, String exceptionMessage, Throwable exceptionObject) {
		this.errorLevel = errorLevel;
		this.errorLevelString = errorLevel.toString();
		this.exceptionMessage = exceptionMessage;
		this.exceptionObject = exceptionObject;
	}

	/**
	 * {@link JobResult} Constructor for creation of object with errorLevel,
	 * exceptionMessage , exceptionObject and params
	 * 
	 * @param {@link ErrorLevel}
	 * @param {@link String}
	 * @param {@link Throwable}
	 * @param {@link Map<String, Serializable>}
	 */
	public JobResult(ErrorLevel errorLevel, String exceptionMessage, Throwable exceptionObject, Map<String, Serializable> params) {
		this.errorLevel = errorLevel;
		this.errorLevelString = errorLevel.toString();
		this.exceptionMessage = exceptionMessage;
		this.exceptionObject = exceptionObject;
		this.params = params;
	}

	public Double getId() {
		return id;
	}

	public void setId(Double id) {
		this.id = id;
	}

	public Double getJobHistoryId() {
		return jobHistoryId;
	}

	public void setJobHistoryId(Double jobHistoryId) {
		this.jobHistoryId = jobHistoryId;
	}

	/**
	 * A null level is stored first, then toString throws NullPointerException and the old string
	 * stays, so getErrorLevel still returns the previous level.
	 */
	public void setErrorLevel(ErrorLevel errorLevel) {
		this.errorLevel = errorLevel;
		this.errorLevelString = errorLevel.toString();
	}

	public ErrorLevel getErrorLevel() {
		// The string takes precedence: a name that is no ErrorLevel constant throws
		// IllegalArgumentException; with no string, the stored field is returned, which is null
		// after the default constructor.
		if (this.getErrorLevelString() != null) {
			this.errorLevel = ErrorLevel.valueOf(this.getErrorLevelString());
		}
		return this.errorLevel;
	}

	public String getErrorLevelString() {
		return errorLevelString;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	public Throwable getExceptionObject() throws Exception {
		return exceptionObject;
	}

	public void setExceptionObject(Throwable exceptionObject) {
		this.exceptionObject = exceptionObject;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Map<String, Serializable> getParams() throws Exception {
		return this.params;

	}

	public void setParams(Map<String, Serializable> params) throws Exception {
		this.params = params;
	}


}
