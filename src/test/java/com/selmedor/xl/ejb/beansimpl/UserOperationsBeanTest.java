/*
 * Creates users through a tcUserOperationsBean bound to the database from BeanTestSupport.caller
 * and checks them through the user interface from Platform.getService. Each test creates its own
 * login. The user helper gives every user the same names, organization, type and role. The
 * criteria helper searches by login alone.
 */
package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcDuplicateUserException;
import Thor.API.Operations.tcPasswordOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataBase;

import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Users: created and disabled by the user bean for the administrator, found through the user
 * service of the started program, on the shipped user form, groups and user process.
 */
class UserOperationsBeanTest {

    private static tcUserOperationsIntf writer;

    @BeforeAll
    static void start() throws Exception {
        final tcDataBase db = BeanTestSupport.caller();
        writer = new tcUserOperationsBean() {
            protected tcDataBase getDataBase() {
                return db;
            }
        };
    }

    @Test
    void createdUserIsFoundAndDisabled() throws Exception {
        long key = writer.createUser(user("t6ajane"));

        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        // The login was created in lower case and is found by an upper-case pattern, so user IDs
        // match regardless of case.
        tcResultSet found = users.findUsers(criteria("T6AJ*"));
        assertEquals(1, found.getRowCount());
        assertEquals(key, found.getLongValue("Users.Key"));
        assertEquals("Jane", found.getStringValue("Users.First Name"));
        assertEquals("Active", found.getStringValue("Users.Status"));

        writer.disableUser(key);
        // After disableUser, the same user found by exact login reads Disabled.
        assertEquals("Disabled", users.findUsers(criteria("T6AJANE")).getStringValue("Users.Status"));
    }

    @Test
    void passwordSetByAdministratorMustBeChanged() throws Exception {
        long key = writer.createUser(user("t6ajoe"));
        final tcDataBase db = BeanTestSupport.caller();
        // The password bean is bound to the caller database the same way as the user bean.
        tcPasswordOperationsIntf passwords = new tcPasswordOperationsBean() {
            protected tcDataBase getDataBase() {
                return db;
            }
        };
        // The true flag is what sets usr_change_pwd_at_next_logon to 1 below.
        passwords.setXelleratePassword(key, "Secret99", true);

        tcResultSet found = Platform.getService(tcUserOperationsIntf.class).findUsers(criteria("T6AJOE"));
        // The password column reads back equal to the text that was set.
        assertEquals("Secret99", found.getStringValue("usr_password"));
        assertEquals("1", found.getStringValue("usr_change_pwd_at_next_logon"));
    }

    @Test
    void takenLoginIsRefused() throws Exception {
        writer.createUser(user("t6ajohn"));
        // The same login in upper case counts as taken.
        assertThrows(tcDuplicateUserException.class, () -> writer.createUser(user("T6AJOHN")));
    }

    @Test
    void groupsOfAUserAreFoundByItsKeyAlone() throws Exception {
        Map<String, String> byKey = new HashMap<String, String>();
        byKey.put("Users.Key", String.valueOf(BeanTestSupport.ADMIN));
        // The criteria hold only the user's key, taken from BeanTestSupport.ADMIN.
        tcResultSet groups = writer.getGroups(byKey);
        assertEquals(1, groups.getRowCount());
        assertEquals("T6A ADMINS", groups.getStringValue("Groups.Group Name"));
    }

    /**
     * Builds creation attributes for a login; every user gets the same names, password,
     * organization key, type and role.
     */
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
