package oracle.iam.accesspolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.application.TestApplications;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AccessPolicyServiceTest {

    private static ApplicationInstance app;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (95401, 'S3POLICYUSER', 'Active')");
        OIMServerSupport.execute("insert into ugp (ugp_key, ugp_name) values (95401, 'S3 Policy Role')");
        OIMServerSupport.execute("insert into usg (usr_key, ugp_key) values (95401, 95401)");
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
            app = TestApplications.onboard("S3App", Files.createTempDirectory("s3app"));
        } finally {
            ContextManager.popContext();
        }
    }

    /**
     * The policy of highest priority decides: the object that a first policy denies is denied,
     * though a later one gives it.
     */
    @Test
    void policiesCreatedForARoleAreEvaluatedForItsMember() throws Exception {
        AccessPolicyService policies = Platform.getService(AccessPolicyService.class);
        AccessPolicy deny = new AccessPolicy("S3 Deny", null, false, policies.getLowestPriority() + 1, null, null);
        deny.getPolicyElements().add(new AccessPolicyElement(-1, app.getObjectKey(), true, null));
        String denyKey = policies.createAccessPolicy(deny);
        AccessPolicy give = new AccessPolicy("S3 Give", null, true, policies.getLowestPriority() + 1, null, null);
        give.getPolicyElements().add(new AccessPolicyElement(app.getApplicationInstanceKey(), false,
            AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE));
        String giveKey = policies.createAccessPolicy(give);
        OIMServerSupport.execute("insert into pog (pol_key, ugp_key) values (?, 95401)", Long.valueOf(denyKey));
        OIMServerSupport.execute("insert into pog (pol_key, ugp_key) values (?, 95401)", Long.valueOf(giveKey));
        AccessPolicyServiceInternal internal = Platform.getService(AccessPolicyServiceInternal.class);
        internal.setPolicyEvaluationRequiredForPolicyMembers(giveKey);
        assertTrue(internal.isPolicyEvaluationPending("95401"));

        policies.evalutePoliciesForUser("95401");

        assertEquals(String.valueOf(app.getObjectKey()), value("select upp_deny_list from upp where usr_key = 95401"));
        assertEquals(denyKey, value("select upd.pol_key from upd, upp where upd.upp_key = upp.upp_key and upp.usr_key = 95401"));
        assertEquals("0", value("select count(*) from oiu where usr_key = 95401"));
        assertFalse(internal.isPolicyEvaluationPending("95401"));
        assertFalse(internal.isPolicyEvaluationInProgress("95401"));
        assertEquals("S3 Give", policies.getAccessPolicy(giveKey, true).getName());
        assertEquals(1, policies.getAccessPolicy(giveKey, true).getPolicyElements().size());
    }

    @Test
    void anUnknownUserIsReported() {
        assertThrows(NoSuchUserException.class, () -> Platform.getService(AccessPolicyService.class).evalutePoliciesForUser("95499"));
    }

    private static String value(String sql) throws Exception {
        try (Connection c = Platform.getNonXADataSource().getConnection(); PreparedStatement ps = c.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
