// Stand-in for the policy store's search of policies by a property.
package oracle.security.jps.service.policystore.search;

import oracle.security.jps.search.SearchQuery;
import oracle.security.jps.service.policystore.info.PolicyEntry;

public class PolicySearchQuery extends SearchQuery {

    public enum SEARCH_PROPERTY {
        NAME
    }

    private final SEARCH_PROPERTY property;
    private final boolean negation;
    private final Object value;

    public PolicySearchQuery(SEARCH_PROPERTY property, boolean negation, ComparatorType comparator, Object value, MATCHER matcher) {
        this.property = property;
        this.negation = negation;
        this.value = value;
    }

    // The only property is the name and the only matcher is an exact match.
    public boolean matches(PolicyEntry policy) {
        return policy.getName().equals(String.valueOf(value)) != negation;
    }
}
