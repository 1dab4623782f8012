package com.selmedor.xl.vo.workflow;

import java.io.Serializable;
import java.util.HashSet;

/**
 * This class is a value object for a response definition.
 */
public class ResponseDefinition implements Serializable {
    
    private String response;
    private String responseDescription;
    private String key;
    private String status;
    private String statusKey;
    /**
     * Being a set, adding the same task name twice keeps a single entry. getGeneratedTasks returns
     * them in no guaranteed order.
     */
    private HashSet generatedTasks = new HashSet();
    private ResponseProperties responseProperties;

    /**
     * @return Returns the generatedTasks.
     */
    public String[] getGeneratedTasks() {
        // Returns a new array, so changing it does not affect the set. A null element stored in
        // the set comes back as null in the array.
        return (String[]) generatedTasks.toArray(new String[0]);
    }

    /**
     * @param generatedTasks The generatedTasks to set.
     */
    public void setGeneratedTasks(HashSet generatedTasks) {
        this.generatedTasks = generatedTasks;
    }
    
     /**
      * Adds one task. It does not replace the set, despite the set prefix in the name.
      */
     public void setGeneratedTask(String generatedTask) {
        this.generatedTasks.add(generatedTask);
    }
     
    public void removeGeneratedTask(String generatedTask) {
        // Removing a task that is absent does nothing and throws nothing.
        this.generatedTasks.remove(generatedTask);
    }

    /**
     * @return Returns the response.
     */
    public String getResponse() {
        return response;
    }

    /**
     * @param response The response to set.
     */
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * @return Returns the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return Returns the responseDescription.
     */
    public String getResponseDescription() {
        return responseDescription;
    }

    /**
     * @param responseDescription The responseDescription to set.
     */
    public void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    /**
     * @return Returns the statusKey.
     */
    public String getStatusKey() {
        return statusKey;
    }

    /**
     * @param statusKey The statusKey to set.
     */
    public void setStatusKey(String statusKey) {
        this.statusKey = statusKey;
    }

    /**
     * @return Returns the responseProperties.
     */
    public ResponseProperties getResponseProperties() {
        return responseProperties;
    }

    /**
     * @param responseProperties The responseProperties to set.
     */
    public void setResponseProperties(ResponseProperties responseProperties) {
        this.responseProperties = responseProperties;
    }
}
