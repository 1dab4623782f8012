/*
 * Checks the legacy reconciliation API and the generic table-reconciliation scheduled task against
 * a server started once for the class. Each test gets its services from Platform, builds what it
 * needs (resource objects, forms, processes, an IT resource, scheduled jobs), drives events or
 * runs, and then reads the event rows or parameter values back with SQL through
 * OIMServerSupport.value. The start method must run before any test, because every service call
 * needs the pushed context and its user. Test data carries an 83 suffix so its names and logins
 * stay apart from other classes.
 */
package oracle.iam.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import Thor.API.Exceptions.tcDataNotProvidedException;
import Thor.API.Exceptions.tcEventDataReceivedException;
import Thor.API.Exceptions.tcEventNotFoundException;
import Thor.API.Exceptions.tcIDNotFoundException;
import Thor.API.Exceptions.tcObjectNotFoundException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcReconciliationOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.client.dataobj.tcSPDClient;
import com.selmedor.xl.client.dataobj.tcSVDClient;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.schedule.tasks.tcTskGenRecon;
import com.selmedor.xl.vo.workflow.ProcessDefinition;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reconciliation events through the legacy API, and the legacy scheduled task that makes them from
 * the rows of an external table.
 */
class LegacyReconciliationTest {

    @BeforeAll
    static void start() {
        // The server has to be up before a context can be pushed onto it, and the OIM user and
        // user details have to be set on that context before any service call.
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
    }

    @AfterAll
    static void stop() {
        // Pops the context pushed in start, so the two run as a pair around the whole class.
        ContextManager.popContext();
    }

    @Test
    void anEventIsFinishedOnceAndProcessedIntoANewUser() throws Exception {
        // Finishing the event is what processes it here: the user and the event status are read
        // straight after finishReconciliationEvent, with no separate process call.
        tcReconciliationOperationsIntf recon = Platform.getService(tcReconciliationOperationsIntf.class);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("User Login", "RECON83001");
        data.put("Last Name", "Doe");
        data.put("act_key", 1L);
        long key = recon.createReconciliationEvent("Xellerate User", data, false);
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("Group Name", "Readers");
        recon.addMultiAttributeData(key, "Groups", row);
        recon.finishReconciliationEvent(key);

        // Once finished, the event accepts neither a second finish nor more child data, and a key
        // with no event, such as -83001, gives tcEventNotFoundException instead.
        assertThrows(tcEventDataReceivedException.class, () -> recon.finishReconciliationEvent(key));
        assertThrows(tcEventDataReceivedException.class, () -> recon.addMultiAttributeData(key, "Groups", row));
        assertThrows(tcEventNotFoundException.class, () -> recon.finishReconciliationEvent(-83001L));

        String userKey = Platform.getService(UserManager.class)
                .getDetails("User Login", "RECON83001", new HashSet<String>()).getEntityId();
        // The event row must name the key of the user it made, so the user is looked up by login
        // first and the expected string is built from its entity id.
        assertEquals("Creation Succeeded/" + userKey,
                OIMServerSupport.value("select RE_STATUS || '/' || USR_KEY from RECON_EVENTS where RE_KEY = ?", key));
        // With the user now present, ignoreEvent has to return true for the same data.
        assertTrue(recon.ignoreEvent("Xellerate User", data));
    }

    @Test
    void anEventOfAnUnknownObjectIsRefusedAndAccountDataMakesNoUser() throws Exception {
        tcReconciliationOperationsIntf recon = Platform.getService(tcReconciliationOperationsIntf.class);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("User Login", "RECON83002");
        // An event is refused while no resource object has the given name, so the object is made
        // only after that check.
        assertThrows(tcObjectNotFoundException.class, () -> recon.createReconciliationEvent("No Object 83", data, true));
        object("Accounts 83");
        long key = recon.createReconciliationEvent("Accounts 83", data, true);
        recon.processReconciliationEvent(key);
        // Expected row: entity type Account, status Update Failed, no usr row for the login, and a
        // note naming the missing provisioning process of Accounts 83.
        assertEquals("Account/Update Failed/0/No provisioning process of the resource object Accounts 83", OIMServerSupport.value(
                "select RE_ENTITY_TYPE || '/' || RE_STATUS || '/' || (select count(*) from usr where usr_login = 'RECON83002')"
                + " || '/' || RE_NOTE from RECON_EVENTS where RE_KEY = ?", key));
    }

    @Test
    void deletionDetectionOfAResourceNeedsItsKeyFieldsAndItsData() throws Exception {
        tcReconciliationOperationsIntf recon = Platform.getService(tcReconciliationOperationsIntf.class);
        tcFormDefinitionOperationsIntf forms = Platform.getService(tcFormDefinitionOperationsIntf.class);
        // A form of type P with no fields, so the process built on it has no key fields for
        // deletion detection.
        Map<String, String> form = new HashMap<String, String>(Map.of("sdk_name", "UD_UNKEYED83", "sdk_type", "P"));
        forms.createForm(form);
        ProcessDefinition process = new ProcessDefinition();
        process.setName("Unkeyed 83");
        process.setObjectKey(String.valueOf(object("Unkeyed 83")));
        process.setFormKey(forms.findForms(form).getStringValue("sdk_key"));
        Platform.getService(tcWorkflowDefinitionOperationsIntf.class).createProcess(process);
        // provideDeletionDetectionData fails with tcIDNotFoundException on the unkeyed process,
        // and getMissingAccounts fails with tcDataNotProvidedException when given null.
        assertThrows(tcIDNotFoundException.class,
                () -> recon.provideDeletionDetectionData("Unkeyed 83", new Map[] {Map.of("Login", "unkeyed83")}));
        assertThrows(tcDataNotProvidedException.class, () -> recon.getMissingAccounts("Unkeyed 83", null));
    }

    @Test
    void theGenericTaskMakesAnEventForEachNewRowOfTheTable() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the H2 in-memory database after this connection closes, so the
        // scheduled task can open it again through the same URL.
        String url = "jdbc:h2:mem:ext83;DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
            s.execute("create table EXT83 (ID int primary key, LOGIN varchar(30), TITLE varchar(30))");
            // With Count starting at 1, only the rows with ID 7 and 9 are beyond it, so two events
            // are expected and Count ends at 9, the largest ID.
            s.execute("insert into EXT83 values (1, 'OLD83', 'Old'), (7, 'NEW83A', 'Clerk'), (9, 'NEW83B', null)");
        }
        object("Table 83");
        // the IT resource of the table, of a type with its parameters
        tcSVDClient type = new tcSVDClient(new tcDataSet(), null, null);
        type.setString("svd_svr_type", "Database 83");
        assertTrue(type.save());
        Map<String, String> resource = new HashMap<String, String>(Map.of("IT Resource.Name", "External 83",
            "IT Resources Type Definition.Server Type", "Database 83"));
        String[][] properties = {{"URL", url}, {"User ID", "sa"}, {"Password", ""}, {"JDBC Driver", "org.h2.Driver"},
            {"Schema", "public"}, {"Table Name", "ext83"}, {"Column Name", "id"}, {"Count", "1"}};
        // Each property is first declared as a parameter on the type, through an spd row keyed by
        // svd_key, and only then given a value in the instance map under the same name.
        for (String[] property : properties) {
            tcSPDClient parameter = new tcSPDClient(new tcDataSet(), null, null);
            parameter.setString("svd_key", type.getString("svd_key"));
            parameter.setString("spd_field_name", property[0]);
            assertTrue(parameter.save());
            resource.put(property[0], property[1]);
        }
        // Keeps the instance key so the Count parameter can be read back from svp after the run.
        long server = Platform.getService(tcITResourceInstanceOperationsIntf.class).createITResourceInstance(resource);

        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask task = new ScheduledTask("Generic Recon 83", tcTskGenRecon.class.getName());
        // The task declares its Database and Object parameters with no values, and the job below
        // fills them in per run.
        task.getParameters().put("Database", OIMServerSupport.param("Database", JobParameter.DATA_TYPE_STRING, null));
        task.getParameters().put("Object", OIMServerSupport.param("Object", JobParameter.DATA_TYPE_STRING, null));
        scheduler.createScheduledTask(task);
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        params.put("Database", OIMServerSupport.param("Database", JobParameter.DATA_TYPE_STRING, "External 83"));
        params.put("Object", OIMServerSupport.param("Object", JobParameter.DATA_TYPE_STRING, "Table 83"));
        // A ONCE trigger starting now, and awaitRun waits for that single run and gives it back.
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask("Generic Recon 83"), "Generic Recon Job 83", params),
                new Trigger("Generic Recon Job 83", new Date(), 0L, 0, null, "ONCE"));
        assertEquals("2", OIMServerSupport.awaitRun(scheduler, "Generic Recon Job 83").getStatus());

        // max(RE_STATUS) only shows the greatest status among the events of Table 83, together
        // with their count.
        assertEquals("2/Update Failed", OIMServerSupport.value(
                "select count(*) || '/' || max(RE_STATUS) from RECON_EVENTS where RE_PROFILE_NAME = ?", "Table 83"));
        // Reads the Count value the task wrote back into the IT resource instance, through the spd
        // parameter named Count.
        assertEquals("9", OIMServerSupport.value("select svp_field_value from svp, spd where svp.spd_key = spd.spd_key"
                + " and svp.svr_key = ? and spd.spd_field_name = ?", server, "Count"));
    }

    @Test
    void theGenericTaskFailsForAnUnknownITResource() throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        // Only Database is declared and given a value, and it names an IT resource that does not
        // exist.
        ScheduledTask task = new ScheduledTask("Generic Recon 83b", tcTskGenRecon.class.getName());
        task.getParameters().put("Database", OIMServerSupport.param("Database", JobParameter.DATA_TYPE_STRING, null));
        scheduler.createScheduledTask(task);
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        params.put("Database", OIMServerSupport.param("Database", JobParameter.DATA_TYPE_STRING, "No Resource 83"));
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask("Generic Recon 83b"), "Generic Recon Job 83b", params),
                new Trigger("Generic Recon Job 83b", new Date(), 0L, 0, null, "ONCE"));
        // A run with no IT resource must end with status 6, where the successful run above ends
        // with 2.
        assertEquals("6", OIMServerSupport.awaitRun(scheduler, "Generic Recon Job 83b").getStatus());
    }

    /**
     * Saves a resource object with only a name and gives its generated obj_key, failing the test
     * if the save is refused.
     */
    private static long object(String name) {
        tcOBJClient obj = new tcOBJClient(new tcDataSet(), null, null);
        obj.setString("obj_name", name);
        assertTrue(obj.save());
        return obj.getLong("obj_key");
    }
}
