package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One entity as the entity manager hands it out: its type, its id and the attribute values that
 * were asked for. A child entity also knows the id of its parent.
 */
public class Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityType;
    private final String id;
    private final boolean childEntity;
    /**
     * The constructor copies the caller's map into this one, so later changes to the caller's map
     * do not reach the entity. getAttributes hands out this live map.
     */
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();
    private final String parentId;

    public Entity(String entityType, String id, boolean childEntity, Map<String, Object> attributes, String parentId) {
        this.entityType = entityType;
        this.id = id;
        this.childEntity = childEntity;
        // A null map gives an entity with no attributes rather than an error.
        if (attributes != null)
            this.attributes.putAll(attributes);
        this.parentId = parentId;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getID() {
        return id;
    }

    public boolean isChildEntity() {
        return childEntity;
    }

    /**
     * The parent id is held as given. Nothing checks it against childEntity.
     */
    public String getParentID() {
        return parentId;
    }

    /** Null when the attribute was not fetched or has no value. */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return entityType + "[" + id + "]" + attributes;
    }
}
