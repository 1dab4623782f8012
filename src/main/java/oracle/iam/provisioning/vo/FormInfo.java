/*
 * Describes one parent or child process form and owns the ordered list of its FormField objects.
 * Fields are added one by one with addFormField, or the whole list is swapped with setFormFields.
 * getFormField then scans that list for a column name.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A process form (parent or child) of an application instance, with its fields.
 */
public class FormInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long formKey;
    private String name;
    private String description;
    private String latestVersion;
    private String activeVersion;
    private boolean child;
    /**
     * Starts empty, so addFormField works on a new object. The list keeps insertion order, which
     * is the order getFormField searches.
     */
    private List<FormField> formFields = new ArrayList<FormField>();

    /**
     * Leaves every value at its default: formKey 0, child false, the strings null and the field
     * list empty.
     */
    public FormInfo() {
    }

    /**
     * Neither formKey nor child is among the parameters, so they stay 0 and false until set.
     */
    public FormInfo(String name, String description, String latestVersion, String activeVersion) {
        this.name = name;
        this.description = description;
        this.latestVersion = latestVersion;
        this.activeVersion = activeVersion;
    }

    /**
     * Appends to whatever list is current, including one passed to setFormFields. Adding the same
     * field twice stores it twice.
     */
    public void addFormField(FormField formField) {
        formFields.add(formField);
    }

    /**
     * Returns the field with the given column name, or null when the form has none.
     */
    public FormField getFormField(String fieldName) {
        // Linear, case-sensitive scan in list order, so with duplicate names the earliest field
        // wins. For example, fields "A", "B", "A" searched for "A" return the first. A null
        // fieldName never matches, because equals(null) is false.
        for (FormField formField : formFields) {
            if (formField.getName() != null && formField.getName().equals(fieldName)) {
                return formField;
            }
        }
        return null;
    }

    public long getFormKey() {
        return formKey;
    }

    public void setFormKey(long formKey) {
        this.formKey = formKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getActiveVersion() {
        return activeVersion;
    }

    public void setActiveVersion(String activeVersion) {
        this.activeVersion = activeVersion;
    }

    public boolean isChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

}
