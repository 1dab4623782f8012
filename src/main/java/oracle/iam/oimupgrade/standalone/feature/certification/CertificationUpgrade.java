/*
 * Drives the certification part of an upgrade run: it reads CERT_TASK_INFO rows, looks their
 * TASK_UID values up as task identification keys on a remote SOA workflow server, and reports or
 * writes back the matching task titles as TASK_NAME. It can also delete named standard task filter
 * views through the same SOA connection. Each public entry point first stores its logger and
 * parameter map in instance fields, because every private helper reads them. The sourceVersion and
 * targetVersion entries of that map pick the steps. Every result ends up as a map from a section
 * key to a list of CertificationDataUpgradeVO, which is handed to
 * CertificationDisplayNameUpgradeReport.compileReport.
 */
package oracle.iam.oimupgrade.standalone.feature.certification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.client.IWorkflowServiceClient;
import oracle.bpel.services.workflow.client.IWorkflowServiceClientConstants;
import oracle.bpel.services.workflow.client.WorkflowServiceClientFactory;
import oracle.bpel.services.workflow.query.ITaskQueryService;
import oracle.bpel.services.workflow.repos.Predicate;
import oracle.bpel.services.workflow.repos.TableConstants;
import oracle.bpel.services.workflow.task.model.Task;
import oracle.bpel.services.workflow.user.IUserMetadataService;
import oracle.bpel.services.workflow.user.model.UserViewDetail;
import oracle.bpel.services.workflow.user.model.UserViewList;
import oracle.bpel.services.workflow.user.model.ViewSummaryType;
import oracle.bpel.services.workflow.verification.IWorkflowContext;
import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

/**
 * 
 *    class name - CertificationUpgrade
 *
 *
 *   Description -   this class contains the  upgrade procedures
 *                 for Certification.
 *
 */
public class CertificationUpgrade implements OIMUpgradable {
    /**
     * Set by each public entry point; every private helper logs through it, so helpers must not
     * run before an entry point has assigned it.
     */
    private Logger m_logger;
    /**
     * Report directory written into the parameter map whenever the caller supplied no "reportDir"
     * entry.
     */
    private static String REPORTDIR = "/tmp";

    /**
     * Section key under which CERT_TASK_INFO rows are grouped in every results map. The
     * pre-upgrade, upgrade and post-upgrade paths all use it, so each report shows them under the
     * same key. It is also the prefix of the upgrade warnings.
     */
    private static String CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2 = "CERT_TASK_INFO.TASK_NAME";
    /**
     * Selects only rows whose TASK_NAME is still null. The aliases must match the column labels
     * getDbRecordsBySql reads. NEW_COLUMN_VALUE starts as a fixed literal and is replaced only
     * when SOA returns a title for that TASK_UID.
     */
    private static String CERT_TASK_INFO_TASK_NAME_SELECT_R2PS1_R2PS2 = "SELECT 'CERT_TASK_INFO' as TABLE_NAME, 'TASK_NAME' as COLUMN_NAME, \n" +
    "   CERT_TASK_INFO.TASK_UID as ID_STR, CERT_TASK_INFO.TASK_NAME as COLUMN_VALUE,   'SOA SERVICE RESPONSE VALUE' as NEW_COLUMN_VALUE\n" +
    "  FROM CERT_TASK_INFO\n" + 
    " WHERE CERT_TASK_INFO.TASK_NAME IS NULL";
    /**
     * Parameter order is the new task name first and then the TASK_UID, matching the order of the
     * array bound by updateDbRecordBySqlParam.
     */
    private static String CERT_TASK_INFO_TASK_NAME_UPDATE_R2PS1_R2PS2 = "UPDATE CERT_TASK_INFO SET TASK_NAME = ? \n" +
    "WHERE TASK_UID = ? ";

    /**
     * Unlike the upgrade select, this selects every CERT_TASK_INFO row whatever its TASK_NAME,
     * with a blank COLUMN_VALUE, so the pre-upgrade report covers all rows.
     */
    private static String CERT_TASK_INFO_TASK_UID_SELECT_R2PS1_PRE_R2PS2 =  "SELECT 'CERT_TASK_INFO' as TABLE_NAME, 'TASK_NAME' as COLUMN_NAME, \n" +
    "   CERT_TASK_INFO.TASK_UID as ID_STR, ' ' as COLUMN_VALUE,   'SOA SERVICE RESPONSE VALUE' as NEW_COLUMN_VALUE\n" +
    "  FROM CERT_TASK_INFO";

    /**
     * Holds the caller's own map object, so the "reportDir" default written by the entry points is
     * visible to the caller afterwards.
     */
    private Map<String, String> m_map;
    /**
     * Static, so the last values read from any instance's map are shared by all instances; each
     * reading method reassigns both from m_map.
     */
    private static String sourceVersion = null;
    private static String targetVersion = null;
    private String soaBootstrapPort = null;

    /**
     * Matched exactly against the display names of the standard task views returned by the SOA
     * user metadata service.
     */
    private static final String PENDING_CERTIFICATIONS = "Pending Certifications";
    private static final String MANUAL_PROVISIONING = "Manual Provisioning";

    /**
     * Runs the certification upgrade steps that apply to the configured
     * source and target versions and writes a report of the changes.
     * 
     * @param connection 
     * @param map The following are valid name/value pair parameters 
     *            passed to the doUpgrade method:
     *          reportDir - If specified that directory will be used for all
     *                   reports to be written.
     * @throws OIMUpgradeException
     */
    @Override
    public void doUpgrade(Connection connection, Map<String, String> map,
                          Logger logger) throws OIMUpgradeException {
        // Assigned before any helper call, since deleteView, the SOA lookups and the report
        // handler all read these fields.
        m_logger = logger;
        m_map = map;

        Map<String, List<CertificationDataUpgradeVO>> results =
            new HashMap<String, List<CertificationDataUpgradeVO>>();
        
        // Makes sure "reportDir" is always present for the report handler; an existing value is
        // simply put back unchanged.
        String reportDirParam = m_map.get("reportDir");
        if (reportDirParam != null){
            m_map.put("reportDir",reportDirParam);
        } else {
            m_map.put("reportDir",REPORTDIR);
        }

        try {
            sourceVersion = m_map.get("sourceVersion");
            targetVersion = m_map.get("targetVersion");
            
            WriteLog.writeMessage(m_logger, ODLLevel.WARNING, "Certificaiton.doUpgrade versions : " +sourceVersion+", "+targetVersion);

            // Only an exact 11.1.2.1.0 to 11.1.2.2.0 pair fills TASK_NAME and removes the pending
            // view; any source with target 11.1.2.3.0 removes two views instead. Any other pair
            // leaves results empty, and an empty report is still compiled.
            if ("11.1.2.1.0".equals(sourceVersion) && "11.1.2.2.0".equals(targetVersion)) {
                // populate new column for R2PS1-R2PS2 upgrade.
                results = upgradeR2PS1toR2PS2Records(connection);
                // Runs after the row update, so a failure in the view deletion comes after the
                // TASK_NAME updates are already committed row by row.
                deletePendingCertsView(m_map);
                
                List<CertificationDataUpgradeVO> certificationDataUpgradeVOList =
                    new ArrayList<CertificationDataUpgradeVO>();
                // The report record names the view whether or not it existed, because deleteView
                // deletes it only when found and is otherwise silent about absence.
                certificationDataUpgradeVOList.add(updatePendingCertReportRecord());
                // Added alongside the CERT_TASK_INFO section returned above, so the report gets
                // both sections from one map.
                results.put("PendingCertsView", certificationDataUpgradeVOList);
            } else if ("11.1.2.3.0".equals(targetVersion)) {
                // Delete Pending Certifications Filter View from OIM.
                deletePendingCertsView(m_map);
                List<CertificationDataUpgradeVO> certificationDataUpgradeVOList =
                        new ArrayList<CertificationDataUpgradeVO>();
                    certificationDataUpgradeVOList.add(updatePendingCertReportRecord());
                results.put("PendingCertsView", certificationDataUpgradeVOList);
                
                // Delete Manual Provisioning Filter View from OIM.
                deleteView(MANUAL_PROVISIONING, m_map);
                // A fresh list is needed so the two view sections do not share one list and each
                // carries only its own record.
                certificationDataUpgradeVOList =
                        new ArrayList<CertificationDataUpgradeVO>();
                certificationDataUpgradeVOList.add(updateDeleteViewReportRecord(MANUAL_PROVISIONING));
                results.put("ManualProvisioningView", certificationDataUpgradeVOList);
            }
            
            CertificationDisplayNameUpgradeReport rptHandler =
                new CertificationDisplayNameUpgradeReport(m_logger, m_map);
            rptHandler.compileReport(results);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.doUpgrade() :: " +
                                        e.getMessage(), true);
        }
    }

    @Override
    public void preUpgradeReport(Connection connection,
                                 Map<String, String> map,
                                 Logger logger) throws OIMUpgradeException {
        m_logger = logger;
        m_map = map;

        Map<String, List<CertificationDataUpgradeVO>> results =
            new HashMap<String, List<CertificationDataUpgradeVO>>();

        String reportDirParam = m_map.get("reportDir");
        if (reportDirParam != null){
            m_map.put("reportDir",reportDirParam);
        } else {
            m_map.put("reportDir",REPORTDIR);
        }

        try {
            // Null when the source version is not 11.1.2.1.0; in that case no SOA lookup is made
            // and no pre-upgrade report is written.
            results = getPreUpgradeRecords(connection);
            if(null != results){
                // get SOA task titles matching the TASK_UIDs of CERT_TASK_INFO
                if ( results.get(CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2).size() > 0){
                    List<CertificationDataUpgradeVO> tmpVos = results.get(CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2);
                    List<String> taskUids = new ArrayList<String>();
                    for(CertificationDataUpgradeVO certTaskInfo : tmpVos ){
                        // All TASK_UIDs are gathered so the SOA server is queried once for the
                        // whole set instead of once per row.
                        taskUids.add(certTaskInfo.getIdStr());
                    }
                    if(taskUids.size() > 0){
                        Map<String, String> taskUidTaskTitles = getSoaTaskTitlesByTaskUids(taskUids, m_map);
                        // Only the in-memory objects change here; nothing is written to the
                        // database. Example: rows with UIDs A and B, SOA returns only A mapped to
                        // "Review 1", so A shows "Review 1" and B keeps the placeholder literal.
                        if(null != taskUidTaskTitles && taskUidTaskTitles.size() > 0 ){
                            for(CertificationDataUpgradeVO certTaskInfo : tmpVos ){
                                if(null != taskUidTaskTitles.get(certTaskInfo.getIdStr()) ){
                                    certTaskInfo.setNewColumnValue(taskUidTaskTitles.get(certTaskInfo.getIdStr()));
                                }
                            }
                        }
                    }
                }
                CertificationDisplayNameUpgradeReport rptHandler =
                    new CertificationDisplayNameUpgradeReport(m_logger, m_map);
                rptHandler.compileReport(results);
            }
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.preUpgradeReport() :: " +
                                        e.getMessage(), true);
        }
    }

    @Override
    public boolean examine(Connection connection, Map<String, String> map,
                           Logger logger) throws OIMUpgradeException {
        // return code is a customization point to determine if
        // this class needs to go any further with any steps or these
        // steps should be skipped. For this implementation it will 
        // just return true, and assume that the upgrade should process.
        return true;
    }

    @Override
    public void postUpgradeReport(Connection connection,
                                  Map<String, String> map,
                                  Logger logger) throws OIMUpgradeException {
        m_logger = logger;
        m_map = map;

        Map<String, List<CertificationDataUpgradeVO>> results =
            new HashMap<String, List<CertificationDataUpgradeVO>>();

        String reportDirParam = m_map.get("reportDir");
        if (reportDirParam != null){
            m_map.put("reportDir",reportDirParam);
        } else {
            m_map.put("reportDir",REPORTDIR);
        }

        try {
            // Reuses the null-TASK_NAME select, so after the upgrade the report lists only the
            // rows that still have no name. For any other source version the null result is passed
            // on to compileReport.
            results = getUpgradeRecords(connection);
            CertificationDisplayNameUpgradeReport rptHandler =
                new CertificationDisplayNameUpgradeReport(m_logger, m_map);
            rptHandler.compileReport(results);
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.postUpgradeReport() :: " +
                                        e.getMessage(), true);
        }

    }

    /**
     * This method is going to query the upgraded records from database
     * 
     * @return Map<String,List<CertificationDataUpgradeVO>>, null if the source version does not apply
     */
    private Map<String, List<CertificationDataUpgradeVO>> getUpgradeRecords(Connection connection) throws OIMUpgradeException {
        // Stays null unless the source version is 11.1.2.1.0, which is how callers tell that the
        // step does not apply.
        Map<String, List<CertificationDataUpgradeVO>> results = null;
        Map<String, String> tableNameSqlStrs = new HashMap<String, String>();

        try {
            sourceVersion = m_map.get("sourceVersion");
            targetVersion = m_map.get("targetVersion");

            WriteLog.writeMessage(m_logger, ODLLevel.WARNING, "Certificaiton.getUpgradeRecords version : " +sourceVersion+", "+targetVersion);
            // Gated only on the source version; the target version is read and logged but plays no
            // part in the choice.
            if ("11.1.2.1.0".equals(sourceVersion)){
                tableNameSqlStrs.put(CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2, CERT_TASK_INFO_TASK_NAME_SELECT_R2PS1_R2PS2);
                results = getDbRecordsBySql(tableNameSqlStrs, connection);
            }
        } catch (OIMUpgradeException e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.getUpgradeRecords() :: " +
                                        e.getMessage(), true);
        }

        return results;
    }
    /**
     * This method is going to query the records to be upgraded from database
     * 
     * @return Map<String,List<CertificationDataUpgradeVO>>, null if the source version does not apply
     */
    private Map<String, List<CertificationDataUpgradeVO>> getPreUpgradeRecords(Connection connection) throws OIMUpgradeException {
        Map<String, List<CertificationDataUpgradeVO>> results = null;
        Map<String, String> tableNameSqlStrs = new HashMap<String, String>();

        try {
            sourceVersion = m_map.get("sourceVersion");
            targetVersion = m_map.get("targetVersion");

            WriteLog.writeMessage(m_logger, ODLLevel.WARNING, "Certificaiton.getPreUpgradeRecords version : " +sourceVersion+", "+targetVersion);
            if ("11.1.2.1.0".equals(sourceVersion)){
                // Uses the unfiltered select, so every row is reported before the upgrade rather
                // than only the unnamed ones.
                tableNameSqlStrs.put(CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2, CERT_TASK_INFO_TASK_UID_SELECT_R2PS1_PRE_R2PS2);
                results = getDbRecordsBySql(tableNameSqlStrs, connection);
            }
            
        } catch (OIMUpgradeException e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.getPreUpgradeRecords() :: " +
                                        e.getMessage(), true);
        }

        return results;
    }
    /**
     * This method is going to query the records from database
     * @param tableNameSqlStrs table name as key and select statement as value
     * @param connection
     * @return Map<String,List<CertificationDataUpgradeVO>> -
     * Data in Map with Table name as KEY and values as List of CertificationDataUpgradeVO corresponding to each table.
     */
    private Map<String, List<CertificationDataUpgradeVO>> getDbRecordsBySql(Map<String, String> tableNameSqlStrs, Connection connection) throws OIMUpgradeException {
        Map<String, List<CertificationDataUpgradeVO>> results = new HashMap<String, List<CertificationDataUpgradeVO>>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Each map entry is a separate query; its result rows become one list stored under the
            // same key.
            for (String tableName : tableNameSqlStrs.keySet()) {
                List<CertificationDataUpgradeVO> updObjs = new ArrayList<CertificationDataUpgradeVO>();
                String statement =  tableNameSqlStrs.get(tableName);
                pstmt = connection.prepareStatement(statement);
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    CertificationDataUpgradeVO updObj = new CertificationDataUpgradeVO();
                    // These labels are the aliases used in the select constants; a query without
                    // all five aliases fails here.
                    updObj.setTableName(rs.getString("TABLE_NAME"));
                    updObj.setColumnName(rs.getString("COLUMN_NAME"));
                    updObj.setIdStr(rs.getString("ID_STR"));
                    updObj.setColumnValue(rs.getString("COLUMN_VALUE"));
                    updObj.setNewColumnValue(rs.getString("NEW_COLUMN_VALUE"));
                    // Inserting at index size() appends, so the list keeps the result-set order.
                    updObjs.add(updObjs.size(), updObj);
                }
                // A query with no rows still stores an empty list, so callers find the key with
                // size 0 instead of a missing entry.
                results.put(tableName, updObjs);
            }
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.getDbRecordsBySql() :: " +
                                        e.getMessage(), true);
        } finally {
            UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
        }
        return results;
    }
    
    /**
     * Deletes the "Pending Certifications" standard view through the shared view-deletion path.
     */
    private void deletePendingCertsView(Map<String, String> paramMap) throws OIMUpgradeException {
        deleteView(PENDING_CERTIFICATIONS, paramMap);
    }
    
    private void deleteView(String viewName, Map<String, String> paramMap) throws OIMUpgradeException {
        WriteLog.writeMessage(m_logger, ODLLevel.WARNING, "Deleting "+viewName+" Filter View ");
        Map<String, Object> soaConnDtls = null;

        try {
            soaConnDtls = getSoaConnectionDetails(paramMap);
            // Both the query service and the context must be present. An empty map, which
            // getSoaConnectionDetails returns when authentication gives no context, skips deletion
            // without logging.
            if(null != soaConnDtls && soaConnDtls.size() > 0 && soaConnDtls.get("taskQuerySvc") instanceof ITaskQueryService && soaConnDtls.get("workflowCtx") instanceof IWorkflowContext ){
                // The client is stored together with the other two entries, so it is present
                // whenever the checks above pass.
                IWorkflowServiceClient wfsClient = (IWorkflowServiceClient) soaConnDtls.get("wfSvcClient");
                IWorkflowContext adminCtx = (IWorkflowContext) soaConnDtls.get("workflowCtx");
                IUserMetadataService userMetadataService = wfsClient.getUserMetadataService();
                // Views are deleted by id, so the display name is first turned into an id through
                // the full list of standard views.
                Map<String, String> existingStandardViewNames = fetchExistingViewsWithIds(userMetadataService, adminCtx);
                if(existingStandardViewNames != null && existingStandardViewNames.containsKey(viewName)) {
                    // Deleting only when the name is found lets a repeated run pass over an
                    // already removed view. The success message below is logged either way.
                    userMetadataService.deleteUserTaskView(adminCtx, existingStandardViewNames.get(viewName));
                }
                WriteLog.writeMessage(m_logger, ODLLevel.WARNING, viewName + " Filter View deleted successfully");
            }
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.deleteView() :: " +
                                        e.getMessage(), true);
        }
    }
    
    private Map<String, String> fetchExistingViewsWithIds(IUserMetadataService userMetadataService, IWorkflowContext adminCtx) throws WorkflowException {
        Map<String, String> existingStandardViewNames = new HashMap<String, String>();
        // The summary list is used only for ids; each view then needs a separate detail call to
        // learn its display name.
        UserViewList userViewList = userMetadataService.getStandardTaskViewList(adminCtx);
        if(userViewList != null){
            List<ViewSummaryType> existingViews = userViewList.getView();
            for (ViewSummaryType existingView : existingViews) {
                UserViewDetail viewDetails = userMetadataService.getStandardTaskViewDetails(adminCtx,existingView.getId());
                // Keyed by display name; if two views share a name, the one fetched later
                // overwrites the earlier id.
                existingStandardViewNames.put(viewDetails.getName(), viewDetails.getId());
            }
        }
        return existingStandardViewNames;
    }
    

    /**
     * This method is going to query the task titles from the
     * SOA instance
     * @param taskUidStrs task identification keys
     * @param paramMap SOA connection parameters
     * @return Map<String, String> - task identification key to task title
     */
    private Map<String, String> getSoaTaskTitlesByTaskUids(List<String> taskUidStrs,
                                                       Map<String, String> paramMap) throws OIMUpgradeException {
        Map<String, String> results = new HashMap<String, String>();
        ITaskQueryService taskQuerySvc = null;
        IWorkflowContext workflowCtx = null;
        Map<String, Object> soaConnDtls = null;

        try {
            soaConnDtls = getSoaConnectionDetails(paramMap);
            // Without a usable query service and context, the method logs a warning and returns an
            // empty map, which callers treat as no titles found.
            if(null != soaConnDtls && soaConnDtls.size() > 0 && soaConnDtls.get("taskQuerySvc") instanceof ITaskQueryService && soaConnDtls.get("workflowCtx") instanceof IWorkflowContext ){
                taskQuerySvc = (ITaskQueryService) soaConnDtls.get("taskQuerySvc");
                workflowCtx = (IWorkflowContext) soaConnDtls.get("workflowCtx");

                // operator 9: match any of the given identification keys
                Predicate predicate =
                    new Predicate(TableConstants.WFTASK_IDENTIFICATIONKEY_COLUMN, 9,
                                  taskUidStrs);

                // Only these three columns are requested; the title and identification key are the
                // ones read back below.
                List queryColumns = new ArrayList();
                queryColumns.add("TASKID");
                queryColumns.add("TITLE");
                queryColumns.add("IDENTIFICATIONKEY");
                // AssignmentFilter.ALL does not restrict the query by assignee, so tasks are
                // returned regardless of who they are assigned to.
                List<Task> tasks =
                    taskQuerySvc.queryTasks(workflowCtx, queryColumns, null, ITaskQueryService.AssignmentFilter.ALL,
                                            null, predicate, null, 0, 0);
                if(tasks != null && tasks.size() > 0){
                    for(Task task : tasks){
                        // Builds the key-to-title map callers use; if several tasks share an
                        // identification key, the last one returned wins.
                        results.put(task.getIdentificationKey(), task.getTitle());
                    }
                }
            } else {
                WriteLog.writeMessage(m_logger, ODLLevel.WARNING,
                                            "SOA server details not available.");
            }
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.getSoaTaskTitlesByTaskUids() :: " +
                                        e.getMessage(), true);
        } finally {
            // destroy context and release resources
            try {
                // Runs on success and on failure alike. The context is destroyed only if the query
                // service was obtained, and a WorkflowException here is logged so it does not hide
                // the result.
                if(null != taskQuerySvc)
                taskQuerySvc.destroyWorkflowContext(workflowCtx);
            } catch(WorkflowException WFE) {
                WriteLog.write(m_logger, WFE);
            }
        }

        return results;
    }

    /**
     * This method connects to the SOA instance and authenticates
     * @param paramMap SOA connection parameters
     * @return Map<String, Object> - workflow client, task query service and workflow context,
     *         empty if authentication returned no context
     */
    private Map<String, Object> getSoaConnectionDetails(Map<String, String> paramMap) throws Exception {
        Map<String, Object> soaConnectionDetails = new HashMap<String, Object>();
        IWorkflowServiceClient wfSvcClient = null;
        ITaskQueryService taskQuerySvc = null;
        String soaHost;
        String username;
        String password;
        String port;

        // All connection settings come from the caller's parameter map under these exact keys;
        // missing keys are not defaulted.
        soaHost = paramMap.get("soaHostMachine");
        username = paramMap.get("SOAUsername");
        password = paramMap.get("SOAPassword");
        port = paramMap.get("soaPortNumber");

        WriteLog.writeMessage(m_logger, ODLLevel.FINE, "Checking the SOA server status");

        try {
            HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String> props = new HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String>();
            String soaURL = paramMap.get("soa_Protocol") + "://" + soaHost + ":" + port + "/soa-infra";
            String soaContextFactory = "weblogic.jndi.WLInitialContextFactory";
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_PROVIDER_URL, soaURL);
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_PRINCIPAL, username);
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_CREDENTIALS, password);
            props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_INITIAL_CONTEXT_FACTORY, soaContextFactory);

            // Requests a remote client built from the EJB connection properties above.
            wfSvcClient =
                    WorkflowServiceClientFactory.getWorkflowServiceClient("REMOTE",
                                                                          props, null);

            taskQuerySvc = wfSvcClient.getTaskQueryService();

            // Authenticates in the "jazn.com" realm; a null password fails at toCharArray and is
            // rethrown by the catch below.
            IWorkflowContext workflowCtx =
                taskQuerySvc.authenticate(username, password.toCharArray(), "jazn.com");

            // The three entries are stored only together, so callers can test for the context and
            // rely on the client and query service being present.
            if(null != workflowCtx){
                soaConnectionDetails.put("wfSvcClient", wfSvcClient);
                soaConnectionDetails.put("taskQuerySvc", taskQuerySvc);
                soaConnectionDetails.put("workflowCtx", workflowCtx);
            }
            
            // Logged even when authentication returned no context and the map is empty.
            WriteLog.writeMessage(m_logger, ODLLevel.FINE,
                                        "Connection to the SOA server is successful");
        }
        catch (Exception e) {
            // Connection errors are logged and rethrown, so callers report the failure.
            WriteLog.writeMessage(m_logger, ODLLevel.WARNING,
                                        "Error with connection to the SOA server:  attempting connection.");
            // Rethrown unchanged, so the caller's own catch decides how the failure is reported.
            throw e;
        }
        return soaConnectionDetails;
    }

    /**
     * This method is going to update the records in database and commit
      * @param connection
      * @param updateSql
      * @param sqlParams values bound to the statement parameters in order
      * @return int - Update count
     */
    private int updateDbRecordBySqlParam(Connection connection, String updateSql, String[] sqlParams) throws OIMUpgradeException {
        int iRtn = 0;
        PreparedStatement pstmt = null;

        try {
            // A null statement does nothing and returns 0, which the caller reads as no row
            // updated.
            if (null != updateSql) {
                pstmt = connection.prepareStatement(updateSql);
                if (null != sqlParams) {
                    for (int i = 0; i < sqlParams.length; i++) {
                        // JDBC parameter indexes start at 1, so array element i binds to parameter
                        // i + 1.
                        pstmt.setString(i + 1, sqlParams[i]);
                    }
                }
                iRtn = pstmt.executeUpdate();
                // Commits after every single statement, so each row update is permanent on its own
                // and is not undone by a later failure.
                connection.commit();
                pstmt.close();
                // Nulling the reference keeps the finally block from closing the statement a
                // second time.
                pstmt = null;
            }
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.updateDbRecordBySqlParam() :: " +
                                        e.getMessage(), true);
        } finally {
            UpgradeUtil.closeResultSetandPreparedStatement(pstmt, null);
        }
        return iRtn;
    }

    /**
     * This method upgrades existing records for release 11.1.2.1.0 to R2PS2.**/
    private Map<String, List<CertificationDataUpgradeVO>> upgradeR2PS1toR2PS2Records(Connection connection)
            throws Exception {
        Map<String, List<CertificationDataUpgradeVO>> results =
            new HashMap<String, List<CertificationDataUpgradeVO>>();

        // The count logged here and at the end is the number of section keys in results, 0 or 1,
        // not the number of rows.
        WriteLog.writeMessage(m_logger, ODLLevel.FINE,
                                    "Certification.upgradeR2PS1toR2PS2Records started with record count: " +
                                    results.size());
        Map<String, String> tableNameSqlStrs = new HashMap<String, String>();
        try {
            tableNameSqlStrs.put(CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2, CERT_TASK_INFO_TASK_NAME_SELECT_R2PS1_R2PS2);
            Map<String, List<CertificationDataUpgradeVO>> tmpResults =
                getDbRecordsBySql(tableNameSqlStrs, connection);
            // Proceeds only when at least one row has a null TASK_NAME; otherwise it logs that
            // there is nothing to upgrade and returns an empty map.
            if (null != tmpResults && tmpResults.size() > 0 && tmpResults.get(CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2).size() > 0) {
                // The returned map shares these row objects, so the titles set below also appear
                // in the report built from it.
                results.putAll(tmpResults);
                List<String> taskUids = new ArrayList<String>();
                for(CertificationDataUpgradeVO certTaskInfo : tmpResults.get(CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2) ){
                    taskUids.add(certTaskInfo.getIdStr());
                }
                if(taskUids.size() > 0){
                    Map<String, String> taskUidTaskTitles = getSoaTaskTitlesByTaskUids(taskUids, m_map);
                    if(null != taskUidTaskTitles && taskUidTaskTitles.size() > 0 ){
                        for(CertificationDataUpgradeVO certTaskInfo : tmpResults.get(CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2) ){
                            if(null != taskUidTaskTitles.get(certTaskInfo.getIdStr()) ){
                                // The title is set on the object first, so the update binds it as
                                // the new TASK_NAME and the report shows the same value.
                                certTaskInfo.setNewColumnValue(taskUidTaskTitles.get(certTaskInfo.getIdStr()));
                                //Save it back to the TABLE
                                int tmpUpdateCnt = updateDbRecordBySqlParam(connection,CERT_TASK_INFO_TASK_NAME_UPDATE_R2PS1_R2PS2, new String[] {certTaskInfo.getNewColumnValue(), certTaskInfo.getIdStr()});
                                // A count below 1 means no row with that TASK_UID was updated;
                                // this is logged and the loop goes on with the next row.
                                if(tmpUpdateCnt < 1){
                                    WriteLog.writeMessage(m_logger, ODLLevel.WARNING,
                                                                  CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2 +
                                                                  " was not updated for TASK_UID,TASK_NAME: " + 
                                                                  certTaskInfo.getIdStr()+","+certTaskInfo.getNewColumnValue()+".");
                                }
                            } else {
                                // The UID has no matching SOA task, so that row keeps its null
                                // TASK_NAME and the placeholder in the report.
                                WriteLog.writeMessage(m_logger, ODLLevel.WARNING,
                                                              CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2 +
                                                              " was not updated for TASK_UID,TASK_NAME: " + 
                                                              certTaskInfo.getIdStr()+","+certTaskInfo.getNewColumnValue()+".");
                            }
                        }
                    } else {
                        // SOA gave no titles at all, possibly because no connection or context was
                        // available, so no row is updated.
                        WriteLog.writeMessage(m_logger, ODLLevel.WARNING,
                                                      CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2 +
                                                      " was not updated for TASK_UID and TASK_NAME, no SOA results found.");
                    }
                }
            } else {
                WriteLog.writeMessage(m_logger, ODLLevel.WARNING,
                                              CERT_TASK_INFO_TABLE_NAME_TASK_NAME_R2PS1_R2PS2 +
                                              " has no data that needs upgrade.");
            }
        } catch (Exception e) {
            UpgradeUtil.customException(ODLLevel.SEVERE, e,
                                        "An error occurred in CertificationUpgrade.upgradeR2PS1toR2PS2Records() :: " +
                                        e.getMessage(), false);
        }

        // A failure inside the try is passed to customException and, if control returns, whatever
        // was collected so far is still returned.
        WriteLog.writeMessage(m_logger, ODLLevel.FINE,
                                    "Certification.upgradeR2PS1toR2PS2Records complete with record count:  " +
                                    results.size());
        return results;
    }

    /**
     * Report record for the "Pending Certifications" view deletion, built by the shared view
     * record builder.
     */
    private CertificationDataUpgradeVO updatePendingCertReportRecord() {
        return updateDeleteViewReportRecord(PENDING_CERTIFICATIONS);
    }
    
    /**
     * Describes a view removal as a WFUSERTASKVIEW row whose VIEWNAME is the view name; no id or
     * new value is set, since the view is deleted rather than changed.
     */
    private CertificationDataUpgradeVO updateDeleteViewReportRecord(String viewName) {
        CertificationDataUpgradeVO certificationDataUpgradeVO =
            new CertificationDataUpgradeVO();
        certificationDataUpgradeVO.setTableName("WFUSERTASKVIEW");
        certificationDataUpgradeVO.setColumnName("VIEWNAME");
        certificationDataUpgradeVO.setColumnValue(viewName);
        return certificationDataUpgradeVO;
    }
}
