// Stand-in for the policy store's PolicyRuleEntry: a named rule of a policy with its condition.
package oracle.security.jps.service.policystore.info;

import java.io.Serializable;

public class PolicyRuleEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private RuleExpressionEntry<?> condition;

    public PolicyRuleEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCondition(RuleExpressionEntry<?> condition) {
        this.condition = condition;
    }
}
