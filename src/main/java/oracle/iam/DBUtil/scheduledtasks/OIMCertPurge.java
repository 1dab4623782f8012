/*
 * Purges certification data from the database with a single stored-procedure call, run as a
 * scheduled task. On each run, execute reads the batch size, maximum duration, certification
 * retention period and certification purge criteria from the job parameter map. It then builds a
 * name array and a matching value array of strings for six entity groups: request, recon,
 * provisioning task, orchestration, certification and audit. The instance fields supply the
 * values, and by default only certification is flagged "Y". Those arrays, the limits and the job
 * history id go to the procedure, whose status and message out-parameters decide whether the run
 * ends normally or with an SQLException.
 */
package oracle.iam.DBUtil.scheduledtasks;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * Scheduler task whose instance fields hold the per-group settings read by execute. Only
 * batchSize, timePeriod, retentionPeriodCert and purgeCriteriaCert are reassigned there; the rest
 * keep their initial values.
 */
public class OIMCertPurge extends TaskSupport {
    /**
     * These constants are display labels used as keys into the parameter map passed to execute.
     * The values behind the numeric ones are cast to Long there.
     */
    private static final String MAXPURGE_DURATION = "Maximum Purge Run Duration(in Mins)";
    private static final String BATCH_SIZE = "Cert Campaigns for Purge";
    private static final String PROCESS_RECON = "Recon Entity Selection";
    private static final String PROCESS_REQUEST = "Request Entity Selection";
    private static final String PROCESS_TASK = "Provisioning Task Entity Selection";
    private static final String PROCESS_ORCH = "Orchestration Entity Selection";
    private static final String PROCESS_CERT = "Certification Purge";
    private static final String RETENTION_PERIOD_RECON = "Recon Retention Period(in days)";
    private static final String PURGE_CRITERIA_RECON = "Recon Purge Criteria";
    private static final String RETENTION_PERIOD_REQUEST = "Request Retention Period(in days)";
    private static final String PURGE_CRITERIA_REQUEST = "Request Purge Criteria";
    private static final String RETENTION_PERIOD_PROV_TASK = "Provisioning Tasks Retention Period(in days)";
    private static final String PURGE_CRITERIA_PROV_TASK = "Provisioning Tasks Purge Criteria";
    private static final String RETENTION_PERIOD_ORCH = "Orchestration[COMPLETED] Retention Period(in days)";
    private static final String RETENTION_PERIOD_FAILED_ORCH = "Orchestration[OTHERS] Retention Period(in days)";
    private static final String PURGE_CRITERIA_ORCH = "Orchestration Purge Criteria";
    private static final String RETENTION_PERIOD_CERT = "Purge Retention Period(in days)";
    private static final String PURGE_CRITERIA_CERT = "Purge Criteria";
    /**
     * Setting names sent to the procedure. Each is paired by position with the value at the same
     * index in the matching value array.
     */
    private static final String PROCESS_RECON_SP_VAR = "PROCESS_RECON";
    private static final String PROCESS_REQUEST_SP_VAR = "PROCESS_REQUEST";
    private static final String PROCESS_TASK_SP_VAR = "PROCESS_TASK";
    private static final String PROCESS_ORCH_SP_VAR = "PROCESS_ORCH";
    private static final String PROCESS_CERT_SP_VAR = "PROCESS_CERT";
    private static final String RETENTION_PERIOD_RECON_SP_VAR = "RETENTION_PERIOD_RECON";
    private static final String PURGE_CRITERIA_RECON_SP_VAR = "PURGE_CRITERIA_RECON";
    private static final String RETENTION_PERIOD_REQUEST_SP_VAR = "RETENTION_PERIOD_REQUEST";
    private static final String PURGE_CRITERIA_REQUEST_SP_VAR = "PURGE_CRITERIA_REQUEST";
    private static final String RETENTION_PERIOD_PROV_TASK_SP_VAR = "RETENTION_PERIOD_PROV_TASK";
    private static final String PURGE_CRITERIA_PROV_TASK_SP_VAR = "PURGE_CRITERIA_PROV_TASK";
    private static final String RETENTION_PERIOD_ORCH_SP_VAR = "RETENTION_PERIOD_ORCH";
    private static final String RETENTION_PERIOD_FAILED_ORCH_SP_VAR = "RETENTION_PERIOD_FAILED_ORCH";
    private static final String PURGE_CRITERIA_ORCH_SP_VAR = "PURGE_CRITERIA_ORCH";
    private static final String PURGE_CRITERIA_CERT_SP_VAR = "PURGE_CRITERIA_CERT";
    private static final String RETENTION_PERIOD_CERT_SP_VAR = "RETENTION_PERIOD_CERT";
    private static final Logger LOGGER = SuperLogger.getLogger();
    /**
     * Both are overwritten from the parameter map at the start of every execute and passed as the
     * duration and batch-size arguments.
     */
    long batchSize = 0;
    long timePeriod = 0;
    /**
     * Flag strings written into each group's first array slot, the PROCESS_* entry.
     */
    private static String NO = "N";
    private static String YES = "Y";
    /**
     * Recon, request, task and orchestration start as "N" and certification as "Y". Every group is
     * still sent to the procedure, each with its own flag.
     */
    String reconPurge = NO;
    String requestPurge = NO;
    String taskPurge = NO;
    String orchPurge = NO;
    String certPurge = YES;
    /**
     * String defaults sent with the disabled groups. The procedure receives them even though the
     * group's flag is "N".
     */
    String retentionPeriodRecon = "10";
    String retentionPeriodRequest = "10";
    String retentionPeriodProvTask = "10";
    String retentionPeriodOrch = "10";
    String retentionPeriodFailedOrch = "10";
    /**
     * Null until execute converts the Long parameter to its decimal string, for example 30 becomes
     * "30".
     */
    String retentionPeriodCert = null;
    String purgeCriteriaRecon = "1";
    String purgeCriteriaRequest = "1";
    String purgeCriteriaProvTask = "1";
    String purgeCriteriaOrch = "1";
    String purgeCriteriaCert = null;
    /**
     * The audit group starts as "N" with a null retention period, and that null is placed in the
     * audit value array as is.
     */
    String auditPurge=NO;
    String retentionPeriodAudit=null;
    private static final String PROCESS_AUDIT = "User Audit Entity Selection";
    private static final String RETENTION_PERIOD_AUDIT = "User Audit Retention Period(in days)";
    private static final String RETENTION_PERIOD_AUDIT_SP_VAR = "RETENTION_PERIOD_AUDIT";
    private static final String PROCESS_AUDIT_SP_VAR = "PROCESS_AUDIT";

   
    /**
     * Reads the parameters, builds twelve database string arrays, calls the purge wrapper
     * procedure once and commits. A nonzero status from the procedure becomes an SQLException
     * after the commit.
     */
    @Override
    public void execute(HashMap params) throws Exception {
        LOGGER.entering("OIMCertPurge", "execute", params);
        System.out.println("********************Certification Purge job Started******************************");
        LOGGER.info("**********************Certification Purge job Started**************************");
        // Casting Object to long unboxes a Long, so a missing key throws NullPointerException and
        // a non-Long value throws ClassCastException.
        this.batchSize = (long) (params.get(BATCH_SIZE));
        this.timePeriod = (long) (params.get(MAXPURGE_DURATION));        
        new Date(System.currentTimeMillis());
        // Converted to a string because every value array holds strings. A missing parameter fails
        // here with NullPointerException.
        this.retentionPeriodCert = ((Long)(params.get(RETENTION_PERIOD_CERT))).toString();
        this.purgeCriteriaCert = ((Long)(params.get(PURGE_CRITERIA_CERT))).toString();

        LOGGER.info("Printing parameters of Certification Purge Schedule Task");
        LOGGER.info(MAXPURGE_DURATION + ":" + this.timePeriod);
        LOGGER.info(BATCH_SIZE + ":" + this.batchSize);
        LOGGER.info(PROCESS_CERT + ":" + certPurge);
        LOGGER.info(RETENTION_PERIOD_CERT + ":" + retentionPeriodCert);        
        LOGGER.info(PURGE_CRITERIA_CERT + ":" + purgeCriteriaCert);
        // con is the connection from the data source and is closed in finally; nativeConn is the
        // driver-level view of it that the array types require.
        Connection con = null;
        Connection nativeConn = null;
        Connection conn = null;
        OracleCallableStatement callableStatement = null;


      

        try {
            // Taken from the platform's non-XA data source. Changes are committed explicitly
            // below.
            con = Platform.getNonXADataSource().getConnection();
            // unwrap exposes the driver's OracleConnection, which ArrayDescriptor and ARRAY take
            // as an argument.
            nativeConn = con.unwrap(OracleConnection.class);
            // Every array in this method uses the same database collection type,
            // OIM_TYP_SMALLCHARARR, so all elements are strings.
            ArrayDescriptor purgeRequestParamName =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            // Request names in fixed order. The value list below must follow the same order,
            // because the procedure pairs entries by index.
            List<Object> attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_REQUEST_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_REQUEST_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_REQUEST_SP_VAR);
            ARRAY requestParamNameArray =
                new ARRAY(purgeRequestParamName, nativeConn, attrColNameList.toArray());


            ArrayDescriptor purgeRequestParamValues =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            // A fresh list for the values. With defaults this yields PROCESS_REQUEST="N",
            // RETENTION_PERIOD_REQUEST="10", PURGE_CRITERIA_REQUEST="1".
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(requestPurge);
            attrColNameList.add(retentionPeriodRequest);
            attrColNameList.add(purgeCriteriaRequest);
            ARRAY requestParamValueArray =
                new ARRAY(purgeRequestParamValues, nativeConn, attrColNameList.toArray());

            ArrayDescriptor purgeReconParamName =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_RECON_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_RECON_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_RECON_SP_VAR);
            ARRAY reconParamNameArray =
                new ARRAY(purgeReconParamName, nativeConn, attrColNameList.toArray());

            ArrayDescriptor purgeReconParamValues =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(reconPurge);
            attrColNameList.add(retentionPeriodRecon);
            attrColNameList.add(purgeCriteriaRecon);
            ARRAY reconParamValueArray =
                new ARRAY(purgeReconParamValues, nativeConn, attrColNameList.toArray());

            ArrayDescriptor purgeProvTaskParamName =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_TASK_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_PROV_TASK_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_PROV_TASK_SP_VAR);
            ARRAY provTaskParamNameArray =
                new ARRAY(purgeProvTaskParamName, nativeConn, attrColNameList.toArray());

            ArrayDescriptor purgeProvTaskParamValues =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(taskPurge);
            attrColNameList.add(retentionPeriodProvTask);
            attrColNameList.add(purgeCriteriaProvTask);
            ARRAY provTaskParamValueArray =
                new ARRAY(purgeProvTaskParamValues, nativeConn, attrColNameList.toArray());

            // The orchestration group has four entries instead of three, with separate retention
            // periods for completed and for other orchestrations.
            ArrayDescriptor purgeOrchParamName =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_ORCH_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_ORCH_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_FAILED_ORCH_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_ORCH_SP_VAR);
            ARRAY orchParamNameArray =
                new ARRAY(purgeOrchParamName, nativeConn, attrColNameList.toArray());

            ArrayDescriptor purgeOrchParamValues =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(orchPurge);
            attrColNameList.add(retentionPeriodOrch);
            attrColNameList.add(retentionPeriodFailedOrch);
            attrColNameList.add(purgeCriteriaOrch);
            ARRAY orchParamValueArray =
                new ARRAY(purgeOrchParamValues, nativeConn, attrColNameList.toArray());

            
            ArrayDescriptor purgeCertParamName =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_CERT_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_CERT_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_CERT_SP_VAR);
            ARRAY certParamNameArray =
                new ARRAY(purgeCertParamName, nativeConn, attrColNameList.toArray());

            // With parameters of 30 days and criteria 1, the certification values are "Y", "30",
            // "1".
            ArrayDescriptor purgeCertParamValues =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(certPurge);
            attrColNameList.add(retentionPeriodCert);
           
            attrColNameList.add(purgeCriteriaCert);
            ARRAY certParamValueArray =
                new ARRAY(purgeCertParamValues, nativeConn, attrColNameList.toArray());
            // The job history id comes from the request context and may be absent, in which case
            // jobID stays null.
            Long jobID=null;
            if (ContextManager.getValue("JOBHISTORYID") != null) {
                jobID = (Long)ContextManager.getValue("JOBHISTORYID");
            }
            // The audit group carries two entries and no purge-criteria entry.
            ArrayDescriptor purgeAuditParamName =
                new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
                attrColNameList = new ArrayList<Object>();
                attrColNameList.add(PROCESS_AUDIT_SP_VAR);
                attrColNameList.add(RETENTION_PERIOD_AUDIT_SP_VAR);
                ARRAY auditParamNameArray =
                    new ARRAY(purgeAuditParamName, nativeConn, attrColNameList.toArray());

                ArrayDescriptor purgeAuditParamValues =
                    new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConn);
                attrColNameList = new ArrayList<Object>();
                attrColNameList.add(auditPurge);
                attrColNameList.add(retentionPeriodAudit);
                ARRAY auditParamValueArray =
                    new ARRAY(purgeAuditParamValues, nativeConn, attrColNameList.toArray());

            // Seventeen parameters in total. Positions 1–6 hold the name arrays and 7–12 the value
            // arrays, in the same group order (request, recon, task, orchestration, certification,
            // audit). Positions 13–15 hold duration, batch size and job id, and 16–17 are outputs.
            callableStatement =
                    (OracleCallableStatement)con.prepareCall("{call OIM_SP_DATAPURGETASK_WRAPPER(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            callableStatement.setARRAY(1, requestParamNameArray);
            callableStatement.setARRAY(2, reconParamNameArray);
            callableStatement.setARRAY(3, provTaskParamNameArray);
            callableStatement.setARRAY(4, orchParamNameArray);
            callableStatement.setARRAY(5, certParamNameArray);
            callableStatement.setARRAY(6, auditParamNameArray);
            callableStatement.setARRAY(7, requestParamValueArray);
            callableStatement.setARRAY(8, reconParamValueArray);
            callableStatement.setARRAY(9, provTaskParamValueArray);
            callableStatement.setARRAY(10, orchParamValueArray);
            callableStatement.setARRAY(11, certParamValueArray);
            callableStatement.setARRAY(12, auditParamValueArray);
            // Duration in minutes, per the MAXPURGE_DURATION label, followed by the batch size
            // from the same parameter map.
            callableStatement.setLong(13, timePeriod);
            callableStatement.setLong(14, batchSize);
            // No job history id in context: pass SQL NULL instead of unboxing null
            if (jobID != null) {
                callableStatement.setLong(15, jobID);
            } else {
                callableStatement.setNull(15, java.sql.Types.NUMERIC);
            }

            // The procedure reports its status as a number, where 0 means success, and its message
            // as text in position 17.
            callableStatement.registerOutParameter(16,
                                                   java.sql.Types.NUMERIC);
            callableStatement.registerOutParameter(17,
                                                   java.sql.Types.VARCHAR);

            // Out-parameters can only be read after execute returns.
            callableStatement.execute();
            int  result = callableStatement.getInt(16);
            String errorMessage = callableStatement.getString(17);
            // The commit happens before the status check, so whatever the procedure changed is
            // committed even when it reports a nonzero status.
            con.commit();
            if (result != 0) {
                // The procedure's message becomes the exception reason and its status the vendor
                // code; SQLState is null.
                throw new SQLException(errorMessage, null, result);
            }
            LOGGER.info("**********************Certification Purge Job Completed**************************");
        } catch (SQLException sqe) {
            // Catches any SQLException from the try block, including the one built from the
            // procedure status, then logs it and rethrows it unchanged so the scheduler sees the
            // failure.
            LOGGER.log(Level.SEVERE,
                       "Error while Building the array parameters ", sqe);
            throw sqe;

        } finally {
            // Closes the connection. A failure to close is logged and rethrown.
            if (null != con) {
                try {

                    con.close();


                } catch (SQLException e) {
                    LOGGER.log(Level.SEVERE,
                               "Error while closing the DB connection during Certification purge ",
                               e);
                    throw e;

                }
            }
            // Errors while closing the statement are swallowed without logging.
            if (null != callableStatement) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {

                }
            }

        }
    }

    /**
     * No attribute map is provided; callers receive null.
     */
    @Override
    public HashMap getAttributes() {
        return null;
    }

    /**
     * Does nothing, since execute reads its settings straight from the parameter map.
     */
    @Override
    public void setAttributes() {

    }
}
