package oracle.iam.certification.scheduledtasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.junit.jupiter.api.Test;

/**
 * The risk aggregation job, run by the scheduler on the shipped risk configuration (none saved),
 * gives a user's role grant, account and entitlement their risks from the catalog, the risk
 * configuration and the last certification decision, and the user his summary risks; catalog items
 * without a risk get the default one.
 */
class RiskAggregationTaskTest {

    @Test
    void aggregatesTheRisksOfAUserWithStaleRisks() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_status) values (?, ?, ?)", 66001L, "RISK66001", "Active");
        OIMServerSupport.execute("insert into ugp (ugp_key, ugp_name) values (?, ?)", 66001L, "Risk Role 66001");
        OIMServerSupport.execute("insert into usg (usr_key, ugp_key) values (?, ?)", 66001L, 66001L);
        OIMServerSupport.execute("insert into catalog (catalog_id, entity_key, entity_type, item_risk) values (?, ?, ?, ?)",
                                 66001L, "66001", "Role", 3);
        OIMServerSupport.execute("insert into catalog (catalog_id, entity_key, entity_type) values (?, ?, ?)",
                                 66002L, "66002", "ApplicationInstance");
        OIMServerSupport.execute("insert into cert_last_decision (iam_user_id, iam_role_id, iam_account_id, iam_policy_id, iam_attr_val_id, last_decision) values (?, ?, 0, 0, 0, 0)",
                                 66001L, 66001L);
        OIMServerSupport.execute("insert into oiu (oiu_key, usr_key, app_instance_key, oiu_prov_mechanism) values (?, ?, ?, ?)",
                                 66001L, 66001L, 66001L, "Reconciliation");
        OIMServerSupport.execute("insert into ent_assign (ent_assign_key, usr_key, oiu_key, ent_list_key, ent_assign_prov_mechanism) values (?, ?, ?, ?, ?)",
                                 66001L, 66001L, 66001L, 66001L, "Request");

        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask task = new ScheduledTask("Risk Aggregation 66001", RiskAggregationTask.class.getName());
        task.getParameters().put("User Batch Size", OIMServerSupport.param("User Batch Size", JobParameter.DATA_TYPE_NUMBER, null));
        scheduler.createScheduledTask(task);
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        params.put("User Batch Size", OIMServerSupport.param("User Batch Size", JobParameter.DATA_TYPE_NUMBER, "2"));
        JobDetails job = new JobDetails(scheduler.lookupScheduledTask("Risk Aggregation 66001"), "Risk Job 66001", params);
        scheduler.scheduleJob(job, new Trigger("Risk Job 66001", new Date(), 0L, 0, null, "ONCE"));
        JobHistory run = OIMServerSupport.awaitRun(scheduler, "Risk Job 66001");
        assertEquals("2", run.getStatus());

        // revoked role: 7; reconciled account: 7; requested entitlement, never certified: 5
        assertEquals(Arrays.asList(7, 7, 7, 5, 0, 0, 1, 0),
                     row("select usr_summary_risk, usr_role_summary_risk, usr_account_summary_risk, usr_entitlement_summary_risk,"
                         + " usr_has_high_risk_entitlement, usr_has_high_risk_resource, usr_has_high_risk_prov_meth,"
                         + " usr_has_high_risk_role from usr where usr_key = 66001"));
        assertEquals(Arrays.asList(3, 3, 0, 7, 7), row("select usg_item_risk, usg_prov_mech_risk, usg_last_cert_decision,"
                                                       + " usg_last_cert_risk, usg_summary_risk from usg where usr_key = 66001"));
        assertEquals(Arrays.asList(5, 7, 5, 7), row("select oiu_item_risk, oiu_prov_mech_risk, oiu_last_cert_risk, oiu_summary_risk"
                                                    + " from oiu where oiu_key = 66001"));
        assertEquals(Arrays.asList(3, 3, 5, 5), row("select ent_assign_item_risk, ent_assign_prov_mech_risk, ent_assign_last_cert_risk,"
                                                    + " ent_assign_summary_risk from ent_assign where ent_assign_key = 66001"));
        assertEquals(Arrays.asList(5), row("select item_risk from catalog where catalog_id = 66002"));
    }

    private static List<Integer> row(String sql) throws Exception {
        try (Connection c = Platform.getNonXADataSource().getConnection(); PreparedStatement ps = c.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            rs.next();
            Integer[] values = new Integer[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = rs.getObject(i + 1) == null ? null : rs.getInt(i + 1);
            }
            return Arrays.asList(values);
        }
    }
}
