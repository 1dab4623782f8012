// Stand-in for the policy store's ExtensionManager: the attributes of an application and the built-in functions rules can use.
package oracle.security.jps.service.policystore.entitymanager;

import java.util.Map;

import oracle.security.jps.service.policystore.PolicyStoreException;
import oracle.security.jps.service.policystore.info.AttributeEntry;
import oracle.security.jps.service.policystore.info.FunctionEntry;
import oracle.security.jps.service.policystore.info.RuleExpressionEntry;

public class ExtensionManager {

    private final Map<String, AttributeEntry> attributes;

    public ExtensionManager(Map<String, AttributeEntry> attributes) {
        this.attributes = attributes;
    }

    public AttributeEntry getAttribute(String name) throws PolicyStoreException {
        AttributeEntry attribute = attributes.get(name);
        if (attribute == null) {
            throw new PolicyStoreException("No attribute named " + name);
        }
        return attribute;
    }

    public FunctionEntry getFunction(String name) throws PolicyStoreException {
        try {
            return new FunctionEntry(RuleExpressionEntry.BuiltInFunctions.valueOf(name).name());
        } catch (IllegalArgumentException e) {
            throw new PolicyStoreException("No function named " + name);
        }
    }
}
