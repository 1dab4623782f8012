/*
 * Serializable value holder for one task: a name and description, retry count and period kept as
 * strings, an earlier name, an effect string, several boolean flags, an untyped map and an untyped
 * set. It holds no logic or validation. Each getter returns the stored field, and the collection
 * getters hand back the live HashMap and HashSet, so a caller's changes show up in this object.
 * Setters replace fields outright, so passing null to setTaskToObjectMapping or setDependsOn
 * leaves null where an empty collection was.
 */
package com.selmedor.xl.mco.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

public class TaskData implements Serializable {

	private String TaskName;
	private String TaskDesc;
    /**
     * Retry count and period are strings, so nothing here checks that they are numeric or in
     * range; a caller reading them must parse them.
     */
    private String taskRetryCnt;
    private String taskRetryPeriod;
    private String oldTaskName;
    private String taskEffect;
    /**
     * The boolean flags start as false until a setter is called.
     */
    private boolean completeOnRecovery;
    private boolean requiredComplete;
   
    private boolean allowMultiple;
    
    private boolean cancelWhilePending;
    private boolean manualInsertNotAllowed;
    private boolean offlined;
   
    /**
     * Both collections start empty rather than null, so the getters return a usable collection
     * until a setter replaces it.
     */
    private HashMap taskToObjectMapping = new HashMap();
    private HashSet dependsOn = new HashSet();
    
    
	public String getTaskDesc() {
		return TaskDesc;
	}
	public void setTaskDesc(String taskDesc) {
		// Works without this only because the field TaskDesc differs in case from the parameter
		// taskDesc; if the two names were made equal, this line would assign the parameter to
		// itself and the field would stay unset.
		TaskDesc = taskDesc;
	}
	public String getTaskName() {
		return TaskName;
	}
	public void setTaskName(String taskName) {
		// Same case-only difference as in setTaskDesc: the field TaskName and the parameter
		// taskName must keep distinct spellings for this assignment to reach the field.
		TaskName = taskName;
	}
	public String getTaskRetryCnt() {
		return taskRetryCnt;
	}
	public void setTaskRetryCnt(String taskRetryCnt) {
		this.taskRetryCnt = taskRetryCnt;
	}
	public String getTaskRetryPeriod() {
		return taskRetryPeriod;
	}
	public void setTaskRetryPeriod(String taskRetryPeriod) {
		this.taskRetryPeriod = taskRetryPeriod;
	}
	public String getOldTaskName() {
		return oldTaskName;
	}
	public void setOldTaskName(String oldTaskName) {
		this.oldTaskName = oldTaskName;
	}
	public boolean isCancelWhilePending() {
		return cancelWhilePending;
	}
	public void setCancelWhilePending(boolean cancelWhilePending) {
		this.cancelWhilePending = cancelWhilePending;
	}
	public boolean isCompleteOnRecovery() {
		return completeOnRecovery;
	}
	public void setCompleteOnRecovery(boolean completeOnRecovery) {
		this.completeOnRecovery = completeOnRecovery;
	}
	public boolean isManualInsertNotAllowed() {
		return manualInsertNotAllowed;
	}
	public void setManualInsertNotAllowed(boolean manualInsertNotAllowed) {
		this.manualInsertNotAllowed = manualInsertNotAllowed;
	}
	public boolean isRequiredComplete() {
		return requiredComplete;
	}
	public void setRequiredComplete(boolean requiredComplete) {
		this.requiredComplete = requiredComplete;
	}
	public boolean isAllowMultiple() {
		return allowMultiple;
	}
	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}
	public HashMap getTaskToObjectMapping() {
		return taskToObjectMapping;
	}
	public void setTaskToObjectMapping(HashMap taskToObjectMapping) {
		// Stores the caller's map reference, so later changes the caller makes to that map also
		// change this task.
		this.taskToObjectMapping = taskToObjectMapping;
	}
	public String getTaskEffect() {
		return taskEffect;
	}
	public void setTaskEffect(String taskEffect) {
		this.taskEffect = taskEffect;
	}
	public HashSet getDependsOn() {
		return dependsOn;
	}
	public void setDependsOn(HashSet dependsOn) {
		this.dependsOn = dependsOn;
	}
	public boolean isOfflined() {
		return offlined;
	}
	public void setOfflined(boolean offlined) {
		this.offlined = offlined;
	}
    
}
