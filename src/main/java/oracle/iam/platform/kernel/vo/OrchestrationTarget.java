package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

/**
 * What an orchestration acts on: the entity type (the key under which event handlers are
 * registered) and, once known, the id of the entity. The engine stores the target's class name
 * with the process and orders processes on the same entity by it.
 */
public abstract class OrchestrationTarget implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private String entityId;
    /**
     * Protected so subclasses can hold the entity as it was; null when none sets it.
     */
    protected Object existing;

    protected OrchestrationTarget(String type, String entityId) {
        this.type = type;
        this.entityId = entityId;
    }

    public String getType() {
        return type;
    }

    public String getEntityId() {
        return entityId;
    }

    /**
     * The entity as it was before the orchestration, when the target holds it; null otherwise.
     */
    public Object getExisting() {
        return existing;
    }

    @Override
    public String toString() {
        // Gives e.g. User[42], or User[null] when there is no id yet.
        return type + "[" + entityId + "]";
    }
}
