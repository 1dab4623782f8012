package oracle.iam.provisioning.spi;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcGroupOperationsIntf;
import Thor.API.tcResultSet;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUDProcess;
import com.selmedor.xl.orb.dataaccess.tcError;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.FormFieldNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.util.__;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;

public class DOBProvisioningUtil {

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
            // The child primary key column is the form name plus "_key", so a form named X has the
            // key column X_key. The parent key below follows the same rule.
            childPrimaryKeyName = childFormName + "_key";

            if (!validateProcessInstanceKey(processInstKey)) {

                Serializable[] params = { processInstKey };
                __.LOGGER.logp(java.util.logging.Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME, "IAM-4067034", params);
                String errorMessage = LRB.DEFAULT.getString("IAM-4067034", params);
                throw new FormFieldNotFoundException("IAM-4067034", errorMessage, params);
            }

            tcDataSet parentFormDS = getFormDetailsFromProcessInstanceKey(processInstKey);
            parentFormName = parentFormDS.getString("sdk_name");
            parentFormKey = parentFormDS.getString("sdk_key");
            parentFormVersionColumn = parentFormName + "_version";
            parentFormPrimaryKeyName = parentFormName + "_key";

            // If the form has no active version, -1 is passed on as the version to the child field
            // query.
            if (parentFormDS.getString("sdk_active_version") != null) {

                parentFormActiveVersion = Integer.parseInt(parentFormDS.getString("sdk_active_version"));
            }

            parentFormPrimaryKeyValue = getPrimaryKeyValueFromParentTable(parentFormName, parentFormPrimaryKeyName, processInstKey);
            foreignKeyNames[0] = "ORC_KEY";
            foreignKeyValues[0] = Long.toString(processInstKey);
            foreignKeyNames[1] = parentFormPrimaryKeyName;
            foreignKeyValues[1] = parentFormPrimaryKeyValue;

            tcDataSet childFormDetails = getChildFormFieldsDataSet(childFormKey, parentFormKey, parentFormActiveVersion);
            // The version is read from the current row before getFieldVariantMap walks the data
            // set, because that walk leaves the cursor on the last row.
            childFormVersion = getChildFormVersion(childFormDetails);
            fieldVariantMap = getFieldVariantMap(childFormDetails);

            // The form and key lookups above still run for an empty or null list, so a bad process
            // instance fails even when there is nothing to insert.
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
                    // Each pass takes the window [startIndex, endIndex), clipped to the list size.
                    // With 250 records and a threshold of 100 the windows are 0-100, 100-200 and
                    // 200-250, and the last one yields 50 keys, which ends the loop. With exactly
                    // 200 records a third pass runs on the empty window 200-200, and its 0 keys
                    // end the loop. subList is a view of childTableRecords, so that list must not
                    // change while the loop runs.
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
        List<String> childFormKeys = new ArrayList<String>();

                for (ChildTableRecord childTableRecord : batchedChildTableRecordsList) {

                    long childTablePrimaryKey=0;
                    Map<String, Object> childRecordData = ProvisioningUtil.deleteSystemFieldEntries(childFormName, childTableRecord.getChildData(), parentFormName);
                    String operation = childTableRecord.getAction().name();
                    if ("ADD".equalsIgnoreCase(operation)) {
                        childTablePrimaryKey = addChildTableRecord(processInstKey, childPrimaryKeyName,
                                childFormName, foreignKeyNames, foreignKeyValues,
                                childFormVersion, fieldVariantMap, childRecordData);
                    }
                    // A key is added even when the action is not ADD, as "0". This keeps the key
                    // count equal to the batch size, which the batching loop in addChildDataInBulk
                    // tests against entThreshold.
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
        // The child row is linked to its parent through the ORC_KEY and parent-key columns passed
        // as the foreign keys.
        tcUDProcess ud = new tcUDProcess(getDatabase(), childFormName, processInstKey + "", childPrimaryKeyName, null, foreignKeyNames, foreignKeyValues, null);
        ud.setChildTableFlag(true);
        // Only fields named in the child form definition are written, matched by exact case. Every
        // other entry is ignored, except POL_KEY, which must hold a Long.
        for (String record : childRecordData.keySet()) {
            if (fieldVariantMap.containsKey(record)) {
                String variantType = fieldVariantMap.get(record);
                // Non-date values are cast to String, so a value of another type throws
                // ClassCastException here.
                String fieldValue = (String) childRecordData.get(record);
                if (variantType.equalsIgnoreCase("Date")) {
                    if (childRecordData.get(record) == null) {
                        // A null date is stored as an empty string instead of a timestamp.
                        ud.setString(record, "");
                        continue;
                    }
                    // Timestamp.valueOf accepts only the JDBC escape form "yyyy-[m]m-[d]d
                    // hh:mm:ss[.f...]". Any other text throws IllegalArgumentException and aborts
                    // the whole call.
                    ud.setTimestamp(record, Timestamp.valueOf(fieldValue));
                } else {
                    ud.setString(record, fieldValue);
                }
            } else if ("POL_KEY".equalsIgnoreCase(record)) {
                ud.setLong(record, (Long) childRecordData.get(record));
            }
        }
        ud.setString(childFormName + "_VERSION", childFormVersion);
        ud.setBulkInsertOperationTask(true);
        if(!ud.save()){
            StringBuffer dobErrorMsg = new StringBuffer();
            String strAddlMessage = "";
            Object[] params = null;

            tcError [] objError = ud.getErrors();
            tcError [] objRejections = ud.getRejections();
            // Only the first error is reported. Rejections are used only when there are no errors,
            // in the form "code: severity: description".
            if (objError.length > 0)
                  dobErrorMsg = dobErrorMsg.append(objError[0].isCode + ": ").append(objError[0].isSeverity + ": ").append(objError[0].isDescription);
            else if (objRejections.length > 0)
                  dobErrorMsg = dobErrorMsg.append(objRejections[0].isCode + ": ").append(objRejections[0].isSeverity + ": ").append(objRejections[0].isDescription);
            strAddlMessage = dobErrorMsg.toString();

            params = new Object[] { DOBProvisioningUtil.class.getName(), childFormName, processInstKey, strAddlMessage };
            throw new GenericProvisioningException(strAddlMessage);
        }
        // The generated primary key can be read only after a successful save.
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
        HashMap<String, String> fieldVariantMap = new HashMap<String, String>();
        try {
            for (int i = 0; i < childFormDetails.getRowCount(); i++) {
                childFormDetails.goToRow(i);
                String fieldName = childFormDetails.getString("SDC_NAME");
                String fieldType = childFormDetails.getString("SDC_VARIANT_TYPE");
                // If a field name occurs in more than one row, the last row wins.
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

        final String METHOD_NAME = "getChildFormFieldsDataSet";

        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_FORM_FIELD_DETAILS");

        tcDataSet ds = null;
        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            // Parameters 1 and 3 both take the child form key. The order must match the
            // placeholders in GET_FORM_FIELD_DETAILS.
            pstmt.setLong(1, childFormKey);
            pstmt.setString(2, parentFormKey);
            pstmt.setLong(3, childFormKey);
            pstmt.setInt(4, parentFormActiveVersion);
            pstmt.execute();
            ds = pstmt.getDataSet();
            // An empty result means the child form has no fields for this parent and version. It
            // is treated as an error rather than returning an empty map.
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

        final String METHOD_NAME = "getPrimaryKeyValueFromParentTable";
        // Table and column names cannot be bound as parameters, so they are placed in the SQL text
        // as given. Only orc_key is bound. Callers must pass real form table and column names.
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
            // If several rows share the orc_key, only the first is used.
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

        String query = ProvisioningMechanismFactory.getInstance().getQueries("GET_PROCESS_DETAILS");

        try {
            PreparedStatementUtil pstmt = new PreparedStatementUtil();
            pstmt.setStatement(getDatabase(), query);
            pstmt.setLong(1, processInstKey);
            pstmt.execute();
            tcDataSet ds = pstmt.getDataSet();
            // Returns false for no matching row and also for more than one. Query failures throw
            // instead of returning false.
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
        final String METHOD_NAME = "getPolicyKeysForRole";
        __.LOGGER.entering("DOBProvisioningUtil.getPolicyKeysForRole", METHOD_NAME);
        List<String> policyKeys = new ArrayList<String>();
        tcGroupOperationsIntf groupOperations = oimClient.getService(tcGroupOperationsIntf.class);
        try {
            // A roleKey that is not a number fails inside this try and is reported under
            // IAM-4062120. The original cause is not kept in the thrown exception.
            tcResultSet result = groupOperations.getAssignedProvisionPolicies(Long.valueOf(roleKey));
            if (!result.isEmpty()) {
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
        // printStackTrace also writes the chain of causes, so the string includes them.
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

        String METHOD_NAME = "getProcessInstanceKey(String table, String keyName, long keyValue)";
        __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
        long processInstanceKey = -1;
        PreparedStatementUtil psUtil = null;
        tcDataSet ds = null;

        psUtil = new PreparedStatementUtil();
        String query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_PROCESS_INSTANCE_KEY_FOR_OIOKEY");

        psUtil.setStatement(getDatabase(), query);
        // The key is bound as a string. Only keyValue reaches the query, and keyName appears only
        // in the error message.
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
            // When more than one process instance matches, the first row is taken.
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
        String METHOD_NAME = "getUDFieldNames(long processInstanceKey)";
        __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);

        tcFormInstanceOperationsIntf tcFormInst = oimClient.getService(tcFormInstanceOperationsIntf.class);

        tcFormDefinitionOperationsIntf tcFormDef = oimClient.getService((tcFormDefinitionOperationsIntf.class));
        Set<String> udFieldNames = null;
        try {
            // Field names come from the active version of the form, not from the version the
            // instance was created with.
            long processFormDefKey = tcFormInst.getProcessFormDefinitionKey(processInstanceKey);
            int formVersion = tcFormInst.getActiveVersion(processFormDefKey);
            tcResultSet fieldsResultSet = tcFormDef.getFormFields(processFormDefKey, formVersion);

            int mnRowCount = fieldsResultSet.getRowCount();
            String fieldName;

            udFieldNames = new HashSet<String>();
            for (int i = 0; i < mnRowCount; i++) {

                fieldsResultSet.goToRow(i);
                fieldName = fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Name");
                // Duplicate names collapse, because the result is a set.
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
        String METHOD_NAME = "getRoleAttrsToUDFieldData";
        __.LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);

        Map<String, Object> roleUDFormData = new HashMap<String, Object>();
        Object val = null;
        for (String udField : udFieldNames) {
            // Fields are matched by suffix. A field matching no suffix is left out of the map.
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
                // The description key is added only when the role has a description. The other
                // keys are added even when their value is null.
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
                 // An empty result is reported with the same message and exception type used for a
                 // missing account.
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
        // Builds "<IT resource key>~cn=<role name>,<container DN>", for example
        // "12~cn=Sales,ou=Groups". A null role name is appended as the text "null".
        StringBuffer lookupValue = new StringBuffer();
        lookupValue.append(ProvisioningUtil.getGroupTargetITResourceKeyForSSO(appInstance));
        lookupValue.append("~");
        lookupValue.append("cn=");
        lookupValue.append((String)role.getAttribute(RoleManagerConstants.ROLE_NAME));
        lookupValue.append(",");
        lookupValue.append(ProvisioningUtil.getRoleContainerDN(role.getAttributes()));

        return lookupValue.toString();

    }

}
