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

    private static String errors(tcDataObjClient obj) {
        StringBuilder sb = new StringBuilder();
        for (tcError e : obj.getErrors()) {
            sb.append(e.isCode).append(": ").append(e.isDetail).append("; ");
        }
        return sb.toString();
    }
}
