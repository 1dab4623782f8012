/*
 * Runs the purge scheduled tasks end to end against the started server. Each test inserts rows,
 * some older and some younger than a retention period, runs one task once through run, then counts
 * what is left. run defines a scheduled task with typed parameters, schedules a single job of it
 * and returns the run's status, which every test checks before it looks at the tables. Ages come
 * from daysAgo, measured back from the moment of insertion. Each test works in its own range of
 * keys, so its counts see only its own rows.
 */
package oracle.iam.DBUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.DBUtil.scheduledtasks.OIMCertPurge;
import oracle.iam.DBUtil.scheduledtasks.OIMDataPurge;
import oracle.iam.DBUtil.scheduledtasks.OIMReconExceptPurge;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.reconciliation.api.EventMgmtService;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The purge jobs, run by the scheduler, hand their settings to the purge procedure, which deletes
 * the selected entities' data older than their retention periods and keeps the rest.
 */
class DataPurgeTaskTest {

    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000). daysAgo multiplies by it as a long, so 70 days
     * is 6,048,000,000 ms with no int overflow.
     */
    private static final long DAY = 86400000L;

    /**
     * Started once for the class. Every test reaches the server through OIMServerSupport and
     * Platform, so the start has to come before any of them.
     */
    @BeforeAll
    static void start() {
        OIMServerSupport.start();
    }

    @Test
    void reconEventsAndOrchestrationsOlderThanTheirRetentionArePurged() throws Exception {
        // The Recon retention below is 30 days. Event 88001, created 40 days ago, is past it and
        // must go together with its user match row; 88002, at 5 days, must stay.
        OIMServerSupport.execute("insert into recon_events (re_key, re_create) values (?, ?)", 88001L, daysAgo(40));
        OIMServerSupport.execute("insert into recon_user_match (re_key, usr_key) values (?, ?)", 88001L, 88001L);
        OIMServerSupport.execute("insert into recon_events (re_key, re_create) values (?, ?)", 88002L, daysAgo(5));
        // The event is assigned before the purge, and the recon_history check afterwards expects
        // no row left for it.
        Platform.getService(EventMgmtService.class).assignEvent(88001L, "XELSYSADM", 1, 0);
        // Orchestrations are aged against two retentions: 30 days for COMPLETED and 60 for the
        // other statuses. So 88011 (COMPLETED, 40 days) and its event are purged, 88012 (FAILED,
        // 40 days) is kept because 40 < 60, and 88013 (FAILED, 70 days) is purged.
        OIMServerSupport.execute("insert into orchprocess (id, status, modifiedon) values (?, ?, ?)", 88011L, "COMPLETED", daysAgo(40));
        OIMServerSupport.execute("insert into orchevents (id, processid) values (?, ?)", 88011L, 88011L);
        OIMServerSupport.execute("insert into orchprocess (id, status, modifiedon) values (?, ?, ?)", 88012L, "FAILED", daysAgo(40));
        OIMServerSupport.execute("insert into orchprocess (id, status, modifiedon) values (?, ?, ?)", 88013L, "FAILED", daysAgo(70));

        Map<String, Object> params = new HashMap<String, Object>();
        // Every parameter is supplied. run gives the Boolean values the boolean type and the
        // Integer ones the number type.
        params.put("Maximum Purge Run Duration Per Entity(in Mins)", 10);
        params.put("Batch Size", 1);
        // Only Recon and Orchestration are selected in this test; the request, provisioning task
        // and audit flags are false.
        for (String entity : new String[] {"Recon", "Request", "Provisioning Task", "Orchestration", "User Audit"}) {
            params.put(entity + " Entity Selection", entity.equals("Recon") || entity.equals("Orchestration"));
        }
        // The retention and criteria keys say "Provisioning Tasks" while the selection key says
        // "Provisioning Task". Each key reaches the job exactly as spelled here.
        for (String period : new String[] {"Recon", "Request", "Provisioning Tasks", "Orchestration[COMPLETED]", "User Audit"}) {
            params.put(period + " Retention Period(in days)", 30);
        }
        // Set apart from the loop, so that orchestrations in other statuses get 60 days, twice the
        // COMPLETED retention.
        params.put("Orchestration[OTHERS] Retention Period(in days)", 60);
        for (String criteria : new String[] {"Recon", "Request", "Provisioning Tasks", "Orchestration"}) {
            params.put(criteria + " Purge Criteria", 1);
        }
        // The run's status is asserted before the tables are counted, so an unexpected status
        // fails the test before any count is made.
        assertEquals("2", run("Purge 88001", OIMDataPurge.class.getName(), params));

        assertEquals(0L, OIMServerSupport.value("select count(*) from recon_events where re_key = 88001"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from recon_user_match where re_key = 88001"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from recon_history where re_key = 88001"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from recon_events where re_key = 88002"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from orchprocess where id in (88011, 88013)"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from orchevents where processid = 88011"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from orchprocess where id = 88012"));
    }

    /** The orchestrations the engine writes carry the time of their last write, by which they are purged. */
    @Test
    void orchestrationsTheEngineWroteArePurgedPastTheirRetention() throws Exception {
        // A user created through UserManager leads to an orchestration row for that user, which
        // the assertion below counts by entity type and id.
        User user = new User(null);
        user.setAttribute("User Login", "purged88401");
        user.setAttribute("First Name", "Pat");
        user.setAttribute("Last Name", "Purge");
        user.setAttribute("act_key", 2L);
        user.setAttribute("usr_password", "Secret1x");
        String key = Platform.getService(UserManager.class).create(user).getEntityId();
        String written = "select count(*) from orchprocess where entitytype = 'User' and entityid = ?";
        assertEquals(1L, OIMServerSupport.value(written, key));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Maximum Purge Run Duration Per Entity(in Mins)", 10);
        params.put("Batch Size", 10);
        for (String entity : new String[] {"Recon", "Request", "Provisioning Task", "Orchestration", "User Audit"}) {
            // Only Orchestration is selected in this test.
            params.put(entity + " Entity Selection", entity.equals("Orchestration"));
        }
        for (String period : new String[] {"Recon", "Request", "Provisioning Tasks", "Orchestration[OTHERS]", "User Audit"}) {
            params.put(period + " Retention Period(in days)", 30);
        }
        for (String criteria : new String[] {"Recon", "Request", "Provisioning Tasks", "Orchestration"}) {
            params.put(criteria + " Purge Criteria", 1);
        }
        // With one day of COMPLETED retention, the row written moments ago is younger than the
        // limit and survives the first run. With zero days, the second run removes it.
        params.put("Orchestration[COMPLETED] Retention Period(in days)", 1);
        // Each run uses a new task name, because run defines a new scheduled task under that name
        // and then looks it up by it.
        assertEquals("2", run("Purge 88401", OIMDataPurge.class.getName(), params));
        assertEquals(1L, OIMServerSupport.value(written, key));
        params.put("Orchestration[COMPLETED] Retention Period(in days)", 0);
        assertEquals("2", run("Purge 88402", OIMDataPurge.class.getName(), params));
        assertEquals(0L, OIMServerSupport.value(written, key));
    }

    @Test
    void requestsProvisioningTasksAndAuditEventsOlderThanTheirRetentionArePurged() throws Exception {
        // Keys 88301 and 88302 are dated 40 days back and 88303 five days back. Each key gets a
        // completed request with a beneficiary, a task in status C with an osi row, and an audit
        // event, all at that same date.
        for (long key = 88301; key <= 88303; key++) {
            Timestamp when = daysAgo(key == 88303 ? 5 : 40);
            OIMServerSupport.execute("insert into request (request_key, request_status, request_creation_date) values (?, ?, ?)",
                key, "Request Completed", when);
            OIMServerSupport.execute("insert into request_beneficiary (request_key, beneficiary_key) values (?, ?)", key, 1L);
            OIMServerSupport.execute("insert into sch (sch_key, sch_status, sch_update) values (?, ?, ?)", key, "C", when);
            OIMServerSupport.execute("insert into osi (sch_key, orc_key) values (?, ?)", key, 88301L);
            OIMServerSupport.execute("insert into audit_event (audit_event_key, event_date) values (?, ?)", key, when);
        }
        // 88304 is as old as the rows that get purged, but its request is still submitted and its
        // task is in status P. The assertions expect both kept, so age alone does not decide.
        OIMServerSupport.execute("insert into request (request_key, request_status, request_creation_date) values (?, ?, ?)",
            88304L, "Request Submitted", daysAgo(40));
        OIMServerSupport.execute("insert into sch (sch_key, sch_status, sch_update) values (?, ?, ?)", 88304L, "P", daysAgo(40));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Maximum Purge Run Duration Per Entity(in Mins)", 10);
        params.put("Batch Size", 1);
        for (String entity : new String[] {"Recon", "Request", "Provisioning Task", "Orchestration", "User Audit"}) {
            // The opposite of the first test's selection: Request, Provisioning Task and User
            // Audit are on, and Recon and Orchestration are off.
            params.put(entity + " Entity Selection", !entity.equals("Recon") && !entity.equals("Orchestration"));
        }
        for (String period : new String[] {"Recon", "Request", "Provisioning Tasks", "Orchestration[COMPLETED]",
            "Orchestration[OTHERS]", "User Audit"}) {
            params.put(period + " Retention Period(in days)", 30);
        }
        for (String criteria : new String[] {"Recon", "Request", "Provisioning Tasks", "Orchestration"}) {
            params.put(criteria + " Purge Criteria", 1);
        }
        assertEquals("2", run("Purge 88301", OIMDataPurge.class.getName(), params));

        // listagg joins the remaining keys in key order with commas, so one string shows which
        // rows survived. 88301 and 88302 are gone; 88303 (too young) and 88304 (not completed) are
        // kept.
        assertEquals("88303,88304", OIMServerSupport.value("select listagg(request_key, ',') within group (order by request_key)"
            + " from request where request_key between 88301 and 88304"));
        // Three beneficiary rows were inserted and only the one for 88303 should remain; the same
        // holds for the three osi rows.
        assertEquals(1L, OIMServerSupport.value("select count(*) from request_beneficiary where request_key between 88301 and 88303"));
        assertEquals("88303,88304", OIMServerSupport.value("select listagg(sch_key, ',') within group (order by sch_key)"
            + " from sch where sch_key between 88301 and 88304"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from osi where orc_key = 88301"));
        assertEquals("88303", OIMServerSupport.value("select listagg(audit_event_key, ',') within group (order by audit_event_key)"
            + " from audit_event where audit_event_key between 88301 and 88303"));
    }

    @Test
    void certificationsEndedBeforeTheRetentionArePurgedWithTheirLines() throws Exception {
        // Certifications are aged by end_date against a 10-day retention. 88101 ended 20 days ago
        // and goes together with its certd_user line; 88102 ended 2 days ago and stays.
        OIMServerSupport.execute("insert into cert_certs (id, end_date) values (?, ?)", 88101L, daysAgo(20));
        OIMServerSupport.execute("insert into certd_user (entity_id, cert_id, user_id) values (?, ?, ?)", 88101L, 88101L, 88101L);
        OIMServerSupport.execute("insert into cert_certs (id, end_date) values (?, ?)", 88102L, daysAgo(2));

        Map<String, Object> params = new HashMap<String, Object>();
        // The certification purge takes its own parameter names, without the per-entity prefixes
        // that the data purge uses.
        params.put("Maximum Purge Run Duration(in Mins)", 10);
        params.put("Cert Campaigns for Purge", 5);
        params.put("Purge Retention Period(in days)", 10);
        params.put("Purge Criteria", 1);
        assertEquals("2", run("Cert Purge 88101", OIMCertPurge.class.getName(), params));

        assertEquals(0L, OIMServerSupport.value("select count(*) from cert_certs where id = 88101"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from certd_user where cert_id = 88101"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from cert_certs where id = 88102"));
    }

    /** The recon exception purge calls the procedure with its longer list of entities. */
    @Test
    void theReconExceptionPurgeRemovesOldEventsThatFoundNoMatch() throws Exception {
        // Each row is key, status and age in days. With a 10-day retention, 88201 and 88202 (20
        // days, no match or a failed update) are purged and 88203 is too young. 88204 is 20 days
        // old but expected to stay, so its Update Succeeded status keeps it.
        String[][] events = {{"88201", "No User Match Found", "20"}, {"88202", "Update Failed", "20"},
            {"88203", "No User Match Found", "2"}, {"88204", "Update Succeeded", "20"}};
        for (String[] event : events) {
            OIMServerSupport.execute("insert into recon_events (re_key, re_status, re_create) values (?, ?, ?)",
                Long.valueOf(event[0]), event[1], daysAgo(Integer.parseInt(event[2])));
        }
        // Assigned before the purge, as in the first test; the check at the end expects no
        // recon_history row left for it.
        Platform.getService(EventMgmtService.class).assignEvent(88201L, "XELSYSADM", 1, 0);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Maximum Purge Run Duration(in Mins)", 10);
        params.put("Batch Size", 5);
        params.put("Purge Retention Period(in days)", 10);
        params.put("Purge Criteria", 1);
        assertEquals("2", run("Recx Purge 88201", OIMReconExceptPurge.class.getName(), params));

        assertEquals("88203,88204", OIMServerSupport.value("select listagg(re_key, ',') within group (order by re_key)"
            + " from recon_events where re_key between 88201 and 88204"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from recon_history where re_key = 88201"));
    }

    /** Defines the task with the parameters' types, runs it once as a job and gives the run's status. */
    private static String run(String name, String taskClass, Map<String, Object> values) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask task = new ScheduledTask(name, taskClass);
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        // Each value is declared on the task with no value and put on the job as its text. A
        // Boolean gets the boolean type and anything else the number type, so a String value would
        // also be declared a number.
        for (Map.Entry<String, Object> value : values.entrySet()) {
            String type = value.getValue() instanceof Boolean ? JobParameter.DATA_TYPE_BOOLEAN : JobParameter.DATA_TYPE_NUMBER;
            task.getParameters().put(value.getKey(), OIMServerSupport.param(value.getKey(), type, null));
            params.put(value.getKey(), OIMServerSupport.param(value.getKey(), type, value.getValue().toString()));
        }
        // The task must exist before the lookup by name that feeds the job. The trigger fires
        // once, starting now.
        scheduler.createScheduledTask(task);
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask(name), name + " Job", params),
                              new Trigger(name + " Job", new Date(), 0L, 0, null, "ONCE"));
        // Waits for the job's run through OIMServerSupport.awaitRun and returns that run's status
        // as text.
        return OIMServerSupport.awaitRun(scheduler, name + " Job").getStatus();
    }

    /**
     * Whole days before the current moment; the multiplication by DAY widens days to long. For
     * example, daysAgo(5) is now minus 432,000,000 ms.
     */
    private static Timestamp daysAgo(int days) {
        return new Timestamp(System.currentTimeMillis() - days * DAY);
    }
}
