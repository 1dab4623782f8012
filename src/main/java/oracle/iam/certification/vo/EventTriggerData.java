package oracle.iam.certification.vo;

import java.io.Serializable;

/**
 * A change of an object (its id and type) that the event listener of a rule set takes up to create certifications.
 */
public class EventTriggerData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id and type are kept as strings whatever the object's kind.
     */
    private String objectId;
    private String objectType;
    /**
     * Names the rule set whose event listener takes this change up, matched against
     * EventListener.ruleSetName.
     */
    private String ruleSetName;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getRuleSetName() {
        return ruleSetName;
    }

    public void setRuleSetName(String ruleSetName) {
        this.ruleSetName = ruleSetName;
    }
}
