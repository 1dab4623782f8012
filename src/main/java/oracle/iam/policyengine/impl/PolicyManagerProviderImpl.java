package oracle.iam.policyengine.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.spi.PolicyManagerProvider;
import oracle.iam.platform.authz.spi.AuthzSpiRuntimeException;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.policyengine.api.PolicyManager;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.ValueObject;
import oracle.iam.policyengine.vo.conditions.AbstractCondition;

/**
 * The policy engine's plug-in of the authorization: evaluates a policy, by its name, on input
 * values whose names are paths (e.g. "user.Email"). The enabled rules assigned to the policy are
 * taken in their order; each whose condition holds (or that has none) gives its return values, and
 * the evaluation stops after the first of them when the policy says so. A value that several rules
 * give is given as the list of their values. A policy that does not exist or is disabled gives no
 * values.
 */
public class PolicyManagerProviderImpl implements PolicyManagerProvider {

    public Map evaluate(String policyName, Map<String, Object> inputValues) {
        Map<String, Object> output = new HashMap<String, Object>();
        PolicyManager policies = Platform.getService(PolicyManager.class);
        try {
            Policy policy;
            try {
                // Null attribute names return every property of the policy.
                policy = policies.getDetails(policyName, null);
            } catch (NoSuchEntityException e) {
                // A missing policy is not an error; it gives an empty map.
                return output;
            }
            if (!policy.isEnabled()) {
                return output;
            }
            ValueObject input = new ValueObject();
            if (inputValues != null) {
                for (Map.Entry<String, Object> e : inputValues.entrySet()) {
                    // Keys are copied unchanged and serve as the paths that conditions test.
                    input.put(e.getKey(), e.getValue());
                }
            }
            for (Rule rule : policies.getRulesAssignedToPolicy(policyName)) {
                // Disabled rules are skipped. A rule without a condition always matches.
                if (!rule.isEnabled() || (rule.getCondition() != null
                    && !AbstractCondition.newCondition(rule.getCondition(), rule.getName()).isTrue(input, null, false, false))) {
                    continue;
                }
                for (ReturnValue value : rule.getReturnValues()) {
                    add(output, value.getAttributeName(), value.getAttributeValue());
                }
                // Evaluation stops after the first matching rule has added its values, even when
                // it returns none.
                if (policy.isStopEvaluationOnFirstRuleMatch()) {
                    break;
                }
            }
        } catch (RuntimeException e) {
            // Unchecked exceptions pass through unwrapped; only checked ones become
            // AuthzSpiRuntimeException.
            throw e;
        } catch (Exception e) {
            throw new AuthzSpiRuntimeException("The policy " + policyName + " could not be evaluated", e);
        }
        return output;
    }

    @SuppressWarnings("unchecked")
    private static void add(Map<String, Object> output, String name, String value) {
        // Values "a", then "b", then "c" for one name give "a", then ["a", "b"], then ["a", "b",
        // "c"]. A null stored first is replaced by the next value, since get then returns null.
        Object given = output.get(name);
        if (given == null) {
            output.put(name, value);
        } else if (given instanceof List) {
            ((List<String>) given).add(value);
        } else {
            List<String> values = new ArrayList<String>();
            values.add((String) given);
            values.add(value);
            output.put(name, values);
        }
    }
}
