/*
 * Setup starts the program, pushes a context for the administrator user, onboards two applications
 * and creates a role. Their keys are kept in static fields for the test. The test creates one
 * policy from those keys. It then checks the policy's assigned objects, its evaluated effect for
 * the role, the lookup by resource name, and unassignment with its refusals.
 */
package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Operations.tcAccessPolicyOperationsIntf;
import Thor.API.tcResultSet;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An access policy made through the legacy API as the shipped administrator: one object given
 * (revoked when no longer applicable), one denied, for one group; and what a user joining the
 * group would get.
 */
class AccessPolicyOperationsTest {

    /**
     * Object keys of the two onboarded applications and the key of the created role, set once in
     * start.
     */
    private static long mail;
    private static long payroll;
    private static long clerks;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        // a policy gives an object that has a default provisioning process, through its application instance
        mail = TestApplications.onboard("T3Mail", Files.createTempDirectory("t3mail"), true).getObjectKey();
        payroll = TestApplications.onboard("T3Payroll", Files.createTempDirectory("t3payroll"), true).getObjectKey();
        Role role = new Role(null);
        role.setAttribute("Role Name", "T3 CLERKS");
        // The role's entity id is parsed into the group key that createAccessPolicy and
        // evaluatePolicyEffect take.
        clerks = Long.parseLong(Platform.getService(RoleManager.class).create(role).getEntityId());
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void policyGivesAndDeniesObjectsToAGroup() throws Exception {
        tcAccessPolicyOperationsIntf policies = Platform.getService(tcAccessPolicyOperationsIntf.class);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("pol_name", "T3 Clerks Policy");
        // The arrays pair up by position: mail is given with its revoke flag true, payroll is
        // denied, and clerks is the one group.
        long key = policies.createAccessPolicy(attributes, new long[] {mail}, new boolean[] {true}, new long[] {payroll},
                new long[] {clerks});

        tcResultSet objects = policies.getAssignedObjects(key);
        // Given and denied objects both count as assigned, hence two rows.
        assertEquals(2, objects.getRowCount());
        tcResultSet effect = policies.evaluatePolicyEffect(1, clerks);
        Map<String, String> denial = new HashMap<String, String>();
        for (int i = 0; i < effect.getRowCount(); i++) {
            effect.goToRow(i);
            // Both flags are joined into one string per object. Mail has denial 0 and revoke 1,
            // giving 01; payroll has denial 1 and revoke 0, giving 10.
            denial.put(effect.getStringValue("obj_name"), effect.getStringValue("pop_denial")
                    + effect.getStringValue("pop_revoke_object"));
        }
        assertEquals("01", denial.get("T3Mail"));
        assertEquals("10", denial.get("T3Payroll"));
        assertEquals(key, policies.getAccessPolicyByResourceName("T3Mail").getLongValue("Access Policies.Key"));

        policies.unAssignObjects(key, new long[] {payroll});
        assertEquals(1, policies.getAssignedObjects(key).getRowCount());
        // Payroll is no longer assigned, so removing it again is refused.
        assertThrows(tcBulkException.class, () -> policies.unAssignObjects(key, new long[] {payroll}));
        // Key -1 names no object, so creation is refused; null is passed for the denied objects
        // and the groups.
        assertThrows(tcObjectNotFoundException.class, () -> policies.createAccessPolicy(attributes, new long[] {-1},
                new boolean[] {false}, null, null));
    }
}
