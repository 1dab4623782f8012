/*
 * Writes a user, admin roles, a capability and memberships straight into the database, then signs
 * in once as ARADMIN and shares that client across all tests, logging out after the last one. The
 * tests read memberships back through the public and internal admin role services. They check how
 * scope, role name, the hierarchy flag and rule scopes select memberships. The removal test also
 * queries the arm_aud table directly for the audit row.
 */
package oracle.iam.platform.authopss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.api.AdminRoleServiceInternal;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembership;
import oracle.iam.platform.authopss.vo.Capability;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Admin-role memberships as the admin role service reads them, on rows the test writes: a
 * system administrator (global role, Top organization 1) and a user viewer in organization 10
 * and the organizations below it.
 */
class AdminRoleServiceTest {

    /**
     * One signed-in session shared by every test; created in writeRows and closed in logout.
     */
    private static OIMClient client;

    @BeforeAll
    static void writeRows() throws Exception {
        OIMServerSupport.start();
        // ARADMIN, key 8001, holds the global system-administrator membership written below. No
        // other user here signs in, and none of the others gets a usr row.
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password) values (?, ?, ?)", 8001, "ARADMIN", "Welcome1");
        // Role 801 is unscoped (scoped 0) and 802 is scoped; the getScopedAdminRoles check tells
        // the two apart by this flag.
        OIMServerSupport.execute("insert into admin_role (role_id, role_name, role_display_name, scoped, custom) values (?, ?, ?, ?, ?)",
                                 801, "OrclOIMSystemAdministrator", "System Administrator", 0, 0);
        OIMServerSupport.execute("insert into admin_role (role_id, role_name, role_display_name, scoped, custom) values (?, ?, ?, ?, ?)",
                                 802, "OrclOIMUserViewer", "User Viewer", 1, 0);
        // The oes_app_role value is what the first test reads back through getOESApplicationRole.
        OIMServerSupport.execute("insert into capability (capability_id, resource_name, action_name, oes_app_role) values (?, ?, ?, ?)",
                                 "8C1", "USER", "viewUserDetails", "OrclOIMUserViewerRole");
        OIMServerSupport.execute("insert into admin_role_capability (role_id, capability_id) values (?, ?)", 802, "8C1");
        // Writes three memberships: 8001 at organization 1 with hierarchy, 8002 as viewer at 10
        // with hierarchy, and 8003 as viewer at 20 without. The last is the one the removal test
        // deletes.
        OIMServerSupport.execute("insert into admin_role_membership (membership_id, role_id, user_id, scope_id, include_hierarchy) values (?, ?, ?, ?, ?)",
                                 8101, 801, "8001", 1, 1);
        OIMServerSupport.execute("insert into admin_role_membership (membership_id, role_id, user_id, scope_id, include_hierarchy) values (?, ?, ?, ?, ?)",
                                 8102, 802, "8002", 10, 1);
        OIMServerSupport.execute("insert into admin_role_membership (membership_id, role_id, user_id, scope_id, include_hierarchy) values (?, ?, ?, ?, ?)",
                                 8103, 802, "8003", 20, 0);
        client = new OIMClient(new Hashtable<String, String>());
        client.login("ARADMIN", "Welcome1".toCharArray());
    }

    @AfterAll
    static void logout() {
        client.logout();
    }

    /** The authorization's lookup of a user's memberships: role, its capabilities, scope. */
    @Test
    void membershipsOfAUserComeWithRoleAndCapabilities() {
        AdminRoleService service = client.getService(AdminRoleService.class);

        // With null filters, all of 8002's memberships come back, and the viewer membership is the
        // only one.
        List<AdminRoleMembership> memberships = service.listUsersMembershipInternal("8002", null, null, false);

        assertEquals(1, memberships.size());
        AdminRoleMembership viewer = memberships.get(0);
        assertEquals("OrclOIMUserViewer", viewer.getAdminRoleName());
        assertEquals("10", viewer.getScopeId());
        assertTrue(viewer.isHierarchicalScope());
        List<Capability> capabilities = viewer.getAdminRole().getCapabilities();
        assertEquals(1, capabilities.size());
        assertEquals("OrclOIMUserViewerRole", capabilities.get(0).getOESApplicationRole());
        // Filtering by a role the user doesn't hold gives an empty list, not an error.
        assertTrue(service.listUsersMembershipInternal("8002", "OrclOIMSystemAdministrator", null, false).isEmpty());
    }

    /** Memberships are found by the organization they are granted in, and by role name. */
    @Test
    void membershipsAreSelectedByScopeAndRole() {
        AdminRoleServiceInternal service = client.getService(AdminRoleServiceInternal.class);

        // Memberships are selected by the scope id they are granted in: the same user is found at
        // 10 and not at 11.
        assertEquals(1, service.listUsersMembership("8002", null, "10", false, null).size());
        assertTrue(service.listUsersMembership("8002", null, "11", false, null).isEmpty());
        // Among these rows, scope 1 holds only the administrator membership and 10 holds only the
        // viewer's, so the administrator's name finds nothing at 10.
        assertEquals(1, service.listMembershipsInScope("1", "OrclOIMSystemAdministrator", false, null).size());
        assertTrue(service.listMembershipsInScope("10", "OrclOIMSystemAdministrator", false, null).isEmpty());
        assertEquals("OrclOIMUserViewer", service.getAdminRole("OrclOIMUserViewer").getRoleName());
        // other tests of the run may add scoped roles
        List<String> scoped = service.getScopedAdminRoles().stream().map(AdminRole::getRoleName).toList();
        assertTrue(scoped.contains("OrclOIMUserViewer") && !scoped.contains("OrclOIMSystemAdministrator"));
        // get(0) takes the first of 8001's roles; the only membership written for 8001 is the
        // administrator one.
        assertEquals("OrclOIMSystemAdministrator", service.getAdminRolesForUser("8001", null).get(0).getRoleName());
    }

    /** The users statically assigned to a role are those assigned in each of its rule scopes. */
    @Test
    void staticallyAssignedUsersAreThoseAssignedInEveryScope() throws Exception {
        // Role 804 has rule scopes 10 and 20. User 8011 is assigned in 10 only and 8012 in both,
        // so only 8012 counts as statically assigned.
        OIMServerSupport.execute("insert into admin_role (role_id, role_name, role_display_name, scoped, custom) values (?, ?, ?, ?, ?)",
                                 804, "OrclOIMTwoScopeViewer", "Two Scope Viewer", 1, 0);
        OIMServerSupport.execute("insert into admin_role_rule_scope (arrs_key, role_id, scope_id) values (?, ?, ?)", 8141, 804, 10);
        OIMServerSupport.execute("insert into admin_role_rule_scope (arrs_key, role_id, scope_id) values (?, ?, ?)", 8142, 804, 20);
        OIMServerSupport.execute("insert into admin_role_membership (membership_id, role_id, user_id, scope_id) values (?, ?, ?, ?)",
                                 8111, 804, "8011", 10);
        OIMServerSupport.execute("insert into admin_role_membership (membership_id, role_id, user_id, scope_id) values (?, ?, ?, ?)",
                                 8112, 804, "8012", 10);
        OIMServerSupport.execute("insert into admin_role_membership (membership_id, role_id, user_id, scope_id) values (?, ?, ?, ?)",
                                 8113, 804, "8012", 20);

        // getAdminRoleVO takes the role id as a string.
        assertEquals(List.of("8012"), client.getService(AdminRoleServiceInternal.class).getAdminRoleVO("804").getUserAssignedStatic());
    }

    /** A removed membership is gone from the (cached) lookup at once, and its removal is audited. */
    @Test
    void removedMembershipNoLongerCounts() throws Exception {
        AdminRoleServiceInternal service = client.getService(AdminRoleServiceInternal.class);
        // The lookup runs before the removal, so that a stale cached answer would show up in the
        // second lookup.
        List<AdminRoleMembership> before = service.listUsersMembershipInternal("8003", null, null, false);
        assertEquals(1, before.size());

        assertTrue(service.removeAdminRoleMembership(before.get(0)));

        assertTrue(service.listUsersMembershipInternal("8003", null, null, false).isEmpty());
        // A second removal of the same membership returns false, since its row is already gone.
        assertFalse(service.removeAdminRoleMembership(before.get(0)));
        // Reads the audit row straight from the database by membership id 8103 and expects DELETE
        // as its usr_action.
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select usr_action from arm_aud where membership_id = ?")) {
            ps.setLong(1, 8103);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("DELETE", rs.getString(1));
        }
    }
}
