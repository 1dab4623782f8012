package oracle.iam.policyengine.vo;

import java.io.Serializable;

/**
 * A policy of the policy engine, as the policy manager creates, reads and searches it: its name
 * (the key), description and type, whether it is enabled or locked, and whether its evaluation
 * stops at the first rule whose condition holds. Its rules are assigned to it by the policy manager.
 */
public class Policy implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String policyType;
    /**
     * New policies start enabled and unlocked.
     */
    private boolean enabled = true;
    private boolean locked;
    /**
     * Defaults to false, so evaluation goes past the first rule whose condition holds unless this
     * is set.
     */
    private boolean stopEvaluationOnFirstRuleMatch;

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

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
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

    public boolean isStopEvaluationOnFirstRuleMatch() {
        return stopEvaluationOnFirstRuleMatch;
    }

    public void setStopEvaluationOnFirstRuleMatch(boolean stopEvaluationOnFirstRuleMatch) {
        this.stopEvaluationOnFirstRuleMatch = stopEvaluationOnFirstRuleMatch;
    }
}
