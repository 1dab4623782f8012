/*
 * Holds one access policy as an entity whose persisted fields live in the inherited attribute
 * store under the keys of ATTRIBUTE, while the element list and owner display name are plain
 * fields beside it. Typed getters and setters convert between Java values and stored forms:
 * priority and owner id as Long, owner type as its ID text, retrofit and request flags as "1"/"0"
 * text. Every write, including those from the constructors, passes through the overridden
 * setAttribute, which stores creator and updater ids as text and drops the key "id".
 */
package oracle.iam.accesspolicy.vo;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.entitymgr.vo.AbstractFixedEntity;

public class AccessPolicy extends AbstractFixedEntity {

    public static final String ENTITY_TYPE = "AccessPolicy";

    public enum ATTRIBUTE {
        NAME ("name"),
        DESCRIPTION ("description"),
        REQUEST ("isByRequest"),
        RETROFIT ("isRetrofit"),
        PRIORITY ("priority"),
        OWNER_ID ("ownerId"),
        OWNER_TYPE ("ownerType"),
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

    public enum OwnerType {
        USER ("USER"),
        ROLE ("ROLE");

        private String id;
        private OwnerType (String id) {
            this.id = id;
        }

        public String getID() {
            return this.id;
        }

        /**
         * Matches on the ID text ignoring case, so "role" gives ROLE; null or any other text gives
         * null.
         */
        public static OwnerType getOwnerType(String displayName) {
            if (displayName != null) {
                for (OwnerType t : OwnerType.values()) {
                    if (displayName.equalsIgnoreCase(t.getID())) {
                        return t;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Only the full constructor and setPolicyElements assign this, so after the (id,
     * isChildEntity) constructor it stays null until setPolicyElements is called.
     */
    private List<AccessPolicyElement> elements;
    private String ownerDisplayName = null;

    public AccessPolicy(String id, boolean isChildEntity) {
        super(id, isChildEntity);
    }

    /**
     * Creates a policy with no entity id that is not a child entity; isByRequest is always written
     * as "0" here.
     */
    public AccessPolicy(String name, String description, boolean retrofit, long priority, OwnerType ownerType, String ownerId) {
        super(null, false);
        this.elements = new ArrayList<AccessPolicyElement>();
        this.setName(name);
        this.setDescription(description);
        this.setAttribute(ATTRIBUTE.REQUEST.getID(), "0");
        this.setRetrofit(retrofit);
        this.setPriority(priority);
        this.setOwnerType(ownerType);
        this.setOwnerId(ownerId);
    }

    @Override
    public String getEntityType() {
        return ENTITY_TYPE;
    }

    @Override
    public void setAttribute(String attrName, Object attrVal) {
        // String.valueOf turns any value, such as a Long, into text, and a null value becomes the
        // text "null". A write to the key "id" matches no branch and is ignored.
        if (attrName.equals(ATTRIBUTE.CREATE_BY.getID()) || attrName.equals(ATTRIBUTE.UPDATE_BY.getID())) {
            // creator and updater ids are always stored as strings
            super.setAttribute(attrName, String.valueOf(attrVal));
        }
        else if (!attrName.equals("id")) {
            super.setAttribute(attrName, attrVal);
        }
    }

    public long getPriority() {
        // Unboxes the stored Long, so priority must have been set before this is read.
        return (Long)getAttribute(ATTRIBUTE.PRIORITY.getID());
    }

    public void setPriority(long priority) {
        this.setAttribute(ATTRIBUTE.PRIORITY.getID(), priority);
    }

    public OwnerType getOwnerType() {
        return OwnerType.getOwnerType((String)getAttribute(ATTRIBUTE.OWNER_TYPE.getID()));
    }

    public void setOwnerType(OwnerType ownerType) {
        if (ownerType == null) {
            this.setAttribute(ATTRIBUTE.OWNER_TYPE.getID(), null);
        }
        else {
            this.setAttribute(ATTRIBUTE.OWNER_TYPE.getID(), ownerType.getID());
        }
    }

    @Override
    public String getOwnerId() {
        // The owner id is stored as a Long and handed out as its decimal text, or null when none
        // was stored.
        Long ownerID = (Long)getAttribute(ATTRIBUTE.OWNER_ID.getID());
        String ownerIDStr = null;
        if (ownerID != null) {
            ownerIDStr = ownerID.toString();
        }
        return ownerIDStr;
    }

    @Override
    public void setOwnerId(String ownerId) {
        try {
            // For example "42" is stored as 42L; null or non-numeric text throws inside parseLong,
            // the exception is caught, and the previously stored owner id stays as it was.
            long id = Long.parseLong(ownerId);
            this.setAttribute(ATTRIBUTE.OWNER_ID.getID(), id);
        }
        catch (Exception e) {
        }
    }

    public List<AccessPolicyElement> getPolicyElements() {
        return this.elements;
    }

    public void setPolicyElements(List<AccessPolicyElement> elements) {
        // A null list is replaced with a new empty list, so after this call getPolicyElements does
        // not return null.
        if (elements != null) {
            this.elements = elements;
        }
        else {
            this.elements = new ArrayList<AccessPolicyElement>();
        }
    }

    public boolean getRetrofit() {
        boolean retrofit = false;
        String retrofitString = (String)getAttribute(ATTRIBUTE.RETROFIT.getID());
        // Trimmed text equal to "1" counts as true, so " 1 " is true while "0", "true" or an unset
        // value is false.
        if (retrofitString != null && retrofitString.trim().equals("1")) {
            retrofit = true;
        }
        return retrofit;
    }

    public void setRetrofit(boolean retrofit) {
        if (retrofit) {
            this.setAttribute(ATTRIBUTE.RETROFIT.getID(), "1");
        }
        else {
            this.setAttribute(ATTRIBUTE.RETROFIT.getID(), "0");
        }
    }

    public String getOwnerDisplayName() {
        return this.ownerDisplayName;
    }

    public void setOwnerDisplayName(String ownerDisplayName) {
        this.ownerDisplayName = ownerDisplayName;
    }

    public byte[] getRowVer() {
        // The setter stores a String, which is returned here as its bytes; a byte[] value is
        // returned as is.
        Object value = getAttribute(ATTRIBUTE.ROW_VER.getID());
        if (value instanceof String) {
            return ((String)value).getBytes();
        }
        return (byte[])value;
    }

    public void setRowVer(String rowVersion) {
        try {
            this.setAttribute(ATTRIBUTE.ROW_VER.getID(), rowVersion);
        }
        catch (Exception e) {
        }
    }
}
