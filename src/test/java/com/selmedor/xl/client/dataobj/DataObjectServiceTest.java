package com.selmedor.xl.client.dataobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcError;

import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A client data object bound through the client handle to the started program's data object
 * service: a lookup definition saved and read back, as the internal user on the shipped rows.
 */
class DataObjectServiceTest {

    @BeforeAll
    static void start() throws Exception {
        // the program's internal user and its group's right to write the rows of the plain table
        // objects are shipped
        OIMServerSupport.start();
    }

    @Test
    void lookupIsSavedThroughTheServiceAndReadBack() {
        tcLKUClient lookup = new tcLKUClient(new tcDataSet(), null, null);
        lookup.setString("lku_type_string_key", "Lookup.T6.Colors");
        lookup.setString("lku_type", "l");
        assertTrue(lookup.save(), () -> errors(lookup));
        String key = lookup.getString("lku_key");

        tcLKUClient read = new tcLKUClient(new tcDataSet(), key, null);
        assertTrue(read.isUpdating());
        assertEquals("Lookup.T6.Colors", read.getString("lku_type_string_key"));
    }

    /**
     * The user data object's client binds to its service: a shipped user is read and changed, and
     * a new user without a login is refused.
     */
    @Test
    void userIsReadAndSavedThroughItsClient() throws Exception {
        String key = String.valueOf(OIMServerSupport.value("select usr_key from usr where usr_login='XELSYSADM'"));
        tcUSRClient user = new tcUSRClient(new tcDataSet(), key, null);
        assertEquals("XELSYSADM", user.getString("usr_login"));
        user.setString("usr_middle_name", "Quentin");
        assertTrue(user.save(), () -> errors(user));
        assertEquals("Quentin", new tcUSRClient(new tcDataSet(), key, null).getString("usr_middle_name"));

        tcUSRClient noLogin = new tcUSRClient(new tcDataSet(), null, null);
        noLogin.setString("usr_first_name", "Nologin");
        assertFalse(noLogin.save());
    }

    /**
     * A process data flow row is saved through its client with the dependency and hierarchy keys it
     * is made for, and read back by its key.
     */
    @Test
    void processDataFlowIsSavedWithItsKeysAndReadBack() {
        tcPDFClient flow = new tcPDFClient(new tcDataSet(), null, "42", "43", null);
        flow.setString("pdf_source_name", "Login");
        flow.setString("pdf_target_name", "Account Login");
        assertTrue(flow.save(), () -> errors(flow));

        tcPDFClient read = new tcPDFClient(new tcDataSet(), flow.getString("pdf_key"), null, null, null);
        assertEquals("42", read.getString("pkd_key"));
        assertEquals("43", read.getString("pkh_key"));
        assertEquals("Account Login", read.getString("pdf_target_name"));
    }

    private static String errors(tcDataObjClient obj) {
        StringBuilder sb = new StringBuilder();
        for (tcError e : obj.getErrors()) {
            sb.append(e.isCode).append(": ").append(e.isDetail).append("; ");
        }
        return sb.toString();
    }
}
