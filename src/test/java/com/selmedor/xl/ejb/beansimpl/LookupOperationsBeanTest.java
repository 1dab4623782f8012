/*
 * Checks lookup writes against reads. Each test writes through a tcLookupOperationsBean bound to
 * the database that BeanTestSupport.caller gives. It then reads the result through the interface
 * from Platform.getService, or with SQL through OIMServerSupport.value. The writer is built once
 * and shared by all tests. Each test uses its own lookup codes, except one that changes a seeded
 * value and restores it.
 */
package com.selmedor.xl.ejb.beansimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataBase;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Lookup codes and values: written by the lookup bean for the administrator, read through the
 * lookup service of the started program by their column codes.
 */
class LookupOperationsBeanTest {

    private static tcLookupOperationsIntf writer;

    @BeforeAll
    static void start() throws Exception {
        final tcDataBase db = BeanTestSupport.caller();
        // An anonymous subclass overrides getDataBase so that every bean call runs on the captured
        // caller database.
        writer = new tcLookupOperationsBean() {
            protected tcDataBase getDataBase() {
                return db;
            }
        };
    }

    @Test
    void lookupValueRoundTrip() throws Exception {
        writer.addLookupCode("Lookup.T6A.Colors");
        writer.addLookupValue("Lookup.T6A.Colors", "R", "Red", "en", "US");
        writer.addLookupValue("Lookup.T6A.Colors", "G", "Green", "en", "US");
        // The arguments are the old code key G, the new key GR and the new decoded value Green2. G
        // therefore no longer exists afterwards, and the lookup still holds two values.
        writer.updateLookupValue("Lookup.T6A.Colors", "G", "GR", "Green2", "en", "US");

        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        tcResultSet rs = lookups.getLookupValues("Lookup.T6A.Colors");
        assertEquals(2, rs.getRowCount());
        // The test expects the changed value GR on the first row.
        rs.goToRow(0);
        assertEquals("GR", rs.getStringValue("Lookup Definition.Lookup Code Information.Code Key"));
        // A column code such as lkv_decoded is read alongside display names.
        assertEquals("Green2", rs.getStringValue("lkv_decoded"));
        Map<String, String> filter = new HashMap<String, String>();
        filter.put("Lookup Definition.Lookup Code Information.Code Key", "R");
        // The filter on the code key narrows the two values to the one with key R.
        assertEquals(1, lookups.getLookupValues("Lookup.T6A.Colors", filter).getRowCount());
        assertEquals("Red", lookups.getDecodedValueForEncodedValue("Lookup.T6A.Colors", "R"));

        writer.removeLookupValue("Lookup.T6A.Colors", "R");
        assertEquals(1, lookups.getLookupValues("Lookup.T6A.Colors").getRowCount());
    }

    @Test
    void unknownLookupAndTakenCodeKeyAreRefused() throws Exception {
        assertThrows(tcInvalidLookupException.class,
                () -> Platform.getService(tcLookupOperationsIntf.class).getLookupValues("Lookup.T6A.None"));
        writer.addLookupCode("Lookup.T6A.Sizes");
        writer.addLookupValue("Lookup.T6A.Sizes", "S", "Small", "en", "US");
        // A second value with code key S in the same lookup is refused.
        assertThrows(tcInvalidValueException.class, () -> writer.addLookupValue("Lookup.T6A.Sizes", "S", "Small", "en", "US"));
    }

    @Test
    void lookupCodeIsChangedKeepingItsName() throws Exception {
        writer.addLookupCode("Lookup.T6A.Shapes");
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("lku_field", "SHAPE");
        writer.updateLookupCode("Lookup.T6A.Shapes", attributes);
        // Checked with SQL, because only the column code lku_field changed; the row is found by
        // the unchanged lookup name.
        assertEquals("SHAPE", OIMServerSupport.value("select lku_field from lku where lku_type_string_key='Lookup.T6A.Shapes'"));
    }

    @Test
    void seededValuesCanBeChanged() throws Exception {
        writer.updateLookupValue("Lookup.Users.Role", "Full-Time", "Full-Time", "Full-Time T6A", "en", "US");
        assertEquals("Full-Time T6A",
                Platform.getService(tcLookupOperationsIntf.class).getDecodedValueForEncodedValue("Lookup.Users.Role", "Full-Time"));
        // Restores the seeded decoded value, so later tests and classes still see Full-Time.
        writer.updateLookupValue("Lookup.Users.Role", "Full-Time", "Full-Time", "Full-Time", "en", "US");
    }
}
