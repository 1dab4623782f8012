/*
 * Holds an account's parent form record as a column-to-value map, plus child form records grouped
 * by child form name in a map of lists. The constructor sets the form key, the parent record's
 * primary key and the data map. Child records are added afterwards, one at a time, through
 * addSingleChildData.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The form data of an account: the parent form record and the child form records by child form name.
 */
public class AccountData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formKey;
    private String udTablePrimaryKey;
    private Map<String, Object> data;
    /**
     * Starts as an empty HashMap so addSingleChildData works on a new object; if setChildData
     * replaces it with null, that method fails with a NullPointerException.
     */
    private Map<String, ArrayList<ChildTableRecord>> childData = new HashMap<String, ArrayList<ChildTableRecord>>();

    public AccountData(String formKey, String udTablePrimaryKey, Map<String, Object> data) {
        this.formKey = formKey;
        this.udTablePrimaryKey = udTablePrimaryKey;
        this.data = data;
    }

    /**
     * Appends one record to the records of the named child form.
     */
    public void addSingleChildData(String childFormName, ChildTableRecord record) {
        // Creates the list the first time a name is used, so adding two records under one name
        // gives one list of two; the record is not checked for null or duplicates.
        ArrayList<ChildTableRecord> records = childData.get(childFormName);
        if (records == null) {
            records = new ArrayList<ChildTableRecord>();
            childData.put(childFormName, records);
        }
        records.add(record);
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getUdTablePrimaryKey() {
        return udTablePrimaryKey;
    }

    public void setUdTablePrimaryKey(String udTablePrimaryKey) {
        this.udTablePrimaryKey = udTablePrimaryKey;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, ArrayList<ChildTableRecord>> getChildData() {
        return childData;
    }

    public void setChildData(Map<String, ArrayList<ChildTableRecord>> childData) {
        this.childData = childData;
    }

}
