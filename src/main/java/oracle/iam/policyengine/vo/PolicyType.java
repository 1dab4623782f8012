package oracle.iam.policyengine.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A policy type, as the policy type manager reads and searches it: its name and the names of its
 * policies.
 */
public class PolicyType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Names of the policies, null until set.
     */
    private List<String> policies;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPolicies() {
        return policies;
    }

    public void setPolicies(List<String> policies) {
        this.policies = policies;
    }
}
