package oracle.iam.platform.authopss.spi;

import java.util.Map;

/**
 * Plug-in point: evaluates a named policy of the policy engine on input values and gives its
 * output values.
 */
public interface PolicyManagerProvider {

    /**
     * A raw Map: the names and types of the output values depend on the policy evaluated.
     */
    public Map evaluate(String policyName, Map<String, Object> inputValues);
}
