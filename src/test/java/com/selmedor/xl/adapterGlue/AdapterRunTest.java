package com.selmedor.xl.adapterGlue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcLookupOperationsIntf;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An entity adapter kept compiled in the adapter table runs as the pre-insert event handler of the
 * lookup values: the data object loads its class from the adapter's row and runs it; an adapter
 * that needs a recompile is refused.
 */
class AdapterRunTest {

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        byte[] code;
        try (InputStream in = AdapterRunTest.class.getResourceAsStream("adpT1UPPERCASE.class")) {
            code = in.readAllBytes();
        }
        OIMServerSupport.execute("insert into evt (evt_key, evt_name, evt_package) values (83201, 'adpT1UPPERCASE', 'com.selmedor.xl.adapterGlue')");
        OIMServerSupport.execute("insert into adp (adp_key, adp_name, adp_type, adp_status, adp_disabled, evt_key, adp_class) values (83201, 'Upper Case', 'E', 'OK', '0', 83201, ?)", code);
        OIMServerSupport.execute("insert into dvt (dob_key, evt_key, dvt_pre_insert_sequence) select dob_key, 83201, 1 from dob where dob_name = 'com.selmedor.xl.dataobj.tcLKV'");
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
    }

    @AfterAll
    static void stop() throws Exception {
        ContextManager.popContext();
        OIMServerSupport.execute("delete from dvt where evt_key = 83201");
    }

    @Test
    void theStoredAdapterRunsWhenAValueIsAddedAndNotOnceItNeedsARecompile() throws Exception {
        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        lookups.addLookupCode("Lookup.T1.Adapter");
        lookups.addLookupValue("Lookup.T1.Adapter", "r", "red", "en", "US");
        assertEquals("RED", lookups.getDecodedValueForEncodedValue("Lookup.T1.Adapter", "r"));

        OIMServerSupport.execute("update adp set adp_status = 'Recompile' where adp_key = 83201");
        assertThrows(tcAPIException.class, () -> lookups.addLookupValue("Lookup.T1.Adapter", "g", "green", "en", "US"));
    }
}
