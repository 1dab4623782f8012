/*
 * Exercises the access-policy service against a started server, using one user, one role granted
 * to that user and one onboarded application instance, all created once and shared through static
 * fields. Policies are created through the service and linked to the role through the legacy
 * long-keyed interface. Evaluating the policies then fills the user's deny list and policy links
 * and clears the pending flag. Other tests cover renaming, two callers racing to mark an
 * evaluation as running, which is done by swapping the platform's data source for a proxy, and
 * evaluating for an unknown user. Because every test writes to the same database, each new
 * policy's priority is derived from the current lowest priority.
 */
package oracle.iam.accesspolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sql.DataSource;

import Thor.API.Operations.tcAccessPolicyOperationsIntf;

import oracle.iam.accesspolicy.api.AccessPolicyService;
import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.AccessPolicyElement;
import oracle.iam.application.TestApplications;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AccessPolicyServiceTest {

    private static ApplicationInstance app;
    private static String user;
    private static String role;

    /**
     * Creates the shared user and role, grants the role, and onboards the application under an
     * administrator context.
     */
    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        User member = new User(null);
        member.setAttribute("User Login", "S3POLICYUSER");
        member.setAttribute("Last Name", "Policy");
        member.setAttribute("act_key", 2L);
        member.setAttribute("usr_password", "Secret1");
        user = Platform.getService(UserManager.class).create(member).getEntityId();
        Role policyRole = new Role(null);
        policyRole.setAttribute("Role Name", "S3 Policy Role");
        role = Platform.getService(RoleManager.class).create(policyRole).getEntityId();
        Platform.getService(RoleManager.class).grantRole(user, Collections.singleton(role));
        // Onboarding runs in a pushed context as XELSYSADM with user key "1", and the finally
        // block pops that context even if onboarding fails, so it does not leak into the tests.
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
        // The deny policy's priority is read first; the give policy reads getLowestPriority again
        // after deny exists, so give is ranked after deny.
        AccessPolicy deny = new AccessPolicy("S3 Deny", null, false, policies.getLowestPriority() + 1, null, null);
        // The element holding the application's object key with the true flag is what later
        // appears in the user's deny list.
        deny.getPolicyElements().add(new AccessPolicyElement(-1, app.getObjectKey(), true, null));
        String denyKey = policies.createAccessPolicy(deny);
        AccessPolicy give = new AccessPolicy("S3 Give", null, true, policies.getLowestPriority() + 1, null, null);
        // The give element names the application instance and takes REVOKE as its action when the
        // policy no longer applies.
        give.getPolicyElements().add(new AccessPolicyElement(app.getApplicationInstanceKey(), false,
            AccessPolicyElement.ACTION_IF_NOT_APPLICABLE.REVOKE));
        String giveKey = policies.createAccessPolicy(give);
        tcAccessPolicyOperationsIntf legacy = Platform.getService(tcAccessPolicyOperationsIntf.class);
        // The legacy interface takes long keys, so the string entity ids of the policy and the
        // role are parsed.
        legacy.assignGroups(Long.parseLong(denyKey), new long[] {Long.parseLong(role)});
        // the retrofitted policy's new role makes its members' evaluation pending
        legacy.assignGroups(Long.parseLong(giveKey), new long[] {Long.parseLong(role)});
        AccessPolicyServiceInternal internal = Platform.getService(AccessPolicyServiceInternal.class);
        assertTrue(internal.isPolicyEvaluationPending(user));

        // The method name is spelled as the service declares it.
        policies.evalutePoliciesForUser(user);

        // The deny list holds the object key as text, so the long key is compared through
        // String.valueOf.
        assertEquals(String.valueOf(app.getObjectKey()), OIMServerSupport.value("select upp_deny_list from upp where usr_key = ?", user));
        assertEquals(denyKey, String.valueOf(
            OIMServerSupport.value("select upd.pol_key from upd, upp where upd.upp_key = upp.upp_key and upp.usr_key = ?", user)));
        // No row for the user in oiu shows that the give policy did not provision the application
        // the deny policy blocks.
        assertEquals("0", String.valueOf(OIMServerSupport.value("select count(*) from oiu where usr_key = ?", user)));
        // A finished evaluation clears both the pending flag and the in-progress flag.
        assertFalse(internal.isPolicyEvaluationPending(user));
        assertFalse(internal.isPolicyEvaluationInProgress(user));
        assertEquals("S3 Give", policies.getAccessPolicy(giveKey, true).getName());
        // Reading the give policy with true returns it with its one element, so evaluation did not
        // alter the stored policy.
        assertEquals(1, policies.getAccessPolicy(giveKey, true).getPolicyElements().size());
    }

    /** Renaming a policy through an object that carries only the new name keeps its priority. */
    @Test
    void aRenamedPolicyKeepsItsPriority() throws Exception {
        AccessPolicyService policies = Platform.getService(AccessPolicyService.class);
        long priority = policies.getLowestPriority() + 1;
        String key = policies.createAccessPolicy(new AccessPolicy("S3 Rename", null, false, priority, null, null));
        // The update object carries only the key, the new name and an empty element list, with no
        // priority set.
        AccessPolicy renamed = new AccessPolicy(key, false);
        renamed.setName("S3 Renamed");
        renamed.setPolicyElements(new ArrayList<AccessPolicyElement>());
        policies.updateAccessPolicy(renamed);

        AccessPolicy stored = policies.getAccessPolicy(key, false);
        assertEquals("S3 Renamed", stored.getName());
        assertEquals(priority, stored.getPriority());
    }

    /** Of two callers that mark the user's evaluation as running at once, only one gets the mark. */
    @Test
    void onlyOneOfTwoCallersMarksTheEvaluationAsRunning() throws Exception {
        AccessPolicyServiceInternal internal = Platform.getService(AccessPolicyServiceInternal.class);
        // The user is marked as needing evaluation first, so that a caller can then mark the
        // evaluation as running.
        internal.setPolicyEvaluationRequiredForUser(user);
        // The platform's static operationalDS field is swapped by reflection, and the real data
        // source is kept for the proxy to call and for restoring.
        Field field = Platform.class.getDeclaredField("operationalDS");
        field.setAccessible(true);
        DataSource real = (DataSource) field.get(null);
        // The flag lets the second caller run only once; its own statements pass through the same
        // proxy, but by then the flag is false, so it does not recurse.
        AtomicBoolean armed = new AtomicBoolean(true);
        boolean[] other = new boolean[1];
        ClassLoader loader = getClass().getClassLoader();
        // the other caller marks the user after this caller's reads, just before its write
        field.set(null, Proxy.newProxyInstance(loader, new Class<?>[] {DataSource.class}, (p, m, a) -> {
            Object c = m.invoke(real, a);
            return !(c instanceof Connection) ? c : Proxy.newProxyInstance(loader, new Class<?>[] {Connection.class}, (q, n, b) -> {
                // When the first caller prepares its UPDATE on USER_PROVISIONING_ATTRS, the second
                // caller runs to the end before that statement is prepared.
                if (n.getName().equals("prepareStatement") && ((String) b[0]).startsWith("UPDATE USER_PROVISIONING_ATTRS")
                    && armed.getAndSet(false)) {
                    other[0] = internal.setPolicyEvaluationInProgess(user);
                }
                return n.invoke(c, b);
            });
        }));
        try {
            boolean first = internal.setPolicyEvaluationInProgess(user);
            // A false flag proves the interception happened, so the race really took place.
            assertFalse(armed.get());
            // Exactly one of the two results is true: the first caller and the second caller
            // cannot both take the mark.
            assertNotEquals(other[0], first);
        } finally {
            // Restoring the data source and clearing the in-progress column keeps the swap and the
            // mark from affecting the other tests.
            field.set(null, real);
            OIMServerSupport.execute("UPDATE USER_PROVISIONING_ATTRS SET POLICY_EVAL_IN_PROGRESS = 0 WHERE USR_KEY = ?", user);
        }
    }

    @Test
    void anUnknownUserIsReported() {
        // User key "95499" is taken to be absent, so evaluation must raise NoSuchUserException
        // rather than return.
        assertThrows(NoSuchUserException.class, () -> Platform.getService(AccessPolicyService.class).evalutePoliciesForUser("95499"));
    }
}
