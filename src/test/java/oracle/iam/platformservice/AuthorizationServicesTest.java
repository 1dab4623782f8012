/*
 * Inserts two active users into the database, with an admin-role membership row for only the
 * first, then signs in as each through a client and calls the authorization and publication
 * services. Both users get password Welcome1, which the signedIn helper relies on. writeRows runs
 * once before any test, so every test reads the same rows. One test builds the service
 * implementation directly and flips a static feature switch, which it sets back to off in a
 * finally block.
 */
package oracle.iam.platformservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.List;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.authz.impl.AuthorizationServiceImpl;
import oracle.iam.platform.authopss.api.PolicyConstants.OrganizationActions;
import oracle.iam.platform.authopss.api.PolicyConstants.Resources;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platformservice.api.AuthorizationOPSSService;
import oracle.iam.platformservice.api.AuthorizationService;
import oracle.iam.platformservice.api.EntityPublicationService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The authorization and publication services as a signed-in client reaches them: a system
 * administrator (26011) and a user without admin role (26012), on the shipped settings.
 */
class AuthorizationServicesTest {

    @BeforeAll
    static void writeRows() throws Exception {
        // The server must be running before execute can write any rows.
        OIMServerSupport.start();
        // The act rows go in first because each usr row below points at one through act_key.
        OIMServerSupport.execute("insert into act (act_key, act_name, act_status) values (26011, 'T26 One', 'Active')");
        OIMServerSupport.execute("insert into act (act_key, act_name, act_status) values (26012, 'T26 Two', 'Active')");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26011, 'T26ADMIN', 'Welcome1', 'Active', 26011)");
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (26012, 'T26PLAIN', 'Welcome1', 'Active', 26012)");
        // This membership row is the only difference between the two users, and it decides every
        // allowed or denied result below; user_id is stored as text.
        OIMServerSupport.execute("insert into admin_role_membership (membership_id, role_id, user_id) values (26011, 1, '26011')");
    }

    @Test
    void featureChecksAnswerWithThePolicyServerOff() throws Exception {
        AuthorizationService service = signedIn("T26ADMIN").getService(AuthorizationService.class);
        assertTrue(service.hasAccess("26011", "SCHEDULER").isAllowed());
        // The first obligation list returned for this feature and action is expected to hold
        // exactly two entries.
        assertEquals(2, service.hasAccess("26011", "USER_MANAGEMENT", "MODIFY_USER_PROFILE").getObligations().get(0).size());
    }

    @Test
    void featureChecksOfAServiceMadeWhilePolicyServerOffAnswerAfterAFeatureIsEnabled() throws Exception {
        // The instance is created before the switch below is turned on, so the check shows that it
        // reads the static setting at call time.
        AuthorizationServiceImpl service = new AuthorizationServiceImpl();
        AuthorizationServiceImpl.setFeatureAuthzEnabled("SCHEDULER", true);
        try {
            assertTrue(service.hasAccess("26011", "SCHEDULER").isAllowed());
        } finally {
            // The switch is static, so it is set back to off here; the other tests assume the
            // policy server is off.
            AuthorizationServiceImpl.setAuthzEnabled(false);
        }
    }

    @Test
    void adminRoleChecksAllowTheAdministratorOnly() throws Exception {
        AuthorizationOPSSService service = signedIn("T26ADMIN").getService(AuthorizationOPSSService.class);
        // The administrator is allowed on both organizations, including one it does not belong to.
        assertTrue(service.hasAccess("26011", Resources.ORGANIZATION, "26012", OrganizationActions.VIEW_SEARCH).isAllowed());
        assertTrue(service.hasAccess("26011", Resources.ORGANIZATION, "26011", OrganizationActions.VIEW_SEARCH).isAllowed());
        // The user without a membership row is denied even on its own organization.
        assertFalse(service.hasAccess("26012", Resources.ORGANIZATION, "26012", OrganizationActions.VIEW_SEARCH).isAllowed());
    }

    @Test
    void publicationsAreAddedByTheAdministratorAndRefusedToAPlainUser() throws Exception {
        EntityPublicationService service = signedIn("T26ADMIN").getService(EntityPublicationService.class);
        // Both publications share the role id 26021 and go to different organizations, with the
        // last constructor flag set differently.
        service.addEntityPublications(List.of(new EntityPublication("26021", Resources.ROLE, 26011L, false),
                                              new EntityPublication("26021", Resources.ROLE, 26012L, true)));
        // Passing null as the last filter lists both rows added above.
        assertEquals(2, service.listEntityPublications(Resources.ROLE, "26021", null).size());

        EntityPublicationService plain = signedIn("T26PLAIN").getService(EntityPublicationService.class);
        // A different role id (26022) is used, so the refusal cannot come from the publications
        // added above.
        assertThrows(AccessDeniedException.class, () -> plain.addEntityPublications(
            List.of(new EntityPublication("26022", Resources.ROLE, 26011L, false))));
    }

    /**
     * Each call builds a fresh client with an empty environment table and signs in with the shared
     * password.
     */
    private static OIMClient signedIn(String login) throws Exception {
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login(login, "Welcome1".toCharArray());
        return client;
    }
}
