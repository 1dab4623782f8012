package oracle.iam.platform.kernel.vo;

/**
 * Target of an orchestration on an entity managed by the entity manager, such as User or Role.
 */
public class EntityOrchestration extends OrchestrationTarget {

    private static final long serialVersionUID = 1L;

    public EntityOrchestration(String entityType) {
        // For a target whose entity id is not known yet; getEntityId then returns null.
        this(entityType, null);
    }

    public EntityOrchestration(String entityType, String entityId) {
        super(entityType, entityId);
    }
}
