/*
 * Checks a generic connector's reconciliation from end to end. The connector is defined through
 * the legacy API, and the scheduler runs its reconciliation task. Two nested providers stand in
 * for the target: `LinesTransport` hands out raw lines in pages and `CommaFormat` splits them into
 * fields. The connector names them by class name, so static fields carry back what the transport
 * saw. The test builds a resource object and an IT resource with a timestamp parameter, saves the
 * connector, then schedules one run. After the run it checks the timestamp handed to the
 * transport, the events written and the timestamp stored afterwards.
 */
package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.GCOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcSPDClient;
import com.selmedor.xl.client.dataobj.tcSVDClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.gc.runtime.GCScheduleTask;
import com.selmedor.xl.gc.spi.ReconFormatProvider;
import com.selmedor.xl.gc.spi.ReconTransportProvider;
import com.selmedor.xl.gc.vo.designtime.GenericAdapter;
import com.selmedor.xl.gc.vo.runtime.OIMRecord;
import com.selmedor.xl.gc.vo.runtime.TargetRecord;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.Test;

/**
 * A generic connector defined through the legacy API and its reconciliation task run by the
 * scheduler: the target's records (read by a transport and a format provider that stand in for a
 * target system) become reconciliation events, a record failing validation does not, and the
 * timestamp the transport ends on is kept on the IT resource for the next run.
 */
class GenericConnectorReconTest {

    /**
     * Set by the transport to the timestamp it was started from; the test only reaches it here
     * because the connector creates its own transport instance.
     */
    static String startedFrom;

    /**
     * Page counter shared between the first-page and next-page calls of one run.
     */
    static int pages;

    /** Reads three lines in two pages, one of them without the required login. */
    public static class LinesTransport implements ReconTransportProvider {
        /**
         * The page size is ignored: the first page always has two records, and the second has an
         * empty login. Resetting the counter lets `getNextPage` hand out exactly one more page.
         */
        public TargetRecord[] getFirstPage(int pageSize, String timestamp) {
            startedFrom = timestamp;
            pages = 1;
            return new TargetRecord[] {new TargetRecord("T3GC1,Clerk"), new TargetRecord(",Nobody")};
        }

        public TargetRecord[] getNextPage(int pageSize) {
            // The post-increment ends paging. With pages at 1 the call returns one record and
            // leaves 2, and with pages at 2 it returns an empty array.
            return pages++ == 1 ? new TargetRecord[] {new TargetRecord("T3GC2,Manager")} : new TargetRecord[0];
        }

        public String end() {
            // This value is expected on the IT resource after the run, replacing the 84300 the run
            // started from.
            return "84399";
        }
    }

    /** Login and title, comma-separated. */
    public static class CommaFormat implements ReconFormatProvider {
        public OIMRecord[] parseRecords(TargetRecord[] records) {
            OIMRecord[] parsed = new OIMRecord[records.length];
            for (int i = 0; i < records.length; i++) {
                // The limit of -1 keeps trailing empty fields, so a line such as "X," still gives
                // two values instead of failing at `values[1]`.
                String[] values = ((String) records[i].getContent()).split(",", -1);
                Map<String, String> data = new HashMap<String, String>();
                // These keys are the names the reconciliation fields below read from.
                data.put("Login", values[0]);
                data.put("Title", values[1]);
                parsed[i] = new OIMRecord(data);
            }
            return parsed;
        }
    }

    @Test
    void recordsOfTheTargetBecomeEventsAndTheTimestampIsKept() throws Exception {
        OIMServerSupport.start();
        GenericAdapter connector = new GenericAdapter();
        connector.setName("T3 GC");
        connector.setReconTransport(LinesTransport.class.getName());
        connector.setReconFormat(CommaFormat.class.getName());
        connector.setSourceDateFormat("yyyy-MM-dd");
        connector.setPageSize(2);
        // Login is required, so the ",Nobody" line with its empty login fails validation and
        // produces no event.
        GenericAdapter.Field login = new GenericAdapter.Field("Login", null, "String", null);
        login.setRequired(true);
        connector.setTargetField(Arrays.asList(login));
        // Each reconciliation field is paired with the parsed key, Login or Title, that
        // `CommaFormat` puts in every record.
        connector.setReconFields(Arrays.asList(new GenericAdapter.Field("User Login", "Login", "String", null),
                new GenericAdapter.Field("Title", "Title", "String", null)));
        ContextManager.pushContext(null, null, null);
        long server;
        try {
            ContextManager.setOIMUser("XELSYSADM");
            // The context carries a user key as well as the login before the data objects below
            // are saved.
            ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
            // made with the design API: the resource object, and its IT resource of a type with the timestamp parameter
            tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
            obj.setString("obj_name", "T3 GC Directory");
            assertTrue(obj.save());
            tcSVDClient type = new tcSVDClient(new tcDataSet(), null, null);
            type.setString("svd_svr_type", "T3 GC Type");
            assertTrue(type.save());
            tcSPDClient parameter = new tcSPDClient(new tcDataSet(), null, null);
            // The parameter is tied to the type by the key read back from the saved type, so the
            // type has to be saved first.
            parameter.setString("svd_key", type.getString("svd_key"));
            parameter.setString("spd_field_name", "Last Modified Time Stamp");
            assertTrue(parameter.save());
            // The stored timestamp 84300 is what the transport is expected to be started from.
            server = Platform.getService(tcITResourceInstanceOperationsIntf.class).createITResourceInstance(Map.of("IT Resource.Name",
                "T3 GC Directory", "IT Resources Type Definition.Server Type", "T3 GC Type", "Last Modified Time Stamp", "84300"));
            GCOperationsIntf gc = Platform.getService(GCOperationsIntf.class);
            gc.saveConnectorDefinition(connector);
            // The lookup uses a lower-case name, so it is expected to ignore case.
            assertTrue(gc.connectorLookup("t3 gc"));
            // A definition with nothing set is refused.
            assertThrows(tcAPIException.class, () -> gc.saveConnectorDefinition(new GenericAdapter()));
        } finally {
            ContextManager.popContext();
        }

        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        // The task declares both parameters with no default; the job below supplies their values.
        ScheduledTask task = new ScheduledTask("T3 GC Recon", GCScheduleTask.class.getName());
        task.getParameters().put("Connector Name", OIMServerSupport.param("Connector Name", JobParameter.DATA_TYPE_STRING, null));
        task.getParameters().put("ITResource", OIMServerSupport.param("ITResource", JobParameter.DATA_TYPE_STRING, null));
        scheduler.createScheduledTask(task);
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        params.put("Connector Name", OIMServerSupport.param("Connector Name", JobParameter.DATA_TYPE_STRING, "T3 GC"));
        params.put("ITResource", OIMServerSupport.param("ITResource", JobParameter.DATA_TYPE_STRING, "T3 GC Directory"));
        // One run, starting now.
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask("T3 GC Recon"), "T3 GC Recon Job", params),
                new Trigger("T3 GC Recon Job", new Date(), 0L, 0, null, "ONCE"));
        // The test waits for the job to finish and expects status "2".
        assertEquals("2", OIMServerSupport.awaitRun(scheduler, "T3 GC Recon Job").getStatus());

        assertEquals("84300", startedFrom);
        // Two events, for T3GC1 and T3GC2; the record without a login is not counted.
        assertEquals(2L, OIMServerSupport.value("select count(*) from RECON_EVENTS where RE_PROFILE_NAME = ?", "T3 GC Directory"));
        // The value returned by `end()` is written back to the IT resource's parameter row, keyed
        // by the resource created above.
        assertEquals("84399", OIMServerSupport.value("select svp_field_value from svp where svr_key = ?", server));
    }
}
