/*
 * Holds one field value of a child-form row in a policy's defaults: the form, the row number
 * within that form, and an attribute name and value. Stored fields go through the inherited
 * attribute store keyed by ATTRIBUTE, with creator and updater ids saved as text, a textual policy
 * id parsed to a Long and the key "id" ignored. The form name and delete flag are plain fields
 * kept only on this object. ChildRecord groups these by row number.
 */
package oracle.iam.accesspolicy.vo;

import oracle.iam.platform.entitymgr.vo.AbstractFixedEntity;

public class ChildAttribute extends AbstractFixedEntity {

    public static final String ENTITY_TYPE = "AccessPolicyDefaultChildRecord";

    public enum ATTRIBUTE {
        POLICY_ELEMENT_ID ("policyElementID"),
        POLICY_ID ("policyID"),
        OBJECT_ID ("objectID"),
        FORM_ID ("formID"),
        PARENT_FORM_ID ("parentFormID"),
        RECORD_NUMBER ("recordNumber"),
        ATTR_NAME ("attributeName"),
        ATTR_VALUE ("attributeValue"),
        CREATE_DATE ("create"),
        CREATE_BY ("createById"),
        UPDATE_DATE ("update"),
        UPDATE_BY ("updateById"),
        ROW_VER ("rowVer");
        private String id;
        private ATTRIBUTE (String id) {
            this.id = id;
        }

        public String getID() {
            return this.id;
        }
    }

    private String formName = null;
    private boolean isDelete = false;

    public ChildAttribute(String id, boolean isChildEntity) {
        super(id, isChildEntity);
        this.setAttribute("id", id);
    }

    /**
     * Creates a child entity with no entity id; the form id is left unset, so getFormID returns -1
     * until setFormID is called.
     */
    public ChildAttribute(String formName, long recordNumber, String name, String value) {
        super(null, true);
        this.setFormName(formName);
        this.setRecordNumber(recordNumber);
        this.setAttributeName(name);
        this.setAttributeValue(value);
    }

    @Override
    public String getEntityType() {
        return ENTITY_TYPE;
    }

    @Override
    public void setAttribute(String attrName, Object attrVal) {
        if (attrName.equals(ATTRIBUTE.CREATE_BY.getID()) || attrName.equals(ATTRIBUTE.UPDATE_BY.getID())) {
            // creator and updater ids are always stored as strings
            super.setAttribute(attrName, String.valueOf(attrVal));
        }
        else if (attrName.equals(ATTRIBUTE.POLICY_ID.getID()) && attrVal instanceof String) {
            // Text such as "9" is stored as 9L; non-numeric text makes Long.valueOf throw
            // NumberFormatException.
            super.setAttribute(attrName, Long.valueOf((String)attrVal));
        }
        else if (!attrName.equals("id")) {
            super.setAttribute(attrName, attrVal);
        }
    }

    public String getFormName() {
        return this.formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public long getFormID() {
        // -1 marks an unset form id; ChildRecord copies a form id onto new attributes only when it
        // is above 0.
        Long formID = (Long)getAttribute(ATTRIBUTE.FORM_ID.getID());
        if (formID == null) {
            formID = -1l;
        }
        return formID;
    }

    public void setFormID(long formID) {
        this.setAttribute(ATTRIBUTE.FORM_ID.getID(), formID);
    }

    public long getRecordNumber() {
        // Unboxes the stored Long, so the record number must be set; the four-argument constructor
        // always sets it.
        return (Long)getAttribute(ATTRIBUTE.RECORD_NUMBER.getID());
    }

    public void setRecordNumber(long recordNumber) {
        this.setAttribute(ATTRIBUTE.RECORD_NUMBER.getID(), recordNumber);
    }

    public String getAttributeName() {
        return (String)getAttribute(ATTRIBUTE.ATTR_NAME.getID());
    }

    public void setAttributeName(String name) {
        this.setAttribute(ATTRIBUTE.ATTR_NAME.getID(), name);
    }

    public String getAttributeValue() {
        return (String)getAttribute(ATTRIBUTE.ATTR_VALUE.getID());
    }

    public void setAttributeValue(String value) {
        this.setAttribute(ATTRIBUTE.ATTR_VALUE.getID(), value);
    }

    public boolean isDelete() {
        return this.isDelete;
    }

    public void markForDelete() {
        // Only an attribute that already has an entity id can be marked; one without an id makes
        // this throw.
        if (this.getEntityId() != null) {
            this.isDelete = true;
        }
        else {
            throw new RuntimeException("Cannot mark for delete without an ID");
        }
    }

    public byte[] getRowVer() {
        Object storedRowVersion = getAttribute(ATTRIBUTE.ROW_VER.getID());
        // setRowVer stores text, which String.getBytes turns into bytes in the platform default
        // charset; a stored byte array is returned as is.
        if (storedRowVersion instanceof String) {
            return ((String)storedRowVersion).getBytes();
        }
        return (byte[])storedRowVersion;
    }

    public void setRowVer(String rowVersion) {
        try {
            this.setAttribute(ATTRIBUTE.ROW_VER.getID(), rowVersion);
        }
        catch (Exception e) {
        }
    }
}
