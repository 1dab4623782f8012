package com.selmedor.xl.dataobj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcUserOperationsIntf;

import com.selmedor.xl.cache.CacheUtil;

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
            // contractors are a role of users here
            "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) select 29071, lku_key, 'Contractor', 'Contractor'"
                + " from lku where lku_type_string_key = 'Lookup.Users.Role'",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
        // the data objects keep the lookups they have read
        CacheUtil.purgeCategory("LookupDefinition");
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("T2RULEADMIN");
    }

    @AfterAll
    static void stop() throws Exception {
        ContextManager.popContext();
    }

    @Test
    void processIsChosenByTheFirstRuleTheUserMeets() throws Exception {
        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        long contractor = users.createUser(user("t2contractor", "Contractor"));
        long employee = users.createUser(user("t2employee", "Full-Time"));
        assertEquals(29071L, processOf(users.provisionObject(contractor, 29071)));
        assertEquals(29072L, processOf(users.provisionObject(employee, 29071)));
    }

    private static Map<String, String> user(String login, String type) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Users.User ID", login);
        attributes.put("Users.First Name", "Rule");
        attributes.put("Users.Last Name", "Evaluation");
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "1");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", type);
        return attributes;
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
