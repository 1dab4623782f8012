/*
 * Seeds a user, a role, the user's membership in it and two request templates directly in SQL. The
 * test then signs in as that user through OIMClient and uses RequestTemplateHelper over the
 * client. The inserts must come before login, since login reads the usr row and its password. The
 * same numbers, such as 26031, serve as keys in different tables.
 */
package oracle.iam.authzpolicydefn.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.iam.authzpolicydefn.api.RequestTemplateHelper;
import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.Test;

/**
 * Who may use a request template, set and read by a signed-in client: two templates, one granted
 * to a role of the user (26032), one to the role everyone holds (26033); a template that does not
 * exist is refused.
 */
class RequestTemplateHelperTest {

    @Test
    void templatesAreGrantedToRolesAndListedForTheirMembers() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26031, 'T26TEMPLATES', 'Welcome1', 'Active', 1)");
        OIMServerSupport.execute("insert into ugp (ugp_key, ugp_name) values (26032, 'T26 Requesters')");
        // Only this usg row ties the user to a role (26032); no membership in 26033 is inserted.
        OIMServerSupport.execute("insert into usg (usr_key, ugp_key) values (26031, 26032)");
        OIMServerSupport.execute("insert into request_template (ret_key, template_name) values (26031, 'T26Laptop')");
        OIMServerSupport.execute("insert into request_template (ret_key, template_name) values (26032, 'T26Badge')");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T26TEMPLATES", "Welcome1".toCharArray());
        RequestTemplateHelper helper = client.getService(RequestTemplateHelper.class);

        // Roles are named by key alone: Laptop goes to 26032 and Badge to 26033.
        helper.modifyRequestTemplate("T26Laptop", "Laptops", List.of(new Role("26032")));
        helper.modifyRequestTemplate("T26Badge", "Badges", List.of(new Role("26033")));

        assertTrue(helper.searchTemplates().containsAll(List.of("T26Laptop", "T26Badge")));
        assertEquals("26033", helper.getRoles("T26Badge").get(0).getEntityId());
        // Only T26Laptop is listed, with the single permission string as asserted, because the
        // user holds 26032 through usg.
        assertEquals(Map.of("T26Laptop", List.of("INTITIATE_REQUEST")), helper.allPermissionListForUser("26031"));
        // With 26033 given as the second argument, both templates are returned in this order.
        assertEquals(List.of("T26Laptop", "T26Badge"), helper.permissionListForUser("26031", "26033"));
        helper.deleteRequestTemplate("T26Badge");
        // Once Badge is deleted, the same call returns Laptop alone.
        assertEquals(List.of("T26Laptop"), helper.permissionListForUser("26031", "26033"));
        // Granting a template that has no request_template row fails with PolicyCreateException.
        assertThrows(PolicyCreateException.class,
            () -> helper.modifyRequestTemplate("T26Missing", "none", List.of(new Role("26032"))));
    }
}
