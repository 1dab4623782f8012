package com.selmedor.xl.client.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Operations.tcUserOperationsIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The shipped user-ID generation handler, run by the legacy API's creation of a user that has no
 * login, on the shipped seed.
 */
class UserIdGenerationEventTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // the login the handler would make first is taken
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (6102, 'JSMYTH', 'x', 'Active', 1)");
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void userWithoutLoginGetsTheNextFreeLogin() throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Users.User ID", "");
        attributes.put("Users.First Name", "John");
        attributes.put("Users.Last Name", "Smyth");
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "1");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", "Full-Time");
        tcUserOperationsIntf users = Platform.getService(tcUserOperationsIntf.class);
        long key = users.createUser(attributes);

        assertEquals("JSMYTH1", OIMServerSupport.value("select usr_login from usr where usr_key=?", key));
    }

    @Test
    void aMiddleNameGivesItsInitialOnly() throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("Users.User ID", "");
        attributes.put("Users.First Name", "Mary");
        attributes.put("Users.Middle Name", "Quinn");
        attributes.put("Users.Last Name", "Jonesworth");
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "1");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", "Full-Time");
        long key = Platform.getService(tcUserOperationsIntf.class).createUser(attributes);

        assertEquals("MQJONES", OIMServerSupport.value("select usr_login from usr where usr_key=?", key));
    }
}
