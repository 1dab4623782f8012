package oracle.iam.platform.authopss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;
import java.util.function.Consumer;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The access check of the public admin role service, on rows the test writes: a member of a
 * custom admin role that may delete admin roles in organization 10, two shipped admin roles
 * published to organizations 10 and 20, and a user with no admin role. The calls run in a context
 * that carries the acting user's details, as the program's own work does.
 */
class AdminRoleAuthorizationTest {

    @BeforeAll
    static void writeRows() throws Exception {
        OIMServerSupport.start();
        // 821 is a custom role that holds the delete capability. 822 and 823 are shipped (custom
        // 0) and are published only to organizations 10 and 20.
        OIMServerSupport.execute("insert into admin_role (role_id, role_name, role_display_name, scoped, custom) values (?, ?, ?, ?, ?)",
                                 821, "ARDeleters", "Admin role deleters", 1, 1);
        OIMServerSupport.execute("insert into admin_role (role_id, role_name, scoped, custom) values (?, ?, ?, ?)", 822, "ShippedInTen", 1, 0);
        OIMServerSupport.execute("insert into admin_role (role_id, role_name, scoped, custom) values (?, ?, ?, ?)", 823, "ShippedInTwenty", 1, 0);
        OIMServerSupport.execute("insert into capability (capability_id, resource_name, action_name) values (?, ?, ?)",
                                 "8C21", "ADMIN_ROLES", "DeleteAdminRole");
        OIMServerSupport.execute("insert into admin_role_capability (role_id, capability_id) values (?, ?)", 821, "8C21");
        // User 8201 is a member of 821 in organization 10 only, with include_hierarchy 0.
        OIMServerSupport.execute("insert into admin_role_membership (membership_id, role_id, user_id, scope_id, include_hierarchy) values (?, ?, ?, ?, ?)",
                                 8211, 821, "8201", 10, 0);
        OIMServerSupport.execute("insert into entity_publication (entity_publication_id, entity_id, entity_type, scope_id, include_hierarchy) values (?, ?, ?, ?, ?)",
                                 8221, 822, "AdminRoles", 10, 0);
        OIMServerSupport.execute("insert into entity_publication (entity_publication_id, entity_id, entity_type, scope_id, include_hierarchy) values (?, ?, ?, ?, ?)",
                                 8222, 823, "AdminRoles", 20, 0);
    }

    /** Allowed on the role published to the organization of the membership (a shipped role stays). */
    @Test
    void memberIsAllowedInTheOrganizationOfHisMembershipOnly() {
        asUser("ARMEMBER", "8201", service -> {
            // Returning false without an exception means access was granted, while the shipped
            // role stays.
            assertFalse(service.removeAdminRole(shipped(822L, "ShippedInTen")));
            // 823 is published only to organization 20, where 8201 has no membership.
            assertThrows(AccessDeniedException.class, () -> service.removeAdminRole(shipped(823L, "ShippedInTwenty")));
        });
    }

    @Test
    void userWithoutAdminRoleIsRefused() {
        // 8202 has no membership row, so no organization grants the action.
        asUser("ARNOBODY", "8202", service ->
            assertThrows(AccessDeniedException.class, () -> service.removeAdminRole(shipped(822L, "ShippedInTen"))));
    }

    private static void asUser(String login, String key, Consumer<AdminRoleService> work) {
        // Every push is popped in finally, so the acting user's context doesn't carry over to
        // other tests on this thread.
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser(login);
            // The key is matched against user_id in admin_role_membership, for example "8201".
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), key));
            work.accept(Platform.getService(AdminRoleService.class));
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * Only the id and name are set. The service reads the rest from the rows written above.
     */
    private static AdminRole shipped(Long id, String name) {
        AdminRole role = new AdminRole();
        role.setRoleId(id);
        role.setRoleName(name);
        return role;
    }
}
