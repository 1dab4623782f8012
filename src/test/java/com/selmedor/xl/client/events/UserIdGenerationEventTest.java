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

    /**
     * Both tests share one started program and the seeded JSMYTH row, so the expected logins
     * depend on this fixture.
     */
    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // the login the handler would make first is taken
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, act_key) values (6102, 'JSMYTH', 'x', 'Active', 1)");
        // Pushes a context so the legacy API calls run as XELSYSADM; stop() pops it again.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void userWithoutLoginGetsTheNextFreeLogin() throws Exception {
        // JSMYTH is the first initial plus SMYTH. That login is taken by the seeded row, so the
        // handler adds the suffix 1.
        assertEquals("JSMYTH1", loginOfNewUser("John", null, "Smyth"));
    }

    @Test
    void aMiddleNameGivesItsInitialOnly() throws Exception {
        // M and Q are the first and middle initials. "Jonesworth" is cut to its first five
        // letters, as "Smyth" fills five in JSMYTH.
        assertEquals("MQJONES", loginOfNewUser("Mary", "Quinn", "Jonesworth"));
    }

    /** Creates a user with no login through the legacy API and reads back the login he was given. */
    private static Object loginOfNewUser(String first, String middle, String last) throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        // An empty login, not a missing key, is what leaves the handler to make one.
        attributes.put("Users.User ID", "");
        attributes.put("Users.First Name", first);
        if (middle != null) {
            attributes.put("Users.Middle Name", middle);
        }
        attributes.put("Users.Last Name", last);
        attributes.put("usr_password", "Welcome1");
        attributes.put("Organizations.Key", "1");
        attributes.put("Users.Xellerate Type", "End-User");
        attributes.put("Users.Role", "Full-Time");
        long key = Platform.getService(tcUserOperationsIntf.class).createUser(attributes);
        // The key createUser returns is the usr_key of the new row.
        return OIMServerSupport.value("select usr_login from usr where usr_key=?", key);
    }
}
