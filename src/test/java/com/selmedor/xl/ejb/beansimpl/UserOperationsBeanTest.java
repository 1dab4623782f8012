package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcDuplicateUserException;
import Thor.API.Operations.tcPasswordOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataBase;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Users: created and disabled by the user bean for the administrator, found through the user
 * service of the started program. A new user needs the user form (key 3, its login required), the
 * "ALL USERS" group and the process of the object "Xellerate User" with its "Add User" task.
 * (The program keeps metadata such as the key of "Xellerate User" in its cache, so those rows stay.)
 */
class UserOperationsBeanTest {

    private static final String[] SETUP = {
        "insert into ugp (ugp_key, ugp_name) values (16021, 'ALL USERS')",
        "insert into lku (lku_key, lku_type_string_key, lku_type) values (16021, 'Lookup.Users.Role', 'l')",
        "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (16021, 16021, 'Full-Time', 'Full-Time')",
        "insert into lku (lku_key, lku_type_string_key, lku_type) values (16022, 'Lookup.Users.XellerateType', 'l')",
        "insert into lkv (lkv_key, lku_key, lkv_encoded, lkv_decoded) values (16022, 16022, 'End-User', 'End-User')",
        "insert into obj (obj_key, obj_name, obj_type) values (16021, 'Xellerate User', 'System')",
        "insert into pkg (pkg_key, pkg_name, obj_key, pkg_type) values (16021, 'Xellerate User', 16021, 'Provisioning')",
        "insert into tos (tos_key, pkg_key) values (16021, 16021)",
        "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional, mil_required_complete) values (16022, 16021, 'System Validation', 0, '0', '1')",
        "insert into mil (mil_key, tos_key, mil_name, mil_sequence, mil_conditional) values (16021, 16021, 'Add User', 1, '0')",
        "insert into sta (sta_key, sta_status, sta_bucket) values (16021, 'P', 'Pending')",
        "insert into sta (sta_key, sta_status, sta_bucket) values (16022, 'C', 'Completed')",
        "insert into sta (sta_key, sta_status, sta_bucket) values (16023, 'X', 'Cancelled')",
        "insert into sta (sta_key, sta_status, sta_bucket) values (16024, 'W', 'Waiting')",
        "insert into sta (sta_key, sta_status, sta_bucket) values (16025, 'S', 'Suspended')",
        "insert into sta (sta_key, sta_status, sta_bucket) values (16026, 'R', 'Rejected')",
        "insert into rul (rul_key, rul_name, rul_type) values (16021, 'Default', 'Process Determination')",
        "insert into rop (rul_key, obj_key, pkg_key, rop_type, rop_priority) values (16021, 16021, 16021, 'P', 1)",
        "insert into ost (ost_key, obj_key, ost_status) values (16021, 16021, 'Ready')",
        "insert into ost (ost_key, obj_key, ost_status) values (16022, 16021, 'Waiting')",
        "insert into ost (ost_key, obj_key, ost_status) values (16023, 16021, 'Provisioning')",
        "insert into ost (ost_key, obj_key, ost_status) values (16024, 16021, 'Revoked')",
    };

    private static final String[] USER_FORM = {
        "insert into sdk (sdk_key, sdk_name, sdk_active_version) values (3, 'USR', 0)",
        "insert into sdc (sdc_key, sdk_key, sdc_name, sdc_version, sdc_order) values (16021, 3, 'USR_LOGIN', 0, 1)",
        "insert into sdp (sdp_key, sdc_key, sdp_property_name, sdp_property_value) values (16021, 16021, 'Required', 'true')",
    };

    private static final List<String> CLEANUP = new ArrayList<String>();

    private static tcUserOperationsIntf writer;

    @BeforeAll
    static void start() throws Exception {
        final tcDataBase db = BeanTestSupport.caller();
        for (String sql : SETUP) {
            OIMServerSupport.execute(sql);
        }
        // the user form is the program's one (key 3): made only when no other test has made it,
        // and removed again after the class, so that other tests may make their own
        if (OIMServerSupport.execute("update sdk set sdk_name=sdk_name where sdk_key=3") == 0) {
            for (String sql : USER_FORM) {
                OIMServerSupport.execute(sql);
                CLEANUP.add(undo(sql));
            }
        }
        writer = new tcUserOperationsBean() {
            protected tcDataBase getDataBase() {
                return db;
            }
        };
    }

    @AfterAll
    static void stop() throws Exception {
        for (int i = CLEANUP.size() - 1; i >= 0; i--) {
            OIMServerSupport.execute(CLEANUP.get(i));
        }
    }

    private static String undo(String insert) {
        Matcher m = Pattern.compile("insert into (\\w+) \\((\\w+),.*values \\(([^,]+),.*").matcher(insert);
        m.matches();
        return "delete from " + m.group(1) + " where " + m.group(2) + "=" + m.group(3);
    }

    @Test
    void createdUserIsFoundAndDisabled() throws Exception {
        long key = writer.createUser(user("t6ajane"));

        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        tcResultSet found = users.findUsers(criteria("T6AJ*"));
        assertEquals(1, found.getRowCount());
        assertEquals(key, found.getLongValue("Users.Key"));
        assertEquals("Jane", found.getStringValue("Users.First Name"));
        assertEquals("Active", found.getStringValue("Users.Status"));

        writer.disableUser(key);
        assertEquals("Disabled", users.findUsers(criteria("T6AJANE")).getStringValue("Users.Status"));
    }

    @Test
    void passwordSetByAdministratorMustBeChanged() throws Exception {
        long key = writer.createUser(user("t6ajoe"));
        final tcDataBase db = BeanTestSupport.caller();
        tcPasswordOperationsIntf passwords = new tcPasswordOperationsBean() {
            protected tcDataBase getDataBase() {
                return db;
            }
        };
        passwords.setXelleratePassword(key, "Secret99", true);

        tcResultSet found = Platform.getService(tcUserOperationsIntf.class).findUsers(criteria("T6AJOE"));
        assertEquals("Secret99", found.getStringValue("usr_password"));
        assertEquals("1", found.getStringValue("usr_change_pwd_at_next_logon"));
    }

    @Test
    void takenOrMissingLoginIsRefused() throws Exception {
        writer.createUser(user("t6ajohn"));
        assertThrows(tcDuplicateUserException.class, () -> writer.createUser(user("T6AJOHN")));
        Map<String, String> noLogin = user("x");
        noLogin.remove("Users.User ID");
        assertThrows(tcAttributeMissingException.class, () -> writer.createUser(noLogin));
    }

    private static Map<String, String> user(String login) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Users.User ID", login);
        attributes.put("Users.First Name", "Jane");
        attributes.put("Users.Last Name", "Doe");
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "16001");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", "Full-Time");
        return attributes;
    }

    private static Map<String, String> criteria(String login) {
        Map<String, String> criteria = new HashMap<String, String>();
        criteria.put("Users.User ID", login);
        return criteria;
    }
}
