package oracle.iam.platform.authopss.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleServiceInternal;
import oracle.iam.platform.authopss.vo.Capability;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.search.SearchQuery;
import oracle.security.jps.service.policystore.PolicyStore;
import oracle.security.jps.service.policystore.PolicyStoreException;
import oracle.security.jps.service.policystore.entitymanager.PolicyManager;
import oracle.security.jps.service.policystore.info.OneParameter;
import oracle.security.jps.service.policystore.info.OpssString;
import oracle.security.jps.service.policystore.info.PolicyEntry;
import oracle.security.jps.service.policystore.info.PolicyRuleEntry;
import oracle.security.jps.service.policystore.info.RuleExpressionEntry;
import oracle.security.jps.service.policystore.info.StringExpressionEntry;
import oracle.security.jps.service.policystore.info.resource.ResourceActionsEntry;
import oracle.security.jps.service.policystore.search.ComparatorType;
import oracle.security.jps.service.policystore.search.PolicySearchQuery;

/**
 * The admin roles' policies in the policy store (application OIM, policy domain OIMDomain). An
 * admin role has one policy, "&lt;role name&gt;Policy", granting each of its policy-bound capabilities
 * (those with denied attributes): the capability's action on its resource type, under a rule
 * "&lt;resource&gt;_&lt;action&gt;_RULE" that holds the denied attributes.
 */
public class PDPServiceUtil {

    private static final String APPLICATION = "OIM";

    private static final String POLICY_DOMAIN = "OIMDomain";

    private static final String POLICY_NAME_APPENDER = "Policy";

    private static final String RULE_NAME_APPENDER = "_RULE";

    /**
     * The capabilities the admin role's policy grants; empty when it has none.
     */
    public static List<Capability> getCapabilitiesForApplicationRole(String roleName) throws PolicyStoreException,
                                                                                             JpsException {
        List<Capability> capabilities = new ArrayList<Capability>();
        // With false, a read never creates the application or the domain. Either one missing gives
        // null and so an empty list.
        PolicyManager policies = getPolicyManager(false);
        PolicyEntry policy = policies == null ? null : getPolicy(policies, roleName);
        if (policy == null) {
            return capabilities;
        }
        AdminRoleServiceInternal adminRoleService = Platform.getService(AdminRoleServiceInternal.class);
        for (ResourceActionsEntry resourceActions : policy.getResourceActions()) {
            for (String action : resourceActions.getActions()) {
                // Each resource type and action pair is mapped back to a capability of the admin
                // role service. Pairs it does not know are left out, so the list can be shorter
                // than the policy's grants.
                Capability capability = adminRoleService.getCapability(resourceActions.getResourceType(), action);
                if (capability != null) {
                    capabilities.add(capability);
                }
            }
        }
        return capabilities;
    }

    /**
     * Grants the capability to the admin role in its policy, under a rule with the capability's
     * denied attributes.
     */
    public static Boolean createOESPolicy(Capability capability, String roleName) throws PolicyStoreException,
                                                                                        JpsException {
        // With true, the application and the domain are created on the first grant.
        PolicyManager policies = getPolicyManager(true);
        PolicyEntry policy = getPolicy(policies, roleName);
        if (policy == null) {
            // For example, role "HelpDesk" gets policy "HelpDeskPolicy".
            policy = new PolicyEntry(roleName + POLICY_NAME_APPENDER);
        }
        // The capability's old entry and rule are dropped first. Granting it twice leaves one
        // grant and one rule, with the latest denied attributes.
        removeCapability(policy, capability);
        ResourceActionsEntry resourceActions = new ResourceActionsEntry(capability.getResourceName());
        List<String> actions = new ArrayList<String>();
        actions.add(capability.getActionName());
        resourceActions.setActions(actions);
        policy.getResourceActions().add(resourceActions);

        // For example, resource USER and action MODIFY give "USER_MODIFY_RULE"; removeCapability
        // finds the rule by this same name.
        PolicyRuleEntry rule = new PolicyRuleEntry(ruleName(capability));
        OneParameter<OpssString> deniedAttributes = new OneParameter<OpssString>();
        // Joined with commas: denied attributes email and phone give "email,phone". A null
        // attribute list throws here.
        deniedAttributes.setValueParameter(new OpssString(String.join(",", capability.getDeniedAttributes())));
        rule.setCondition(new StringExpressionEntry<OpssString>(RuleExpressionEntry.BuiltInFunctions.STRING_IS_IN,
                                                                deniedAttributes));
        policy.getRules().add(rule);
        policies.modifyPolicy(policy);
        return Boolean.TRUE;
    }

    /**
     * Removes the admin role's policy; true also when it has none.
     */
    public static Boolean deleteOESPolicy(String roleName) throws PolicyStoreException, JpsException {
        PolicyManager policies = getPolicyManager(false);
        // Looked up first, so that a missing domain or policy is not an error.
        if (policies != null && getPolicy(policies, roleName) != null) {
            policies.deletePolicy(roleName + POLICY_NAME_APPENDER);
        }
        return Boolean.TRUE;
    }

    /**
     * Takes the capability out of the admin role's policy, and the policy away when nothing is
     * left in it; true also when the role's policy did not grant it.
     */
    public static Boolean deleteOESPolicy(Capability capability, String roleName) throws PolicyStoreException,
                                                                                        JpsException {
        PolicyManager policies = getPolicyManager(false);
        PolicyEntry policy = policies == null ? null : getPolicy(policies, roleName);
        if (policy == null) {
            return Boolean.TRUE;
        }
        removeCapability(policy, capability);
        // A policy with no grants left is deleted rather than stored empty.
        if (policy.getResourceActions().isEmpty()) {
            policies.deletePolicy(policy.getName());
        } else {
            policies.modifyPolicy(policy);
        }
        return Boolean.TRUE;
    }

    /**
     * The application roles the given application role is mapped into. The policy store here
     * keeps no mappings between application roles, so there are none.
     */
    public static List<String> getMappedApplicationRolesReverse(String applicationRole) {
        // A new mutable list on every call.
        return new ArrayList<String>();
    }

    private static void removeCapability(PolicyEntry policy, Capability capability) {
        for (Iterator<ResourceActionsEntry> it = policy.getResourceActions().iterator(); it.hasNext(); ) {
            ResourceActionsEntry resourceActions = it.next();
            // The entries createOESPolicy writes hold one action each. An entry that holds the
            // action is removed whole, with any other actions it lists.
            if (resourceActions.getResourceType().equals(capability.getResourceName())
                && resourceActions.getActions().contains(capability.getActionName())) {
                it.remove();
            }
        }
        for (Iterator<PolicyRuleEntry> it = policy.getRules().iterator(); it.hasNext(); ) {
            // Rules are matched only by the name ruleName builds.
            if (it.next().getName().equals(ruleName(capability))) {
                it.remove();
            }
        }
    }

    private static String ruleName(Capability capability) {
        return capability.getResourceName() + "_" + capability.getActionName() + RULE_NAME_APPENDER;
    }

    private static PolicyEntry getPolicy(PolicyManager policies, String roleName) throws PolicyStoreException {
        List<PolicyEntry> found =
            policies.getPolicies(new PolicySearchQuery(PolicySearchQuery.SEARCH_PROPERTY.NAME, false,
                                                       ComparatorType.EQUALITY, roleName + POLICY_NAME_APPENDER,
                                                       SearchQuery.MATCHER.EXACT));
        // Exact match on the full policy name; only the first hit is used.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The policies of the OIM policy domain; null when the domain does not exist and create is
     * false.
     */
    public static PolicyManager getPolicyManager(boolean create) throws PolicyStoreException, JpsException {
        // Looked up on every call; nothing is cached.
        PolicyStore store = JpsContextFactory.getContextFactory().getContext().getServiceInstance(PolicyStore.class);
        PolicyStore.ApplicationPolicy application;
        try {
            // A missing application shows up as PolicyStoreException. Any failure of this lookup
            // is treated the same way: it yields null without create, or a new application with
            // it.
            application = store.getApplicationPolicy(APPLICATION);
        } catch (PolicyStoreException e) {
            if (!create) {
                return null;
            }
            application = store.createApplicationPolicy(APPLICATION);
        }
        PolicyStore.PolicyDomain domain;
        try {
            domain = application.getPolicyDomainManager().getPolicyDomain(POLICY_DOMAIN);
        } catch (PolicyStoreException e) {
            if (!create) {
                return null;
            }
            // The domain's name also serves as the other two arguments.
            domain = application.getPolicyDomainManager().createPolicyDomain(POLICY_DOMAIN, POLICY_DOMAIN, POLICY_DOMAIN);
        }
        return domain.getPolicyManager();
    }
}
