package com.selmedor.xl.vo.workflow;

import com.selmedor.xl.vo.Group;
import com.selmedor.xl.vo.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * This is the task instance.
 */
public class TaskInstance implements Serializable
{
	/**
	 * The name of the task definition from which this task instance is derived.
	 */
	private String name;

	/**
	 * The unique key of the task instance.
	 */
	private String key;

    /**
	 * The unique key from which this task instance is derived.
	 */
	private String definitionKey;
    
	/**
	 * The description for this task instance.
	 */
	private String description;

	/**
	 * The task adapter for this task instance.
	 */
	private String taskAdapter;

	/**
	 * The unique key of the task adapter for this task instance.
	 */
	private String taskAdapterKey;

	/**
	 * An ArrayList of tasks which must be completed before this one may complete.
     */
	private ArrayList waitedFor = new ArrayList();

	/**
	 * The response from this task.
	 */
	private String response;

	/**
	 * An ArrayList of tasks which will be instantiated as undo tasks if this one
	 * is completed.
	 */
	private ArrayList undoTasks = new ArrayList();

	/**
	 * An ArrayList of tasks which will be instantiated as recovery tasks if this one
	 * responds with error.
	 */
	private ArrayList recoveryTasks = new ArrayList();

    /** An ArrayList of response tasks for this task. */
    private ArrayList responseTasks;
    
	/**
	 * The status of this task.
	 */
	private String status;

	/**
	 * The date this task went to Live status.
	 */
	private Date liveDate;
	
	/**
	 * The date this task went to Completed status.
	 */
	private Date completionDate;

	/**
	 * The user to which this task is assigned.
	 */
	private User assignedToUser;

	/**
	 * The group to which this task is assigned.
	 */
	private Group assignedToGroup;
    
    /**
     * The type of assignment for the task.
     */
	private String assignmentType;
    
    /**
	 * Map of the task assignments to which the task is assigned to, keyed by priority number.
	 */
	private HashMap taskAssignments = new HashMap();

	/**
	 * This activity returns the description for this task instance.
	 *
	 * @return The description for this task instance.
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * This activity set the description for this task instance.
	 *
     * @param description The description for this task instance.
	 *
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * This activity returns the name of the task definition from which this task instance is
	 * derived.
	 *
	 * @return The name of the task definition from which this task instance is derived.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * This activity set the name of the task definition from which this task instance is
	 * derived.
	 *
     * @param name The name of the task definition from which this task instance is derived.
	 *
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * This activity returns the task adapter for this task instance.
	 *
	 * @return The task adapter for this task instance.
	 */
	public String getTaskAdapter()
	{
		return this.taskAdapter;
	}

	/**
	 * This activity set the task adapter for this task instance.
	 *
     * @param taskAdapter The task adapter for this task instance.
	 *
	 */
	public void setTaskAdapter(String taskAdapter)
	{
		this.taskAdapter = taskAdapter;
	}
    
    /**
     * Boxes the priority for lookup and returns null when no assignment is held at it.
     */
    public TaskAssignment getTaskAssignment(int priority)
	{
		Integer iPriority = new Integer(priority);
		return (TaskAssignment)this.taskAssignments.get(iPriority);
	}
	
	/**
	 * Keeps the caller's map itself. It must use Integer keys for the priority methods to find
	 * entries, and null makes them throw.
	 */
	public void setTaskAssignments(HashMap taskAssignments)
	{
		this.taskAssignments = taskAssignments;
	}
	
	/**
	 * Replaces any assignment already held at this priority.
	 */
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
     * This activity returns the list of tasks in the order that they will be
     * instantiated when this task is complete.
     *
     * @return A list of undo tasks keys instantiated undo tasks.
     */
	public String[] getUndoTasks()
	{
		// Backed by an ArrayList, so the array keeps insertion order and any duplicates. This
		// differs from TaskDefinition, which uses sets.
		String[] undoTasksList = new String[0];
		return (String[])undoTasks.toArray(undoTasksList);
	}
    
    /**
     * This activity sets the list of tasks in the order that they will be
     * instantiated when this task is completed.
     *
     * @param undoTasksList Keys of undo task to be instantiated when this task
	 * completes.
     */
	public void setUndoTasks(String[] undoTasksList)
	{
		// Clears and refills the current list in place. If that list was handed in through
		// setUndoTasks(ArrayList), the caller's list changes too. A null array throws after the
		// list is already cleared.
		this.undoTasks.clear();
        for (int i=0; i<undoTasksList.length; i++)
            this.undoTasks.add(undoTasksList[i]);
	}

	/**
	 * This activity adds a task to the list of tasks that will be instantiated as undo tasks
	 * if this task is completed.
	 *
	 * @param undoTask The name of task to add to the list of undo tasks.
	 */
	public void setUndoTask(String undoTask)
	{
		this.undoTasks.add(undoTask);
	}
    
    /**
     * This activity returns the list of tasks in the order that they will be
     * instantiated when this task responds with recovery.
     *
     * @return A list of recovery tasks keys instantiated recovery tasks.
     */
	public String[] getRecoveryTasks()
	{
		String[] recoveryTasksList = new String[0];
		return (String[])recoveryTasks.toArray(recoveryTasksList);
	}
    
    /**
     * This activity sets the list of tasks in the order that they will be
     * instantiated when this task responds with recovery.
     *
     * @param recoveryTasksList Keys of recovery task to be instantiated when this task
	 * response is recovery.
     */
	public void setRecoveryTasks(String[] recoveryTasksList)
	{
		// Same in-place clear and refill as setUndoTasks. Order and duplicates are kept, and a
		// null array throws after clearing.
		this.recoveryTasks.clear();
        for (int i=0; i<recoveryTasksList.length; i++)
            this.recoveryTasks.add(recoveryTasksList[i]);
	}

	/**
	 * This activity adds a task to the list of tasks that will be instantiated as recovery
	 * tasks if this task responds with ERROR.
	 *
	 * @param recoveryTask The name of task to add to the list of recovery tasks.
	 */
	public void setRecoveryTask(String recoveryTask)
	{
		this.recoveryTasks.add(recoveryTask);
	}

	/**
	 * This activity returns the unique key of the task instance.
	 *
	 * @return The unique key of the task instance.
	 */
	public String getKey()
	{
		return this.key;
	}

	/**
	 * This activity sets the unique key of the task instance.
	 *
     * @param key The unique key of the task instance.
	 *
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * This activity returns the unique key of the task adapter for this task instance.
	 *
	 * @return The unique key of the task adapter for this task instance.
	 */
	public String getTaskAdapterKey()
	{
		return this.taskAdapterKey;
	}

	/**
	 * This activity sets the unique key of the task adapter for this task instance.
	 *
     * @param taskAdapterKey The unique key of the task adapter for this task instance.
	 *
	 */
	public void setTaskAdapterKey(String taskAdapterKey)
	{
		this.taskAdapterKey = taskAdapterKey;
	}
    
	/**
	 * This activity returns the response from this task.
	 *
	 * @return The response from this task.
	 */
	public String getResponse()
	{
		return this.response;
	}

	/**
	 * This activity set the response from this task.
	 *
     * @param response The response from this task.
	 *
	 */
	public void setResponse(String response)
	{
		this.response = response;
	}
    
	/**
	 * This activity returns the status of this task.
	 *
	 * @return The status of this task.
	 */
	public String getStatus()
	{
		return this.status;
	}

	/**
	 * This activity set the status of this task.
	 *
     * @param status The status of this task.
	 *
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}
    
	/**
	 * This activity returns an ArrayList of tasks which must be completed before this one may complete.
	 *
	 * @return The an ArrayList of tasks which must be completed before this one may complete.
	 */
	public ArrayList getWaitedFor()
	{
		// Returns the live list. Edits made through it change this instance.
		return this.waitedFor;
	}

	/**
	 * This activity set an ArrayList of tasks which must be completed before this one may complete.
     *
     *
	 * @param waitedFor An ArrayList of tasks which must be completed before this one may complete.
	 *
	 */
	public void setWaitedFor(ArrayList waitedFor)
	{
		this.waitedFor = waitedFor;
	}

    // returns the HashMap of TaskAssignments
    public HashMap getTaskAssignments() {
        return taskAssignments;
    }

    /**
     * Keeps the caller's list itself, which setRecoveryTasks(String[]) later clears and refills.
     * Passing null makes getRecoveryTasks and setRecoveryTask throw.
     */
    public void setRecoveryTasks(ArrayList recoveryTasks) {
        this.recoveryTasks = recoveryTasks;
    }

    /**
     * Keeps the caller's list itself, which setUndoTasks(String[]) later clears and refills.
     * Passing null makes getUndoTasks and setUndoTask throw.
     */
    public void setUndoTasks(ArrayList undoTasks) {
        this.undoTasks = undoTasks;
    }

    /**
     * Not initialised, so this returns null until setResponseTasks has been called.
     */
    public ArrayList getResponseTasks() {
        return responseTasks;
    }

    public void setResponseTasks(ArrayList responseTasks) {
        this.responseTasks = responseTasks;
    }
}
