package com.selmedor.xl.client.dataobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcError;

import oracle.iam.platform.OIMServerSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A client data object bound through the client handle to the started program's data object
 * service: a lookup definition saved and read back.
 */
class DataObjectServiceTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        String[] fixtures = {
            // the program's internal user, whose group may write the rows of the plain table objects
            "insert into usr (usr_key, usr_login, usr_password, usr_status) values (6001, 'OIMINTERNAL', 'x', 'Active')",
            "insert into ugp (ugp_key, ugp_name) values (6001, 'T6 DATA ADMINISTRATORS')",
            "insert into usg (usr_key, ugp_key) values (6001, 6001)",
            "insert into dob (dob_key, dob_name) values (6001, 'com.selmedor.xl.dataobj.tcTableDataObj')",
            "insert into sel (sel_key, dob_key, ugp_key, sel_insert_allow, sel_update_allow, sel_delete_allow) values (6001, 6001, 6001, '1', '1', '1')",
        };
        for (String sql : fixtures) {
            OIMServerSupport.execute(sql);
        }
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

    private static String errors(tcDataObjClient obj) {
        StringBuilder sb = new StringBuilder();
        for (tcError e : obj.getErrors()) {
            sb.append(e.isCode).append(": ").append(e.isDetail).append("; ");
        }
        return sb.toString();
    }
}
