/*
 * Sets up, as the system administrator in a pushed context, two organizations, three users and two
 * custom admin roles scoped to Sales. createRoles then waits up to twenty seconds for the
 * rule-based role to reach two members, because the rule is evaluated after the role is made. The
 * first test signs in through OIMClient with the password every user gets, so its checks go
 * through the access control of the public service. The second test reads through the internal
 * service taken from Platform.
 */
package oracle.iam.platform.authopss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.api.AdminRoleServiceInternal;
import oracle.iam.platform.authopss.api.PolicyConstants.OrganizationActions;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.AdminRoleRuleScope;
import oracle.iam.platform.authopss.vo.AdminRoleVO;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;
import oracle.iam.platform.utils.SuperRuntimeException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Admin roles made by the administrator through the admin role service in organization Sales: one
 * whose membership rule selects two of three users (of Sales and Support) and that holds the
 * shipped capability to view the administrators of an organization, and one without a rule given
 * to one user. The rules are evaluated after the roles are made, in that order.
 */
class AdminRoleMembershipRuleTest {

    /**
     * Entity ids returned by the creation helpers. They are set once in createRoles and read by
     * the tests and by role().
     */
    private static String sales;
    private static String support;
    private static String ann;

    @BeforeAll
    static void createRoles() throws Exception {
        OIMServerSupport.start();
        // Pushing a context with the administrator's login and user key 1 gives the creation calls
        // an acting user. popContext in finally keeps the thread's context stack balanced even
        // when a step throws.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
            sales = organization("T41 Sales");
            support = organization("T41 Support");
            // Last names decide rule membership: ANN of Sales and BOB of Support match
            // Auditorfortyone, while CID does not.
            ann = user("T41ANN", "Auditorfortyone", sales);
            user("T41BOB", "Auditorfortyone", support);
            user("T41CID", "Clerkfortyone", sales);
            AdminRoleService roles = Platform.getService(AdminRoleService.class);

            AdminRoleVO withoutRule = role("TFortyOneGiven", null);
            // Gives the role without a rule ANN as its only static user, in a mutable list.
            withoutRule.setUserAssignedStatic(new ArrayList<String>(List.of(ann)));
            roles.createAdminRole(withoutRule);
            AdminRoleVO withRule = role("TFortyOneAuditors", new SearchRule("Last Name", "Auditorfortyone", SearchCriteria.Operator.EQUAL));
            // Adds the capability to view an organization's administrators to the rule role's own
            // capability list before the role is created.
            withRule.getAdminRole().getCapabilities().add(
                roles.getCapability(Resources.ORGANIZATION.getInternalId(), OrganizationActions.VIEW_ADMIN.getId()));
            roles.createAdminRole(withRule);

            // Polls every 100 ms, for at most 20 seconds, until the rule has produced both members
            // in Sales. If time runs out, no error is raised here; the tests' assertions fail
            // instead.
            for (long until = System.currentTimeMillis() + 20000;
                 roles.listMembershipsInScope(sales, "TFortyOneAuditors", false, null).size() < 2 && System.currentTimeMillis() < until;) {
                Thread.sleep(100);
            }
        } finally {
            ContextManager.popContext();
        }
    }

    /** The rule's users (of either organization) may view the administrators of Sales only; the other user may not. */
    @Test
    void ruleMembersMayDoTheCapabilitysActionInTheRulesOrganization() throws Exception {
        // BOB belongs to Support yet may list in Sales, because the role is granted in Sales
        // whatever the member's own organization.
        assertEquals(2, signedIn("T41ANN").listMembershipsInScope(sales, "TFortyOneAuditors", false, null).size());
        assertEquals(2, signedIn("T41BOB").listMembershipsInScope(sales, "TFortyOneAuditors", false, null).size());
        // ANN is refused in Support because the role grants the action in Sales only; CID is
        // refused in Sales because the rule does not select him.
        assertThrows(SuperRuntimeException.class, () -> signedIn("T41ANN").listMembershipsInScope(support, null, false, null));
        assertThrows(SuperRuntimeException.class, () -> signedIn("T41CID").listMembershipsInScope(sales, null, false, null));
    }

    /** A role without a rule keeps the members it is given, and no others. */
    @Test
    void roleWithoutRuleHasOnlyTheUsersGivenIt() throws Exception {
        // Taken from Platform, not through a signed-in client.
        List<AdminRoleMembership> given = Platform.getService(AdminRoleServiceInternal.class)
            .listMembershipsInScope(sales, "TFortyOneGiven", false, null);
        assertEquals(1, given.size());
        assertEquals(ann, given.get(0).getUserId());
    }

    /**
     * Builds a scoped custom role with an optional membership rule and a single rule scope, Sales.
     * It reads the sales field, so it may only be called after that field is set.
     */
    private static AdminRoleVO role(String name, SearchRule rule) {
        AdminRole role = new AdminRole();
        role.setRoleName(name);
        role.setScoped(true);
        role.setCustom(true);
        role.setMembershipRule(rule);
        AdminRoleRuleScope scope = new AdminRoleRuleScope();
        scope.setScopeId(Long.valueOf(sales));
        AdminRoleVO vo = new AdminRoleVO(role);
        vo.setAdminRoleRuleScopes(new ArrayList<AdminRoleRuleScope>(List.of(scope)));
        return vo;
    }

    private static String organization(String name) throws Exception {
        Organization org = new Organization(null);
        org.setAttribute("Organization Name", name);
        return Platform.getService(OrganizationManager.class).create(org);
    }

    /**
     * act_key takes the organization id as a Long. Every user gets the password that signedIn logs
     * in with.
     */
    private static String user(String login, String lastName, String org) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", lastName);
        user.setAttribute("act_key", Long.valueOf(org));
        user.setAttribute("usr_password", "Secret1");
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    /**
     * Each call opens a new client session under the given login, and the service returned acts as
     * that user.
     */
    private static AdminRoleService signedIn(String login) throws Exception {
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login(login, "Secret1".toCharArray());
        return client.getService(AdminRoleService.class);
    }
}
