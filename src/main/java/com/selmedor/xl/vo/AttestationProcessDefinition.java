/*
 * Bean describing an attestation process: its identity, schedule, run timestamps, owner mail flag,
 * and a scope and a reviewer, each given as a type, a parameter and a map of extra details. The
 * public constants give named string choices for schedule, scope and reviewer. Every field is set
 * on its own through a setter, with no validation or cross-checks, so callers keep the fields
 * consistent.
 */
package com.selmedor.xl.vo;

import java.io.Serializable;
import java.sql.Date;
import java.util.HashMap;

public class AttestationProcessDefinition implements Serializable 
{
	
	/**
	 * Schedule choices as plain strings; no setter restricts any field to these values.
	 */
	public final static String ONCE = "Once";
	public final static String DefinedNumberOfDays = "DefinedDays";
	public final static String DefinedNumberOfMonths = "DefinedMonths";
	public final static String DefinedNumberOfYears = "DefinedYears";
	
	/**
	 * Scope choices are readable labels with spaces, while AttestationProcessDefinitionVO uses
	 * dotted uppercase keys for its reviewer values instead.
	 */
	public final static String ScopeManager = "Managed Users";
	public final static String ScopeGroup =  "Group Users";
	public final static String ScopeOrganization = "Organization Users";
	public final static String ScopeResource = "Provisioned Users";
	
	/**
	 * Reviewer choices, also readable labels rather than keys.
	 */
	public final static String reviewerManager = "User Manager";
	public final static String reviewerSpecificUser = "Specific User";
	public final static String reviewerGroup = "User Group";
	
	private long processKey;
	private String processName;
	private String processCode;
	private String processDescription;
	private String processStatus;
	private String processScheduleType;
	/**
	 * The frequency defaults to 0 and both booleans to false until their setters run.
	 */
	private int processScheduleFrequency;
	/**
	 * The timestamps are java.sql.Date, a subclass of java.util.Date, and each stays null until
	 * set.
	 */
	private Date processStartTime;
	private Date processNextStartTime;
	private Date processLastStartTime;
	private Date processLastCompletedTime;
	private String processOwner;
	private boolean processSendMailToOwner;
	private String scopeType;
	private String scopeParameter; 
	private String reviewerType;
	private String reviewerParameter;
	
	/**
	 * Both detail maps start empty, so their getters return a usable map unless a setter later
	 * replaces it, possibly with null.
	 */
	private HashMap scopeParamAdditionalDetails = new HashMap();
	
	private HashMap reviewerAdditionalDetails = new HashMap();

	private boolean processIncludeSubOrgs;
	
	public String getProcessCode() {
		return processCode;
	}
	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	public String getProcessOwner() {
		return processOwner;
	}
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
	public Date getProcessStartTime() {
		return processStartTime;
	}
	public void setProcessStartTime(Date processStartTime) {
		this.processStartTime = processStartTime;
	}
	public String getReviewerType() {
		return reviewerType;
	}
	public void setReviewerType(String reviewerType) {
		this.reviewerType = reviewerType;
	}
	public String getReviewerParameter() {
		return reviewerParameter;
	}
	public void setReviewerParameter(String reviewerParameter) {
		this.reviewerParameter = reviewerParameter;
	}
	public String getScopeParameter() {
		return scopeParameter;
	}
	public void setScopeParameter(String scopeParameter) {
		this.scopeParameter = scopeParameter;
	}
	public String getScopeType() {
		return scopeType;
	}
	public void setScopeType(String scopeType) {
		this.scopeType = scopeType;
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
		this.processDescription = processDescription;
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
	/**
	 * The parameter is named processID, but it sets processKey.
	 */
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
	
	/**
	 * The getter returns the live map, so entries a caller puts into it change this object; the
	 * setter likewise keeps the caller's map instead of copying it.
	 */
	public HashMap getScopeParamAdditionalDetails() {
		return scopeParamAdditionalDetails;
	}
	public void setScopeParamAdditionalDetails(HashMap scopeParamAdditionalDetails) {
		this.scopeParamAdditionalDetails = scopeParamAdditionalDetails;
	}
	public HashMap getReviewerAdditionalDetails() {
		return reviewerAdditionalDetails;
	}
	public void setReviewerAdditionalDetails(HashMap reviewerAdditionalDetails) {
		this.reviewerAdditionalDetails = reviewerAdditionalDetails;
	}
	public boolean isProcessIncludeSubOrgs() {
		return processIncludeSubOrgs;
	}
	public void setProcessIncludeSubOrgs(boolean processIncludeSubOrgs) {
		this.processIncludeSubOrgs = processIncludeSubOrgs;
	}
}
