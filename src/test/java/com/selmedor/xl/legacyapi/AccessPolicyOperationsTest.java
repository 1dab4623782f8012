package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Operations.tcAccessPolicyOperationsIntf;
import Thor.API.tcResultSet;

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

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into obj (obj_key, obj_name, obj_type) values (84101, 'T3 Mail', 'Application')");
        OIMServerSupport.execute("insert into obj (obj_key, obj_name, obj_type) values (84102, 'T3 Payroll', 'Application')");
        OIMServerSupport.execute("insert into ugp (ugp_key, ugp_name) values (84101, 'T3 CLERKS')");
        // a policy gives an object that has a default provisioning process, through its application instance
        for (int key = 84101; key <= 84102; key++) {
            OIMServerSupport.execute("insert into pkg (pkg_key, pkg_name, pkg_type, obj_key, pkg_obj_default)"
                    + " values (?, ?, 'Provisioning', ?, '1')", key, "T3 Process " + key, key);
        }
        OIMServerSupport.execute("insert into app_instance (app_instance_key, app_instance_name, object_key) values (84101, 'T3Mail', 84101)");
        OIMServerSupport.execute("insert into app_instance (app_instance_key, app_instance_name, object_key) values (84102, 'T3Payroll', 84102)");
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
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
        long key = policies.createAccessPolicy(attributes, new long[] {84101}, new boolean[] {true}, new long[] {84102},
                new long[] {84101});

        tcResultSet objects = policies.getAssignedObjects(key);
        assertEquals(2, objects.getRowCount());
        tcResultSet effect = policies.evaluatePolicyEffect(1, 84101);
        Map<String, String> denial = new HashMap<String, String>();
        for (int i = 0; i < effect.getRowCount(); i++) {
            effect.goToRow(i);
            denial.put(effect.getStringValue("obj_name"), effect.getStringValue("pop_denial")
                    + effect.getStringValue("pop_revoke_object"));
        }
        assertEquals("01", denial.get("T3 Mail"));
        assertEquals("10", denial.get("T3 Payroll"));
        assertEquals(key, policies.getAccessPolicyByResourceName("T3 Mail").getLongValue("Access Policies.Key"));

        policies.unAssignObjects(key, new long[] {84102});
        assertEquals(1, policies.getAssignedObjects(key).getRowCount());
        assertThrows(tcBulkException.class, () -> policies.unAssignObjects(key, new long[] {84102}));
        assertThrows(tcObjectNotFoundException.class, () -> policies.createAccessPolicy(attributes, new long[] {84199},
                new boolean[] {false}, null, null));
    }
}
