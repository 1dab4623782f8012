/*
 * Describes one scheduled job for reflective invocation. It holds which class and method to call,
 * the parameter types that select the method, and the named parameters to pass. It also carries
 * retry count, listener name, schedule types, email settings and a status flag. One constructor
 * takes a class name from a ScheduledTask; the others take a Class object. Unless a method is
 * given, each constructor that sets one uses executeJob with a single HashMap argument.
 */
package oracle.iam.scheduler.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class JobDetails implements Serializable {

	private String name;
	@SuppressWarnings("rawtypes")
	private Class taskClass;
	private String taskClassName;
	private String taskName;
	private String method;
	/**
	 * New jobs are concurrent unless a setConcurrent overload changes it.
	 */
	private boolean concurrent = true;
	private HashMap<String, JobParameter> params;
	@SuppressWarnings("rawtypes")
	private Class[] paramTypes;
	private int retrycount;
	private boolean taskStatus = true;
	private String jobListener;
	/**
	 * Stays "-1" until setTaskKey is called; no constructor sets it.
	 */
	private String taskKey = "-1";
	private String jobScheduleType;
	private String cronScheduleType;
	static final long serialVersionUID = 923546456149692550L;
	private EmailConfig emailConfig;
	private Date lastModifyDate;

	/**
	 * Sets only the name, so every other field keeps its declared default.
	 */
	protected JobDetails(String name) {
		this.name = name;
	}

	/**
	 * Stores the task's class name as a String but leaves taskClass null, so getTaskClass returns
	 * null until one of the setTaskClass overloads is called.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public JobDetails(ScheduledTask task, String jobName, HashMap<String, JobParameter> params) {
		this(jobName);
		this.taskClassName = task.getClassName();
		this.method = "executeJob";
		this.params = params;
		// The one-element array {HashMap.class} matches executeJob(HashMap) as declared on Task.
		this.paramTypes = new Class[] { HashMap.class };
		this.retrycount = task.getRetryCount();
		this.taskName = task.getName();
		this.jobListener = task.getTaskListener();
	}

	@SuppressWarnings("rawtypes")
	public JobDetails(String name, Class jobClass, HashMap<String, JobParameter> attributes) {
		this(name);
		this.taskClass = jobClass;
		this.method = "executeJob";
		this.params = attributes;
		this.paramTypes = new Class[] { HashMap.class };
	}

	/**
	 * The method name and paramTypes come from the caller unchecked, so they must agree with a
	 * real method on jobClass.
	 */
	@SuppressWarnings("rawtypes")
	public JobDetails(String name, Class jobClass, String method, HashMap<String, JobParameter> params, Class[] paramTypes) {
		this(name);
		this.taskClass = jobClass;
		this.method = method;
		this.params = params;
		this.paramTypes = paramTypes;
	}

	/**
	 * Bean-style constructor: every field keeps its default until the setters fill it.
	 */
	public JobDetails() {
	}

	@SuppressWarnings("rawtypes")
	public Class getTaskClass() {
		return taskClass;
	}

	public String getMethod() {
		return method;
	}

	public String getName() {
		return name;
	}

	public void setConcurrent(boolean concurrent) {
		this.concurrent = concurrent;
	}

	public void setConcurrent(String concurrent) {
		// new Boolean(String) is true only for "true" in any letter case; "yes", "1" or null all
		// give false.
		this.concurrent = new Boolean(concurrent);
	}

	public boolean isConcurrent() {
		return concurrent;
	}

	/**
	 * Returns the stored map itself, the same one getAttributes returns, so a caller's changes
	 * show here too.
	 */
	public HashMap<String, JobParameter> getParams() {
		return this.params;
	}

	@SuppressWarnings("rawtypes")
	public Class[] getParamTypes() {
		return paramTypes;
	}

	public HashMap<String, JobParameter> getAttributes() {
		return this.params;
	}

	public void setName(String name) {
		this.name = name;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setTaskClass(Class taskClass) {
		this.taskClass = taskClass;
	}

	/**
	 * If the class cannot be loaded, the trace is printed and taskClass keeps whatever value it
	 * had before.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setTaskClass(String taskClass) {
		try {
			this.taskClass = Class.forName(taskClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(HashMap<String, JobParameter> params) {
		this.params = params;
	}

	/**
	 * Writes the same field as setParams; the two setters differ only in name.
	 */
	public void setAttributes(HashMap<String, JobParameter> params) {
		this.params = params;
	}

	@SuppressWarnings("rawtypes")
	public void setParamTypes(Class[] paramTypes) {
		this.paramTypes = paramTypes;
	}

	public String getTaskClassName() {
		return taskClassName;
	}

	public void setTaskClassName(String taskClassName) {
		this.taskClassName = taskClassName;
	}

	public int getRetrycount() {
		return retrycount;
	}

	public void setRetrycount(int retrycount) {
		this.retrycount = retrycount;
	}

	/**
	 * Unboxing a null Long throws NullPointerException, and out-of-range values wrap; for example
	 * 4294967297L becomes 1.
	 */
	public void setRetrycount(Long retrycount) {
		this.retrycount = retrycount.intValue();
	}

	public String getTaskName() {
		return this.taskName;
	}

	public void setTaskName(String jobName) {
		this.taskName = jobName;
	}

	public boolean isTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(boolean taskStatus) {
		this.taskStatus = taskStatus;
	}

	public Date getLastModifyDate() {
		return lastModifyDate;
	}

	public void setLastModifyDate(Date lastModifyDate) {
		this.lastModifyDate = lastModifyDate;
	}

	public String getJobListener() {
		return jobListener;
	}

	public void setJobListener(String jobListener) {
		this.jobListener = jobListener;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getJobScheduleType() {
		return jobScheduleType;
	}

	public void setJobScheduleType(String jobScheduleType) {
		this.jobScheduleType = jobScheduleType;
	}

	public String getCronScheduleType() {
		return cronScheduleType;
	}

	public void setCronScheduleType(String cronScheduleType) {
		this.cronScheduleType = cronScheduleType;
	}

	public void setEmailConfig(EmailConfig emailConfig) {
		this.emailConfig = emailConfig;
	}

	public EmailConfig getEmailConfig() {
		return emailConfig;
	}

}
