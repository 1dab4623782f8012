/*
 * Writes one shared set of organization, user, admin role, capability, membership and publication
 * rows once for the class. Each sign-in test logs in through OIMClient as a given user and calls
 * AdminRoleService, so the admin-role check runs for that caller. The two sign-in tests differ
 * only in the user: T9CDELETER holds role T9CDeleters in 9901, T9COTHER holds the same role in
 * 9903, both with include_hierarchy set. The third test calls
 * AuthorizationServiceUtil.updateEnvMapWithTopHierarchy directly on a map holding only the direct
 * organization.
 */
package oracle.iam.platform.authopss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.authopss.api.AdminRoleService;
import oracle.iam.platform.authopss.api.PolicyConstants.ResourceSecurityAttributes;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.util.AuthorizationServiceUtil;
import oracle.iam.platform.authopss.vo.AdminRole;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The admin-role check of a service call made through the client by a signed-in user: the user's
 * key comes into the context from the user-details plug-in, and the organization plug-in gives the
 * parents of the organization a shipped admin role is published to (9902, below 9901). A deleter
 * of admin roles in 9901 and the organizations below it may act on it; one in 9903 may not.
 */
class SignedInAdminRoleAccessTest {

    @BeforeAll
    static void writeRows() throws Exception {
        OIMServerSupport.start();
        // Organization 9902 sits below 9901, and 9903 has no parent. Role 9901 carries capability
        // 9C1, DeleteAdminRole on ADMIN_ROLES. Role 9902 is scoped but not custom, and it is
        // published only to 9902 with include_hierarchy 0.
        String[] fixtures = {
            "insert into act (act_key, act_name, act_status, parent_key) values (9901, 'T9C Parent', 'Active', null)",
            "insert into act (act_key, act_name, act_status, parent_key) values (9902, 'T9C Child', 'Active', 9901)",
            "insert into act (act_key, act_name, act_status, parent_key) values (9903, 'T9C Other', 'Active', null)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (9901, 'T9CDELETER', 'Welcome1', 'Active', 9901)",
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (9903, 'T9COTHER', 'Welcome1', 'Active', 9903)",
            "insert into admin_role (role_id, role_name, scoped, custom) values (9901, 'T9CDeleters', 1, 1)",
            "insert into admin_role (role_id, role_name, scoped, custom) values (9902, 'T9CShipped', 1, 0)",
            "insert into capability (capability_id, resource_name, action_name) values ('9C1', 'ADMIN_ROLES', 'DeleteAdminRole')",
            "insert into admin_role_capability (role_id, capability_id) values (9901, '9C1')",
            "insert into admin_role_membership (membership_id, role_id, user_id, scope_id, include_hierarchy) values (9901, 9901, '9901', 9901, 1)",
            "insert into admin_role_membership (membership_id, role_id, user_id, scope_id, include_hierarchy) values (9903, 9901, '9903', 9903, 1)",
            "insert into entity_publication (entity_publication_id, entity_id, entity_type, scope_id, include_hierarchy) values (9902, 9902, 'AdminRoles', 9902, 0)",
        };
        // Each statement runs on its own, once for the whole class, so both sign-in tests see the
        // same rows.
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
    }

    /**
     * The login is given in lower case, yet it must sign in as T9CDELETER. Any
     * AccessDeniedException fails the test; only the false return is accepted.
     */
    @Test
    void deleterAboveThePublicationIsAllowed() throws Exception {
        // allowed; a shipped role stays
        assertFalse(signedIn("t9cdeleter").removeAdminRole(shipped()));
    }

    @Test
    void deleterElsewhereIsRefused() throws Exception {
        // This user holds the same deleter role, but scoped to 9903, which is neither the
        // publication's organization nor one of its parents.
        AdminRoleService service = signedIn("T9COTHER");
        assertThrows(AccessDeniedException.class, () -> service.removeAdminRole(shipped()));
    }

    @Test
    void directOrganizationIsListedOnceAfterItsParents() throws Exception {
        Map<String, Object> env = new HashMap<String, Object>();
        // Only the direct organization, 9902, is given; null is passed for the first two
        // arguments.
        env.put(ResourceSecurityAttributes.RESOURCE_ORGANIZATION_DIRECT.getId(), new ArrayList<String>(List.of("9902")));
        AuthorizationServiceUtil.updateEnvMapWithTopHierarchy(null, null, Resources.ORGANIZATION, env);
        // Since 9902 is below 9901, the list with parents holds the parent first, then the direct
        // organization, each once.
        assertEquals(List.of("9901", "9902"), env.get(ResourceSecurityAttributes.RESOURCE_ORGANIZATION_WITH_PARENTS.getId()));
    }

    private static AdminRoleService signedIn(String login) throws Exception {
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        // Every caller uses the password Welcome1 stored in the usr rows.
        client.login(login, "Welcome1".toCharArray());
        return client.getService(AdminRoleService.class);
    }

    /**
     * Only the id and name are set, matching the T9CShipped row, role 9902.
     */
    private static AdminRole shipped() {
        AdminRole role = new AdminRole();
        role.setRoleId(9902L);
        role.setRoleName("T9CShipped");
        return role;
    }
}
