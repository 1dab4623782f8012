package oracle.iam.provisioning.spi;

import static oracle.iam.provisioning.util.__.LOGGER;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormEntryNotFoundException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcUserOperationsIntf;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUserProvisionObject;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.orb.dataaccess.tcError;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.provisioning.api.ProvisioningConstants.AccountSearchAttribute;
import oracle.iam.provisioning.api.ProvisioningConstants.EntitlementInstanceSearchAttribute;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningConfigException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.EntitlementInstance.ACTION;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.tcResultSet;
import com.selmedor.xl.dataobj.tcDataBase;
import java.util.HashSet;
import java.util.Set;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.vo.Entitlement;
import java.util.Date;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.util.EntitlementUtil;
import oracle.iam.provisioning.vo.RiskSummary;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.util.ApplicationInstanceUtil;
import oracle.iam.provisioning.vo.FormField;
import java.sql.Connection;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.spi.entity.Searchable.SortOrder;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.util.__;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import java.sql.SQLException;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import java.sql.Timestamp;
import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.CategoryTally;
import oracle.iam.platform.utils.vo.OIMType;
import com.selmedor.xl.dataobj.tcScheduleItem;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.exception.ProvisioningRuntimeException;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestSearchCriteria;
import Thor.API.Operations.tcGroupOperationsIntf;
import com.selmedor.xl.dataobj.tcUDProcess;
import java.io.PrintWriter;
import java.io.StringWriter;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.provisioning.exception.FormFieldNotFoundException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Operations.tcLookupOperationsIntf;
import java.util.Arrays;
import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.harvest.api.HarvestCatalog;
import oracle.iam.catalog.vo.Result;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.platform.utils.vo.Operation;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.exception.DuplicateEntitlementException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ITResourceNotFoundException;
import oracle.iam.provisioning.exception.LookupValueNotFoundException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import com.selmedor.xl.dataobj.util.tcProcessUtilities;

/*
 * Helpers for provisioning object data, process instance and form lookups,
 * and the handling of child-table and entitlement form data.
 */
public class DOBProvisioningUtil {

    /**
     * Action names of ChildTableRecord are compared with these three constants ignoring case in
     * setChildDataForChildForm; any other action name does nothing there.
     */
    private static final String OPERATION_ADD = "ADD";
    private static final String OPERATION_MODIFY = "MODIFY";
    private static final String OPERATION_DELETE = "DELETE";
    /**
     * Fully qualified class name used as the logger source and as the first message parameter of
     * the errors raised here.
     */
    private static final String CLASS_NAME = "oracle.iam.provisioning.spi.DOBProvisioningUtil";
    /**
     * Key under which ContextManager holds the encrypted policy key; provisionObject reads it to
     * confirm that a policy key passed on the Account is genuine before it is written.
     */
    private static final String ENCRYPTED_POL_KEY = "ENCRYPTED_POL_KEY";

    /**
     * These four maps stay null until the matching init method fills them on first use; each init
     * checks for null and then fills the map, so every caller must run the init before reading the
     * map.
     */
    private static HashMap<String, String> entitlementFieldMap = null;
    private static HashMap<String, String> appInstanceFieldMap = null;
    private static HashMap<String, String> entitlementInstanceFieldMap = null;
    private static HashMap<String, String> accountFieldMap = null;
    /**
     * Whitelist and rename table for account search attributes: getInvalidSearchAttributes rejects
     * any string attribute that is not a key here, and transformSearchCriteria swaps each
     * attribute id for the column name stored as its value.
     */
    private static Map<String, String> accountSearchFieldMap = new HashMap<String, String>() {
      {
        put(EntitlementInstanceSearchAttribute.ENTITLEMENT_ID.getId(), "ENT_LIST_KEY");
        put(EntitlementInstanceSearchAttribute.ENTITLEMENT_CODE.getId(), "ENT_CODE");
        put(AccountSearchAttribute.APPINST_ID.getId(), "APP_INSTANCE_KEY");
        put(AccountSearchAttribute.APPINST_NAME.getId(), "APP_INSTANCE_NAME");
        put(AccountSearchAttribute.USER_ID.getId(), "USR_KEY");
      }
    };

    /**
     * Column-to-table pairs handed to CommonUtil.buildQuery and buildQueryForOwner, which use them
     * to build the grant search; the entitlement key column goes with ENT_ASSIGN and the
     * application instance key with OIU.
     */
    private static Map<String, String> grantTablesMap = new HashMap<String, String>() {
      {
        put("ENT_LIST_KEY", "ENT_ASSIGN");
        put("APP_INSTANCE_KEY", "OIU");
      }
    };
    /**
     * Attributes given by name whose search must run on a key: transformSearchCriteria resolves
     * the name through getIdFromName, then replaces the attribute with the key attribute stored
     * here before mapping it to a column. For example an ENTITLEMENT_CODE criterion becomes
     * ENTITLEMENT_ID with the key looked up by code, and finally ENT_LIST_KEY.
     */
    private static Map<String, String> entitykeyNameMap = new HashMap<String, String>() {
      {
        put(EntitlementInstanceSearchAttribute.ENTITLEMENT_CODE.getId(), EntitlementInstanceSearchAttribute.ENTITLEMENT_ID.getId());
        put(AccountSearchAttribute.APPINST_NAME.getId(), AccountSearchAttribute.APPINST_ID.getId());
      }
    };

    /**
     * Account attributes that exist for every application instance, with their data type;
     * getAccountAttributes and getAccountComplexAttributes emit one policy-rule entry for each of
     * them ahead of the form-specific fields.
     */
    public static Map<String, String> fixedAttribtues = new HashMap<String, String>() {
      {
        put("provBy", "number");
        put("provMechanism", "string");
        put("lastCertRisk", "number");
        put("provMechRisk", "number");
        put("riskUpdateDate", "date");
        put("lastCertDecision", "number");
        put("openSODViolation", "number");
        put("itemRisk", "number");
        put("summaryRisk", "number");
        put("sodRisk", "number");
        put("status", "string");
        put("type", "string");
      }
    };

    /**
     * Maps a form field type to the data type reported for policy rules; a field type not listed
     * here yields a null type in the entry built for it.
     */
    private static Map<String, String> attributeType = new HashMap<String, String>() {
      {
        put("TextField", "string");
        put("DataList", "string");
        put("RadioButton", "string");
        put("DateFieldDlg", "date");
        put("DOCheckBox", "boolean");
        put("DOField", "string");
        put("DOLookup", "string");
        put("DODateField", "date");
        put("DOArea", "string");
        put("PasswordField", "string");
        put("CheckBox", "boolean");
        put("ComboBox", "string");
        put("TextArea", "string");
        put("ITResourceLookupField", "number");
        put("LookupField", "string");
      }
    };

    /**
     * Creates the account record for a user through tcUserProvisionObject inside an audit
     * transaction and returns the new OIU_KEY. The audit reason is pushed before the save and
     * popped after it, a policy key is written only after it has been proved through the context
     * or the originating request, and a service-account flag is applied once the record exists.
     * Every failure, including those raised inside, leaves as GenericProvisioningException, and
     * the finally block always ends the audit transaction.
     */
    public static long provisionObject(OIMInternalClient oimClient, String userKey, Account account) throws UserNotFoundException, GenericProvisioningException {
      final String METHOD_NAME = "provisionObject";
      long oiuKey = -1;
      tcUserProvisionObject provisioningDO = null;
      long objectKey = 0L;
      long appInstanceKey = 0;
      String requestKey = null;
      // Collects the code, severity and description of the first error or rejection reported by a
      // failed save, to become the exception message.
      StringBuffer dobErrorMsg = new StringBuffer();

      String strAddlMessage = "";
      Object[] params = null;
      // Passed to finishTransaction in the finally block; it turns true only after a successful
      // save and popReason, so any failure before that ends the transaction with false.
      boolean successfullyAudited = false;

      AuditEngine auditEngine = null;

      try {
        appInstanceKey = account.getAppInstance().getApplicationInstanceKey();
        objectKey = account.getAppInstance().getObjectKey();
        boolean isServiceAccount = account.isServiceAccount();
        requestKey = account.getRequestKey();
        // The audit engine is bound to the shared database instance; startTransaction must run
        // before pushReason and before the save so that the record is audited in this transaction.
        auditEngine = AuditEngine.getAuditEngine(XLDatabase.getInstance());
        // start new transaction
        auditEngine.startTransaction(METHOD_NAME, CLASS_NAME, XLDatabase.getInstance());
        // The acting user comes from the thread-local set by callers such as
        // findProvisionedAccounts, falling back to the user key in the context; it must be numeric
        // because it is parsed into the audit reason.
        String loggedInUser = APIUtils.loggedInUserThreadLocal.get();
        if (loggedInUser == null) {
          loggedInUser = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        }

        auditEngine.pushReason("API", Long.parseLong(loggedInUser));

        // A null or blank request key selects the constructor without a request; otherwise the key
        // is parsed as a long, so a non-numeric request key throws and ends up wrapped by the
        // outer catch.
        if ((requestKey == null) || (requestKey.trim().equals(""))) {
          provisioningDO =
            new tcUserProvisionObject(XLDatabase.getInstance(), null, null, Long.toString(objectKey), userKey, new byte[0], new byte[0]);
        } else {
          provisioningDO =
            new tcUserProvisionObject(XLDatabase.getInstance(), null, null, Long.toString(objectKey), userKey, new byte[0], new byte[0],
                                      Long.parseLong(requestKey));
        }

        // The application instance key and the Account itself are put on the data object before
        // save, which is when they are written.
        provisioningDO.setLong("APP_INSTANCE_KEY", appInstanceKey);
        provisioningDO.setAccount(account);

        // Policy fields are considered only when the Account carries a non-empty policy key;
        // otherwise the account is saved without policy data.
        if ((account.getPolicyKey() != null) && (!("".equals(account.getPolicyKey())))) {

          String encryptedPolKey = null;
          String decryptedPolKey = null;

          String targetEntityKey =
            ""; // Application (Resource) instance Key
                // specified in Beneficiaries Table
          Beneficiary beneficiary = null;
          List<Request> requestList = null;

          // An encrypted key in the context takes priority: it is decrypted and later compared
          // with the Account's key. Only when it is absent is the originating request consulted.
          encryptedPolKey = (String) ContextManager.getValue(ENCRYPTED_POL_KEY);
          if (encryptedPolKey != null) {
            decryptedPolKey = CommonUtil.decrypt(encryptedPolKey);
          } else {
            // With no context key and no request key, decryptedPolKey stays null, so the
            // comparison below fails and no policy fields are set, but provisioning still goes on.
            if (requestKey != null) {


              try {

                // getRequestInfo returns only open requests with this key made by the internal
                // requester for access-policy based provisioning; the first beneficiary and its
                // first target entity of the first match are then checked.
                requestList = getRequestInfo(requestKey);

                if (requestList != null && !requestList.isEmpty()) {

                  beneficiary = requestList.get(0).getBeneficiaries().get(0);

                  RequestBeneficiaryEntity targetEntity = beneficiary.getTargetEntities().get(0);

                  targetEntityKey = targetEntity.getEntityKey();
                }

                // The policy key is accepted when the request targets this very application
                // instance and this user. Example: app instance key 42, target entity key "42",
                // beneficiary key "7" and userKey "7" give decryptedPolKey equal to the Account's
                // own key, so the check further down passes.
                if ((beneficiary != null) && (appInstanceKey == Long.parseLong(targetEntityKey)) &&
                    (userKey.equalsIgnoreCase(beneficiary.getBeneficiaryKey()))) {
                  decryptedPolKey = account.getPolicyKey();
                } else {
                  // A beneficiary that points elsewhere is logged and raised as an error; when no
                  // request matched, beneficiary is null and the method falls through without
                  // policy data.
                  if (beneficiary != null) {
                    // The Policy Key could not be established
                    final Serializable[] msgParams =
                      {
                              CLASS_NAME + "/" + METHOD_NAME, requestKey, targetEntityKey, beneficiary.getBeneficiaryKey(),
                              appInstanceKey, userKey
                      };
                    LOGGER.log(Level.SEVERE, "IAM-4065034", msgParams);
                    String errorMessage = LRB.DEFAULT.getString("IAM-4065034", msgParams);
                    throw new GenericProvisioningException("IAM-4065034", errorMessage, msgParams);
                  }
                }

              } catch (Exception e) {
                LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Error while provisioning object" + e.getMessage());
                // An error raised in this block is rethrown as it is; anything else, such as a
                // non-numeric target entity key, is wrapped.
                if (e instanceof GenericProvisioningException) {
                  throw (GenericProvisioningException) e;
                }
                throw new GenericProvisioningException(e);
              }
            }
          }

          // POL_KEY and the two policy flags are written only when the Account's key equals the
          // value proved above. Example: the context decrypts to "15" and the Account says "15",
          // so POL_KEY becomes 15; with "16" the fields are left unset and no error is raised.
          if (account.getPolicyKey().equals(decryptedPolKey)) {
            Long policyKey = Long.valueOf(account.getPolicyKey());
            provisioningDO.setLong("POL_KEY", policyKey);
            provisioningDO.setString("OIU_POLICY_BASED", account.getPolicyBased());
            provisioningDO.setString("OIU_POLICY_REVOKE", account.getInapplicableAccountAction());
          }
        }

        // The save writes the account record; false means the data object reported errors or
        // rejections instead of throwing.
        boolean blnProvSucess = provisioningDO.save();

        if (!blnProvSucess) {
          tcError[] objError = provisioningDO.getErrors();
          tcError[] objRejections = provisioningDO.getRejections();

          // Only the first entry is reported, and errors win over rejections; the message has the
          // form "code: severity: description".
          if (objError.length > 0) {
            dobErrorMsg =
              dobErrorMsg.append(objError[0].isCode + ": ").append(objError[0].isSeverity + ": ").append(objError[0].isDescription);
          } else if (objRejections.length > 0) {
            dobErrorMsg =
              dobErrorMsg.append(objRejections[0].isCode + ": ").append(objRejections[0].isSeverity + ": ").append(objRejections[0].isDescription);
          }

          strAddlMessage = dobErrorMsg.toString();

          params = new Object[] { DOBProvisioningUtil.class.getName(), userKey, objectKey, strAddlMessage };
          // This exception is caught by the outer catch below and wrapped once more before it
          // leaves the method.
          throw new GenericProvisioningException(strAddlMessage);
        }
        // The generated account key is readable only after a successful save.
        oiuKey = provisioningDO.getLong("OIU_KEY");

        // Matches the pushReason above; successfullyAudited is set right after, so
        // finishTransaction reports success only from here on.
        auditEngine.popReason();
        successfullyAudited = true;

        // The service-account flag is applied through the user operations service after the record
        // exists, because it needs the new account key.
        if (isServiceAccount) {
          tcUserOperationsIntf userOperationsIntf = oimClient.getService(tcUserOperationsIntf.class);
          userOperationsIntf.changeToServiceAccount(oiuKey);
        }
      } catch (Exception exp) {
        // Every exception is wrapped here, including the GenericProvisioningException raised for a
        // failed save.
        throw new GenericProvisioningException(exp);
      } finally {
        // Runs on success and failure alike, so the transaction started above is always ended.
        auditEngine.finishTransaction(successfullyAudited, XLDatabase.getInstance());
      }

      return oiuKey;
    }

    /**
     * Returns the process instance key (orc_key) of an account from the FIND_PROCESS_INSTANCE_KEY
     * query. No row raises AccountNotFoundException, which is rethrown unchanged; any other
     * failure is wrapped.
     */
    public static long getProcessInstanceKey(long oiuKey) throws AccountNotFoundException, GenericProvisioningException {
      final String METHOD_NAME = "getProcessInstanceKey(long oiuKey)";

      long processInstanceKey = -1;

      PreparedStatementUtil psUtil = null;
      tcDataSet ds = null;
      psUtil = new PreparedStatementUtil();
      String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_PROCESS_INSTANCE_KEY");
      psUtil.setStatement(getDatabase(), query);
      // The account key is bound as a string, as the query is run through setString.
      psUtil.setString(1, oiuKey + "");
      try {
        psUtil.execute();
        ds = psUtil.getDataSet();
        if (ds.getRowCount() == 0) {
          final Serializable[] msgParams = { CLASS_NAME + "/" + METHOD_NAME, oiuKey };
          LOGGER.log(Level.SEVERE, "IAM-4067002", msgParams);
          String errorMessage = LRB.DEFAULT.getString("IAM-4067002", msgParams);
          throw new AccountNotFoundException("IAM-4067002", errorMessage, msgParams);
        }
        // If the query returns several rows, the first one is used.
        ds.goToRow(0);
        processInstanceKey = ds.getLong("orc_key");

      } catch (AccountNotFoundException exp) {
        throw exp;
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }

      return processInstanceKey;
    }

    /**
     * Asks the form instance service for the process form definition key of a process instance;
     * errors are wrapped, so -1 is never returned to a caller.
     */
    public static long getSDKKey(OIMInternalClient oimClient, long processInstanceKey) throws GenericProvisioningException {
      long sdkKey = -1;
      try {
        tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
        sdkKey = formInstanceOperationsIntf.getProcessFormDefinitionKey(processInstanceKey);
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }

      return sdkKey;
    }

    /**
     * Writes the map of field name to value onto the process form of the given process instance
     * through the form instance service; the form key argument is not passed to that call.
     */
    public static void setProcessFormData(OIMInternalClient oimClient, long sdkKey, long processInstKey,
                                          Map<String, Object> data) throws GenericProvisioningException {
      try {
        tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
        formInstanceOperationsIntf.setProcessFormData(processInstKey, data);
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }

    }

    public static boolean checkIfParentDataContainsITResOnly(Map<String, Object> parentData,
                                                             long sdkKey) throws Exception {
      // Returns true when parentData holds only the form's IT resource field,
      // otherwise returns false
      if (parentData != null && parentData.size() == 1) {
        // Called only when the map has exactly one entry; the form's IT resource field name is
        // looked up and must be non-empty. Example: {"UD_X_SERVER": 5} on a form whose IT resource
        // field is UD_X_SERVER gives true, while the same map with a second entry gives false.
        String itresFieldName = APIUtils.getITResourceFieldOnForm(XLDatabase.getInstance(), sdkKey);
        if (itresFieldName != null && !itresFieldName.equals("") &&
            parentData.containsKey(itresFieldName)) {
          return true;
        }
      }
      return false;
    }

    /**
     * Writes child rows for each child form declared on the application instance, in the order of
     * that list. Entries of childData whose key is not the exact name of a declared child form are
     * ignored. Each form whose name is present is validated first and then written row by row by
     * setChildDataForChildForm.
     */
    public static void setChildData(OIMInternalClient oimClient, long processInstKey,
                                    ApplicationInstance objAppInstance,
                                    Map<String, ArrayList<ChildTableRecord>> childData) throws GenericProvisioningException {
      // Null or empty child data does nothing and raises nothing.
      if ((childData != null) && (!childData.isEmpty())) {
        String childFormName = null;
        try {
          List<FormInfo> childForms = objAppInstance.getChildForms();
          // An application instance without child forms returns quietly, whatever childData holds.
          if (childForms == null || childForms.size() == 0) {
            return;
          }

          for (FormInfo childForm : childForms) {
            childFormName = childForm.getName();
            long childFormKey = childForm.getFormKey();
            if (childData.containsKey(childFormName)) {

              // Validate Configuration
              validateChildformConfiguration(objAppInstance, childFormName, childFormKey);

              // Get the list of Child Table records
              ArrayList<ChildTableRecord> childTableRecords = childData.get(childFormName);

              // The account form name is passed along so deleteSystemFieldEntries can strip the
              // system columns from each row before it is written.
              setChildDataForChildForm(processInstKey, childFormName, childFormKey, objAppInstance.getAccountForm().getName(),
                                       oimClient, childTableRecords);
            }
          }

        } catch (Exception exp) {
          // Configuration errors and write errors alike leave as GenericProvisioningException.
          throw new GenericProvisioningException(exp);
        }
      }
    }

    /**
     * Applies each ChildTableRecord of one child form through the form instance service: ADD
     * inserts a row, MODIFY updates and DELETE removes the row named by the record's row key.
     * Records with no action are skipped, and one SOD check runs after the whole list when it is
     * non-empty.
     */
    private static void setChildDataForChildForm(long processInstKey, String childFormName, long childFormKey,
                                                 String parentFormName, OIMInternalClient oimClient,
                                                 ArrayList<ChildTableRecord> childTableRecords) throws GenericProvisioningException {
      final String METHOD_NAME = "setChildDataForChildForm";
      tcFormInstanceOperationsIntf formInstanceOperationsIntf = null;

      try {
        // The service is obtained once and reused for every record and for the SOD check.
        formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);

        /*
         * Each ChildTableRecord holds data for a single record, as a map of
         * column name to field value. System generated fields are removed
         * from each record before it is written.
         */
        boolean boolChildTableRecords = (childTableRecords != null) && (childTableRecords.size() != 0);
        if (boolChildTableRecords) {
          for (ChildTableRecord childTableRecord : childTableRecords) {
            // System-generated fields are stripped per record; the stripped map, not the record's
            // own data, is what gets written.
            Map<String, Object> childRecordData =
              ProvisioningUtil.deleteSystemFieldEntries(childFormName, childTableRecord.getChildData(), parentFormName);

            // Action names are compared ignoring case, so an action whose name matches none of the
            // three constants leaves the record unwritten.
            String operation = "";
            if (childTableRecord.getAction() != null) {
              operation = childTableRecord.getAction().name();

              if (OPERATION_ADD.equalsIgnoreCase(operation)) {
                try {
                  formInstanceOperationsIntf.addProcessFormChildData(childFormKey, processInstKey, childRecordData, true, false);
                } catch (tcAPIException ex) {
                  // A duplicate row is logged and skipped and the loop goes on; any other API
                  // error stops the loop and is raised.
                  if ("duplicateChildFormData".equals(ex.getErrorCode())) {
                    // duplicate rows are logged and skipped
                    final Serializable[] params = { childFormName };
                    LOGGER.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, "IAM-4065027", params);
                  } else {
                    LOGGER.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, ex.getMessage());
                    throw new GenericProvisioningException(ex);
                  }
                }
              } else if (OPERATION_MODIFY.equalsIgnoreCase(operation)) {
                String childTableRecKey = childTableRecord.getRowKey();
                // The row key must be a numeric string; a null or non-numeric key throws and is
                // wrapped by the last catch.
                formInstanceOperationsIntf.updateProcessFormChildData(childFormKey, Long.valueOf(childTableRecKey), childRecordData);
              } else if (OPERATION_DELETE.equalsIgnoreCase(operation)) {
                String childTableRecKey = childTableRecord.getRowKey();
                formInstanceOperationsIntf.removeProcessFormChildData(childFormKey, Long.valueOf(childTableRecKey));
              }
            }
          }
          // The SOD check runs once per child form, after all records, and also runs when every
          // record was skipped.
          formInstanceOperationsIntf.executeSODCheck(processInstKey);
        }

      } catch (tcFormEntryNotFoundException e) {
        // A missing form entry is reported with its own message naming the child form.
        final Serializable[] params = { childFormName };
        String errorMessage = LRB.DEFAULT.getString("IAM-4065028", params);
        throw new GenericProvisioningException("IAM-4065028", errorMessage, params, e);
      } catch (GenericProvisioningException e) {
        // Rethrown unchanged so the exception raised for a non-duplicate add error is not wrapped
        // a second time.
        throw e;
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }
    }

    // Validates child form configuration
    private static void validateChildformConfiguration(ApplicationInstance objAppInstance, String childFormName,
                                                       long childFormKey) throws GenericProvisioningException,
                                                                                 GenericProvisioningConfigException {
      // Builds the FORM_KEY and APPINST_TYPE pair that ProvisioningUtil.isConfigurationValid
      // checks; a false result is logged and raised as GenericProvisioningConfigException naming
      // the child form.
      HashMap<String, Object> configCheckMap = new HashMap<String, Object>();
      configCheckMap.put("FORM_KEY", childFormKey);
      configCheckMap.put("APPINST_TYPE", objAppInstance.getType());

      // Check valid Child form configuration
      if (!ProvisioningUtil.isConfigurationValid(configCheckMap)) {
        final Serializable[] params = { childFormName };
        LOGGER.log(Level.SEVERE, "IAM-4062080", params);
        String errorMessage = LRB.DEFAULT.getString("IAM-4062080", params);
        throw new GenericProvisioningConfigException("IAM-4062080", errorMessage, params);
      }
    }

    /**
     * Applies entitlement rows to child forms through the form instance service. The map key is
     * the child form definition key; each EntitlementInstance in its list is added, modified or
     * deleted according to its ACTION, using its child form values and, for modify and delete, its
     * child table primary key. A null map returns at once.
     */
    public static void setEntitlementData(OIMInternalClient oimClient, long processInstKey,
                                          Map<Long, List<EntitlementInstance>> entitlementMap) throws GenericProvisioningException {
      tcFormInstanceOperationsIntf formInstanceOperationsIntf = null;
      tcFormDefinitionOperationsIntf formDefIntf = null;
      if (entitlementMap == null)
        return;
      try {
        formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
        // The form definition service is fetched but nothing below calls it.
        formDefIntf = oimClient.getService(tcFormDefinitionOperationsIntf.class);

        Iterator childNamesIter = entitlementMap.keySet().iterator();
        while (childNamesIter.hasNext()) {
          // Keys are cast to Long as the raw iterator gives Objects; the map's declared key type
          // ensures this holds.
          Long childFormDefKey = (Long) childNamesIter.next();
          List<EntitlementInstance> listEntitlementInstance = entitlementMap.get(childFormDefKey);

          // A null list for a key throws here and is wrapped by the catch below.
          for (EntitlementInstance entitlementInstance : listEntitlementInstance) {
            Map<String, Object> childFormValues = entitlementInstance.getChildFormValues();
            ACTION action = entitlementInstance.getAction();
            // The primary key of the existing child row; add ignores it, modify and delete target
            // it.
            long childTablePrimaryKey = entitlementInstance.getChildTablePrimaryKey();

            if (ACTION.Add.equals(action)) {
              formInstanceOperationsIntf.addProcessFormChildData(childFormDefKey, processInstKey, childFormValues, true, false);
            } else if (ACTION.Modify.equals(action)) {
              formInstanceOperationsIntf.updateProcessFormChildData(childFormDefKey, childTablePrimaryKey, childFormValues);
            } else if (ACTION.Delete.equals(action)) {
              formInstanceOperationsIntf.removeProcessFormChildData(childFormDefKey, Long.valueOf(childTablePrimaryKey));
            }

          }

          // One SOD check per child form that had at least one instance, run after all of that
          // form's changes.
          if (listEntitlementInstance.size() > 0)
            formInstanceOperationsIntf.executeSODCheck(processInstKey);

        }
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }

    }

    /**
     * Returns the active version number of the given form definition from the form instance
     * service; errors are wrapped.
     */
    public static int getActiveFormVersion(OIMInternalClient oimClient,
                                           long sdkKey) throws GenericProvisioningException {
      int activeFormVersion = 0;
      try {
        tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
        activeFormVersion = formInstanceOperationsIntf.getActiveVersion(sdkKey);
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }
      return activeFormVersion;
    }




    /**
     * Returns the name (sdk_name) of a form definition from the FIND_FORM_NAME query. Several
     * methods call it only to make an unknown form key fail early, ignoring the result.
     */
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

            // No row raises tcFormNotFoundException, which the catch below wraps like every other
            // error.
            if (ds.getRowCount() == 0) {
                Object[] params = {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, sdkKey};
                oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4067003", params);
                String errorMessage = LRB.DEFAULT.getString("IAM-4067003", params);
                throw new tcFormNotFoundException(errorMessage);
            } else {
                // If several rows come back, the first one is used.
                ds.goToRow(0);
                return ds.getString("sdk_name");
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /** Returns the form data
     */
    public static tcDataSet getFormDetailsFromProcessInstanceKey(
            long processInstanceKey) throws GenericProvisioningException {
        // Returns the form details dataset of a process instance from the FIND_FORM_DETAILS query;
        // callers read sdk_name, sdk_key and sdk_active_version from it without moving the row.
        String METHOD_NAME = "getFormDetailsFromProcessInstanceKey(long processInstanceKey)";
        tcDataSet ds = new tcDataSet();
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_FORM_DETAILS");
        psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
        psUtil.setString(1, processInstanceKey + "");
        try {
            psUtil.execute();
            ds = psUtil.getDataSet();

            // No row raises an error with its own message, which the catch below then wraps like
            // any other failure.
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

    /**
     * Finds the account password field of a form version: the first password-type field whose
     * AccountPassword property is "true", or failing that whose name is the form name plus
     * "_PASSWORD". Returns an empty string when no field qualifies. Example: form UD_ABC with a
     * password field UD_ABC_PASSWORD and no property returns UD_ABC_PASSWORD.
     */
    public static String getFormPasswordField(OIMInternalClient oimClient,
                                              long sdkKey, int aciveFormVersion)
            throws GenericProvisioningException {
        try {
            tcFormDefinitionOperationsIntf formDefIntf = oimClient
                    .getService(tcFormDefinitionOperationsIntf.class);
            tcResultSet formFieldsResultSet = formDefIntf.getFormFields(sdkKey,
                    aciveFormVersion);
            // Also fails early for an unknown form key, before any field is checked.
            String formName = getFormName(sdkKey);
            if (formFieldsResultSet.getRowCount() > 0) {
                for (int i = 0; i < formFieldsResultSet.getRowCount(); i++) {
                    formFieldsResultSet.goToRow(i);
                    // Field types are compared ignoring case, so "PasswordField" and
                    // "passwordField" both match.
                    if (formFieldsResultSet.getStringValue("sdc_field_type").equalsIgnoreCase("passwordField")) {
                        String sdcName = formFieldsResultSet.getStringValue("sdc_name");

                        String sdpValue = "false";
                        try {
                            // This result-set column holds the field's own key, needed to read its
                            // properties.
                            long sdcKey = formFieldsResultSet.getLongValue("Structure Utility.Additional Columns.Key");
                            // A missing property throws tcPropertyNotFoundException, which the
                            // empty catch turns into the default "false".
                            sdpValue = formDefIntf.getFormFieldPropertyValue(sdcKey, "AccountPassword");
                        } catch (tcPropertyNotFoundException e) {
                        }

                        if (sdpValue.equalsIgnoreCase("true"))
                            return sdcName;

                        // Fields are checked in result-set order; the first one meeting either
                        // rule wins, even if a later one also matches.
                        if (sdcName.equalsIgnoreCase(formName + "_PASSWORD"))
                            return sdcName;
                    }

                }
            }
            return "";
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
    }

    /**
     * Decrypts, in place in parentData, the value of every password-type field of the form version
     * that holds a String. Fields absent from the map, null values and non-String values are left
     * as they are.
     */
    public static void decryptePasswordFields(OIMInternalClient oimClient, Map<String, Object> parentData, long sdkKey,
                                              int aciveFormVersion) throws GenericProvisioningException {
        try {
            tcFormDefinitionOperationsIntf formDefIntf =
                    oimClient.getService(tcFormDefinitionOperationsIntf.class);
            tcResultSet formFieldsResultSet = formDefIntf.getFormFields(sdkKey, aciveFormVersion);
            // The name is not used; the call only makes an unknown form key fail before the map is
            // touched.
            getFormName(sdkKey);
            if (formFieldsResultSet.getRowCount() > 0) {
                for (int i = 0; i < formFieldsResultSet.getRowCount(); i++) {
                    formFieldsResultSet.goToRow(i);
                    if (formFieldsResultSet.getStringValue("sdc_field_type").equalsIgnoreCase("passwordField")) {
                        String sdcName = formFieldsResultSet.getStringValue("sdc_name");
                        if (parentData.containsKey(sdcName)) {
                            Object fieldValue = parentData.get(sdcName);
                            if (fieldValue != null && (fieldValue instanceof String)) {
                                char[] decryptedPassword = CryptoUtil.getDecryptedPassword((String) fieldValue, "null");
                                // The decrypted characters replace the encrypted text under the
                                // same field name.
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

    /**
     * Sets an account's password on its process form: account key to process instance key, then
     * form key, active version and password field name, then a write of that one field. When the
     * form has no password field an empty map is still written.
     */
    public static void setAccountPassword(OIMInternalClient oimClient,
                                          long accountId, String strNewPassword) throws GenericProvisioningException,
            AccountNotFoundException {
        String passwordFieldName = "";
        try {
            long processInstanceKey = getProcessInstanceKey(accountId);
            long processFormKey = getSDKKey(oimClient, processInstanceKey);
            Map<String, Object> data = new HashMap<String, Object>();

            // The result is discarded; the call only makes an unknown form key fail before the
            // write.
            getFormName(processFormKey);
            int activeFormVersion = getActiveFormVersion(oimClient, processFormKey);
            passwordFieldName = getFormPasswordField(oimClient, processFormKey, activeFormVersion);

            if (!passwordFieldName.isEmpty()) {
                data.put(passwordFieldName, strNewPassword);
            }
            setProcessFormData(oimClient, processFormKey, processInstanceKey, data);
        } catch (AccountNotFoundException exp) {
            // A missing account keeps its own exception type; everything else is wrapped.
            throw exp;
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
    }

    /**
     * Checks a user key with the CHECK_USER_EXISTS query. No row is logged and gives false;
     * otherwise the decision passes to the status check on the same dataset, which reads
     * USR_STATUS.
     */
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
        // Moves on to the status rule only when a row exists.
        return checkUserExists(ds, userId, onlyActive);
    }


    /**
     * Status rule shared by checkUserExists and checkUserExistsForAccount: a USR_STATUS of deleted
     * or disabled, trimmed and ignoring case, gives false only when onlyActive is set; otherwise
     * it is logged and the user still counts. A null status counts as existing. Example: "
     * Disabled" with onlyActive true gives false, with onlyActive false gives true.
     */
    private static boolean checkUserExists(tcDataSet ds, String userId, boolean onlyActive) throws GenericProvisioningException {
        String METHOD_NAME = "checkUserExists";
        boolean isUserExist = true;
        try {
            String userStatus = ds.getString("USR_STATUS");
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

    /**
     * Lists a user's accounts with optional search, paging and sorting. The SQL is the base query,
     * then " AND (" plus the WHERE text built from the criteria through appInstanceFieldMap, then
     * ORDER BY; the user id fills the first two placeholders and the criteria values follow. The
     * rows become Accounts through populateAccountListWithResultSetOfAccount.
     */
    public static List<Account> getAccountsProvisionedToUser(
            OIMInternalClient oimClient, String userId,
            SearchCriteria criteria, HashMap<String, Object> configparams,
            boolean populateAccountData) throws GenericProvisioningException {
        List<String> pstmtArgs = new ArrayList<String>();
        List<Account> accountList = null;
        PreparedStatementUtil psUtil = null;
        // Must run first, since both SORTEDBY and the WHERE clause are translated through this
        // map.
        initAppInstanceFieldMap();
        int startRow = -1;
        int endRow = -1;
        Searchable.SortOrder sortOrder = null;
        String sortBy = null;
        // Recognised keys are STARTROW, ENDROW (Integers), SORTORDER (a SortOrder) and SORTEDBY (a
        // search attribute id); a value of another type throws ClassCastException here, outside
        // the try.
        if (configparams != null) {
            if (configparams.get("STARTROW") != null) {
                startRow = (Integer) configparams.get("STARTROW");
            }
            if (configparams.get("ENDROW") != null) {
                endRow = (Integer) configparams.get("ENDROW");
            }
            if (configparams.get("SORTORDER") != null) {
                sortOrder = (Searchable.SortOrder) configparams.get("SORTORDER");
            }
            if (configparams.get("SORTEDBY") != null) {
                // A SORTEDBY id that is not in the map yields null, so the default ORDER BY on the
                // application instance key is used.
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
        // ASC or DESC is appended only when a sort order is given; without one the database
        // default applies.
        if (sortOrder != null)
            if (sortOrder.equals(Searchable.SortOrder.ASCENDING))
                query = query + " ASC";
            else if (sortOrder.equals(Searchable.SortOrder.DESCENDING))
                query = query + " DESC";
        int count = 1;
        tcDataSet ds = null;
        psUtil = new PreparedStatementUtil();
        String changedQuery = null;
        // Wraps the two OR'ed status conditions from the generated clause in one extra pair of
        // parentheses; the placeholders stay the same and in the same order, so the binding below
        // is unaffected.
        if (query.contains("(UPPER(OST.OST_STATUS) = UPPER(?)) OR (UPPER(OST.OST_STATUS) = UPPER(?))"))
            changedQuery =
                    query.replace("(UPPER(OST.OST_STATUS) = UPPER(?)) OR (UPPER(OST.OST_STATUS) = UPPER(?))",
                            "((UPPER(OST.OST_STATUS) = UPPER(?)) OR (UPPER(OST.OST_STATUS) = UPPER(?)))");
        if (changedQuery != null)
            query = changedQuery;
        psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
        // The first two placeholders belong to the base query and both take the user id; the base
        // query must have exactly two.
        psUtil.setString(count++, userId);
        psUtil.setString(count++, userId);
        // Criteria values are bound after the user id, in the order buildSearchWhereClause added
        // them to pstmtArgs.
        if (query.indexOf('?') > 0) {
            for (int i = 0; i < pstmtArgs.size(); i++) {
                psUtil.setString(count++, pstmtArgs.get(i).toString());
            }
        }
        try {
            // Paging is used only when both STARTROW and ENDROW were given.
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


    /**
     * Every query in this class runs on this shared database instance.
     */
    public static tcDataBase getDatabase() {
        return XLDatabase.getInstance();
    }

    /**
     * Maps a stored account type string to the enum, ignoring case. Null or the Primary id gives
     * Primary; the Secondery, Admin, ServiceAccount and Unknown ids give their own values; any
     * other string gives Other. Example: "admin" gives Admin and "xyz" gives Other.
     */
    public static Account.ACCOUNT_TYPE getDBAccountType(String accountType) {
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
        // Adds an entitlement row to its child form and returns the new row key. It puts the
        // entitlement code into the instance's own child values under the entitlement's form
        // field, checks the form configuration, looks for an existing row with that value on the
        // same process instance and copies REQUEST_KEY from that lookup onto the instance. A match
        // raises EntitlementAlreadyProvisionedException; otherwise the row is added and the SOD
        // check runs.
        long childKey = 0;
        try {
            tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
            Entitlement entitlement =
                    entitlementInstance.getEntitlement();
            String formfieldName =
                    getFormFieldName(entitlement.getFormFieldKey());

            // This changes the caller's instance: its child form values now hold the entitlement
            // code under the form field name.
            entitlementInstance.getChildFormValues().put(formfieldName,
                                                         entitlement.getEntitlementCode());

            HashMap<String, Object> configCheckMap =
                    new HashMap<String, Object>();
            // The application instance type is found from the entitlement's object and IT resource
            // keys, and is empty unless exactly one instance matches.
            String appInstanceType = getAppInstanceType(entitlement);

            configCheckMap.put("ENTITLEMENT_KEY",
                               entitlement.getEntitlementKey());
            configCheckMap.put("FORM_KEY",
                               entitlement.getFormKey());
            configCheckMap.put("APPINST_TYPE",
                               appInstanceType);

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

            // Searches the child table for a row with the same entitlement attribute value under
            // this process instance; see getEntitlementTcDataSet.
            tcDataSet finalds =
                    getEntitlementTcDataSet(entitlement.getEntitlementKey(),
                                            processInstKey,
                                            entitlement.getFormKey(),
                                            entitlementInstance.getChildFormValues());
            entitlementInstance.setRequestKey(finalds.getString("REQUEST_KEY"));
            if (isDuplicateEntitlement(finalds)) {
                Serializable[] params =
                { entitlement.getDisplayName() };
                String errorMessage = null;
                // When the earlier request behind the existing row ended in a fulfillment failure,
                // the message names that request; the exception code stays IAM-4062062 in both
                // cases.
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
                // The flags true and false are the same ones used by the other add calls in this
                // class.
                childKey =
                        formInstanceOperationsIntf.addProcessFormChildData(entitlement.getFormKey(),
                                                                           processInstKey,
                                                                           entitlementInstance.getChildFormValues(),
                                                                           true,
                                                                           false);
                // The SOD check runs only after a successful add.
                formInstanceOperationsIntf.executeSODCheck(processInstKey);
            }
        } catch (EntitlementAlreadyProvisionedException e) {
            // Specific exceptions are rethrown first so their type survives; the catch-all wraps
            // the rest.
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

    /**
     * Returns APP_INSTANCE_TYPE for the entitlement's object key and IT resource key, or an empty
     * string unless exactly one row matches.
     */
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

    /**
     * Any row in the dataset counts as an existing assignment of the entitlement.
     */
    private static boolean isDuplicateEntitlement(tcDataSet finalds) throws GenericProvisioningException {
        try {
            boolean isDuplicate = true;
            if ((null == finalds || finalds.getRowCount() != 0))
                isDuplicate = true;
            else
                isDuplicate = false;
            return isDuplicate;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Tells whether the request recorded on the existing row ended in fulfillment failure. A
     * missing dataset, a blank request key or an unknown request gives false; only the three
     * fulfillment statuses listed, ignoring case, give true.
     */
    private static boolean isEntitlementRequestFailed(tcDataSet finalds) throws GenericProvisioningException {
        try {
            if (finalds == null)
                return false;
            String requestKey = finalds.getString("REQUEST_KEY");
            if (requestKey == null || requestKey.equals(""))
                return false;
            Request request = ProvisioningUtil.getRequestVOFromRequestKey(Long.valueOf(requestKey));

            if (request == null)
                return false;
            else {
                String status = request.getRequestStatus();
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

    /**
     * Looks for child rows that already hold the same entitlement attribute value on this process
     * instance. The table name comes from the form key and the column name from each attribute
     * field key, so the SQL reads "select * from <table> where <column> =? and orc_key=?".
     * Example: table UD_GRP, column UD_GRP_NAME, value "G1" and process instance 101 bind "G1" and
     * 101. The dataset of the last query run is returned.
     */
    private static tcDataSet getEntitlementTcDataSet(long entitlementKey, long processInstKey, long formKey,
                                                     Map<String, Object> childTableValues) throws GenericProvisioningException {
        String SDCName;
        String SDCKey;
        String codeValue = null;
        String UDTableName = getUDTableName(formKey);
        Set<String> entSet = new HashSet<String>();
        tcDataSet finalds = null;
        try {
            // isEntitlementAttributeSet adds at most one field key, so at most one query runs
            // below.
            boolean isEntAttrSet = isEntitlementAttributeSet(entitlementKey, entSet);
            if (isEntAttrSet) {
                Iterator<String> iter = entSet.iterator();
                while (iter.hasNext()) {
                    SDCKey = iter.next();
                    SDCName = getFormFieldName(Long.parseLong(SDCKey));
                    // The value comes from the child form values under the field name; if that
                    // name is absent, codeValue keeps its earlier value.
                    if (childTableValues.containsKey(SDCName))
                        codeValue = (String) childTableValues.get(SDCName);
                    // Table and column names cannot be bound as parameters, so they are
                    // concatenated; both come from the form metadata lookups above.
                    String dupQuery =
                        "select * from " + UDTableName + " where " + SDCName + " =? and orc_key=?";
                    PreparedStatementUtil pstmtFinal =
                        new PreparedStatementUtil();
                    pstmtFinal.setStatement(DOBProvisioningUtil.getDatabase(), dupQuery);
                    pstmtFinal.setString(1, codeValue);
                    pstmtFinal.setLong(2, processInstKey);
                    pstmtFinal.execute();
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
        // Finds the form field marked as the entitlement attribute for an entitlement and adds its
        // sdc_key to entSet. Key 0 returns false at once; the query must return exactly one row
        // for true, otherwise false and the set is left unchanged.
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


    /**
     * Adds to prfSet the sdc_key of every row the CHECK_RECON_FIELD_MAPPING query returns for the
     * form; false when there are none. The set is added to, not cleared.
     */
    public static boolean isReconFieldMappingSet(long formKey, Set<String> prfSet) throws Exception {
        tcDataSet ds1;
        PreparedStatementUtil pstmt1;
        final String rfmQuery = ProvisioningMechanismFactory.getInstance().getQueries(
                "CHECK_RECON_FIELD_MAPPING");
        try {
            pstmt1 = new PreparedStatementUtil();
            pstmt1.setStatement(getDatabase(), rfmQuery);
            pstmt1.setLong(1, formKey);
            pstmt1.execute();
            ds1 = pstmt1.getDataSet();
            if (ds1.getRowCount() <= 0) {
                return false;
            }
            for (int i = 0; i < ds1.getRowCount(); i++) {
                ds1.goToRow(i);
                prfSet.add(ds1.getString("sdc_key"));
            }

            return true;
        } catch (final Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

	/**
	 * Adds to entSet the SDC_KEY of every row the GET_ENTITLEMENT_ATTRIBUTE_FROM_FORM_KEY query
	 * returns for the form; false when there are none. The set is added to, not cleared.
	 */
	public static boolean getEntitlementAttrFromFormKey(Long formKey, Set<String> entSet) throws GenericProvisioningException {
		
		final String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"GET_ENTITLEMENT_ATTRIBUTE_FROM_FORM_KEY");
		try {
			final PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, formKey);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			for (int i = 0; i < ds.getRowCount(); i++) {
				ds.goToRow(i);
				entSet.add(ds.getString("SDC_KEY"));
			}

			return true;
		} catch (final Exception e) {
			throw new GenericProvisioningException(e);
		}
		
	}

    /**
     * Overwrites the child row named by the instance's child table primary key, under its
     * entitlement's form key, with the instance's child form values; errors are wrapped.
     */
    public static void updateChildFormData(OIMInternalClient oimClient, EntitlementInstance entitlementInstance)
            throws GenericProvisioningException {
        try {
            tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient
                    .getService(tcFormInstanceOperationsIntf.class);
            oracle.iam.provisioning.util.__.LOGGER.info("Update child form data for form key:"
                    + entitlementInstance.getEntitlement().getFormKey()
                    + " child table primary key: " + entitlementInstance.getChildTablePrimaryKey());
            formInstanceOperationsIntf.updateProcessFormChildData(entitlementInstance.getEntitlement().getFormKey(),
                    entitlementInstance.getChildTablePrimaryKey(), entitlementInstance.getChildFormValues());

        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Removes the child row named by the instance's child table primary key under its
     * entitlement's form key.
     */
    public static void removeChildFormData(OIMInternalClient oimClient, EntitlementInstance entitlementInstance)
            throws GenericProvisioningException, EntitlementNotProvisionedException {
        try {
            tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient
                    .getService(tcFormInstanceOperationsIntf.class);
            oracle.iam.provisioning.util.__.LOGGER.info("Removing child form data for form key:"
                    + entitlementInstance.getEntitlement().getFormKey()
                    + " child table primary key: " + entitlementInstance.getChildTablePrimaryKey());
            formInstanceOperationsIntf.removeProcessFormChildData(entitlementInstance.getEntitlement().getFormKey(),
                    entitlementInstance.getChildTablePrimaryKey());
        } catch (Exception e) {
            // A row that is already gone raises EntitlementNotProvisionedException naming the
            // entitlement's display name; other errors are wrapped.
            if (e instanceof tcFormEntryNotFoundException) {
                final Serializable[] params = { entitlementInstance.getEntitlement().getDisplayName() };
                final String errorMessage = LRB.DEFAULT.getString("IAM-4065029", params);
                throw new EntitlementNotProvisionedException("IAM-4065029", errorMessage, params);
            } else {
                throw new GenericProvisioningException(e);
            }
        }
    }

    /**
     * Returns the SDC_NAME of a form field key from the FIND_FORM_FIELD_NAME query; the first row
     * is read without checking the count, so the key is expected to exist.
     */
    public static String getFormFieldName(long formFieldKey) throws GenericProvisioningException {
        final String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_FORM_FIELD_NAME");
        try {
            final PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, formFieldKey);
            pstmt.execute();
            final tcDataSet entDS = pstmt.getDataSet();
            entDS.goToRow(0);
            return entDS.getString("SDC_NAME");
        } catch (final Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Returns sdk_name of the first row the GET_FORMNAME_FROM_KEY query returns for the key, or an
     * empty string when there is none; the name is then used as a table name.
     */
    public static String getUDTableName(Long object) throws GenericProvisioningException {
        final String formNameQuery = ProvisioningMechanismFactory.getInstance().getQueries(
                "GET_FORMNAME_FROM_KEY");
        try {
            final PreparedStatementUtil pstmt1 = new PreparedStatementUtil();
                pstmt1.setStatement(getDatabase(), formNameQuery);
                pstmt1.setLong(1, object);
                pstmt1.execute();
                tcDataSet ds1 = pstmt1.getDataSet();
                if (ds1.getRowCount() <= 0) {
                    return "";
                }
                for (int i = 0; i < ds1.getRowCount(); i++) {
                    ds1.goToRow(i);
                return ds1.getString("sdk_name");
            }

            return "";
        } catch (final Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * True when the FIND_ENTITLEMENT query finds the entitlement's key.
     */
    public static boolean isEntitlementValid(Entitlement entitlement) throws GenericProvisioningException {
        final String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_ENTITLEMENT");
        try {
            final PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, entitlement.getEntitlementKey());
            pstmt.execute();
            final tcDataSet entDS = pstmt.getDataSet();
            if (entDS.getRowCount() <= 0) {
                return false;
            }
            return true;
        } catch (final Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Builds an Account from the current row of the account-details dataset used by
     * populateUserAccountListMap: keys, type, status, dates, risk summary and request. The
     * application instance and account data are attached later by the caller.
     */
    private static Account getAccountVO(tcDataSet ds) throws Exception {

        int activeVersion = -1;
        long processInstanceKey;
        String accountKey = "";
        String userKey = "";
        String accountType = "";
        String requestID = "";
        List<Entitlement> entitlements = new ArrayList<Entitlement>();
        String udTableRecordPrimaryKey = "", policyKey = "";
        Map<String, Serializable> form = new HashMap<>();
        String status = "";
        Date provisionedOnDate = null;
        boolean isServiceAccount;
        Date validFromDate;
        String provisionedBy;
        String provisionedByMechanism;
        String requestKey;
        String accountDescriptiveField;
        // The application instance key is read here, but the caller attaches the
        // ApplicationInstance itself.
        final long appKey = ds.getLong("APP_INSTANCE_KEY");
        processInstanceKey = ds.getLong("ORC_KEY");
        accountType = ds.getString("ACCOUNT_TYPE");
        accountKey = ds.getString("OIU_KEY");
        processInstanceKey = ds.getLong("ORC_KEY");
        userKey = ds.getString("USR_KEY");
        policyKey = ds.getString("POL_KEY");
        accountDescriptiveField = ds.getString("ORC_TOS_INSTANCE_KEY");
        isServiceAccount = ds.getBoolean("OIU_SERVICEACCOUNT");

        final long formKey = ds.getLong("PROCESSFORMKEY");
        final String processFormName = ds.getString("PROCESSFORMNAME");
        if (ds.getString("ACTIVEVERSION") == null || ds.getString("ACTIVEVERSION").isEmpty()) {
        } else {
            activeVersion = Integer.parseInt(ds.getString("ACTIVEVERSION"));
        }

        status = ds.getString("OST_STATUS");
        provisionedOnDate = ds.getDate("ORC_CREATE");

        // A date whose time value is 0 means no date and is stored as null; the same rule applies
        // to the other date columns below.
        if (provisionedOnDate != null && provisionedOnDate.getTime() == 0) {
            provisionedOnDate = null;
        }
        validFromDate = ds.getDate("OIU_PROV_START_DATE");
        if (validFromDate != null && validFromDate.getTime() == 0) {
            validFromDate = null;
        }
        Date validToDate = ds.getDate("OIU_PROV_END_DATE");
        if (validToDate != null && validToDate.getTime() == 0) {
            validToDate = null;
        }
        requestKey = ds.getString("REQUEST_KEY");
        provisionedBy = ds.getString("OIU_PROV_BY");
        provisionedByMechanism = ds.getString("OIU_PROV_MECHANISM");
        Integer provisioningMethodRisk = ds.getInt("OIU_PROV_MECH_RISK");
        Integer summaryRisk = ds.getInt("OIU_SUMMARY_RISK");
        Integer itemRisk = ds.getInt("OIU_ITEM_RISK");
        Boolean openSodViolations = ds.getBoolean("OIU_OPEN_SOD_VIOLATION");
        Integer lastCertificationDecision = ds.getInt("OIU_LAST_CERT_DECISION");
        Integer lastCertificationRisk = ds.getInt("OIU_LAST_CERT_RISK");
        Date riskUpdateDate = ds.getDate("OIU_RISK_UPDATE_DATE");
        if (riskUpdateDate != null && riskUpdateDate.getTime() == 0) {
            riskUpdateDate = null;
        }
        // Every risk column of the row goes into one RiskSummary handed to the Account
        // constructor.
        RiskSummary riskSummary = new RiskSummary(provisioningMethodRisk, itemRisk, openSodViolations,
                lastCertificationDecision, lastCertificationRisk, riskUpdateDate, summaryRisk);

        // A non-blank request key is swapped for the request's ID; if no request is found,
        // requestID stays empty.
        if (requestKey != null && !requestKey.equals("")) {
            final Request request = ProvisioningUtil.getRequestVOFromRequestKey(Long.valueOf(requestKey));
            if (request != null) {
                requestID = request.getRequestID();
            }
        } else {
            // A null or blank key is copied as it is.
            requestID = requestKey;
        }

        // The process instance key is stored on the Account as a string.
        final Account objAccount = new Account(accountKey, processInstanceKey+"", userKey, riskSummary);
        objAccount.setAccountType(getDBAccountType(accountType));
        objAccount.setServiceAccount(isServiceAccount);
        objAccount.setPolicyKey(policyKey);
        objAccount.setAccountStatus(status);
        objAccount.setProvisionedOnDate(provisionedOnDate);
        objAccount.setValidFromDate(validFromDate);
        objAccount.setValidToDate(validToDate);
        objAccount.setProvisionedBy(provisionedBy);
        objAccount.setProvisionedByMechanism(provisionedByMechanism);
        objAccount.setRequestKey(requestID);
        objAccount.setAccountDescriptiveField(accountDescriptiveField);
        return objAccount;
    }

    /**
     * Builds an EntitlementInstance from one row of the entitlement-instance query used by
     * populateUserAccountListMap. The entitlement, child form values and process instance key are
     * filled in later, when the child rows are matched.
     */
    private static EntitlementInstance getEntitlementInstanceVO(tcDataSet ds) throws Exception {
        final long usrKey = ds.getLong("USR_KEY");
        final String childTableName = ds.getString("SDK_NAME");
        final long childTableKey = ds.getLong("SDK_KEY");
        final long formInstanceKey = ds.getLong("ENT_LIST_KEY");
        final long childTablePrimaryKey = ds.getLong("UD_CHILD_KEY");
        final String childTablePrimaryKeyName = childTableName + "_KEY";
        final long accountKey = ds.getLong("OIU_KEY");
        final long entitlementInstanceKey = ds.getLong("ENT_ASSIGN_KEY");
        final String entProvMechanism = ds.getString("ENT_ASSIGN_PROV_MECHANISM");
        final String entProvBy = ds.getString("ENT_ASSIGN_PROV_BY");
        final String entStatus = ds.getString("ENT_STATUS");
        Date validFrom = ds.getDate("VALID_FROM_DATE");
        // Dates with time value 0 become null, as in getAccountVO.
        if (validFrom != null && validFrom.getTime() == 0) {
            validFrom = null;
        }
        Date validTo = ds.getDate("VALID_TO_DATE");
        if (validTo != null && validTo.getTime() == 0) {
            validTo = null;
        }
        Date provisionedOn = ds.getDate("ENT_ASSIGN_CREATE");
        if (provisionedOn != null && provisionedOn.getTime() == 0) {
            provisionedOn = null;
        }
        Integer provisioningMethodRisk = ds.getInt("ENT_ASSIGN_PROV_MECH_RISK");
        Integer summaryRisk = ds.getInt("ENT_ASSIGN_SUMMARY_RISK");
        Integer itemRisk = ds.getInt("ENT_ASSIGN_ITEM_RISK");
        Boolean openSodViolations = ds.getBoolean("ENT_ASSIGN_OPEN_SOD_VIOLATION");
        Integer lastCertificationDecision = ds.getInt("ENT_ASSIGN_LAST_CERT_DECISION");
        Integer lastCertificationRisk = ds.getInt("ENT_ASSIGN_LAST_CERT_RISK");
        Date riskUpdateDate = ds.getDate("ENT_ASSIGN_RISK_UPDATE_DATE");
        if (riskUpdateDate != null && riskUpdateDate.getTime() == 0) {
            riskUpdateDate = null;
        }
        RiskSummary riskSummary = new RiskSummary(provisioningMethodRisk, itemRisk, openSodViolations,
                lastCertificationDecision, lastCertificationRisk, riskUpdateDate, summaryRisk);

        final EntitlementInstance entInstance = new EntitlementInstance(riskSummary);
        entInstance.setChildTablePrimaryKey(childTablePrimaryKey);
        entInstance.setProvisionedOn(provisionedOn);
        entInstance.setAccountKey(accountKey);
        entInstance.setEntitlementInstanceKey(entitlementInstanceKey);
        entInstance.setProvisionedByMechanism(entProvMechanism);
        entInstance.setProvisionedBy(entProvBy);
        entInstance.setStatus(entStatus);
        entInstance.setValidFromDate(validFrom);
        entInstance.setValidToDate(validTo);
        entInstance.setUsrKey(usrKey);
        // The child form name (SDK_NAME) is what later ties this instance to the child table being
        // scanned.
        entInstance.setChildFormName(childTableName);
        return entInstance;
    }

	/**
	 * Builds an Entitlement from the ENT_LIST columns of the current row; populateAppInstance also
	 * attaches a minimal ApplicationInstance read from the same row.
	 */
	private static Entitlement getEntitlementVO(tcDataSet ds, boolean populateAppInstance) throws Exception {
		final Entitlement entitlement = new Entitlement();
		entitlement.setDescription(ds.getString("ENT_DESCRIPTION"));
		entitlement.setDisplayName(ds.getString("ENT_DISPLAY_NAME"));
		entitlement.setEntitlementCode(ds.getString("ENT_CODE"));
		entitlement.setEntitlementValue(ds.getString("ENT_VALUE"));
		entitlement.setEntitlementKey(ds.getLong("ENT_LIST_KEY"));
		entitlement.setFormFieldKey(ds.getLong("SDC_KEY"));
		entitlement.setFormKey(ds.getLong("SDK_KEY"));
		entitlement.setItResourceKey(ds.getLong("SVR_KEY"));
		entitlement.setObjectKey(ds.getLong("OBJ_KEY"));
		entitlement.setLookupValueKey(ds.getLong("LKV_KEY"));
		entitlement.setValid(ds.getBoolean("ENT_VALID"));
		if (populateAppInstance)
			entitlement.setAppInstance(EntitlementUtil.populateMinimalApplicationInstance(ds));
		return entitlement;
	}

	/**
	 * Loads full accounts for a list of account keys and groups them by user key, with few
	 * queries. It reads the account rows, then every entitlement instance of those accounts, then
	 * the entitlements involved, then per application instance the parent form rows and each child
	 * form's rows for all its process instances at once. Child rows are matched to entitlement
	 * instances by child form name and row key. With isAuditable set, grants are kept only for
	 * entitlements the catalog lists under the account's application instance. Returns an empty
	 * map when no account row is found.
	 */
	private static Map<String, List<Account>> populateUserAccountListMap(
			OIMInternalClient oimClient, List<String> oiuKeyList,
																		 Map<String, List<String>> auditableEntitiesFromCatalog,
																		 boolean populateAccountData,
																		 boolean isAuditable) throws GenericProvisioningException {
		
		final String METHOD_NAME = "populateUserAccountListMap1";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		// Result map of user key to that user's accounts.
		Map<String, List<Account>> userAccountListMap = new HashMap<String, List<Account>>(); // *Map total, result
		Map<String, Object> parentData = null;
		List<Account> accountList = null;
		List<EntitlementInstance> entitlementInstanceList;
		String querySnippet;
		String inClause;
		StringBuffer queryBuff;
		long start = -1, end = -1;
		int totalNumRows = 0;
		// Groups process instance keys by application instance, so each parent or child table is
		// read once per application instance.
		Map<Long, List<Long>> appInstanceToOrcListMap = new HashMap<Long, List<Long>>(); // Map< AppInstanceKey, List<OrcKey> >
		List<Long> orcList;
		Map<Long, Account> orcToAccountMap = new HashMap<Long, Account>(); // *Map< OrcKey, Account>
		long appInstanceKey = -1;
		long processInstanceKey = -1;
		long oiuKey = -1;
	
		// *entitlement Map<EntAssignKey, EntKey>; Map<EntKey, Entitlement>
		Map<Long, Long> entAssignKeyToEntListKeyMap = new HashMap<Long, Long>(); // Map<ENT_ASSIGN_KEY, ENT_LIST_KEY>
		// Entitlement objects shared by key: every instance of the same entitlement gets the same
		// object.
		Map<Long, Entitlement> entListKeyToEntitementMap = new HashMap<Long, Entitlement>(); // Map< ENT_LIST_KEY, Entitlement>

		
		// Parent form table name per application instance, taken from the first account row seen
		// for it.
		Map<Long, String> appInstanceToProcessformMap = new HashMap<Long, String>();
		
		// Joins OIU with OBI, OST and OBJ and outer-joins ORC_EXIST on ORC_KEY through the (+)
		// marker, so the join holds even for accounts without a process row.
		querySnippet = ") ORC_EXIST, OBI OBI, OST OST " + "WHERE OIU.OBI_KEY = OBI.OBI_KEY "
				+ "AND OIU.OST_KEY = OST.OST_KEY AND OBI.OBJ_KEY = OBJ.OBJ_KEY "
				+ "AND ORC_EXIST.ORC_KEY(+)=OIU.ORC_KEY ";
		// The same account-key IN clause goes twice into the account query and is reused for the
		// entitlement-instance query.
		inClause = APIUtils.getInClause(oiuKeyList, "oiu_key",true, true);

		// *#1: Find All Applicable Orc(Orchestration keys) and AppInstances
		queryBuff = new StringBuffer(
				ProvisioningMechanismFactory.getInstance().getQueries("GET_ACCOUNTS_DETAILS"));
		queryBuff.append(inClause);
		queryBuff.append(querySnippet);
		queryBuff.append(inClause);
		psUtil.setStatement(getDatabase(), queryBuff.toString());

		LOGGER.info( "sqlQuery to get distinct oiuKeys: \n" + queryBuff);

		try {

			start = System.currentTimeMillis();
			psUtil.execute();
			end = System.currentTimeMillis();

			LOGGER.info( "time to execute query for accounts given list of oiu: "
					+ APIUtils.covertMilliSecToReadbleFormat(end - start));

			ds = psUtil.getDataSet();
			if (ds.getRowCount() == 0)
				return userAccountListMap;

			// Iterate throgh all the above users to collect ROs(Parent entitlements)
			// Example: NTServer01 account N001 may have 3 GRPs + 2 FOLDERs
			
			// Find All Orc keys and construct Map <AppInstKey, List<Long>(OrcKeyList)> -------------

			totalNumRows = ds.getRowCount();
			LOGGER.info( "oiu records: totalNumRows: " + totalNumRows);

			// One pass over the account rows builds the process-instance-to-Account map and the
			// per-application-instance groupings.
			for (int i = 0; i < totalNumRows; i++) {
				ds.goToRow(i);

				appInstanceKey = ds.getLong("APP_INSTANCE_KEY");
				processInstanceKey = ds.getLong("ORC_KEY");
				String processFormName = ds.getString("PROCESSFORMNAME");
				// getAccountVO reads the current row, so it must run after goToRow.
				Account account = getAccountVO(ds);
				orcToAccountMap.put(processInstanceKey, account);
				// Only the first form name seen per application instance is kept; accounts of one
				// application instance are taken to share a parent form.
				if(appInstanceToProcessformMap.get(appInstanceKey) == null) appInstanceToProcessformMap.put(appInstanceKey, processFormName);
				// Get-or-create of the list; the put below also covers the case where the list
				// already existed.
				if (appInstanceToOrcListMap.get(appInstanceKey) != null) {
					orcList = appInstanceToOrcListMap.get(appInstanceKey);
				} else {
					orcList = new ArrayList<Long>();
				}

				orcList.add(processInstanceKey);
				appInstanceToOrcListMap.put(appInstanceKey, orcList);

			} // *for: iterate all oiuKeys

			// *For each ORC: find Child entitlements --------------------------------------------------
			//   Example - NTServer01: Child entitlements = NTServer01 - G001 (usr key)


			queryBuff = new StringBuffer(ProvisioningMechanismFactory.getInstance().getQueries("GET_ENTITLEMENT_INSTANCES"));
			// The entitlement-instance query is narrowed by the same account-key clause.
			queryBuff.append(inClause);
			psUtil.setStatement(getDatabase(), queryBuff.toString());

			LOGGER.info("sqlQuery to get distinct oiuKeys: \n" + queryBuff);

			start = System.currentTimeMillis();
			psUtil.execute();
			end = System.currentTimeMillis();

			LOGGER.info( "time to execute query for enetitlementInstances given list of oiu : "
					+ APIUtils.covertMilliSecToReadbleFormat(end - start));

			ds = psUtil.getDataSet();
			totalNumRows = ds.getRowCount();
			LOGGER.info("entitlementInstance record count: totalNumRows: " + totalNumRows);

			long entitlementKey = -1;
			long entitlementInstanceKey = -1;

			start = System.currentTimeMillis();

			long totalVoTime = 0;
			long voStart = -1;
			long voEnd = -1;

			long dsTotalPopTime = 0;
			long dsPopStart = -1;
			long dsPopEnd = -1;

			long mapTotalPopTime = 0;
			long mapPopStart = -1;
			long mapPopEnd = -1;

			Set<Long> entSetKeys = new HashSet<Long>();

			// Account key to its entitlement instances; sized by the number of accounts asked for.
			Map<Long, List<EntitlementInstance>> oiuToEntitlementInstanceMap = new HashMap<Long, List<EntitlementInstance>>(
					oiuKeyList.size());

			// The timing sums below only feed the info logs.
			for (int i = 0; i < totalNumRows; i++) {
				dsPopStart = System.currentTimeMillis();
				ds.goToRow(i);
				oiuKey = ds.getLong("OIU_KEY");
				entitlementKey = ds.getLong("ENT_LIST_KEY");
				entitlementInstanceKey = ds.getLong("ENT_ASSIGN_KEY");
				voStart = System.currentTimeMillis();
				EntitlementInstance entitlementInstance = getEntitlementInstanceVO(ds);
				voEnd = System.currentTimeMillis();
				totalVoTime += (voEnd - voStart);

				dsPopEnd = System.currentTimeMillis();
				dsTotalPopTime += (dsPopEnd - dsPopStart);

				mapPopStart = System.currentTimeMillis();
				// Lets each instance find its Entitlement later through its list key.
				entAssignKeyToEntListKeyMap.put(entitlementInstanceKey, entitlementKey);
				entSetKeys.add(entitlementKey);

				if (oiuToEntitlementInstanceMap.get(oiuKey) != null) {
					entitlementInstanceList = oiuToEntitlementInstanceMap.get(oiuKey);
				} else {
					entitlementInstanceList = new ArrayList<EntitlementInstance>();
				}

				entitlementInstanceList.add(entitlementInstance);
				oiuToEntitlementInstanceMap.put(oiuKey, entitlementInstanceList);

				mapPopEnd = System.currentTimeMillis();
				mapTotalPopTime += (mapPopEnd - mapPopStart);

			} // *for: iterate all entitlementInstance records--

			LOGGER.info("total time to populate EntitlementInstance VO : : "
					+ totalVoTime + " msec " + "ie. "
					+ APIUtils.covertMilliSecToReadbleFormat(totalVoTime) + " for record#: "
					+ totalNumRows);

			LOGGER.info("total time to navigate tcDataset + VO population : : "
					+ dsTotalPopTime + " msec " + "ie. "
					+ APIUtils.covertMilliSecToReadbleFormat(dsTotalPopTime) + " for record#: "
					+ totalNumRows);

			LOGGER.info("total time to populate Entitlement MAPs : : " + mapTotalPopTime
					+ " msec " + "ie. "
					+ APIUtils.covertMilliSecToReadbleFormat(mapTotalPopTime) + " for record#: "
					+ totalNumRows);

			end = System.currentTimeMillis();
			LOGGER.info( "time to populate oiuToEntitlementInstanceMap: : "
					+ (end - start) + " msec " + "ie "
					+ APIUtils.covertMilliSecToReadbleFormat(end - start) + " for record#: "
					+ totalNumRows);

			// *Fetch all relevant Entitlements - as we already have distinct entAsignKeys
			if (entSetKeys != null && entSetKeys.size() > 0) {
				// All needed entitlements are read in one query on the distinct list keys
				// collected above.
				queryBuff = new StringBuffer(ProvisioningMechanismFactory.getInstance().getQueries("GET_ENTITLEMENT"));
				inClause = APIUtils.getInClause(new ArrayList<Long>(entSetKeys), "ent_list_key", false, true);
				queryBuff.append(inClause);
				psUtil.setStatement(getDatabase(), queryBuff.toString());
				LOGGER.info("sqlQuery to get entList records: \n" + queryBuff);

				start = System.currentTimeMillis();
				psUtil.execute();

				end = System.currentTimeMillis();
				LOGGER.info( "time to execute query for entList given list of entListKey : "
						+ APIUtils.covertMilliSecToReadbleFormat(end - start));
				ds = psUtil.getDataSet();
				totalNumRows = ds.getRowCount();
				LOGGER.info( "entitlements record count: totalNumRows: " + totalNumRows);
			}

			start = System.currentTimeMillis();

			// Fills the list-key-to-Entitlement map from the entitlement rows; getEntitlementVO is
			// called without the application instance.
			for (int i = 0; i < totalNumRows; i++) {
				ds.goToRow(i);
				entitlementKey = ds.getLong("ENT_LIST_KEY");
				Entitlement entitlement = getEntitlementVO(ds, false);
				entListKeyToEntitementMap.put(entitlementKey, entitlement);
			}

			start = System.currentTimeMillis();
			LOGGER.info( "time to populate Entitlement + entListKeyToEntitementMap : "
					+ APIUtils.covertMilliSecToReadbleFormat(end - start));

			// **************** ORC_KEY to Account map Map<orc_key, account> ************************************

			// for each AppInstances --> find corresponding {Account + Parent Data + entitlement instances}

			List<FormInfo> child_Forms = new ArrayList<FormInfo>();

			// For each application instance: read its parent rows, attach the instance and account
			// data, then read each child form and attach child rows and matching entitlement
			// instances.
			for (Map.Entry<Long, List<Long>> entry : appInstanceToOrcListMap
					.entrySet()) {

				Long appInstKey = entry.getKey();
				String procFormName = appInstanceToProcessformMap.get(appInstKey);
				List<Long> orcKeysList = entry.getValue();
				ApplicationInstance appInstance = null;
				// Keys of 0 or less are not looked up; when no instance is found the group is
				// skipped, so those accounts keep no application instance or account data but are
				// still returned.
				if(appInstKey > 0) appInstance = findAppInstance(appInstKey);
				if (appInstance == null) continue;

				FormInfo parentForm = appInstance.getAccountForm();
				child_Forms = appInstance.getChildForms();
				
				// The parent table name from the account rows is concatenated into the SQL and the
				// process instance keys go into an IN clause.
				String sqlQuery = "select  * from " + procFormName + " where "	+ APIUtils.getInClause(orcKeysList, "orc_key", false, true);
							
				LOGGER.info("1) parent data sqlQuery " + sqlQuery + " \n");

				psUtil.setStatement(getDatabase(), sqlQuery);

				// Execute the statement to retrieve the data
				start = System.currentTimeMillis();
				psUtil.execute();
				end = System.currentTimeMillis();

				LOGGER.info("2) tiem to execute sqlQuery " + APIUtils.covertMilliSecToReadbleFormat(end - start) + " \n");
				ds = psUtil.getDataSet();

				totalNumRows = ds.getRowCount(); // number of accounts/CPs
				LOGGER.info("3) totalNumRows " + totalNumRows + " so executing for each orc for appInstance:" + appInstKey + " \n");

				for (int j = 0; j < totalNumRows; j++) {
					ds.goToRow(j);

					long orcKey = ds.getLong("orc_key");
					// The parent table's primary key column is the account form name followed by
					// "_KEY".
					String primaryKeyName = parentForm.getName() + "_KEY";
					String udTableRecordPrimaryKey = ds.getString(primaryKeyName);
					Account objAccount = orcToAccountMap.get(orcKey);
					
						objAccount.setAppInstance(appInstance);
						
						// Without populateAccountData the AccountData gets the form key, an empty
						// row key and parentData, which this branch never sets.
						if(!populateAccountData) {
							AccountData accData = new AccountData(appInstance.getAccountForm().getFormKey() + "", "", parentData);						
							objAccount.setAccountData(accData);
						} 
						else {
						
							// getFormData reads the current parent row, limited to columns that
							// are fields of the account form.
							parentData = getFormData(parentForm, ds);
							AccountData objAccountData = new AccountData(appInstance.getAccountForm().getFormKey() + "",	udTableRecordPrimaryKey, parentData);						
							objAccount.setAccountData(objAccountData);
						}
				} // *for: each ORC

				LOGGER.info("4) completed iterations for " + totalNumRows + " rows for appInstance:" + appInstKey + " and account data is populated \n");
				
				// ---------------------------------------------------------------------------------------------
				start = System.currentTimeMillis();

				// Each child table is read once for all process instances of this application
				// instance.
				for (FormInfo childForm : child_Forms) {
					String childFormName = childForm.getName();
					sqlQuery = "select  * from " + childFormName + " where " + APIUtils.getInClause(orcKeysList, "orc_key", false, true);
					LOGGER.info("5) sqlQuery " + sqlQuery + " for childForm: " + childFormName + "\n");
					psUtil.setStatement(getDatabase(), sqlQuery);
					long start1 = System.currentTimeMillis();
					psUtil.execute();
					long end1 = System.currentTimeMillis();
					LOGGER.info("6) tiem to execute sqlQuery for childForm: " + childFormName + " is:"
							+ APIUtils.covertMilliSecToReadbleFormat(end1 - start1) + " \n");
					ds = psUtil.getDataSet();
					totalNumRows = ds.getRowCount(); // number of accounts/CPs
					LOGGER.info("7) totalNumRows " + totalNumRows + " so executing for each orc for childForm:" + childFormName
							+ " for appInstance:" + appInstKey + ":"
							+ appInstance.getApplicationInstanceName());
					
					// Each child row becomes a ChildTableRecord attached to its account and is
					// matched against that account's entitlement instances.
					for (int j = 0; j < totalNumRows; j++) {
						ds.goToRow(j);

						long orcKey = ds.getLong("orc_key");
						// Policy and request keys are copied from the child row onto the record.
						long policyKey = ds.getLong("pol_key");
						long requestKey = ds.getLong("request_key");

						String childFormPrimaryKey = ds.getString(childFormName + "_KEY");
						Map<String, Object> childTableRecordData = new HashMap<String, Object>();
						childTableRecordData = getFormData(childForm, ds);

						ChildTableRecord childTableRecord = new ChildTableRecord();
						childTableRecord.setRowKey(childFormPrimaryKey);
						childTableRecord.setChildData(childTableRecordData);
						childTableRecord.setPolicyKey(policyKey);
						childTableRecord.setRequestKey(requestKey);

						Account account = orcToAccountMap.get(orcKey);

						// Update childform +
						if (account != null && account.getAccountData() != null) {
							// The record is added only when the account and its data exist.
							account.getAccountData().addSingleChildData(childFormName, childTableRecord);
						}

						// Entitlement instances are found by account key, which is the numeric
						// account id of the Account.
						List<EntitlementInstance> entInstanceList = oiuToEntitlementInstanceMap.get(Long.parseLong(account.getAccountID()));
						// This is to populate Child form + Entitlement instace data
						if (entInstanceList != null) {
							for (EntitlementInstance entitlementInstance : entInstanceList) {
								if (entitlementInstance.getChildFormName() != null	&& entitlementInstance.getChildFormName().equalsIgnoreCase(childFormName)) {
									// Instances are first matched to the child form by name,
									// ignoring case.
									long childTablePrimaryKey = entitlementInstance.getChildTablePrimaryKey();

									// The shared Entitlement gets the child form name and FormInfo
									// and is attached on a name match, before the row-key check.
									long entListKey = entAssignKeyToEntListKeyMap.get(entitlementInstance.getEntitlementInstanceKey());
									Entitlement objEntitlement = entListKeyToEntitementMap.get(entListKey);
									objEntitlement.setFormName(childFormName);
									objEntitlement.setChildForm(childForm);
									entitlementInstance.setEntitlement(objEntitlement);

									// Row keys are compared as strings: an instance with child
									// table primary key 88 matches the record whose row key is
									// "88".
									if (childTableRecord.getRowKey().equalsIgnoreCase(childTablePrimaryKey + "")) {
										entitlementInstance.setChildFormValues(childTableRecord.getChildData()); // the whole data is set

										entitlementInstance.setProcessInstanceKey(orcKey);
										// When auditable, a grant is kept only if the catalog
										// lists its entitlement key under the account's
										// application instance key, both as strings.
										if(isAuditable) {
											String aIKey = String.valueOf(account.getAppInstance().getApplicationInstanceKey());
											String entKey = String.valueOf(entitlementInstance.getEntitlement().getEntitlementKey());

											List<String> entListFromCatalog = auditableEntitiesFromCatalog.get(aIKey);
											if (entListFromCatalog != null && entListFromCatalog.contains(entKey)) {
												account.getEntitlementGrants().add(entitlementInstance);
											}
										}
										else {
											account.getEntitlementGrants().add(entitlementInstance);
										}
									
									}
								} // *if: form name match
							} // *for: entitlement instances - to populate child form data
						}

					} // *for: each child table record
					LOGGER.info("8) completed executing " + totalNumRows + " rows for each orc for childForm:" + childFormName + " for appInstance:" + appInstKey + ":"	+ appInstance.getApplicationInstanceName());
				} // *for: each child form
				end = System.currentTimeMillis();
				LOGGER.info("time to populate all child data + entitlement instance: " + APIUtils.covertMilliSecToReadbleFormat(end - start));
				LOGGER.info("10) Done iterating thru all childForms for appInstance:" + appInstKey + ":" + appInstance.getApplicationInstanceName());
			} // *for: each appInstance

			LOGGER.info("11) Done iterating thru all appInstances");


			LOGGER.info("12) start iterating MAP [orcKey --> {list of account}");
			// Final pass over every account read: auditable filtering where asked, then grouping
			// by user key.
			for (Map.Entry<Long, Account> entry : orcToAccountMap.entrySet()) {

				Long orcKey = entry.getKey();
				Account account = orcToAccountMap.get(orcKey);
				String userKey = account.getUserKey();
				if(isAuditable) {
					filterAuditableEntitlementGrants(account, auditableEntitiesFromCatalog);
				}
					// Get-or-create of the user's list; the put below also covers an existing
					// list.
					if (userAccountListMap.get(userKey) != null) {
						accountList = userAccountListMap.get(userKey);
					} else {
						accountList = new ArrayList<Account>();
					}

					accountList.add(account);
					userAccountListMap.put(userKey, accountList);

				
			}

			LOGGER.info("13) Done iterating MAP [orcKey --> {list of account}: userAccountListMap is populated");

		} catch (Exception e) {
			// Any failure is logged and raised with code IAM-4067001, carrying the cause's message
			// and the cause.
			Serializable[] params = { "oracle.iam.provisioning.spi.DOBProvisioningUtil", e.getMessage() };
			LOGGER.logp(Level.SEVERE, "oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME, "IAM-4067001", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-4067001", params);
			throw new GenericProvisioningException("IAM-4067001", errorMessage,	params, e);
		}

		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
		return userAccountListMap;
	}


	/**
	 * Turns account rows, one per account, into Accounts in row order. Each row's fields, dates
	 * and risk are copied and the application instance is found by key, or for key 0 or below or
	 * an unknown key, a placeholder instance plus forms found through the account's resource
	 * object name. With populateAccountData set, the parent form data, every child form's rows and
	 * the entitlement grants are loaded through the form services and getEntitlementGrants.
	 */
	private static List<Account> populateAccountListWithResultSetOfAccount(OIMInternalClient oimClient, tcDataSet ds,
			boolean populateAccountData)
					throws GenericProvisioningException {
		String METHOD_NAME = "populateAccountListWithResultSetOfAccount";
		oracle.iam.provisioning.util.__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);
		List<Account> accountList = new ArrayList<Account>();
		FormInfo parentForm = null;
		FormInfo childForm;
		int activeVersion = -1;
		List<FormInfo> childFormsList = new ArrayList<FormInfo>();
		ApplicationInstance appInst;
		long appInstanceKey;
		String accountType = null;
		String accountKey;
		long processInstanceKey = -1;
		String udTableRecordPrimaryKey = "";
		Map<String, Object> parentData = new HashMap<String, Object>();
		Account objAccount = null;
		AccountData objAccountData = null;
		Date provisionedOnDate = null;
		String userKey = null;
		String policyKey = null;
		String accountStatus = null;
		Date startDate = null;
		Date endDate = null;
		String provisionedBy;
		boolean isServiceAccount;
		String requestKey;
		String requestID = "";
		String provisionedByMechanism;
		long processFormKey = -1;
		String processFormName = "";
		String accountDescriptiveField = null;

		PreparedStatementUtil psUtil = null;

		tcResultSet parentProcessData = null;
		tcResultSet childFormDataRs = null;
		tcResultSet childFormRs = null;
		RiskSummary riskSummary = null;

		psUtil = new PreparedStatementUtil();

		try {
			tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient
					.getService(tcFormInstanceOperationsIntf.class);

			tcFormDefinitionOperationsIntf formDefinitionOperationsIntf = oimClient
					.getService(tcFormDefinitionOperationsIntf.class);

			// No rows gives an empty list, before any other work.
			if (ds.getRowCount() == 0) {
				return accountList;
			}
			int totalNumRows = ds.getRowCount();
			for (int i = 0; i < totalNumRows; i++) {
				ds.goToRow(i);
				parentProcessData = null;
				// A fresh map per row, so accounts never share parent data.
				parentData = new HashMap<String, Object>();
				appInstanceKey = ds.getLong("APP_INSTANCE_KEY");
				accountType = ds.getString("ACCOUNT_TYPE");
				accountKey = ds.getString("OIU_KEY");
				processInstanceKey = ds.getLong("ORC_KEY");
				userKey = ds.getString("USR_KEY");
				policyKey = ds.getString("POL_KEY");
				accountDescriptiveField = ds.getString("ORC_TOS_INSTANCE_KEY");
				isServiceAccount = ds.getBoolean("OIU_SERVICEACCOUNT");
				processFormKey = ds.getLong("PROCESSFORMKEY");
				processFormName = ds.getString("PROCESSFORMNAME");
				// Version used when the child form definitions are read; a blank value leaves the
				// variable as it was.
				if (ds.getString("ACTIVEVERSION") != null && !ds.getString("ACTIVEVERSION").isEmpty()) {
					activeVersion = Integer.parseInt(ds.getString("ACTIVEVERSION"));
				}
				accountStatus = ds.getString("OST_STATUS");
				provisionedOnDate = ds.getDate("ORC_CREATE");
				// Dates with time value 0 mean no date and become null; start and end dates are
				// read as timestamps.
				if (provisionedOnDate != null && provisionedOnDate.getTime() == 0) {
					provisionedOnDate = null;
				}
				startDate = ds.getTimestamp("OIU_PROV_START_DATE");
				if (startDate != null && startDate.getTime() == 0) {
					startDate = null;
				}
				endDate = ds.getTimestamp("OIU_PROV_END_DATE");
				if (endDate != null && endDate.getTime() == 0) {
					endDate = null;
				}
				requestKey = ds.getString("REQUEST_KEY");
				provisionedBy = ds.getString("OIU_PROV_BY");
				provisionedByMechanism = ds.getString("OIU_PROV_MECHANISM");

				Integer provisioningMethodRisk = ds.getInt("OIU_PROV_MECH_RISK");

				Integer summaryRisk = ds.getInt("OIU_SUMMARY_RISK");
				Integer itemRisk = ds.getInt("OIU_ITEM_RISK");
				Boolean openSodViolations = ds.getBoolean("OIU_OPEN_SOD_VIOLATION");
				Integer lastCertificationDecision = ds.getInt("OIU_LAST_CERT_DECISION");
				Integer lastCertificationRisk = ds.getInt("OIU_LAST_CERT_RISK");
				Date riskUpdateDate = ds.getDate("OIU_RISK_UPDATE_DATE");

				if (riskUpdateDate != null && riskUpdateDate.getTime() == 0) {
					riskUpdateDate = null;
				}

				riskSummary = new RiskSummary(provisioningMethodRisk, itemRisk, openSodViolations,
						lastCertificationDecision, lastCertificationRisk, riskUpdateDate, summaryRisk);

				// A non-blank request key is swapped for the request's ID through a request
				// lookup.
				if (requestKey != null && !requestKey.equals("")) {
					Request request = ProvisioningUtil.getRequestVOFromRequestKey(Long.valueOf(requestKey));
					if (request != null)
						requestID = request.getRequestID();
				} else {
					requestID = requestKey;
				}

				// The process instance key is stored on the Account as a string.
				objAccount = new Account(accountKey, processInstanceKey + "", userKey, riskSummary);
				parentForm = null;
				childForm = null;
				childFormsList = new ArrayList<FormInfo>();
				appInst = null;

				// Keys of 0 or less are never looked up and go straight to the placeholder
				// instance.
				if (appInstanceKey > 0) {
					appInst = findAppInstance(appInstanceKey);
				}

				if (appInst == null) {
					appInst = new ApplicationInstance(-1L);

					// Without an application instance, the parent form is found through the name
					// of the account's resource object and the child forms through that parent
					// form's key.
					parentForm = CommonUtil.getParentFormInfo(getObjectName(accountKey));
					childFormsList = CommonUtil.getChildFormInfo(parentForm.getFormKey());
				} else {
					parentForm = appInst.getAccountForm();
					childFormsList = appInst.getChildForms();
				}

				// Every row gets an application instance, real or placeholder, before its other
				// fields are set.
				objAccount.setAppInstance(appInst);
				objAccount.setAccountType(getDBAccountType(accountType));
				objAccount.setServiceAccount(isServiceAccount);
				objAccount.setPolicyKey(policyKey);
				objAccount.setAccountStatus(accountStatus);
				objAccount.setProvisionedOnDate(provisionedOnDate);
				objAccount.setValidFromDate(startDate);
				objAccount.setValidToDate(endDate);
				objAccount.setProvisionedBy(provisionedBy);
				objAccount.setProvisionedByMechanism(provisionedByMechanism);
				objAccount.setRequestKey(requestID);
				objAccount.setAccountDescriptiveField(accountDescriptiveField);

				// The account is added to the list before its data is loaded, so the list keeps
				// row order whatever happens below.
				accountList.add(objAccount);

				// Form data is only loaded when populateAccountData is set.
				if (!populateAccountData) {
					// Keeps the form key with an empty row key and empty data.
					AccountData accData = new AccountData(processFormKey + "", "", parentData);
					objAccount.setAccountData(accData);
				} else {

					// Process form data is read only for a positive process instance key;
					// otherwise no AccountData is set in this branch.
					if (processInstanceKey > 0) {
						parentProcessData = formInstanceOperationsIntf.getProcessFormData(processInstanceKey);
					}

					if (parentProcessData != null) {

						// Only the first row of the parent data is used.
						List<Map<String, Object>> formData = getFormData(parentForm, parentProcessData);
						if (!formData.isEmpty()) {
							parentData = formData.get(0);
						}

						// The parent row key is read from the form data under the form name
						// followed by "_KEY".
						udTableRecordPrimaryKey = (String) parentData.get(processFormName + "_KEY");
						objAccountData = new AccountData(processFormKey + "", udTableRecordPrimaryKey, parentData);
						objAccount.setAccountData(objAccountData);

						// Child tables come from the form definition at the active version read
						// from the account row.
						childFormRs = formInstanceOperationsIntf.getChildFormDefinition(processFormKey, activeVersion);
						Map<String, ArrayList<ChildTableRecord>> childData = new HashMap<String, ArrayList<ChildTableRecord>>();

						int childFormCount = childFormRs.getRowCount();
						for (int k = 0; k < childFormCount; k++) {
							childFormRs.goToRow(k);
							// Result-set column names of the child table key and name; the two
							// values read right after are not used.
							long childFormKey = childFormRs.getLongValue("Structure Utility.Child Tables.Child Key");
							String childFormName = childFormRs.getStringValue("Structure Utility.Table Name");
							childFormRs.getStringValue("Structure Utility.Child Tables.Child Version");
							childFormRs.getStringValue("Structure Utility.Description");

							// All rows of this child table for this process instance.
							childFormDataRs = formInstanceOperationsIntf.getProcessFormChildData(childFormKey,
									processInstanceKey);

							// Falls back to an empty FormInfo when the name is not among the
							// account's child forms.
							childForm = getFormInfo(childFormName, childFormsList);

							ArrayList<ChildTableRecord> childTableRecords = getChildData(childFormName,
									getFormData(childForm, childFormDataRs));
							childData.put(childFormName, childTableRecords);
						}
						// Child data is stored per child table name.
						objAccountData.setChildData(childData);
						// Grants come from a separate query per account.
						objAccount.setEntitlementGrants(getEntitlementGrants(accountKey));
					}
				}

			}
		} // try
		catch (Exception e) {
			// Any failure is logged and raised with code IAM-4067001, carrying the cause's message
			// and the cause.
			Serializable[] params = { DOBProvisioningUtil.class.getName(), e.getMessage() };
			oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(),
					METHOD_NAME, "IAM-4067001", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-4067001", params);
			throw new GenericProvisioningException("IAM-4067001", errorMessage, params, e);
		}
		oracle.iam.provisioning.util.__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
		return accountList;
	}

	/**
	 * Returns obj_name of the resource object behind an account from the first row of the
	 * GET_OBJECTNAME_IN_ACCOUNT query.
	 */
	private static String getObjectName(String accountId) throws GenericProvisioningException {
		String objectName = null;
		String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_OBJECTNAME_IN_ACCOUNT");
		try {

			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setString(1, accountId);
			pstmt.execute();
			tcDataSet objDataset = pstmt.getDataSet();
			objDataset.goToRow(0);

			objectName = objDataset.getString("obj_name");

		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}
		return objectName;

	}

	/**
	 * Wraps each row map into a ChildTableRecord whose row key is the map value under the form
	 * name followed by "_KEY"; no action is set.
	 */
	private static ArrayList<ChildTableRecord> getChildData(String formName, List<Map<String, Object>> formData) {
		ArrayList<ChildTableRecord> childData = new ArrayList<ChildTableRecord>();

		for (Map<String, Object> data : formData) {
			ChildTableRecord childTableRecord = new ChildTableRecord();
			childTableRecord.setRowKey((String) data.get(formName + "_KEY"));
			childTableRecord.setChildData(data);
			childData.add(childTableRecord);
		}
		return childData;
	}

	/**
	 * Finds a form by name ignoring case; an empty FormInfo stands for no match, so callers never
	 * get null.
	 */
	private static FormInfo getFormInfo(String formName, List<FormInfo> forms) {
		for (FormInfo formInfo : forms) {
			if (formInfo.getName().equalsIgnoreCase(formName)) {
				return formInfo;
			}
		}
		return new FormInfo();
	}

	/**
	 * Returns the value of the first field flagged with AccountName "true" on a single-row form
	 * result, or null when the result does not have exactly one row or no field is flagged.
	 */
	private static String getAccountDescriptiveField(FormInfo formInfo, tcResultSet formDs) throws Exception {
		String processFormName = formInfo.getName();

		if (formDs.getRowCount() != 1) {
			return null;
		}
		formDs.goToRow(0);

		List<String> parentFields = ProvisioningUtil.getFieldList(processFormName, formDs);
		for (String parentField : parentFields) {

			FormField fld = formInfo.getFormField(parentField);
			Object value = formDs.getStringValue(parentField);


			if (fld != null) {
				HashMap propertiesMap = fld.getProperties();
				if (propertiesMap.containsKey("AccountName")) {
					if (((String) propertiesMap.get("AccountName")).equalsIgnoreCase("true")) {
						return (String) value;
					}
				}
			}

		}

		return null;
	}

	/**
	 * Turns every row of a form result into a map of field name to value, keeping only columns
	 * that start with the form name. DATE fields with a non-empty value become timestamps, BOOLEAN
	 * fields become booleans and password fields are blanked to an empty string. Example: a DATE
	 * field holding "" stays "".
	 */
	private static List<Map<String, Object>> getFormData(FormInfo formInfo, tcResultSet formDs) throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String processFormName = formInfo.getName();

		for (int i = 0; i < formDs.getRowCount(); i++) {
			formDs.goToRow(i);
			HashMap<String, Object> formData = new HashMap<String, Object>();
			// The field list is built for each row from the result set.
			List<String> formFields = ProvisioningUtil.getFieldList(processFormName, formDs);
			for (String formField : formFields) {
				if (formField.startsWith(processFormName)) {
					// Columns with no field definition keep their raw string value.
					FormField fld = formInfo.getFormField(formField);
					Object value = formDs.getStringValue(formField);
					if (fld != null) {

						if (fld.getVariantType().equalsIgnoreCase("DATE") && !((String) value).isEmpty()) {
							value = formDs.getTimestamp(formField);
						} else if (fld.getVariantType().equalsIgnoreCase("BOOLEAN")) {
							value = formDs.getBooleanValue(formField);
						}

						// Blanking runs after the type conversion, so a password field always ends
						// up as "".
						if (fld.getType().equalsIgnoreCase("passwordField"))
							value = "";
					}
					formData.put(formField, value);
				}
			}
			list.add(formData);
		}

		return list;
	}

	/**
	 * Reads the current row of a dataset into a map, walking the form's field definitions rather
	 * than the columns and keeping fields whose names start with the form name. DATE fields with a
	 * value become timestamps and BOOLEAN fields booleans; a field matching neither gets the
	 * password check, which blanks it.
	 */
	private static HashMap<String, Object> getFormData(FormInfo formInfo, tcDataSet formDs) throws Exception {
		String fldName = null;
		HashMap<String, Object> formData = new HashMap<String, Object>();

		for (FormField formField : formInfo.getFormFields()) {
			fldName = formField.getName();
			if (fldName.startsWith(formInfo.getName())) {
				// Read as a string first; the DATE check needs a string to test for emptiness.
				Object value = formDs.getString(fldName);

				if (formField.getVariantType().equalsIgnoreCase("DATE") && !((String) value).isEmpty()) {
					value = formDs.getTimestamp(fldName);
				} else if (formField.getVariantType().equalsIgnoreCase("BOOLEAN")) {
					value = formDs.getBoolean(fldName);
				} else if (formField.getType().equalsIgnoreCase("passwordField"))
					value = "";

				formData.put(fldName, value);

			}

		}
		return formData;
	}

	/**
	 * Returns the first ApplicationInstance that the FIND_APP_INSTANCE query yields for the key,
	 * or null when none.
	 */
	private static ApplicationInstance findAppInstance(long key) throws GenericProvisioningException {
		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;
		ApplicationInstance appInst = null;
		List<ApplicationInstance> appInstList = new ArrayList<ApplicationInstance>();
		String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_APP_INSTANCE");

		try {
			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDatabase(), query);
			psUtil.setLong(1, key);
			psUtil.execute();
			ds = psUtil.getDataSet();
			appInstList = ApplicationInstanceUtil.populateAppInstances(ds);

			if (!appInstList.isEmpty())
				appInst = appInstList.get(0);

		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}

		return appInst;
	}

	/**
	 * Lists one user's accounts in one application instance; the query takes the application
	 * instance key first and the user id second, and the rows go through
	 * populateAccountListWithResultSetOfAccount.
	 */
	public static List<Account> getUserAccountDetailsInApplicationInstance(OIMInternalClient oimClient,
			String userId, long appInstanceKey, boolean populateAccountData) throws GenericProvisioningException {
		List<Account> accountList = null;
		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;

		psUtil = new PreparedStatementUtil();
		String query = ProvisioningMechanismFactory.getInstance()
				.getQueries("GET_ACCOUNTS_PROVISIONED_TO_USER_IN_APP_INSTANCE");
		psUtil.setStatement(getDatabase(), query);
		psUtil.setLong(1, appInstanceKey);

		psUtil.setString(2, userId);

		try {
			psUtil.execute();
			ds = psUtil.getDataSet();
			accountList = populateAccountListWithResultSetOfAccount(oimClient, ds, populateAccountData);
		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}
		return accountList;
	}

	/**
	 * Returns one account by key. The GET_ACCOUNT_DETAILS query takes the account key at both
	 * placeholders; no row raises AccountNotFoundException, otherwise the first Account built from
	 * the rows is returned.
	 */
	public static Account getAccountDetails(OIMInternalClient oimClient, long accountID, boolean populateAccountData)
			throws AccountNotFoundException, GenericProvisioningException {
		String METHOD_NAME = "getAccountDetails";
		oracle.iam.provisioning.util.__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		List<Account> accountList = null;
		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;

		psUtil = new PreparedStatementUtil();
		String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_ACCOUNT_DETAILS");
		psUtil.setStatement(getDatabase(), query);
		psUtil.setLong(1, accountID);
		psUtil.setLong(2, accountID);
		try {
			psUtil.execute();
			ds = psUtil.getDataSet();
			if (ds.getRowCount() == 0) {
				Serializable[] params = { DOBProvisioningUtil.class.getName(), accountID };
				oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "IAM-4067000", params);
				String errorMessage = LRB.DEFAULT.getString("IAM-4067000", params);
				throw new AccountNotFoundException("IAM-4067000", errorMessage, params);
			}
			accountList = populateAccountListWithResultSetOfAccount(oimClient, ds, populateAccountData);
		} // try
		catch (AccountNotFoundException exp) {
			throw exp;
		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}
		oracle.iam.provisioning.util.__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
		return accountList.get(0);
	}

	/**
	 * True when the IS_ACCOUNT_VALID query returns any row for the account key.
	 */
	public static boolean isAccountValid(long accountID) throws GenericProvisioningException {
		String query = ProvisioningMechanismFactory.getInstance().getQueries("IS_ACCOUNT_VALID");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setLong(1, accountID);

			pstmt.execute();
			tcDataSet entDS = pstmt.getDataSet();

			if (entDS.getRowCount() <= 0) {
				return false;
			}

		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}

		return true;
	}

	/**
	 * Applies the user status rule to the owner of an account: the query returns the owner's row,
	 * including USR_KEY and USR_STATUS; no row raises AccountNotFoundException, and the status
	 * check then runs on the same dataset.
	 */
	public static boolean checkUserExistsForAccount(long accountID, boolean onlyActive)
			throws AccountNotFoundException, GenericProvisioningException {
		String METHOD_NAME = "getUserIdFromAccountId";

		String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_USR_STATUS_FOR_ACCOUNT");

		String userId = null;
		tcDataSet ds = null;

		try {

			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setLong(1, accountID);

			pstmt.execute();
			ds = pstmt.getDataSet();

			if (ds.getRowCount() == 0) {
				Serializable params[] = { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, accountID };
				oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "IAM-4067029", params);
				String errorMessage = LRB.DEFAULT.getString("IAM-4067029", params);
				throw new AccountNotFoundException("IAM-4067029", errorMessage, params);
			}

			userId = ds.getString("USR_KEY");

		} // try
		catch (AccountNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}

		return checkUserExists(ds, userId, onlyActive);

	}


     /**
      * Lists the entitlement instances granted to a user with optional search, paging and sorting.
      * The user must exist in any status, else UserNotFoundException names the login or, failing
      * that, the key. The SQL is built as in getAccountsProvisionedToUser, but through
      * entitlementFieldMap, and the rows are turned into instances with their application instance
      * attached.
      */
     public static List<EntitlementInstance> getEntitlementsForUser(String userId, SearchCriteria searchCriteria, HashMap<String, Object> configparams) throws UserNotFoundException, GenericProvisioningException {

	final String METHOD_NAME = "getEntitlementsForUser";
       Serializable[] params = null;
	boolean isUserExist = false;

	// Deleted or disabled users still pass, as onlyActive is false.
	isUserExist = checkUserExists(userId, false);
	if (!isUserExist){
		String userName = ProvisioningUtil.getUserLoginFromUserKey(userId);
		if (userName != null){
			params = new Serializable[] {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, userName};
		}else{
			params = new Serializable[] {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, userId};
		}

		__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME, "IAM-4060025", params);
		String errorMessage = LRB.DEFAULT.getString("IAM-4060025", params);
		throw new UserNotFoundException("IAM-4060025", errorMessage, params);
	}

	List<EntitlementInstance> entInstance = new ArrayList<EntitlementInstance>();
        String query = null;
        // Must run before SORTEDBY and the WHERE clause are translated through this map.
        initEntitlementFieldMap();


        PreparedStatementUtil psUtil = null;

        List<String> pstmtArgs = new ArrayList<String>();

        int startRow = -1;
	int endRow = -1;
	SortOrder sortOrder = null;
	String sortBy = null;
	if (configparams != null) {
		if (configparams.get("STARTROW") != null) {
			// The Object is cast to int, which unboxes an Integer; other types throw here, outside
			// the try.
			startRow = (int) configparams.get("STARTROW");
		}
		if (configparams.get("ENDROW") != null) {
			endRow = (int) configparams.get("ENDROW");
		}
		if (configparams.get("SORTORDER") != null) {
			sortOrder = (SortOrder) configparams.get("SORTORDER");
		}
		if (configparams.get("SORTEDBY") != null) {
			// An unknown SORTEDBY id yields null and the default ORDER BY on the entitlement key.
			sortBy = entitlementFieldMap.get(configparams.get("SORTEDBY"));
		}
	}
        query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_ENTITLEMENT_PROVISIONED_TO_USER") + " AND (" + CommonUtil.buildSearchWhereClause(searchCriteria , entitlementFieldMap, pstmtArgs) + ")";
	if((sortBy != null) && (!sortBy.isEmpty())) {
		query += " ORDER BY " + sortBy;
	} else {
		query += " ORDER BY ENT_LIST.ENT_LIST_KEY";
	}
	if(sortOrder != null) {
	    	if(sortOrder.equals(SortOrder.ASCENDING)) {
			query += " ASC";
	    	} else if (sortOrder.equals(SortOrder.DESCENDING)) {
			query += " DESC";
		}
	}
    int count = 1;
	long start = -1;
	long end = -1;
    try {
		__.LOGGER.info("DOBProvisioningUtil.getEntitlementsForUser(): query: "+query);
		start = System.currentTimeMillis();
 		psUtil = new PreparedStatementUtil();
		psUtil.setStatement(getDatabase(), query);

		// The base query has one placeholder, which takes the user id; the criteria values follow
		// in order.
		psUtil.setString(count++, userId);
		if ( query.indexOf('?') >0) {
			for(int i=0;i<pstmtArgs.size();i++){
				psUtil.setString(count++, pstmtArgs.get(i).toString());
			}
		}
		// Paging applies only when both bounds are given.
		if((startRow != -1) && (endRow != -1)) {
           		psUtil.executePaginated(startRow, endRow);
                } else {
           		psUtil.execute();
                }

		end = System.currentTimeMillis();
		__.LOGGER.info("DOBProvisioningUtil.getEntitlementsForUser(): time to execute query is: "+APIUtils.covertMilliSecToReadbleFormat(end-start));
		System.out.println("DOBProvisioningUtil.getEntitlementsForUser(): time to execute query is: "+APIUtils.covertMilliSecToReadbleFormat(end-start));
		// process the record
		tcDataSet ds = psUtil.getDataSet();
		// true attaches a minimal ApplicationInstance to each Entitlement.
		entInstance = populateEntitlementInstances(ds, true);
    } catch (Exception e) {
		throw new GenericProvisioningException(e);
    }
        return entInstance;
    }

/**
     * Populate entitlement instances from the search results.
     * @param ds tcDataSet
     * @return List<EntitlementInstance>
     */
    private static List<EntitlementInstance> populateEntitlementInstances(tcDataSet ds)
	throws GenericProvisioningException
    {
	// Same as the two-argument form without the application instance on each Entitlement.
	return populateEntitlementInstances(ds, false);
    }
    private static List<EntitlementInstance> populateEntitlementInstances(tcDataSet ds, boolean populateAppInstance)
	throws GenericProvisioningException
    {

	// Turns entitlement-instance rows into instances in four passes: build each instance with its
	// Entitlement and note its child table and row key; read the child FormInfo per child table;
	// read all matching child rows per child table with one array-bound query and fill in the
	// entitlement, form values, policy and process instance; resolve request keys to request IDs
	// in one query. Instances whose child row was not found are left out of the result.
	__.LOGGER.info("DOBProvisioningUtil.populateEntitlementInstances entered : " + APIUtils.covertMilliSecToReadbleFormat(System.currentTimeMillis()));

	//Stop watches
	long start, end;
	ArrayList<EntitlementInstance> entInstanceList = new ArrayList<EntitlementInstance>();

	// 1) Used for making query to get all the child record
	Map<String, List<Long>> childNameToPrimaryKeysMap = new HashMap<String, List<Long>>();
	// 2) Used to populate Entitlement Details
	Map<Long, Entitlement> entListKeyToEntitementMap = new HashMap<Long, Entitlement>();
	// 3) Used for populate EntitlementInstance
	Map<String, EntitlementInstance> childPrimaryKeyToEntitementInstanceMap = new HashMap<String, EntitlementInstance>();
	// Map to remember entitlement instance data
	Map<Long, Long> entAssignKeyToEntListKeyMap = new HashMap<Long, Long>();

	// Entitlement instance key to the request key found on its child row.
	Map<Long, Long> entAssignKeyToRequestKeyMap = new HashMap<Long, Long>();
	// Map to remember requestID corresponding to a requestKey
	Map<Long, Long> requestKeyTorequestIDMap = new HashMap<Long, Long>();
	// Child table key to its active version, used to read each child FormInfo once.
	Map<Long, Integer> childTableKeyToActiveVersionMap = new HashMap<Long, Integer>();
	// Child table key to its FormInfo, read in the second pass.
	Map<Long, FormInfo> childTableKeyToChildFormInfoMap = new HashMap<Long, FormInfo>();
	// Child table name to its key, needed to rebuild the composite lookup key from child rows.
	Map<String, Long> childTableNameToChildTableKeyMap = new HashMap<String, Long>();

	long populateEntInstanceStart = -1;
	long populateEntInstanceEnd = -1;
	List<Long> childPrimaryKeysList = null;
	StringBuffer queryBuff = new StringBuffer();
	start = -1;
	end = -1;
	int totalNumRows = 0;
	String inClause ="";
	int childTableActiveVersion =-1;
	queryBuff = new StringBuffer();
	PreparedStatementUtil pstmt = null;
	// Request keys found on child rows, resolved to IDs together in the fourth pass.
	Set<Long> requestKeySet = new HashSet<Long>();



	populateEntInstanceStart = System.currentTimeMillis();
       	// Only the data source connection for the array binding uses this variable; it is closed
       	// after each query.
       	Connection con = null;
		 try {
			 pstmt = new PreparedStatementUtil();

        	totalNumRows = ds.getRowCount();

		if (__.LOGGER.isLoggable(Level.FINEST)) {
			__.LOGGER.finest("DOBProvisioningUtil.populateEntitlementInstances entitlementInstance record count: totalNumRows: " + totalNumRows);
		}

		//Get List of EntitlementInstances
		start = System.currentTimeMillis();
		
		// First pass: one instance per row, plus the maps that link it to its entitlement and its
		// child row.
		for (int i = 0; i < totalNumRows; i++) {
			ds.goToRow(i);
			long usrKey = ds.getLong("USR_KEY");

			String childTableName = ds.getString("SDK_NAME");
			long childTableKey = ds.getLong("SDK_KEY");
			// Each row carries the active version of its child table.
			childTableActiveVersion = ds.getInt("SDK_ACTIVE_VERSION");
			long entitlementKey = ds.getLong("ENT_LIST_KEY");
			long childTablePrimaryKey =ds.getLong("UD_CHILD_KEY");
			long accountKey =ds.getLong("OIU_KEY");
			long entitlementInstanceKey =ds.getLong("ENT_ASSIGN_KEY");
			String entProvMechanism =ds.getString("ENT_ASSIGN_PROV_MECHANISM");
			String entProvBy =ds.getString("ENT_ASSIGN_PROV_BY");
			String entStatus =ds.getString("ENT_STATUS");
			String accountName = ds.getString("ORC_TOS_INSTANCE_KEY"); 
			String resourceName = ds.getString("OBJ_NAME");
			// Dates with time value 0 mean no date and become null.
			Date validFrom = ds.getTimestamp("VALID_FROM_DATE");
			if (validFrom != null)
			{
				if (validFrom.getTime() == 0)
				{
					validFrom = null;
				}
			}
			Date validTo = ds.getTimestamp("VALID_TO_DATE");
			if (validTo != null)
			{
				if (validTo.getTime() == 0)
				{
					validTo = null;
				}
			}
			Date provisionedOn = ds.getDate("ENT_ASSIGN_CREATE");
			if (provisionedOn != null)
			{
				if (provisionedOn.getTime() == 0)
				{
					provisionedOn = null;
				}

			}
			Integer provisioningMethodRisk = ds.getInt("ENT_ASSIGN_PROV_MECH_RISK");
			Integer summaryRisk= ds.getInt("ENT_ASSIGN_SUMMARY_RISK");
			Integer itemRisk = ds.getInt("ENT_ASSIGN_ITEM_RISK");
			Boolean openSodViolations = ds.getBoolean("ENT_ASSIGN_OPEN_SOD_VIOLATION");		
			Integer lastCertificationDecision = ds.getInt("ENT_ASSIGN_LAST_CERT_DECISION");
			Integer lastCertificationRisk = ds.getInt("ENT_ASSIGN_LAST_CERT_RISK");
			Date riskUpdateDate = ds.getDate("ENT_ASSIGN_RISK_UPDATE_DATE");
			if (riskUpdateDate != null)
			{
				if (riskUpdateDate.getTime() == 0)
				{
					riskUpdateDate = null;
				}
			}
			RiskSummary riskSummary = new RiskSummary(provisioningMethodRisk, itemRisk, openSodViolations, lastCertificationDecision, lastCertificationRisk, riskUpdateDate, summaryRisk);

			//Populate the entInstance
			EntitlementInstance entInstance = new EntitlementInstance(riskSummary);
			entInstance.setChildTablePrimaryKey(childTablePrimaryKey);
			entInstance.setProvisionedOn(provisionedOn);
			entInstance.setAccountKey(accountKey);
			entInstance.setEntitlementInstanceKey(entitlementInstanceKey);
			entInstance.setProvisionedByMechanism(entProvMechanism);
			entInstance.setProvisionedBy(entProvBy);
			entInstance.setStatus(entStatus);
			entInstance.setValidFromDate(validFrom);
			entInstance.setValidToDate(validTo);
			entInstance.setUsrKey(usrKey);
			entInstance.setAccountName(accountName);
			entInstance.setResourceName(resourceName);

			//Cache the entInstanceDetials
			childPrimaryKeyToEntitementInstanceMap.put(childTablePrimaryKey + ":" +childTableKey,entInstance);

			// Links the instance key to its entitlement key for the lookup in the third pass.
			entAssignKeyToEntListKeyMap.put(entitlementInstanceKey,entitlementKey);
			// If a child table repeats, the last row's version is kept.
			childTableKeyToActiveVersionMap.put(childTableKey,childTableActiveVersion);


			// Each row builds its own Entitlement; a later row for the same key replaces the
			// earlier object in the map, so the instances end up sharing the last one.
			Entitlement entitlement = getEntitlementVO(ds, populateAppInstance);

			// This map, not the row, is what the third pass reads.
			entListKeyToEntitementMap.put(entitlementKey,entitlement);

			//Childname will be used to make the final query
			if(childNameToPrimaryKeysMap.containsKey(childTableName)){
				(childNameToPrimaryKeysMap.get(childTableName)).add(childTablePrimaryKey);
			}else{
				// Row keys are grouped per child table name, so each table gets one query.
				childPrimaryKeysList = new ArrayList<Long>();
				childPrimaryKeysList.add(childTablePrimaryKey);
				childNameToPrimaryKeysMap.put(childTableName,childPrimaryKeysList);
			}

	 	// Instances go into the list before their child data is known; the last step drops those
	 	// never filled.
	 	entInstanceList.add(entInstance);

		}
		end = System.currentTimeMillis();
		__.LOGGER.finest("time to partially populate : " + totalNumRows + " number of EntInstance in first pass is: "+APIUtils.covertMilliSecToReadbleFormat(end-start));


		//Retrieve the child Form Details for each child Entitlement
		Set<Long> childTableKeySet = childTableKeyToActiveVersionMap.keySet();
		// Second pass: one FormInfo per child table key at its active version.
		FormInfo childFormInfo;
		int childFormVersion;

		__.LOGGER.finest("Get the child FormInfo details for " + childTableKeySet.size() + " number of child tables.");
		start = System.currentTimeMillis();
		for (Iterator<Long> tableKeysIter = childTableKeySet.iterator(); tableKeysIter.hasNext();) {
				Long childFormKey = tableKeysIter.next();
				childFormVersion = (childTableKeyToActiveVersionMap.get(childFormKey)).intValue();
		
				// Reads the child form definition for that key and version.
				childFormInfo = CommonUtil.getChildFormInfo(childFormKey.longValue(),childFormVersion);
				childTableKeyToChildFormInfoMap.put(childFormKey, childFormInfo);
				// Lets child rows, which give only a table name, be matched back to a table key.
				childTableNameToChildTableKeyMap.put(childFormInfo.getName(), childFormKey);
		}

		end = System.currentTimeMillis();
		__.LOGGER.finest("time to get the child FormInfo details for : " + childTableKeySet.size() + " number of child tables is: "+APIUtils.covertMilliSecToReadbleFormat(end-start));

		//Use the map[childFormName, List<Long> primary-key] to make the big query
		Set<Map.Entry<String, List<Long>>> childNamePrimaryKeyListSet = childNameToPrimaryKeysMap.entrySet();
		// Third pass: one query per child table over all its row keys.
		Iterator<Map.Entry<String, List<Long>>> mapIter = childNamePrimaryKeyListSet.iterator();
		Map.Entry<String, List<Long>> entry;
		String childName;
		Long childTabKey;
		List<Long> childPrimaryKeys ;
	
		while(mapIter.hasNext()){
			entry = mapIter.next();
			childName =entry.getKey();
			// Table key for this name, used to build the composite lookup key.
			childTabKey = childTableNameToChildTableKeyMap.get(childName);
			childPrimaryKeys=entry.getValue();

		// Each child table's primary key column is the table name followed by "_KEY".
		String childPrimaryKeyName = childName + "_KEY";
		String query = "SELECT * FROM " + childName;
                // All row keys go in as one array parameter, so the SQL text is the same whatever
                // the number of keys.
                query += " where exists (SELECT 1 FROM TABLE(?) tab WHERE tab.COLUMN_VALUE=" + childName + "." + childPrimaryKeyName + ")";

                __.LOGGER.finest("oracle.iam.provisioning.spi.DOBProvisioningUtil.populateEntitlementInstances query : "+query);

		pstmt = new PreparedStatementUtil();
                pstmt.setStatement(XLDatabase.getInstance(), query);
                Object[] childKeysList = null;
                // A null key list leaves the array content null.
                if (null !=  childPrimaryKeys) {
                        childKeysList = childPrimaryKeys.toArray();
                }
                // ArrayDescriptor and ARRAY need the Oracle connection, so the data source
                // connection is unwrapped; the data source's connection is the one closed.
                con = Platform.getOperationalDS().getConnection();
                try {
                // The connection is only used to build the array type; the statement itself runs
                // on the shared database instance.
                OracleConnection oracleCon = con.unwrap(OracleConnection.class);
                // The array type named OIM_TYP_NUMBERARR must exist in the database.
                ArrayDescriptor arrayDesc = ArrayDescriptor.createDescriptor("OIM_TYP_NUMBERARR", oracleCon);
                ARRAY arr = new ARRAY(arrayDesc, oracleCon, childKeysList);
                pstmt.setArray(1, arr);
                pstmt.execute();
                } finally {
                // Closed in finally, so the data source connection is returned even when the query
                // fails; the dataset is read from the statement afterwards.
                con.close();
                }

			tcDataSet childDataDs = pstmt.getDataSet();
	
			int rowCount = childDataDs.getRowCount();
	
			// Get the child form information
			HashMap<String, Object> childFormValues ;
	

			EntitlementInstance entInstance;
	
			// Each child row fills the instance whose row key and table key match.
			for(int i=0; i<rowCount; i++){
				childDataDs.goToRow(i);
				long childPrimKey=childDataDs.getLong(childPrimaryKeyName);
				long policyKey=childDataDs.getLong("POL_KEY");
				long requestKey=childDataDs.getLong("REQUEST_KEY");
				// Only positive request keys are gathered for the request-ID query.
				if(requestKey>0){
					requestKeySet.add(requestKey);
				}
				long processInstanceKey=childDataDs.getLong("ORC_KEY");
	
				// Composite key of row key and table key, as in the first pass; for example row 88
				// in table 12 gives "88:12". Row keys of different child tables may be equal, so
				// the table key is needed.
				String tempKeyToLocateEntInstance = childPrimKey+":"+childTabKey;
	
				if (childPrimaryKeyToEntitementInstanceMap.containsKey(tempKeyToLocateEntInstance)){
					entInstance = childPrimaryKeyToEntitementInstanceMap.get(tempKeyToLocateEntInstance);
					if (entInstance != null){
						entInstance.setPolicyKey(policyKey);
	
						entInstance.setProcessInstanceKey(processInstanceKey);
						// Instance key to entitlement key to Entitlement; when either step misses,
						// the instance stays without an entitlement and is dropped at the end.
						Entitlement entitlement = entListKeyToEntitementMap.get(entAssignKeyToEntListKeyMap.get(entInstance.getEntitlementInstanceKey()));
						if (entitlement != null){
							long childFormKey = entitlement.getFormKey();
	
							// The FormInfo is taken by the entitlement's form key, which must be a
							// child table read in the second pass.
							childFormInfo = childTableKeyToChildFormInfoMap.get(childFormKey);
							entitlement.setFormName(childFormInfo.getName());
							entitlement.setChildForm(childFormInfo);
	
							// get child form field values
							childFormValues = new HashMap<String, Object>();
							// Values of the current child row, limited to the form's own fields.
							childFormValues= DOBProvisioningUtil.getFormData(childFormInfo, childDataDs);
	
							entInstance.setEntitlement(entitlement);
							entInstance.setChildFormName(childFormInfo.getName());
							entInstance.setChildFormValues(childFormValues);
							// The request key is noted even when it is 0, but only keys above 1
							// are used later.
							entAssignKeyToRequestKeyMap.put(entInstance.getEntitlementInstanceKey(), requestKey);
						}
					}
				}
			}
		}



		/**
		* Use requestKeySet ie, all the requestKeys from all EntInstance in the entInstanceList
		*/


		if (requestKeySet != null) {
			// Fourth pass: all collected request keys are resolved to request IDs in one IN-clause
			// query.
			if (requestKeySet.size() > 0) {
				queryBuff = new StringBuffer (ProvisioningMechanismFactory.getInstance().getQueries("GET_REQUEST_ID"));
				inClause = APIUtils.getInClause(new ArrayList<Long>(requestKeySet),"REQUEST_KEY",false,true);
				queryBuff.append(inClause);

				pstmt = new PreparedStatementUtil();
				pstmt.setStatement(DOBProvisioningUtil.getDatabase(), queryBuff.toString());

				__.LOGGER.finest("sqlQuery to get requestList records: \n" + queryBuff);
					start = System.currentTimeMillis();
				pstmt.execute();

				end = System.currentTimeMillis();
				__.LOGGER.finest("time to execute query for requestList given set of requestKeySet : " + APIUtils.covertMilliSecToReadbleFormat(end-start));

				ds = pstmt.getDataSet();

				// Create HashMap that maps requestKeys to requestID.
				totalNumRows = ds.getRowCount();
				__.LOGGER.finest("request record count: totalNumRows: " + totalNumRows);

				start = System.currentTimeMillis();

               		long requestID = -1;
				long requestKey = -1;

                		// Builds request key to request ID from the rows.
                		for (int i = 0; i < totalNumRows; i++) {
                	    		ds.goToRow(i);
					requestKey = ds.getLong("REQUEST_KEY");
					requestID = ds.getLong("REQUEST_ID");

					requestKeyTorequestIDMap.put(requestKey, requestID);
				}
				end = System.currentTimeMillis();
				__.LOGGER.finest("time to populate requestKeyTorequestIDMap : " + APIUtils.covertMilliSecToReadbleFormat(end-start));
			}
		}

		//set requestID
		start = System.currentTimeMillis();
		// Sets the request ID on each instance whose child row carried a known request key.
		for (EntitlementInstance entInstance : entInstanceList) {
			Long tempRequestKey = entAssignKeyToRequestKeyMap.get(entInstance.getEntitlementInstanceKey());
			
			// Only request keys above 1 are swapped; for others the instance keeps no request key.
			if ((tempRequestKey != null) && (tempRequestKey > 1)) {
				if (requestKeyTorequestIDMap.get(tempRequestKey) != null) {
					entInstance.setRequestKey(requestKeyTorequestIDMap.get(tempRequestKey)+"");
				}
			}
		}
		end = System.currentTimeMillis();
		__.LOGGER.finest("time to populate entInstanceList with requestID : " + APIUtils.covertMilliSecToReadbleFormat(end-start));
	} catch (Exception e) {
		// The full stack trace is logged before the cause is wrapped.
		__.LOGGER.severe("DOBProvisioningUtil.populateEntitlementInstances() : " + APIUtils.covertMilliSecToReadbleFormat(System.currentTimeMillis()) +"\n"+ getPrintableStackTrace(e));
          	throw new GenericProvisioningException(e);
       } finally {
		populateEntInstanceEnd = System.currentTimeMillis();
		__.LOGGER.finest("time to populate entInstanceList : " + APIUtils.covertMilliSecToReadbleFormat(populateEntInstanceEnd-populateEntInstanceStart));
		System.out.println("time to populate entInstanceList : " + APIUtils.covertMilliSecToReadbleFormat(populateEntInstanceEnd-populateEntInstanceStart));
	}

	// Keeps only instances that got an Entitlement, that is, whose child row was found and
	// matched.
	ArrayList<EntitlementInstance> finalEntInstList = new ArrayList<EntitlementInstance>();
	for (EntitlementInstance enInst : entInstanceList)
		if(enInst.getEntitlement() == null)
			continue;
		else
			finalEntInstList.add(enInst);
	
		return finalEntInstList;
    }

    /**
     * Returns the first Entitlement built from the FIND_ENTITLEMENT query for the key, or null
     * when there is none.
     */
    private static Entitlement findEntitlement(long key) throws GenericProvisioningException {
        PreparedStatementUtil psUtil = null;
        tcDataSet ds = null;
        Entitlement entitlement = null;
        List<Entitlement> entitlementList = new ArrayList<Entitlement>();
        String query = null;
        query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_ENTITLEMENT");
        try {
            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDatabase(), query);
            psUtil.setLong(1, key);
            psUtil.execute();
            ds = psUtil.getDataSet();
            entitlementList = EntitlementUtil.populateEntitlements(ds);
            if (!entitlementList.isEmpty()) {
                entitlement = entitlementList.get(0);
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return entitlement;
    }

    /**
     * Fills accountFieldMap once, mapping the account status, type, start date and end date search
     * attributes to their columns; findProvisionedAccounts uses it for its search criteria.
     */
    private static void initAccountFieldMap() {
        if (accountFieldMap == null) {
            accountFieldMap = new HashMap<String, String>();
            accountFieldMap.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_STATUS.getId(), "OST.OST_STATUS");
            accountFieldMap.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_TYPE.getId(), "OIU.ACCOUNT_TYPE");
            accountFieldMap.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_START_DATE.getId(), "OIU.PROV_START_DATE");
            accountFieldMap.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_END_DATE.getId(), "OIU.PROV_END_DATE");
        }
    }


	/**
	 * Fills entitlementFieldMap once, mapping entitlement search attributes to ENT_LIST,
	 * ENT_ASSIGN, APP_INSTANCE, ORC and OBJ columns for search and sorting.
	 */
	private static void initEntitlementFieldMap() {
		if (entitlementFieldMap == null) {
			entitlementFieldMap = new HashMap<String, String>();
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_DISPLAYNAME.getId(),
					"ENT_LIST.ENT_DISPLAY_NAME");
			entitlementFieldMap.put(ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_KEY.getId(),
					"ENT_LIST.ENT_LIST_KEY");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_ASSIGN_STATUS.getId(),
					"ENT_ASSIGN.ENT_STATUS");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.APPINST_NAME.getId(),
					"APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_CODE.getId(),
					"ENT_LIST.ENT_CODE");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ACCOUNT_NAME.getId(),
					"ORC.ORC_TOS_INSTANCE_KEY");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.START_DATE.getId(),
					"ENT_ASSIGN.VALID_FROM_DATE");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.END_DATE.getId(),
					"ENT_ASSIGN.VALID_TO_DATE");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENT_PROVISIONED_DATE.getId(),
					"ENT_ASSIGN.ENT_ASSIGN_CREATE");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.RESOURCE_NAME.getId(),
					"OBJ.OBJ_NAME");
			entitlementFieldMap.put(
					ProvisioningConstants.EntitlementSearchAttribute.ENTITLEMENT_DESCRIPTION.getId(),
					"ENT_LIST.ENT_DESCRIPTION");
		}
	}

	/**
	 * Fills appInstanceFieldMap once for account search and sorting; beside the attribute ids, the
	 * literal names "Application Instance Name" and "resourceName" are accepted as aliases.
	 */
	private static void initAppInstanceFieldMap() {
		if (appInstanceFieldMap == null) {
			appInstanceFieldMap = new HashMap<String, String>();
			appInstanceFieldMap.put(ProvisioningConstants.AccountSearchAttribute.DISPLAY_NAME.getId(),
					"APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME");
			appInstanceFieldMap.put("Application Instance Name",
					"APP_INSTANCE.APP_INSTANCE_DISPLAY_NAME");
			appInstanceFieldMap.put(ProvisioningConstants.AccountSearchAttribute.OBJ_NAME.getId(),
					"OBJ.OBJ_NAME");
			appInstanceFieldMap.put("resourceName", "OBJ.OBJ_NAME");
			appInstanceFieldMap.put(ProvisioningConstants.AccountSearchAttribute.APPINST_KEY.getId(),
					"OIU.APP_INSTANCE_KEY");
			appInstanceFieldMap.put(
					ProvisioningConstants.AccountSearchAttribute.ACCOUNT_STATUS.getId(),
					"OST.OST_STATUS");
			appInstanceFieldMap
					.put(ProvisioningConstants.AccountSearchAttribute.PROVISIONED_ON.getId(),
							"ORC_EXIST.ORC_CREATE");
			appInstanceFieldMap.put(
					ProvisioningConstants.AccountSearchAttribute.ACCOUNT_TYPE.getId(),
					"OIU.ACCOUNT_TYPE");
			appInstanceFieldMap
					.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_DESCRIPTIVE_FIELD
							.getId(), "ORC_EXIST.ORC_TOS_INSTANCE_KEY");
			appInstanceFieldMap
					.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_START_DATE.getId(),
							"OIU.OIU_PROV_START_DATE");
			appInstanceFieldMap
					.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_END_DATE.getId(),
							"OIU.OIU_PROV_END_DATE");
		}
	}

	/**
	 * Fills entitlementInstanceFieldMap once with the assignment status and entitlement key
	 * columns used by findEntitlementInstanceForEntitlement.
	 */
	private static void initEntitlementInstanceFieldMap() {
		if (entitlementInstanceFieldMap == null) {
			entitlementInstanceFieldMap = new HashMap<String, String>();
			entitlementInstanceFieldMap.put(
					ProvisioningConstants.EntitlementInstanceSearchAttribute.ENT_ASSIGN_STATUS
							.getId(), "ENT_ASSIGN.ENT_STATUS");
			entitlementInstanceFieldMap.put(
					ProvisioningConstants.EntitlementInstanceSearchAttribute.ENTITLEMENT_ID.getId(),
					"ENT_ASSIGN.ENT_LIST_KEY");

		}
	}

	/**
	 * True when the IS_ENTITLEMENT_PROVISIONED_TO_USER query finds a row for the entitlement key
	 * and user id. The user must exist in any status, else UserNotFoundException names the login
	 * or, failing that, the key.
	 */
	public static boolean isEntitlementProvisionedToUser(String userId, Entitlement entitlement)
			throws UserNotFoundException, GenericProvisioningException {
		Serializable params[] = null;
		final String METHOD_NAME = "isEntitlementProvisionedToUser";

		// check if the user exists
		boolean isUserExist = DOBProvisioningUtil.checkUserExists(userId, false);
		if (!isUserExist) {
			String userName = ProvisioningUtil.getUserLoginFromUserKey(userId);
			if (userName == null) {
				params = new Serializable[] { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, userId };
			} else {
				params = new Serializable[] { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, userName };
			}
			oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME,
					"IAM-4060025", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-4060025",
					params);
			throw new UserNotFoundException("IAM-4060025",
					errorMessage, params);
		}
		String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"IS_ENTITLEMENT_PROVISIONED_TO_USER");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			// Entitlement key first, user id second, in the query's placeholder order.
			pstmt.setLong(1, entitlement.getEntitlementKey());
			pstmt.setString(2, userId);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {

			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * Same checks and binding order as isEntitlementProvisionedToUser, but with the
	 * IS_ENTITLEMENT_ASSIGNED_TO_USER query.
	 */
	public static boolean isEntitlementAssignedToUser(String userId, Entitlement entitlement)
			throws UserNotFoundException, GenericProvisioningException {
		Serializable params[] = null;
		final String METHOD_NAME = "isEntitlementAssignedToUser";

		// check if the user exists
		boolean isUserExist = DOBProvisioningUtil.checkUserExists(userId, false);
		if (!isUserExist) {
			String userName = ProvisioningUtil.getUserLoginFromUserKey(userId);
			if (userName == null) {
				params = new Serializable[] { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, userId };
			} else {
				params = new Serializable[] { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, userName };
			}
			oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME,
					"IAM-4060025", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-4060025",
					params);
			throw new UserNotFoundException("IAM-4060025",
					errorMessage, params);
		}

		String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"IS_ENTITLEMENT_ASSIGNED_TO_USER");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setLong(1, entitlement.getEntitlementKey());
			pstmt.setString(2, userId);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * True when the IS_APP_INST_PROVISIONED_TO_USER query finds a row; here the user id comes
	 * first and the application instance key second.
	 */
	public static boolean isApplicationInstanceProvisionedToUser(String userId, String appInstKey)
			throws GenericProvisioningException {

		String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"IS_APP_INST_PROVISIONED_TO_USER");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setString(1, userId);
			pstmt.setString(2, appInstKey);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {

			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * Same as isApplicationInstanceProvisionedToUser with the IS_APP_INST_ASSIGNED_TO_USER query
	 * and the same binding order.
	 */
	public static boolean isApplicationInstanceAssignedToUser(String userId, String appInstKey)
			throws GenericProvisioningException {

		String query = ProvisioningMechanismFactory.getInstance().getQueries(
				"IS_APP_INST_ASSIGNED_TO_USER");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setString(1, userId);
			pstmt.setString(2, appInstKey);
			pstmt.execute();
			tcDataSet ds = pstmt.getDataSet();
			if (ds.getRowCount() <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {

			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * This method checks whether application instance exist in system or not.
	 *
	 * @param appInstancekey
	 *            Application instance key
	 * @throws ApplicationInstanceNotFoundException
	 */
	public static void checkApplicationInstanceExists(long appInstancekey)
			throws ApplicationInstanceNotFoundException, GenericProvisioningException {

		// Raises ApplicationInstanceNotFoundException with its own message and the original as
		// cause when the service cannot find the key; any other failure is wrapped.
		ApplicationInstanceService appInstanceService = Platform
				.getService(ApplicationInstanceService.class);
		final String METHOD_NAME = "checkApplicationInstanceExists";
		Serializable params[] = null;

		try {
			appInstanceService.findApplicationInstanceByKey(appInstancekey);
		} catch (ApplicationInstanceNotFoundException e) {

			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065026", e);
			params = new Serializable[] { DOBProvisioningUtil.class.getName(), appInstancekey };
			oracle.iam.provisioning.util.__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME,
					"IAM-4067006", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4067006", params);

			throw new ApplicationInstanceNotFoundException(
					"IAM-4067006", errorMessage, params, e);
		} catch (Exception e) {

			throw new GenericProvisioningException(e);
		}
	}

	/**
	 * Returns the provisioned entitlement instances for the given entitlement keys, through
	 * FIND_ENTITLEMENT_PROVISIONED narrowed by one array parameter and converted by
	 * populateEntitlementInstances. A null or empty key list returns an empty list without a
	 * query.
	 */
	public static List<EntitlementInstance> findEntitlementInstances(List<String> entitlementKeys)
			throws GenericProvisioningException {

		final String METHOD_NAME = "findEntitlementInstances";

		oracle.iam.provisioning.util.__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		List<EntitlementInstance> finalEntList = new ArrayList<EntitlementInstance>();

		if (entitlementKeys == null || entitlementKeys.size() == 0) {
			return new ArrayList<EntitlementInstance>();
		} else {

			Connection con = null;
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			tcDataSet moDs = null;

			String query = ProvisioningMechanismFactory.getInstance().getQueries(
					"FIND_ENTITLEMENT_PROVISIONED");

			// restrict the result to the given entitlement keys
			String uString = " and exists (SELECT 1 FROM TABLE(?) tab WHERE tab.COLUMN_VALUE=ENT_LIST.ENT_LIST_KEY)";

			// The narrowing clause is appended after the base query's own conditions, so the base
			// query must end in a WHERE clause.
			query += uString;

			try {

				oracle.iam.provisioning.util.__.LOGGER.finest(DOBProvisioningUtil.class.getName() + "." + METHOD_NAME
						+ " query : " + query);

				pstmt.setStatement(XLDatabase.getInstance(), query);

				Object[] entityList = null;
				if (null != entitlementKeys) {
					entityList = (entitlementKeys.toArray());
				}

				// The array descriptor and ARRAY need the vendor connection, so one is taken from
				// the operational data source and unwrapped. The finally block closes the data
				// source's connection and ignores any error from the close.
				con = Platform.getOperationalDS().getConnection();
				// As in populateEntitlementInstances, the connection only builds the array; the
				// query runs on the shared database instance.
				OracleConnection oracleCon = con.unwrap(OracleConnection.class);

				ArrayDescriptor arrayDesc = ArrayDescriptor
						.createDescriptor("OIM_TYP_NUMBERARR", oracleCon);
				ARRAY arr = new ARRAY(arrayDesc, oracleCon, entityList);
				// The keys go in as one array, whatever their number.
				pstmt.setArray(1, arr);

				pstmt.execute();

				moDs = pstmt.getDataSet();

				// populate into ent instance list
				finalEntList.addAll(populateEntitlementInstances(moDs));

			} catch (Exception e) {
				throw new GenericProvisioningException(e);
			} finally {
				if (moDs != null)
					moDs = null;

				if (pstmt != null)
					pstmt = null;

				// The connection is closed after success or failure; an error while closing is
				// ignored.
				if (null != con) {
					try {
						con.close();
					} catch (SQLException e) {
					}
				}
			}
			oracle.iam.provisioning.util.__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
			return finalEntList;
		}
	}

	/**
	 * This method sets the start and end date of an account. A date with time 0 is treated as
	 * no date.
	 *
	 * @param accountID
	 *            ID of the Account to be changed.
	 * @param startDate
	 *            New start date to be set.
	 * @param endDate
	 *            New end date to be set.
	 */
	public static void setAccountStartAndEndDate(String accountID, Date startDate, Date endDate)
			throws Exception {
		// Both dates are passed to APIUtils.setAccountStartAndEndDate on the raw connection, with
		// time value 0 changed to null first.
		if ((startDate != null) && (startDate.getTime() == 0)) {
			startDate = null;
		}
		if ((endDate != null) && (endDate.getTime() == 0)) {
			endDate = null;
		}
		APIUtils.setAccountStartAndEndDate(XLDatabase.getInstance().getDataBase(), accountID,
				startDate, endDate);
	}

	/**
	 * This method set the status of account Temporal Grants.
	 *
	 * @param accountID
	 *            ID of the Account.
	 * @param status
	 *            New status of the Temporal Account Grants.
	 */
	public static void setTemporalGrantStatus(String accountID, String status) throws Exception {

		// Passes the account and status straight to APIUtils on the raw connection.
		APIUtils.setTemporalGrantStatus(XLDatabase.getInstance().getDataBase(), accountID, status);
	}

	/**
	 * Changes an account's type after validateChangeAccountType. When the new type is Primary, the
	 * user's existing Primary accounts in the same application instance are first set to Other,
	 * then this account's type is written. The two statements run separately; this method does not
	 * group them.
	 */
	public static void changeAccountType(final Account account,
			final Account.ACCOUNT_TYPE newAccountType) throws GenericProvisioningException {
		final String METHOD_NAME = "changeAccountType(Account account, Account.ACCOUNT_TYPE newAccountType)";
		PreparedStatementUtil psUtil = null;
		String query = null;

		validateChangeAccountType(account, newAccountType);
		// if the Account type is Primary, we need to update existing primary account to other

		if (Account.ACCOUNT_TYPE.Primary.equals(newAccountType)) {
			query = ProvisioningMechanismFactory.getInstance().getQueries(
					"UPDATE_EXISTING_PRIMARY_ACCOUNT_FOR_USER");
			try {
				psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDatabase(), query);
				// Placeholder order: the new type for the demoted accounts, the user key, the type
				// to match, then the application instance key.
				psUtil.setString(1, Account.ACCOUNT_TYPE.Other.getId());
				psUtil.setString(2, account.getUserKey());
				psUtil.setString(3, Account.ACCOUNT_TYPE.Primary.getId());
				psUtil.setLong(4, account.getAppInstance().getApplicationInstanceKey());

				psUtil.executeUpdate();
			} catch (Exception e) {
				// The failure is logged and raised with the types, user key and query as
				// parameters.
				Serializable[] params = { DOBProvisioningUtil.class.getName() + "/"
						+ METHOD_NAME, Account.ACCOUNT_TYPE.Primary.getId(),
						Account.ACCOUNT_TYPE.Other.getId(), account.getUserKey(), query };

				oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4067016", params);
				String errorMessage = LRB.DEFAULT.getString(
						"IAM-4067016", params);
				throw new GenericProvisioningException(
						"IAM-4067016", errorMessage, params, e);
			}
		}

		// Update the Account type
		final String accountType = newAccountType.getId();
		query = ProvisioningMechanismFactory.getInstance().getQueries("UPDATE_ACCOUNT_TYPE");
		try {
			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDatabase(), query);
			psUtil.setString(1, accountType);
			// The account id is bound as a string.
			psUtil.setString(2, account.getAccountID());
			psUtil.executeUpdate();
		} catch (Exception e) {
			Serializable[] params = { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType, account.getAccountID(), account.getUserKey(), query };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4067017", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4067017", params);
			throw new GenericProvisioningException(
					"IAM-4067017", errorMessage, params, e);
		}
	}

	/**
	 * Checks if change the AccountType is allowed or not.
	 *
	 * @param objAccount
	 *            An Account object with details of account to be validated
	 * @param newAccountType
	 *            An Account.ACCOUNT_TYPE object specifying the new account Type
	 *
	 * @throws GenericProvisioningException
	 *             if the account Type can't be changed
	 */
	private static void validateChangeAccountType(final Account objAccount,
			final Account.ACCOUNT_TYPE newAccountType) throws GenericProvisioningException {
		// Checks in order: the account already has the requested type; the account is Revoked; the
		// account is still Provisioning; it is leaving Primary while it is the user's only Primary
		// account in the application instance. Finally it rejects making a service account
		// Primary. Each failure is logged and raised as GenericProvisioningException. Example: a
		// user with one Primary account in application instance 9 who asks to make it Other is
		// refused.
		final String METHOD_NAME = "validateChangeAccountType";
		Serializable[] params = null;
		String accountId = objAccount.getAccountID();
		String userKey = objAccount.getUserKey();
		long appInstanceKey = objAccount.getAppInstance().getApplicationInstanceKey();
		boolean hasMultiPrimaryAccount = false;

		// Is the account already of the requested type?
		if (objAccount.getAccountType() != null
				&& objAccount.getAccountType().equals(newAccountType)) {
			// skip change account type request
			params = new Serializable[] {
					DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType.getId(), accountId, objAccount.getAccountType().getId() };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065022", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4065022", params);
			throw new GenericProvisioningException(
					"IAM-4065022", errorMessage, params);

		} else if ("Revoked".equalsIgnoreCase(objAccount.getAccountStatus())) {
			// Cannot perform such operation as account in revoked
			params = new Serializable[] {
					DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType.getId(), accountId, objAccount.getAccountType().getId() };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065019", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4065019", params);
			throw new GenericProvisioningException(
					"IAM-4065019", errorMessage, params);
		}
		// Is the account status Provisioning?
		else if ("Provisioning".equalsIgnoreCase(objAccount.getAccountStatus())) {
			// Cannot perform such operation
			params = new Serializable[] {
					DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType.getId(), accountId };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4060026", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4060026", params);
			throw new GenericProvisioningException(
					"IAM-4060026", errorMessage, params);
		}
		// Account type - going from Primary to Other
		else {
			// Does the user have more than one account of type "Primary" in the same application
			// instance?
			Account.ACCOUNT_TYPE originalAccountType = objAccount.getAccountType();
			// A Primary account may change only when checkMultiplePrimaryInAppInstance finds more
			// than one; finding none raises AccountNotFoundException, wrapped here.
			if (originalAccountType.equals(Account.ACCOUNT_TYPE.Primary)) {
				try {
					hasMultiPrimaryAccount = checkMultiplePrimaryInAppInstance(userKey,
							appInstanceKey);
				} catch (AccountNotFoundException e) {
					throw new GenericProvisioningException(e);
				}
				if (!hasMultiPrimaryAccount) {
					// atleast one primary account is required for any application instance.
					params = new Serializable[] {
							DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, accountId,
							originalAccountType.getId(), newAccountType.getId() };
					oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065020", params);
					String errorMessage = LRB.DEFAULT.getString(
							"IAM-4065020", params);
					throw new GenericProvisioningException(
							"IAM-4065020", errorMessage, params);
				}
			}
		}

		// service account can not have primary account type
		if (Account.ACCOUNT_TYPE.Primary.equals(newAccountType) && objAccount.isServiceAccount()) {
			// Cannot perform such operation as service account can not be made primary
			params = new Serializable[] {
					DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME,
					newAccountType.getId(), accountId, newAccountType.getId() };
			oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4065021", params);
			String errorMessage = LRB.DEFAULT.getString(
					"IAM-4065021", params);
			throw new GenericProvisioningException(
					"IAM-4065021", errorMessage, params);
		}
	}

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
        // Checks an edited account against the stored one loaded with its data: the application
        // instance key and the process form key must match, and ProvisioningUtil.isAccountValid
        // must accept the edit. A changed policy key is written only when the context holds an
        // encrypted key that decrypts to the new value. A non-numeric account id throws
        // NumberFormatException from the parse.
        final String METHOD_NAME = "validateModifiedAccount";
        Serializable[] params = null;
        String modifiedAccountId = modifiedAccount.getAccountID();
        Account oldAccount = getAccountDetails(oimClient, Long.parseLong(modifiedAccountId), true);
        // get the application instance key of the old and modified accounts
        long oldAppInstanceKey = oldAccount.getAppInstance().getApplicationInstanceKey();
        // Different application instance keys end the check with an error.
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
        // Each account's process instance key leads to its form key; different form keys end the
        // check with an error.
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

        // An edited account without data leaves the map null.
        if (modifiedAccount.getAccountData() != null)
            modifiedParentData = modifiedAccount.getAccountData().getData();

        // Validation of the edited account for its user; refusal raises an error with the account
        // id.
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
                if (null != ContextManager.getValue("ENCRYPTED_POL_KEY"))
                    encryptedPolKey = (java.lang.String) ContextManager.getValue("ENCRYPTED_POL_KEY");
                // A missing context key is logged and no policy change is made.
                if (encryptedPolKey == null)
                    __.LOGGER.log(Level.SEVERE, "IAM-40611010");
                String decryptedPolKey = null;
                if (null != encryptedPolKey && encryptedPolKey.trim().length() > 0)
                    decryptedPolKey = CommonUtil.decrypt(encryptedPolKey);

                // Example: the new key is "20" and the context decrypts to "20", so the policy
                // fields are written; if it decrypts to "19", nothing changes and no error is
                // raised.
                if (null != decryptedPolKey && modifiedAccountPolKey.equals(decryptedPolKey)) {
                    updatePolicyInfoInOIU(oldAccount, modifiedAccount);
                }
            }

        }

    }

    /**
     * Writes policy changes onto an existing account record. The changes are collected only when
     * the policy key really changed; the object instance key and both row versions are then read
     * for the account, a tcUserProvisionObject is built for the existing record and every
     * collected change is set before save. A failed save reports its first error or rejection.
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

            // POL_KEY is always included; the revoke flag, policy-based flag and provisioning
            // mechanism only when set on the edited account.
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
            // If several rows come back, the last one's values are used.
            for (int i = 0; i < ds.getRowCount(); i++) {
                ds.goToRow(i);
                objectInstanceKey = ds.getString("obi_key");
                objectInstanceRowVer = ds.getByteArray("obi_rowver");
                accountIDRowVer = ds.getByteArray("oiu_rowver");
            }
            provisionedDO = new tcUserProvisionObject(XLDatabase.getInstance(), objectInstanceKey, modifiedAccount.getAccountID(), String
                    .valueOf(modifiedAccount.getAppInstance().getObjectKey()), modifiedAccount.getUserKey(), objectInstanceRowVer,
                    accountIDRowVer);
            // With no collected changes, save still runs with nothing set.
            for (String key : changes.keySet()) {
                provisionedDO.setString(key, changes.get(key));
            }
            boolean blnProvSucess = provisionedDO.save();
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
                // Raised inside the try, so the catch below wraps it once more.
                throw new GenericProvisioningException(strAddlMessage);
            }
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
        __.LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);

    }
    /**
     * Reads an IT resource key from account data: a Long is used as it is, a non-blank String is
     * parsed, and anything else, including a missing entry or an Integer, gives -1. Example: "12"
     * gives 12 and "  " gives -1.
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
        // Accounts of the given application instances without their form data.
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
        // Same as findEntitlementInstanceForEntitlement.
        return findEntitlementInstanceForEntitlement(entitlementKey, searchCriteria, configParams);
    }

    /**
     * Lists the instances of one entitlement: an ENTITLEMENT_ID condition is always added, the
     * caller's criteria are added when present, and rows are ordered by assignment key so page
     * bounds are stable. Binding and paging go through getDataSet, and the rows become instances
     * without their application instance.
     */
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
        // Must run before the criteria are translated through this map.
        initEntitlementInstanceFieldMap();
        // Adding Query for entKey
        query += (" AND  (" + CommonUtil.buildSearchWhereClause(entitlementKeySearchCriteria, entitlementInstanceFieldMap, pstmtArgs) + ")");
        // Adding Query for searchCriteria
        if (searchCriteria != null) {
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
        // Binds every collected value as a string to placeholders 1 to n in list order, then runs
        // the query, paged only when both bounds are set.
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
     * ENDROW from the config map, or -1 when absent; a non-Integer value throws
     * ClassCastException.
     */
    private static int getEndRow(HashMap<String, Object> configParams, String END_ROW) {
        int endRow = -1;
        if ((configParams != null) && (configParams.get(END_ROW) != null)) {
            endRow = (Integer) configParams.get(END_ROW);
        }
        return endRow;
    }

    /**
     * STARTROW from the config map, or -1 when absent; a non-Integer value throws
     * ClassCastException.
     */
    private static int getStartRow(HashMap<String, Object> configParams, String START_ROW) {
        int startRow = -1;

        if ((configParams != null) && (configParams.get(START_ROW) != null)) {
            startRow = (Integer) configParams.get(START_ROW);
        }
        return startRow;
    }

    /**
     * Same as the four-argument form with no search criteria.
     */
    public static List<Account> findProvisionedAccounts(List<String> appInstanceKeys, HashMap<String, Object> configParams,
            boolean populateAccountData) throws GenericProvisioningException {
        return findProvisionedAccounts(appInstanceKeys, null, configParams, populateAccountData);
    }

    /**
     * Lists accounts of the given application instances, optionally filtered and paged, ordered by
     * account key. The query is built from the IN clause on the instance keys, whose values go
     * into pstmtArgs, and the criteria through accountFieldMap. It runs, then a client logged in
     * as admin converts the rows, with the caller's user key in the same thread-local
     * provisionObject reads; both are undone in finally.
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
        query += APIUtils.getInClauseForString(appInstanceKeys, "APP_INSTANCE.APP_INSTANCE_KEY", true, true, pstmtArgs);
        if (crit != null) {
            // Must run before the criteria are translated.
            initAccountFieldMap();
            query += (" AND (" + CommonUtil.buildSearchWhereClause(crit, accountFieldMap, pstmtArgs) + ")");
        }   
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
            String loggedInUserKey = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
            // The current user key goes into the thread-local before the admin login, so code
            // below sees the real caller.
            APIUtils.loggedInUserThreadLocal.set(loggedInUserKey);
            oimClient.loginAsAdmin();
            return populateAccountListWithResultSetOfAccount(oimClient, ds, populateAccountData);
        }catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        finally {
            // The thread-local is cleared and the client logged out whether conversion succeeded
            // or failed.
            String loggedInUser = APIUtils.loggedInUserThreadLocal.get();
            if (loggedInUser != null) {
                APIUtils.loggedInUserThreadLocal.set(null);
            }
            oimClient.logout();
        }
    }  

    /**
     * Returns every entitlement instance of an account from the
     * GET_ENTITLEMENT_INSTANCE_BY_ACCOUNT_KEY query, without application instances, leaving out
     * those whose child row was not found.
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
        // Same query and conversion as getEntitlementGrants; instances whose form name is null are
        // grouped under a null key.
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
        // Returns one instance by its key. No row raises EntitlementInstanceNotFoundException,
        // which is rethrown unchanged; data access and dataset errors are wrapped. The first
        // instance of the converted list is returned.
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
        // No row for the account raises AccountNotFoundException; the value is trimmed before
        // being compared with "1".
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
            if (ds.getRowCount() == 0) {
                Serializable[] params = { "oracle.iam.provisioning.spi.DOBProvisioningUtil/" + METHOD_NAME, accountId };
                __.LOGGER.log(Level.SEVERE, "IAM-4067002", params);
                String errorMessage = LRB.DEFAULT.getString("IAM-4067002", params);
                throw new AccountNotFoundException("IAM-4067002", errorMessage, params);
            }
            ds.goToRow(0);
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


	/**
	 * Returns the distinct user keys found by a query that CommonUtil.buildQuery builds from the
	 * search criteria and grantTablesMap; the values it collects are bound by
	 * CommonUtil.bindValues, and any error propagates as it is.
	 */
	public static Set<String> getUniqueUsersBasedOnSearchCriteria(SearchCriteria sc) throws Exception {
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		Set<String> usrSet = new HashSet<String>();
		String columnToFetch = "usr_key";
		List<Long> values = new ArrayList<Long>();
		String query = "select distinct " + columnToFetch + " from " + CommonUtil.buildQuery(sc, columnToFetch, grantTablesMap, values);
		psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
		CommonUtil.bindValues(psUtil, values);
		psUtil.execute();
		ds = psUtil.getDataSet();
		int totalNumRows = ds.getRowCount();
		for (int i = 0; i < totalNumRows; i++) {
			ds.goToRow(i);
			usrSet.add(ds.getString("usr_key"));
		}
		return usrSet;
	}

	/**
	 * Searches accounts and returns them grouped by user key, always with full data. The control
	 * Auditable="true" loads the auditable catalog entries and keeps only accounts whose
	 * application instance is among them. The account keys come from a query built by
	 * CommonUtil.buildQueryForOwner; legacy authentication starts before the query and ends in
	 * finally with the caller's user name.
	 */
	public static Map<String, List<Account>> searchAccounts(SearchCriteria sc, Map<String, String> controls)
			throws Exception {
		Map<String, List<Account>> userAccountListMap = new HashMap<String, List<Account>>();
		boolean populateAccountData = true;
		OIMInternalClient oimClient = null;
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		long searchAccountStart = -1;
		long searchAccountEnd = -1;
		long start = -1;
		long end = -1;
		searchAccountStart = System.currentTimeMillis();
		Map<String, List<String>> auditableEntitiesFromCatalog = new HashMap<String, List<String>>();
		boolean isAuditable = false;
		// Only the exact key "Auditable" with a value of "true", ignoring case, turns the filter
		// on.
		if (controls != null && controls.containsKey("Auditable")
				&& controls.get("Auditable").equalsIgnoreCase("true")) {
			isAuditable = true;
			start = System.currentTimeMillis();
			auditableEntitiesFromCatalog = getAuditableEntitiesFromCatalog();
			end = System.currentTimeMillis();
			oracle.iam.provisioning.util.__.LOGGER.info("time to load auditable entities from catalog in MAP: "
					+ (end - start) + " msec ie." + APIUtils.covertMilliSecToReadbleFormat(end - start));
		}
		String columnToFetch = "oiu_key";
		List<Long> values = new ArrayList<Long>();
		// The criteria become a subquery on account keys; its values are bound below in collection
		// order.
		String oiuQuery = "select oiu_key, app_instance_key from oiu where oiu_key in " + CommonUtil.buildQueryForOwner(sc, columnToFetch, grantTablesMap,
					"usr_key", values);
		String loggedInUserName = ContextManager.getOIMUser();
		try {
			oimClient = CommonUtil.beginLegacyAuth();
			psUtil.setStatement(DOBProvisioningUtil.getDatabase(), oiuQuery);
			CommonUtil.bindValues(psUtil, values);
			start = System.currentTimeMillis();
			psUtil.execute();
			end = System.currentTimeMillis();
			oracle.iam.provisioning.util.__.LOGGER.info("time to load exeute query to get distinct oiuKeys: "
					+ (end - start) + " msec ie. " + APIUtils.covertMilliSecToReadbleFormat(end - start));
			ds = psUtil.getDataSet();
			int totalNumRows = ds.getRowCount();
			// No match returns the empty map, still ending legacy auth in finally.
			if (totalNumRows == 0)
				return userAccountListMap;
			List<String> oiuKeyList = new ArrayList<String>();
			long oiuKey = -1;
			for (int i = 0; i < totalNumRows; i++) {
				ds.goToRow(i);
				oiuKey = ds.getLong("OIU_KEY");
				String appInstanceKey = ds.getString("APP_INSTANCE_KEY");
				// Reduces to: every account when not auditable, otherwise only those whose
				// application instance key is in the catalog map.
				if (!isAuditable || (isAuditable && auditableEntitiesFromCatalog.containsKey(appInstanceKey))) {
					oiuKeyList.add(oiuKey + "");
				}
			}
			start = System.currentTimeMillis();
			userAccountListMap = populateUserAccountListMap(oimClient, oiuKeyList, auditableEntitiesFromCatalog,
					populateAccountData, isAuditable);
			end = System.currentTimeMillis();
			oracle.iam.provisioning.util.__.LOGGER
					.info("Total time to load userAccountListMap: " + (end - start) + " msec ie. "
							+ APIUtils.covertMilliSecToReadbleFormat(end - start));

		} finally {
			// Runs on success and failure, restoring the caller's user name.
			CommonUtil.endLegacyAuth(oimClient, loggedInUserName);
		}
		searchAccountEnd = System.currentTimeMillis();
		oracle.iam.provisioning.util.__.LOGGER
				.info("Total time to load userAccountListMap: " + (searchAccountEnd - searchAccountStart) + " msec ie. "
						+ APIUtils.covertMilliSecToReadbleFormat(searchAccountEnd - searchAccountStart));
		return userAccountListMap;
	}

	/**
	 * Removes from an account's grants every instance whose entitlement key the catalog does not
	 * list under the account's application instance key. The map must hold an entry for that key;
	 * searchAccounts passes only accounts whose application instance key is in it.
	 */
	private static void filterAuditableEntitlementGrants(Account account,
			Map<String, List<String>> auditableEntitiesFromCatalog) {
		List<EntitlementInstance> entitlementGrants = account.getEntitlementGrants();
		List<EntitlementInstance> entitlementInstanceToRemove = new ArrayList<EntitlementInstance>();
		for (EntitlementInstance entitlementInstance : account.getEntitlementGrants()) {
			long entitlementKey = entitlementInstance.getEntitlement().getEntitlementKey();
			if (!auditableEntitiesFromCatalog.get(String.valueOf(account.getAppInstance().getApplicationInstanceKey()))
					.contains(String.valueOf(entitlementKey))) {
				// Removal happens after the loop, since removing while iterating the same list
				// would fail.
				entitlementInstanceToRemove.add(entitlementInstance);
			}
		}
		if (entitlementInstanceToRemove.size() > 0) {
			entitlementGrants.removeAll(entitlementInstanceToRemove);
			account.setEntitlementGrants(entitlementGrants);
		}
	}

	/**
	 * Removes parent fields whose Auditable property is not "true" and child forms with no
	 * auditable field. Every parent data key needs a form field carrying the Auditable property,
	 * as the value is read and compared without a null check.
	 */
	private static void filterAccountByAuditableAttributes(Account account,
			Map<String, List<String>> auditableEntitiesFromCatalog) {
		Iterator<String> parentDataIterator = account.getAccountData().getData().keySet().iterator();
		while (parentDataIterator.hasNext()) {
			String fldName = parentDataIterator.next();
			String isAuditable = (String) account.getAppInstance().getAccountForm().getFormField(fldName)
					.getProperty("Auditable");
			if (!isAuditable.equalsIgnoreCase("true"))
				parentDataIterator.remove();
		}
		Iterator<String> childDataIterator = account.getAccountData().getChildData().keySet().iterator();
		while (childDataIterator.hasNext()) {
			String childFormName = childDataIterator.next();
			if (!isChildFormAuditable(account.getAppInstance().getChildForms(), childFormName))
				childDataIterator.remove();
		}
	}

	/**
	 * True when the named form, matched ignoring case, has any field whose Auditable property is
	 * "true"; every field checked must carry that property.
	 */
	private static boolean isChildFormAuditable(List<FormInfo> formInfos, String childFormName) {
		boolean isChildFormAuditable = false;
		for (FormInfo formInfo : formInfos) {
			if (formInfo.getName().equalsIgnoreCase(childFormName)) {
				for (FormField formField : formInfo.getFormFields()) {
					String isAuditable = (String) formField.getProperty("Auditable");
					if (isAuditable.equalsIgnoreCase("true")) {
						isChildFormAuditable = true;
						break;
					}
				}
			}
		}
		return isChildFormAuditable;
	}

	private static Map<String, List<String>> getAuditableEntitiesFromCatalog() throws Exception {
		// Catalog entries of type ApplicationInstance or Entitlement that are marked auditable.
		SearchCriteria sc1 = new SearchCriteria("ENTITY_TYPE", "ApplicationInstance,Entitlement",
				SearchCriteria.Operator.IN);
		SearchCriteria sc2 = new SearchCriteria("IS_AUDITABLE", "1", SearchCriteria.Operator.EQUAL);
		SearchCriteria searchCriteria = new SearchCriteria(sc1, sc2, SearchCriteria.Operator.AND);
		CatalogService catalogService = Platform.getService(CatalogService.class);
		CategoryTally categoryTally = catalogService.getCategoryWithCountForComplexSearchCriteria(searchCriteria);
		Integer totalCount = categoryTally.getTotalCount();
		// Pages of 500 rows: with a total of 1200 the reads are 1 to 500, 501 to 1000 and 1001 to
		// 1500.
		int batchSize = 500;
		int startRow = 1;
		int endRow = batchSize;
		List<Catalog> findCatalog = new ArrayList<Catalog>();
		// Fetch the catalog page by page until all matching entries are loaded
		do {
			List<Catalog> page = catalogService.findCatalog(searchCriteria, startRow, endRow, "ENTITY_TYPE",
					CatalogSearchCriteria.SortCriteria.ASCENDING);
			// An empty page also stops the loop, even when fewer rows than the total were read.
			if (page.isEmpty())
				break;
			findCatalog.addAll(page);
			startRow += batchSize;
			endRow += batchSize;
		} while (findCatalog.size() < totalCount.intValue());
		// Application instance key to its auditable entitlement keys, as strings.
		Map<String, List<String>> auditableEntities = new HashMap<String, List<String>>();
		for (Catalog catalog : findCatalog) {
			// An entitlement is kept only if its parent instance entry came earlier in the list;
			// the list is sorted by ENTITY_TYPE.
			if (catalog.getEntityType().getValue().equals(OIMType.ApplicationInstance.getValue())) {
				auditableEntities.put(catalog.getEntityKey(), new ArrayList<String>());
			} else if (auditableEntities.containsKey(catalog.getParentEntityKey())) {
				auditableEntities.get(catalog.getParentEntityKey()).add(catalog.getEntityKey());
			}
		}
		return auditableEntities;
	}

	/**
	 * Returns the key of the entitlement with the given name, or null unless exactly one row
	 * matches; data access and dataset errors are logged and also give null.
	 */
	public static String getEntitlementIdFromName(String name) {
		final String METHOD_NAME = "getEntitlementKeyFromName";
		String key = null;
		String sqlQuery = ProvisioningMechanismFactory.getInstance()
				.getQueries("GET_ENTITLEMENT_KEY_FROM_NAME");
		PreparedStatementUtil preparedStatementUtil = new PreparedStatementUtil();
		preparedStatementUtil.setStatement(DOBProvisioningUtil.getDatabase(), sqlQuery);
		preparedStatementUtil.setString(1, name);
		try {
			preparedStatementUtil.execute();
			tcDataSet appInst = preparedStatementUtil.getDataSet();
			if (appInst.getRowCount() == 1) {
				appInst.goToRow(0);
				key = appInst.getString("ent_list_key");
			}
		} catch (tcDataAccessException e) {
			oracle.iam.provisioning.util.__.LOGGER.logp(java.util.logging.Level.SEVERE,
					"oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME,
					"Error while finding entitlement key for entitlement name " + name);
		} catch (tcDataSetException e) {
			oracle.iam.provisioning.util.__.LOGGER.logp(java.util.logging.Level.SEVERE,
					"oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME,
					"Error while finding entitlement key for entitlement name " + name);
		}
		return key;
	}

	/**
	 * Resolves a name criterion to a key: an ENTITLEMENT_CODE value becomes an entitlement key, an
	 * APPINST_NAME value becomes an application instance key, and any other pair is returned as it
	 * is. Unresolved names give null.
	 */
	private static Object getIdFromName(Object arg1, Object arg2) {
		if (ProvisioningConstants.EntitlementInstanceSearchAttribute.ENTITLEMENT_CODE.getId()
				.equalsIgnoreCase((String) arg1)) {
			arg2 = getEntitlementIdFromName((String) arg2);
		} else if (ProvisioningConstants.AccountSearchAttribute.APPINST_NAME.getId().equalsIgnoreCase((String) arg1)) {
			arg2 = getAppInstanceIdFromName((String) arg2);
		}
		return arg2;
	}

	/**
	 * Walks a criteria tree and collects every string attribute that is not in
	 * accountSearchFieldMap, plus USER_ID where it is not allowed. Both sides of each node are
	 * walked.
	 */
	public static Set<String> getInvalidSearchAttributes(SearchCriteria sc, boolean isUserIdAllowed) {
		Set<String> invalidSearchableAttributes = new HashSet<String>();
		Object arg1 = sc.getFirstArgument();
		Object arg2 = sc.getSecondArgument();
		if (arg2 instanceof SearchCriteria)
			invalidSearchableAttributes
					.addAll(getInvalidSearchAttributes((SearchCriteria) arg2, isUserIdAllowed));
		if (arg1 instanceof SearchCriteria) {
			invalidSearchableAttributes.addAll(getInvalidSearchAttributes((SearchCriteria) arg1, isUserIdAllowed));
		} else if (arg1 instanceof String
				&& (!accountSearchFieldMap.containsKey(arg1) || (!isUserIdAllowed && arg1
						.equals(ProvisioningConstants.AccountSearchAttribute.USER_ID.getId())))) {
			invalidSearchableAttributes.add((String) arg1);
		}
		return invalidSearchableAttributes;
	}

	/**
	 * Throws RuntimeException listing every invalid attribute, for example "[ foo ]". When USER_ID
	 * is allowed, it must also appear as the attribute of a direct child of the top node.
	 */
	public static void validateSearchCriteria(SearchCriteria searchCriteria,
			boolean isUserIDAllowed) {
		Set<String> invalidSearchAttribtues = getInvalidSearchAttributes(searchCriteria, isUserIDAllowed);
		if (!invalidSearchAttribtues.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			sb.append("[ ");
			for (String attr : invalidSearchAttribtues) {
				sb.append(attr);
				sb.append(" ");
			}
			sb.append("]");
			throw new RuntimeException("The following search criteria attributes are invalid: " + sb.toString());
		} else if (isUserIDAllowed && !isUserIDSearchCriteriaTopLevel(searchCriteria)) {
			throw new RuntimeException("The USER_ID search criteria is not at the top level");
		}
	}

	/**
	 * True when either direct child of the top node is a leaf whose attribute is USER_ID, ignoring
	 * case. Example: (USER_ID = 5) AND (APPINST_ID = 3) gives true.
	 */
	private static boolean isUserIDSearchCriteriaTopLevel(final SearchCriteria searchCriteria) {
		boolean isTopLevel = false;
		Object arg1 = searchCriteria.getFirstArgument();
		Object arg2 = searchCriteria.getSecondArgument();
		if (arg2 instanceof SearchCriteria) {
			Object arg = ((SearchCriteria) arg2).getFirstArgument();
			if (arg instanceof String
					&& ProvisioningConstants.AccountSearchAttribute.USER_ID.getId().equalsIgnoreCase((String) arg)) {
				isTopLevel = true;
			}
		}
		if (arg1 instanceof SearchCriteria) {
			Object arg = ((SearchCriteria) arg1).getFirstArgument();
			if (arg instanceof String
					&& ProvisioningConstants.AccountSearchAttribute.USER_ID.getId().equalsIgnoreCase((String) arg)) {
				isTopLevel = true;
			}
		}
		return isTopLevel;
	}

	/**
	 * Rebuilds a criteria tree with column names: each leaf's name attribute is first resolved to
	 * its key attribute and key value, then the attribute is swapped for its column from
	 * accountSearchFieldMap. Example: APPINST_NAME = "HR" becomes APP_INSTANCE_KEY = the key of
	 * "HR".
	 */
	public static SearchCriteria transformSearchCriteria(SearchCriteria filter) {
		SearchCriteria result = null;
		Object arg1 = filter.getFirstArgument();
		Object arg2 = filter.getSecondArgument();
		if (arg2 instanceof SearchCriteria)
			arg2 = transformSearchCriteria((SearchCriteria) arg2);
		if (arg1 instanceof SearchCriteria) {
			arg1 = transformSearchCriteria((SearchCriteria) arg1);
			result = new SearchCriteria(arg1, arg2, filter.getOperator());
		} else if (arg1 instanceof String) {
			if (entitykeyNameMap.containsKey(arg1)) {
				arg2 = getIdFromName(arg1, arg2);
				arg1 = entitykeyNameMap.get(arg1);
			}
			// An attribute missing from accountSearchFieldMap maps to null, so criteria should
			// pass validateSearchCriteria first.
			arg1 = accountSearchFieldMap.get(arg1);
			result = new SearchCriteria(arg1, arg2, filter.getOperator());
		}
		return result;
	}

	/**
	 * Returns the key of the application instance with the given name, or null unless exactly one
	 * row matches; data access and dataset errors are logged and also give null.
	 */
	public static String getAppInstanceIdFromName(String name) {
		final String METHOD_NAME = "getAppInstanceKeyFromName";
		String key = null;
		String sqlQuery = ProvisioningMechanismFactory.getInstance()
				.getQueries("GET_APPLICATION_INSTANCE_KEY_FROM_NAME");
		PreparedStatementUtil preparedStatementUtil = new PreparedStatementUtil();
		preparedStatementUtil.setStatement(DOBProvisioningUtil.getDatabase(), sqlQuery);
		preparedStatementUtil.setString(1, name);
		try {
			preparedStatementUtil.execute();
			tcDataSet appInst = preparedStatementUtil.getDataSet();
			if (appInst.getRowCount() == 1) {
				appInst.goToRow(0);
				key = appInst.getString("app_instance_key");
			}
		} catch (tcDataAccessException e) {
			oracle.iam.provisioning.util.__.LOGGER.logp(java.util.logging.Level.SEVERE,
					"oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME,
					"Error while finding app instance key for app instance name " + name);
		} catch (tcDataSetException e) {
			oracle.iam.provisioning.util.__.LOGGER.logp(java.util.logging.Level.SEVERE,
					"oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME,
					"Error while finding app instance key for app instance name " + name);
		}
		return key;
	}

	/**
	 * Counts the user's Primary accounts in one application instance: none raises
	 * AccountNotFoundException, more than one gives true, exactly one gives false. The query takes
	 * the user key, the instance key as a string and the upper-cased Primary id.
	 */
	public static boolean checkMultiplePrimaryInAppInstance(final String userKey, final long appInstanceKey)
			throws GenericProvisioningException, AccountNotFoundException {
		final String METHOD_NAME = "checkMultiplePrimaryInAppInstance(String userKey, long appInstanceKey)";
		Serializable params[] = null;
		boolean isMultiplePrimaryAccounts = false;
		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;
		psUtil = new PreparedStatementUtil();
		String userLogin = ProvisioningUtil.getUserLoginFromUserKey(userKey);
		String query = ProvisioningMechanismFactory.getInstance().getQueries("CHECK_MULTIPLE_PRIMARY_IN_APP_INSTANCE");
		psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
		psUtil.setString(1, userKey);
		psUtil.setString(2, appInstanceKey + "");
		psUtil.setString(3, Account.ACCOUNT_TYPE.Primary.getId().toUpperCase());
		try {
			psUtil.execute();
			ds = psUtil.getDataSet();
			int primaryAccountCount = ds.getRowCount();
			if (primaryAccountCount == 0) {
				params = new Serializable[] {
						"oracle.iam.provisioning.spi.DOBProvisioningUtil" + "/" + METHOD_NAME, appInstanceKey,
						userLogin };
				oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4060037", params);
				String errorMessage = LRB.DEFAULT.getString("IAM-4060037", params);
				throw new AccountNotFoundException("IAM-4060037", errorMessage, params);
			} 
			else if (primaryAccountCount > 1) {
				isMultiplePrimaryAccounts = true;
			} else {				
				isMultiplePrimaryAccounts = false;
			}
		} catch (AccountNotFoundException exp) {
			throw exp;
		} catch (Exception exp) {
			throw new GenericProvisioningException(exp);
		}
		return isMultiplePrimaryAccounts;
	}
	/**
	 * Updates an entitlement assignment from an instance. It reads the current row by account key
	 * and entitlement key, keeps the stored values unless the instance supplies positive dates or
	 * a status, and writes the merged values back. A null end date on the instance clears the
	 * stored end date; a null start date keeps the stored one.
	 */
	public static void updateEntitlementInstance(EntitlementInstance entInstance) throws Exception {
		try {
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			String query1 = "select ent_assign_key, valid_from_date, valid_to_date, ent_status from ent_assign where oiu_key=? and ent_list_key=?";
			psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query1);
			psUtil.setLong(1, entInstance.getAccountKey());
			psUtil.setLong(2, entInstance.getEntitlement().getEntitlementKey());
			psUtil.execute();
			tcDataSet ds = psUtil.getDataSet();
			// The assignment row must exist; the first row is used.
			ds.goToRow(0);
			long entAssignKey = ds.getLong("ent_assign_key");
			String entStatus = ds.getString("ent_status");
			Timestamp validFromDate = ds.getTimestamp("valid_from_date");
			Timestamp validToDate = ds.getTimestamp("valid_to_date");
			// The instance learns its assignment key from the row.
			entInstance.setEntitlementInstanceKey(entAssignKey);
			Date startDate = entInstance.getValidFromDate();
			Date endDate = entInstance.getValidToDate();
			if (startDate != null && startDate.getTime() > 0)
				validFromDate = new Timestamp(startDate.getTime());
			if (endDate != null && endDate.getTime() > 0)
				validToDate = new Timestamp(endDate.getTime());
			// Time value 0 means no date and is written as null.
			if (validFromDate != null && validFromDate.getTime() == 0)
				validFromDate = null;
			if (validToDate != null && validToDate.getTime() == 0)
				validToDate = null;
			if (endDate == null)
				validToDate = null;
			if (entInstance.getStatus() != null)
				entStatus = entInstance.getStatus();
			String updateQuery = "update ent_assign set valid_from_date=?, valid_to_date=?, ent_status=? where ent_assign_key=?";
			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(DOBProvisioningUtil.getDatabase(), updateQuery);
			psUtil.setTimeStamp(1, validFromDate);
			psUtil.setTimeStamp(2, validToDate);
			psUtil.setString(3, entStatus);
			psUtil.setLong(4, entAssignKey);
			psUtil.executeUpdate();
		} catch (Exception e) {
			// The stack trace is printed and the original exception rethrown unchanged.
			e.printStackTrace();
			throw e;
		}
	}

    /**
     * Compare the password on UD form with the existing password passed as argument.
     */
    public static boolean confirmAccountPassword(OIMInternalClient oimClient, long accountId, String strExistingAccountPassword)
            throws GenericProvisioningException, AccountNotFoundException {
        // Compares a given password with the value of the account form's password field, read in
        // view mode: account key to process instance, form key, active version and field name as
        // in setAccountPassword. With no password field, or no form data, the result is false.
        String passwordFieldName = "";
        boolean passwordMatched = false;
        try {
            String accntPassword = "";
            long processInstanceKey = getProcessInstanceKey(accountId);
            long processFormKey = getSDKKey(oimClient, processInstanceKey);
            int activeFormVersion = getActiveFormVersion(oimClient, processFormKey);
            passwordFieldName = getFormPasswordField(oimClient, processFormKey, activeFormVersion);

            if (!passwordFieldName.isEmpty()) {
                try {
                    tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
                    tcResultSet processFormsResultSet = formInstanceOperationsIntf.getProcessFormDataInViewMode(processInstanceKey);
                    if (processFormsResultSet != null && processFormsResultSet.getRowCount() > 0) {
                        // The value is read without moving to a row first, and must equal the
                        // given text exactly.
                        accntPassword = processFormsResultSet.getStringValue(passwordFieldName);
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
     * Builds the attribute list for policy rule setup: first one entry per fixed attribute, then
     * for each matching application instance one entry per account form field, typed through
     * attributeType, and one complex entry per child form.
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
            // A service failure while finding instances is raised unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the attributes of one child form used as a complex attribute. For each matching
     * application instance it adds the fixed attributes, then, for the first child form whose name
     * matches complexMVAName ignoring case, one entry per field. A field flagged as Entitlement
     * also adds a catalog entry and the fixed attributes again.
     */
    public static List<Map<String, Object>> getAccountComplexAttributes(SearchCriteria sc, String complexMVAName) {
        List<Map<String, Object>> accountAttributes = new ArrayList<Map<String, Object>>();
        try {
            List<ApplicationInstance> findAppInstances = ApplicationInstanceUtil.findAppInstances(sc, null);
            for (ApplicationInstance appInstance : findAppInstances) {
                for (String attributeName : fixedAttribtues.keySet()) {
                    accountAttributes.add(CommonUtil.getMapForPolicyRuleConfiguration(attributeName, "attribute",
                            fixedAttribtues.get(attributeName), complexMVAName, "Account", null, attributeName));
                }
                for (FormInfo childFormInfo : appInstance.getChildForms()) {
                    if (childFormInfo.getName().equalsIgnoreCase(complexMVAName)) {

                        for (FormField formField : childFormInfo.getFormFields()) {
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
                        // Only the first matching child form per application instance is used.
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
     * Prints each map entry as key, tabs and value to standard output.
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
        // Maps each role key (UGP_KEY) to the entitlement keys from the list that it grants. The
        // IN clause is put in place of the INCLAUSE token through replaceAll, so a $ or backslash
        // in it would be read as a replacement marker. Data errors are raised unchecked.
        oracle.iam.provisioning.util.__.LOGGER.info("DOBProvisioningUtil.getRolesForEntitlements()");
        Map<String, List<String>> rolesForEntitlements = new HashMap<String, List<String>>();
        try {
            String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_ROLES_FOR_ENTITLEMENTS");
            query = query.replaceAll("INCLAUSE",
                    APIUtils.getInClauseForString(entitlements, "ENT_LIST.ENT_LIST_KEY", false, true));
            oracle.iam.provisioning.util.__.LOGGER.info("DOBProvisioningUtil.getRolesForEntitlements():query: \n"
                    + query);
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
            for (int i = 0; i < rowCount; i++) {
                dataSet.goToRow(i);
                String roleId = dataSet.getString("UGP_KEY");
                // Get-or-create of each role's list as rows are read.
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
        // Returns the entitlements whose code appears as a field value in the given access
        // policies, on fields marked as entitlements, with optional paging and sorting from
        // configParams. A null or empty policy list returns an empty list without a query.
        tcDataSet ds = null;
        List<Entitlement> entitlementSet = new ArrayList<Entitlement>();
        if (policyKeys != null && policyKeys.size() != 0) {
            initEntitlementFieldMap();
            int startRow = -1;
            int endRow = -1;
            Searchable.SortOrder sortOrder = null;
            String sortBy = null;
            if (configParams != null) {
                if (configParams.get("STARTROW") != null) {
                    startRow = (Integer) configParams.get("STARTROW");
                }
                if (configParams.get("ENDROW") != null) {
                    endRow = (Integer) configParams.get("ENDROW");
                }
                if (configParams.get("SORTORDER") != null) {
                    sortOrder = (Searchable.SortOrder) configParams.get("SORTORDER");
                }
                if (configParams.get("SORTEDBY") != null) {
                    sortBy = entitlementFieldMap.get(configParams.get("SORTEDBY"));
                }
            }
            // POL_KEY IN clause appended to the policy-field subquery.
            String policyInClauseWithAnd = APIUtils.getInClauseForString(policyKeys, "POL_KEY", true, true);
            String fieldNameMarkedEntitlementQuery = ProvisioningMechanismFactory.getInstance()
                    .getQueries("GET_FIELD_NAME_MARKED_ENTITLEMENT");
            // Subquery: field values of the policies' fields whose names come from the
            // GET_FIELD_NAME_MARKED_ENTITLEMENT query.
            StringBuffer pocFieldQuery = new StringBuffer(" ( SELECT POC_FIELD_VALUE FROM POC WHERE POC_FIELD_NAME IN (");
            pocFieldQuery.append(fieldNameMarkedEntitlementQuery);
            pocFieldQuery.append(" ) ");
            pocFieldQuery.append(policyInClauseWithAnd);
            pocFieldQuery.append(")");
            StringBuffer entitlementQuery = new StringBuffer(EntitlementUtil.getQuery("FIND_ENTITLEMENTS"));
            entitlementQuery.append(" AND ENT_CODE IN ");
            entitlementQuery.append(pocFieldQuery);
            // An unknown SORTEDBY id maps to null and the default ORDER BY on the entitlement key.
            if (sortBy != null && !sortBy.isEmpty()) {
                entitlementQuery.append(" ORDER BY " + sortBy);
            } else {
                entitlementQuery.append(" ORDER BY ENT_LIST.ENT_LIST_KEY");
            }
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
            // Paging uses execute with bounds when both are set.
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
     * Finds the open request with the given key that the internal requester made through
     * access-policy based provisioning. Open means a status other than the seven closed,
     * completed, withdrawn, failed or rejected ones listed. Used by provisionObject to confirm a
     * policy key.
     */
    private static List<Request> getRequestInfo(String requestKey) throws RequestServiceException, Exception {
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
        // The status conditions are joined with AND to the model, requester and key conditions.
        searchCriteria2.addExpression(critera1, SearchCriteria.Operator.AND);
        RequestService requestService = Platform.getService(RequestService.class);
        return requestService.search(searchCriteria2, null, null);
    }

    /**
     * Adds child data for each child form of the application instance. Forms with a
     * bulk-insert task configured get their data inserted in bulk; the others go
     * through validation and the regular child data path.
     */
    public static void processChildDataAddition(OIMInternalClient oimClient, long orcKey, ApplicationInstance objAppInstance, Map<String, ArrayList<ChildTableRecord>> childData, int entThreshold) throws GenericProvisioningException {
        // validate if application instance has any child form involved.
        List<FormInfo> childForms = objAppInstance.getChildForms();
        // For each declared child form present in childData: when a bulk-insert task exists for
        // that form on this process instance, the rows go through addChildDataInBulk; otherwise
        // the form is validated and written row by row by setChildDataForChildForm.
        if (childForms == null || childForms.size() == 0) {
            // Nothing to do.
            return;
        }
        try {
            for (FormInfo childForm : childForms) {
                String childFormName = childForm.getName();
                long childFormKey = childForm.getFormKey();
                if (childData.containsKey(childFormName)) {
                    // A non-empty task dataset is what selects the bulk path.
                    tcDataSet bulkTaskDS = getBulkTaskDetails(childFormName, orcKey);
                    if (!bulkTaskDS.isEmpty()) {
                        // Child data present and bulk insert mop is configured.
                        ArrayList<ChildTableRecord> childTableRecords = childData.get(childFormName);
                        /* bulk insert the data for this child form. */
                        addChildDataInBulk(childFormKey, orcKey, childTableRecords, entThreshold);
                    } else {
                        // Bulk Insert mechanism is not configured for this child form. So go ahead with regular way.
                        // Perform pre-requisite checks and child data insert.
                        validateChildformConfiguration(objAppInstance, childFormName, childFormKey);
                        ArrayList<ChildTableRecord> childTableRecords = childData.get(childFormName);
                        setChildDataForChildForm(orcKey, childFormName, childFormKey, objAppInstance.getAccountForm().getName(), oimClient, childTableRecords);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including a configuration error, is wrapped.
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Returns the task rows for the bulk-insert trigger type on the named child form and process
     * instance, with placeholders bound in that order.
     */
    private static tcDataSet getBulkTaskDetails(String childFormName, long processInstKey) throws GenericProvisioningException {
        final String METHOD_NAME = "getBulkTaskDetails";
        String bulkInsertTriggerType = "bulk-insert";
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_BULK_INSERT_TASK_DETAILS");
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setString(1, bulkInsertTriggerType);
            pstmt.setString(2, childFormName);
            pstmt.setLong(3, processInstKey);
            pstmt.execute();
            return pstmt.getDataSet();
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * Creates one pending schedule item per bulk-insert task of the child form and process
     * instance. Its note holds the list of new child row keys, and its process keys come from the
     * process instance row; a failed save is logged and raised.
     */
    private static void scheduleBulkInsertTask(String childFormName, long processInstKey, List<String> childFormKeys) throws GenericProvisioningException {
        final String METHOD_NAME = "scheduleBulkInsertTask";
        String bulkInsertTriggerType = "bulk-insert";
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_BULK_INSERT_TASK_DETAILS");
        tcDataSet ds = null;
        String errorMessage;
        try {
            ds = getBulkTaskDetails(childFormName, processInstKey);
            if (!ds.isEmpty()) {
                for (int i = 0; i < ds.getRowCount(); i++) { // initialize the tasks.
                    ds.goToRow(i);
                    String mil_key = ds.getString("mil_key");
                    tcScheduleItem schItem = new tcScheduleItem(getDatabase(), null,
                            processInstKey + "", mil_key, new byte[0], new byte[0]);
                    // The process instance row is read again for each task row.
                    tcDataSet orcDS = getProcessDetails(processInstKey);
                    schItem.setString("tos_key", orcDS.getString("tos_key"));
                    schItem.setString("pkg_key", orcDS.getString("pkg_key"));
                    schItem.setString("act_key", orcDS.getString("act_key"));
                    schItem.setString("ord_key", orcDS.getString("ord_key"));
                    schItem.setString("sch_status", "P"); // Task Status: Pending.
                    // The key list is stored in its list text form, for example "[101, 102]".
                    schItem.setString("sch_note", childFormKeys.toString());
                    // Names the child table's primary key column for the task.
                    schItem.setString("osi_child_table_key", childFormName + "_KEY");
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

    /**
     * Returns the GET_PROCESS_DETAILS row for a process instance; tos_key, pkg_key, act_key and
     * ord_key are read from it.
     */
    private static tcDataSet getProcessDetails(long processInstKey) throws GenericProvisioningException {
        final String METHOD_NAME = "getProcessDetails";
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_PROCESS_DETAILS");
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, processInstKey);
            pstmt.execute();
            return pstmt.getDataSet();
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }


    /**
     * Inserts child rows directly and schedules the bulk-insert task for them. It resolves the
     * child form, checks that the process instance exists, reads the parent form, its version and
     * the parent row key, and reads the child field types and version. Lists shorter than
     * entThreshold go in one batch; longer lists go in batches of entThreshold, each followed by
     * its own scheduled task. Example: 250 rows with a threshold of 100 give batches of 100, 100
     * and 50, and the loop stops after the 50.
     */
    public static void addChildDataInBulk(long childFormKey, long processInstKey,
            ArrayList<ChildTableRecord> childTableRecords, int entThreshold) throws GenericProvisioningException {

        final String METHOD_NAME = "addChildDataInBulk";
        String childFormName = null;
        String parentFormName = null;
        String parentFormKey = null;
        String parentFormVersionColumn = null;
        String childFormVersion = null;
        String parentFormPrimaryKeyName = null;
        String parentFormPrimaryKeyValue = null;
        String childPrimaryKeyName = null;
        String[] foreignKeyNames = new String[2];
        String[] foreignKeyValues = new String[2];
        int parentFormActiveVersion = -1;
        HashMap<String, String> fieldVariantMap = new HashMap<String, String>();

        try {
            childFormName = getFormName(childFormKey);
            // Lower-case "_key" suffix, while other methods here use "_KEY".
            childPrimaryKeyName = childFormName + "_key";

            // The process instance must match exactly one row.
            if (!validateProcessInstanceKey(processInstKey)) {

                Serializable[] params = { processInstKey };
                __.LOGGER.logp(java.util.logging.Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME, "IAM-4067034", params);
                String errorMessage = LRB.DEFAULT.getString("IAM-4067034", params);
                throw new FormFieldNotFoundException("IAM-4067034", errorMessage, params);
            }

            // Parent form name, key and active version come from the process instance's form
            // details.
            tcDataSet parentFormDS = getFormDetailsFromProcessInstanceKey(processInstKey);
            parentFormName = parentFormDS.getString("sdk_name");
            parentFormKey = parentFormDS.getString("sdk_key");
            parentFormVersionColumn = parentFormName + "_version";
            parentFormPrimaryKeyName = parentFormName + "_key";

            if (parentFormDS.getString("sdk_active_version") != null) {

                parentFormActiveVersion = Integer.parseInt(parentFormDS.getString("sdk_active_version"));
            }

            // The parent row key is needed as the second foreign key of every child row.
            parentFormPrimaryKeyValue = getPrimaryKeyValueFromParentTable(parentFormName, parentFormPrimaryKeyName, processInstKey);
            // Each child row links to the process instance and to its parent row.
            foreignKeyNames[0] = "ORC_KEY";
            foreignKeyValues[0] = Long.toString(processInstKey);
            foreignKeyNames[1] = parentFormPrimaryKeyName;
            foreignKeyValues[1] = parentFormPrimaryKeyValue;

            tcDataSet childFormDetails = getChildFormFieldsDataSet(childFormKey, parentFormKey, parentFormActiveVersion);
            childFormVersion = getChildFormVersion(childFormDetails);
            // Child field name to variant type decides how each value is written.
            fieldVariantMap = getFieldVariantMap(childFormDetails);

            // With no rows nothing is inserted or scheduled, though the lookups above have already
            // run.
            if (childTableRecords == null || childTableRecords.size() == 0) {
                return;
            }

            else if(childTableRecords.size() < entThreshold) {    
                List<String> childFormKeys = new ArrayList<String>();
                childFormKeys = addChildRecords(processInstKey, childPrimaryKeyName, childFormName, parentFormName, foreignKeyNames, foreignKeyValues,
                        childFormVersion, fieldVariantMap, childTableRecords);
                scheduleBulkInsertTask(childFormName,processInstKey,childFormKeys);
            }
            else {
                int startIndex = 0;
                int endIndex =  entThreshold;
                List<String> childFormKeys;
                // Batches of entThreshold records; stops after the first batch that is not full
                do {
                    childFormKeys = new ArrayList<String>();
                    // subList shares the backing list; the end is capped at the list size.
                    List<ChildTableRecord> batchedChildTableRecordsList =  childTableRecords.subList(startIndex, Math.min(childTableRecords.size(), (endIndex)));
                    childFormKeys = addChildRecords(processInstKey, childPrimaryKeyName, childFormName, parentFormName, foreignKeyNames, foreignKeyValues,
                                                    childFormVersion, fieldVariantMap, batchedChildTableRecordsList);
                    scheduleBulkInsertTask(childFormName,processInstKey,childFormKeys);
                    startIndex = endIndex;
                    endIndex  += entThreshold;
                }
                while(childFormKeys.size() == entThreshold);
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /*
     * Adds child records in form
     */
    private static List<String> addChildRecords(long processInstKey, String childPrimaryKeyName, String childFormName, String parentFormName, String[] foreignKeyNames,
            String[] foreignKeyValues, String childFormVersion, HashMap<String, String> fieldVariantMap, List<ChildTableRecord> batchedChildTableRecordsList)
            throws GenericProvisioningException {
        // Inserts each ADD record of a batch and returns the new row keys as strings. Records with
        // any other action are not written but still add "0", so the list is as long as the batch.
        List<String> childFormKeys = new ArrayList<String>();

                for (ChildTableRecord childTableRecord : batchedChildTableRecordsList) {

                    long childTablePrimaryKey=0;
                    // System fields are removed before the data is written.
                    Map<String, Object> childRecordData = ProvisioningUtil.deleteSystemFieldEntries(childFormName, childTableRecord.getChildData(), parentFormName);
                    String operation = childTableRecord.getAction().name();
                    if ("ADD".equalsIgnoreCase(operation)) {
                        childTablePrimaryKey = addChildTableRecord(processInstKey, childPrimaryKeyName,
                                childFormName, foreignKeyNames, foreignKeyValues,
                                childFormVersion, fieldVariantMap, childRecordData);
                    }
                    childFormKeys.add(String.valueOf(childTablePrimaryKey));
               }
        return childFormKeys;
    }

    /*
     * Adds child data
     */
    private static long addChildTableRecord(long processInstKey, String childPrimaryKeyName,
            String childFormName, String[] foreignKeyNames, String[] foreignKeyValues,
            String childFormVersion, HashMap<String, String> fieldVariantMap, Map<String, Object> childRecordData)
                    throws GenericProvisioningException {
        // Writes one child row through tcUDProcess, marked as a child table row and as part of a
        // bulk-insert task, and returns its generated primary key. Only keys that are fields of
        // the form, plus POL_KEY, are written. Date fields take strings in Timestamp.valueOf
        // format, such as "2020-01-02 03:04:05", and a null date is written as an empty string.
        tcUDProcess ud = new tcUDProcess(getDatabase(), childFormName, processInstKey + "", childPrimaryKeyName, null, foreignKeyNames, foreignKeyValues, null);
        ud.setChildTableFlag(true);
        for (String record : childRecordData.keySet()) {
            if (fieldVariantMap.containsKey(record)) {
                String variantType = fieldVariantMap.get(record);
                // Field values must be Strings; any other type throws ClassCastException.
                String fieldValue = (String) childRecordData.get(record);
                if (variantType.equalsIgnoreCase("Date")) {
                    if (childRecordData.get(record) == null) {
                        ud.setString(record, "");
                        continue;
                    }
                    ud.setTimestamp(record, Timestamp.valueOf(fieldValue));
                } else {
                    ud.setString(record, fieldValue);
                }
            } else if ("POL_KEY".equalsIgnoreCase(record)) {
                // POL_KEY must be a Long.
                ud.setLong(record, (Long) childRecordData.get(record));
            }
        }
        // The version column is the table name followed by "_VERSION".
        ud.setString(childFormName + "_VERSION", childFormVersion);
        ud.setBulkInsertOperationTask(true);
        if(!ud.save()){
            StringBuffer dobErrorMsg = new StringBuffer();
            String strAddlMessage = "";
            Object[] params = null;

            tcError [] objError = ud.getErrors();
            tcError [] objRejections = ud.getRejections();
            // The first error wins over rejections; the message has the form "code: severity:
            // description".
            if (objError.length > 0)
                  dobErrorMsg = dobErrorMsg.append(objError[0].isCode + ": ").append(objError[0].isSeverity + ": ").append(objError[0].isDescription);
            else if (objRejections.length > 0)
                  dobErrorMsg = dobErrorMsg.append(objRejections[0].isCode + ": ").append(objRejections[0].isSeverity + ": ").append(objRejections[0].isDescription);
            strAddlMessage = dobErrorMsg.toString();

            params = new Object[] { DOBProvisioningUtil.class.getName(), childFormName, processInstKey, strAddlMessage };
            throw new GenericProvisioningException(strAddlMessage);
        }
        return ud.getLong(childPrimaryKeyName);
    }

    /**
     * Returns a HashMap containing all UD FIELD NAME to FIELD TYPE mapping
     * 
     * @param childFormDetails
     * @return HashMap<ChildfieldName, Fieldtype>
     * @throws GenericProvisioningException
     */
    private static HashMap<String, String> getFieldVariantMap(tcDataSet childFormDetails) throws GenericProvisioningException {
        // Maps each child field name (SDC_NAME) to its variant type (SDC_VARIANT_TYPE) over all
        // rows.
        HashMap<String, String> fieldVariantMap = new HashMap<String, String>();
        try {
            for (int i = 0; i < childFormDetails.getRowCount(); i++) {
                childFormDetails.goToRow(i);
                String fieldName = childFormDetails.getString("SDC_NAME");
                String fieldType = childFormDetails.getString("SDC_VARIANT_TYPE");
                fieldVariantMap.put(fieldName, fieldType);
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return fieldVariantMap;

    }

    /**
     * 
     * @param childFormDetails
     * @return STRING
     * @throws GenericProvisioningException
     */
    private static String getChildFormVersion(tcDataSet childFormDetails) throws GenericProvisioningException {
        // Reads SDC_VERSION from the current row, or returns an empty string for an empty dataset.
        String formVersion = "";
        try {
            if (!childFormDetails.isEmpty()) {
                formVersion = childFormDetails.getString("SDC_VERSION");
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return formVersion;
    }

    /**
     * Returns the field details data set for the child form definition
     * 
     * @param childFormKey
     * @param parentFormKey
     * @param parentFormActiveVersion
     * @return
     * @throws GenericProvisioningException
     */
    private static tcDataSet getChildFormFieldsDataSet(long childFormKey, String parentFormKey, int parentFormActiveVersion) throws GenericProvisioningException {

        // Returns the child form's field rows for the parent form at its active version; the query
        // takes the child key, the parent key as a string, the child key again and the version. No
        // rows is logged and raised, then wrapped again by the catch.
        final String METHOD_NAME = "getChildFormFieldsDataSet";

        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_FORM_FIELD_DETAILS");

        tcDataSet ds = null;
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, childFormKey);
            pstmt.setString(2, parentFormKey);
            pstmt.setLong(3, childFormKey);
            pstmt.setInt(4, parentFormActiveVersion);
            pstmt.execute();
            ds = pstmt.getDataSet();
            if (ds.isEmpty()) {
                Object[] inputParams = { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, parentFormKey };
                __.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-40700030", inputParams);
                String errorMessage = LRB.DEFAULT.getString("IAM-40700030", inputParams);
                throw new GenericProvisioningException(errorMessage);
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return ds;
    }

    /**
     * 
     * @param parentFormName
     * @param parentFormPrimaryKeyName
     * @param processInstKey
     * @return PRIMARY KEY VALUE FROM PARENT TABLE
     * @throws GenericProvisioningException
     */
    public static String getPrimaryKeyValueFromParentTable(String parentFormName, String parentFormPrimaryKeyName, long processInstKey) throws GenericProvisioningException {

        // Returns the primary key value of the parent table row for a process instance. Table and
        // column names are concatenated, and only the process instance key is bound. No row is
        // logged and raised, then wrapped by the catch.
        final String METHOD_NAME = "getPrimaryKeyValueFromParentTable";
        String query = "select " + parentFormPrimaryKeyName + " from " + parentFormName + " where orc_key = ?";// NOSONAR
        String parentFormPrimaryKeyValue = "";
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, processInstKey);
            pstmt.execute();
            tcDataSet ds = pstmt.getDataSet();
            if (ds.getRowCount() == 0) {
                Object[] params = { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, processInstKey };
                __.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-90400083", params);
                String errorMessage = LRB.DEFAULT.getString("IAM-90400083", params);
                throw new GenericProvisioningException(errorMessage);
            }
            ds.goToRow(0);
            parentFormPrimaryKeyValue = ds.getString(parentFormPrimaryKeyName);
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return parentFormPrimaryKeyValue;
    }


    /**
     * Checks that exactly one process instance exists for the given key
     * 
     * @param processInstKey
     * @return
     * @throws GenericProvisioningException
     */
    public static boolean validateProcessInstanceKey(long processInstKey) throws GenericProvisioningException {

        // True only when the GET_PROCESS_DETAILS query returns exactly one row for the key.
        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_PROCESS_DETAILS");

        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, processInstKey);
            pstmt.execute();
            tcDataSet ds = pstmt.getDataSet();
            if (ds.getRowCount() != 1) {
                return false;
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return true;

    }


    /**
     * Returns the keys of the access policies assigned to the given role
     * 
     * @param oimClient
     * @param roleKey
     * @return
     * @throws GenericProvisioningException
     */
    public static List<String> getPolicyKeysForRole(OIMInternalClient oimClient, String roleKey)
            throws GenericProvisioningException {
        // Lists the access policy keys assigned to a role through the group service; the role key
        // must be numeric. Any failure is logged and raised with the message only, without the
        // cause.
        final String METHOD_NAME = "getPolicyKeysForRole";
        __.LOGGER.entering("DOBProvisioningUtil.getPolicyKeysForRole", METHOD_NAME);
        List<String> policyKeys = new ArrayList<String>();
        tcGroupOperationsIntf groupOperations = oimClient.getService(tcGroupOperationsIntf.class);
        try {
            tcResultSet result = groupOperations.getAssignedProvisionPolicies(Long.valueOf(roleKey));
            if (!result.isEmpty()) {
                // The loop runs to the total row count of the result.
                for (int i = 0; i < result.getTotalRowCount(); i++) {
                    result.goToRow(i);
                    policyKeys.add(String.valueOf(result.getLongValue("Access Policies.Key")));
                }
            }
        } catch (Exception e) {
            Object[] params = {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, roleKey};
            __.LOGGER.log(Level.SEVERE, "IAM-4062120", params);
            String errorMessage = LRB.DEFAULT.getString("IAM-4062120", params);
            throw new GenericProvisioningException(errorMessage);
        }
        __.LOGGER.exiting("DOBProvisioningUtil.getPolicyKeysForRole", METHOD_NAME);
        return policyKeys;
    }

     /**
     * 
     * @param e
     * @return
     */
    public static String getPrintableStackTrace(Exception e) {
        // Renders an exception's full stack trace as a string through a StringWriter.
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * 
     * @param table
     * @param keyName
     * @param keyValue
     * @return long PROCESS INSTANCE KEY
     * @throws AccountNotFoundException
     * @throws GenericProvisioningException
     */
    public static long getProcessInstanceKey(String table, String keyName, long keyValue) throws AccountNotFoundException, GenericProvisioningException {

        // Finds a process instance key through the FIND_PROCESS_INSTANCE_KEY_FOR_OIOKEY query,
        // with the key value bound as a string. The table argument is not used and keyName appears
        // only in the error parameters. No row raises AccountNotFoundException, rethrown
        // unchanged; the first row's orc_key is returned.
        String METHOD_NAME = "getProcessInstanceKey(String table, String keyName, long keyValue)";
        __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
        long processInstanceKey = -1;
        PreparedStatementUtil psUtil = null;
        tcDataSet ds = null;

        psUtil = new PreparedStatementUtil();
        String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_PROCESS_INSTANCE_KEY_FOR_OIOKEY");

        psUtil.setStatement(getDatabase(), query);
        psUtil.setString(1, String.valueOf(keyValue));
        try {
            psUtil.execute();
            ds = psUtil.getDataSet();
            if (ds.getRowCount() == 0) {
                Serializable[] msgParams = { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, keyName, keyValue };
                __.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-40800000", msgParams);
                String errorMessage = LRB.DEFAULT.getString("IAM-40800000", msgParams);
                throw new AccountNotFoundException("IAM-40800000", errorMessage, msgParams);
            }
            ds.goToRow(0);
            processInstanceKey = ds.getLong("orc_key");
        } catch (AccountNotFoundException exp) {
            throw exp;
        } catch (Exception exp) {
            throw new GenericProvisioningException(exp);
        }
        __.LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
        return processInstanceKey;

    }

    /**
     * Method fetches the field names of the active version of the process form for the given process instance
     * @param oimClient
     * @param processInstanceKey
     * @return
     * @throws GenericProvisioningException
     */
    public static Set<String> getUDFieldNames(OIMInternalClient oimClient, long processInstanceKey) throws GenericProvisioningException {
        // Collects the field names of the active version of a process instance's form: process
        // instance to form definition key, then active version, then the field list.
        String METHOD_NAME = "getUDFieldNames(long processInstanceKey)";
        __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);

        tcFormInstanceOperationsIntf tcFormInst = oimClient.getService(tcFormInstanceOperationsIntf.class);

        tcFormDefinitionOperationsIntf tcFormDef = oimClient.getService((tcFormDefinitionOperationsIntf.class));
        Set<String> udFieldNames = null;
        try {
            long processFormDefKey = tcFormInst.getProcessFormDefinitionKey(processInstanceKey);
            int formVersion = tcFormInst.getActiveVersion(processFormDefKey);
            tcResultSet fieldsResultSet = tcFormDef.getFormFields(processFormDefKey, formVersion);

            int mnRowCount = fieldsResultSet.getRowCount();
            String fieldName;

            udFieldNames = new HashSet<String>();
            for (int i = 0; i < mnRowCount; i++) {

                fieldsResultSet.goToRow(i);
                fieldName = fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Name");
                udFieldNames.add(fieldName);

            }

        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }

        __.LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
        return udFieldNames;
    }

    /**
     * This method maps role atributes to UD_XYZ form data and for the specified role
     * @param appInstance
     * @param udFieldNames
     * @param role
     * @return Map<String, Object>
     * @throws GenericProvisioningException
     */
    public static Map<String, Object> mapRoleAttrsToUDFieldData(ApplicationInstance appInstance, Set<String> udFieldNames, Role role) throws GenericProvisioningException {
        // Fills form data from a role by field name suffix: _GROUP gets the role name, _SERVER the
        // group target IT resource key, _ORGNAME the role container code key, and _ROLEDESCRIPTION
        // the description when one is set. Fields with other suffixes are left out. Suffixes are
        // tested in that order.
        String METHOD_NAME = "getRoleAttrsToUDFieldData";
        __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);

        Map<String, Object> roleUDFormData = new HashMap<String, Object>();
        Object val = null;
        for (String udField : udFieldNames) {
            if (udField.endsWith("_GROUP")) {
                val =role.getAttribute(RoleManagerConstants.ROLE_NAME);
                roleUDFormData.put(udField, val);
            } else if (udField.endsWith("_SERVER")) {
                val = ProvisioningUtil.getGroupTargetITResourceKeyForSSO(appInstance);
                roleUDFormData.put(udField, val);
            } else if (udField.endsWith("_ORGNAME")) {
                val = ProvisioningUtil.getRoleContainerCodeKey(appInstance,role.getAttributes());
                roleUDFormData.put(udField, val);
            } else if (udField.endsWith("_ROLEDESCRIPTION")) {
                if (role.getAttribute(RoleManagerConstants.ROLE_DESCRIPTION) != null) {
                    val = role.getAttribute(RoleManagerConstants.ROLE_DESCRIPTION);
                    roleUDFormData.put(udField, val);
                }
            }

        }

        __.LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
        return roleUDFormData;
    }

    /**
     * Method returns OBJ_KEY value for the group object name of the directory type
     * @return
     * @throws Exception
     */
    public static long getObjectKeyForObjectName() throws Exception {
         // Returns the obj_key of the group resource object for the configured directory type,
         // whose name comes from getGroupObjectKeyNameForDirectoryType. No row raises
         // AccountNotFoundException; the first row is used.
         final String METHOD_NAME = "getObjectKeyForObjectName";
         __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
         long objKey = -1;
         String keyName = getGroupObjectKeyNameForDirectoryType(); 
         PreparedStatementUtil psUtil = null;
         tcDataSet ds = null;
         psUtil = new PreparedStatementUtil();
         String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_OBJECTKEY_FOR_OBJECTNAME");
         psUtil.setStatement(getDatabase(), query);
         psUtil.setString(1,keyName);
         try {
             psUtil.execute();
             ds = psUtil.getDataSet();
             if (ds.getRowCount() == 0) {
                 Serializable[] msgParams = { DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, keyName};
                 __.LOGGER.log(java.util.logging.Level.SEVERE, "IAM-40800000",msgParams);
                 String errorMessage = LRB.DEFAULT.getString("IAM-40800000",msgParams);
                 throw new AccountNotFoundException("IAM-40800000", errorMessage, msgParams);

             }
             ds.goToRow(0);
             objKey = ds.getLong("obj_key");
         } catch(AccountNotFoundException exp){
             throw exp;
         }catch(Exception exp){
             throw new GenericProvisioningException(exp);
         }

         __.LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
         return objKey;

    }



    /**
     * This method returns encoded Rolename
     * @param appInstance
     * @param role
     * @return
     * @throws GenericProvisioningException
     */
    public static String getEncodedRoleName(ApplicationInstance appInstance, Role role) throws GenericProvisioningException{
        // Builds the encoded lookup value "<IT resource key>~cn=<role name>,<role container DN>".
        // Example: key 3, role "Sales" and container "cn=Groups,dc=x" give
        // "3~cn=Sales,cn=Groups,dc=x".
        StringBuffer lookupValue = new StringBuffer();
        lookupValue.append(ProvisioningUtil.getGroupTargetITResourceKeyForSSO(appInstance));
        lookupValue.append("~");
        lookupValue.append("cn=");
        lookupValue.append((String)role.getAttribute(RoleManagerConstants.ROLE_NAME));
        lookupValue.append(",");
        lookupValue.append(ProvisioningUtil.getRoleContainerDN(role.getAttributes()));

        return lookupValue.toString();

    }


	/**
	 * Builds the display value "<IT resource name>~<role name>", the decoded partner of
	 * getEncodedRoleName.
	 */
	public static String getDecodedRoleName(ApplicationInstance appInstance, Role role) {
		
		StringBuffer lookupDescriptiveValue = new StringBuffer();
		lookupDescriptiveValue.append(ProvisioningUtil.getGroupTargetITResourceNameForSSO(appInstance));
		lookupDescriptiveValue.append("~");
		lookupDescriptiveValue.append((String)role.getAttribute(RoleManagerConstants.ROLE_NAME));
		
		return lookupDescriptiveValue.toString();
	}

	/**
	 * Creates the lookup for role creation
	 * 
	 * @param oimClient
	 *            the oim client
	 * @param appInstance
	 *            the app instance
	 * @param role
	 *            the role
	 * @return the key of the created lookup value, or -1 if it is not found
	 * @throws tcAPIException
	 *             the tc api exception
	 * @throws tcInvalidLookupException
	 *             the tc invalid lookup exception
	 * @throws tcColumnNotFoundException
	 *             the tc column not found exception
	 * @throws tcInvalidValueException
	 *             the tc invalid value exception
	 * @throws GenericProvisioningException
	 *             the generic provisioning exception
	 */
	public static long addLookupForRoleCreation(OIMInternalClient oimClient, ApplicationInstance appInstance,
			Role role) throws tcAPIException, tcInvalidLookupException, tcColumnNotFoundException,
			tcInvalidValueException, GenericProvisioningException {

		// Adds a lookup value for a role under the directory type's group lookup code, with the
		// encoded and decoded role names and en/US locale. It then reads the lookup back filtered
		// by the encoded value and returns the first row's key, or -1 when none is found.
		final String METHOD_NAME = "addLookupForRoleCreation";

		tcLookupOperationsIntf tcLookupOp = oimClient.getService(tcLookupOperationsIntf.class);

		String lookupCode = getGroupLookupCodeForSSO();
		String lookupEncValue = getEncodedRoleName(appInstance, role);
		String lookupDecValue = getDecodedRoleName(appInstance, role);
		String lang = "en";
		String country = "US";

		__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(), METHOD_NAME,
				"Creating lookup for role {" + role.getEntityId()
						+ "}. Values: " + "lookupCode= " + lookupCode + "\t" + "lookupEncodedValue:= "
						+ lookupEncValue + "\t" + "lookupDecodedValue= " + lookupDecValue);

		tcLookupOp.addLookupValue(lookupCode, lookupEncValue, lookupDecValue, lang, country);

		// Get the same lookup again and retrieve the lookup output

		tcResultSet rs = null;
		Map hm = new HashMap();
		// The filter matches on the encoded value just added.
		hm.put("Lookup Definition.Lookup Code Information.Code Key", lookupEncValue.toString());
		rs = tcLookupOp.getLookupValues(lookupCode, hm);

		long lookupKey = -1l;
		// only the first matching row is read
		int i = 0;
		if (i < rs.getTotalRowCount()) {
			rs.goToRow(i);
			lookupKey = rs.getLongValue("Lookup Definition.Lookup Code Information.Key");
		}
		return lookupKey;
	}
	
	/**
	 * Creates the group entitlement for a role: display name, encoded code and decoded value from
	 * the role, IT resource and object keys from the application instance, the given lookup key,
	 * the group child form's key and the first form field key found by
	 * GET_SDC_KEY_FOR_GROUP_NAME_SDC. No field row raises FormNotFoundException. Returns what the
	 * entitlement service stored.
	 */
	public static Entitlement addEnitlementForRoleCreation(ApplicationInstance appInstance, Role role,
			long lookupKey) throws ITResourceNotFoundException,
			ObjectNotFoundException, DuplicateEntitlementException,
			GenericEntitlementServiceException,
			GenericProvisioningException, FormFieldNotFoundException,
			LookupValueNotFoundException, FormNotFoundException,
			tcDataAccessException, tcDataSetException {

		final String METHOD_NAME = "addEnitlementForRoleCreation";

		EntitlementService entSvc = Platform
				.getService(EntitlementService.class);
		Entitlement entitlement = new Entitlement();
		entitlement.setDisplayName(RoleManagerUtils.getRoleName(role));
		entitlement.setEntitlementCode(getEncodedRoleName(appInstance, role));
		entitlement.setEntitlementValue(getDecodedRoleName(appInstance, role));
		entitlement.setItResourceKey(appInstance.getItResourceKey());

		entitlement.setLookupValueKey(lookupKey);
		entitlement.setObjectKey(appInstance.getObjectKey());

		// formkey and sdckey
		long formKey = getGroupNameFormKeyForSSO(appInstance);
		entitlement.setFormKey(formKey);

		// Get form SDC key from form key for GroupName field
		long formFieldKey = -1;
		String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_SDC_KEY_FOR_GROUP_NAME_SDC");
		PreparedStatementUtil pstmt = new PreparedStatementUtil();
		pstmt.setStatement(getDatabase(), query);
		pstmt.setLong(1, formKey);
		pstmt.execute();
		tcDataSet ds = pstmt.getDataSet();
		if (ds.getRowCount() == 0) {
			Serializable[] msgParams = {
					"oracle.iam.provisioning.spi.DOBProvisioningUtil/addEnitlementForRoleCreation",
					"SDK_KEY", formKey };
			__.LOGGER.log(Level.SEVERE, "IAM-40800000", msgParams);
			String errorMessage = LRB.DEFAULT.getString("IAM-40800000",
					msgParams);
			throw new FormNotFoundException("IAM-40800000", errorMessage,
					msgParams);
		}

		// only the first row is read
		int i = 0;
		if (i < ds.getRowCount()) {
			ds.goToRow(i);
			formFieldKey = ds.getLong("SDC_KEY");
		}

		entitlement.setFormFieldKey(formFieldKey);

		__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
				METHOD_NAME, "Adding entitlement for role {"
						+ role.getEntityId() + "} Entitlement: " + entitlement);
		entitlement = entSvc.addEntitlement(entitlement);

		return entitlement;
	}
	
	/**
	 * Publishes a certifiable, requestable catalog entry for an entitlement, with its parent type
	 * set to application instance, through a harvest Create, and returns the result's key.
	 */
	public static long publishCatalogForRoleCreation(Entitlement entitlement)
			throws CatalogException {

		final String METHOD_NAME = "publishCatalogForRoleCreation";

		__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		Catalog catalog = new Catalog();
		catalog.setCertifiable(true);
		catalog.setRequestable(true);
		catalog.setEntityType(OIMType.Entitlement);
		catalog.setParentEntityType(OIMType.ApplicationInstance);
		catalog.setEntityKey(String.valueOf(entitlement.getEntitlementKey()));
		catalog.setEntityName(entitlement.getEntitlementCode());
		catalog.setCategoryName(OIMType.Entitlement.toString());
		catalog.setEntityDisplayName(entitlement.getDisplayName());
		catalog.setDeleted(false);
		// fetch harvest catalog service
		HarvestCatalog harvestCatalog = Platform
				.getService(HarvestCatalog.class);

		ArrayList<Catalog> catalogList = new ArrayList<Catalog>();
		catalogList.add(catalog);
		__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
				METHOD_NAME, "Creating catalog: " + catalog);
		Result result = harvestCatalog.harvestCatalogData(Operation.Create,
				catalogList);

		__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		return result.getKey();
	}
	
	/**
	 * Carries a role rename onto its group entitlements. The group field name is the first UD
	 * field ending in _GR_GROUP; no match throws NoSuchElementException before the try. Catalog
	 * entitlements whose display name equals the old group value, up to 500 rows, are each updated
	 * in order: lookup values by key, entitlement names, then catalog entry. A failure midway
	 * leaves earlier steps applied.
	 */
	public static void updateEntitlementForRole(OIMInternalClient oimClient, long processInstanceKey, ApplicationInstance appInstance,
		Role modifiedRole, Map<String, Object> oldProcessFormData) throws GenericProvisioningException {

	final String METHOD_NAME = "updateEntitlementForRole";

	__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

	// Get a ref to catalog service
	CatalogService catalogSvc = Platform.getService(CatalogService.class);
	// Get a ref to entitlement service
	EntitlementService entSvc = Platform.getService(EntitlementService.class);
	// get a ref to harvest catalog
	HarvestCatalog harvestCatalog = Platform.getService(HarvestCatalog.class);
	
	// Retrieve UD_GROUP_NAME field name first
	String udGroupNameField = getUDFieldNames(oimClient, processInstanceKey).stream()
            .filter(s -> s.endsWith("_GR_GROUP"))
            .findFirst()
            .get();
			
	try {
		// Search criteria for catalog item
		SearchCriteria sc1 = new SearchCriteria("ENTITY_TYPE",
				OIMType.Entitlement.getValue(), SearchCriteria.Operator.EQUAL);
		// Only entitlement entries whose parent is an application instance are searched.
		SearchCriteria sc2 = new SearchCriteria("PARENT_ENTITY_TYPE",
				OIMType.ApplicationInstance.getValue(), SearchCriteria.Operator.EQUAL);
		SearchCriteria sc3 = new SearchCriteria(sc1, sc2,
				SearchCriteria.Operator.AND);
		// Search criteria for catalog item
		SearchCriteria sc4 = new SearchCriteria("ENTITY_DISPLAY_NAME",
				oldProcessFormData.get(udGroupNameField),
				SearchCriteria.Operator.EQUAL);

		// The old group name read from the process form data is the match value.
		SearchCriteria criteria = new SearchCriteria(sc3, sc4,
				SearchCriteria.Operator.AND);

		int startRow = 0; 
		int endRow = 500; 

		List<Catalog> catalogs = catalogSvc.findCatalog(criteria,
				startRow, endRow, "ENTITY_DISPLAY_NAME",
				CatalogSearchCriteria.SortCriteria.ASCENDING);

		__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
				METHOD_NAME, "Number of catalogs found: " + catalogs.size());



		for (Catalog catalog : catalogs) {

			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
					METHOD_NAME, "Existing catalog is: " + catalog);

			// The catalog entity key is the entitlement key.
			long entitlementKey = Long.parseLong(catalog
					.getEntityKey());

			// 1. update modified role name in lookup

			// get entitlement for catalog

			Entitlement entitlement = entSvc
					.findEntitlement(entitlementKey);

			// get LKV_KEY for entitlement

			long lookupValueKey = entitlement.getLookupValueKey();

			// Get SQL query for updation of lookup

			String lookupUpdateQuery = ProvisioningMechanismFactory.getInstance()
					.getQueries("UPDATE_LOOKUP_ENCODED_AND_LOOKUP_DECODED_FOR_LKVKEY");

			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDatabase(), lookupUpdateQuery);

			// The new encoded and decoded values are built from the renamed role.
			String lookupEncValue = getEncodedRoleName(appInstance, modifiedRole);
			String lookupDecValue = getDecodedRoleName(appInstance, modifiedRole);

			// The update binds the encoded value, the decoded value and then the lookup value key.
			psUtil.setString(1, lookupEncValue);
			psUtil.setString(2, lookupDecValue);
			psUtil.setLong(3, lookupValueKey);

			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Updating lookup with key "+lookupValueKey+". Updated values: "
								+ "lookupEncodedValue:= " + lookupEncValue + "\t" + "lookupDecodedValue= " + lookupDecValue);
			
			psUtil.executeUpdate();
			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Lookup update successful for lkv_key:" + lookupValueKey);

			// 2. update entitlement metadata

			// update entitlement object in memory

			entitlement.setDisplayName(RoleManagerUtils.getRoleName(modifiedRole));
			// The entitlement takes the same values that were written to the lookup.
			entitlement.setEntitlementCode(getEncodedRoleName(appInstance, modifiedRole));
			entitlement.setEntitlementValue(getDecodedRoleName(appInstance, modifiedRole));

			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Updating existing entitlement with key "+entitlementKey+". Updated entitlement: " + entitlement);
			
			// update entitlement object on backend
			entitlement = entSvc.updateEntitlement(entitlement);
			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Entitlement update successful for entitlement key:" + entitlementKey);

			// 3. update catalog metadata

			// the catalog's entity key is the entitlement key. Set catalog
			// properties from entitlement object

			Catalog newCatalog = catalog;

			// The catalog entry found is edited in place, then harvested as an Update.
			newCatalog.setEntityName(entitlement.getEntitlementCode());
			newCatalog
					.setEntityDisplayName(entitlement.getDisplayName());

			// update catalog object using harvestCatalog service
			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
					METHOD_NAME, "Updating existing catalog with key "+catalog.getId()+". Updated catalog: " + newCatalog);
			
			harvestCatalog.harvestCatalogData(Operation.Update,
					Arrays.asList(newCatalog));
			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
					METHOD_NAME, "Catalog update successful for catalog ID:" + newCatalog.getId());
		}

	} catch (Exception e) {
		throw new GenericProvisioningException(e);
	}

	__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
}
	
	/**
	 * Removes a role's group entitlements: entries are found as in updateEntitlementForRole, and
	 * for each one the lookup value, the entitlement and the catalog entry are deleted in that
	 * order. A failure midway leaves earlier deletions applied; a missing _GR_GROUP field throws
	 * before the try.
	 */
	public static void deleteEntitlementForRole(OIMInternalClient oimClient, long processInstanceKey, ApplicationInstance appInstance, Map<String, Object> oldProcessFormData)
			throws GenericProvisioningException {

		final String METHOD_NAME = "deleteEntitlementForRole";

		__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);

		// Get a ref to catalog service
		CatalogService catalogSvc = Platform.getService(CatalogService.class);
		// Get a ref to entitlement service
		EntitlementService entSvc = Platform.getService(EntitlementService.class);
		// Get a ref to tcLookupOperations
		tcLookupOperationsIntf tcLookupOp = oimClient
				.getService(tcLookupOperationsIntf.class);
		// get a ref to harvest catalog
		HarvestCatalog harvestCatalog = oimClient.getService(HarvestCatalog.class);
		
		// Retrieve UD_GROUP_NAME field name first
		String udGroupNameField = getUDFieldNames(oimClient, processInstanceKey).stream()
				.filter(s -> s.endsWith("_GR_GROUP"))
				.findFirst()
				.get();
		
		try {
			// Search criteria for catalog item
			SearchCriteria sc1 = new SearchCriteria("ENTITY_TYPE",
					OIMType.Entitlement.getValue(), SearchCriteria.Operator.EQUAL);
			SearchCriteria sc2 = new SearchCriteria("PARENT_ENTITY_TYPE",
					OIMType.ApplicationInstance.getValue(), SearchCriteria.Operator.EQUAL);
			SearchCriteria sc3 = new SearchCriteria(sc1, sc2,
					SearchCriteria.Operator.AND);
			// Search criteria for catalog item
			SearchCriteria sc4 = new SearchCriteria("ENTITY_DISPLAY_NAME",
					oldProcessFormData.get(udGroupNameField),
					SearchCriteria.Operator.EQUAL);

			SearchCriteria criteria = new SearchCriteria(sc3, sc4,
					SearchCriteria.Operator.AND);

			int startRow = 0; 
			int endRow = 500; 

			List<Catalog> catalogs = catalogSvc.findCatalog(criteria,
					startRow, endRow, "ENTITY_DISPLAY_NAME",
					CatalogSearchCriteria.SortCriteria.ASCENDING);

			__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Number of catalogs found: " + catalogs.size());

			

			for (Catalog catalog : catalogs) {

				// The catalog entity key is the entitlement key.
				long entitlementKey = Long.parseLong(catalog
						.getEntityKey());

				// 1. Delete entitlement lookup

				// get entitlement for catalog

				Entitlement entitlement = entSvc
						.findEntitlement(entitlementKey);

				// get LKV_KEY for entitlement

				long lookupValueKey = entitlement.getLookupValueKey();

				// get the SQL query for deleting lookup value for
				// LKV_KEY

				String lookupValDelteQuery = ProvisioningMechanismFactory.getInstance()
						.getQueries("DELETE_LOOKUP_VALUE_FOR_LKV_KEY");

				PreparedStatementUtil psUtil = new PreparedStatementUtil();
				psUtil.setStatement(getDatabase(), lookupValDelteQuery);
				psUtil.setLong(1, lookupValueKey);

				// The lookup value row is deleted directly by its key before the entitlement is
				// removed.
				psUtil.executeUpdate();
				__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Lookup with lkv_key - {"+ lookupValueKey +"} deleted");

				// 2. delete entitlement metadata

				entSvc.deleteEntitlement(entitlementKey);
				__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Entitlement with key - {"+ entitlementKey +"} deleted");

				// 3. delete catalog metadata
				long catalogId = catalog.getId();
				// The id is kept before the delete so it can be logged afterwards.
				harvestCatalog.harvestCatalogData(Operation.Delete,
						Arrays.asList(catalog));
				__.LOGGER.logp(Level.FINE, DOBProvisioningUtil.class.getName(),
						METHOD_NAME, "Catalog with id - {"+ catalogId +"} deleted");

			}

		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}

		__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
	}
	
	/**
	 * Sets ORC_TOS_INSTANCE_KEY of the given process instance to the value
	 * derived from the role key.
	 */
	public static void setProcessInstanceTOSFieldToRoleKey(long processInstanceKey, String entityType, ApplicationInstance appInstance, String roleKey)
			throws GenericProvisioningException {
		
		// Writes the role-derived value "<entity type>:<IT resource key>:<role key>" into
		// ORC_TOS_INSTANCE_KEY of the process instance; a failure is logged and raised with the
		// cause.
		final String METHOD_NAME = "setOrcTosInstanceKeyForRole";
		
		__.LOGGER.entering(DOBProvisioningUtil.class.getName(), METHOD_NAME);
		PreparedStatementUtil psUtil = null;
		String query = "UPDATE ORC SET ORC_TOS_INSTANCE_KEY = ? WHERE ORC_KEY = ?";
		try {
			String orcTosInstanceVal = getOrcTosInstanceValueForRole(entityType, appInstance, roleKey);
			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(getDatabase(), query);
			psUtil.setString(1, orcTosInstanceVal);
			psUtil.setLong(2, processInstanceKey);
			psUtil.executeUpdate();
			__.LOGGER.log(Level.FINE, "Update of ORC_TOS_INSTANCE_KEY for role creation flow successful");
		} catch(Exception e) {
			Serializable[] params = {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, processInstanceKey, roleKey};
			__.LOGGER.log(Level.SEVERE, "IAM-4067016", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-40800002",
					params);
			throw new GenericProvisioningException("IAM-40800002", errorMessage, params, e);
		}
				
		__.LOGGER.exiting(DOBProvisioningUtil.class.getName(), METHOD_NAME);
	}
	

	/**
	 * Reverse of setProcessInstanceTOSFieldToRoleKey: finds the process instance whose
	 * ORC_TOS_INSTANCE_KEY holds the role-derived value. No row raises AccountNotFoundException,
	 * rethrown unchanged; the first row is used.
	 */
	public static long getProcessInstanceKeyForOrcTOSInstanceKey(String entityType, ApplicationInstance appInstance, String roleKey)
        throws AccountNotFoundException, GenericProvisioningException {
		String METHOD_NAME = "getProcessInstanceKey(String table, String keyName, long keyValue)";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
		long processInstanceKey = -1;

		Level errorLevel = Level.SEVERE;
		String errorMessage = "";
		Serializable[] msgParams;
		
		String orcTosInstanceVal = getOrcTosInstanceValueForRole(entityType, appInstance, roleKey);
		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;
        psUtil = new PreparedStatementUtil();
        String query = "select ORC_KEY from ORC where ORC_TOS_INSTANCE_KEY=?";
        psUtil.setStatement(getDatabase(), query);
        psUtil.setString(1, orcTosInstanceVal);
        try {
            psUtil.execute();
            ds = psUtil.getDataSet();
            if(ds.getRowCount()==0){
            	msgParams = new Serializable[] {"oracle.iam.provisioning.spi.DOBProvisioningUtil/" + METHOD_NAME, "ORC_TOS_INSTANCE_KEY", roleKey};
            	LOGGER.log(errorLevel, "IAM-40800000", msgParams);
            	errorMessage = LRB.DEFAULT.getString("IAM-40800000", msgParams);
    			throw new AccountNotFoundException("IAM-40800000", errorMessage, msgParams);
            }
            ds.goToRow(0);
            processInstanceKey = ds.getLong("orc_key");
        } catch (AccountNotFoundException exp){
        	throw exp;
        } catch(Exception exp) {
        	throw new GenericProvisioningException(exp);
        }
		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
		
		return processInstanceKey;
	}
	
	/**
	 * Cancels a process instance through tcProcessUtilities and returns its boolean result.
	 */
	public static boolean cancelProcess(long processInstanceKey) {
		String METHOD_NAME = "cancelProcess";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "cancelProcess");
		tcProcessUtilities tcProcessUtil = new tcProcessUtilities(getDatabase());

		// Cancel the process instance
		return tcProcessUtil.cancelProcess(String.valueOf(processInstanceKey));
	}

	/**
	 * Maps the configured directory type to its group lookup code: OID, OUD and AD each have one;
	 * any other type gives null.
	 */
	public static String getGroupLookupCodeForSSO() {
		String METHOD_NAME = "getGroupLookupCodeForSSO";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupLookupCodeForSSO");
		String lookupCode = null;
		String dirType = ProvisioningUtil.getDirectoryTypeForSSO();
		if (dirType.equalsIgnoreCase("OID")) {
			lookupCode = "Lookup.OID.Group";
		} else if (dirType.equalsIgnoreCase("OUD")) {
			lookupCode = "Lookup.LDAP.Group";
		} else if (dirType.equalsIgnoreCase("AD")) {
			lookupCode = "Lookup.AD.Group";
		}
		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupLookupCodeForSSO");
		return lookupCode;
	}

	/**
	 * Maps the configured directory type to the group resource object name: OID, OUD and AD each
	 * have one; any other type gives null.
	 */
	public static String getGroupObjectKeyNameForDirectoryType() {
		String METHOD_NAME = "getGroupObjectKeyNameForDirectoryType";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupObjectKeyNameForDirectoryType");
		String objKeyName = null;

		String dirType = ProvisioningUtil.getDirectoryTypeForSSO();
		if (dirType.equalsIgnoreCase("OID")) {
			objKeyName = "OID Group";
		} else if (dirType.equalsIgnoreCase("OUD")) {
			objKeyName = "LDAP Group";
		} else if (dirType.equalsIgnoreCase("AD")) {
			objKeyName = "AD Group";
		}
		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupObjectKeyNameForDirectoryType");
		return objKeyName;
	}

    /**
     * Picks the group child form of an application instance: the only child form when there is
     * one, otherwise the first whose upper-cased name contains USERGR, then returns its key.
     * Several forms without such a name throw NoSuchElementException.
     */
    public static long getGroupNameFormKeyForSSO(ApplicationInstance appInstance)
            throws FormNotFoundException, tcDataSetException, tcDataAccessException {
		String METHOD_NAME = "getGroupNameFormKeyForSSO";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupNameFormKeyForSSO");
		String sdkName = null;
		long sdkKey = -1;
		
		List<FormInfo> childForms = appInstance.getChildForms();
		if (childForms.size() == 1) {
		    sdkName = childForms.get(0).getName();
		} else {
		    if (childForms.size() > 1) {
		        sdkName = childForms.stream().filter(e->e.getName().toUpperCase().contains("USERGR")).findFirst().get().getName();
		    }
		}
		
		sdkKey = getSdkKeyForSdkName(sdkName);

		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupNameFormKeyForSSO");
		return sdkKey;
	}
	
	/**
	 * Builds the group form name from the directory type, such as UD_OID_GR for OID, and returns
	 * its key; an unknown type leaves the name as "_GR".
	 */
	public static long getGroupFormKeyForSSO() throws FormNotFoundException, tcDataSetException, tcDataAccessException {
		String METHOD_NAME = "getGroupFormKeyForSSO";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil","getGroupFormKeyForSSO");
		String sdkName = "_GR";
		long sdkKey = -1;

		String dirType = ProvisioningUtil.getDirectoryTypeForSSO();
		if (dirType.equalsIgnoreCase("OID")) {
			sdkName = "UD_OID" + sdkName;
		} else if (dirType.equalsIgnoreCase("OUD")) {
			sdkName = "UD_LDAP" + sdkName;
		} else if (dirType.equalsIgnoreCase("AD")) {
			sdkName = "UD_AD" + sdkName;
		}
		sdkKey = getSdkKeyForSdkName(sdkName);

		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupFormKeyForSSO");
		return sdkKey;
	}

	/**
	 * Returns the sdk_key of the form with this exact name; no row raises FormNotFoundException.
	 */
	public static long getSdkKeyForSdkName(String sdkName)
            throws FormNotFoundException, tcDataSetException, tcDataAccessException {
		String METHOD_NAME = "getSdkKeyForSdkName";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getSdkKeyForSdkName");
		long sdkKey = -1;
		StringBuffer query = new StringBuffer("select sdk_key from sdk where sdk_name=?");
		PreparedStatementUtil pstmt = new PreparedStatementUtil();
		pstmt.setStatement(getDatabase(), query.toString());
		pstmt.setString(1, sdkName);
		pstmt.execute();
		tcDataSet ds = pstmt.getDataSet();
		
		if (ds.getRowCount()==0) {
			Serializable[] msgParams = new Serializable[] {
					"oracle.iam.provisioning.spi.DOBProvisioningUtil/getSdkKeyForSdkName", "SDK_NAME", sdkName};
			LOGGER.log(Level.SEVERE, "IAM-40800000", msgParams);
			String errorMessage = LRB.DEFAULT.getString("IAM-40800000", msgParams);
			throw new FormNotFoundException("IAM-40800000", errorMessage, msgParams);
		}

		// Only the first row is used
		for (int i = 0; i < ds.getRowCount(); ++i) {
			ds.goToRow(i);
			sdkKey = ds.getLong("SDK_KEY");
			break;
		}

		return sdkKey;
	}

	/**
	 * Returns every row of a process instance's form data as maps, using a FormInfo built from the
	 * instance's active form version.
	 */
	public static List<Map<String,Object>> getProcessFormData(OIMInternalClient oimClient, long processInstanceKey) throws Exception {
		String METHOD_NAME = "getProcessFormData";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getProcessFormData");
		tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient
				.getService(tcFormInstanceOperationsIntf.class);

		return getFormData(getFormInfo(oimClient, processInstanceKey),
		                   formInstanceOperationsIntf.getProcessFormData(processInstanceKey));
	}

	/**
	 * True when the role's name differs from the old value of the first field ending in _GR_GROUP;
	 * no such field throws NoSuchElementException.
	 */
	public static boolean isEntitlementUpdateRequiredForRole(Set<String> udFieldNames, Role role,
			Map<String, Object> oldProcessFormData) {
		String METHOD_NAME = "isEntitlementUpdateRequiredForRole";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "isEntitlementUpdateRequiredForRole");
		boolean isEntUpdateReqd = false;

		String roleName = (String) (role.getAttribute(RoleManagerConstants.ROLE_NAME));

		String udGroupNameField = udFieldNames.stream().filter(s -> s.endsWith("_GR_GROUP")).findFirst().get();
		isEntUpdateReqd = !roleName.equals((String)oldProcessFormData.get(udGroupNameField));

		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "isEntitlementUpdateRequiredForRole");
		return isEntUpdateReqd;
	}

    /**
     * Builds a FormInfo for a process instance's form at its active version, with one FormField
     * per field. An ITResourceLookupField gets default "0", the Encrypted column value "1" sets
     * the encrypt flag, and each field's properties are read by its key.
     */
    public static FormInfo getFormInfo(OIMInternalClient oimClient, long processInstanceKey)
            throws GenericProvisioningException {
	    FormInfo formDetails = null;
	    String METHOD_NAME = "getFormInfo";
	    try {
	            tcDataSet ds = getFormDetailsFromProcessInstanceKey(processInstanceKey);
	        
	        String sdkName = ds.getString("sdk_name");
	        long sdkKey = ds.getLong("sdk_key");
	        int sdkActiveVersion = ds.getInt("sdk_active_version");

	        formDetails = new FormInfo();
	        formDetails.setFormKey(sdkKey);
	        formDetails.setName(sdkName);
	        formDetails.setActiveVersion(String.valueOf(sdkActiveVersion));

	        tcFormDefinitionOperationsIntf formDef = oimClient
	                .getService(tcFormDefinitionOperationsIntf.class);
	        tcResultSet rs = formDef.getFormFields(sdkKey, sdkActiveVersion);
	        for (int i = 0; i < rs.getRowCount(); i++) {
	            rs.goToRow(i);
	            String fldName = rs.getStringValue("Structure Utility.Additional Columns.Name");
	            long fldKey = rs.getLongValue("Structure Utility.Additional Columns.Key");
	            String fldLabel = rs
	                    .getStringValue("Structure Utility.Additional Columns.Field Label");
	            String fldType = rs.getStringValue("Structure Utility.Additional Columns.Field Type");
	            String variantType = rs
	                    .getStringValue("Structure Utility.Additional Columns.Variant Type");
	            long fldLength = rs.getLongValue("Structure Utility.Additional Columns.Length");
	            String fldDefaultVal = rs
	                    .getStringValue("Structure Utility.Additional Columns.Default Value");
	            if (fldType != null && fldType.equalsIgnoreCase("ITResourceLookupField")) {
	                // The IT resource lookup field always gets "0" as its default, whatever the
	                // definition says.
	                fldDefaultVal = "0";
	            }
	            String fldEncryptVal = rs
	                    .getStringValue("Structure Utility.Additional Columns.Encrypted");
	
	            boolean encryptFlag = false;
	            if(fldEncryptVal != null && fldEncryptVal.trim().equals("1")) {
	                encryptFlag = true;
	            }
	            FormField fld = new FormField(fldName, fldKey, fldLabel, fldType, fldDefaultVal, encryptFlag);
	            fld.setVariantType(variantType);
	            fld.setLength(fldLength);
	            fld.setProperties(CommonUtil.getFieldProperties(fldKey));
	            formDetails.addFormField(fld);
	        }
	    }catch(Exception e){
	        throw new GenericProvisioningException(e);
	    }
        return formDetails;
    }

	/**
	 * Picks the unique-member child form of a group form: none raises
	 * GenericProvisioningConfigException, one is returned directly, and with several the last one
	 * whose name ends in _HR wins, or null when none does.
	 */
	public static FormInfo getGroupUniqueMemberChildForm(long parentFormKey) throws GenericProvisioningConfigException {
		String METHOD_NAME = "getGroupUniqueMemberChildFormKey";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupUniqueMemberChildFormKey");

		FormInfo childForm = null;

		ArrayList<FormInfo> childForms = CommonUtil.getChildFormInfo(parentFormKey);

		//If no child form has been found for Parent FORM.
		// raise exception, cant proceed further.
		if(childForms.size() < 1) {
		    Serializable[] params = {parentFormKey};
		    LOGGER.log(Level.SEVERE, "IAM-40800006", params);
		    String errorMessage = LRB.DEFAULT.getString("IAM-40800006", params);
		    throw new GenericProvisioningConfigException("IAM-40800006", errorMessage, params);
		}

		//If only one child form is present for a parent form, then return, no need of further loop.
		if(childForms.size() == 1) {
		    childForm = childForms.get(0);
		}else {
		    String childFormSuffix = "_HR";
		    for(FormInfo formInfo : childForms) {
		        if(formInfo.getName().endsWith(childFormSuffix)) {
		            childForm = formInfo;
		}
	            }
		}

		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupUniqueMemberChildFormKey");

		return childForm;
	}
	
	/**
	 * Returns the name of the first field of the form whose upper-cased name ends in
	 * _UNIQUEMEMBER; no match throws NoSuchElementException.
	 */
	public static String getGroupUniqueMemberChildFormFieldName(FormInfo uniqMemChildFormInfo) {
		String METHOD_NAME = "getGroupUniqueMemberChildFormFieldName";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupUniqueMemberChildFormFieldName");
		String suffix = "_UNIQUEMEMBER";
		List<FormField> formFields=uniqMemChildFormInfo.getFormFields();
		FormField uniqMemField=formFields.stream().filter(e-> e.getName().toUpperCase().endsWith(suffix)).findFirst().get();
		
		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupUniqueMemberChildFormFieldName");
		return uniqMemField.getName();
	}

	/**
	 * Finds the key of the single child row holding a given unique-member value under a process
	 * instance. The parent row key comes from the process form data; the member value is bound
	 * while the parent key and process instance key, both numbers, are concatenated. Zero or
	 * several matches raise GenericProvisioningException.
	 */
	public static long getGroupUniqueMemberChildFormPrimaryKey(OIMInternalClient oimClient,
	        long processInstanceKey, String uniqMemFormFieldName, String uniqMemFormFieldValue, FormInfo parentForm, FormInfo childForm) throws GenericProvisioningException {
		String METHOD_NAME = "getGroupUniqueMemberChildFormPrimaryKey";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupUniqueMemberChildFormPrimaryKey");
		long parentPrimaryKey = -1;
		long childPrimaryKey = -1;

		String parentFormName=parentForm.getName();
		String childFormName=childForm.getName();

		try {
			tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient
					.getService(tcFormInstanceOperationsIntf.class);
			tcResultSet parentProcessData = formInstanceOperationsIntf.getProcessFormData(processInstanceKey);
			if (parentProcessData == null) {
				throw new GenericProvisioningException("No parent group entry found for given process instance key = "
						+ processInstanceKey);
			}

			// The parent row key column is the parent form name followed by "_KEY".
			parentPrimaryKey = parentProcessData.getLongValue(parentFormName + "_KEY");

			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			tcDataSet ds = null;
			String query = "select * from " + childFormName + " where " + uniqMemFormFieldName + "=? and "
					+ parentFormName + "_key=" + parentPrimaryKey + " and orc_key="
					+ processInstanceKey;

			psUtil.setStatement(getDatabase(), query);
			psUtil.setString(1, uniqMemFormFieldValue);
			psUtil.execute();
			ds = psUtil.getDataSet();

			int totalNumRows = ds.getRowCount();
			if (totalNumRows == 0) {
				throw new GenericProvisioningException("No matching child entry found");
			} else if (totalNumRows > 1) {
				throw new GenericProvisioningException("More than one matching entry found");
			}

			ds.goToRow(0);
			// The child table's own primary key is returned, not the process instance key.
			childPrimaryKey = Long.parseLong(ds.getString(childFormName + "_KEY")); // returning the child form key value instead of
																	// orc_key value.

		} catch (tcDataSetException | tcDataAccessException e) {
			throw new GenericProvisioningException(e);
		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}

		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getGroupUniqueMemberChildFormPrimaryKey");
		return childPrimaryKey;
	}

	/**
	 * Joins entity type, group target IT resource key and role key with colons; for example entity
	 * type "X", IT resource key 3 and role key "17" give "X:3:17".
	 */
	public static String getOrcTosInstanceValueForRole(String entityType, ApplicationInstance appInstance, String roleKey) throws GenericProvisioningException {
		return entityType.concat(":")
					.concat(String.valueOf(ProvisioningUtil.getGroupTargetITResourceKeyForSSO(appInstance)))
					.concat(":").concat(roleKey);
	}
}
