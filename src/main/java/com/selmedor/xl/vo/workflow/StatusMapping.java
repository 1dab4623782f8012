package com.selmedor.xl.vo.workflow;

import java.io.Serializable;

/**
 * Pairs a task status with an object status. Each side's key and display name are separate fields
 * with no link between them, so setting one never updates the other.
 */
public class StatusMapping implements Serializable {
    
    /**
     * All fields start null. Nothing here requires both sides to be set before use.
     */
    private String taskStatusKey;
    private String taskStatus;
    /**
     * The category belongs only to the task side. The object side has no matching field.
     */
    private String taskStatusCategory;
    
    private String objectStatusKey;
    private String objectStatus;

    /**
     * @return Returns the objectStatus.
     */
    public String getObjectStatus() {
        return objectStatus;
    }

    /**
     * @param objectStatus The objectStatus to set.
     */
    public void setObjectStatus(String objectStatus) {
        this.objectStatus = objectStatus;
    }

    /**
     * @return Returns the objectStatusKey.
     */
    public String getObjectStatusKey() {
        return objectStatusKey;
    }

    /**
     * @param objectStatusKey The objectStatusKey to set.
     */
    public void setObjectStatusKey(String objectStatusKey) {
        this.objectStatusKey = objectStatusKey;
    }

    /**
     * @return Returns the taskStatus.
     */
    public String getTaskStatus() {
        return taskStatus;
    }

    /**
     * @param taskStatus The taskStatus to set.
     */
    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * @return Returns the taskStatusKey.
     */
    public String getTaskStatusKey() {
        return taskStatusKey;
    }

    /**
     * @param taskStatusKey The taskStatusKey to set.
     */
    public void setTaskStatusKey(String taskStatusKey) {
        this.taskStatusKey = taskStatusKey;
    }

    /**
     * @return Returns the taskStatusCategory.
     */
    public String getTaskStatusCategory() {
        return taskStatusCategory;
    }

    /**
     * @param taskStatusCategory The taskStatusCategory to set.
     */
    public void setTaskStatusCategory(String taskStatusCategory) {
        this.taskStatusCategory = taskStatusCategory;
    }

}
