/*
 * Runs a scheduled purge of recon exception data by calling one stored procedure with recon
 * exceptions as the only enabled entity. execute reads the batch size, the maximum run duration,
 * the retention period and the purge criteria from the task's parameter map. It then builds a name
 * array and a value array for each of seven purge entities on a native Oracle connection. The
 * procedure takes these fourteen arrays, the two limits and an optional job history id, and
 * returns a status code and a message. A nonzero code is raised as an SQLException after the
 * transaction has been committed.
 */
package oracle.iam.DBUtil.scheduledtasks;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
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
 * This Schedule Task purges Oracle Identity Manager recon exception data by
 * calling the OIM_SP_DATAPURGETASK_WRAPPER stored procedure. All other purge
 * entities are passed as disabled.
 */

public class OIMReconExceptPurge extends TaskSupport {
    /*
     * Constants for Scheduled Task parameters
     */
    private static final String MAXPURGE_DURATION = "Maximum Purge Run Duration(in Mins)";
    /**
     * The display-name constants below are keys into the parameter map passed to execute; only
     * BATCH_SIZE, MAXPURGE_DURATION and the two recon exception keys are read there.
     */
    private static final String BATCH_SIZE = "Batch Size";
    private static final String PROCESS_RECON = "Recon Entity Selection";
    private static final String PROCESS_REQUEST = "Request Entity Selection";
    private static final String PROCESS_TASK = "Provisioning Task Entity Selection";
    private static final String PROCESS_ORCH = "Orchestration Entity Selection";
    private static final String PROCESS_CERT = "Certification Purge";
    private static final String PROCESS_RECX = "Recon Exceptions Purge";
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
     * These hold the same strings as the certification keys, so both resolve to the same map
     * entries "Purge Retention Period(in days)" and "Purge Criteria".
     */
    private static final String RETENTION_PERIOD_RECX = "Purge Retention Period(in days)";
    private static final String PURGE_CRITERIA_RECX = "Purge Criteria";

    /**
     * The *_SP_VAR names go into the name arrays, and each name is paired by position with the
     * value at the same index in the matching value array.
     */
    private static final String PROCESS_RECON_SP_VAR = "PROCESS_RECON";
    private static final String PROCESS_REQUEST_SP_VAR = "PROCESS_REQUEST";
    private static final String PROCESS_TASK_SP_VAR = "PROCESS_TASK";
    private static final String PROCESS_ORCH_SP_VAR = "PROCESS_ORCH";
    private static final String PROCESS_CERT_SP_VAR = "PROCESS_CERT";
    private static final String PROCESS_RECX_SP_VAR = "PROCESS_RECX";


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
    private static final String PURGE_CRITERIA_RECX_SP_VAR = "PURGE_CRITERIA_RECX";
    private static final String RETENTION_PERIOD_RECX_SP_VAR = "RETENTION_PERIOD_RECX";

    /*
     * Logger for this task
     */
    private static final Logger LOGGER = SuperLogger.getLogger();

    /*
     * Scheduled task parameters with Default value
     */

    long batchSize = 0;
    /**
     * Maximum run duration in minutes, overwritten on each execute and bound as procedure
     * parameter 15.
     */
    long timePeriod = 0;

    private static String NO = "N";
    private static String YES = "Y";

    String reconPurge = NO;
    String requestPurge = NO;
    String taskPurge = NO;
    String orchPurge = NO;
    String certPurge = NO;
    /**
     * Recon exceptions is the only entity whose flag starts at "Y"; every other entity's flag is
     * "N", so the procedure receives those entities as disabled.
     */
    String recxPurge = YES;

    /**
     * These defaults are still sent to the procedure for the disabled entities, because every
     * entity's value array is always built and bound.
     */
    String retentionPeriodRecon = "10";
    String retentionPeriodRequest = "10";
    String retentionPeriodProvTask = "10";
    String retentionPeriodOrch = "10";
    String retentionPeriodFailedOrch = "10";
    String retentionPeriodCert = "10";
    /**
     * Left null until execute fills it from the map as a decimal string, for example a Long 30
     * becomes "30".
     */
    String retentionPeriodRecx = null;

    String purgeCriteriaRecon = "1";
    String purgeCriteriaRequest = "1";
    String purgeCriteriaProvTask = "1";
    String purgeCriteriaOrch = "1";
    String purgeCriteriaCert = "1";
    /**
     * Filled in execute from the "Purge Criteria" parameter, converted from Long to its decimal
     * string.
     */
    String purgeCriteriaRecx = null;

    // Audit entity data purge
    String auditPurge = NO;
    /**
     * Stays null here, so the audit value array always carries a null retention entry next to the
     * "N" flag.
     */
    String retentionPeriodAudit = null;
    private static final String PROCESS_AUDIT = "User Audit Entity Selection";
    private static final String RETENTION_PERIOD_AUDIT = "User Audit Retention Period(in days)";
    private static final String RETENTION_PERIOD_AUDIT_SP_VAR = "RETENTION_PERIOD_AUDIT";
    private static final String PROCESS_AUDIT_SP_VAR = "PROCESS_AUDIT";



    /**
     * Builds every parameter array, calls the purge wrapper procedure once, commits, and then
     * checks the returned status. BATCH_SIZE, MAXPURGE_DURATION and both recon exception
     * parameters must be present as Long values, because a missing entry makes the cast or
     * unboxing throw a NullPointerException before any connection is opened.
     */
    @Override
    public void execute(HashMap params) throws Exception {
        LOGGER.entering("OIMReconExceptPurge", "execute", params);
        System.out.println("********************Recon Exceptions Purge job Started******************************");
        LOGGER.info("**********************Recon Exceptions Purge job Started**************************");
        // Auto-unboxing a null here throws, so the batch size is required.
        batchSize = (Long) params.get(BATCH_SIZE);
        timePeriod = (Long) params.get(MAXPURGE_DURATION);
        Date today = new Date(System.currentTimeMillis());

        // Retention period and criteria travel to the procedure as strings inside the character
        // array type, so the Long values are converted with toString.
        retentionPeriodRecx = ((Long) params.get(RETENTION_PERIOD_RECX)).toString();
        purgeCriteriaRecx = ((Long) params.get(PURGE_CRITERIA_RECX)).toString();

        LOGGER.info("Printing parameters of Recon Exceptions Purge Schedule Task");
        LOGGER.info("Maximum Purge Run Duration(in Mins):" + timePeriod);
        LOGGER.info("Batch Size:" + batchSize);
        LOGGER.info("Recon Exceptions Purge:" + recxPurge);
        LOGGER.info("Purge Retention Period(in days):" + retentionPeriodRecx);
        LOGGER.info("Purge Criteria:" + purgeCriteriaRecx);

        Connection conn = null, nativeConnection = null;
        OracleCallableStatement ps = null;
        Connection connection = null;
        try {
            // The non-XA data source supplies the connection, so this task controls its own
            // transaction and calls commit itself below.
            connection = Platform.getNonXADataSource().getConnection();
            // The Oracle array descriptors and ARRAY objects need the driver's native connection,
            // so the pooled connection is unwrapped. The call itself is still prepared on the
            // pooled connection.
            nativeConnection = connection.unwrap(OracleConnection.class);


            //Build the requestParamName array

            ArrayDescriptor purgeRequestParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            // The same list variable is reassigned to a fresh list for each array, so no entries
            // carry over from one array into the next.
            List<Object> attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_REQUEST_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_REQUEST_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_REQUEST_SP_VAR);
            // Each ARRAY is created from the list's current elements under the database collection
            // type "OIM_TYP_SMALLCHARARR". For example, this array holds three names in the order
            // flag, retention, criteria.
            ARRAY requestParamNameArray = new ARRAY(purgeRequestParamName, nativeConnection, attrColNameList.toArray());

            //Build the requestParamValue array

            ArrayDescriptor purgeRequestParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(requestPurge);
            attrColNameList.add(retentionPeriodRequest);
            attrColNameList.add(purgeCriteriaRequest);
            // The value order must match the name order above: flag, then retention period, then
            // purge criteria.
            ARRAY requestParamValueArray = new ARRAY(purgeRequestParamValues, nativeConnection, attrColNameList.toArray());


            //Build the reconParamName array

            ArrayDescriptor purgeReconParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_RECON_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_RECON_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_RECON_SP_VAR);
            ARRAY reconParamNameArray = new ARRAY(purgeReconParamName, nativeConnection, attrColNameList.toArray());

            //Build the reconParamValue array

            ArrayDescriptor purgeReconParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(reconPurge);
            attrColNameList.add(retentionPeriodRecon);
            attrColNameList.add(purgeCriteriaRecon);
            ARRAY reconParamValueArray = new ARRAY(purgeReconParamValues, nativeConnection, attrColNameList.toArray());


            //Build the provTaskParamName array

            ArrayDescriptor purgeProvTaskParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_TASK_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_PROV_TASK_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_PROV_TASK_SP_VAR);
            ARRAY provTaskParamNameArray = new ARRAY(purgeProvTaskParamName, nativeConnection, attrColNameList.toArray());

            //Build the provTaskParamValue array

            ArrayDescriptor purgeProvTaskParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(taskPurge);
            attrColNameList.add(retentionPeriodProvTask);
            attrColNameList.add(purgeCriteriaProvTask);
            ARRAY provTaskParamValueArray = new ARRAY(purgeProvTaskParamValues, nativeConnection, attrColNameList.toArray());


            //Build the orchParamName Array

            ArrayDescriptor purgeOrchParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_ORCH_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_ORCH_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_FAILED_ORCH_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_ORCH_SP_VAR);
            // The orchestration arrays hold four entries because they carry separate retention
            // periods for completed and for other orchestrations.
            ARRAY orchParamNameArray = new ARRAY(purgeOrchParamName, nativeConnection, attrColNameList.toArray());

            //Build the orchParamValueArray

            ArrayDescriptor purgeOrchParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(orchPurge);
            attrColNameList.add(retentionPeriodOrch);
            attrColNameList.add(retentionPeriodFailedOrch);
            attrColNameList.add(purgeCriteriaOrch);
            // The value order is flag, completed retention, other retention, criteria, matching
            // the four names in orchParamNameArray.
            ARRAY orchParamValueArray = new ARRAY(purgeOrchParamValues, nativeConnection, attrColNameList.toArray());

            ArrayDescriptor purgeCertParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_CERT_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_CERT_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_CERT_SP_VAR);
            ARRAY certParamNameArray = new ARRAY(purgeCertParamName, nativeConnection, attrColNameList.toArray());

            //Build the certParamValueArray

            ArrayDescriptor purgeCertParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(certPurge);
            attrColNameList.add(retentionPeriodCert);
            attrColNameList.add(purgeCriteriaCert);
            ARRAY certParamValueArray = new ARRAY(purgeCertParamValues, nativeConnection, attrColNameList.toArray());

            //Build the recxParamName Array

            ArrayDescriptor purgeRecxParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_RECX_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_RECX_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_RECX_SP_VAR);
            // This is the only entity whose flag is "Y" and whose values come from the task
            // parameters.
            ARRAY recxParamNameArray = new ARRAY(purgeRecxParamName, nativeConnection, attrColNameList.toArray());

            //Build the recxParamValue array

            ArrayDescriptor purgeRecxParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(recxPurge);
            attrColNameList.add(retentionPeriodRecx);
            attrColNameList.add(purgeCriteriaRecx);
            // With the inputs retention 30 and criteria 1, this array is {"Y", "30", "1"}.
            ARRAY recxParamValueArray = new ARRAY(purgeRecxParamValues, nativeConnection, attrColNameList.toArray());

            // The job history id is read from the platform context when one is set. Otherwise it
            // stays null and is bound as SQL NULL below.
            Long jobID = null;
            if (ContextManager.getValue("JOBHISTORYID") != null)
                jobID = (Long) ContextManager.getValue("JOBHISTORYID");
            
            // Audit entity data purge
            ArrayDescriptor purgeAuditParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            // The audit arrays hold only two entries, a flag and a retention period, with no purge
            // criteria.
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(PROCESS_AUDIT_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_AUDIT_SP_VAR);
            ARRAY auditParamNameArray = new ARRAY(purgeAuditParamName, nativeConnection, attrColNameList.toArray());

            ArrayDescriptor purgeAuditParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList<Object>();
            attrColNameList.add(auditPurge);
            attrColNameList.add(retentionPeriodAudit);
            ARRAY auditParamValueArray = new ARRAY(purgeAuditParamValues, nativeConnection, attrColNameList.toArray());


            // The call has 19 placeholders: seven name arrays, seven value arrays, the duration,
            // the batch size, the job id, and two outputs.
            ps = (OracleCallableStatement) connection.prepareCall("{call OIM_SP_DATAPURGETASK_WRAPPER(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Parameters 1 to 7 take the name arrays in the fixed entity order request, recon,
            // provisioning task, orchestration, certification, recon exceptions, audit.
            ps.setARRAY(1, requestParamNameArray);
            ps.setARRAY(2, reconParamNameArray);
            ps.setARRAY(3, provTaskParamNameArray);
            ps.setARRAY(4, orchParamNameArray);
            ps.setARRAY(5, certParamNameArray);
            ps.setARRAY(6, recxParamNameArray);
            ps.setARRAY(7, auditParamNameArray);
            // Parameters 8 to 14 take the value arrays in that same entity order, so each value
            // array sits exactly seven positions after its name array.
            ps.setARRAY(8, requestParamValueArray);
            ps.setARRAY(9, reconParamValueArray);
            ps.setARRAY(10, provTaskParamValueArray);
            ps.setARRAY(11, orchParamValueArray);
            ps.setARRAY(12, certParamValueArray);
            ps.setARRAY(13, recxParamValueArray);
            ps.setARRAY(14, auditParamValueArray);
            // The duration and batch size are passed as raw Long values from the map, with no
            // range check in this method.
            ps.setLong(15, timePeriod);
            ps.setLong(16, batchSize);
            // When no job id is available, parameter 17 is bound as a NUMERIC null rather than
            // left unset.
            if (jobID != null)
                ps.setLong(17, jobID);
            else
                ps.setNull(17, Types.NUMERIC);
            // Output 18 is the procedure's numeric status and output 19 its message text; both are
            // read after execute.
            ps.registerOutParameter(18, Types.NUMERIC);
            ps.registerOutParameter(19, Types.VARCHAR);
            ps.execute();
            int retValue = ps.getInt(18);
            String errorMessage = ps.getString(19);
            // The commit runs before the status is checked, so work the procedure completed is
            // committed even when it reports a nonzero code.
            connection.commit();
            // Any nonzero status becomes an SQLException that carries the procedure's message and
            // uses the status as the vendor code. For example, a return of 5 gives getErrorCode()
            // == 5.
            if (retValue != 0) {
                throw new SQLException(errorMessage, null, retValue);
            }
            LOGGER.info("**********************Recon Exceptions Purge Job Completed**************************");

        } catch (SQLException e) {
            // This catch covers SQLExceptions from array building, the call, the commit, and the
            // nonzero-status throw above, logs them, and then rethrows each one unchanged.
            LOGGER.log(Level.SEVERE, "Error while Building the array parameters ", e);
            throw e;
        } finally {
            // A failure while closing the connection is logged and rethrown from the finally
            // block. Under Java rules, that replaces any exception that was already propagating.
            if (null != connection) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    LOGGER.log(Level.SEVERE, "Error while closing the DB connection during Recon Exceptions purge ", e);
                    throw e;
                }
            }
            // Exceptions from closing the statement are swallowed, so they never mask the outcome
            // of the call.
            if (null != ps) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    /* Ignore */
                }
            }
        }
    }


    /**
     * Returns null, so no attributes are exposed through this accessor.
     */
    @Override
    public HashMap getAttributes() {
        return null;
    }


    /**
     * Does nothing; all configuration is read from the map passed to execute.
     */
    @Override
    public void setAttributes() {
    }


}
