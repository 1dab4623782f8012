/*
 * Runs a database purge as a scheduled task: execute reads the job parameters into instance
 * fields, packs them into pairs of Oracle SQL arrays (one array of parameter names and one of
 * matching values per entity), and passes them to the stored procedure
 * OIM_SP_DATAPURGETASK_WRAPPER in a single call. The entities are request, recon, provisioning
 * task, orchestration, certification and user audit, and they are bound in that order. The
 * procedure's numeric status output decides whether the run ends normally or with an SQLException.
 * The fields are written at the start of execute and read while the arrays are built, so they only
 * hold meaningful values during that call.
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
 * The scheduler supplies all input through the map passed to execute; getAttributes and
 * setAttributes carry nothing.
 */
public class OIMDataPurge extends TaskSupport {
	
    /**
     * These display-name constants are the keys execute looks up in the params map, so each must
     * match the job parameter name exactly; a key that is absent yields null, and the unboxing
     * casts in execute then throw NullPointerException.
     */
    private static final String MAXPURGE_DURATION = "Maximum Purge Run Duration Per Entity(in Mins)";
    private static final String BATCH_SIZE = "Batch Size";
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
     * Names placed in the name arrays sent to the procedure; each one sits at the same index as
     * its value in the matching value array.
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
     * Both are filled from params in execute and bound as procedure parameters 14 (batch size) and
     * 13 (run duration in minutes).
     */
    long batchSize = 0;
    long timePeriod = 0;
    /**
     * Every selection flag is reduced to one of these single letters before it goes into a value
     * array.
     */
    private static String NO = "N";
    private static String YES = "Y";
    /**
     * The flags start as NO; execute replaces each one that it reads from a boolean job parameter.
     */
    String reconPurge = NO;
    String requestPurge = NO;
    String taskPurge = NO;
    String orchPurge = NO;
    String certPurge = NO;
    /**
     * Retention periods and criteria are kept as strings because every value array uses the same
     * character array type; execute converts the Long parameters with toString, so 30 becomes
     * "30".
     */
    String retentionPeriodRecon = null;
    String retentionPeriodRequest = null;
    String retentionPeriodProvTask = null;
    String retentionPeriodOrch = null;
    String retentionPeriodFailedOrch = null;
    String retentionPeriodCert = null;
    String purgeCriteriaRecon = null;
    String purgeCriteriaRequest = null;
    String purgeCriteriaProvTask = null;
    String purgeCriteriaOrch = null;
    String purgeCriteriaCert = null;
    
    // User audit entity purge settings
    String auditPurge = NO;
    /**
     * Pairs with auditPurge; the audit entity sends only a selection flag and a retention period,
     * with no purge criteria.
     */
    String retentionPeriodAudit = null;
    private static final String PROCESS_AUDIT = "User Audit Entity Selection";
    private static final String RETENTION_PERIOD_AUDIT = "User Audit Retention Period(in days)";
    private static final String RETENTION_PERIOD_AUDIT_SP_VAR = "RETENTION_PERIOD_AUDIT";
    private static final String PROCESS_AUDIT_SP_VAR = "PROCESS_AUDIT";

    /**
     * Fills the fields from params, logs them, builds six name arrays and six value arrays on one
     * connection, calls the wrapper procedure, commits, then checks the returned status; every
     * failure is raised as an exception to the scheduler.
     */
    @Override
    public void execute(HashMap params) throws Exception {
        LOGGER.entering("OIMDataPurge", "execute", params);
        System.out.println("********************Purge job Started******************************");
        LOGGER.info("********************** Purge Job Started**************************");
        // Casting Object to long unboxes through Long, so a null value throws NullPointerException
        // and an Integer throws ClassCastException before any database work starts.
        batchSize = (long)params.get(BATCH_SIZE);
        timePeriod = (long)params.get(MAXPURGE_DURATION);
        Date dt = new Date(System.currentTimeMillis());
        // A true parameter becomes "Y" and false becomes "N"; a missing one throws
        // NullPointerException on unboxing.
        reconPurge = (boolean)params.get(PROCESS_RECON) ? YES : NO;
        requestPurge = (boolean)params.get(PROCESS_REQUEST) ? YES : NO;
        taskPurge = (boolean)params.get(PROCESS_TASK) ? YES : NO;
        orchPurge = (boolean)params.get(PROCESS_ORCH) ? YES : NO;
        // toString on a null Long throws NullPointerException, so every retention and criteria
        // parameter must be present.
        retentionPeriodRecon = ((Long)params.get(RETENTION_PERIOD_RECON)).toString();
        retentionPeriodRequest = ((Long)params.get(RETENTION_PERIOD_REQUEST)).toString();
        retentionPeriodProvTask = ((Long)params.get(RETENTION_PERIOD_PROV_TASK)).toString();
        retentionPeriodOrch = ((Long)params.get(RETENTION_PERIOD_ORCH)).toString();
        retentionPeriodFailedOrch = ((Long)params.get(RETENTION_PERIOD_FAILED_ORCH)).toString();
        purgeCriteriaRecon = ((Long)params.get(PURGE_CRITERIA_RECON)).toString();
        purgeCriteriaRequest = ((Long)params.get(PURGE_CRITERIA_REQUEST)).toString();
        purgeCriteriaProvTask = ((Long)params.get(PURGE_CRITERIA_PROV_TASK)).toString();
        purgeCriteriaOrch = ((Long)params.get(PURGE_CRITERIA_ORCH)).toString();
        auditPurge = (boolean)params.get(PROCESS_AUDIT) ? YES : NO;
        retentionPeriodAudit = ((Long) params.get(RETENTION_PERIOD_AUDIT)).toString();
        
        // Only logs; the values are logged as they will be sent, after the Y/N and string
        // conversions.
        LOGGER.info("Printing parameters of Entity Purge Data Schedule Task");
        LOGGER.info("Maximum Purge Run Duration Per Entity(in Mins):" + timePeriod);
        LOGGER.info("Batch Size:" + batchSize);
        LOGGER.info("Recon Entity Selection:" + reconPurge);
        LOGGER.info("Request Entity Selection:" + requestPurge);
        LOGGER.info("Provisioning Task Entity Selection:" + taskPurge);
        LOGGER.info("Orchestration Entity Selection:" + orchPurge);
        LOGGER.info("Certification Purge:" + certPurge);
        LOGGER.info("User Audit Entity Selection:" + auditPurge);
        
        LOGGER.info("Recon Retention Period(in days):" + retentionPeriodRecon);
        LOGGER.info("Request Retention Period(in days):" + retentionPeriodRequest);
        LOGGER.info("Provisioning Tasks Retention Period(in days):" + retentionPeriodProvTask);
        LOGGER.info("Orchestration[COMPLETED] Retention Period(in days):" + retentionPeriodOrch);
        LOGGER.info("Orchestration[OTHERS] Retention Period(in days):" + retentionPeriodFailedOrch);
        LOGGER.info("User Audit Retention Period(in days):" + retentionPeriodAudit);
        LOGGER.info("Recon Purge Criteria:" + purgeCriteriaRecon);
        LOGGER.info("Request Purge Criteria:" + purgeCriteriaRequest);
        LOGGER.info("Provisioning Tasks Purge Criteria:" + purgeCriteriaProvTask);
        LOGGER.info("Orchestration Purge Criteria:" + purgeCriteriaOrch);
        Connection connection = null;
        Connection nativeConnection = null;
        Connection conn = null;
        OracleCallableStatement callableStatement = null;
        try {
            // The connection comes from the non-XA data source, and execute commits it explicitly
            // after the call.
            connection = Platform.getNonXADataSource().getConnection();
            // ArrayDescriptor and ARRAY need the underlying Oracle connection rather than the
            // wrapper the data source hands out, so the unwrapped connection is used to build
            // every array, while the call itself is prepared on the original connection.
            nativeConnection = connection.unwrap(OracleConnection.class);
            // The descriptor resolves the collection type OIM_TYP_SMALLCHARARR by name in the
            // database; if that type is missing, construction throws SQLException, which the catch
            // below logs and rethrows.
            ArrayDescriptor purgeRequestParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            // The list is replaced with a new one before each array; reusing it would carry the
            // previous entries into the next array.
            List attrColNameList = new ArrayList();
            attrColNameList.add(PROCESS_REQUEST_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_REQUEST_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_REQUEST_SP_VAR);
            // For example, with request selection true, retention 30 and criteria 1, this name
            // array is [PROCESS_REQUEST, RETENTION_PERIOD_REQUEST, PURGE_CRITERIA_REQUEST] and the
            // value array below is ["Y", "30", "1"].
            ARRAY requestParamNameArray = new ARRAY(purgeRequestParamName, nativeConnection, attrColNameList.toArray());
            ArrayDescriptor purgeRequestParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(requestPurge);
            attrColNameList.add(retentionPeriodRequest);
            attrColNameList.add(purgeCriteriaRequest);
            // Values are added in the same order as the names above; the pairing is purely by
            // position.
            ARRAY requestParamValueArray = new ARRAY(purgeRequestParamValues, nativeConnection, attrColNameList.toArray());

            ArrayDescriptor purgeReconParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(PROCESS_RECON_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_RECON_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_RECON_SP_VAR);
            ARRAY reconParamNameArray = new ARRAY(purgeReconParamName, nativeConnection, attrColNameList.toArray());
            ArrayDescriptor purgeReconParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(reconPurge);
            attrColNameList.add(retentionPeriodRecon);
            attrColNameList.add(purgeCriteriaRecon);
            ARRAY reconParamValueArray = new ARRAY(purgeReconParamValues, nativeConnection, attrColNameList.toArray());

            ArrayDescriptor purgeProvTaskParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(PROCESS_TASK_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_PROV_TASK_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_PROV_TASK_SP_VAR);
            ARRAY provTaskParamNameArray = new ARRAY(purgeProvTaskParamName, nativeConnection, attrColNameList.toArray());
            ArrayDescriptor purgeProvTaskParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(taskPurge);
            attrColNameList.add(retentionPeriodProvTask);
            attrColNameList.add(purgeCriteriaProvTask);
            ARRAY provTaskParamValueArray = new ARRAY(purgeProvTaskParamValues, nativeConnection, attrColNameList.toArray());

            // Orchestration sends four pairs, because completed and other orchestrations have
            // separate retention periods, both placed ahead of the criteria.
            ArrayDescriptor purgeOrchParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(PROCESS_ORCH_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_ORCH_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_FAILED_ORCH_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_ORCH_SP_VAR);
            ARRAY orchParamNameArray = new ARRAY(purgeOrchParamName, nativeConnection, attrColNameList.toArray());
            ArrayDescriptor purgeOrchParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(orchPurge);
            attrColNameList.add(retentionPeriodOrch);
            attrColNameList.add(retentionPeriodFailedOrch);
            attrColNameList.add(purgeCriteriaOrch);
            ARRAY orchParamValueArray = new ARRAY(purgeOrchParamValues, nativeConnection, attrColNameList.toArray());

            // Built the same way as the other entities, from the cert fields, with three names and
            // three values.
            ArrayDescriptor purgeCertParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(PROCESS_CERT_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_CERT_SP_VAR);
            attrColNameList.add(PURGE_CRITERIA_CERT_SP_VAR);
            ARRAY certParamNameArray = new ARRAY(purgeCertParamName, nativeConnection, attrColNameList.toArray());
            ArrayDescriptor purgeCertParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(certPurge);
            attrColNameList.add(retentionPeriodCert);
            attrColNameList.add(purgeCriteriaCert);
            ARRAY certParamValueArray = new ARRAY(purgeCertParamValues, nativeConnection, attrColNameList.toArray());
            // Array descriptors for the user audit entity
            ArrayDescriptor purgeAuditParamName = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            // Only two entries here, matching the two audit fields read from params.
            attrColNameList = new ArrayList();
            attrColNameList.add(PROCESS_AUDIT_SP_VAR);
            attrColNameList.add(RETENTION_PERIOD_AUDIT_SP_VAR);
            ARRAY auditParamNameArray = new ARRAY(purgeAuditParamName, nativeConnection, attrColNameList.toArray());
            ArrayDescriptor purgeAuditParamValues = new ArrayDescriptor("OIM_TYP_SMALLCHARARR", nativeConnection);
            attrColNameList = new ArrayList();
            attrColNameList.add(auditPurge);
            attrColNameList.add(retentionPeriodAudit);
            ARRAY auditParamValueArray = new ARRAY(purgeAuditParamValues, nativeConnection, attrColNameList.toArray());

            // When the scheduler context holds a job history ID, it is passed to the procedure;
            // otherwise parameter 15 gets a SQL NULL.
            Long jobID = null;
            if (ContextManager.getValue("JOBHISTORYID") != null) {
                jobID = (Long)ContextManager.getValue("JOBHISTORYID");
            }
            
            // The 17 placeholders are six name arrays, six value arrays, run duration, batch size,
            // job ID, then two outputs.
            callableStatement = (OracleCallableStatement)connection.prepareCall("{call OIM_SP_DATAPURGETASK_WRAPPER(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Name arrays go in positions 1 to 6 and value arrays in 7 to 12, in the same entity
            // order, so position n + 6 holds the values for the names in position n.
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
            callableStatement.setLong(13, timePeriod);
            callableStatement.setLong(14, batchSize);
            // Binding a typed NUMERIC null keeps parameter 15 bound when no job ID exists.
            if (jobID != null) {
                callableStatement.setLong(15, jobID);
            } else {
                callableStatement.setNull(15, Types.NUMERIC);
            }
            // The status output, then the message output.
            callableStatement.registerOutParameter(16, Types.NUMERIC);
            callableStatement.registerOutParameter(17, Types.VARCHAR);
            
            callableStatement.execute();
            // getInt returns 0 for a SQL NULL, so a NULL status is treated the same as success by
            // the check below.
            int status = callableStatement.getInt(16);
            String errorMsg = callableStatement.getString(17);
            // The commit happens before the status check, so whatever the procedure changed is
            // committed even when it reports a nonzero status.
            connection.commit();
            if (status != 0) {
                // The procedure's status becomes the exception's vendor code and its message
                // becomes the reason, so callers can read the status with getErrorCode; the
                // SQLState is null.
                throw new SQLException(errorMsg, null, status);
            }
            System.out.println("********************Purge job succeded******************************");
            LOGGER.info("********************** Purge Job Completed**************************");
        } catch (SQLException e) {
            // This catches every SQLException from the try block, including the status failure
            // thrown just above, logs it and rethrows it unchanged.
            LOGGER.log(Level.SEVERE, "Error while Building the array parameters ", e);
            throw e;
        } finally {
            // A failure while closing the connection is logged and rethrown from finally, where it
            // replaces any exception already leaving the try block.
            if (null != connection) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    LOGGER.log(Level.SEVERE, "Error while closing the DB connection during Entity purge ", e);
                    throw e;
                }
            }
            // Errors while closing the statement are ignored.
            if (null != callableStatement) {
                try {
                    callableStatement.close();
                } catch (SQLException e) {}
            }
        }
    }

    /**
     * Returns null; execute takes all its input from its own argument.
     */
    @Override
    public HashMap getAttributes() {
        return null;
    }

    /**
     * No attributes are stored, so there is nothing to set.
     */
    @Override
    public void setAttributes() {}
}
