/*
 * Holds the full configuration of one workflow task as a serializable value object. It combines
 * scalar settings, sets of related task names, maps of responses and status mappings, and task
 * assignments keyed by priority. The constructor and field initializers create every collection
 * empty, so the add, put and remove helpers can be called at once. Collection getters return the
 * live object, so callers share and mutate the stored state. The array getters return fresh
 * snapshots. The updateAction field carries one of the four int constants and starts at NO_ACTION.
 */
package com.selmedor.xl.vo.workflow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

public class TaskDefinition implements Serializable {
	// Name of the task.
	private String name;

	// Key of the task.
	private String key;

	// Description of the task.
	private String description;

	// Adapter associated with this task.
	private String taskAdapter;

	// Adapter ID associated with this task.
	private String taskAdapterKey;

	// Status of the task adapter.
	private String taskAdapterStatus;

	// Mappings for the regular task adapter.
	private HashSet taskAdapterMappings;
	
	//Indicates whether the Task is an EventHandler	
	private boolean isEventHandler;

	// Tasks on which this task depends.
	private HashSet dependsOn;

	// Map of available responses keyed by response name.
	private HashMap responses;

	// Tasks to run as undo if this task is complete.
	private HashSet undoTasks;

	// Tasks to run as recovery if this task respond with error.
	private HashSet recoveryTasks;

	// Notifications associated with this task.
	private HashSet notifications;

	// Mappings keyed by task status.
	private HashMap statusMappings;
	
	// Map of available task assignments keyed by priority number.
    private HashMap taskAssignments;

	// Indicates if this task is complete on recovery.
	private boolean completeOnRecovery;

	// Indicates if this task is conditional.
	private boolean conditionalTask;

	// Indicates if this task is required to complete.
	private boolean requiredComplete;
    
    // Indicates if this task is discontinued(offlined).
	private boolean offlined;
    
	private boolean allowMultiple;

	private boolean cancelWhilePending;

	private boolean manualInsertNotAllowed;

	private String taskEffect;

	private String taskEffectField;

	/**
	 * Kept as text; nothing in this class parses it, so any numeric check happens where it is
	 * read.
	 */
	private String retryPeriod;

	/**
	 * Kept as text like retryPeriod; no count is enforced in this class.
	 */
	private String retryCount;

	private String triggerType;

	private String childTable;
	
	private boolean isTaskInstancePresent;
	
	/**
	 * Unlike the constructor-built collections, this one is set at its declaration, so it is
	 * non-null even before the constructor body runs.
	 */
	private HashSet workflowsPresent = new HashSet(); 
	
	private boolean removedTask=false;
	
	/**
	 * Set up empty at its declaration; setChildOf swaps in the caller's map as is.
	 */
	private HashMap childOf = new HashMap();
	
	/**
	 * By default a task's name may be changed and the task may be removed, until these flags are
	 * set otherwise.
	 */
	private boolean  taskNameUpdatable = true;
	private boolean  taskNotRemovable = false;
	
	//Indicates what action needs to be run on the current task definition
	private int updateAction;
	
	/**
	 * Values for updateAction; setUpdateAction stores any int without checking it against these
	 * four.
	 */
	public static final int NO_ACTION=0;
	public static final int UPDATE=1;
	public static final int CREATE=2;
	public static final int DELETE=3;

	/**
	 * Builds each collection empty so the add, put and remove helpers have a target before any
	 * setter runs.
	 */
	public TaskDefinition() {
		this.taskAdapterMappings = new HashSet();
		this.dependsOn = new HashSet();
		this.responses = new HashMap();
		this.undoTasks = new HashSet();
		this.recoveryTasks = new HashSet();
		this.notifications = new HashSet();
		this.statusMappings = new HashMap();
		this.taskAssignments = new HashMap();
		this.updateAction = NO_ACTION;

	}

	public HashSet getDependsOn() {
		return this.dependsOn;
	}

	/**
	 * Passing a zero-length array makes toArray allocate a String array of exactly the set's size,
	 * so three dependencies give a three-element array. Order follows HashSet iteration, not the
	 * order names were added.
	 */
	public String[] getDependsOnTaskList() {
		String[] temp = new String[0];

		return (String[]) this.dependsOn.toArray(temp);
	}

	/**
	 * Replaces the stored set by reference. Pass a non-null set, because addDependsOnTask and
	 * removeDependsOnTask call methods on it directly.
	 */
	public void setDependsOn(HashSet dependsOn) {
		this.dependsOn = dependsOn;
	}

	public void addDependsOnTask(String task) {
		this.dependsOn.add(task);
	}

	public void removeDependsOnTask(String task) {
		this.dependsOn.remove(task);
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashSet getNotifications() {
		return this.notifications;
	}

	public void setNotifications(HashSet notifications) {
		this.notifications = notifications;
	}

	/**
	 * Despite its name, this adds to the notification set rather than replacing it.
	 */
	public void setNotification(EmailNotification notification) {
		this.notifications.add(notification);
	}

	public void removeNotification(EmailNotification notification) {
		this.notifications.remove(notification);
	}

	public HashMap getResponses() {
		return this.responses;
	}

	/**
	 * HashMap.get returns null when no response is stored under that name.
	 */
	public ResponseDefinition getResponseDefinition(String responseName) {
		return (ResponseDefinition) this.responses.get(responseName);
	}

	/**
	 * Returns only the response names, in HashMap key order; use getResponseDefinition to reach
	 * each definition.
	 */
	public String[] getResponseList() {
		String[] temp = new String[0];

		return (String[]) this.responses.keySet().toArray(temp);
	}

	public void setResponses(HashMap responses) {
		this.responses = responses;
	}

	/**
	 * Putting a second definition under an existing key overwrites the first.
	 */
	public void setResponse(String key, ResponseDefinition responseDefinition) {
		this.responses.put(key, responseDefinition);
	}

	public HashMap getStatusMappings() {
		return this.statusMappings;
	}

	public void setStatusMappings(HashMap statusMappings) {
		this.statusMappings = statusMappings;
	}

	/**
	 * The key comes from the mapping's own task status. A later mapping with the same status
	 * overwrites the earlier one, so the map keeps at most one mapping per status.
	 */
	public void setStatusMapping(StatusMapping statusMapping) {
		this.statusMappings.put(statusMapping.getTaskStatus(), statusMapping);
	}

	public String getTaskAdapter() {
		return this.taskAdapter;
	}

	public void setTaskAdapter(String taskAdapter) {
		this.taskAdapter = taskAdapter;
	}

	public HashSet getTaskAdapterMappings() {
		return this.taskAdapterMappings;
	}

	public void setTaskAdapterMappings(HashSet taskAdapterMappings) {
		this.taskAdapterMappings = taskAdapterMappings;
	}

	public void setTaskAdapterMapping(AdapterMapping mapping) {
		this.taskAdapterMappings.add(mapping);
	}
	
	public HashMap getTaskAssignments() 
	{
		return this.taskAssignments;
	}
    
	/**
	 * The priority is boxed to Integer so it equals the keys stored by setTaskAssignment. For
	 * example, after setTaskAssignment(2, a), getTaskAssignment(2) returns a. A map installed
	 * through setTaskAssignments needs Integer keys for this lookup to find anything, and a
	 * missing priority yields null.
	 */
	public TaskAssignment getTaskAssignment(int priority) {
		Integer iPriority = new Integer(priority);
		return (TaskAssignment) this.taskAssignments.get(iPriority);
	}
	
	/**
	 * Replaces the whole map by reference; later put and remove calls act on the caller's map.
	 */
	public void setTaskAssignments(HashMap taskAssignments) 
	{
		this.taskAssignments = taskAssignments;
	}
	
	
	public void setTaskAssignment(int priority, TaskAssignment taskAssignment)
	{
	    Integer iPriority = new Integer(priority);
        this.taskAssignments.put(iPriority, taskAssignment);
	}
	
    public void removeTaskAssignment(int priority)
    {
        Integer iPriority = new Integer(priority);
        this.taskAssignments.remove(iPriority);
    }

	/**
	 * Returns an array snapshot. getUndoTasksList returns the live set instead.
	 */
	public String[] getUndoTasks() {
		String[] temp = new String[0];

		return (String[]) this.undoTasks.toArray(temp);
	}

	public HashSet getUndoTasksList() {
		return this.undoTasks;
	}

	/**
	 * Clears the existing set and copies the array into it, keeping the same set object. Repeated
	 * names collapse into one, so {"A","A","B"} leaves two entries.
	 */
	public void setUndoTasks(String[] undoTasks) {
		this.undoTasks.clear();

		for (int i = 0; i < undoTasks.length; i++) {
			this.undoTasks.add(undoTasks[i]);
		}
	}

	public void setUndoTask(String undoTask) {
		this.undoTasks.add(undoTask);
	}
	
	/**
	 * Removing a name that is not in the set leaves it unchanged.
	 */
	public void removeUndoTask(String undoTaskName)
	{
	    this.undoTasks.remove(undoTaskName);
	}

	public String[] getRecoveryTasks() {
		String[] temp = new String[0];

		return (String[]) this.recoveryTasks.toArray(temp);
	}

	public HashSet getRecoveryTasksList() {
		return this.recoveryTasks;
	}

	/**
	 * Same clear-and-copy approach as setUndoTasks. A null array throws at the length check, after
	 * the old entries are already cleared.
	 */
	public void setRecoveryTasks(String[] recoveryTasks) {
		this.recoveryTasks.clear();

		for (int i = 0; i < recoveryTasks.length; i++) {
			this.recoveryTasks.add(recoveryTasks[i]);
		}
	}

	/**
	 * Adds one name to the existing recovery set; a name already present is not added twice.
	 */
	public void setRecoveryTask(String recoveryTask) {
		this.recoveryTasks.add(recoveryTask);
	}

	public boolean isCompleteOnRecovery() {
		return this.completeOnRecovery;
	}

	public void setCompleteOnRecovery(boolean completeOnRecovery) {
		this.completeOnRecovery = completeOnRecovery;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Only taskAdapterKey decides this, not taskAdapter. A key of null, "" or "   " gives false,
	 * because trim reduces blanks to the empty string. A key such as "12" gives true.
	 */
	public boolean isAutomated() {
		if ((this.taskAdapterKey != null)
				&& (!this.taskAdapterKey.trim().equals(""))) {
			return true;
		} else {
			return false;
		}
	}

	public String getTaskAdapterKey() {
		return this.taskAdapterKey;
	}

	public void setTaskAdapterKey(String taskAdapterKey) {
		this.taskAdapterKey = taskAdapterKey;
	}

	public boolean isAllowMultiple() {
		return this.allowMultiple;
	}

	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	public boolean isCancelWhilePending() {
		return this.cancelWhilePending;
	}

	public void setCancelWhilePending(boolean cancelWhilePending) {
		this.cancelWhilePending = cancelWhilePending;
	}

	public boolean isConditionalTask() {
		return this.conditionalTask;
	}

	public void setConditionalTask(boolean conditionalTask) {
		this.conditionalTask = conditionalTask;
	}

	public boolean isManualInsertNotAllowed() {
		return this.manualInsertNotAllowed;
	}

	public void setManualInsertNotAllowed(boolean manualInsertNotAllowed) {
		this.manualInsertNotAllowed = manualInsertNotAllowed;
	}

	public boolean isRequiredComplete() {
		return this.requiredComplete;
	}

	public void setRequiredComplete(boolean requiredComplete) {
		this.requiredComplete = requiredComplete;
	}

	public String getRetryCount() {
		return this.retryCount;
	}

	public void setRetryCount(String retryCount) {
		this.retryCount = retryCount;
	}

	public String getRetryPeriod() {
		return this.retryPeriod;
	}

	public void setRetryPeriod(String retryPeriod) {
		this.retryPeriod = retryPeriod;
	}

	public String getTaskEffect() {
		return this.taskEffect;
	}

	public void setTaskEffect(String taskEffect) {
		this.taskEffect = taskEffect;
	}

	public String getTaskEffectField() {
		return this.taskEffectField;
	}

	public void setTaskEffectField(String taskEffectField) {
		this.taskEffectField = taskEffectField;
	}

	public String getTaskAdapterStatus() {
		return taskAdapterStatus;
	}

	public void setTaskAdapterStatus(String taskAdapterStatus) {
		this.taskAdapterStatus = taskAdapterStatus;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getChildTable() {
		return childTable;
	}

	public void setChildTable(String childTable) {
		this.childTable = childTable;
	}

    public int getUpdateAction() {
        return updateAction;
    }

    /**
     * The parameter should be one of NO_ACTION, UPDATE, CREATE or DELETE.
     */
    public void setUpdateAction(int update) {
        this.updateAction = update;
    }

    public HashSet getWorkflowsPresent() {
        return workflowsPresent;
    }

    /**
     * Replaces the set created at declaration with the caller's set, by reference.
     */
    public void setWorkflowsPresent(HashSet workflowsPresent) {
        this.workflowsPresent = workflowsPresent;
    }

    public boolean isRemovedTask() {
        return removedTask;
    }

    public void setRemovedTask(boolean isRemovedTask) {
        this.removedTask = isRemovedTask;
    }

    public HashMap getChildOf() {
        return childOf;
    }

    public void setChildOf(HashMap childOf) {
        this.childOf = childOf;
    }

    public boolean isTaskNameUpdatable() {
        return taskNameUpdatable;
    }

    public void setTaskNameUpdatable(boolean taskNameUpdatable) {
        this.taskNameUpdatable = taskNameUpdatable;
    }
    
	public boolean isTaskNotRemovable() {
		return taskNotRemovable;
	}

	public void setTaskNotRemovable(boolean taskNotRemovable) {
		this.taskNotRemovable = taskNotRemovable;
	}

	
	public boolean isEventHandler() {
		return isEventHandler;
	}

	public void setEventHandler(boolean isEventHandler) {
		this.isEventHandler = isEventHandler;
	}
	
	public boolean isTaskInstancePresent() {
		return isTaskInstancePresent;
	}

	/**
	 * Stores the flag as given; nothing in this class sets it from the task's state.
	 */
	public void setTaskInstancePresent(boolean value) {
		this.isTaskInstancePresent = value;
	}
    
    public boolean isOfflined() {
		return this.offlined;
	}
    
    public void setOfflined(boolean offlined) {
		this.offlined = offlined;
	}
}
