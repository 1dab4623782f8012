package com.selmedor.xl.vo.workflow;

import java.io.Serializable;

/**
 * A workflow process to be created: its name, its type ("Provisioning" or "Approval"), the
 * resource object it belongs to, its process form, and whether it is the object's default
 * process, saves its form by itself and pre-populates it.
 */
public class ProcessDefinition implements Serializable {

    /**
     * Fixed so that instances serialized before stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nothing here checks the values: any field may be null or empty until set, and the flags
     * start false.
     */
    private String name;
    private String type;
    /**
     * Keys held as strings; nothing here ties formKey to a form of the object named by objectKey.
     */
    private String objectKey;
    private String formKey;
    private boolean defaultProcess;
    private boolean autoSave;
    private boolean autoPrePopulate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public boolean isDefaultProcess() {
        return defaultProcess;
    }

    public void setDefaultProcess(boolean defaultProcess) {
        this.defaultProcess = defaultProcess;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public boolean isAutoPrePopulate() {
        return autoPrePopulate;
    }

    public void setAutoPrePopulate(boolean autoPrePopulate) {
        this.autoPrePopulate = autoPrePopulate;
    }
}
