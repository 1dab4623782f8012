package oracle.iam.DBUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.DBUtil.scheduledtasks.OIMCertPurge;
import oracle.iam.DBUtil.scheduledtasks.OIMDataPurge;
import oracle.iam.DBUtil.scheduledtasks.OIMReconExceptPurge;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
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

    private static final long DAY = 86400000L;

    @BeforeAll
    static void start() {
        OIMServerSupport.start();
    }

    @Test
    void reconEventsAndOrchestrationsOlderThanTheirRetentionArePurged() throws Exception {
        OIMServerSupport.execute("insert into recon_events (re_key, re_create) values (?, ?)", 88001L, daysAgo(40));
        OIMServerSupport.execute("insert into recon_user_match (re_key, usr_key) values (?, ?)", 88001L, 88001L);
        OIMServerSupport.execute("insert into recon_events (re_key, re_create) values (?, ?)", 88002L, daysAgo(5));
        OIMServerSupport.execute("insert into orchprocess (id, status, modifiedon) values (?, ?, ?)", 88011L, "COMPLETED", daysAgo(40));
        OIMServerSupport.execute("insert into orchevents (id, processid) values (?, ?)", 88011L, 88011L);
        OIMServerSupport.execute("insert into orchprocess (id, status, modifiedon) values (?, ?, ?)", 88012L, "FAILED", daysAgo(40));
        OIMServerSupport.execute("insert into orchprocess (id, status, modifiedon) values (?, ?, ?)", 88013L, "FAILED", daysAgo(70));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Maximum Purge Run Duration Per Entity(in Mins)", 10);
        params.put("Batch Size", 1);
        for (String entity : new String[] {"Recon", "Request", "Provisioning Task", "Orchestration", "User Audit"}) {
            params.put(entity + " Entity Selection", entity.equals("Recon") || entity.equals("Orchestration"));
        }
        for (String period : new String[] {"Recon", "Request", "Provisioning Tasks", "Orchestration[COMPLETED]", "User Audit"}) {
            params.put(period + " Retention Period(in days)", 30);
        }
        params.put("Orchestration[OTHERS] Retention Period(in days)", 60);
        for (String criteria : new String[] {"Recon", "Request", "Provisioning Tasks", "Orchestration"}) {
            params.put(criteria + " Purge Criteria", 1);
        }
        assertEquals("2", run("Purge 88001", OIMDataPurge.class.getName(), params));

        assertEquals(0L, OIMServerSupport.value("select count(*) from recon_events where re_key = 88001"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from recon_user_match where re_key = 88001"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from recon_events where re_key = 88002"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from orchprocess where id in (88011, 88013)"));
        assertEquals(0L, OIMServerSupport.value("select count(*) from orchevents where processid = 88011"));
        assertEquals(1L, OIMServerSupport.value("select count(*) from orchprocess where id = 88012"));
    }

    @Test
    void certificationsEndedBeforeTheRetentionArePurgedWithTheirLines() throws Exception {
        OIMServerSupport.execute("insert into cert_certs (id, end_date) values (?, ?)", 88101L, daysAgo(20));
        OIMServerSupport.execute("insert into certd_user (entity_id, cert_id, user_id) values (?, ?, ?)", 88101L, 88101L, 88101L);
        OIMServerSupport.execute("insert into cert_certs (id, end_date) values (?, ?)", 88102L, daysAgo(2));

        Map<String, Object> params = new HashMap<String, Object>();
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
    void theReconExceptionPurgeRunsTheProcedure() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Maximum Purge Run Duration(in Mins)", 10);
        params.put("Batch Size", 5);
        params.put("Purge Retention Period(in days)", 10);
        params.put("Purge Criteria", 1);
        assertEquals("2", run("Recx Purge 88201", OIMReconExceptPurge.class.getName(), params));
    }

    /** Defines the task with the parameters' types, runs it once as a job and gives the run's status. */
    private static String run(String name, String taskClass, Map<String, Object> values) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask task = new ScheduledTask(name, taskClass);
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            String type = value.getValue() instanceof Boolean ? JobParameter.DATA_TYPE_BOOLEAN : JobParameter.DATA_TYPE_NUMBER;
            task.getParameters().put(value.getKey(), OIMServerSupport.param(value.getKey(), type, null));
            params.put(value.getKey(), OIMServerSupport.param(value.getKey(), type, value.getValue().toString()));
        }
        scheduler.createScheduledTask(task);
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask(name), name + " Job", params),
                              new Trigger(name + " Job", new Date(), 0L, 0, null, "ONCE"));
        return OIMServerSupport.awaitRun(scheduler, name + " Job").getStatus();
    }

    private static Timestamp daysAgo(int days) {
        return new Timestamp(System.currentTimeMillis() - days * DAY);
    }
}
