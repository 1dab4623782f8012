/*
 * Setup runs once as the administrator inside a context that stays pushed until stop() pops it. It
 * onboards the application, adds the conditional task, and binds the event handler, found by name,
 * to the process form's data object for both post-insert and post-update. It then creates the user
 * exch60, whom the test provisions. The test reads the task's instance count and status through
 * SQL after provisioning and again after changing the form.
 */
package oracle.iam.platform.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcWorkflowDefinitionOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.client.dataobj.tcDVTClient;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.application.TestApplications;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sample order-content event "Insert Exchange Task", bound to a process form's data object:
 * saving the form adds the process task "Add User to Exchange" to the process instance once. The
 * application is onboarded (TestApplications); its process gets the conditional task through the
 * workflow API, and its form's data object the handler through tcDVTClient.
 */
class OrderContentEventsTest {

    private static ApplicationInstance app;

    @BeforeAll
    static void start() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
        // A fresh temporary directory is created on every run.
        app = TestApplications.onboard("Exch60", Files.createTempDirectory("exch60"));
        TestApplications.conditionalTask("Exch60", "Add User to Exchange");
        tcWorkflowDefinitionOperationsIntf workflows = Platform.getService(tcWorkflowDefinitionOperationsIntf.class);
        // The data object key is looked up by the data object's class name and passed to
        // tcDVTClient as a string, together with the event key from eventKey().
        Object dobKey = OIMServerSupport.value("select dob_key from dob where dob_name = 'com.selmedor.xl.dataobj.tcUD_EXCH60'");
        tcDVTClient handler = new tcDVTClient(new tcDataSet(), String.valueOf(dobKey), eventKey(workflows), null);
        // Sequence "1" for both post-insert and post-update makes the handler run on insert and on
        // update, which is what allows the test to show that an update adds no second task.
        handler.setString("dvt_post_insert_sequence", "1");
        handler.setString("dvt_post_update_sequence", "1");
        // Setup fails here if the binding is not saved, instead of failing later as a missing
        // task.
        assertTrue(handler.save());
        User user = new User(null);
        user.setAttribute("User Login", "exch60");
        user.setAttribute("Last Name", "Exchange");
        user.setAttribute("act_key", 1L);
        Platform.getService(UserManager.class).create(user);
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    /** The task is added when the form is first saved (by provisioning), and not again when it is changed. */
    @Test
    void savingTheFormAddsTheExchangeTaskOnce() throws Exception {
        ProvisioningService provisioning = Platform.getService(ProvisioningService.class);
        long account = provisioning.provision("exch60", TestApplications.account(app, "exch60", "MAIL", "jdoe@example.com"));
        long orcKey = Long.parseLong(provisioning.getAccountDetails(account).getProcessInstanceKey());
        // tasks() joins the count and the highest status into one string, so "1 P" means one task
        // instance whose status is P.
        assertEquals("1 P", tasks(orcKey));
        // Changing the MAIL field fires the post-update event; the expected value stays "1 P".
        Platform.getService(tcFormInstanceOperationsIntf.class).setProcessFormData(orcKey, Map.of("UD_EXCH60_MAIL", "jdoe2@example.com"));
        assertEquals("1 P", tasks(orcKey));
    }

    private static String eventKey(tcWorkflowDefinitionOperationsIntf workflows) throws Exception {
        tcResultSet handlers = workflows.getAvailableEventHandlers();
        for (int i = 0; i < handlers.getRowCount(); i++) {
            // The result set is positioned with goToRow before each value is read.
            handlers.goToRow(i);
            if ("tcInsertExchangeMilestone".equals(handlers.getStringValue("EVT_NAME"))) {
                return handlers.getStringValue("EVT_KEY");
            }
        }
        // Setup stops with this exception if no handler of that name is available.
        throw new IllegalStateException("No event handler tcInsertExchangeMilestone");
    }

    private static String tasks(long orcKey) throws Exception {
        return OIMServerSupport.value("select count(*) || ' ' || max(sch.sch_status) from osi, sch, mil where osi.sch_key = sch.sch_key"
            + " and osi.mil_key = mil.mil_key and osi.orc_key = ? and mil.mil_name = 'Add User to Exchange'", orcKey).toString();
    }
}
