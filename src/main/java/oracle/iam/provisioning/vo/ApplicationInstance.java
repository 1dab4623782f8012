/*
 * Describes one application instance as a serializable value object. It holds the instance's own
 * key and names, the object and IT resource it binds by key and name, a data set name, an optional
 * parent instance name, a TYPE, and form metadata for the account form and its child forms. The
 * three constructors each fill a different subset of fields, and setters complete the rest.
 * Nothing here validates or derives any field.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An application instance: a resource object bound to an IT resource, with its account form and child forms.
 */
public class ApplicationInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so a key that was never set reads as 0, not null.
     */
    private long applicationInstanceKey;
    private String applicationInstanceName;
    private String displayName;
    private String description;
    private long objectKey;
    /**
     * No constructor sets this, unlike objectKey, so it stays null until setObjectName is called,
     * even when objectKey is known.
     */
    private String objectName;
    private long itResourceKey;
    /**
     * The seven-argument constructor also leaves this null, because it takes only itResourceKey.
     */
    private String itResourceName;
    private String dataSetName;
    private String parentApplicationInstanceName;
    /**
     * No constructor sets the type, so it is null until setType is called.
     */
    private TYPE type;
    private FormInfo accountForm;
    /**
     * Starts empty, whereas accountForm starts null; the getter returns this list itself, not a
     * copy.
     */
    private List<FormInfo> childForms = new ArrayList<FormInfo>();

    /**
     * How the accounts of the instance are provisioned.
     */
    public static enum TYPE {
        DOBBased, Disconnected
    }

    public ApplicationInstance() {
    }

    /**
     * Sets only the key; every name stays null and every other key stays 0.
     */
    public ApplicationInstance(long applicationInstanceKey) {
        this.applicationInstanceKey = applicationInstanceKey;
    }

    /**
     * Leaves applicationInstanceKey at 0, so an instance built this way has no key until
     * setApplicationInstanceKey is called.
     */
    public ApplicationInstance(String applicationInstanceName, String displayName, String description, long objectKey,
            long itResourceKey, String dataSetName, String parentApplicationInstanceName) {
        this.applicationInstanceName = applicationInstanceName;
        this.displayName = displayName;
        this.description = description;
        this.objectKey = objectKey;
        this.itResourceKey = itResourceKey;
        this.dataSetName = dataSetName;
        this.parentApplicationInstanceName = parentApplicationInstanceName;
    }

    public long getApplicationInstanceKey() {
        return applicationInstanceKey;
    }

    public void setApplicationInstanceKey(long applicationInstanceKey) {
        this.applicationInstanceKey = applicationInstanceKey;
    }

    public String getApplicationInstanceName() {
        return applicationInstanceName;
    }

    public void setApplicationInstanceName(String applicationInstanceName) {
        this.applicationInstanceName = applicationInstanceName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(long objectKey) {
        this.objectKey = objectKey;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public long getItResourceKey() {
        return itResourceKey;
    }

    public void setItResourceKey(long itResourceKey) {
        this.itResourceKey = itResourceKey;
    }

    public String getItResourceName() {
        return itResourceName;
    }

    public void setItResourceName(String itResourceName) {
        this.itResourceName = itResourceName;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getParentApplicationInstanceName() {
        return parentApplicationInstanceName;
    }

    public void setParentApplicationInstanceName(String parentApplicationInstanceName) {
        this.parentApplicationInstanceName = parentApplicationInstanceName;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public FormInfo getAccountForm() {
        return accountForm;
    }

    public void setAccountForm(FormInfo accountForm) {
        this.accountForm = accountForm;
    }

    public List<FormInfo> getChildForms() {
        return childForms;
    }

    public void setChildForms(List<FormInfo> childForms) {
        this.childForms = childForms;
    }

}
