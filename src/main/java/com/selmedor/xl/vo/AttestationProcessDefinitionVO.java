/*
 * Bean carrying an attestation process's settings in a form closer to user input: the start time
 * is a String, user and resource scopes are lists, and it adds a grace period and the reviewer's
 * first and last names. The setters for code, name and description turn null into "" and trim, so
 * once set those three fields are never null. Every other setter stores its argument unchanged.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;

public class AttestationProcessDefinitionVO implements Serializable 
{
	
	public final static String ONCE = "Once";
	public final static String DefinedNumberOfDays = "DefinedDays";
	public final static String DefinedNumberOfMonths = "DefinedMonths";
	public final static String DefinedNumberOfYears = "DefinedYears";
	
	/**
	 * Reviewer values here are dotted uppercase keys, and the admin and resource variants have no
	 * counterpart in AttestationProcessDefinition.
	 */
	public final static String reviewerManager = "USER.MANAGER";
	public final static String reviewerSpecificUser = "SPECIFIC.REVIEWER";
	public final static String reviewerGroup = "LABEL.GROUP.USER.HIGHEST.PRIORITY";
	public final static String adminUser = "USER.ADMIN.HIGHEST.PRIORITY";
	public final static String resourceAdmin = "RESOURCE.ADMIN.HIGHEST.PRIORITY";
	public final static String resourceAuth = "RESOURCE.AUTH.HIGHEST.PRIORITY";
	
	private long processKey;
	private String processName;
	private String processCode;
	private String processDescription;
	private String processStatus;
	private String processScheduleType;
	private int processScheduleFrequency;
	/**
	 * The start time is kept as text, so no parsing or validation happens here, while the other
	 * times are java.sql.Date.
	 */
	private String processStartTime;
	private Date processNextStartTime;
	private Date processLastStartTime;
	private Date processLastCompletedTime;
	private String processOwner;
	private boolean processSendMailToOwner;
	private String reviewerType;   
	/**
	 * Raw ArrayLists are stored by reference with no enforced element type, and both are null
	 * until set.
	 */
	private ArrayList userScope;
	private ArrayList resourceScope;
	private String reviewerParameter;
	/**
	 * The grace period and schedule frequency default to 0.
	 */
	private int processGracePeriod;
	private String reviewerFirstName;
	private String reviewerLastName;
	public String getProcessCode() {
		return processCode;
	}
	/**
	 * For example "  Q1 review " is stored as "Q1 review" and null as "", though before any call
	 * the getter still returns null.
	 */
	public void setProcessCode(String processCode) {
		if (processCode == null)
			processCode = "";
		this.processCode = processCode.trim();
	}
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		if (processName == null)
			processName = "";
		this.processName = processName.trim();
	}
	public String getProcessOwner() {
		return processOwner;
	}
	/**
	 * The owner, type, status and reviewer fields are stored as given: untrimmed and possibly
	 * null.
	 */
	public void setProcessOwner(String processOwner) {
		this.processOwner = processOwner;
	}
	public int getProcessScheduleFrequency() {
		return processScheduleFrequency;
	}
	public void setProcessScheduleFrequency(int processScheduleFrequency) {
		this.processScheduleFrequency = processScheduleFrequency;
	}
	public String getProcessScheduleType() {
		return processScheduleType;
	}
	public void setProcessScheduleType(String processScheduleType) {
		this.processScheduleType = processScheduleType;
	}
	public boolean isProcessSendMailToOwner() {
		return processSendMailToOwner;
	}
	public void setProcessSendMailToOwner(boolean processSendMailToOwner) {
		this.processSendMailToOwner = processSendMailToOwner;
	}
	public String getProcessStartTime() {
		return processStartTime;
	}
	public void setProcessStartTime(String processStartTime) {
		this.processStartTime = processStartTime;
	}
	public String getReviewerType() {
		return reviewerType;
	}
	public void setReviewerType(String reviewerType) {
		this.reviewerType = reviewerType;
	}
	
	public Date getProcessNextStartTime() {
		return processNextStartTime;
	}
	public void setProcessNextStartTime(Date processNextStartTime) {
		this.processNextStartTime = processNextStartTime;
	}
	public String getProcessDescription() {
		return processDescription;
	}
	public void setProcessDescription(String processDescription) {
		// The same null-to-empty and trim rule as the code and name setters applies here.
		if (processDescription == null)
			processDescription = "";
		this.processDescription = processDescription.trim();
	}
	public String getProcessStatus() {
		return processStatus;
	}
	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}
	
	public long getProcessKey() {
		return processKey;
	}
	public void setProcessKey(long processID) {
		this.processKey = processID;
	}
	public Date getProcessLastCompletedTime() {
		return processLastCompletedTime;
	}
	public void setProcessLastCompletedTime(Date processLastCompletedTime) {
		this.processLastCompletedTime = processLastCompletedTime;
	}
	public Date getProcessLastStartTime() {
		return processLastStartTime;
	}
	public void setProcessLastStartTime(Date processLastStartedTime) {
		this.processLastStartTime = processLastStartedTime;
	}
	public ArrayList getResourceScope() {
		return resourceScope;
	}
	/**
	 * The list is kept as given, so later changes the caller makes to it show through
	 * getResourceScope.
	 */
	public void setResourceScope(ArrayList resourceScope) {
		this.resourceScope = resourceScope;
	}
	public ArrayList getUserScope() {
		return userScope;
	}
	public void setUserScope(ArrayList userScope) {
		this.userScope = userScope;
	}
	public String getReviewerParameter() {
		return reviewerParameter;
	}
	public void setReviewerParameter(String reviewerParameter) {
		this.reviewerParameter = reviewerParameter;
	}
	public int getProcessGracePeriod() {
		return processGracePeriod;
	}
	public void setProcessGracePeriod(int processGracePeriod) {
		this.processGracePeriod = processGracePeriod;
	}
	public String getReviewerFirstName() {
		return reviewerFirstName;
	}
	public void setReviewerFirstName(String reviewerFirstName) {
		this.reviewerFirstName = reviewerFirstName;
	}
	public String getReviewerLastName() {
		return reviewerLastName;
	}
	public void setReviewerLastName(String reviewerLastName) {
		this.reviewerLastName = reviewerLastName;
	}
}
