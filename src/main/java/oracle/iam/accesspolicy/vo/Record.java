/*
 * Holds one parent-form default value of a policy element as an attribute name and value with an
 * optional form id. Its fields live in the inherited attribute store keyed by ATTRIBUTE, and the
 * overridden setAttribute stores creator and updater ids as text, parses a textual policy id into
 * a Long and ignores the key "id". The delete flag is a plain field that can only be set on a
 * record that has an entity id.
 */
package oracle.iam.accesspolicy.vo;

import oracle.iam.platform.entitymgr.vo.AbstractFixedEntity;

public class Record extends AbstractFixedEntity {

    public static final String ENTITY_TYPE = "AccessPolicyDefaultRecord";

    public enum ATTRIBUTE {
        POLICY_ELEMENT_ID ("policyElementID"),
        POLICY_ID ("policyID"),
        OBJECT_ID ("objectID"),
        FORM_ID ("formID"),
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

    private boolean isDelete = false;

    public Record(String id, boolean isChildEntity) {
        super(id, isChildEntity);
        this.setAttribute("id", id);
    }

    /**
     * Both value constructors create a child entity with no entity id.
     */
    public Record(long formID, String name, String value) {
        super(null, true);
        this.setFormID(formID);
        this.setAttributeName(name);
        this.setAttributeValue(value);
    }

    /**
     * Leaves the form id unset, which getFormID reports as -1.
     */
    public Record(String name, String value) {
        super(null, true);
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
            // Text such as "5" is stored as 5L; non-numeric text makes Long.valueOf throw
            // NumberFormatException.
            super.setAttribute(attrName, Long.valueOf((String)attrVal));
        }
        else if (!attrName.equals("id")) {
            super.setAttribute(attrName, attrVal);
        }
    }

    public long getFormID() {
        Long formID = (Long)getAttribute(ATTRIBUTE.FORM_ID.getID());
        if (formID == null) {
            formID = -1l;
        }
        return formID;
    }

    public void setFormID(long formID) {
        this.setAttribute(ATTRIBUTE.FORM_ID.getID(), formID);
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
        // Only a record with an entity id can be marked; one without an id makes this throw.
        if (this.getEntityId() != null) {
            this.isDelete = true;
        }
        else {
            throw new RuntimeException("Cannot mark for delete without an ID");
        }
    }

    public byte[] getRowVer() {
        // setRowVer stores a String, so such values are returned here as their bytes.
        Object rowVer = getAttribute(ATTRIBUTE.ROW_VER.getID());
        if (rowVer instanceof String) {
            // String.getBytes uses the platform default charset, so the bytes depend on the JVM's
            // default encoding.
            return ((String)rowVer).getBytes();
        }
        return (byte[])rowVer;
    }

    public void setRowVer(String rowVersion) {
        try {
            this.setAttribute(ATTRIBUTE.ROW_VER.getID(), rowVersion);
        }
        catch (Exception e) {
        }
    }
}
