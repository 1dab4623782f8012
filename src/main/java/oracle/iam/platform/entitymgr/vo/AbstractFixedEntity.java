package oracle.iam.platform.entitymgr.vo;

/**
 * Base of the value objects of entity types with a fixed set of attributes, which all have a name,
 * a description and an owner.
 */
public abstract class AbstractFixedEntity extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /**
     * These are the keys in the attribute map. setAttribute with the same key works just like the
     * setter.
     */
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String OWNER_ID = "ownerId";

    public AbstractFixedEntity(String entityId, boolean childEntity) {
        super(entityId, childEntity);
    }

    /**
     * A new top-level entity whose id is not known yet.
     */
    public AbstractFixedEntity() {
        this(null, false);
    }

    public String getName() {
        // A value under "name" that is not a String throws ClassCastException.
        return (String) getAttribute(NAME);
    }

    public void setName(String name) {
        setAttribute(NAME, name);
    }

    public String getDescription() {
        return (String) getAttribute(DESCRIPTION);
    }

    public void setDescription(String description) {
        setAttribute(DESCRIPTION, description);
    }

    public String getOwnerId() {
        return (String) getAttribute(OWNER_ID);
    }

    public void setOwnerId(String ownerId) {
        setAttribute(OWNER_ID, ownerId);
    }
}
