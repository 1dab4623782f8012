/*
 * Holds one element of an access policy: an application instance and optional object it grants or
 * denies, the action to take when it stops applying, and a DefaultData of form values. Persisted
 * fields live in the inherited attribute store under the keys of ATTRIBUTE; the DefaultData and
 * the delete flag are plain fields. Typed accessors convert between Java values and stored forms
 * (Long ids, a "1"/"0" deny flag, action ID text, UTF-8 bytes for the row version), and every
 * write goes through the overridden setAttribute.
 */
package oracle.iam.accesspolicy.vo;

import oracle.iam.platform.entitymgr.vo.AbstractFixedEntity;

public class AccessPolicyElement extends AbstractFixedEntity {

    public static final String ENTITY_TYPE = "AccessPolicyElement";

    public enum ATTRIBUTE {
        POLICY_ID ("policyID"),
        APP_INSTANCE_ID ("appInstanceID"),
        OBJECT_ID ("objectID"),
        DENY ("deny"),
        ACTION_IF_NOT_APPLICABLE ("actionIfNotApplicable"),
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

    /**
     * Each action is stored by its ID text ("2" or "1"), not by its constant name.
     */
    public enum ACTION_IF_NOT_APPLICABLE {
        DISABLE ("2"),
        REVOKE ("1");

        private String id;
        private ACTION_IF_NOT_APPLICABLE (String id) {
            this.id = id;
        }

        public String getID() {
            return this.id;
        }

        /**
         * Looks up by ID text ignoring case, so "1" gives REVOKE while "REVOKE" or null gives
         * null.
         */
        public static ACTION_IF_NOT_APPLICABLE getAction(String displayName) {
            if (displayName != null) {
                for (ACTION_IF_NOT_APPLICABLE action : ACTION_IF_NOT_APPLICABLE.values()) {
                    if (displayName.equalsIgnoreCase(action.getID())) {
                        return action;
                    }
                }
            }
            return null;
        }
    }

    private DefaultData data;
    private boolean isDelete = false;

    public AccessPolicyElement(String id, boolean isChildEntity) {
        super(id, isChildEntity);
        this.setAttribute("id", id);
        this.data = new DefaultData();
    }

    /**
     * Both value constructors create a child entity with no entity id and a fresh, empty
     * DefaultData.
     */
    public AccessPolicyElement(long appInstanceID, long objID, boolean isDenial, ACTION_IF_NOT_APPLICABLE action) {
        super(null, true);
        this.setApplicationInstanceID(appInstanceID);
        this.setResourceObjectID(objID);
        this.setDenial(isDenial);
        this.setActionIfNotApplicable(action);
        this.data = new DefaultData();
    }

    /**
     * Leaves the object id unset, so getResourceObjectID returns -1 for elements built this way.
     */
    public AccessPolicyElement(long appInstanceID, boolean isDenial, ACTION_IF_NOT_APPLICABLE action) {
        super(null, true);
        this.setApplicationInstanceID(appInstanceID);
        this.setDenial(isDenial);
        this.setActionIfNotApplicable(action);
        this.data = new DefaultData();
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
            // A policy id given as text is parsed into a Long, for example "17" becomes 17L;
            // non-numeric text makes Long.valueOf throw NumberFormatException. Non-text values
            // pass through unchanged.
            super.setAttribute(attrName, Long.valueOf((String)attrVal));
        }
        else if (!attrName.equals("id")) {
            super.setAttribute(attrName, attrVal);
        }
    }

    public long getApplicationInstanceID() {
        // Unboxes the stored Long; both value constructors set it, so it is present for elements
        // built with them.
        return (Long)getAttribute(ATTRIBUTE.APP_INSTANCE_ID.getID());
    }

    public void setApplicationInstanceID(long appInstanceID) {
        this.setAttribute(ATTRIBUTE.APP_INSTANCE_ID.getID(), appInstanceID);
    }

    public long getResourceObjectID() {
        Long objID = (Long)getAttribute(ATTRIBUTE.OBJECT_ID.getID());
        if (objID == null) {
            // -1 stands for an unset object id.
            objID = -1l;
        }
        return objID;
    }

    public void setResourceObjectID(long objID) {
        this.setAttribute(ATTRIBUTE.OBJECT_ID.getID(), objID);
    }

    public boolean isDenial() {
        boolean isDenial = false;
        String denialString = (String)getAttribute(ATTRIBUTE.DENY.getID());
        // Trimmed text equal to "1" counts as a denial; "0" or an unset value does not.
        if (denialString != null && denialString.trim().equals("1")) {
            isDenial = true;
        }
        return isDenial;
    }

    public void setDenial(boolean isDenial) {
        if (isDenial) {
            this.setAttribute(ATTRIBUTE.DENY.getID(), "1");
        }
        else {
            this.setAttribute(ATTRIBUTE.DENY.getID(), "0");
        }
    }

    public ACTION_IF_NOT_APPLICABLE getActionIfNotApplicable() {
        return ACTION_IF_NOT_APPLICABLE.getAction(
                (String)getAttribute(ATTRIBUTE.ACTION_IF_NOT_APPLICABLE.getID()));
    }

    public void setActionIfNotApplicable(ACTION_IF_NOT_APPLICABLE action) {
        if (action == null) {
            this.setAttribute(ATTRIBUTE.ACTION_IF_NOT_APPLICABLE.getID(), null);
        }
        else {
            this.setAttribute(ATTRIBUTE.ACTION_IF_NOT_APPLICABLE.getID(), action.getID());
        }
    }

    public DefaultData getDefaultData() {
        return this.data;
    }

    public void setDefaultData(DefaultData defaultData) {
        this.data = defaultData;
    }

    public boolean isDelete() {
        return this.isDelete;
    }

    public void markForDelete() {
        // Deletion is only recorded for an element that already has an entity id; an element
        // without one makes this throw.
        if (this.getEntityId() != null) {
            this.isDelete = true;
        }
        else {
            throw new RuntimeException("Cannot mark for delete without an ID");
        }
    }

    public byte[] getRowVer() {
        // Expects the byte array written by setRowVer, since this class keeps the row version as
        // bytes rather than text.
        return (byte[])getAttribute(ATTRIBUTE.ROW_VER.getID());
    }

    public void setRowVer(String rowVersion) {
        try {
            // The text is encoded as UTF-8 bytes and null stays null; the catch covers the checked
            // encoding exception, leaving the previous value in place.
            this.setAttribute(ATTRIBUTE.ROW_VER.getID(), rowVersion == null ? null : rowVersion.getBytes("UTF-8"));
        }
        catch (Exception e) {
        }
    }
}
