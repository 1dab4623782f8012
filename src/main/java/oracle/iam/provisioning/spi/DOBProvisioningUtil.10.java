package oracle.iam.provisioning.spi;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.tcResultSet;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.ProvisioningRuntimeException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.ApplicationInstanceUtil;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.EntitlementUtil;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestSearchCriteria;

/**
 * Stateless static helpers. The only shared state is entitlementFieldMap, which
 * initEntitlementFieldMap fills before any sort key is looked up.
 */
public class DOBProvisioningUtil {

    /**
     * Compare the password on UD form with the existing password passed as argument.
     */
    public static boolean confirmAccountPassword(OIMInternalClient oimClient, long accountId, String strExistingAccountPassword)
            throws GenericProvisioningException, AccountNotFoundException {
        String passwordFieldName = "";
        boolean passwordMatched = false;
        try {
            String accntPassword = "";
            // Each lookup feeds the next: account, then process instance, then process form, then
            // active version, then password field name. The order cannot change.
            long processInstanceKey = getProcessInstanceKey(accountId);
            long processFormKey = getSDKKey(oimClient, processInstanceKey);
            int activeFormVersion = getActiveFormVersion(oimClient, processFormKey);
            passwordFieldName = getFormPasswordField(oimClient, processFormKey, activeFormVersion);

            // An empty field name means the form has no password field. The method then returns
            // false without reading any form data.
            if (!passwordFieldName.isEmpty()) {
                try {
                    tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
                    tcResultSet processFormsResultSet = formInstanceOperationsIntf.getProcessFormDataInViewMode(processInstanceKey);
                    if (processFormsResultSet != null && processFormsResultSet.getRowCount() > 0) {
                        accntPassword = processFormsResultSet.getStringValue(passwordFieldName);
                        // A null password on the form never matches, even when the argument is
                        // null. The comparison is exact and case-sensitive.
                        if (accntPassword != null && accntPassword.equals(strExistingAccountPassword)) {
                            passwordMatched = true;
                        }
                    }
                } catch (Exception exp) {
                    throw new GenericProvisioningException(exp);
                }
            }
        } catch (AccountNotFoundException exp) {
            throw exp;
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
        return passwordMatched;
    }

    /**
     * Returns the fixed attributes once, then one entry per account form field of every instance
     * found, then one "complex" entry per child form. The checked search exception becomes an
     * unchecked RuntimeException.
     */
    public static List<Map<String, Object>> getAccountAttributes(SearchCriteria sc) {
        List<Map<String, Object>> accountAttributes = new ArrayList<Map<String, Object>>();
        for (String attributeName : fixedAttribtues.keySet()) {
            accountAttributes.add(CommonUtil.getMapForPolicyRuleConfiguration(attributeName, "attribute",
                    fixedAttribtues.get(attributeName), "Account", "appInstance", null, null));
        }
        try {
            List<ApplicationInstance> findAppInstances = ApplicationInstanceUtil.findAppInstances(sc, null);
            for (ApplicationInstance appInstance : findAppInstances) {
                FormInfo formInfo = appInstance.getAccountForm();
                for (FormField formField : formInfo.getFormFields()) {
                    accountAttributes.add(CommonUtil.getMapForPolicyRuleConfiguration(formField.getLabel(),
                            "attribute", attributeType.get(formField.getType()), "Account", "appInstance",
                            appInstance.getApplicationInstanceName(), formField.getLabel()));
                }
                for (FormInfo childFormInfo : appInstance
                        .getChildForms()) {
                    accountAttributes.add(CommonUtil.getMapForPolicyRuleConfiguration(childFormInfo.getName(),
                            "complex", null, "ComplexAttribute", "appInstance",
                            appInstance.getApplicationInstanceName(), childFormInfo.getDescription()));
                }
            }
            return accountAttributes;
        } catch (GenericAppInstanceServiceException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<Map<String, Object>> getAccountComplexAttributes(SearchCriteria sc, String complexMVAName) {
        List<Map<String, Object>> accountAttributes = new ArrayList<Map<String, Object>>();
        try {
            List<ApplicationInstance> findAppInstances = ApplicationInstanceUtil.findAppInstances(sc, null);
            for (ApplicationInstance appInstance : findAppInstances) {
                // The fixed attributes are added once per application instance. Two matching
                // instances put two copies in the result.
                for (String attributeName : fixedAttribtues.keySet()) {
                    accountAttributes.add(CommonUtil.getMapForPolicyRuleConfiguration(attributeName, "attribute",
                            fixedAttribtues.get(attributeName), complexMVAName, "Account", null, attributeName));
                }
                for (FormInfo childFormInfo : appInstance.getChildForms()) {
                    // The child form name is matched to complexMVAName ignoring case.
                    if (childFormInfo.getName().equalsIgnoreCase(complexMVAName)) {

                        for (FormField formField : childFormInfo.getFormFields()) {
                            // For a field flagged as an entitlement, a "catalog" entry and another
                            // copy of the fixed attributes are added before the field's own entry.
                            // A child form with two entitlement fields therefore gets the catalog
                            // block twice.
                            if ("true".equalsIgnoreCase((String) formField.getProperty("Entitlement"))) {
                                accountAttributes.add(CommonUtil.getMapForPolicyRuleConfiguration("catalog",
                                        "entity", null, "Catalog", "Account", complexMVAName,
                                        "catalog"));
                                for (String attributeName : fixedAttribtues.keySet()) {
                                    accountAttributes.add(CommonUtil.getMapForPolicyRuleConfiguration(attributeName,
                                            "attribute", fixedAttribtues.get(attributeName), complexMVAName,
                                            "Account", null, attributeName));
                                }

                            }
                            accountAttributes
                                    .add(CommonUtil.getMapForPolicyRuleConfiguration(formField.getLabel(), "attribute",
                                            attributeType.get(formField.getType()), complexMVAName, "Account", null,
                                            formField.getLabel()));
                        }
                        // This break stops scanning the child forms of the current application
                        // instance only. The outer loop still goes on to the next instance, so
                        // each instance contributes at most one matching child form.
                        break;
                    }
                }
            }
            return accountAttributes;
        } catch (GenericAppInstanceServiceException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes each entry to standard output as key, two tabs, ":" and value; for example,
     * "a\t\t:1". The order follows the map's own iteration order.
     */
    public static void printMap(Map map) {
        Set keys = map.keySet();
        for (Iterator keyIter = keys.iterator(); keyIter.hasNext(); ) {
            Object key = keyIter.next();
            Object value = map.get(key);
            System.out.println(key + "\t\t:" + value);
        }
    }

    /**
     * Maps each role key to the entitlement keys from the given list that it grants.
     */
    public static Map<String, List<String>> getRolesForEntitlements(List<String> entitlements) {
        oracle.iam.provisioning.util.__.LOGGER.info("DOBProvisioningUtil.getRolesForEntitlements()");
        Map<String, List<String>> rolesForEntitlements = new HashMap<String, List<String>>();
        try {
            String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_ROLES_FOR_ENTITLEMENTS");
            // replaceAll reads its first argument as a regular expression and its replacement as a
            // pattern, so a "$" or backslash in the generated IN clause is not copied literally.
            query = query.replaceAll("INCLAUSE",
                    APIUtils.getInClauseForString(entitlements, "ENT_LIST.ENT_LIST_KEY", false, true));
            oracle.iam.provisioning.util.__.LOGGER.info("DOBProvisioningUtil.getRolesForEntitlements():query: \n"
                    + query);
            // The two timings measure query execution and map population separately, and both are
            // logged.
            long start = -1L;
            long end = -1L;
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDatabase(), query);
            start = System.currentTimeMillis();
            psUtil.execute();
            end = System.currentTimeMillis();
            oracle.iam.provisioning.util.__.LOGGER.info("getRolesForEntitlements():Time to execute : " + (end - start)
                    + " msec ie." + APIUtils.covertMilliSecToReadbleFormat(end - start));
            tcDataSet dataSet = psUtil.getDataSet();
            int rowCount = dataSet.getRowCount();
            start = System.currentTimeMillis();
            // Rows are grouped by UGP_KEY, and entitlement keys keep the row order within each
            // role. A repeated row adds a repeated key, and a role with no matching row is absent
            // from the map.
            for (int i = 0; i < rowCount; i++) {
                dataSet.goToRow(i);
                String roleId = dataSet.getString("UGP_KEY");
                if (rolesForEntitlements.containsKey(roleId)) {
                    rolesForEntitlements.get(roleId).add(dataSet.getString("ENT_LIST_KEY"));
                } else {
                    List<String> entIds = new ArrayList<String>();
                    entIds.add(dataSet.getString("ENT_LIST_KEY"));
                    rolesForEntitlements.put(roleId, entIds);
                }
            }
            end = System.currentTimeMillis();
            oracle.iam.provisioning.util.__.LOGGER.info("getRolesForEntitlements():Time to populate Map rolesForEntitlements: "
                    + (end - start) + " msec ie." + APIUtils.covertMilliSecToReadbleFormat(end - start));
            return rolesForEntitlements;
        } catch (tcDataAccessException e) {
            throw new ProvisioningRuntimeException(e);
        } catch (tcDataSetException e) {
            throw new ProvisioningRuntimeException(e);
        }
    }

    /**
     * Returns the entitlements referenced by the given access policies, with optional
     * paging (STARTROW/ENDROW) and sorting (SORTEDBY/SORTORDER) taken from configParams.
     */
    public static List<Entitlement> getEntitlementsForAccessPolicies(List<String> policyKeys,
            Map<String, Object> configParams) throws Exception {
        tcDataSet ds = null;
        List<Entitlement> entitlementSet = new ArrayList<Entitlement>();
        // A null or empty key list returns an empty list without running any query.
        if (policyKeys != null && policyKeys.size() != 0) {
            initEntitlementFieldMap();
            int startRow = -1;
            int endRow = -1;
            Searchable.SortOrder sortOrder = null;
            String sortBy = null;
            if (configParams != null) {
                if (configParams.get("STARTROW") != null) {
                    // The value must be an Integer; any other type fails this cast with
                    // ClassCastException.
                    startRow = (Integer) configParams.get("STARTROW");
                }
                if (configParams.get("ENDROW") != null) {
                    endRow = (Integer) configParams.get("ENDROW");
                }
                if (configParams.get("SORTORDER") != null) {
                    sortOrder = (Searchable.SortOrder) configParams.get("SORTORDER");
                }
                if (configParams.get("SORTEDBY") != null) {
                    // SORTEDBY is translated through entitlementFieldMap, which needs the init
                    // call above. A key that is not in the map gives null, and the query then
                    // falls back to ordering by ENT_LIST.ENT_LIST_KEY.
                    sortBy = entitlementFieldMap.get(configParams.get("SORTEDBY"));
                }
            }
            String policyInClauseWithAnd = APIUtils.getInClauseForString(policyKeys, "POL_KEY", true, true);
            String fieldNameMarkedEntitlementQuery = ProvisioningMechanismFactory.getInstance()
                    .getQueries("GET_FIELD_NAME_MARKED_ENTITLEMENT");
            // Builds "(SELECT POC_FIELD_VALUE FROM POC WHERE POC_FIELD_NAME IN (<marked fields>)
            // <policy clause>)". The policy restriction goes after the inner IN list, so the
            // ENT_CODE match is limited to values stored for those policies.
            StringBuffer pocFieldQuery = new StringBuffer(" ( SELECT POC_FIELD_VALUE FROM POC WHERE POC_FIELD_NAME IN (");
            pocFieldQuery.append(fieldNameMarkedEntitlementQuery);
            pocFieldQuery.append(" ) ");
            pocFieldQuery.append(policyInClauseWithAnd);
            pocFieldQuery.append(")");
            StringBuffer entitlementQuery = new StringBuffer(EntitlementUtil.getQuery("FIND_ENTITLEMENTS"));
            entitlementQuery.append(" AND ENT_CODE IN ");
            entitlementQuery.append(pocFieldQuery);
            if (sortBy != null && !sortBy.isEmpty()) {
                entitlementQuery.append(" ORDER BY " + sortBy);
            } else {
                entitlementQuery.append(" ORDER BY ENT_LIST.ENT_LIST_KEY");
            }
            // The direction is appended to whichever ORDER BY column was chosen, custom or
            // default. Any SortOrder other than ASCENDING or DESCENDING adds nothing, which leaves
            // the database default.
            if (sortOrder != null) {
                if (sortOrder.equals(Searchable.SortOrder.ASCENDING)) {
                    entitlementQuery.append(" ASC");
                } else if (sortOrder.equals(Searchable.SortOrder.DESCENDING)) {
                    entitlementQuery.append(" DESC");
                }
            }
            oracle.iam.provisioning.util.__.LOGGER.info("DOBProvisioningUtil/getEntitlementsForAccessPolicies: entitlementQuery: \n"
                    + entitlementQuery);
            long start = -1L;
            long end = -1L;
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDatabase(), entitlementQuery.toString());
            start = System.currentTimeMillis();
            // Paging applies only when both STARTROW and ENDROW are supplied. If just one is
            // given, it is ignored and every row is fetched.
            if (startRow != -1 && endRow != -1) {
                psUtil.execute(startRow, endRow);
            } else {
                psUtil.execute();
            }
            end = System.currentTimeMillis();
            oracle.iam.provisioning.util.__.LOGGER.info("DOBProvisioningUtil.getEntitlementsFromAccessPolicies():Time to execute : "
                    + (end - start) + " msec ie." + APIUtils.covertMilliSecToReadbleFormat(end - start));
            ds = psUtil.getDataSet();
            start = System.currentTimeMillis();
            entitlementSet.addAll(EntitlementUtil.populateEntitlements(ds, false));
            end = System.currentTimeMillis();
            oracle.iam.provisioning.util.__.LOGGER.info("DOBProvisioningUtil.getEntitlementsFromAccessPolicies():Time to populate entitlementSet: "
                    + (end - start) + " msec ie." + APIUtils.covertMilliSecToReadbleFormat(end - start));
            return entitlementSet;
        }
        return entitlementSet;
    }

    /**
     * Finds the request with this key that was raised by the access-policy provisioning model
     * under the OIMINTERNAL requester. The request must also be in none of the closed, completed,
     * withdrawn, failed or rejected states. Both criteria sets are joined with AND.
     */
    private static List<Request> getRequestInfo(String requestKey) throws RequestServiceException, Exception {
        List<Request> requestList = null;
        RequestSearchCriteria searchCriteria1 = new RequestSearchCriteria();
        searchCriteria1.setConjunctionOp(RequestSearchCriteria.Operator.AND);
        searchCriteria1.addExpression("requestStatus", "Request Closed", RequestSearchCriteria.Operator.NOT_EQUAL);
        searchCriteria1.addExpression("requestStatus", "Request Completed", RequestSearchCriteria.Operator.NOT_EQUAL);
        searchCriteria1.addExpression("requestStatus", "Request Withdrawn", RequestSearchCriteria.Operator.NOT_EQUAL);
        searchCriteria1.addExpression("requestStatus", "Request Failed", RequestSearchCriteria.Operator.NOT_EQUAL);
        searchCriteria1
                .addExpression("requestStatus", "Template Approval Rejected", RequestSearchCriteria.Operator.NOT_EQUAL);
        searchCriteria1
                .addExpression("requestStatus", "Request Approval Rejected", RequestSearchCriteria.Operator.NOT_EQUAL);
        searchCriteria1.addExpression("requestStatus", "Operation Approval Rejected",
                RequestSearchCriteria.Operator.NOT_EQUAL);
        SearchCriteria critera1 = searchCriteria1.getSearchCriteria();

        RequestSearchCriteria searchCriteria2 = new RequestSearchCriteria();
        searchCriteria2.setConjunctionOp(RequestSearchCriteria.Operator.AND);
        searchCriteria2.addExpression("requestModelName", "Access Policy Based Application Instance Provisioning",
                RequestSearchCriteria.Operator.EQUAL);
        searchCriteria2.addExpression("Requester User ID", "OIMINTERNAL", RequestSearchCriteria.Operator.EQUAL);
        searchCriteria2.addExpression("reqKey", requestKey, RequestSearchCriteria.Operator.EQUAL);
        searchCriteria2.addExpression(critera1, SearchCriteria.Operator.AND);
        RequestService requestService = Platform.getService(RequestService.class);
        requestList = requestService.search(searchCriteria2, null, null);

        return requestList;
    }

    /**
     * Adds child data for each child form of the application instance. Forms with a
     * bulk-insert task configured get their data inserted in bulk; the others go
     * through validation and the regular child data path.
     */
    public static void processChildDataAddition(OIMInternalClient oimClient, long orcKey, ApplicationInstance objAppInstance, Map<String, ArrayList<ChildTableRecord>> childData, int entThreshold) throws GenericProvisioningException {
        // validate if application instance has any child form involved.
        List<FormInfo> childForms = objAppInstance.getChildForms();
        // With no child forms, childData is never read.
        if (childForms == null || childForms.size() == 0) {
            // Nothing to do.
            return;
        }
        try {
            for (FormInfo childForm : childForms) {
                String childFormName = childForm.getName();
                long childFormKey = childForm.getFormKey();
                // Child forms are matched to childData by exact form name. Forms with no entry in
                // childData are skipped.
                if (childData.containsKey(childFormName)) {
                    tcDataSet bulkTaskDS = getBulkTaskDetails(childFormName, orcKey);
                    // A form is bulk-inserted when the bulk-insert task query returns at least one
                    // row for it.
                    if (!bulkTaskDS.isEmpty()) {
                        // Child data present and bulk insert mop is configured.
                        ArrayList<ChildTableRecord> childTableRecords = childData.get(childFormName);
                        /* bulk insert the data for this child form. */
                        addChildDataInBulk(childFormKey, orcKey, childTableRecords, entThreshold);
                    } else {
                        // Bulk Insert mechanism is not configured for this child form. So go ahead with regular way.
                        // Perform pre-requisite checks and child data insert.
                        validateChildformConfiguration(objAppInstance, childFormName, childFormKey);
                        // Regular insertion runs only after validateChildformConfiguration passes
                        // for this form.
                        ArrayList<ChildTableRecord> childTableRecords = childData.get(childFormName);
                        setChildDataForChildForm(orcKey, childFormName, childFormKey, objAppInstance.getAccountForm().getName(), oimClient, childTableRecords);
                    }
                }
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    private static tcDataSet getBulkTaskDetails(String childFormName, long processInstKey) throws GenericProvisioningException {
        final String METHOD_NAME = "getBulkTaskDetails";
        String bulkInsertTriggerType = "bulk-insert";
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_BULK_INSERT_TASK_DETAILS");
        tcDataSet ds = null;
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            // The order of the bindings must match the placeholders in
            // GET_BULK_INSERT_TASK_DETAILS: trigger type, child form name, then process instance
            // key.
            pstmt.setString(1, bulkInsertTriggerType);
            pstmt.setString(2, childFormName);
            pstmt.setLong(3, processInstKey);
            pstmt.execute();
            ds = pstmt.getDataSet();
            return ds;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    private static void scheduleBulkInsertTask(String childFormName, long processInstKey, List<String> childFormKeys) throws GenericProvisioningException {
        final String METHOD_NAME = "scheduleBulkInsertTask";
        String bulkInsertTriggerType = "bulk-insert";
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_BULK_INSERT_TASK_DETAILS");
        tcDataSet ds = null;
        String errorMessage;
        try {
            ds = getBulkTaskDetails(childFormName, processInstKey);
            if (!ds.isEmpty()) {
                // One schedule item is created per bulk-insert task row returned for this form and
                // process instance.
                for (int i = 0; i < ds.getRowCount(); i++) { // initialize the tasks.
                    ds.goToRow(i);
                    String mil_key = ds.getString("mil_key");
                    tcScheduleItem schItem = new tcScheduleItem(getDatabase(), null,
                            processInstKey + "", mil_key, new byte[0], new byte[0]);
                    // The process details are queried again on every loop iteration.
                    tcDataSet orcDS = getProcessDetails(processInstKey);
                    schItem.setString("tos_key", orcDS.getString("tos_key"));
                    schItem.setString("pkg_key", orcDS.getString("pkg_key"));
                    schItem.setString("act_key", orcDS.getString("act_key"));
                    schItem.setString("ord_key", orcDS.getString("ord_key"));
                    schItem.setString("sch_status", "P"); // Task Status: Pending.
                    // The note holds the list's toString form; for example, keys 101 and 102 are
                    // stored as "[101, 102]".
                    schItem.setString("sch_note", childFormKeys.toString());
                    // The child table key column is the form name plus "_KEY"; for example, form
                    // UD_GRP gives UD_GRP_KEY.
                    schItem.setString("osi_child_table_key", childFormName + "_KEY");
                    // A failed save is logged and raised as IAM-90400084. The catch below then
                    // wraps that exception once more.
                    if (!schItem.save()) {
                        Object[] params = {DOBProvisioningUtil.class.getName() + "/" +
                                METHOD_NAME, childFormName};
                        oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-90400084", params);
                        errorMessage = LRB.DEFAULT.getString("IAM-90400084", params);
                        throw new GenericProvisioningException(errorMessage);
                    }
                }
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    private static tcDataSet getProcessDetails(long processInstKey) throws GenericProvisioningException {
        final String METHOD_NAME = "getProcessDetails";
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_PROCESS_DETAILS");
        tcDataSet ds = null;
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            // The single parameter of GET_PROCESS_DETAILS is the process instance key.
            pstmt.setLong(1, processInstKey);
            pstmt.execute();
            ds = pstmt.getDataSet();
            return ds;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Maps sort keys to entitlement column names.
     */
    private static HashMap<String, String> entitlementFieldMap = null;

}
