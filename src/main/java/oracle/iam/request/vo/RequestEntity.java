package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An entity a request acts on: its type (such as ApplicationInstance or Entitlement), its key,
 * its sub-type (the name of the data set its data follows), the operation and the data given for
 * it.
 */
public class RequestEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityType;
    private String entityKey;
    private String entitySubType;
    private String operation;
    /**
     * Starts empty and has no setter, so data is added through the list getEntityData returns; the
     * field itself is never replaced.
     */
    private List<RequestBeneficiaryEntityAttribute> entityData = new ArrayList<RequestBeneficiaryEntityAttribute>();

    public String getEntityType() {
        return entityType;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getEntitySubType() {
        return entitySubType;
    }

    public String getOperation() {
        return operation;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public void setEntitySubType(String entitySubType) {
        this.entitySubType = entitySubType;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * The held list, not a copy: adding to it adds to this entity's data.
     */
    public List<RequestBeneficiaryEntityAttribute> getEntityData() {
        return entityData;
    }
}
