/*
 * Mutable bean that carries one workflow definition to WorkflowRepository.updateHumanTaskURI. Its
 * setters do no validation, so each String field stays null until set and enabled starts false.
 */
package oracle.iam.platform.workflowservice.vo;

import java.io.Serializable;

/**
 * A workflow (composite) known to the program: its category, provider, service and the names of
 * its human tasks.
 */
public class WorkflowDefinition implements Serializable {

    /**
     * Fixed so that the serialized form stays readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String category;
    private String providerType;
    private String serviceName;
    /**
     * The task names are kept as one String, not a list; nothing in this class splits them.
     */
    private String listOfTasks;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getListOfTasks() {
        return listOfTasks;
    }

    public void setListOfTasks(String listOfTasks) {
        this.listOfTasks = listOfTasks;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
