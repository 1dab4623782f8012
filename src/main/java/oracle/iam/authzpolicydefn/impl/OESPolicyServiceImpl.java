/*
 * Reads and writes feature authorization policies through a JPS PolicyManager obtained from
 * PDPServiceUtil. Writing maps an AuthzPolicy to a PolicyEntry in toEntry; reading maps entries
 * back in toPolicy, which drops entries whose resource type is not a known feature. search applies
 * SearchCriteria in memory through matches, matchesAny and attributeValues. The migration methods
 * add role and organization names looked up over JDBC, from either a given database URL or the
 * operational data source. Changes go through the PolicyManager; writeOutPolicyStore is the
 * separate call that saves the whole store.
 */
package oracle.iam.authzpolicydefn.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import oracle.iam.authzpolicydefn.api.Action;
import oracle.iam.authzpolicydefn.api.Attribute;
import oracle.iam.authzpolicydefn.api.AuthzPolicyConstants;
import oracle.iam.authzpolicydefn.api.Feature;
import oracle.iam.authzpolicydefn.api.OESPolicyService;
import oracle.iam.authzpolicydefn.exception.AttributeSearchException;
import oracle.iam.authzpolicydefn.exception.InvalidPolicyNameException;
import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.authzpolicydefn.utils.OESPolicyConstants;
import oracle.iam.authzpolicydefn.utils.PolicyNameValidationUtils;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DMAuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DataConstraint;
import oracle.iam.authzpolicydefn.vo.RoleDataConstraint;
import oracle.iam.authzpolicydefn.vo.UserDataConstraint;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.util.PDPServiceUtil;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.search.SearchQuery;
import oracle.security.jps.service.policystore.PolicyStore;
import oracle.security.jps.service.policystore.PolicyStoreException;
import oracle.security.jps.service.policystore.entitymanager.PolicyManager;
import oracle.security.jps.service.policystore.info.ObligationEntry;
import oracle.security.jps.service.policystore.info.PolicyEntry;
import oracle.security.jps.service.policystore.info.resource.ResourceActionsEntry;
import oracle.security.jps.service.policystore.search.ComparatorType;
import oracle.security.jps.service.policystore.search.PolicySearchQuery;

/**
 * The authorization (feature) policies in the policy store (application OIM, policy domain
 * OIMDomain). A policy is one entry: its name, display name and description; its feature as the
 * resource type with the granted actions; the ids of its role assignees as principals; and its
 * conditions as obligations named by type (OESPolicyConstants): sameOrg, isManager, the user data
 * constraint (UDC, UDCHA with organization ids, or UDCAO for all organizations), the role data
 * constraint (RDC, RDCHA with role ids, or RDCAR, plus RDCROA for role owners), and for an action
 * restricted to attributes, an obligation named by the action with the attribute ids (or
 * ALL_ATTRIB_OBLI). Entries whose resource type is no feature (the admin roles' policies) are not
 * authorization policies.
 */
public class OESPolicyServiceImpl implements OESPolicyService {

    /**
     * The text "true". It is the only value of the flag obligations, and the only updatePolicies
     * argument, in any case, that turns updating on.
     */
    private static final String TRUE = Boolean.TRUE.toString();

    /**
     * Parameterized by one key; names() reads column 1 of the first row only.
     */
    private static final String ROLE_NAME_QUERY = "SELECT UGP_NAME FROM UGP WHERE UGP_KEY = ?";

    /**
     * Same pattern as ROLE_NAME_QUERY, for organization keys in the ACT table.
     */
    private static final String ORG_NAME_QUERY = "SELECT ACT_NAME FROM ACT WHERE ACT_KEY = ?";

    private final String dbUser;
    private final String dbPassword;
    /**
     * When null, getConnection uses the platform's operational data source and dbUser and
     * dbPassword are ignored.
     */
    private final String dbUrl;
    /** "true" (ignoring case): creating a policy that exists replaces it. */
    private final boolean updatePolicies;

    /** Inside the server: role and organization names come from the operational database. */
    public OESPolicyServiceImpl() {
        // Passing null for updatePolicies leaves updating off, since "true".equalsIgnoreCase(null)
        // is false.
        this(null, null, null, null);
    }

    /** Standalone (the policy loader): role and organization names come from the database at dbUrl. */
    public OESPolicyServiceImpl(String dbUser, String dbPassword, String dbUrl, String updatePolicies) {
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        this.dbUrl = dbUrl;
        // For example "TRUE" or "true" enables replacement, while "yes", "1" or null do not.
        this.updatePolicies = TRUE.equalsIgnoreCase(updatePolicies);
    }

    public void createPolicy(AuthzPolicy policy) throws PolicyCreateException {
        String name = policy.getName();
        // The null check comes first so the validation helpers never receive a null name.
        if (name == null || !PolicyNameValidationUtils.validateName(name)
            || !PolicyNameValidationUtils.validateNameLength(name)) {
            throw new InvalidPolicyNameException("Invalid policy name: " + name);
        }
        if (policy.getFeature() == null) {
            throw new PolicyCreateException("Policy " + name + " has no feature");
        }
        if (policy.getDescription() != null && !PolicyNameValidationUtils.validateDescriptionLength(policy.getDescription())) {
            throw new PolicyCreateException("The description of policy " + name + " is too long");
        }
        try {
            // Passing true lets the domain be created on an empty store, so the first policy can
            // be written.
            PolicyManager policies = getPolicyManager(true);
            // An existing name fails unless updatePolicies is on. New and existing policies both
            // go through modifyPolicy with the full entry built by toEntry.
            if (find(policies, name) != null && !updatePolicies) {
                throw new PolicyCreateException("Policy " + name + " exists");
            }
            policies.modifyPolicy(toEntry(policy));
        } catch (PolicyStoreException e) {
            throw new PolicyCreateException("Cannot create policy " + name, e);
        } catch (AttributeSearchException e) {
            // toEntry may read an action's attributes from its entity, which can throw
            // AttributeSearchException; it is reported as a create failure.
            throw new PolicyCreateException("Cannot create policy " + name, e);
        }
    }

    public void deletePolicy(String policyName) throws PolicyUpdateException {
        try {
            PolicyManager policies = getPolicyManager(false);
            // A missing policy domain is reported the same way as a missing policy.
            if (policies == null || find(policies, policyName) == null) {
                throw new PolicyUpdateException("No policy named " + policyName);
            }
            policies.deletePolicy(policyName);
        } catch (PolicyStoreException e) {
            throw new PolicyUpdateException("Cannot delete policy " + policyName, e);
        }
    }

    /**
     * Unlike the other methods, store failures propagate here as PolicyStoreException; only
     * attribute lookup failures are wrapped. modifyPolicyForDM wraps the store failures instead.
     */
    public void modifyPolicy(AuthzPolicy policy) throws PolicyStoreException, PolicyUpdateException {
        PolicyManager policies = getPolicyManager(false);
        if (policies == null || find(policies, policy.getName()) == null) {
            throw new PolicyUpdateException("No policy named " + policy.getName());
        }
        try {
            policies.modifyPolicy(toEntry(policy));
        } catch (AttributeSearchException e) {
            throw new PolicyUpdateException("Cannot modify policy " + policy.getName(), e);
        }
    }

    /** The policy with this name, or null. */
    public AuthzPolicy getPolicy(String policyName) throws PolicySearchException {
        try {
            PolicyManager policies = getPolicyManager(false);
            PolicyEntry entry = policies == null ? null : find(policies, policyName);
            // Null also when the entry exists but its resource type is not a feature, because
            // toPolicy returns null for it.
            return entry == null ? null : toPolicy(entry);
        } catch (PolicyStoreException e) {
            throw new PolicySearchException("Cannot read policy " + policyName, e);
        }
    }

    /**
     * The policies matching the criteria (all for null), sorted by display name. The criteria
     * compare the AuthzPolicyAttributes (and Display Name) with EQUAL ("*" matching any text),
     * NOT_EQUAL, CONTAINS, BEGINS_WITH and ENDS_WITH, ignoring case, joined by AND, OR and NOT.
     */
    public List<AuthzPolicy> search(SearchCriteria criteria) throws PolicySearchException {
        List<AuthzPolicy> found = new ArrayList<AuthzPolicy>();
        try {
            PolicyManager policies = getPolicyManager(false);
            if (policies == null) {
                return found;
            }
            // every policy: those whose name is not empty
            for (PolicyEntry entry : policies.getPolicies(new PolicySearchQuery(PolicySearchQuery.SEARCH_PROPERTY.NAME, true,
                                                                                ComparatorType.EQUALITY, "",
                                                                                SearchQuery.MATCHER.EXACT))) {
                AuthzPolicy policy = toPolicy(entry);
                // Entries that toPolicy rejects are skipped before the criteria are checked, so
                // non-feature entries never appear. A null criteria accepts every remaining
                // policy.
                if (policy != null && (criteria == null || matches(policy, criteria))) {
                    found.add(policy);
                }
            }
        } catch (PolicyStoreException e) {
            throw new PolicySearchException("Cannot search the policies", e);
        }
        // Uses AuthzPolicy's natural ordering.
        Collections.sort(found);
        return found;
    }

    public void deletePolicy(List<AuthzPolicy> perms) throws PolicyUpdateException {
        // Stops at the first name that is missing or fails to delete; policies deleted before it
        // stay deleted.
        for (AuthzPolicy policy : perms) {
            deletePolicy(policy.getName());
        }
    }

    /**
     * The policies whose name matches dom ("*" matching any text), each with the names of its role
     * assignees and of its data constraint's roles or organizations, as migration exports them.
     */
    public List<DMAuthzPolicy> getPoliciesForDM(String dom) throws PolicySearchException {
        List<DMAuthzPolicy> result = new ArrayList<DMAuthzPolicy>();
        // The pattern is an EQUAL test on the name, so "*" in dom matches any text. For example
        // "Role*" selects every policy whose name starts with "role", ignoring case.
        List<AuthzPolicy> policies = search(new SearchCriteria(AuthzPolicyConstants.AuthzPolicyAttributes.NAME.getId(), dom,
                                                               SearchCriteria.Operator.EQUAL));
        // Returning here avoids opening a database connection when there is nothing to name.
        if (policies.isEmpty()) {
            return result;
        }
        // One connection serves all policies and is closed by the try-with-resources when the loop
        // ends or fails.
        try (Connection connection = getConnection()) {
            for (AuthzPolicy policy : policies) {
                DMAuthzPolicy dmPolicy = new DMAuthzPolicy();
                dmPolicy.setPolicy(policy);
                dmPolicy.setRoleAssigneeNames(names(connection, ROLE_NAME_QUERY, policy.getRoleAssignees()));
                DataConstraint dc = policy.getDataSecurity();
                // A policy gets at most one list of data constraint names: organizations for a
                // user constraint, roles for a role constraint, none otherwise.
                if (dc instanceof UserDataConstraint) {
                    dmPolicy.setDataConstraintNames(names(connection, ORG_NAME_QUERY, ((UserDataConstraint) dc).getOrganizations()));
                } else if (dc instanceof RoleDataConstraint) {
                    dmPolicy.setDataConstraintNames(names(connection, ROLE_NAME_QUERY, ((RoleDataConstraint) dc).getRoles()));
                }
                result.add(dmPolicy);
            }
        } catch (SQLException e) {
            throw new PolicySearchException("Cannot read the names used by the policies", e);
        }
        return result;
    }

    public void createPolicyForDM(DMAuthzPolicy policy) throws PolicyCreateException {
        // Only the policy is written; the names carried by the DMAuthzPolicy are not used.
        createPolicy(policy.getPolicy());
    }

    public void modifyPolicyForDM(DMAuthzPolicy policy) throws PolicyUpdateException {
        try {
            modifyPolicy(policy.getPolicy());
        } catch (PolicyStoreException e) {
            throw new PolicyUpdateException("Cannot modify policy " + policy.getPolicy().getName(), e);
        }
    }

    public void writeOutPolicyStore() {
        try {
            getPolicyStore().save();
        } catch (Exception e) {
            // The failure is logged and rethrown unchecked, so callers do not need to declare it.
            __.LOGGER.log(Level.SEVERE, "IAM-1040005", e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Removes the seeded policy named pName, or, when byDisplayName, every policy displayed as
     * pName; nothing when there is none.
     */
    public void deleteSeededPolicy(String pName, boolean byDisplayName) throws Exception {
        PolicyManager policies = getPolicyManager(false);
        if (policies == null) {
            return;
        }
        // By name, a missing policy is not an error; the existence check comes before the delete.
        if (!byDisplayName) {
            if (find(policies, pName) != null) {
                policies.deletePolicy(pName);
            }
            return;
        }
        // The display name is matched with EQUAL, so "*" matches any text. With pName "*" and
        // byDisplayName true, every feature policy is deleted. Non-feature entries are never
        // returned by search and stay untouched.
        for (AuthzPolicy policy : search(new SearchCriteria(AuthzPolicyConstants.DISPLAY_NAME, pName,
                                                            SearchCriteria.Operator.EQUAL))) {
            policies.deletePolicy(policy.getName());
        }
    }

    /**
     * Decisions read the policy store's entries as they are written, so there is nothing to hand
     * out to decision points.
     */
    public void markForDistribution(boolean isAdd) {
        // Only logs; no policy data is touched.
        __.LOGGER.log(Level.FINE, "Policies are in effect as stored; distribution " + (isAdd ? "added" : "removed"));
    }

    private PolicyEntry toEntry(AuthzPolicy policy) throws AttributeSearchException {
        PolicyEntry entry = new PolicyEntry(policy.getName());
        entry.setDisplayName(policy.getDisplayName());
        entry.setDescription(policy.getDescription());
        // The feature id becomes the resource type, which toPolicy maps back to a feature through
        // FeatureManagerImpl.getFeature.
        ResourceActionsEntry resourceActions = new ResourceActionsEntry(policy.getFeature().getId());
        // With no actions the resource entry still exists with an empty action list, so toPolicy
        // still recognizes the policy.
        List<String> actions = policy.getActions() == null ? new ArrayList<String>() : policy.getActionsAsString();
        resourceActions.setActions(actions);
        entry.getResourceActions().add(resourceActions);
        if (policy.getRoleAssignees() != null) {
            entry.getPrincipals().addAll(policy.getRoleAssigneesAsString());
        }
        List<ObligationEntry> obligations = entry.getObligations();
        // Flag conditions are stored as obligations whose single value is "true"; toPolicy only
        // looks at the obligation name.
        if (policy.getAssigneeMustBeMemberOfUsersOrg()) {
            obligations.add(new ObligationEntry(OESPolicyConstants.IOB_TYPE_SAMEORG, Arrays.asList(TRUE)));
        }
        if (policy.getManagementChainOfUser()) {
            obligations.add(new ObligationEntry(OESPolicyConstants.IOB_TYPE_ISMANAGER, Arrays.asList(TRUE)));
        }
        DataConstraint dc = policy.getDataSecurity();
        if (dc instanceof UserDataConstraint) {
            UserDataConstraint udc = (UserDataConstraint) dc;
            // Member-also stores the chosen organization ids, under UDCHA when hierarchy-aware and
            // UDC otherwise. Otherwise a single UDCAO flag stands for all organizations, and the
            // organization list is not written.
            if (udc.isMemberAlso()) {
                obligations.add(new ObligationEntry(udc.isHierarchyAware() ? OESPolicyConstants.IOB_TYPE_UDC_HIERARCHY_AWARE
                                                    : OESPolicyConstants.IOB_TYPE_UDC, ids(udc.getOrganizations())));
            } else {
                obligations.add(new ObligationEntry(OESPolicyConstants.IOB_TYPE_UDC_ALL_ORG, Arrays.asList(TRUE)));
            }
        } else if (dc instanceof RoleDataConstraint) {
            RoleDataConstraint rdc = (RoleDataConstraint) dc;
            if (rdc.isMemberAlso()) {
                obligations.add(new ObligationEntry(rdc.isHierarchyAware() ? OESPolicyConstants.IOB_TYPE_RDC_HIERARCHY_AWARE
                                                    : OESPolicyConstants.IOB_TYPE_RDC, ids(rdc.getRoles())));
            } else {
                obligations.add(new ObligationEntry(OESPolicyConstants.IOB_TYPE_RDC_ALL_ROLES, Arrays.asList(TRUE)));
            }
            // Role owner access is stored as an extra obligation beside whichever RDC obligation
            // was added above.
            if (rdc.isAllowRoleOwnerAccess()) {
                obligations.add(new ObligationEntry(OESPolicyConstants.IOB_TYPE_RDC_ROLE_OWNER_ACCESS, Arrays.asList(TRUE)));
            }
        }
        if (policy.getActions() != null) {
            for (Action action : policy.getActions()) {
                // Only actions with attribute restrictions get an obligation, named by the action
                // id. The all-attributes flag wins over any attribute list. If neither is set, the
                // obligation has no values.
                if (action.getHasAttributeRestrictions()) {
                    List<String> attributes = new ArrayList<String>();
                    if (action.isAllAttributes()) {
                        attributes.add(OESPolicyConstants.ALL_ATTR_OB);
                    } else if (action.getAttributes() != null) {
                        for (Attribute attribute : action.getAttributes()) {
                            attributes.add(attribute.getId());
                        }
                    }
                    obligations.add(new ObligationEntry(action.getId(), attributes));
                }
            }
        }
        return entry;
    }

    /** The policy an entry holds; null when the entry's resource type is no feature. */
    private AuthzPolicy toPolicy(PolicyEntry entry) {
        // Entries with zero or several resource-action entries are not read as feature policies.
        if (entry.getResourceActions().size() != 1) {
            return null;
        }
        ResourceActionsEntry resourceActions = entry.getResourceActions().get(0);
        // A new manager at the default locale is used per entry. Each policy therefore gets its
        // own Feature and Action objects, and attribute settings applied below do not leak into
        // other policies.
        Feature feature = new FeatureManagerImpl().getFeature(resourceActions.getResourceType());
        if (feature == null) {
            return null;
        }
        AuthzPolicy policy = new AuthzPolicy();
        policy.setName(entry.getName());
        policy.setDisplayName(entry.getDisplayName());
        policy.setDescription(entry.getDescription());
        policy.setFeature(feature);
        List<Action> actions = new ArrayList<Action>();
        // Stored action ids the feature does not define are dropped without error.
        for (String actionId : resourceActions.getActions()) {
            Action action = feature.getAction(actionId);
            if (action != null) {
                actions.add(action);
            }
        }
        policy.setActions(actions);
        ArrayList<Identity> assignees = new ArrayList<Identity>();
        for (String principal : entry.getPrincipals()) {
            // Each principal string is taken as a role key; the role's name is not looked up here.
            assignees.add(new Role(principal));
        }
        policy.setRoleAssignees(assignees);
        // The data constraint is read from the newly built policy. The UDC and RDC branches below
        // act only when it is already of the matching type.
        DataConstraint dc = policy.getDataSecurity();
        for (ObligationEntry obligation : entry.getObligations()) {
            String type = obligation.getName();
            List<String> values = obligation.getValues();
            if (type.equals(OESPolicyConstants.IOB_TYPE_SAMEORG)) {
                policy.setAssigneeMustBeMemberOfUsersOrg(true);
            } else if (type.equals(OESPolicyConstants.IOB_TYPE_ISMANAGER)) {
                policy.setManagementChainOfUser(true);
            } else if (dc instanceof UserDataConstraint && (type.equals(OESPolicyConstants.IOB_TYPE_UDC)
                                                             || type.equals(OESPolicyConstants.IOB_TYPE_UDC_HIERARCHY_AWARE))) {
                UserDataConstraint udc = (UserDataConstraint) dc;
                udc.setMemberAlso(true);
                udc.setHierarchyAware(type.equals(OESPolicyConstants.IOB_TYPE_UDC_HIERARCHY_AWARE));
                ArrayList<Identity> organizations = new ArrayList<Identity>();
                for (String id : values) {
                    organizations.add(new Organization(id));
                }
                udc.setOrganizations(organizations);
            } else if (dc instanceof RoleDataConstraint && (type.equals(OESPolicyConstants.IOB_TYPE_RDC)
                                                             || type.equals(OESPolicyConstants.IOB_TYPE_RDC_HIERARCHY_AWARE))) {
                RoleDataConstraint rdc = (RoleDataConstraint) dc;
                rdc.setMemberAlso(true);
                rdc.setHierarchyAware(type.equals(OESPolicyConstants.IOB_TYPE_RDC_HIERARCHY_AWARE));
                ArrayList<Identity> roles = new ArrayList<Identity>();
                for (String id : values) {
                    roles.add(new Role(id));
                }
                rdc.setRoles(roles);
            } else if (dc instanceof RoleDataConstraint && type.equals(OESPolicyConstants.IOB_TYPE_RDC_ROLE_OWNER_ACCESS)) {
                ((RoleDataConstraint) dc).setAllowRoleOwnerAccess(true);
            } else {
                for (Action action : actions) {
                    if (action.getId().equals(type) && action.getHasAttributeRestrictions()) {
                        // The all-attributes marker wins over any ids stored alongside it.
                        if (values.contains(OESPolicyConstants.ALL_ATTR_OB)) {
                            action.setAllAttributes(true);
                        } else {
                            List<Attribute> attributes = new ArrayList<Attribute>();
                            for (String id : values) {
                                // Only ids are stored, so each attribute gets its id as display
                                // name and no description. Setting the list also stops ActionImpl
                                // from loading all entity attributes later.
                                attributes.add(new AttributeImpl(id, id, null));
                            }
                            action.setAttributes(attributes);
                        }
                    }
                }
            }
        }
        return policy;
    }

    /**
     * Walks the criteria tree recursively; AND and OR short-circuit, and each leaf tests one
     * attribute of the policy.
     */
    private static boolean matches(AuthzPolicy policy, SearchCriteria criteria) throws PolicySearchException {
        Object first = criteria.getFirstArgument();
        Object second = criteria.getSecondArgument();
        switch (criteria.getOperator()) {
        case AND:
            return matches(policy, (SearchCriteria) first) && matches(policy, (SearchCriteria) second);
        case OR:
            return matches(policy, (SearchCriteria) first) || matches(policy, (SearchCriteria) second);
        case NOT:
            return !matches(policy, (SearchCriteria) first);
        case NOT_EQUAL:
            // True only when no value of the attribute equals the given one. For a policy with
            // roles A and B, ROLE NOT_EQUAL A is false because A matches.
            return !matchesAny(policy, String.valueOf(first), SearchCriteria.Operator.EQUAL, String.valueOf(second));
        case EQUAL:
        case CONTAINS:
        case BEGINS_WITH:
        case ENDS_WITH:
            return matchesAny(policy, String.valueOf(first), criteria.getOperator(), String.valueOf(second));
        default:
            // Any other operator fails the whole search rather than matching nothing.
            throw new PolicySearchException("Unsupported search operator " + criteria.getOperator());
        }
    }

    private static boolean matchesAny(AuthzPolicy policy, String attribute, SearchCriteria.Operator operator,
                                      String value) throws PolicySearchException {
        // Both sides are lowercased, so every comparison ignores case.
        String v = value.toLowerCase();
        for (String candidate : attributeValues(policy, attribute)) {
            // String.valueOf turns a null value, such as a missing display name, into "null"
            // instead of throwing.
            String c = String.valueOf(candidate).toLowerCase();
            boolean match;
            if (operator == SearchCriteria.Operator.CONTAINS) {
                match = c.contains(v);
            } else if (operator == SearchCriteria.Operator.BEGINS_WITH) {
                match = c.startsWith(v);
            } else if (operator == SearchCriteria.Operator.ENDS_WITH) {
                match = c.endsWith(v);
            } else {
                // The value is quoted with \Q...\E and each wildcard closes the quote, inserts
                // ".*" and reopens it. For example "adm*" becomes \Qadm\E.*\Q\E, which matches
                // "admin policy". A value without a wildcard must equal the whole candidate.
                match = c.matches(("\\Q" + v + "\\E").replace(AuthzPolicyConstants.SEARCH_WILDCARD, "\\E.*\\Q"));
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    private static List<String> attributeValues(AuthzPolicy policy, String attribute) throws PolicySearchException {
        // ID and NAME both compare against the policy name.
        if (attribute.equals(AuthzPolicyConstants.AuthzPolicyAttributes.ID.getId())
            || attribute.equals(AuthzPolicyConstants.AuthzPolicyAttributes.NAME.getId())) {
            return Arrays.asList(policy.getName());
        } else if (attribute.equals(AuthzPolicyConstants.DISPLAY_NAME)) {
            return Arrays.asList(policy.getDisplayName());
        } else if (attribute.equals(AuthzPolicyConstants.AuthzPolicyAttributes.FEATURE.getId())) {
            return Arrays.asList(policy.getFeature().getId());
        } else if (attribute.equals(AuthzPolicyConstants.AuthzPolicyAttributes.ROLE.getId())) {
            // The only attribute that can have several values; any one of them matching is enough.
            return policy.getRoleAssigneesAsString();
        } else if (attribute.equals(AuthzPolicyConstants.AuthzPolicyAttributes.MANAGED_BY_UI.getId())) {
            return Arrays.asList(String.valueOf(policy.getFeature().getManagedByUI()));
        }
        // An attribute name outside this list fails the whole search.
        throw new PolicySearchException("Unknown policy attribute " + attribute);
    }

    private static List<String> ids(List<Identity> identities) {
        List<String> ids = new ArrayList<String>();
        // A null list gives an empty id list, so the obligation is written with no values.
        if (identities != null) {
            for (Identity identity : identities) {
                ids.add(identity.getEntityId());
            }
        }
        return ids;
    }

    private static List<String> names(Connection connection, String query, List<Identity> identities) throws SQLException {
        List<String> names = new ArrayList<String>();
        if (identities == null) {
            return names;
        }
        // One prepared statement is reused for every key, with only its parameter reset each time.
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            for (Identity identity : identities) {
                ps.setString(1, identity.getEntityId());
                try (ResultSet rs = ps.executeQuery()) {
                    // Keys with no row are skipped. With three roles and one deleted from the
                    // database, two names come back, and positions no longer line up with the ids.
                    if (rs.next()) {
                        names.add(rs.getString(1));
                    }
                }
            }
        }
        return names;
    }

    private Connection getConnection() throws SQLException {
        if (dbUrl != null) {
            // The standalone constructor's URL takes precedence; otherwise the server's
            // operational data source is used.
            return DriverManager.getConnection(dbUrl, dbUser, dbPassword);
        }
        return Platform.getOperationalDS().getConnection();
    }

    private static PolicyEntry find(PolicyManager policies, String name) throws PolicyStoreException {
        List<PolicyEntry> found =
            policies.getPolicies(new PolicySearchQuery(PolicySearchQuery.SEARCH_PROPERTY.NAME, false, ComparatorType.EQUALITY,
                                                       name, SearchQuery.MATCHER.EXACT));
        // The first exact-name match, or null when there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    private static PolicyStore getPolicyStore() throws JpsException {
        // Taken from the current JPS context on each call; writeOutPolicyStore saves through it.
        return JpsContextFactory.getContextFactory().getContext().getServiceInstance(PolicyStore.class);
    }

    /** The policies of the OIM policy domain; null when it does not exist and create is false. */
    private static PolicyManager getPolicyManager(boolean create) throws PolicyStoreException {
        try {
            return PDPServiceUtil.getPolicyManager(create);
        } catch (PolicyStoreException e) {
            // Rethrown unchanged so callers see the store's own error. Other JPS failures are
            // converted with only their message carried over.
            throw e;
        } catch (JpsException e) {
            throw new PolicyStoreException("No policy store: " + e.getMessage());
        }
    }
}
