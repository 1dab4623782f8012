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

/*
 * Helpers for provisioning object data, process instance and form lookups,
 * and the handling of child-table and entitlement form data.
 */
public class DOBProvisioningUtil {

    private static final String OPERATION_ADD = "ADD";
    private static final String OPERATION_MODIFY = "MODIFY";
    private static final String OPERATION_DELETE = "DELETE";
    private static final String CLASS_NAME = "oracle.iam.provisioning.spi.DOBProvisioningUtil";
    private static final String ENCRYPTED_POL_KEY = "ENCRYPTED_POL_KEY";

    private static HashMap<String, String> entitlementFieldMap = null;
    private static HashMap<String, String> appInstanceFieldMap = null;
    private static HashMap<String, String> entitlementInstanceFieldMap = null;
    private static HashMap<String, String> accountFieldMap = null;
    /**
     * Maps search attribute ids to the database column names they filter on.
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
     * Maps a key column to the table that holds its grants, e.g. ENT_LIST_KEY to ENT_ASSIGN.
     */
    private static Map<String, String> grantTablesMap = new HashMap<String, String>() {
      {
        put("ENT_LIST_KEY", "ENT_ASSIGN");
        put("APP_INSTANCE_KEY", "OIU");
      }
    };
    /**
     * Maps a name-based search attribute to the id attribute of the same entity.
     */
    private static Map<String, String> entitykeyNameMap = new HashMap<String, String>() {
      {
        put(EntitlementInstanceSearchAttribute.ENTITLEMENT_CODE.getId(), EntitlementInstanceSearchAttribute.ENTITLEMENT_ID.getId());
        put(AccountSearchAttribute.APPINST_NAME.getId(), AccountSearchAttribute.APPINST_ID.getId());
      }
    };

    /**
     * Maps fixed account attribute names to their value type: number, string or date.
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
     * Maps form field types to data types. IT resource lookups are numbers, check boxes are
     * boolean, and date fields are dates.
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
     * Creates the account row for userKey and returns its OIU_KEY. The save runs inside its own
     * audit transaction. Every failure, including ones already raised as
     * GenericProvisioningException, is thrown wrapped in a new GenericProvisioningException by the
     * outer catch.
     */
    public static long provisionObject(OIMInternalClient oimClient, String userKey, Account account) throws UserNotFoundException, GenericProvisioningException {
      final String METHOD_NAME = "provisionObject";
      // Stays -1 only until a successful save; every failure path throws instead of returning it.
      long oiuKey = -1;
      tcUserProvisionObject provisioningDO = null;
      long objectKey = 0L;
      long appInstanceKey = 0;
      String requestKey = null;
      StringBuffer dobErrorMsg = new StringBuffer();

      String strAddlMessage = "";
      Object[] params = null;
      boolean successfullyAudited = false;

      AuditEngine auditEngine = null;

      try {
        appInstanceKey = account.getAppInstance().getApplicationInstanceKey();
        objectKey = account.getAppInstance().getObjectKey();
        boolean isServiceAccount = account.isServiceAccount();
        requestKey = account.getRequestKey();
        auditEngine = AuditEngine.getAuditEngine(XLDatabase.getInstance());
        // start new transaction
        auditEngine.startTransaction(METHOD_NAME, CLASS_NAME, XLDatabase.getInstance());
        String loggedInUser = APIUtils.loggedInUserThreadLocal.get();
        if (loggedInUser == null) {
          loggedInUser = (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        }

        // The logged-in user must parse as a long. Otherwise the NumberFormatException is wrapped
        // at the outer catch.
        auditEngine.pushReason("API", Long.parseLong(loggedInUser));

        // A blank or whitespace-only request key selects the constructor without a request. Any
        // other value must parse as a long.
        if ((requestKey == null) || (requestKey.trim().equals(""))) {
          provisioningDO =
            new tcUserProvisionObject(XLDatabase.getInstance(), null, null, Long.toString(objectKey), userKey, new byte[0], new byte[0]);
        } else {
          provisioningDO =
            new tcUserProvisionObject(XLDatabase.getInstance(), null, null, Long.toString(objectKey), userKey, new byte[0], new byte[0],
                                      Long.parseLong(requestKey));
        }

        provisioningDO.setLong("APP_INSTANCE_KEY", appInstanceKey);
        provisioningDO.setAccount(account);

        if ((account.getPolicyKey() != null) && (!("".equals(account.getPolicyKey())))) {

          String encryptedPolKey = null;
          String decryptedPolKey = null;

          String targetEntityKey =
            ""; // Application (Resource) instance Key
                // specified in Beneficiaries Table
          Beneficiary beneficiary = null;
          List<Request> requestList = null;

          // A policy key in the context takes precedence over the request lookup. When it is
          // absent and there is no request key, decryptedPolKey stays null.
          encryptedPolKey = (String) ContextManager.getValue(ENCRYPTED_POL_KEY);
          if (encryptedPolKey != null) {
            decryptedPolKey = CommonUtil.decrypt(encryptedPolKey);
          } else {
            if (requestKey != null) {


              try {

                requestList = getRequestInfo(requestKey);

                if (requestList != null) {

                  // Only the first request, its first beneficiary and that beneficiary's first
                  // target entity are considered.
                  beneficiary = requestList.get(0).getBeneficiaries().get(0);

                  RequestBeneficiaryEntity targetEntity = beneficiary.getTargetEntities().get(0);

                  targetEntityKey = targetEntity.getEntityKey();
                }

                // The account's policy key is trusted as-is only when the request's target entity
                // is this application instance and its beneficiary is this user. User keys are
                // compared case-insensitively.
                if ((appInstanceKey == Long.parseLong(targetEntityKey)) &&
                    (userKey.equalsIgnoreCase(beneficiary.getBeneficiaryKey()))) {
                  decryptedPolKey = account.getPolicyKey();
                } else {
                  // With no beneficiary, nothing is thrown here and the policy simply goes unset.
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
                // This rethrow keeps the IAM-4065034 code within this block. The outer catch still
                // wraps it again.
                if (e instanceof GenericProvisioningException) {
                  throw (GenericProvisioningException) e;
                }
                throw new GenericProvisioningException(e);
              }
            }
          }

          // Policy fields are written only when the decrypted key equals the account's policy key.
          // When no key could be established, decryptedPolKey is null and the account is saved
          // with no policy data.
          if (account.getPolicyKey().equals(decryptedPolKey)) {
            Long policyKey = Long.valueOf(account.getPolicyKey());
            provisioningDO.setLong("POL_KEY", policyKey);
            provisioningDO.setString("OIU_POLICY_BASED", account.getPolicyBased());
            provisioningDO.setString("OIU_POLICY_REVOKE", account.getInapplicableAccountAction());
          }
        }

        boolean blnProvSucess = (boolean) provisioningDO.save();

        if (!blnProvSucess) {
          tcError[] objError = provisioningDO.getErrors();
          tcError[] objRejections = provisioningDO.getRejections();

          // Only the first entry is reported, and errors take precedence over rejections, e.g.
          // "code: severity: description".
          if (objError.length > 0) {
            dobErrorMsg =
              dobErrorMsg.append(objError[0].isCode + ": ").append(objError[0].isSeverity + ": ").append(objError[0].isDescription);
          } else if (objRejections.length > 0) {
            dobErrorMsg =
              dobErrorMsg.append(objRejections[0].isCode + ": ").append(objRejections[0].isSeverity + ": ").append(objRejections[0].isDescription);
          }

          strAddlMessage = dobErrorMsg.toString();

          params = new Object[] { DOBProvisioningUtil.class.getName(), userKey, objectKey, strAddlMessage };
          throw new GenericProvisioningException(strAddlMessage);
        }
        oiuKey = provisioningDO.getLong("OIU_KEY");

        auditEngine.popReason();
        successfullyAudited = true;

        // The account is turned into a service account only after it exists and has an OIU_KEY.
        if (isServiceAccount) {
          tcUserOperationsIntf userOperationsIntf = oimClient.getService(tcUserOperationsIntf.class);
          userOperationsIntf.changeToServiceAccount(oiuKey);
        }
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      } finally {
        // successfullyAudited becomes true only after the save succeeded and the reason was
        // popped. Any earlier failure finishes the transaction with false. A failure in the
        // service-account change comes after the flag is set, so it still finishes with true.
        auditEngine.finishTransaction(successfullyAudited, XLDatabase.getInstance());
      }

      return oiuKey;
    }

    /**
     * Looks up the process instance (orc_key) of an account. No matching row raises
     * AccountNotFoundException, and any other failure becomes GenericProvisioningException.
     */
    public static long getProcessInstanceKey(long oiuKey) throws AccountNotFoundException, GenericProvisioningException {
      final String METHOD_NAME = "getProcessInstanceKey(long oiuKey)";

      long processInstanceKey = -1;

      PreparedStatementUtil psUtil = null;
      tcDataSet ds = null;
      psUtil = new PreparedStatementUtil();
      String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_PROCESS_INSTANCE_KEY");
      psUtil.setStatement(getDatabase(), query);
      // The key is bound as its decimal string.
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
        // If several rows match, only the first is used.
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
     * Returns the process form definition key for the process instance. Any failure is wrapped in
     * GenericProvisioningException.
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

    public static void setProcessFormData(OIMInternalClient oimClient, long sdkKey, long processInstKey,
                                          Map<String, Object> data) throws GenericProvisioningException {
      try {
        tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
        formInstanceOperationsIntf.setProcessFormData(processInstKey, data);
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }

    }

    /**
     * Exactly one entry is required. A null or empty IT resource field name on the form also
     * yields false.
     */
    public static boolean checkIfParentDataContainsITResOnly(Map<String, Object> parentData,
                                                             long sdkKey) throws Exception {
      // Returns true when parentData holds only the form's IT resource field,
      // otherwise returns false
      if (parentData != null && parentData.size() == 1) {
        String itresFieldName = APIUtils.getITResourceFieldOnForm(XLDatabase.getInstance(), sdkKey);
        if (itresFieldName != null && !itresFieldName.equals("") &&
            parentData.containsKey(itresFieldName)) {
          return true;
        }
      }
      return false;
    }

    /**
     * Writes child records only for forms that are both configured on the application instance and
     * keyed by name in childData. Other keys in childData are ignored. A null or empty map, or an
     * instance without child forms, does nothing.
     */
    public static void setChildData(OIMInternalClient oimClient, long processInstKey,
                                    ApplicationInstance objAppInstance,
                                    Map<String, ArrayList<ChildTableRecord>> childData) throws GenericProvisioningException {
      if ((childData != null) && (!childData.isEmpty())) {
        String childFormName = null;
        try {
          List<FormInfo> childForms = objAppInstance.getChildForms();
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

              setChildDataForChildForm(processInstKey, childFormName, childFormKey, objAppInstance.getAccountForm().getName(),
                                       oimClient, childTableRecords);
            }
          }

        } catch (Exception exp) {
          throw new GenericProvisioningException(exp);
        }
      }
    }

    /**
     * Applies each record's action to the child form, then runs one SOD check for the process
     * instance. The check only happens when there was at least one record.
     */
    private static void setChildDataForChildForm(long processInstKey, String childFormName, long childFormKey,
                                                 String parentFormName, OIMInternalClient oimClient,
                                                 ArrayList<ChildTableRecord> childTableRecords) throws GenericProvisioningException {
      final String METHOD_NAME = "setChildDataForChildForm";
      tcFormInstanceOperationsIntf formInstanceOperationsIntf = null;

      try {
        formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);

        /*
         * Each ChildTableRecord holds data for a single record, as a map of
         * column name to field value. System generated fields are removed
         * from each record before it is written.
         */
        boolean boolChildTableRecords = (childTableRecords != null) && (childTableRecords.size() != 0);
        if (boolChildTableRecords) {
          for (ChildTableRecord childTableRecord : childTableRecords) {
            Map<String, Object> childRecordData =
              ProvisioningUtil.deleteSystemFieldEntries(childFormName, childTableRecord.getChildData(), parentFormName);

            String operation = "";
            // Records with no action are skipped. Action names are matched case-insensitively
            // against ADD, MODIFY and DELETE, and any other name is ignored.
            if (childTableRecord.getAction() != null) {
              operation = childTableRecord.getAction().name();

              if (OPERATION_ADD.equalsIgnoreCase(operation)) {
                try {
                  formInstanceOperationsIntf.addProcessFormChildData(childFormKey, processInstKey, childRecordData, true, false);
                } catch (tcAPIException ex) {
                  // A duplicate row is only logged and the remaining records are still processed.
                  // Any other API error stops the loop.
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
                // MODIFY and DELETE need a row key that parses as a long.
                String childTableRecKey = childTableRecord.getRowKey();
                formInstanceOperationsIntf.updateProcessFormChildData(childFormKey, Long.valueOf(childTableRecKey), childRecordData);
              } else if (OPERATION_DELETE.equalsIgnoreCase(operation)) {
                String childTableRecKey = childTableRecord.getRowKey();
                formInstanceOperationsIntf.removeProcessFormChildData(childFormKey, Long.valueOf(childTableRecKey));
              }
            }
          }
          formInstanceOperationsIntf.executeSODCheck(processInstKey);
        }

      } catch (tcFormEntryNotFoundException e) {
        final Serializable[] params = { childFormName };
        String errorMessage = LRB.DEFAULT.getString("IAM-4065028", params);
        throw new GenericProvisioningException("IAM-4065028", errorMessage, params, e);
      } catch (GenericProvisioningException e) {
        throw e;
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }
    }

    // Validates child form configuration
    private static void validateChildformConfiguration(ApplicationInstance objAppInstance, String childFormName,
                                                       long childFormKey) throws GenericProvisioningException,
                                                                                 GenericProvisioningConfigException {
      // The config check takes the child form key and the application instance type.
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
     * Each map key is a child form definition key, and its list holds the entitlement rows to add,
     * modify or delete on that form. A null map does nothing. Any failure is wrapped in
     * GenericProvisioningException.
     */
    public static void setEntitlementData(OIMInternalClient oimClient, long processInstKey,
                                          Map<Long, List<EntitlementInstance>> entitlementMap) throws GenericProvisioningException {
      tcFormInstanceOperationsIntf formInstanceOperationsIntf = null;
      tcFormDefinitionOperationsIntf formDefIntf = null;
      if (entitlementMap == null)
        return;
      try {
        formInstanceOperationsIntf = oimClient.getService(tcFormInstanceOperationsIntf.class);
        formDefIntf = oimClient.getService(tcFormDefinitionOperationsIntf.class);

        Iterator childNamesIter = entitlementMap.keySet().iterator();
        while (childNamesIter.hasNext()) {
          Long childFormDefKey = (Long) childNamesIter.next();
          List<EntitlementInstance> listEntitlementInstance = entitlementMap.get(childFormDefKey);

          for (EntitlementInstance entitlementInstance : listEntitlementInstance) {
            Map<String, Object> childFormValues = entitlementInstance.getChildFormValues();
            ACTION action = entitlementInstance.getAction();
            long childTablePrimaryKey = entitlementInstance.getChildTablePrimaryKey();

            if (ACTION.Add.equals(action)) {
              formInstanceOperationsIntf.addProcessFormChildData(childFormDefKey, processInstKey, childFormValues, true, false);
            } else if (ACTION.Modify.equals(action)) {
              formInstanceOperationsIntf.updateProcessFormChildData(childFormDefKey, childTablePrimaryKey, childFormValues);
            } else if (ACTION.Delete.equals(action)) {
              // Rows with any other action are left untouched.
              formInstanceOperationsIntf.removeProcessFormChildData(childFormDefKey, Long.valueOf(childTablePrimaryKey));
            }

          }

          // One SOD check runs per form with at least one entry, after all its rows are applied.
          if (listEntitlementInstance.size() > 0)
            formInstanceOperationsIntf.executeSODCheck(processInstKey);

        }
      } catch (Exception exp) {
        throw new GenericProvisioningException(exp);
      }

    }

    /**
     * Returns the active version of the form identified by sdkKey. Any failure is wrapped in
     * GenericProvisioningException.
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



}
