package oracle.iam.provisioning.spi;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUserProvisionObject;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.util.__;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.EntitlementInstance;

/**
 * Static helpers that read and update accounts and entitlement instances through named queries
 * from ProvisioningMechanismFactory. The two field maps stay null until their init methods run.
 * Each search method calls the matching init method before building a where clause.
 */
public class DOBProvisioningUtil {

    private static HashMap<String, String> entitlementInstanceFieldMap = null;

    private static HashMap<String, String> accountFieldMap = null;

    /**
     * Validates the modified account provided. The validation follows below 
     * steps:       Check if there is any change in application instance or provisioned process instance.
     *     If yes throw GenericProvisioningException
     *     Check if Policy related modifications are done, update the policy information for the account
     *
     * @param oimClient the OIMClient instance to be used to logon to diffrernt
     *            OIM services
     * @param modifiedAccount The account to be validated
     * @throws AccountNotFoundException if provided account is not found
     * @throws GenericProvisioningException if any error occurs while
     *             performing the modification.
     * @throws Exception if any unexpected error occurs while
     *             performing the modification.
     */
    public static void validateModifiedAccount(OIMInternalClient oimClient, Account modifiedAccount)
            throws NumberFormatException, AccountNotFoundException, GenericProvisioningException, Exception {
        final String METHOD_NAME = "validateModifiedAccount";
        Serializable[] params = null;
        String modifiedAccountId = modifiedAccount.getAccountID();
        // Loads the stored account so its application instance, process form and policy key can be
        // compared with the modified one. A non-numeric account id throws NumberFormatException.
        Account oldAccount = getAccountDetails(oimClient, Long.parseLong(modifiedAccountId), true);
        // get the application instance key of the old and modified accounts
        long oldAppInstanceKey = oldAccount.getAppInstance().getApplicationInstanceKey();
        long modifiedAppInstanceKey = modifiedAccount.getAppInstance().getApplicationInstanceKey();
        // compare the new and old application instances of the account
        if (oldAppInstanceKey != modifiedAppInstanceKey) {
            params = new Serializable[] { "oracle.iam.provisioning.spi.DOBProvisioningUtil/" + METHOD_NAME, oldAccount.getAccountID(), oldAppInstanceKey,
                    modifiedAppInstanceKey };
            __.LOGGER.log(Level.SEVERE, "IAM-4067018", params);
            String errorMessage = LRB.DEFAULT.getString("IAM-4067018", params);
            throw new GenericProvisioningException("IAM-4067018", errorMessage,
                    params);
        }
        // compare provisioning process instance of old and new accounts
        long oldProcessFormKey = getSDKKey(oimClient, Long.parseLong(oldAccount.getProcessInstanceKey()));
        long modifiedProcessFormKey = getSDKKey(oimClient, Long.parseLong(modifiedAccount.getProcessInstanceKey()));
        // compare the provisioning proces instance of old and modified account
        if (oldProcessFormKey != modifiedProcessFormKey) {
            params = new Serializable[] { "oracle.iam.provisioning.spi.DOBProvisioningUtil/" + METHOD_NAME, oldAccount.getAccountID(), oldProcessFormKey,
                    modifiedProcessFormKey };
            __.LOGGER.log(Level.SEVERE, "IAM-4067019", params);
            String errorMessage = LRB.DEFAULT.getString("IAM-4067019",
                    params);
            throw new GenericProvisioningException("IAM-4067019",
                    errorMessage, params);
        }

        // look up the IT resource field on the old and modified process forms
        APIUtils.getITResourceFieldOnForm(getDatabase(), oldProcessFormKey);
        APIUtils.getITResourceFieldOnForm(getDatabase(), modifiedProcessFormKey);
        Map<String, Object> oldParentData = oldAccount.getAccountData().getData();

        Map<String, Object> modifiedParentData = null;

        if (modifiedAccount.getAccountData() != null)
            modifiedParentData = modifiedAccount.getAccountData().getData();

        // The modified account must pass the validity check for its user key, otherwise
        // IAM-4067044 is thrown.
        if (!ProvisioningUtil.isAccountValid(modifiedAccount.getUserKey(), modifiedAccount)) {
            params = new Serializable[] { "oracle.iam.provisioning.spi.DOBProvisioningUtil/" + METHOD_NAME, modifiedAccount.getAccountID() };
            String errorMessage = LRB.DEFAULT.getString("IAM-4067044", params);
            throw new GenericProvisioningException("IAM-4067044", errorMessage, params);
        }

        // update the policy information if there is any change in policy
        String oldPolKey = oldAccount.getPolicyKey();
        String modifiedAccountPolKey = modifiedAccount.getPolicyKey();
        // Policy is exists and it does not match with old one then do the below
        // checks.
        if (null != modifiedAccountPolKey && !modifiedAccountPolKey.equals(oldPolKey)) {

            // Get Policy From TL Context as it may have encrypted value
            if (modifiedAccountPolKey != null && !modifiedAccountPolKey.isEmpty()) {
                // Check the passed policy is encrypted value or not
                // and,update the policy information for the account.
                String encryptedPolKey = null;
                // The policy change is applied only when the plain key on the modified account
                // equals the decrypted value stored in the context under ENCRYPTED_POL_KEY. A
                // missing context value is logged as IAM-40611010, and a missing or mismatched
                // value leaves the stored policy untouched without raising an error.
                if (null != ContextManager.getValue("ENCRYPTED_POL_KEY"))
                    encryptedPolKey = (java.lang.String) ContextManager.getValue("ENCRYPTED_POL_KEY");
                if (encryptedPolKey == null)
                    __.LOGGER.log(Level.SEVERE, "IAM-40611010");
                String decryptedPolKey = null;
                // A blank or whitespace-only context value is never decrypted, so decryptedPolKey
                // stays null and no update follows.
                if (null != encryptedPolKey && encryptedPolKey.trim().length() > 0)
                    decryptedPolKey = CommonUtil.decrypt(encryptedPolKey);

                // Only an exact match between the account's key and the decrypted key triggers the
                // write to the account record.
                if (null != decryptedPolKey && modifiedAccountPolKey.equals(decryptedPolKey)) {
                    updatePolicyInfoInOIU(oldAccount, modifiedAccount);
                }
            }

        }

    }

    /**
     * Writes the new policy key and its related flags onto the account record. The required row
     * keys and row versions are read first through the GET_OBI_DETAILS query, keyed by account id.
     * Every failure surfaces as a GenericProvisioningException.
     */
    private static void updatePolicyInfoInOIU(Account oldAccount, Account modifiedAccount) throws GenericProvisioningException {
        final String METHOD_NAME = "updatePolicyKey";
        __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
        String strAddlMessage = "";
        StringBuffer dobErrorMsg = new StringBuffer();
        Object[] params = null;
        PreparedStatementUtil psUtil = null;
        tcDataSet ds = null;
        psUtil = new PreparedStatementUtil();
        String objectInstanceKey = null;
        byte[] objectInstanceRowVer = null;
        byte[] accountIDRowVer = null;
        tcUserProvisionObject provisionedDO = null;
        HashMap<String, String> changes = new HashMap<String, String>();
        String oldPolKey = oldAccount.getPolicyKey();
        String modifiedAccountPolKey = modifiedAccount.getPolicyKey();
        // collect the policy changes only if the policy key has been modified
        if (modifiedAccountPolKey != null && !modifiedAccountPolKey.isEmpty()
                && !modifiedAccountPolKey.equals(oldPolKey)) {

            // POL_KEY is always written for a changed policy. The revoke action, policy-based flag
            // and provisioning mechanism are passed on only when they are non-null.
            changes.put("POL_KEY", modifiedAccount.getPolicyKey());
            if (modifiedAccount.getInapplicableAccountAction() != null) {
                changes.put("OIU_POLICY_REVOKE", modifiedAccount.getInapplicableAccountAction());
            }
            if (modifiedAccount.getPolicyBased() != null) {
                changes.put("OIU_POLICY_BASED", modifiedAccount.getPolicyBased());
            }
            if (modifiedAccount.getProvisionedByMechanism() != null) {
                changes.put("OIU_PROV_MECHANISM", modifiedAccount.getProvisionedByMechanism());
            }

        }
        // get the rowversion from OBI and OIU records
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_OBI_DETAILS");
        psUtil.setStatement(getDatabase(), query);
        psUtil.setString(1, modifiedAccount.getAccountID());
        try {
            psUtil.execute();
            ds = psUtil.getDataSet();
            // If several rows match, the key and row versions of the last row are kept. If no row
            // matches, all three stay null.
            for (int i = 0; i < ds.getRowCount(); i++) {
                ds.goToRow(i);
                objectInstanceKey = ds.getString("obi_key");
                objectInstanceRowVer = ds.getByteArray("obi_rowver");
                accountIDRowVer = ds.getByteArray("oiu_rowver");
            }
            // The data object receives the OBI key, the account id, the object key of the
            // application instance, the user key and both row versions read above.
            provisionedDO = new tcUserProvisionObject(XLDatabase.getInstance(), objectInstanceKey, modifiedAccount.getAccountID(), String
                    .valueOf(modifiedAccount.getAppInstance().getObjectKey()), modifiedAccount.getUserKey(), objectInstanceRowVer,
                    accountIDRowVer);
            // Only the collected policy fields are set. When the policy key did not change, the
            // map is empty and save runs with nothing set.
            for (String key : changes.keySet()) {
                provisionedDO.setString(key, changes.get(key));
            }
            boolean blnProvSucess = provisionedDO.save();
            // On a failed save, the message is built from the first error, or else the first
            // rejection, as "code: severity: description". The exception thrown here is caught by
            // the catch below and wrapped again in a GenericProvisioningException.
            if (!blnProvSucess) {
                tcError[] objError = provisionedDO.getErrors();
                tcError[] objRejections = provisionedDO.getRejections();
                if (objError.length > 0) {
                    dobErrorMsg.append(objError[0].isCode + ": ").append(objError[0].isSeverity + ": ").append(objError[0].isDescription);
                } else if (objRejections.length > 0) {
                    dobErrorMsg.append(objRejections[0].isCode + ": ").append(objRejections[0].isSeverity + ": ").append(
                            objRejections[0].isDescription);
                }

                strAddlMessage = dobErrorMsg.toString();
                params = new Object[] { DOBProvisioningUtil.class.getName(), modifiedAccount.getUserKey(), modifiedAccount.getAppInstance().getObjectKey(),
                        strAddlMessage };
                throw new GenericProvisioningException(strAddlMessage);
            }
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
        __.LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);

    }
    /**
     * Returns -1 when the map is null, the field is absent, the value is null or blank, or the
     * value is neither a Long nor a String. For example, "42" gives 42 and "  " gives -1. A
     * non-numeric string throws NumberFormatException.
     */
    private static long getITResourceKeyFromAccountData(Map<String, Object> data, String oldITResourceField) {
        long iTResourceKey = -1;
        if (data != null && data.containsKey(oldITResourceField)) {
            Object oldITResourceObj = data.get(oldITResourceField);
            if (oldITResourceObj != null) {
                if (oldITResourceObj instanceof Long) {
                    iTResourceKey = (Long) oldITResourceObj;
                } else if (oldITResourceObj instanceof String) {
                    if (!((String) oldITResourceObj).trim().equals("")) {
                        iTResourceKey = Long.parseLong((String) oldITResourceObj);
                    }
                }

            }
        }
        return iTResourceKey;
    }

    /**
     * Gets the provisioned accounts for the given application instances.
     * 
     * @exception GenericProvisioningException if any error occurs while fetching the
     *                accounts.
     */
    public static List<Account> getAccountsForAppInstance(List<String> appInstKeys, SearchCriteria crit, HashMap<String, Object> configParams)
            throws GenericProvisioningException {
        // Delegates without loading account data, since the last argument is false.
        return findProvisionedAccounts(appInstKeys, crit, configParams, false);
    }

    /**
     * Gets list of entitlementInstances for the given entitlementKey.
     * 
     * @param entitlementKey the entitlement Id for which entitlement instances
     *            has to be obtained
     * @param searchCriteria search criteria against which fetched data is filtered
     * @param configParams a HashMap used for passing startrow, endrow of the
     *            required entitlement Instance data
     * @return List<EntitlementInstance> list of matching entitlement Instances.
     * @throws GenericProvisioningException when any error occurs
     */
    public static List<EntitlementInstance> getEntitlementInstanceForEntitlement(long entitlementKey, SearchCriteria searchCriteria,
            HashMap<String, Object> configParams) throws GenericProvisioningException {
        return findEntitlementInstanceForEntitlement(entitlementKey, searchCriteria, configParams);
    }

    private static List<EntitlementInstance> findEntitlementInstanceForEntitlement(long entitlementKey, SearchCriteria searchCriteria,
            HashMap<String, Object> configParams) throws GenericProvisioningException {
        final String METHOD_NAME = "findEntitlementIntanceforEntitlement";
        __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        OIMInternalClient oimClient = new OIMInternalClient();
        int startRow = getStartRow(configParams, "STARTROW");
        int endRow = getEndRow(configParams, "ENDROW");
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_ENTITLEMENTINSTANCE_FOR_ENTITLEMENT");
        List<String> pstmtArgs = new ArrayList<String>();
        SearchCriteria entitlementKeySearchCriteria = new SearchCriteria(ProvisioningConstants.EntitlementInstanceSearchAttribute.ENTITLEMENT_ID.getId(),
                entitlementKey, SearchCriteria.Operator.EQUAL);
        // The field map must be filled before buildSearchWhereClause maps search attributes onto
        // it.
        initEntitlementInstanceFieldMap();
        // Adding Query for entKey
        query += (" AND  (" + CommonUtil.buildSearchWhereClause(entitlementKeySearchCriteria, entitlementInstanceFieldMap, pstmtArgs) + ")");
        // Adding Query for searchCriteria
        if (searchCriteria != null) {
            // Each where clause appends its bind values to pstmtArgs in build order. The
            // entitlement key's values therefore precede those of the search criteria, matching
            // the 1-based indexes used when binding.
            query += (" AND (" + CommonUtil.buildSearchWhereClause(searchCriteria, entitlementInstanceFieldMap, pstmtArgs) + ")");
        }
        // append "order by" if paginated entitlement instances are required in
        // sorted manner
        query += " ORDER BY ENT_ASSIGN.ENT_ASSIGN_KEY";
        __.LOGGER.log(Level.CONFIG, "Query for GET_ENTITLEMENTINSTANCE_FOR_ENTITLEMENT  :" + query);
        psUtil.setStatement(getDatabase(), query);
        // getting datset based on query
        final tcDataSet entitlmentInstancetDS = getDataSet(psUtil, pstmtArgs, startRow, endRow);
        __.LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
        // populate entitlementinstance with dataset
        return populateEntitlementInstances(entitlmentInstancetDS);
    }

    
    
    /**
     * helper method to iterate through pstmtArgs and get result data set
     */
    private static tcDataSet getDataSet(PreparedStatementUtil psUtil, final List<String> pstmtArgs, int startRow, int endRow)
            throws GenericProvisioningException {
        // Binds each argument as a string at index i, taking list element i-1. Paging applies only
        // when both bounds are set: STARTROW 1 and ENDROW 50 run executePaginated(1, 50), while a
        // lone STARTROW runs the full query. Any failure is wrapped in a
        // GenericProvisioningException.
        try {
            // code to iterate thru list of prepared statement args
            for (int i = 1; i <= pstmtArgs.size(); i++) {
                String dynamicArgValue = pstmtArgs.get(i - 1).toString();
                psUtil.setString(i, dynamicArgValue);
            }
            // execute with pagination only if both startrow and endrow have
            // values
            if ((startRow != -1) && (endRow != -1))
                psUtil.executePaginated(startRow, endRow);
            else {
                psUtil.execute();
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return psUtil.getDataSet();
    }

    /**
     * Returns -1, meaning no bound, when the map or the entry is missing. A non-Integer value
     * throws ClassCastException.
     */
    private static int getEndRow(HashMap<String, Object> configParams, String END_ROW) {
        int endRow = -1;
        if ((configParams != null) && (configParams.get(END_ROW) != null)) {
            endRow = (Integer) configParams.get(END_ROW);
        }
        return endRow;
    }

    /**
     * Same rule as for the end row: -1 when absent, and the value must be an Integer.
     */
    private static int getStartRow(HashMap<String, Object> configParams, String START_ROW) {
        int startRow = -1;

        if ((configParams != null) && (configParams.get(START_ROW) != null)) {
            startRow = (Integer) configParams.get(START_ROW);
        }
        return startRow;
    }

    public static List<Account> findProvisionedAccounts(List<String> appInstanceKeys, HashMap<String, Object> configParams,
            boolean populateAccountData) throws GenericProvisioningException {
        return findProvisionedAccounts(appInstanceKeys, null, configParams, populateAccountData);
    }

    /**
     * Returns the accounts provisioned to the given application instances, optionally narrowed by
     * the criteria and paged by STARTROW and ENDROW. Paging applies only when both are present.
     */
    public static List<Account> findProvisionedAccounts(List<String> appInstanceKeys, SearchCriteria crit, HashMap<String, Object> configparams, boolean populateAccountData)
            throws GenericProvisioningException {
        final String METHOD_NAME = "findProvisionedAccounts";

        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        tcDataSet ds = null;
        OIMInternalClient oimClient = new OIMInternalClient();
        //Objects for pagination
        int startRow = -1; 
        int endRow = -1;
        //Get query: get account detail query for search and paged search Prepared Statement
        if (configparams != null) {
            if (configparams.get("STARTROW") != null)
                startRow = (Integer) configparams.get("STARTROW");
            if (configparams.get("ENDROW") != null)
                endRow = (Integer) configparams.get("ENDROW");
        }
        // Building Query based on sch criteria       
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_ACCOUNTS_PROVISIONED");
        List<String> pstmtArgs = new ArrayList<String>();
        // The IN clause is built before the criteria clause, so any bind values it adds come first
        // in pstmtArgs, matching the order of the placeholders.
        query += APIUtils.getInClauseForString(appInstanceKeys, "APP_INSTANCE.APP_INSTANCE_KEY", true, true, pstmtArgs);
        if (crit != null) {
            initAccountFieldMap();
            query += (" AND (" + CommonUtil.buildSearchWhereClause(crit, accountFieldMap, pstmtArgs) + ")");
        }   
        // A fixed order by account key gives paged requests a consistent row sequence.
        query = query + " ORDER BY OIU.OIU_KEY";      
        try{
            psUtil.setStatement(getDatabase(), query);
            //Prepared statement to resultset
            for (int i = 1; i <= pstmtArgs.size(); i++){
                String dynamicArgValue = pstmtArgs.get(i-1).toString();
                psUtil.setString(i, dynamicArgValue);
            }
            if ((startRow != -1) && (endRow != -1)) {
                psUtil.executePaginated(startRow, endRow);
            } else {
                psUtil.execute();
            }
            ds = psUtil.getDataSet();
            // The caller's user key is stored in the thread-local before switching to an admin
            // login. The finally block clears it and logs out on every path, including when
            // execution or population throws.
            String loggedInUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
            APIUtils.loggedInUserThreadLocal.set(loggedInUserKey);
            oimClient.loginAsAdmin();
            return populateAccountListWithResultSetOfAccount(oimClient, ds, populateAccountData);
        }catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        finally {
            // The thread-local is reset so a reused thread does not carry this caller's key into
            // later work.
            String loggedInUser = APIUtils.loggedInUserThreadLocal.get();
            if (loggedInUser != null) {
                APIUtils.loggedInUserThreadLocal.set(null);
            }
            oimClient.logout();
        }
    }  

    /**
     * Returns the entitlement instances of the account as a flat list. Any data access failure is
     * wrapped in a GenericProvisioningException.
     */
    private static List<EntitlementInstance> getEntitlementGrants(String accountId) throws GenericProvisioningException {
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_ENTITLEMENT_INSTANCE_BY_ACCOUNT_KEY");
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setString(1, accountId);
            pstmt.execute();
            tcDataSet ds = pstmt.getDataSet();
            return populateEntitlementInstances(ds);
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    // groups the entitlement instances of the account by the form name of their entitlement
    private static Map<String, List<EntitlementInstance>> getEntitlementInstances(String accountId) throws GenericProvisioningException {
        // Instances whose entitlement has a null form name are grouped under a null key, which
        // HashMap allows. An account with no instances gives an empty map.
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_ENTITLEMENT_INSTANCE_BY_ACCOUNT_KEY");
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setString(1, accountId);
            pstmt.execute();
            tcDataSet ds = pstmt.getDataSet();
            List<EntitlementInstance> entitlementInstances = populateEntitlementInstances(ds);
            Map<String, List<EntitlementInstance>> entitlementInstanceMap = new HashMap<String, List<EntitlementInstance>>();
            String formName = null;
            for (EntitlementInstance entitlementInstance : entitlementInstances) {
                formName = entitlementInstance.getEntitlement().getFormName();
                if (entitlementInstanceMap.containsKey(formName)) {
                    entitlementInstanceMap.get(formName).add(entitlementInstance);
                } else {
                    List<EntitlementInstance> entitlementInstanceList = new ArrayList<EntitlementInstance>();
                    entitlementInstanceList.add(entitlementInstance);
                    entitlementInstanceMap.put(formName, entitlementInstanceList);
                }
            }
            return entitlementInstanceMap;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Get the details of the entitlement instance object.
     * 
     * @param entitlementInstanceKey the entitlement inatance key to be fetched
     * @return EntitlementInstance the entitlement instance object matching the
     *         provided key.
     * @throws EntitlementInstanceNotFoundException if provided entitlement
     *             instance is not found
     * @throws GenericProvisioningException if any error occurs while getting the details
     */
    public static EntitlementInstance getEntitlementInstance(long entitlementInstanceKey) throws GenericProvisioningException,
            EntitlementInstanceNotFoundException {
        final String METHOD_NAME = "getEntitlementInstance";
        EntitlementInstance ei = null;
        // Getting the Entitlement Instance detail query
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_ENTITLEMENT_INSTANCE_DETAILS");
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, entitlementInstanceKey);
            pstmt.execute();
            tcDataSet ds = pstmt.getDataSet();
            // Getting the entitlement Instance for the key
            if (ds.getRowCount() == 0) {
                Serializable[] params = { "oracle.iam.provisioning.spi.DOBProvisioningUtil/" + METHOD_NAME, entitlementInstanceKey };
                String errorCode = "IAM-4067026";
                __.LOGGER.logp(Level.SEVERE, "oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME, errorCode, params);
                String errorMessage = LRB.DEFAULT.getString(errorCode, params);
                throw new EntitlementInstanceNotFoundException(errorCode, errorMessage, params);
            }
            List<EntitlementInstance> entList = populateEntitlementInstances(ds);
            ei = entList.get(0);
        } catch (EntitlementInstanceNotFoundException e) {
            throw e;
        } catch (tcDataAccessException e) {
            throw new GenericProvisioningException(e);
        } catch (tcDataSetException e) {
            throw new GenericProvisioningException(e);
        }
        return ei;
    }

    /**
     * Checks is the given account is a service account.
     * 
     * @param accountId an account Id
     * @return boolean true if the account is service account
     * @throws GenericProvisioningException if any error occurs
     */
    public static boolean isServiceAccount(String accountId) throws GenericProvisioningException, AccountNotFoundException {
        final String METHOD_NAME = "isServiceAccount(String accountId)";
        String serviceAccount = null;
        boolean isServiceAccount = false;
        PreparedStatementUtil psUtil = null;
        tcDataSet ds = null;
        psUtil = new PreparedStatementUtil();
        // get OIU_SERVICEACCOUNT value for the given accounId from OIU table
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_OIU_RECORD_FOR_ACCOUNT_KEY");
        psUtil.setStatement(getDatabase(), query);
        psUtil.setString(1, accountId);
        try {
            psUtil.execute();
            ds = psUtil.getDataSet();
            // An unknown account id raises AccountNotFoundException with IAM-4067002. The first
            // catch rethrows it unchanged, while other failures are wrapped in
            // GenericProvisioningException.
            if (ds.getRowCount() == 0) {
                Serializable[] params = { "oracle.iam.provisioning.spi.DOBProvisioningUtil/" + METHOD_NAME, accountId };
                __.LOGGER.log(Level.SEVERE, "IAM-4067002", params);
                String errorMessage = LRB.DEFAULT.getString("IAM-4067002", params);
                throw new AccountNotFoundException("IAM-4067002", errorMessage, params);
            }
            ds.goToRow(0);
            // The value is trimmed before comparison, so " 1" also counts as a service account.
            // Null or any other value gives false.
            serviceAccount = ds.getString("OIU_SERVICEACCOUNT");
            // value of the service account will be '1' for service accounts
            // and '0' other account types
            if (serviceAccount != null && serviceAccount.trim().equals("1"))
                isServiceAccount = true;
        } catch (AccountNotFoundException exp) {
            throw exp;
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
        return isServiceAccount;
    }

}
