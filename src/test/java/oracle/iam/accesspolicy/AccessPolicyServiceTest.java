package oracle.iam.accesspolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AccessPolicyServiceTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (95401, 'S3POLICYUSER', 'Active')");
        OIMServerSupport.execute("insert into ugp (ugp_key, ugp_name) values (95401, 'S3 Policy Role')");
        OIMServerSupport.execute("insert into usg (usr_key, ugp_key) values (95401, 95401)");
        OIMServerSupport.execute("insert into obj (obj_key, obj_name) values (95401, 'S3 Object')");
        OIMServerSupport.execute("insert into app_instance (app_instance_key, app_instance_name, object_key) values (95401, 'S3 App', 95401)");
        OIMServerSupport.execute("insert into pkg (pkg_key, pkg_name, obj_key, pkg_type) values (95401, 'S3 Process', 95401, 'Provisioning')");
        OIMServerSupport.execute("insert into rop (obj_key, pkg_key) values (95401, 95401)");
        // the caller's group (1) may write policies and their objects, as the legacy rules demand
        String[] dataObjects = {"tcPOL", "tcPOP"};
        for (int i = 0; i < dataObjects.length; i++) {
            OIMServerSupport.execute("insert into dob (dob_key, dob_name) values (?, ?)", 95401 + i, "com.selmedor.xl.dataobj." + dataObjects[i]);
            OIMServerSupport.execute("insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow)"
                                     + " values (?, ?, 1, '1', '1', '1')", 95401 + i, 95401 + i);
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
        deny.getPolicyElements().add(new AccessPolicyElement(-1, 95401, true, null));
        String denyKey = policies.createAccessPolicy(deny);
        AccessPolicy give = new AccessPolicy("S3 Give", null, true, policies.getLowestPriority() + 1, null, null);
        give.getPolicyElements().add(new AccessPolicyElement(95401, false, AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE));
        String giveKey = policies.createAccessPolicy(give);
        OIMServerSupport.execute("insert into pog (pol_key, ugp_key) values (?, 95401)", Long.valueOf(denyKey));
        OIMServerSupport.execute("insert into pog (pol_key, ugp_key) values (?, 95401)", Long.valueOf(giveKey));
        AccessPolicyServiceInternal internal = Platform.getService(AccessPolicyServiceInternal.class);
        internal.setPolicyEvaluationRequiredForPolicyMembers(giveKey);
        assertTrue(internal.isPolicyEvaluationPending("95401"));

        policies.evalutePoliciesForUser("95401");

        assertEquals("95401", value("select upp_deny_list from upp where usr_key = 95401"));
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
