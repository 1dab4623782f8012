package com.selmedor.xl.dataobj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Thor.API.Operations.tcUserOperationsIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The process of a resource object provisioned to a user, chosen by the object's process
 * determination rules in their order: the rule on the user's employee type for contractors, the
 * "Default" rule for everyone else.
 */
class RuleEvaluationTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            "insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (29070, 'T2RULEADMIN', 'x', 'Active', 1)",
            "insert into usg (usr_key, ugp_key) values (29070, 1)",
            "insert into usr (usr_key, usr_login, usr_status, usr_emp_type, act_key) values (29071, 'T2CONTRACTOR', 'Active', 'Contractor', 1)",
            "insert into usr (usr_key, usr_login, usr_status, usr_emp_type, act_key) values (29072, 'T2EMPLOYEE', 'Active', 'Full-Time', 1)",
            "insert into obj (obj_key, obj_name, obj_type, obj_allow_multiple) values (29071, 'T2 App', 'Application', '0')",
            "insert into ost (ost_key, obj_key, ost_status) values (29071, 29071, 'Ready')",
            "insert into ost (ost_key, obj_key, ost_status) values (29072, 29071, 'Waiting')",
            "insert into ost (ost_key, obj_key, ost_status) values (29073, 29071, 'Provisioning')",
            "insert into ost (ost_key, obj_key, ost_status) values (29074, 29071, 'Revoked')",
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type) values (29071, 'T2 Contractor Process', 29071, 'Provisioning')",
            "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type) values (29072, 'T2 Standard Process', 29071, 'Provisioning')",
            "insert into tos (tos_key, pkg_key) values (29071, 29071)",
            "insert into tos (tos_key, pkg_key) values (29072, 29072)",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional) values (29071, 29071, 'System Validation', 0, '0')",
            "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional) values (29072, 29072, 'System Validation', 0, '0')",
            "insert into rul (rul_key, rul_name, rul_type, rul_subtype, rul_operator) values (29071, 'T2 Contractors', 'Process Determination', 'User Provisioning', 'AND')",
            "insert into rue (rue_key, rul_key, rue_attribute, rue_attribute_source, rue_operation, rue_sequence, rue_value)"
                + " values (29071, 29071, 'usr_emp_type', 'User Profile Data', '0', 1, 'Contractor')",
            "insert into rop (rul_key, obj_key, pkg_key, rop_type, rop_priority) values (29071, 29071, 29071, 'P', 1)",
            "insert into rop (rul_key, obj_key, pkg_key, rop_type, rop_priority) values (1, 29071, 29072, 'P', 2)",
            // a user's processes are ordered in the order of the user's own "User" process
            "insert into pkg (pkg_key, pkg_name, pkg_type) values (29079, 'User', 'Provisioning')",
            "insert into ord (ord_key, act_key) values (29079, 1)",
            "insert into orc (orc_key, ord_key, pkg_key, usr_key, act_key) values (29071, 29079, 29079, 29071, 1)",
            "insert into orc (orc_key, ord_key, pkg_key, usr_key, act_key) values (29072, 29079, 29079, 29072, 1)",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("T2RULEADMIN");
    }

    @AfterAll
    static void stop() throws Exception {
        ContextManager.popContext();
        OIMServerSupport.execute("delete from pkg where pkg_key=29079");
    }

    @Test
    void processIsChosenByTheFirstRuleTheUserMeets() throws Exception {
        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        assertEquals(29071L, processOf(users.provisionObject(29071, 29071)));
        assertEquals(29072L, processOf(users.provisionObject(29072, 29071)));
    }

    private static long processOf(long oiuKey) throws Exception {
        try (java.sql.Connection c = Platform.getNonXADataSource().getConnection();
             java.sql.PreparedStatement ps = c.prepareStatement("select orc.pkg_key from oiu oiu, orc orc where orc.orc_key=oiu.orc_key and oiu.oiu_key=?")) {
            ps.setLong(1, oiuKey);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }
}
