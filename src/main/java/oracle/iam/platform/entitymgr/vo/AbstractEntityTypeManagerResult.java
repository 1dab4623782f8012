package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/**
 * Outcome of a manager call on one entity: a status and, where one was made or touched, the
 * entity's id.
 */
public abstract class AbstractEntityTypeManagerResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityId;
    private final String status;

    /**
     * The entity id stays null when no entity was made or touched.
     */
    public AbstractEntityTypeManagerResult(String status) {
        this(null, status);
    }

    public AbstractEntityTypeManagerResult(String entityId, String status) {
        this.entityId = entityId;
        this.status = status;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getStatus() {
        return status;
    }
}
