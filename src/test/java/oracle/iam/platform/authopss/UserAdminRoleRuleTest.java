/*
 * Checks that scoped admin roles with membership rules gain and lose users as those users are
 * created, changed, disabled, locked and deleted. Each test pushes a context and calls scope(),
 * which signs in and creates the organization whose key becomes the rule scope of every role that
 * ruleRole saves. ruleRole saves the role, then waits up to 20 seconds for a marker task submitted
 * to the async service to run before memberships are read. members() lists a role's memberships in
 * the scope. membersAmong() narrows that list to the test's own users, so other users matching the
 * same rule do not affect the result. The context pushed at the start is popped in finally even
 * when an assertion fails.
 */
package oracle.iam.platform.authopss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import Thor.API.Operations.tcOrganizationOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;

import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.impl.handlers.UserAdminRoleRuleHandler;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.AdminRoleMembershipWithoutHierarchy;
import oracle.iam.platform.authopss.vo.AdminRoleRuleScope;
import oracle.iam.platform.authopss.vo.AdminRoleVO;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.PostProcessOnlyBulkOrchestration;

import org.junit.jupiter.api.Test;

/**
 * An admin role whose rule selects the users of one last name, made by the administrator: users
 * join and leave it as they are created and changed through the user manager and the legacy API.
 */
class UserAdminRoleRuleTest {

    @Test
    void usersJoinAndLeaveTheRoleWhenCreatedOrChanged() throws Exception {
        OIMServerSupport.start();
        // The context has to exist before scope() sets the signed-in user and user details in it.
        ContextManager.pushContext(null, null, null);
        try {
            String scope = scope("T48 Rulers");
            AdminRoleService roles = Platform.getService(AdminRoleService.class);
            ruleRole(roles, scope, "TFortyEightRulers", new SearchRule("Last Name", "Rulerfortyeight", SearchCriteria.Operator.EQUAL));

            UserManager users = Platform.getService(UserManager.class);
            // ann is created in the scope organization and bob in organization key "1"; user()
            // parses that string as a long for act_key.
            String ann = users.create(user(null, "T48ANN", "Rulerfortyeight", scope)).getEntityId();
            String bob = users.create(user(null, "T48BOB", "Otherfortyeight", "1")).getEntityId();
            // members() returns the full list, so this also asserts that no other user with that
            // last name is in the role, which membersAmong would not catch.
            assertEquals(List.of(ann), members(roles, scope, "TFortyEightRulers"));

            // With a key and a null login, user() sets only Last Name, so this modify changes
            // nothing else; ann no longer matches the rule.
            users.modify(user(ann, null, "Otherfortyeight", null));
            tcUserOperationsIntf legacy = Platform.getService(tcUserOperationsIntf.class);
            // The legacy API finds bob by key and sets his last name through the "Users."
            // attribute names. After both changes the members swap: ann leaves and bob joins.
            legacy.updateUser(legacy.findUsers(Map.of("Users.Key", bob)), Map.of("Users.Last Name", "Rulerfortyeight"));
            assertEquals(List.of(bob), members(roles, scope, "TFortyEightRulers"));
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * Roles whose rules select disabled and locked users: users join and leave them as they are
     * disabled, enabled, locked and unlocked, one at a time and in bulk, through both APIs and
     * their organization's tasks, and deleted (a deleted user is in no role its rule selects); a bulk orchestration of users evaluates each of them.
     */
    @Test
    void usersJoinAndLeaveTheRoleWhenTheirStatusOrLockChanges() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        try {
            String scope = scope("T53 Statuses");
            AdminRoleService roles = Platform.getService(AdminRoleService.class);
            ruleRole(roles, scope, "TFiftyThreeDisabled", new SearchRule("Status", "Disabled", SearchCriteria.Operator.EQUAL));
            // The second rule selects users whose usr_locked attribute equals "1".
            ruleRole(roles, scope, "TFiftyThreeLocked", new SearchRule("usr_locked", "1", SearchCriteria.Operator.EQUAL));
            UserManager users = Platform.getService(UserManager.class);
            tcUserOperationsIntf legacy = Platform.getService(tcUserOperationsIntf.class);
            String cat = users.create(user(null, "T53CAT", "Catfiftythree", "1")).getEntityId();
            String dan = users.create(user(null, "T53DAN", "Danfiftythree", "1")).getEntityId();
            // dan's key as a long array, because the legacy enable and unlock calls take arrays of
            // keys; danOnly[0] is the same key for the calls that take one.
            long[] danOnly = { Long.parseLong(dan) };

            // cat goes through the user manager and dan through the legacy API, so both paths are
            // checked against the same role.
            users.disable(cat, false);
            legacy.disableUser(danOnly[0]);
            assertEquals(Set.of(cat, dan), membersAmong(roles, scope, "TFiftyThreeDisabled", cat, dan));
            users.enable(new ArrayList<String>(List.of(cat)), false);
            legacy.enableUsers(danOnly);
            assertEquals(Set.of(), membersAmong(roles, scope, "TFiftyThreeDisabled", cat, dan));

            users.lock(new ArrayList<String>(List.of(cat, dan)), false);
            assertEquals(Set.of(cat, dan), membersAmong(roles, scope, "TFiftyThreeLocked", cat, dan));
            // memberships lost without an evaluation come back when a bulk orchestration of the users evaluates them
            List<AdminRoleMembershipWithoutHierarchy> lost = new ArrayList<AdminRoleMembershipWithoutHierarchy>();
            // Each membership is cast to AdminRoleMembershipWithoutHierarchy, the element type the
            // bulk revoke takes.
            for (AdminRoleMembership membership : roles.listMembershipsInScope(scope, "TFiftyThreeLocked", false, null)) {
                lost.add((AdminRoleMembershipWithoutHierarchy) membership);
            }
            // The revoke removes the memberships without changing the users, so cat and dan stay
            // locked but belong to no role until the handler below evaluates them again.
            roles.revokeAdminRoleMembershipsInBulk(lost);
            assertEquals(Set.of(), membersAmong(roles, scope, "TFiftyThreeLocked", cat, dan));
            PostProcessOnlyBulkOrchestration bulk = new PostProcessOnlyBulkOrchestration("MODIFY", true, new EntityOrchestration("User"), null);
            bulk.setTargetUserIds(new String[] { cat, dan });
            // The handler is called directly with zero process and event ids on a
            // post-process-only bulk MODIFY of User that targets both users, and it restores both
            // memberships.
            new UserAdminRoleRuleHandler().execute(0, 0, bulk);
            assertEquals(Set.of(cat, dan), membersAmong(roles, scope, "TFiftyThreeLocked", cat, dan));
            users.unlock(cat, false);
            legacy.unlockUsers(danOnly);
            assertEquals(Set.of(), membersAmong(roles, scope, "TFiftyThreeLocked", cat, dan));

            // an organization's tasks disable, enable and delete its users; a deleted user is no longer disabled
            tcOrganizationOperationsIntf legacyOrgs = Platform.getService(tcOrganizationOperationsIntf.class);
            // The organization key returned here becomes eve's act_key, so the organization's
            // disable, enable and delete reach her.
            long tasked = legacyOrgs.createOrganization(Map.of("Organizations.Organization Name", "T53 Tasks", "Organizations.Type", "Company"));
            String eve = users.create(user(null, "T53EVE", "Evefiftythree", String.valueOf(tasked))).getEntityId();
            legacyOrgs.disableOrganization(tasked);
            assertEquals(Set.of(eve), membersAmong(roles, scope, "TFiftyThreeDisabled", eve));
            legacyOrgs.enableOrganization(tasked);
            assertEquals(Set.of(), membersAmong(roles, scope, "TFiftyThreeDisabled", eve));
            // cat and eve are disabled in one bulk call and dan through the legacy API, so all
            // three are members before any deletion.
            users.disable(new ArrayList<String>(List.of(cat, eve)), false);
            legacy.disableUser(danOnly[0]);
            assertEquals(Set.of(cat, dan, eve), membersAmong(roles, scope, "TFiftyThreeDisabled", cat, dan, eve));
            // The OR of two last-name equalities selects cat and dan whatever their status; saving
            // it now shows that both are members while they are still present.
            SearchRule named = new SearchRule(new SearchRule("Last Name", "Catfiftythree", SearchCriteria.Operator.EQUAL),
                    new SearchRule("Last Name", "Danfiftythree", SearchCriteria.Operator.EQUAL), SearchCriteria.Operator.OR);
            ruleRole(roles, scope, "TFiftySixNamed", named);
            assertEquals(Set.of(cat, dan), membersAmong(roles, scope, "TFiftySixNamed", cat, dan));
            users.delete(cat, false);
            legacy.deleteUser(danOnly[0]);
            // Both keys come from SQL: the process task named "Delete Organization" and the
            // organization's process instance, which is the orc row for this organization with no
            // user. They are cast to Number so any numeric column type is accepted.
            Platform.getService(tcProvisioningOperationsIntf.class).addProcessTaskInstance(
                    ((Number) OIMServerSupport.value("select mil_key from mil where mil_name = 'Delete Organization'")).longValue(),
                    ((Number) OIMServerSupport.value("select orc_key from orc where act_key = ? and usr_key is null", tasked)).longValue());
            // All three were disabled before deletion, yet none of them remains in the disabled
            // role.
            assertEquals(Set.of(), membersAmong(roles, scope, "TFiftyThreeDisabled", cat, dan, eve));
            // deleted users leave a role their rule still selects, and join none saved later
            assertEquals(Set.of(), membersAmong(roles, scope, "TFiftySixNamed", cat, dan));
            // The same rule saved after the deletions selects neither deleted user.
            ruleRole(roles, scope, "TFiftySixNamedLater", named);
            assertEquals(Set.of(), membersAmong(roles, scope, "TFiftySixNamedLater", cat, dan));
        } finally {
            ContextManager.popContext();
        }
    }

    /** Signs in as the administrator, who makes the organization of that name: the roles' scope. */
    private static String scope(String name) throws Exception {
        // These setters write into the current context, so the caller must already have pushed
        // one.
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        Organization org = new Organization(null);
        org.setAttribute("Organization Name", name);
        return Platform.getService(OrganizationManager.class).create(org);
    }

    /**
     * A null key builds a new user. A login also sets the organization, parsed from org with
     * Long.valueOf, and a password. With a null login only Last Name is set, which suits a modify.
     */
    private static User user(String key, String login, String lastName, String org) {
        User user = new User(key);
        if (login != null) {
            user.setAttribute("User Login", login);
            user.setAttribute("act_key", Long.valueOf(org));
            user.setAttribute("usr_password", "Secret1");
        }
        user.setAttribute("Last Name", lastName);
        return user;
    }

    /**
     * Creates the scoped role with the rule, and waits until its own evaluation of the rule, in
     * the background, is over.
     */
    private static void ruleRole(AdminRoleService roles, String scope, String name, SearchRule rule) throws Exception {
        AdminRole role = new AdminRole();
        role.setRoleName(name);
        role.setScoped(true);
        role.setCustom(true);
        role.setMembershipRule(rule);
        AdminRoleRuleScope ruleScope = new AdminRoleRuleScope();
        // The rule scope is the organization key returned by scope(), parsed as a long.
        ruleScope.setScopeId(Long.valueOf(scope));
        AdminRoleVO vo = new AdminRoleVO(role);
        vo.setAdminRoleRuleScopes(new ArrayList<AdminRoleRuleScope>(List.of(ruleScope)));
        roles.createAdminRole(vo);
        CountDownLatch evaluated = new CountDownLatch(1);
        // The boolean returned by await is ignored, so if the marker task has not run within 20
        // seconds the test continues, and a slow evaluation shows up as a failed assertion rather
        // than a timeout.
        Platform.getService(AsyncService.class).submit(new AsyncTask() {
            public void execute() {
                evaluated.countDown();
            }
        });
        evaluated.await(20, TimeUnit.SECONDS);
    }

    /** The role's members among the given users (other tests leave users disabled or locked). */
    private static Set<String> membersAmong(AdminRoleService roles, String scope, String name, String... users) {
        Set<String> keys = new HashSet<String>(members(roles, scope, name));
        // Example: if the role holds cat and an unrelated user X but not dan, retaining {cat, dan}
        // leaves {cat}.
        keys.retainAll(Set.of(users));
        return keys;
    }

    private static List<String> members(AdminRoleService roles, String scope, String name) {
        List<String> keys = new ArrayList<String>();
        for (AdminRoleMembership membership : roles.listMembershipsInScope(scope, name, false, null)) {
            // A user listed twice would appear twice here, while membersAmong collapses duplicates
            // into a set.
            keys.add(membership.getUserId());
        }
        return keys;
    }
}
