/*
 * Groups the ChildAttribute values that make up one numbered row of a child form and tracks
 * whether the row is new. The row counts as new until an attribute carrying an entity id arrives
 * through the list constructor or addAttribute. Attributes can also come from a name-to-value map,
 * each becoming a ChildAttribute tagged with this row's form name and number.
 */
package oracle.iam.accesspolicy.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildRecord implements Serializable {
    private List<ChildAttribute> attrs;
    private String formName;
    /**
     * -1 means the form id is unknown; addAttributes copies it onto new attributes only when it is
     * above 0.
     */
    private long formID = -1;
    private long recordNumber;
    private boolean newRecord = true;
    private boolean isDelete = false;

    public ChildRecord (String formName, long recordNumber) {
        this.attrs = new ArrayList<ChildAttribute>();
        this.formName = formName;
        this.recordNumber = recordNumber;
    }

    public ChildRecord(String formName, long recordNumber, Map<String, String> attrs) {
        this(formName, recordNumber);
        this.addAttributes(attrs);
    }

    /**
     * The list must be non-empty, since the form name and id are read from its first attribute;
     * the list itself becomes this record's attribute list.
     */
    public ChildRecord(long recordNumber, List<ChildAttribute> attrs) {
        this(attrs.get(0).getFormName(), recordNumber);
        this.formID = attrs.get(0).getFormID();
        this.attrs = attrs;
        for (ChildAttribute attr : this.attrs) {
            String id = attr.getEntityId();
            if (id != null) {
                this.newRecord = false;
                break;
            }
        }
    }

    public List<ChildAttribute> getAttributes() {
        return this.attrs;
    }

    public void addAttribute(ChildAttribute attr) {
        this.attrs.add(attr);
        if (this.newRecord) {
            // checking if this attribute is an existing one
            String id = attr.getEntityId();
            if (id != null) {
                this.newRecord = false;
            }
        }
    }

    public void addAttributes(Map<String, String> attrs) {
        for (String name : attrs.keySet()) {
            String value = attrs.get(name);
            ChildAttribute ca = new ChildAttribute(formName, recordNumber, name, value);
            // With the map constructor formID is still -1 here, so attributes created that way
            // keep an unset form id.
            if (this.formID > 0) {
                ca.setFormID(this.formID);
            }
            this.attrs.add(ca);
        }
    }

    public boolean isNewRecord() {
        return this.newRecord;
    }
}
