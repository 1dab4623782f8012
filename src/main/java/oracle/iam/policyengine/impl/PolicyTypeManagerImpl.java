/*
 * Derives policy types from the stored policies instead of keeping them anywhere, so a type exists
 * exactly while at least one PE_POLICY row names it. Every path and value query follows one route:
 * rules gathers the rules assigned to the type's policies that configParams select, paths turns
 * those into a set of dotted paths, and nextElements, pathElements, collectValues and matching
 * answer from that set. LinkedHashSet drops duplicates but keeps the order values were first seen,
 * which follows policy name order and the order in which the store returns each policy's rules. A
 * type with no policies is reported as missing by getDetails and rules.
 */
package oracle.iam.policyengine.impl;

import static oracle.iam.policyengine.impl.PolicyEngineStore.POLICIES;
import static oracle.iam.policyengine.impl.PolicyEngineStore.RULES;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.api.PolicyTypeManager;
import oracle.iam.policyengine.exception.PolicyTypeManagerException;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.Policy;
import oracle.iam.policyengine.vo.PolicyType;
import oracle.iam.policyengine.vo.ReturnValue;
import oracle.iam.policyengine.vo.Rule;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * The policy types of the policy engine's store: the types its policies (PE_POLICY) name. The
 * attribute paths of a type are the input paths the conditions of its policies' rules test (the
 * first argument, and a "$(path)" second argument); its return paths are the attributes its rules
 * return. A path is made of dot-separated elements. The configuration parameters narrow the
 * policies of the type to those whose properties (name, description, enabled, locked) equal them.
 */
public class PolicyTypeManagerImpl implements PolicyTypeManager {

    /**
     * Selects the full rule rows of one policy through its PE_POLICY_RULE assignments; only which
     * rules are assigned is used, not their RULE_ORDER.
     */
    private static final String RULES_OF_POLICY = RULES + " WHERE RULE_NAME IN (SELECT PR.RULE_NAME FROM PE_POLICY_RULE PR"
        + " WHERE PR.POLICY_NAME = ?)";

    /**
     * With a null prefix and null configParams this gives the first elements of the attribute
     * paths of every policy of the type.
     */
    public List getAllowedAttributePathElements(String policyTypeName) throws PolicyTypeManagerException {
        return getAllowedAttributePathElements(policyTypeName, null, null);
    }

    /** The elements that follow pathElements in the attribute paths of the type. */
    public List getAllowedAttributePathElements(String policyTypeName, List pathElements, Map configParams)
        throws PolicyTypeManagerException {
        // For example, paths user.Email and user.Manager.Name with pathElements [user] give
        // [Email, Manager].
        return nextElements(paths(policyTypeName, configParams, false), pathElements);
    }

    /** The values the conditions compare the path pathElements with, those matching criteria (on "value"). */
    public List getAllowedAttributeValuePathElements(String policyTypeName, List pathElements, SearchCriteria criteria,
                                                     Map configParams) throws PolicyTypeManagerException {
        // The elements are joined back into a dotted path that must equal a condition's first
        // argument exactly; null pathElements give the empty path.
        String path = String.join(".", elements(pathElements));
        Set<String> values = new LinkedHashSet<String>();
        // Only literal second arguments are collected, because collectValues treats a "$(path)"
        // argument as a reference and not as a value.
        for (Rule rule : rules(policyTypeName, configParams)) {
            collectValues(rule.getCondition(), path, values);
        }
        return matching(values, criteria);
    }

    public List getAllowedReturnAttributePathElements(String policyTypeName) throws PolicyTypeManagerException {
        // Asks for the first elements of all return paths of every policy of the type.
        return getAllowedReturnAttributePathElements(policyTypeName, null, null);
    }

    public List getAllowedReturnAttributePathElements(String policyTypeName, List pathElements, Map configParams)
        throws PolicyTypeManagerException {
        return nextElements(paths(policyTypeName, configParams, true), pathElements);
    }

    /** The values the rules return for the path pathElements, those matching criteria (on "value"). */
    public List getAllowedReturnAttributeValuePathElements(String policyTypeName, List pathElements, SearchCriteria criteria,
                                                           Map configParams) throws PolicyTypeManagerException {
        // Return values match on the whole attribute name, so the path [user, Email] matches a
        // value named user.Email; equal values from several rules appear once.
        String path = String.join(".", elements(pathElements));
        Set<String> values = new LinkedHashSet<String>();
        for (Rule rule : rules(policyTypeName, configParams)) {
            for (ReturnValue value : rule.getReturnValues()) {
                if (path.equals(value.getAttributeName())) {
                    values.add(value.getAttributeValue());
                }
            }
        }
        return matching(values, criteria);
    }

    /** The type with the properties named by attributes ("name", "policies"; all for none). */
    public PolicyType getDetails(String policyTypeName, Set attributes)
        throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException {
        // After the name check, the type exists only if some policy names it, and otherwise
        // NoSuchEntityException follows.
        PolicyEngineStore.validateName(policyTypeName);
        List<String> policies = new ArrayList<String>();
        for (Policy policy : PolicyEngineStore.policies(POLICIES + " WHERE POLICY_TYPE = ? ORDER BY POLICY_NAME", policyTypeName)) {
            policies.add(policy.getName());
        }
        if (policies.isEmpty()) {
            throw new NoSuchEntityException("No policy type " + policyTypeName);
        }
        PolicyType type = new PolicyType();
        // A null or empty attributes set fills every property; otherwise only the named ones are
        // set and the others stay unset.
        if (attributes == null || attributes.isEmpty() || attributes.contains("name")) {
            type.setName(policyTypeName);
        }
        if (attributes == null || attributes.isEmpty() || attributes.contains("policies")) {
            type.setPolicies(policies);
        }
        return type;
    }

    /** The elements of the path, which must be (the start of) an attribute path of the type. */
    public List getPathElements(String policyTypeName, String path) throws PolicyTypeManagerException {
        // Paths are checked against all policies of the type, because configParams is null here.
        return pathElements(paths(policyTypeName, null, false), policyTypeName, path);
    }

    public List getReturnPathElements(String policyTypeName, String path) throws PolicyTypeManagerException {
        return pathElements(paths(policyTypeName, null, true), policyTypeName, path);
    }

    /** The types (the criteria name the property "name") with their policies of configParams. */
    public List search(SearchCriteria criteria, Set attributes, Map configParams)
        throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException {
        // Makes one pass over all policies sorted by type and then name. A policy counts only when
        // it has a type, passes configParams and its type name matches the criteria, and its name
        // is then gathered under that type in order.
        Set<String> names = new LinkedHashSet<String>();
        Map<String, List<String>> selectedPolicies = new LinkedHashMap<String, List<String>>();
        for (Policy policy : PolicyEngineStore.policies(POLICIES + " ORDER BY POLICY_TYPE, POLICY_NAME")) {
            ValueObject type = new ValueObject();
            type.put("name", policy.getPolicyType());
            if (policy.getPolicyType() != null && selected(policy, configParams) && PolicyEngineStore.matches(criteria, type)) {
                names.add(policy.getPolicyType());
                if (!selectedPolicies.containsKey(policy.getPolicyType())) {
                    selectedPolicies.put(policy.getPolicyType(), new ArrayList<String>());
                }
                selectedPolicies.get(policy.getPolicyType()).add(policy.getName());
            }
        }
        List<PolicyType> types = new ArrayList<PolicyType>();
        for (String name : names) {
            // getDetails builds the type from all of its policies, and the policy list is then
            // replaced by the ones selected here. For example, type T with P1 enabled, P2 disabled
            // and configParams {enabled=true} gives T with [P1].
            PolicyType details = getDetails(name, attributes);
            if (attributes == null || attributes.isEmpty() || attributes.contains("policies")) {
                details.setPolicies(selectedPolicies.get(name));
            }
            types.add(details);
        }
        return types;
    }

    private static List<Rule> rules(String policyTypeName, Map configParams) throws PolicyTypeManagerException {
        // The policies are read without the filter first, so a type whose policies all fail
        // configParams still exists and gives an empty rule list instead of an exception.
        List<Policy> policies = PolicyEngineStore.policies(POLICIES + " WHERE POLICY_TYPE = ? ORDER BY POLICY_NAME", policyTypeName);
        if (policies.isEmpty()) {
            throw new PolicyTypeManagerException("No policy type " + policyTypeName);
        }
        List<Rule> rules = new ArrayList<Rule>();
        for (Policy policy : policies) {
            if (selected(policy, configParams)) {
                // A rule shared by two selected policies is added once for each of them, which is
                // why the callers collect into sets.
                rules.addAll(PolicyEngineStore.rules(RULES_OF_POLICY, policy.getName()));
            }
        }
        return rules;
    }

    private static boolean selected(Policy policy, Map configParams) {
        // Without configParams every policy is selected.
        if (configParams == null) {
            return true;
        }
        ValueObject properties = new ValueObject();
        properties.put("name", policy.getName());
        properties.put("description", policy.getDescription());
        properties.put("enabled", String.valueOf(policy.isEnabled()));
        properties.put("locked", String.valueOf(policy.isLocked()));
        for (Object key : configParams.keySet()) {
            // Both sides go through String.valueOf, so null becomes the text "null" and booleans
            // become "true" or "false". For example, enabled=true given as a Boolean or as a
            // String matches an enabled policy in both cases, and every parameter must match.
            if (!String.valueOf(configParams.get(key)).equals(String.valueOf(properties.get(key)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * returned chooses where paths come from: the attribute names of return values when true, and
     * the paths in conditions when false.
     */
    private static Set<String> paths(String policyTypeName, Map configParams, boolean returned) throws PolicyTypeManagerException {
        Set<String> paths = new LinkedHashSet<String>();
        for (Rule rule : rules(policyTypeName, configParams)) {
            if (returned) {
                for (ReturnValue value : rule.getReturnValues()) {
                    paths.add(value.getAttributeName());
                }
            } else {
                collectPaths(rule.getCondition(), paths);
            }
        }
        return paths;
    }

    /**
     * A condition whose first argument is itself a SearchCriteria is a combination, and its sides
     * are walked. Any other condition is a leaf: its first argument is an input path, and its
     * second argument adds a path only in "$(path)" form. For example, user.Email compared with
     * $(manager.Email) gives both user.Email and manager.Email.
     */
    private static void collectPaths(SearchCriteria condition, Set<String> paths) {
        if (condition == null) {
            return;
        }
        if (condition.getFirstArgument() instanceof SearchCriteria) {
            collectPaths((SearchCriteria) condition.getFirstArgument(), paths);
            // The second side is walked only when it is a criteria as well.
            if (condition.getSecondArgument() instanceof SearchCriteria) {
                collectPaths((SearchCriteria) condition.getSecondArgument(), paths);
            }
            return;
        }
        // String.valueOf keeps a non-string first argument as text.
        paths.add(String.valueOf(condition.getFirstArgument()));
        String reference = reference(condition.getSecondArgument());
        if (reference != null) {
            paths.add(reference);
        }
    }

    private static void collectValues(SearchCriteria condition, String path, Set<String> values) {
        if (condition == null) {
            return;
        }
        if (condition.getFirstArgument() instanceof SearchCriteria) {
            collectValues((SearchCriteria) condition.getFirstArgument(), path, values);
            if (condition.getSecondArgument() instanceof SearchCriteria) {
                collectValues((SearchCriteria) condition.getSecondArgument(), path, values);
            }
        } else if (path.equals(condition.getFirstArgument()) && condition.getSecondArgument() != null
                   && reference(condition.getSecondArgument()) == null) {
            // A leaf counts when its path equals the requested path and its second argument is a
            // literal. For example, user.Country equal to US adds US, while user.Country equal to
            // $(x.Country) adds nothing.
            values.add(String.valueOf(condition.getSecondArgument()));
        }
    }

    /** The path of a "$(path)" argument, else null. */
    private static String reference(Object argument) {
        // A non-string is never a reference. A match strips the two-character "$(" prefix and the
        // ")" suffix, so "$(user.Email)" gives "user.Email".
        String text = argument instanceof String ? (String) argument : null;
        return text != null && text.startsWith("$(") && text.endsWith(")") ? text.substring(2, text.length() - 1) : null;
    }

    /**
     * Turns the caller's untyped list into strings; null gives an empty list, which every path
     * starts with.
     */
    private static List<String> elements(List pathElements) {
        List<String> elements = new ArrayList<String>();
        if (pathElements != null) {
            for (Object element : pathElements) {
                elements.add(String.valueOf(element));
            }
        }
        return elements;
    }

    private static List<String> nextElements(Set<String> paths, List pathElements) {
        List<String> prefix = elements(pathElements);
        Set<String> next = new LinkedHashSet<String>();
        for (String path : paths) {
            // Splits on a literal dot, because "." alone as a regular expression would match any
            // character.
            List<String> parts = Arrays.asList(path.split("\\."));
            // A path must be longer than the prefix and begin with it, and the element right after
            // the prefix is kept once. For example, prefix [user] with path user gives nothing,
            // while user.Email gives Email.
            if (parts.size() > prefix.size() && parts.subList(0, prefix.size()).equals(prefix)) {
                next.add(parts.get(prefix.size()));
            }
        }
        return new ArrayList<String>(next);
    }

    private static List<String> pathElements(Set<String> paths, String policyTypeName, String path) throws PolicyTypeManagerException {
        for (String known : paths) {
            // The path is accepted when it equals a known path or is one of that path's leading
            // parts, and the added "." stops user from matching userName. The given path is what
            // gets split, not the known one.
            if (known.equals(path) || known.startsWith(path + ".")) {
                return Arrays.asList(path.split("\\."));
            }
        }
        throw new PolicyTypeManagerException("No path " + path + " in policy type " + policyTypeName);
    }

    /**
     * Each value is wrapped as a ValueObject with the single property "value" and kept, in set
     * order, when PolicyEngineStore.matches accepts it.
     */
    private static List<String> matching(Set<String> values, SearchCriteria criteria) {
        List<String> found = new ArrayList<String>();
        for (String value : values) {
            ValueObject vo = new ValueObject();
            vo.put("value", value);
            if (PolicyEngineStore.matches(criteria, vo)) {
                found.add(value);
            }
        }
        return found;
    }
}
