/*
 * Onboards applications whose targets are directories of one properties file per account, runs the
 * search reconciliation job or creates events directly, and checks event status, retries, history
 * and what event management answers and changes. One context is pushed for the whole class with
 * the system login and user key 1, and it is popped after the last test. The search helper creates
 * a scheduled task per application and runs it once, while runShipped runs an existing task under
 * a new job name. Both wait for the run to end and read its result from the database. Each test
 * uses its own application name, so the recon_events rows of different tests stay apart.
 */
package oracle.iam.reconciliation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.selmedor.xl.client.dataobj.tcOBJClient;
import com.selmedor.xl.dataobj.tcDataSet;

import oracle.iam.application.TestApplications;
import oracle.iam.connectors.icfcommon.recon.SearchReconTask;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.reconciliation.api.EventMgmtService;
import oracle.iam.reconciliation.api.ReconConfigService;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.reconciliation.exception.EventManagementException;
import oracle.iam.reconciliation.vo.EventConstants;
import oracle.iam.reconciliation.vo.ReconEvent;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The account events of an onboarded application (TestApplications) reconciled by the search job:
 * the profile's retries and user-matching rule, the shipped retry jobs, and what event management
 * answers of an event and does with it.
 */
class EventMgmtServiceTest {

    /**
     * The context pushed here stays in force for every test and is popped in stop.
     */
    @BeforeAll
    static void start() {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        ContextManager.setOIMUser("XELSYSADM");
        ContextManager.setUserDetails(Map.of(ContextManager.USERDETAILS.KEY.getKey(), "1"));
    }

    @AfterAll
    static void stop() {
        ContextManager.popContext();
    }

    /**
     * With the profile's maxRetryCount 2, an update that fails is retried once by each retry job
     * and then no more; the profile's user-matching rule gives dan's account to DAN46R_X.
     */
    @Test
    void failedEventsAreRetriedByBothJobsUntilTheProfilesRetriesAreSpent() throws Exception {
        Path target = Files.createTempDirectory("retry46");
        ApplicationInstance app = TestApplications.onboard("Retry46", target);
        user("ANN46R");
        user("DAN46R_X");
        // The account is provisioned before the search, so its event is an update of an existing
        // account rather than a creation.
        Platform.getService(ProvisioningService.class).provision("ANN46R", TestApplications.account(app, "ann46r"));
        ReconConfigService profiles = Platform.getService(ReconConfigService.class);
        profiles.configureProfile("Retry46");
        // The new attributes go right after the element name; the trailing space keeps them apart
        // from the attributes already there. The where clause maps the reconciled login dan46r to
        // the user DAN46R_X by upper-casing it and adding _X.
        profiles.importProfile(profiles.exportProfile("Retry46").replace("<generalconfig ", "<generalconfig maxRetryCount=\"2\""
            + " ownerMatchingRuleWhereClause=\"usr.usr_login = upper(RA_RETRY46.RECON_LOGIN) || '_X'\" "));
        // A 150-character mail value; the update event for this account is expected to end as
        // Update Failed.
        onTarget(target, "ann46r", "mail", "x".repeat(150));
        onTarget(target, "dan46r", "mail", "dan@target");
        search("Retry46");

        assertEquals("Creation Succeeded/DAN46R_X", OIMServerSupport.value("select re_status || '/' || usr_login from recon_events e,"
            + " usr u where e.usr_key = u.usr_key and re_profile_name = 'Retry46' and u.usr_login like 'DAN%'"));
        String failed = "select re_status || '/' || re_curr_retry_cnt from recon_events where re_profile_name = 'Retry46'"
            + " and re_status like 'Update%'";
        // The retry count starts at the profile's maxRetryCount of 2 and drops by one with each
        // run of either retry job: 2, then 1, then 0.
        assertEquals("Update Failed/2", OIMServerSupport.value(failed));
        assertEquals("2", runShipped("Retry Orchestration Events"));
        assertEquals("Update Failed/1", OIMServerSupport.value(failed));
        assertEquals("2", runShipped("Retry Failed Reconciliation Events"));
        assertEquals("Update Failed/0", OIMServerSupport.value(failed));
        // The third run comes after the retries are spent, and afterwards the history is expected
        // to hold just one System Retrying row for the profile.
        assertEquals("2", runShipped("Retry Failed Reconciliation Events"));
        assertEquals(1L, ((Number) OIMServerSupport.value("select count(*) from recon_history h, recon_events e where"
            + " h.re_key = e.re_key and re_profile_name = 'Retry46' and rh_action_performed = 'System Retrying'")).longValue());
    }

    /** An account event whose owner no rule finds is retried, and gives the account to the owner made since. */
    @Test
    void anEventWithNoOwnerIsRetriedOnceTheOwnerExists() throws Exception {
        Path target = Files.createTempDirectory("owner82");
        TestApplications.onboard("Owner82", target);
        ReconConfigService profiles = Platform.getService(ReconConfigService.class);
        profiles.configureProfile("Owner82");
        profiles.importProfile(profiles.exportProfile("Owner82").replace("<generalconfig ", "<generalconfig maxRetryCount=\"1\" "));
        onTarget(target, "eve82r", "mail", "eve@target");
        search("Owner82");
        String status = "select re_status from recon_events where re_profile_name = 'Owner82'";
        // No user exists yet, so the event stops here; it is retried once maxRetryCount is 1.
        assertEquals("No User Match Found", OIMServerSupport.value(status));
        // The owner is created only after the event, so the retry run below is what finds and
        // links it.
        user("EVE82R");

        runShipped("Retry Orchestration Events");

        assertEquals("Creation Succeeded", OIMServerSupport.value(status));
    }

    /**
     * An event of an account whose owner no rule finds: its data, target attributes, matches, an
     * assignment, the account an administrator creates for a user, and the history of it all.
     */
    @Test
    void anAdministratorReadsAnEventAndCreatesItsAccountForAUser() throws Exception {
        Path target = Files.createTempDirectory("events46");
        ApplicationInstance app = TestApplications.onboard("Events46", target);
        String eva = user("EVA46");
        onTarget(target, "eve46x", "mail", "eve@target");
        search("Events46");
        EventMgmtService events = Platform.getService(EventMgmtService.class);
        // value returns a Number, so the key is converted before use.
        long event = ((Number) OIMServerSupport.value("select re_key from recon_events where re_profile_name = 'Events46'"))
            .longValue();
        ReconEvent found = new ReconEvent();
        // A ReconEvent that carries only the event key is enough for the lookups below.
        found.setAttribute(EventConstants.RECON_EVENT_KEY, event);

        assertEquals("No User Match Found", OIMServerSupport.value("select re_status from recon_events where re_key = ?", event));
        assertTrue(events.getMatchedUsersForEvent(event).isEmpty());
        assertEquals("eve@target", events.getReconEventData(found).getSingleValuedData().get("Email"));
        // Each target attribute detail is a map with attrName, attrValue and formField entries;
        // this one picks the Login attribute.
        Map<?, ?> login = (Map<?, ?>) events.getTargetAttrDetailsCollection(found).stream()
            .filter(detail -> "Login".equals(((Map<?, ?>) detail).get("attrName"))).findFirst().get();
        assertEquals("eve46x/UD_EVENTS46_NAME", login.get("attrValue") + "/" + login.get("formField"));
        assertTrue(events.assignEvent(event, "XELSYSADM", 1, 0));
        // An unknown login and key make the assignment return false instead of throwing.
        assertFalse(events.assignEvent(event, "nobody", 987654, 0));

        events.createAccount(event, Long.parseLong(eva), null, "owner found", null, null, false);

        assertEquals("EVA46/Events46", events.getLinkedAccountForEvent(event).getOwnerLoginId() + "/"
            + events.getLinkedAccountForEvent(event).getRsrcName());
        assertEquals("Provisioned/eve@target", OIMServerSupport.value("select ost_status || '/' || f.ud_events46_mail from oiu, ost,"
            + " ud_events46 f, recon_events e where oiu.ost_key = ost.ost_key and f.orc_key = oiu.orc_key and e.orc_key = oiu.orc_key"
            + " and e.re_key = ?", event));
        // The file on the target still holds the mail value after the account is created.
        assertEquals("eve@target", TestApplications.target(target, "eve46x").getProperty("mail"));
        List<Object> actions = new ArrayList<Object>();
        // Each history entry is reduced to action:status so order and content can be compared as
        // text.
        for (Object action : events.getReconHistoryForEvent(event)) {
            actions.add(((ReconEvent) action).getAttribute(EventConstants.RECON_HISTORY_ACTION) + ":"
                + ((ReconEvent) action).getAttribute(EventConstants.RECON_EVENT_STATUS));
        }
        assertEquals("Event Created by Recon API:Event Received", actions.get(0));
        assertTrue(actions.contains("Assign to User:No User Match Found"), actions.toString());
        assertEquals("CREATEACT:Creation Succeeded", actions.get(actions.size() - 1));
    }

    /**
     * The event of a resource object without a provisioning process cannot be applied: the account
     * an administrator creates for it fails with the reason, which the event keeps and its target
     * attributes give.
     */
    @Test
    void anAccountCreatedByHandThatFailsGivesTheReasonTheEventKeeps() throws Exception {
        // The resource object is saved with no provisioning process, which is what makes account
        // creation fail below.
        tcOBJClient object = new tcOBJClient(new tcDataSet(), null, null);
        object.setString("obj_name", "Bare56");
        object.setString("obj_type", "Application");
        assertTrue(object.save());
        long event = Platform.getService(ReconOperationsService.class).createReconciliationEvent("Bare56",
            new HashMap<String, Object>(Map.of("Login", "bare56")), true);
        EventMgmtService events = Platform.getService(EventMgmtService.class);
        long owner = Long.parseLong(user("BARE56"));
        ReconEvent found = new ReconEvent();
        found.setAttribute(EventConstants.RECON_EVENT_KEY, event);
        String reason = "No provisioning process of the resource object Bare56";

        // The exception message is the reason itself.
        assertEquals(reason, assertThrows(EventManagementException.class,
            () -> events.createAccount(event, owner, null, "by hand", null, null, false)).getMessage());
        assertEquals("Creation Failed/" + reason, OIMServerSupport.value("select re_status || '/' || re_note from recon_events"
            + " where re_key = ?", event));
        // Reading the event's target attributes fails afterwards with the same reason, as an
        // IllegalStateException.
        assertEquals(reason, assertThrows(IllegalStateException.class, () -> events.getTargetAttrDetailsCollection(found)).getMessage());
        // The last history entry is the manual creation attempt, and it carries the reason given
        // by hand.
        ReconEvent last = (ReconEvent) events.getReconHistoryForEvent(event).get(events.getReconHistoryForEvent(event).size() - 1);
        assertEquals("CREATEACT/Creation Failed/by hand", last.getAttribute(EventConstants.RECON_HISTORY_ACTION) + "/"
            + last.getAttribute(EventConstants.RECON_EVENT_STATUS) + "/" + last.getAttribute(EventConstants.RECON_ACTION_PRM_REASON));
    }

    /** Account events whose owner no rule finds, each linked by hand to a user, give him the account. */
    @Test
    void anAccountEventLinkedByHandToAUserGivesHimTheAccount() throws Exception {
        Path target = Files.createTempDirectory("link60");
        TestApplications.onboard("Link60", target);
        onTarget(target, "ann60x", "mail", "ann@target");
        onTarget(target, "bob60x", "mail", "bob@target");
        search("Link60");
        EventMgmtService events = Platform.getService(EventMgmtService.class);
        // Each pass takes the lowest-keyed event still unmatched; the second pass relies on the
        // first link having moved its event out of that status.
        for (int i = 0; i < 2; i++) {
            ReconEvent found = new ReconEvent();
            found.setAttribute(EventConstants.RECON_EVENT_KEY, OIMServerSupport.value("select min(re_key) from recon_events"
                + " where re_profile_name = 'Link60' and re_status = 'No User Match Found'"));
            long event = ((Number) found.getAttribute(EventConstants.RECON_EVENT_KEY)).longValue();
            Map<String, Object> data = events.getReconEventData(found).getSingleValuedData();
            // The owner login comes from the event's own data, for example ann60x becomes
            // ANN60X_H, so each event gets a user of its own.
            String login = data.get("Login").toString().toUpperCase() + "_H";
            events.establishUserLink(event, Long.parseLong(user(login)), null, "linked", null);
            assertEquals(login + "/" + data.get("Email"), events.getLinkedAccountForEvent(event).getOwnerLoginId() + "/"
                + OIMServerSupport.value("select f.ud_link60_mail from ud_link60 f, recon_events e where f.orc_key = e.orc_key"
                + " and e.re_key = ?", event));
        }
    }

    /**
     * Delete events of an account that two users hold, linked by hand to one of them or to the
     * other's account, revoke that account; one of an account that nobody holds is refused, linked or given by hand, and stays as it was.
     */
    @Test
    void aDeleteEventLinkedByHandRevokesTheUsersAccountAndGivesNone() throws Exception {
        ApplicationInstance app = TestApplications.onboard("Del65", Files.createTempDirectory("del65"));
        long ann = Long.parseLong(user("ANN65D"));
        long dan = Long.parseLong(user("DAN65D"));
        user("BOB65D");
        // The loop keeps the key from its last pass, which is the account provisioned to BOB65D.
        long bobs = 0;
        for (String owner : new String[] {"ANN65D", "BOB65D"}) {
            bobs = Platform.getService(ProvisioningService.class).provision(owner, TestApplications.account(app, "dup65"));
        }
        ReconOperationsService recon = Platform.getService(ReconOperationsService.class);
        // Two delete events for the same login dup65, which two users hold; the third names a
        // login that no account has.
        long shared = recon.createDeleteReconciliationEvent("Del65", new HashMap<String, Object>(Map.of("IT Resource Name", "Del65",
            "Login", "dup65")));
        long again = recon.createDeleteReconciliationEvent("Del65", new HashMap<String, Object>(Map.of("IT Resource Name", "Del65",
            "Login", "dup65")));
        long nobodys = recon.createDeleteReconciliationEvent("Del65", new HashMap<String, Object>(Map.of("IT Resource Name", "Del65",
            "Login", "none65")));
        EventMgmtService events = Platform.getService(EventMgmtService.class);
        // The history size is recorded before the refused calls so the test can show they add no
        // entry.
        int history = events.getReconHistoryForEvent(nobodys).size();

        events.establishUserLink(shared, ann, null, "ann's", null);
        // This event is linked through the account's orc_key, looked up from BOB65D's account key.
        events.establishAccountLink(again, ((Number) OIMServerSupport.value("select orc_key from oiu where oiu_key = ?", bobs)).longValue(),
            null, "bob's", null);
        // The refusal message names the user key and the application.
        assertEquals("User " + dan + " holds no accounts of Del65 whose key fields hold the event's values", assertThrows(
            EventManagementException.class, () -> events.establishUserLink(nobodys, dan, null, "dan's", null)).getMessage());
        assertThrows(EventManagementException.class, () -> events.createAccount(nobodys, dan, null, "dan's", null, null, false));

        // Both holders' accounts are expected to be Revoked, one through the user link and one
        // through the account link.
        assertEquals("ANN65D:Revoked,BOB65D:Revoked", OIMServerSupport.value("select listagg(u.usr_login || ':' || ost_status, ',')"
            + " within group (order by u.usr_login) from oiu, ost, usr u where oiu.ost_key = ost.ost_key and oiu.usr_key = u.usr_key"
            + " and oiu.app_instance_key = ?", app.getApplicationInstanceKey()));
        assertEquals("Delete Succeeded", OIMServerSupport.value("select re_status from recon_events where re_key = ?", shared));
        assertEquals("No Account Match Found", OIMServerSupport.value("select re_status from recon_events where re_key = ?", nobodys));
        // The refused event stays unlinked and its history does not grow.
        assertEquals(null, events.getLinkedUserForEvent(nobodys));
        assertEquals(history, events.getReconHistoryForEvent(nobodys).size());
    }

    /** Rows of an account's groups named for deletion are removed, and only those. */
    @Test
    void groupsNamedForDeletionLeaveTheAccount() throws Exception {
        ApplicationInstance app = TestApplications.onboard("Rows76", Files.createTempDirectory("rows76"));
        user("ANN76R");
        Platform.getService(ProvisioningService.class).provision("ANN76R", TestApplications.account(app, "ann76r"));
        ReconOperationsService recon = Platform.getService(ReconOperationsService.class);
        Map<String, Object> account = new HashMap<String, Object>(Map.of("IT Resource Name", "Rows76", "Login", "ann76r"));
        // The event is created open, so child rows can be added before it is finished.
        long event = recon.createReconciliationEvent("Rows76", account, false);
        for (String group : new String[] {"Readers", "Writers"}) {
            recon.addMultiAttributeData(event, "UD_ROWS76_GROUPS", new HashMap<String, Object>(Map.of("Group", group)));
        }
        // The event is finished before the rows are read, and both groups are expected on the
        // account.
        recon.finishReconciliationEvent(event);
        String groups = "select listagg(g.ud_rows76_groups_groups, ',') within group (order by g.ud_rows76_groups_groups)"
            + " from ud_rows76_groups g, ud_rows76 f where g.orc_key = f.orc_key and f.ud_rows76_name = 'ann76r'";
        assertEquals("Readers,Writers", OIMServerSupport.value(groups));

        // Only rows whose Group matches an entry in the list are removed from that child table.
        recon.deleteBulkMultiAttributeData("Rows76", account, List.of(Map.of("Group", "Readers")), "UD_ROWS76_GROUPS");

        assertEquals("Writers", OIMServerSupport.value(groups));
    }

    /**
     * Creates a user with a fixed last name and act_key 1, and returns the new user's key as text.
     */
    private static String user(String login) throws Exception {
        User user = new User(null);
        user.setAttribute("User Login", login);
        user.setAttribute("Last Name", "Doe");
        user.setAttribute("act_key", 1L);
        return Platform.getService(UserManager.class).create(user).getEntityId();
    }

    /**
     * Writes one properties file named after the account, holding __NAME__ and the given
     * name/value pairs. An odd number of values throws ArrayIndexOutOfBoundsException on the last
     * pair.
     */
    private static void onTarget(Path target, String name, String... values) throws Exception {
        Properties account = new Properties();
        account.setProperty("__NAME__", name);
        for (int i = 0; i < values.length; i += 2) {
            account.setProperty(values[i], values[i + 1]);
        }
        try (Writer out = Files.newBufferedWriter(target.resolve(name + ".properties"))) {
            account.store(out, null);
        }
    }

    /** Runs the search job of the application once. */
    private static void search(String application) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        String name = "Search " + application;
        // The task name depends only on the application, so each application's search job is
        // created once; a second call with the same name would create the same task again.
        ScheduledTask task = new ScheduledTask(name, SearchReconTask.class.getName());
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        for (String[] param : new String[][] {{"IT Resource Name", application}, {"Object Type", "User"},
                                              {"Resource Object Name", application}}) {
            // The task declares each parameter with a null value, and the job carries the actual
            // value under the same name.
            task.getParameters().put(param[0], OIMServerSupport.param(param[0], JobParameter.DATA_TYPE_STRING, null));
            params.put(param[0], OIMServerSupport.param(param[0], JobParameter.DATA_TYPE_STRING, param[1]));
        }
        scheduler.createScheduledTask(task);
        run(scheduler, new JobDetails(scheduler.lookupScheduledTask(name), name, params));
    }

    /**
     * The counter gives each run of a shipped task a job name not used before.
     */
    private static int runs;

    /** Runs a job of the shipped task once; gives the run's status. */
    private static String runShipped(String taskName) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        // The counter is incremented before use, so the first job is named after the task plus 1.
        return run(scheduler, new JobDetails(scheduler.lookupScheduledTask(taskName), taskName + " " + ++runs,
            new HashMap<String, JobParameter>()));
    }

    private static String run(SchedulerService scheduler, JobDetails job) throws Exception {
        // The trigger fires once, starting now; awaitRun blocks until the named job has run and
        // then returns that run, whose status is given back.
        scheduler.scheduleJob(job, new Trigger(job.getName(), new Date(), 0L, 0, null, "ONCE"));
        return OIMServerSupport.awaitRun(scheduler, job.getName()).getStatus();
    }
}
