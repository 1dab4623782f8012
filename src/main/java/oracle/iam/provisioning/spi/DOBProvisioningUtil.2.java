package oracle.iam.provisioning.spi;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.tcResultSet;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.GenericProvisioningConfigException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.vo.Request;

/**
 * Static helpers for provisioning code that read and write process forms, users, accounts and
 * entitlement child rows through prepared queries looked up by name from
 * ProvisioningMechanismFactory.
 */
public class DOBProvisioningUtil {

    private static HashMap<String, String> appInstanceFieldMap = null;

    public static String getFormName(long sdkKey) throws GenericProvisioningException {
        String METHOD_NAME = "getFormName(long sdkKey)";
        tcDataSet ds = null;
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_FORM_NAME");
        psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
        psUtil.setString(1, sdkKey + "");

        try {
            psUtil.execute();
            ds = psUtil.getDataSet();

            // The tcFormNotFoundException thrown below is caught by the catch block. Callers
            // receive it wrapped in GenericProvisioningException.
            if (ds.getRowCount() == 0) {
                Object[] params = {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, sdkKey};
                oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4067003", params);
                String errorMessage = LRB.DEFAULT.getString("IAM-4067003", params);
                throw new tcFormNotFoundException(errorMessage);
            } else {
                // Only the first row is read, even if several match.
                ds.goToRow(0);
                String formName = ds.getString("sdk_name");
                return formName;
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /** Returns the form data
     */
    public static tcDataSet getFormDetailsFromProcessInstanceKey(
            long processInstanceKey) throws GenericProvisioningException {
        String METHOD_NAME = "getFormDetailsFromProcessInstanceKey(long processInstanceKey)";
        tcDataSet ds = new tcDataSet();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_FORM_DETAILS");
        psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
        psUtil.setString(1, processInstanceKey + "");
        try {
            psUtil.execute();
            ds = psUtil.getDataSet();

            // An empty result raises IAM-4067004. The catch block then wraps it again, so callers
            // see a GenericProvisioningException built from a cause.
            if (ds.getRowCount() == 0) {
                Serializable[] params = new Serializable[] {
                        DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
                        processInstanceKey };
                oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4067004", params);
                String errorMessage = LRB.DEFAULT.getString("IAM-4067004", params);
                throw new GenericProvisioningException("IAM-4067004", errorMessage,
                        params);
            } else
                return ds;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    public static String getFormPasswordField(OIMInternalClient oimClient,
                                              long sdkKey, int aciveFormVersion)
            throws GenericProvisioningException {
        try {
            tcFormDefinitionOperationsIntf formDefIntf = oimClient
                    .getService(tcFormDefinitionOperationsIntf.class);
            tcResultSet formFieldsResultSet = formDefIntf.getFormFields(sdkKey,
                    aciveFormVersion);
            // This throws when no form exists for sdkKey, before any field is examined.
            String formName = getFormName(sdkKey);
            if (formFieldsResultSet.getRowCount() > 0) {
                for (int i = 0; i < formFieldsResultSet.getRowCount(); i++) {
                    formFieldsResultSet.goToRow(i);
                    // A password field qualifies if its AccountPassword property is "true" or its
                    // name is the form name plus "_PASSWORD", for example UD_X gives
                    // UD_X_PASSWORD. Both comparisons ignore case. The first qualifying field in
                    // row order wins.
                    if (formFieldsResultSet.getStringValue("sdc_field_type").equalsIgnoreCase("passwordField")) {
                        String sdcName = formFieldsResultSet.getStringValue("sdc_name");

                        String sdpValue = "false";
                        try {
                            long sdcKey = formFieldsResultSet.getLongValue("Structure Utility.Additional Columns.Key");
                            sdpValue = formDefIntf.getFormFieldPropertyValue(sdcKey, "AccountPassword");
                        } catch (tcPropertyNotFoundException e) {
                        }

                        if (sdpValue.equalsIgnoreCase("true"))
                            return sdcName;

                        if (sdcName.equalsIgnoreCase(formName + "_PASSWORD"))
                            return sdcName;
                    }

                }
            }
            // An empty string means the form has no qualifying password field.
            return "";
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
    }

    public static void decryptePasswordFields(OIMInternalClient oimClient, Map<String, Object> parentData, long sdkKey,
                                              int aciveFormVersion) throws GenericProvisioningException {
        try {
            tcFormDefinitionOperationsIntf formDefIntf =
                    oimClient.getService(tcFormDefinitionOperationsIntf.class);
            tcResultSet formFieldsResultSet = formDefIntf.getFormFields(sdkKey, aciveFormVersion);
            // This aborts the call when no form name is found for sdkKey.
            getFormName(sdkKey);
            if (formFieldsResultSet.getRowCount() > 0) {
                for (int i = 0; i < formFieldsResultSet.getRowCount(); i++) {
                    formFieldsResultSet.goToRow(i);
                    if (formFieldsResultSet.getStringValue("sdc_field_type").equalsIgnoreCase("passwordField")) {
                        String sdcName = formFieldsResultSet.getStringValue("sdc_name");
                        if (parentData.containsKey(sdcName)) {
                            Object fieldValue = parentData.get(sdcName);
                            // Only String values are decrypted and replaced. Null or non-String
                            // values stay as they are.
                            if (fieldValue != null && (fieldValue instanceof String)) {
                                char[] decryptedPassword = CryptoUtil.getDecryptedPassword((String) fieldValue, "null");
                                parentData.put(sdcName, String.valueOf(decryptedPassword));
                            }
                        }
                    }
                }
            }

        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
    }

    public static void setAccountPassword(OIMInternalClient oimClient,
                                          long accountId, String strNewPassword) throws GenericProvisioningException,
            AccountNotFoundException {
        String passwordFieldName = "";
        try {
            // The account id leads to the process instance, which leads to the form key. A missing
            // account surfaces as AccountNotFoundException, which is rethrown unchanged below.
            long processInstanceKey = getProcessInstanceKey(accountId);
            long processFormKey = getSDKKey(oimClient, processInstanceKey);
            Map<String, Object> data = new HashMap<String, Object>();

            getFormName(processFormKey);
            int activeFormVersion = getActiveFormVersion(oimClient, processFormKey);
            passwordFieldName = getFormPasswordField(oimClient, processFormKey, activeFormVersion);

            // When the form has no password field, an empty map is still written through
            // setProcessFormData.
            if (!passwordFieldName.isEmpty()) {
                data.put(passwordFieldName, strNewPassword);
            }
            setProcessFormData(oimClient, processFormKey, processInstanceKey, data);
        } catch (AccountNotFoundException exp) {
            throw exp;
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
    }

    public static boolean checkUserExists(String userId, boolean onlyActive) throws GenericProvisioningException {
        String METHOD_NAME = "checkUserExists";
        boolean isUserExist = true;
        tcDataSet ds = null;
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        String query =
            ProvisioningMechanismFactory.getInstance().getQueries("CHECK_USER_EXISTS");
        psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
        psUtil.setString(1, userId);
        try {
            psUtil.execute();
            ds = psUtil.getDataSet();
            // With no row the method returns false. Otherwise the status on the row decides.
            if (ds.getRowCount() == 0) {
                Object[] params =
                { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
                  userId };
                oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE,
                                                            DOBProvisioningUtil.class.getName(),
                                                            METHOD_NAME,
                                                            "IAM-4067005",
                                                            params);
                isUserExist = false;
                return isUserExist;
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return checkUserExists(ds, userId, onlyActive);
    }


    private static boolean checkUserExists(tcDataSet ds, String userId, boolean onlyActive) throws GenericProvisioningException {
        String METHOD_NAME = "checkUserExists";
        boolean isUserExist = true;
        try {
            String userStatus = ds.getString("USR_STATUS");
            // A null status counts as existing. "deleted" and "disabled", trimmed and compared
            // without regard to case, count as existing only when onlyActive is false.
            if (userStatus != null && (userStatus.trim().equalsIgnoreCase("deleted") || userStatus.trim().equalsIgnoreCase("disabled"))) {
                Object[] params = { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, userId, userStatus };
                oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME, "IAM-4067028", params);
                if (onlyActive) {
                    isUserExist = false;
                } else {
                    isUserExist = true;
                }
            }
            return isUserExist;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    public static List<Account> getAccountsProvisionedToUser(
            OIMInternalClient oimClient, String userId,
            SearchCriteria criteria, HashMap<String, Object> configparams,
            boolean populateAccountData) throws GenericProvisioningException {
        List<String> pstmtArgs = new ArrayList<String>();
        List<Account> accountList = null;
        PreparedStatementUtil psUtil = null;
        // This must run before appInstanceFieldMap is read below for sorting and for the where
        // clause.
        initAppInstanceFieldMap();
        int startRow = -1;
        int endRow = -1;
        Searchable.SortOrder sortOrder = null;
        String sortBy = null;
        if (configparams != null) {
            if (configparams.get("STARTROW") != null) {
                // A STARTROW or ENDROW value that is not an Integer fails with ClassCastException
                // here. This happens before the try block, so it is not wrapped in
                // GenericProvisioningException.
                startRow = (Integer) configparams.get("STARTROW");
            }
            if (configparams.get("ENDROW") != null) {
                endRow = (Integer) configparams.get("ENDROW");
            }
            if (configparams.get("SORTORDER") != null) {
                sortOrder = (Searchable.SortOrder) configparams.get("SORTORDER");
            }
            if (configparams.get("SORTEDBY") != null) {
                // SORTEDBY is turned into a column through appInstanceFieldMap. An unknown key
                // gives null, and the query then sorts by APP_INSTANCE_KEY.
                sortBy = appInstanceFieldMap.get(configparams.get("SORTEDBY"));
            }
        }
        String query =
            ProvisioningMechanismFactory.getInstance().getQueries("GET_ACCOUNTS_PROVISIONED_TO_USER") +
            " AND (" +
            CommonUtil.buildSearchWhereClause(criteria, appInstanceFieldMap, pstmtArgs) +
            ")";
        if (sortBy != null && !sortBy.isEmpty())
            query = query + " ORDER BY " + sortBy;
        else
            query = query + " ORDER BY APP_INSTANCE.APP_INSTANCE_KEY";
        // Only ASCENDING or DESCENDING add a direction. Any other value leaves the database
        // default.
        if (sortOrder != null)
            if (sortOrder.equals(Searchable.SortOrder.ASCENDING))
                query = query + " ASC";
            else if (sortOrder.equals(Searchable.SortOrder.DESCENDING))
                query = query + " DESC";
        int count = 1;
        tcDataSet ds = null;
        psUtil = new PreparedStatementUtil();
        String changedQuery = null;
        // The status test is wrapped in an outer pair of parentheses because SQL binds AND tighter
        // than OR. Without it, "X AND (A) OR (B)" would run as "(X AND A) OR B", and rows matching
        // B would be returned for any user. The text must match exactly, spacing included, or the
        // query is left as it is.
        if (query.contains("(UPPER(OST.OST_STATUS) = UPPER(?)) OR (UPPER(OST.OST_STATUS) = UPPER(?))"))
            changedQuery =
                    query.replace("(UPPER(OST.OST_STATUS) = UPPER(?)) OR (UPPER(OST.OST_STATUS) = UPPER(?))",
                            "((UPPER(OST.OST_STATUS) = UPPER(?)) OR (UPPER(OST.OST_STATUS) = UPPER(?)))");
        if (changedQuery != null)
            query = changedQuery;
        psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
        // The named query takes the user id twice, in the first two slots. The search arguments
        // follow from slot 3, in the order buildSearchWhereClause added them to pstmtArgs.
        psUtil.setString(count++, userId);
        psUtil.setString(count++, userId);
        if (query.indexOf('?') > 0) {
            for (int i = 0; i < pstmtArgs.size(); i++) {
                psUtil.setString(count++, pstmtArgs.get(i).toString());
            }
        }
        try {
            // Paging applies only when both STARTROW and ENDROW are given. If only one of them is
            // set, the full result is fetched.
            if ((startRow != -1) && (endRow != -1)) {
                psUtil.executePaginated(startRow, endRow);
            } else {
                psUtil.execute();
            }
            ds = psUtil.getDataSet();
            accountList =
                    populateAccountListWithResultSetOfAccount(oimClient, ds,
                    populateAccountData);
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return accountList;
    }


    public static tcDataBase getDatabase() {
        return XLDatabase.getInstance();
    }

    public static Account.ACCOUNT_TYPE getDBAccountType(String accountType) {
        // Null or the Primary id maps to Primary. Any id that matches no known type maps to Other.
        // All comparisons ignore case.
        if ((accountType != null) &&
            (!(accountType.equalsIgnoreCase(Account.ACCOUNT_TYPE.Primary.getId())))) {
            if (accountType.equalsIgnoreCase(Account.ACCOUNT_TYPE.Secondery.getId()))
                return Account.ACCOUNT_TYPE.Secondery;
            else if (accountType.equalsIgnoreCase(Account.ACCOUNT_TYPE.Admin.getId()))
                return Account.ACCOUNT_TYPE.Admin;
            else if (accountType.equalsIgnoreCase(Account.ACCOUNT_TYPE.ServiceAccount.getId()))
                return Account.ACCOUNT_TYPE.ServiceAccount;
            else if (accountType.equalsIgnoreCase(Account.ACCOUNT_TYPE.Unknown.getId()))
                return Account.ACCOUNT_TYPE.Unknown;
            else
                return Account.ACCOUNT_TYPE.Other;
        } else {
            return Account.ACCOUNT_TYPE.Primary;
        }
    }

    /**
     * @return childKey of child form data
     * @throws GenericProvisioningException
     * @throws EntitlementAlreadyProvisionedException
     */
    public static long addChildFormData(OIMInternalClient oimClient,
                                        long processInstKey, EntitlementInstance entitlementInstance)
            throws GenericProvisioningException,
            EntitlementAlreadyProvisionedException {
        long childKey = 0;
        try {
            tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
            Entitlement entitlement =
                    entitlementInstance.getEntitlement();
            String formfieldName =
                    getFormFieldName(entitlement.getFormFieldKey());

            // The entitlement code is stored under its form field before the duplicate lookup, so
            // that lookup can find the value in the child form values.
            entitlementInstance.getChildFormValues().put(formfieldName,
                                                         entitlement.getEntitlementCode());

            HashMap<String, Object> configCheckMap =
                    new HashMap<String, Object>();
            String appInstanceType = getAppInstanceType(entitlement);

            configCheckMap.put("ENTITLEMENT_KEY",
                               entitlement.getEntitlementKey());
            configCheckMap.put("FORM_KEY",
                               entitlement.getFormKey());
            configCheckMap.put("APPINST_TYPE",
                               appInstanceType);

            // The configuration is checked before the database is searched for duplicates. An
            // invalid setup fails with IAM-4062080, naming the form field.
            boolean isConfigurationValid =
                    ProvisioningUtil.isConfigurationValid(configCheckMap);
            if (!isConfigurationValid) {
                Serializable[] params =
                { formfieldName };
                oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4062080",
                                                       params);
                String errorMessage =
                    LRB.DEFAULT.getString("IAM-4062080", params);
                throw new GenericProvisioningConfigException("IAM-4062080",
                                                             errorMessage,
                                                             params);
            }

            // Returns null when the entitlement has no attribute set. isDuplicateEntitlement
            // treats null as a duplicate.
            tcDataSet finalds =
                    getEntitlementTcDataSet(entitlement.getEntitlementKey(),
                                            processInstKey,
                                            entitlement.getFormKey(),
                                            entitlementInstance.getChildFormValues());
            entitlementInstance.setRequestKey(finalds.getString("REQUEST_KEY"));
            // Any row that already has this code on the same process instance blocks the add. If
            // the earlier request failed fulfillment, the message quotes its request key. The
            // exception still carries code IAM-4062062 either way.
            if (isDuplicateEntitlement(finalds)) {
                Serializable[] params =
                { entitlement.getDisplayName() };
                String errorMessage = null;
                if (isEntitlementRequestFailed(finalds)) {
                    Serializable[] params1 =
                    { entitlement.getDisplayName(),
                      finalds.getString("REQUEST_KEY") };
                    errorMessage =
                            LRB.DEFAULT.getString("IAM-4062083", params1);
                } else
                    errorMessage =
                            LRB.DEFAULT.getString("IAM-4062062", params);
                throw new EntitlementAlreadyProvisionedException("IAM-4062062",
                                                                 errorMessage,
                                                                 params);

            } else {
                childKey =
                        formInstanceOperationsIntf.addProcessFormChildData(entitlement.getFormKey(),
                                                                           processInstKey,
                                                                           entitlementInstance.getChildFormValues(),
                                                                           true,
                                                                           false);
                // The SoD check runs only after the child row has been added, so the new
                // entitlement is part of what gets checked.
                formInstanceOperationsIntf.executeSODCheck(processInstKey);
            }
        } catch (EntitlementAlreadyProvisionedException e) {
            throw e;
        } catch (tcAPIException e) {
            throw new GenericProvisioningException(e);
        } catch (GenericProvisioningException e) {
            throw e;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return childKey;
    }

    private static String getAppInstanceType(Entitlement entitlement) throws Exception {
        String appInstKey = "";
        String entAttrQuery = ProvisioningMechanismFactory.getInstance().getQueries("GET_APP_INSTANCE_TYPE");
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(DOBProvisioningUtil.getDatabase(), entAttrQuery);
            pstmt.setLong(1, entitlement.getObjectKey());
            pstmt.setLong(2, entitlement.getItResourceKey());
            pstmt.execute();
            tcDataSet ds = pstmt.getDataSet();
            // Zero or several matching rows give an empty type instead of an error.
            if (ds.getRowCount() != 1) {
                return "";
            }
            ds.goToRow(0);
            appInstKey = ds.getString("APP_INSTANCE_TYPE");
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return appInstKey;
    }

    private static boolean isDuplicateEntitlement(tcDataSet finalds) throws GenericProvisioningException {
        try {
            boolean isDuplicate = true;
            // A missing dataset counts as a duplicate, as does any matching row.
            if ((null == finalds || finalds.getRowCount() != 0))
                isDuplicate = true;
            else
                isDuplicate = false;
            return isDuplicate;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    private static boolean isEntitlementRequestFailed(tcDataSet finalds) throws GenericProvisioningException {
        try {
            if (finalds == null)
                return false;
            String requestKey = finalds.getString("REQUEST_KEY");
            // With no request key or no matching request, the earlier request is treated as not
            // failed.
            if (requestKey == null || requestKey.equals(""))
                return false;
            Request request = ProvisioningUtil.getRequestVOFromRequestKey(Long.valueOf(requestKey));

            if (request == null)
                return false;
            else {
                String status = request.getRequestStatus();
                // Only these three fulfillment outcomes, compared without regard to case, count as
                // a failed earlier request.
                if (status.equalsIgnoreCase("Request Approved Fulfillment Failed") ||
                    status.equalsIgnoreCase("Request Approved Fulfillment Rejected") ||
                    status.equalsIgnoreCase("Request Approved Fulfillment Failed After Max Retry")) {
                    return true;
                } else
                    return false;
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }

    }

    private static tcDataSet getEntitlementTcDataSet(long entitlementKey, long processInstKey, long formKey,
                                                     Map<String, Object> childTableValues) throws GenericProvisioningException {
        String SDCName;
        String SDCKey;
        String codeValue = null;
        String UDTableName = getUDTableName(formKey);
        Set<String> entSet = new HashSet<String>();
        tcDataSet finalds = null;
        try {
            boolean isEntAttrSet = isEntitlementAttributeSet(entitlementKey, entSet);
            if (isEntAttrSet) {
                Iterator<String> iter = entSet.iterator();
                while (iter.hasNext()) {
                    SDCKey = (String) iter.next();
                    SDCName = getFormFieldName(Long.parseLong(SDCKey));
                    // If the field is missing from the child values, codeValue keeps its earlier
                    // value, which starts as null.
                    if (childTableValues.containsKey(SDCName))
                        codeValue = (String) childTableValues.get(SDCName);
                    // Table and column names cannot be bound as parameters, so they are joined
                    // into the query text. The code value and process instance key are bound.
                    String dupQuery =
                        "select * from " + UDTableName + " where " + SDCName + " =? and orc_key=?";
                    PreparedStatementUtil pstmtFinal =
                        new PreparedStatementUtil();
                    pstmtFinal.setStatement(DOBProvisioningUtil.getDatabase(), dupQuery);
                    pstmtFinal.setString(1, codeValue);
                    pstmtFinal.setLong(2, processInstKey);
                    pstmtFinal.execute();
                    // Only the result of the last attribute in entSet is kept.
                    finalds = pstmtFinal.getDataSet();

                }
            }

        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return finalds;
    }

    /**
     * Method to find the attributes set as part of entitlement definition
     *
     * @throws Exception
     */
    public static boolean isEntitlementAttributeSet(Long entitlementKey,
                                                    Set<String> entSet) throws Exception {
        // A key of 0 means no lookup. Note that a null Long fails on unboxing here.
        if (entitlementKey == 0)
            return false;
        String entAttrQuery =
            ProvisioningMechanismFactory.getInstance().getQueries("CHECK_ENTITLEMENT_ATTRIBUTE");

        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(DOBProvisioningUtil.getDatabase(), entAttrQuery);
            pstmt.setLong(1, entitlementKey);
            pstmt.execute();
            tcDataSet ds = pstmt.getDataSet();
            // The method returns true only when exactly one row matches. It adds that row's
            // sdc_key to entSet, which the caller passes in to receive it.
            if (ds.getRowCount() != 1) {
                return false;
            }
            ds.goToRow(0);
            entSet.add(ds.getString("sdc_key"));

        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return true;
    }

}
