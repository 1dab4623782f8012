/*
 * Starts the identity server once, seeds organization 9201, and drives the user, role and
 * organization managers and the legacy tc operation interfaces, all obtained from
 * Platform.getService. Results are checked through the APIs, and through SQL run with
 * OIMServerSupport.value where a stored column such as usr_status or usr_disabled must be seen
 * directly. Every test shares one database that is never reset, so each test uses its own logins
 * and role names; a repeated login would fail with UserAlreadyExistsException. Users are created
 * in organization 9201, so the seeding in start must come before any helper runs.
 */
package oracle.iam.identity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import Thor.API.Operations.tcGroupOperationsIntf;
import Thor.API.Operations.tcOrganizationOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.tcResultSet;

import oracle.iam.identity.exception.OrganizationDeleteSubOrgsExistException;
import oracle.iam.identity.exception.RoleGrantException;
import oracle.iam.identity.exception.UserAlreadyExistsException;
import oracle.iam.identity.exception.UserEnableException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.scheduledtasks.RefreshRoleMembershipsTask;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchRule;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The user, role and organization managers as the started program serves them.
 */
class IdentityManagersTest {

    /**
     * Runs before any test; organization key 9201 is the act_key every created user is given, and
     * the ord row points at that same organization.
     */
    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into act (act_key, act_name, act_status) values (?, ?, ?)", 9201L, "Identity Org", "Active");
        OIMServerSupport.execute("insert into ord (ord_key, act_key) values (?, ?)", 9201L, 9201L);
    }

    /**
     * A User built with a null key is a new user; the create call assigns the key and returns it
     * as a string, which the legacy calls parse as a long.
     */
    private static String createUser(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 9201L);
        user.setAttribute("usr_password", "Secret1");
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    private static String createRole(String name) throws Exception {
        Role role = new Role(null);
        role.setAttribute("Role Name", name);
        return Platform.getService(RoleManager.class).create(role).getEntityId();
    }

    /**
     * Logins are stored upper-cased and compared without regard to case, so "JDoe9B" is expected
     * to clash with "jdoe9b". Every helper user has Last Name Doe, so the search result is only
     * checked to contain this user.
     */
    @Test
    void userIsCreatedOnceAndFoundByLoginAndSearch() throws Exception {
        String key = createUser("jdoe9b");
        UserManager users = Platform.getService(UserManager.class);

        User byLogin = users.getDetails("User Login", "jdoe9b", new HashSet<String>());
        assertEquals(key, byLogin.getEntityId());
        assertEquals("JDOE9B", byLogin.getLogin());
        assertEquals("Active", byLogin.getStatus());
        List<User> found = users.search(new SearchCriteria("Last Name", "Doe", SearchCriteria.Operator.EQUAL),
                Collections.singleton("User Login"), null);
        assertTrue(found.stream().anyMatch(u -> key.equals(u.getEntityId())));

        assertThrows(UserAlreadyExistsException.class, () -> createUser("JDoe9B"));
    }

    /**
     * The stored pcq_answer must differ from the clear "Rex", while reading back with the flag
     * true returns it decrypted; the calls address the user by the upper-cased login.
     */
    @Test
    void challengeAnswersAreStoredEncryptedAndReadBackInClear() throws Exception {
        String key = createUser("answers9b");
        UserManager users = Platform.getService(UserManager.class);
        users.setUserChallengeValues("ANSWERS9B", true, new HashMap<String, Object>(Map.of("First pet?", "Rex")));

        assertFalse("Rex".equals(OIMServerSupport.value("select pcq_answer from pcq where usr_key = ?", Long.valueOf(key))));
        assertEquals(Map.of("First pet?", "Rex"), users.getUserChallengeValues("ANSWERS9B", true));
    }

    /**
     * addRoleRelationship(parent, child) makes the child's members indirect members of the parent.
     * Direct memberships hold only the child, and the transitive query, like isRoleGranted with
     * true, also reaches the parent.
     */
    @Test
    void grantedRoleAndItsParentAreAmongTheUsersMemberships() throws Exception {
        String user = createUser("grantee9b");
        String parent = createRole("Parent 9b");
        String child = createRole("Child 9b");
        RoleManager roles = Platform.getService(RoleManagerInternal.class);
        roles.addRoleRelationship(parent, child);
        roles.grantRole(user, Collections.singleton(child));

        // (every new user also holds the shipped role ALL USERS)
        List<String> direct = ids(roles.getUserMemberships(user, false));
        assertTrue(direct.contains(child) && !direct.contains(parent), direct::toString);
        Set<String> transitive = new HashSet<String>(ids(roles.getUserMemberships(user, true)));
        assertTrue(transitive.containsAll(List.of(parent, child)), transitive::toString);
        assertTrue(roles.isRoleGranted(parent, user, true));
        assertFalse(roles.isRoleGranted(parent, user, false));
        // The index taken from one call is used on a fresh call, so this relies on both calls
        // listing memberships in the same order.
        assertEquals("Child 9b", roles.getUserMemberships(user, false).get(direct.indexOf(child)).getName());

        // Granting a role the user already holds directly is expected to throw rather than be
        // ignored.
        assertThrows(RoleGrantException.class, () -> roles.grantRole(user, Collections.singleton(child)));
    }

    @Test
    void systemAdministratorRemovesAMemberOfACreatedRoleThroughTheLegacyApi() throws Exception {
        // Runs as XELSYSADM with user key 1; the finally block pops the context so later tests do
        // not run under it.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        try {
            String kept = createUser("kept71"), removed = createUser("removed71");
            String role = createRole("Legacy Members 71");
            RoleManager roles = Platform.getService(RoleManager.class);
            roles.grantRole(kept, Collections.singleton(role));
            roles.grantRole(removed, Collections.singleton(role));

            tcGroupOperationsIntf groups = Platform.getService(tcGroupOperationsIntf.class);
            // The legacy API takes numeric keys, and after the removal only the kept member
            // remains, reported by its upper-cased login.
            groups.removeMemberUser(Long.parseLong(role), Long.parseLong(removed));
            tcResultSet members = groups.getMemberUsers(Long.parseLong(role));
            assertEquals(1, members.getRowCount());
            assertEquals("KEPT71", members.getStringValue("Users.User ID"));
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * Rule-based membership changes only when RefreshRoleMembershipsTask runs, here with an empty
     * parameter map. The first run grants the role to the user whose department is D9B, and after
     * the rule changes to "Other" the next run revokes it.
     */
    @Test
    void membershipRuleJobGrantsAndRevokesTheRole() throws Exception {
        String user = createUser("ruled9b");
        UserManager users = Platform.getService(UserManager.class);
        User change = new User(user);
        change.setAttribute("Department Number", "D9B");
        users.modify(change);
        RoleManager roles = Platform.getService(RoleManager.class);
        Role role = new Role(null);
        role.setAttribute("Role Name", "Ruled 9b");
        role.setAttribute("User Membership Rule", new SearchRule("Department Number", "D9B", SearchCriteria.Operator.EQUAL));
        String key = roles.create(role).getEntityId();

        new RefreshRoleMembershipsTask().execute(new HashMap<String, Object>());
        assertEquals(Collections.singletonList(user), ids(roles.getRoleMembers(key, false)));

        Role rule = new Role(key);
        rule.setAttribute("User Membership Rule", new SearchRule("Department Number", "Other", SearchCriteria.Operator.EQUAL));
        roles.modify(rule);
        new RefreshRoleMembershipsTask().execute(new HashMap<String, Object>());
        assertTrue(roles.getRoleMembers(key, false).isEmpty());
    }

    /**
     * The first refresh runs before the user exists, so the later grant shows that users created
     * afterwards are picked up by the next run, and the move to D24X is likewise revoked by the
     * run after it.
     */
    @Test
    void changedUsersAndOrganizationRulesAreEvaluatedByTheNextRefresh() throws Exception {
        RoleManager roles = Platform.getService(RoleManager.class);
        Role role = new Role(null);
        role.setAttribute("Role Name", "Ruled 24");
        role.setAttribute("User Membership Rule", new SearchRule("Department Number", "D24", SearchCriteria.Operator.EQUAL));
        String key = roles.create(role).getEntityId();
        new RefreshRoleMembershipsTask().execute(new HashMap<String, Object>());

        UserManager users = Platform.getService(UserManager.class);
        User user = new User(null);
        user.setAttribute("User Login", "ruled24");
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 9201L);
        user.setAttribute("Department Number", "D24");
        String userKey = users.create(user).getEntityId();
        new RefreshRoleMembershipsTask().execute(new HashMap<String, Object>());
        assertEquals(Collections.singletonList(userKey), ids(roles.getRoleMembers(key, false)));
        User moved = new User(userKey);
        moved.setAttribute("Department Number", "D24X");
        users.modify(moved);
        new RefreshRoleMembershipsTask().execute(new HashMap<String, Object>());
        assertTrue(roles.getRoleMembers(key, false).isEmpty());

        // a user the role's evaluation has not seen, selected by the rule of an organization the role is published to
        OIMServerSupport.execute("update usr set usr_dept_no = 'D24' where usr_key = ?", Long.valueOf(userKey));
        // The role is published to organization 9201 with a direct insert. The department was
        // reset by SQL, not through modify, and the organization's rule selects the user by login,
        // so the grant is expected to come from evaluating that organization.
        OIMServerSupport.execute("insert into entity_publication (entity_publication_id, entity_id, entity_type, scope_id) values (24001, ?, 'Role', 9201)", Long.valueOf(key));
        Platform.getService(OrganizationManager.class).setUserMembershipRule("9201",
                new SearchRule("User Login", "RULED24", SearchCriteria.Operator.EQUAL));
        new RefreshRoleMembershipsTask().execute(new HashMap<String, Object>());
        assertEquals(Collections.singletonList(userKey), ids(roles.getRoleMembers(key, false)));
    }

    /**
     * Both start dates are offsets from now: +86400000 ms (one day) and -3600000 ms (one hour).
     * The first user starts as "Disabled Until Start Date" with usr_disabled 1, the second as
     * Active with 0. Modifying with now - offset swaps them: the first start falls one day in the
     * past and that user becomes Active, while the second moves one hour ahead and becomes
     * disabled until then.
     */
    @Test
    void userWithAStartDateToComeIsDisabledUntilItAndOthersAreActive() throws Exception {
        UserManager users = Platform.getService(UserManager.class);
        for (long offset : new long[] {86400000L, -3600000L}) {
            User user = new User(null);
            user.setAttribute("User Login", "start60" + (offset > 0 ? "a" : "b"));
            user.setAttribute("Last Name", "Doe");
            user.setAttribute("act_key", 9201L);
            user.setAttribute("Start Date", new java.util.Date(System.currentTimeMillis() + offset));
            Long key = Long.valueOf(users.create(user).getEntityId());
            assertEquals(offset > 0 ? "Disabled Until Start Date" : "Active", OIMServerSupport.value("select usr_status from usr where usr_key = ?", key));
            assertEquals(offset > 0 ? "1" : "0", OIMServerSupport.value("select usr_disabled from usr where usr_key = ?", key));
            User change = new User(String.valueOf(key));
            change.setAttribute("Start Date", new java.util.Date(System.currentTimeMillis() - offset));
            users.modify(change);
            assertEquals(offset > 0 ? "Active" : "Disabled Until Start Date", OIMServerSupport.value("select usr_status from usr where usr_key = ?", key));
        }
    }

    @Test
    void userIsNotEnabledBeforeHisStartDateNorAfterHisEndDate() throws Exception {
        UserManager users = Platform.getService(UserManager.class);
        createDated("dated64a", 86400000L, null);
        // A start date one day ahead blocks enabling; the message is the resource key itself, not
        // a translated text.
        UserEnableException early = assertThrows(UserEnableException.class, () -> users.enable("dated64a", true));
        assertEquals("DOBJ.USR_ATTEMPT_TO_ENABLE_BEFORE_START_DATE", early.getMessage());
        createDated("dated64b", null, -86400000L);
        UserEnableException late = assertThrows(UserEnableException.class, () -> users.enable("dated64b", true));
        assertEquals("DOBJ.USR_ATTEMPT_TO_ENABLE_AFTER_END_DATE", late.getMessage());
    }

    @Test
    void passedEndDateDisablesAndEndDateNotAfterStartDateIsRefused() throws Exception {
        // An end date one day in the past disables the user at creation. An end one hour ahead
        // that precedes a start one day ahead is refused.
        Long key = Long.valueOf(createDated("dated64c", null, -86400000L));
        assertEquals("Disabled/1", OIMServerSupport.value("select usr_status || '/' || usr_disabled from usr where usr_key = ?", key));
        ValidationFailedException refused = assertThrows(ValidationFailedException.class, () -> createDated("dated64d", 86400000L, 3600000L));
        assertEquals("DOBJ.USR_END_DATE_BEFORE_START_DATE", refused.getMessage());
    }

    @Test
    void anyChangeMakesActiveAUserWhoseStartDateHasCome() throws Exception {
        // The start date is moved to one second ago in SQL, bypassing the manager, so the status
        // stays disabled until the unrelated Department Number change makes the manager
        // re-evaluate it.
        Long key = Long.valueOf(createDated("dated64e", 86400000L, null));
        // his start date comes
        OIMServerSupport.execute("update usr set usr_start_date = ? where usr_key = ?", new java.sql.Timestamp(System.currentTimeMillis() - 1000L), key);
        User change = new User(String.valueOf(key));
        change.setAttribute("Department Number", "D64");
        Platform.getService(UserManager.class).modify(change);
        assertEquals("Active/0", OIMServerSupport.value("select usr_status || '/' || usr_disabled from usr where usr_key = ?", key));
    }

    @Test
    void userWithoutOrganizationIsRefusedAndLeavesNoUser() throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", "noorg64");
        user.setAttribute("Last Name", "Doe");
        // Without act_key the create is refused as a blank mandatory field. The SQL check looks
        // for the upper-cased login, and the second create with the same login shows that nothing
        // was left behind.
        ValidationFailedException refused = assertThrows(ValidationFailedException.class, () -> Platform.getService(UserManager.class).create(user));
        assertEquals("DOBJ.USR_BLANK_MANDATORY_FIELD_VALUE", refused.getMessage());
        assertEquals(null, OIMServerSupport.value("select usr_key from usr where usr_login = 'NOORG64'"));
        createUser("noorg64");
    }

    @Test
    void organizationIsNotEmptiedThroughModifyButMayChange() throws Exception {
        UserManager users = Platform.getService(UserManager.class);
        tcOrganizationOperationsIntf orgs = Platform.getService(tcOrganizationOperationsIntf.class);
        String one = createUser("org68a"), two = createUser("org68b");
        long count = orgs.getNumberOfUsers(9201L);
        User change = new User(one);
        change.setAttribute("act_key", null);
        // Clearing act_key is refused by both the single and the bulk modify with the same
        // message, and neither changes the user count of 9201 or the first user's organization.
        assertEquals("DOBJ.USR_MOVE_USER_FAILED", assertThrows(ValidationFailedException.class, () -> users.modify(change)).getMessage());
        HashMap<String, Object> bulk = new HashMap<String, Object>();
        bulk.put("act_key", null);
        assertEquals("DOBJ.USR_MOVE_USER_FAILED", assertThrows(ValidationFailedException.class,
                () -> users.modify(new ArrayList<String>(List.of(two)), bulk, false)).getMessage());
        assertEquals(count, orgs.getNumberOfUsers(9201L));
        assertEquals("9201", String.valueOf(users.getDetails(one, null, false).getAttribute("act_key")));
        String other = Platform.getService(OrganizationManager.class).create(organization("Other 68", null));
        User move = new User(two);
        move.setAttribute("act_key", Long.valueOf(other));
        users.modify(move);
        // The new organization starts empty, so the moved user makes the count exactly 1.
        assertEquals(1L, orgs.getNumberOfUsers(Long.parseLong(other)));
    }

    @Test
    void userMovedThroughModifyHasHisProcessMovedAndMovesAgainThroughTheLegacyApi() throws Exception {
        UserManager users = Platform.getService(UserManager.class);
        tcUserOperationsIntf legacy = Platform.getService(tcUserOperationsIntf.class);
        String one = createUser("move71a"), two = createUser("move71b");
        String moved = Platform.getService(OrganizationManager.class).create(organization("Move 71", null));
        User move = new User(one);
        move.setAttribute("act_key", Long.valueOf(moved));
        users.modify(move);
        users.modify(new ArrayList<String>(List.of(two)), new HashMap<String, Object>(Map.of("act_key", Long.valueOf(moved))), false);
        for (String user : List.of(one, two)) {
            // After one move, the process and its order both sit in the new organization, the user
            // has two processes there, and one move task has completed. The legacy update to
            // organization 2 moves everything there and adds a second completed move task.
            assertEquals(moved + "/" + moved + "/2/1", process(user));
            // (to Xellerate Users, which SYSTEM ADMINISTRATORS administer)
            legacy.updateUser(legacy.findUsers(Map.of("Users.Key", user)), Map.of("Organizations.Key", "2"));
            assertEquals("2/2/2/2", process(user));
        }
    }

    /** The organization of the user's process, that of its order, his processes on that order (it and its child), and his completed move tasks. */
    private static String process(String user) throws Exception {
        // Expects one row: the user's process of package 'User' joined to its order. The four
        // '/'-separated parts are the process's organization, the order's organization, the count
        // of this user's processes on that order and organization, and the count of completed
        // 'Move To New Organization' tasks on any of this user's processes.
        return String.valueOf(OIMServerSupport.value("select orc.act_key || '/' || ord.act_key || '/' || (select count(*) from orc c where c.usr_key = orc.usr_key"
                + " and c.ord_key = orc.ord_key and c.act_key = orc.act_key) || '/' || (select count(*) from osi, sch, mil, orc x"
                + " where osi.sch_key = sch.sch_key and osi.mil_key = mil.mil_key and osi.orc_key = x.orc_key and x.usr_key = orc.usr_key"
                + " and mil.mil_name = 'Move To New Organization' and sch.sch_status = 'C') from orc, ord, pkg"
                + " where orc.ord_key = ord.ord_key and orc.pkg_key = pkg.pkg_key and pkg.pkg_name = 'User' and orc.usr_key = ?", Long.valueOf(user)));
    }

    /** A user of the test's organization with a start and an end date as offsets from now (or none). */
    private static String createDated(String login, Long start, Long end) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 9201L);
        if (start != null) {
            user.setAttribute("Start Date", new java.util.Date(System.currentTimeMillis() + start));
        }
        if (end != null) {
            user.setAttribute("End Date", new java.util.Date(System.currentTimeMillis() + end));
        }
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    @Test
    void organizationIsCreatedUnderItsParentAndFound() throws Exception {
        OrganizationManager orgs = Platform.getService(OrganizationManager.class);
        // Parent is a fresh organization, so its child list must be exactly the one organization
        // created under it, and deleting the parent while it has that child must fail.
        String parent = orgs.create(organization("Region 9b", null));
        String key = orgs.create(organization("Sales 9b", parent));

        Organization read = orgs.getDetails(key, new HashSet<String>(List.of("Organization Name", "Organization Status")), false);
        assertEquals("Sales 9b", read.getAttribute("Organization Name"));
        assertEquals("Active", read.getAttribute("Organization Status"));
        assertEquals(Collections.singletonList(key), ids(orgs.getChildOrganizations(parent, null, null)));

        assertThrows(OrganizationDeleteSubOrgsExistException.class, () -> orgs.delete(parent, false));
    }

    /**
     * The parent key is set as given, including null.
     */
    private static Organization organization(String name, String parent) {
        Organization org = new Organization(null);
        org.setAttribute("Organization Name", name);
        org.setAttribute("parent_key", parent);
        return org;
    }

    /**
     * Maps each identity to its entity id, keeping the list's order so results can be compared
     * with expected lists.
     */
    private static List<String> ids(List<? extends oracle.iam.identity.vo.Identity> identities) {
        return identities.stream().map(oracle.iam.identity.vo.Identity::getEntityId).collect(java.util.stream.Collectors.toList());
    }
}
