package oracle.iam.platform.authopss.vo;

import oracle.iam.platform.utils.entityresolver.IExternalEntity;

/**
 * An external entity known only by its id, for handing an id to a resolver: its key attributes
 * resolve to the id, its other attributes to null.
 */
public class BasicExternalEntity implements IExternalEntity {

    private final String entityId;

    private BasicExternalEntity(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Returns a new instance on each call. A null id is kept, and the key attributes then resolve
     * to null.
     */
    public static IExternalEntity getInstance(String entityId) {
        return new BasicExternalEntity(entityId);
    }

    /** Unknown: only the id is known. */
    public EntityType getEntityType() {
        return null;
    }

    public String resolve(Attribute attribute) {
        // Both keys give the same id, so one instance can stand for an organization or a role.
        switch (attribute) {
        case ORG_KEY:
        case ROLE_KEY:
            return entityId;
        default:
            return null;
        }
    }

    @Override
    public String toString() {
        return "ExternalEntity[" + entityId + "]";
    }
}
