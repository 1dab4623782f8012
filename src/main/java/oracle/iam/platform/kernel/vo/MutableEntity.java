/*
 * Copies an entity's id, type and attributes at construction, so its values can be changed without
 * touching the entity.
 */
package oracle.iam.platform.kernel.vo;

import java.io.Serializable;
import java.util.HashMap;

import oracle.iam.platform.entitymgr.vo.Entity;

/**
 * An entity whose attribute values can be changed, starting from the values of an entity.
 */
public class MutableEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String entityType;
    private final HashMap<String, Object> values;

    public MutableEntity(Entity entity) {
        this.id = entity.getID();
        this.entityType = entity.getEntityType();
        // The new HashMap copies the attribute entries, so puts and removes here do not reach the
        // entity's map; the values themselves are shared.
        this.values = new HashMap<String, Object>(entity.getAttributes());
    }

    public String getID() {
        return id;
    }

    public String getEntityType() {
        return entityType;
    }

    /**
     * Returns the live map, so changes through it change this object.
     */
    public HashMap<String, Object> getHashMap() {
        return values;
    }
}
