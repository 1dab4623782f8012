package com.selmedor.xl.client.events.ScheduleItemEvents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import Thor.API.Operations.tcProvisioningOperationsIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The event handler of a process task runs when the task is added to a process instance: the
 * "Disable User" task completes for a disabled user and is rejected for an active one.
 */
class TaskEventHandlersTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (29080, 'T2TASKADMIN', 'x', 'Active', 1)",
            "insert into usg (usr_key, ugp_key) values (29080, 1)",
            "insert into usr (usr_key, usr_login, usr_status, usr_disabled, act_key) values (29081, 'T2DISABLED', 'Disabled', '1', 1)",
            "insert into usr (usr_key, usr_login, usr_status, usr_disabled, act_key) values (29082, 'T2ACTIVE', 'Active', '0', 1)",
            "insert into evt (evt_key, evt_name, evt_package) values (29081, 'tcDisableUser', 'com.selmedor.xl.client.events.ScheduleItemEvents')",
            "insert into pkg (pkg_key, pkg_name, pkg_type) values (29081, 'T2 User Process', 'Provisioning')",
            "insert into tos (tos_key, pkg_key) values (29081, 29081)",
            "insert into mil (mil_key, tos_key, evt_key, mil_name, mil_sequence, mil_conditional) values (29081, 29081, 29081, 'Disable User', 1, '1')",
            "insert into ord (ord_key, act_key) values (29081, 1)",
            "insert into orc (orc_key, ord_key, pkg_key, tos_key, usr_key, act_key, orc_status) values (29081, 29081, 29081, 29081, 29081, 1, 'C')",
            "insert into orc (orc_key, ord_key, pkg_key, tos_key, usr_key, act_key, orc_status) values (29082, 29081, 29081, 29081, 29082, 1, 'C')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("T2TASKADMIN");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void disableUserTaskCompletesOnlyForADisabledUser() throws Exception {
        tcProvisioningOperationsIntf provisioning = Platform.getService(tcProvisioningOperationsIntf.class);
        assertEquals("C", status(provisioning.addProcessTaskInstance(29081, 29081)));
        assertEquals("R", status(provisioning.addProcessTaskInstance(29081, 29082)));
    }

    private static String status(long schKey) throws Exception {
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("select sch_status from sch where sch_key=?")) {
            ps.setLong(1, schKey);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }
}
