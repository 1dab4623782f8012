package com.selmedor.xl.scheduler.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A scheduled task of the earlier scheduler API: its key, its name (the job's), the class it runs
 * and its attributes (parameter values by name).
 */
public class TaskDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; insertScheduledTask assigns a key when it is missing.
     */
    private String taskKey;
    private String taskName;
    private String taskClassName;
    /**
     * Starts empty; the scheduler bean takes a null map as no parameters.
     */
    private Map attributes = new HashMap();

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskClassName() {
        return taskClassName;
    }

    public void setTaskClassName(String taskClassName) {
        this.taskClassName = taskClassName;
    }

    public Map getAttributes() {
        return attributes;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }
}
