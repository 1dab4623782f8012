/*
 * Keeps an entity's id, its child flag and a name-to-value attribute map that subclasses build
 * their typed accessors on.
 */
package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of the value objects that carry an entity's attributes in a map. A subclass names its
 * entity type.
 */
public abstract class AbstractEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityId;
    private boolean childEntity;
    /**
     * The map is created once and never replaced, and getAttributes returns it directly, so
     * changes made through that map change this entity.
     */
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Leaves the id null and childEntity false; the id can be set later through setEntityId.
     */
    public AbstractEntity() {
    }

    public AbstractEntity(String entityId, boolean childEntity) {
        this.entityId = entityId;
        this.childEntity = childEntity;
    }

    public abstract String getEntityType();

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public boolean isChildEntity() {
        return childEntity;
    }

    public Object getAttribute(String attrName) {
        return attributes.get(attrName);
    }

    public void setAttribute(String attrName, Object attrVal) {
        // A second call with the same name replaces the earlier value, and a null value is stored,
        // so getAttribute then returns null just as it does for a missing name.
        attributes.put(attrName, attrVal);
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
}
