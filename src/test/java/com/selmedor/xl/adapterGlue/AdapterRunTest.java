/*
 * Sets up an event handler and an entity adapter whose row carries a precompiled class, then
 * checks when the lookup data object runs that adapter. The first test binds the adapter before
 * insert and checks that only values added while it is bound are changed. It then checks that a
 * renamed adapter makes inserts fail, and that plain inserts work again once the binding is
 * deleted. The second test drives a bare adapter's schedule-item update against rows inserted by
 * SQL. Both rely on the user context pushed in start and popped in stop.
 */
package com.selmedor.xl.adapterGlue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;

import javax.ejb.MessageDrivenContext;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcLookupOperationsIntf;

import com.selmedor.xl.adapterfactory.events.tcBaseAdapter;
import com.selmedor.xl.client.dataobj.tcADPClient;
import com.selmedor.xl.client.dataobj.tcDVTClient;
import com.selmedor.xl.client.dataobj.tcEVTClient;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An entity adapter compiled elsewhere, made with its event handler and class through the
 * data-object clients, runs on the lookup values' data object once bound to it before insert
 * (tcDVTClient), even after the data object has run without it: the data object loads its class
 * from the adapter's row. Renamed, the adapter needs a recompile and is refused; unbound, it no
 * longer runs.
 */
class AdapterRunTest {

    /**
     * Key of the adapter row saved in start; the first test reopens that row to rename the
     * adapter.
     */
    private static String adapterKey;

    /**
     * Key of the event handler row, which binding() uses to tie the adapter to the lookup data
     * object.
     */
    private static String eventKey;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        // The context is pushed before any client is made, so every save below runs as the named
        // user.
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        tcEVTClient handler = new tcEVTClient(new tcDataSet(), null, null);
        handler.setString("evt_name", "adpT1UPPERCASE");
        handler.setString("evt_package", "com.selmedor.xl.adapterGlue");
        assertTrue(handler.save());
        eventKey = handler.getString("evt_key");
        tcADPClient adapter = new tcADPClient(new tcDataSet(), null, null);
        adapter.setString("adp_name", "Upper Case");
        adapter.setString("adp_type", "E");
        adapter.setString("adp_disabled", "0");
        adapter.setString("evt_key", eventKey);
        // The class file comes from this test's package on the classpath; if the resource is
        // missing, in is null and the read throws.
        try (InputStream in = AdapterRunTest.class.getResourceAsStream("adpT1UPPERCASE.class")) {
            adapter.setByteArray("adp_class", in.readAllBytes());
        }
        assertTrue(adapter.save());
        adapterKey = adapter.getString("adp_key");
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    @Test
    void theBoundAdapterRunsWhenAValueIsAddedAndNotOnceItNeedsARecompileOrIsUnbound() throws Exception {
        tcLookupOperationsIntf lookups = Platform.getService(tcLookupOperationsIntf.class);
        lookups.addLookupCode("Lookup.T1.Adapter");
        // This value is added before any binding exists, so it keeps its decode as given.
        lookups.addLookupValue("Lookup.T1.Adapter", "w", "white", "en", "US");
        tcDVTClient binding = binding();
        // The pre-insert sequence is what makes the data object run the adapter before each new
        // row is stored.
        binding.setString("dvt_pre_insert_sequence", "1");
        assertTrue(binding.save());
        try {
            lookups.addLookupValue("Lookup.T1.Adapter", "r", "red", "en", "US");
            // r was added while the adapter was bound, so red comes back as RED; w was added
            // earlier and stays white.
            assertEquals("RED", lookups.getDecodedValueForEncodedValue("Lookup.T1.Adapter", "r"));
            assertEquals("white", lookups.getDecodedValueForEncodedValue("Lookup.T1.Adapter", "w"));

            tcADPClient adapter = new tcADPClient(new tcDataSet(), adapterKey, null);
            // After this rename the adapter needs a recompile, so the next insert throws instead
            // of storing green.
            adapter.setString("adp_name", "Upper Case Renamed");
            assertTrue(adapter.save());
            assertThrows(tcAPIException.class, () -> lookups.addLookupValue("Lookup.T1.Adapter", "g", "green", "en", "US"));
        } finally {
            // Deleting in finally unbinds the adapter even when an assertion fails; binding()
            // builds a fresh client for the same keys.
            assertTrue(binding().delete());
        }
        // With the binding gone, blue is stored unchanged.
        lookups.addLookupValue("Lookup.T1.Adapter", "b", "blue", "en", "US");
        assertEquals("blue", lookups.getDecodedValueForEncodedValue("Lookup.T1.Adapter", "b"));
    }

    /**
     * A task status that the database refuses to store is reported as not stored.
     */
    @Test
    void aTaskStatusThatCannotBeStoredIsReportedAsNotStored() throws Exception {
        // The rows are written directly under key 4081 with status P, so the last check can see
        // whether the update changed that status.
        OIMServerSupport.execute("insert into sch (sch_key, sch_status, sch_rowver) values (4081, 'P', hextoraw('0000000000000000'))");
        OIMServerSupport.execute("insert into osi (sch_key, orc_key, mil_key, osi_rowver) values (4081, 4081, 2, hextoraw('0000000000000000'))");
        // The proxy answers every method that returns boolean with false and every other method
        // with null, which is enough for tcDataBase to be built outside a container.
        MessageDrivenContext context = (MessageDrivenContext) Proxy.newProxyInstance(
                AdapterRunTest.class.getClassLoader(), new Class<?>[] {MessageDrivenContext.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        tcDataBase db = new tcDataBase(context, "1");
        // The instance initializer sets the protected ioDataBase field, and implementation does
        // nothing, so only the inherited update is exercised.
        tcBaseAdapter adapter = new tcBaseAdapter() {
            {
                ioDataBase = db;
            }

            protected void implementation() {
            }
        };
        adapter.setDataObject(new tcScheduleItem(db, "4081", "4081", "2", new byte[0], new byte[0]));
        // Passing status C with a 4001-character text must make the update report failure.
        assertFalse(adapter.updateCurSchItem("Post-Update", "C", "x".repeat(4001), ""));
        assertEquals("P", OIMServerSupport.value("select sch_status from sch where sch_key=4081"));
    }

    private static tcDVTClient binding() throws Exception {
        // The lookup data object's key is looked up by class name, so the binding uses whatever
        // key the server assigned.
        Object dobKey = OIMServerSupport.value("select dob_key from dob where dob_name = 'com.selmedor.xl.dataobj.tcLKV'");
        return new tcDVTClient(new tcDataSet(), String.valueOf(dobKey), eventKey, null);
    }
}
