package com.selmedor.xl.vo.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable description of a workflow and its tasks. Tasks are held twice: by name in tasks,
 * and in call order in taskList.
 */
public class WorkflowDefinition implements Serializable
{
    /** Name of the workflow definition. */
    private String name;
    
    /** New name of the workflow definition. */
	private String modifiedName;
	
    /** Description of the workflow definition. */
    private String description;
    
    /** Key of the workflow definition. */
    private String key;

    /** Resource which is described by this workflow. */
    private String resource;

    /** Key of the resource which is described by this workflow. */
    private String resourceKey;
	
	/** Key of the resource form which is described by this workflow. */
	private String resourceFormKey;

    /** Table in which the process instance for this workflow is described. */
    private String table;

    /** Key of the table in which the process instance for this workflow is described. */
    private String tableKey;
    
    /** Workflow type. */
    private String type;
    
    /** Indicates whether or not the default data should be saved. */
    private boolean autoSave;

    /** Indicates whether or not prepopulate adapters should be run. */
    private boolean autoPrePopulate;

    /** Indicates whether or not the workflow is a default workflow or not**/
    private boolean defaultWorkflow;
    
    /** Map of tasks in the workflow definition. */
    private HashMap tasks = new HashMap();

    /** Tos Key **/
    private String tosKey;
    
    /** Names Of Tasks in Workflow **/
    private List taskNames;
    
    /** Names of the tasks in the order they were set in the workflow definition. */
    private ArrayList taskList = new ArrayList();
    
    /** Map of the tasks deleted from the workflow. */
    private HashMap deletedTasks;
    
    /**
     * Only taskNames is created here. tasks and taskList are created at declaration, while
     * deletedTasks stays null until set.
     */
    public WorkflowDefinition()
    {
    	taskNames = new ArrayList();
    }

    /**
     * This is for getting the name.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * This is for setting the name.
     * @param name The name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

	/**
     * This activity is for getting the Resource.
     */
    public String getResource()
    {
        return this.resource;
    }

    /**
     * This is for setting the Resource.
     * @param resource The resource which this workflow describes
     */
    public void setResource(String resource)
    {
        this.resource = resource;
    }

    /**
     * This is for getting the Table.
     */
    public String getTable()
    {
        return this.table;
    }

    /**
     * This is for setting the Table.
     * @param table The table in which this workflow describes
     */
    public void setTable(String table)
    {
        this.table = table;
    }

    /**
     * Return the entire list of tasks for this workflow.
     *
	 * @return The map of tasks for this workflow.
	 */
	public HashMap getTasks()
	{
	    return tasks;
	}

	/**
	 * Return the task of the requested name within this workflow or null if the task does not exist.
     *
	 * @param name The name of the task to be returned.
     *
	 * @return The task of the requested name or null if the task does not exist.
	 */
	public TaskDefinition getTask(String name)
	{
	    // Returns null both when the name is absent and when it is mapped to null. A value that is
	    // not a TaskDefinition, placed through setTasks, throws ClassCastException.
	    return this.tasks.containsKey(name)?(TaskDefinition)this.tasks.get(name):null;
	}

	/**
	 * Set the entire list of tasks for this workflow.
     *
     * @param tasks The map of tasks for the workflow.
	 */
	public void setTasks(HashMap tasks)
	{
	    // Replaces only the map. taskList and taskNames are left as they were, so they can
	    // disagree with it afterwards.
	    this.tasks = tasks;
	}

	/**
	 * Set the specified task within the workflow.
     *
     * @param task The task definition to be set in the workflow.
	 */
	public void setTask(TaskDefinition task)
	{
        // Both collections are updated on every call. The map replaces a task with the same name,
        // but taskList appends again, so re-setting a name leaves it in taskList twice. A null
        // task throws. taskNames is not updated here.
        String taskName = task.getName();
	    this.tasks.put(taskName, task);
        this.taskList.add(taskName);
	}

	/**
	 * Get the key of the workflow
     *
	 * @return The key of workflow.
	 */
	public String getKey()
	{
	    return key;
	}

	/**
	 * Set the key of the workflow
     *
	 * @param key The key of workflow.
	 */
	public void setKey(String key)
	{
	    this.key = key;
	}

	/**
	 * Get the key of the resource which this workflow describes
     *
	 * @return The key of the resource which this workflow describes
	 */
	public String getResourceKey()
	{
	    return resourceKey;
	}

	/**
	 * Set the key of the resource which this workflow describes
     *
	 * @param resourceKey The key of the resource which this workflow describes
	 */
	public void setResourceKey(String resourceKey)
	{
	    this.resourceKey = resourceKey;
	}

	/**
	 * Get the key of the table in which the process instance is described
     *
	 * @return The key of the table in which the process instance is described
	 */
	public String getTableKey()
	{
	    return tableKey;
	}

	/**
	 * Set the key of the table in which the process instance is described
     *
	 * @param tableKey The key of the table in which the process instance is described
	 */
	public void setTableKey(String tableKey)
	{
	    this.tableKey = tableKey;
	}

	/**
	 * Return the description of the workflow definition
     *
	 * @return The description of the workflow definition
	 */
	public String getDescription()
	{
	    return this.description;
	}

	/**
	 * Set the description of the workflow definition
     *
	 * @param description The description of the workflow definition
	 */
	public void setDescription(String description)
	{
	    this.description = description;
	}

	/**
	 * Return the autoPrePopulate setting of the workflow definition
     *
	 * @return The autoPrePopulate setting of the workflow definition
	 */
	public boolean isAutoPrePopulate()
	{
	    return this.autoPrePopulate;
	}

	/**
	 * Set the autoPrePopulate setting of the workflow definition
     *
	 * @param autoPrePopulate The autoPrePopulate setting of the workflow definition
	 */
	public void setAutoPrePopulate(boolean autoPrePopulate)
	{
	    this.autoPrePopulate = autoPrePopulate;
	}

	/**
	 * Return the autoSave setting of the workflow definition
     *
	 * @return The autoSave setting of the workflow definition
	 */
	public boolean isAutoSave()
	{
	    return this.autoSave;
	}

	/**
	 * Set the autoSave setting of the workflow definition
     *
	 * @param autoSave The autoSave setting of the workflow definition
	 */
	public void setAutoSave(boolean autoSave)
	{
	    this.autoSave = autoSave;
	}

	/**
	 * Return the type of the workflow definition
     *
	 * @return The type of the workflow definition
	 */
	public String getType()
	{
	    return this.type;
	}

	/**
	 * Set the type of the workflow definition
     *
	 * @param type The type of the workflow definition
	 */
	public void setType(String type)
	{
	    this.type = type;
	}

	/**
	 * Return whether the workflow is the default or not
     *
	 * @return The true if workflow is the default and false otherwise
	 */
	public boolean isDefaultWorkflow() 
	{
		return defaultWorkflow;
	}

	/**
	 * Set whether the workflow is the default or not
     *
	 * @param defaultWorkflow true if workflow is the default and false otherwise
	 */
	public void setDefaultWorkflow(boolean defaultWorkflow) 
	{
		this.defaultWorkflow = defaultWorkflow;
	}
	
	/**
	 * Return the TOS key 
     *
	 * @return The TOS key
	 */
	public String getTosKey() 
	{
		return tosKey;
	}

	/**
	 * Set the TOS key 
     *
	 * @param tosKey The TOS key
	 */
	public void setTosKey(String tosKey) 
	{
		this.tosKey = tosKey;
	}
	
	/**
	 * Return the names of tasks present in the workflow
     *
	 * @return the names of tasks present in the workflow
	 */
	public List getTaskNames() 
	{
		// Separate from taskList. It is filled only through setTaskNames or by callers editing the
		// returned list.
		return taskNames;
	}
	
	/**
	 * Set the names of tasks present in the workflow
     *
	 * @param taskNames the names of tasks present in the workflow
	 */
	public void setTaskNames(List taskNames) 
	{
		this.taskNames = taskNames;
	}
	
	/**
	 * Get the new name of the workflow
     *
	 * @return the new name of the workflow
	 */
	public String getModifiedName() 
	{
		return modifiedName;
	}
	
	/**
	 * Set the new name of the workflow
     *
	 * @param modifiedName the new workflow name
	 */
	public void setModifiedName(String modifiedName)
	{
		// Holds the new name separately. The name field is not changed by this call.
		this.modifiedName = modifiedName;
	}

    
    /**
     * Returns the live list of names in setTask call order, possibly with repeats.
     */
    public ArrayList getTaskList()
    {
        return taskList;
    }

    public void setTaskList(ArrayList taskList)
    {
        this.taskList = taskList;
    }

    /**
	 * This activity is for getting the Resource form key for the workflow
     * @return returns the resource form key for the workflow
     */
    public String getResourceFormKey() {
        return resourceFormKey;
    }

    /**
     * This is for setting the resource form key for the workflow
     */
    public void setResourceFormKey(String resourceFormKey) {
        this.resourceFormKey = resourceFormKey;
    }
    
    /**
     * Null until setDeletedTasks is called.
     */
    public HashMap getDeletedTasks() {
		return deletedTasks;
	}

	public void setDeletedTasks(HashMap deletedTasks) {
		this.deletedTasks = deletedTasks;
	}
}
