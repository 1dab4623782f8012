package oracle.iam.policyengine.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A rule of the policy engine, as the rule manager creates, reads and searches it: its name (the key),
 * description, condition on the input values of a policy, the values it returns when the condition
 * holds (or when it has none), and whether it is enabled or locked.
 */
public class Rule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private Condition condition;
    /**
     * Starts empty, not null. A null set here is stored as no return values by the rule manager.
     */
    private List<ReturnValue> returnValues = new ArrayList<ReturnValue>();
    /**
     * A new rule is enabled and unlocked unless set otherwise.
     */
    private boolean enabled = true;
    private boolean locked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public List<ReturnValue> getReturnValues() {
        return returnValues;
    }

    public void setReturnValues(List<ReturnValue> returnValues) {
        this.returnValues = returnValues;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
