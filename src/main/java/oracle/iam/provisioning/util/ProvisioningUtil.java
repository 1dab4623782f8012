package oracle.iam.provisioning.util;

import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Pattern;

import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.ProvisioningRuntimeException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.spi.DOBProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.Request;
import oracle.iam.ssointg.util.SSOIntegrationUtil;

/**
 * Helpers of the provisioning event handlers, tasks and utilities: the failures they raise, the
 * mapping of orchestration data onto process forms, and lookups of users, requests and accounts.
 */
public class ProvisioningUtil {

    private static final String CLASS_NAME = ProvisioningUtil.class.getName();

    /** A form (table) name: letters, digits and underscores. */
    private static final Pattern TABLE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

    private ProvisioningUtil() {
    }

    public static tcDataBase getDatabase() {
        return XLDatabase.getInstance();
    }

    /**
     * The failure of an event handler. The message is errCode's text; the additional message is
     * resolved when it is itself a message key, and is the cause's message when absent.
     */
    public static EventFailedException createEventFailedException(String errCode, String adlMessage, String eventName,
            Throwable cause, Object[] errData) {
        // With errData the text is formatted with it. Without errData it is errCode's plain text.
        String message = errData != null ? LRB.DEFAULT.getString(errCode, errData) : LRB.DEFAULT.getString(errCode);
        // An IAM- prefix marks a message key, which is replaced by its text. A null or empty
        // additional message falls back to the cause's message, but only when there is a cause.
        if (adlMessage != null && adlMessage.startsWith("IAM-")) {
            adlMessage = LRB.DEFAULT.getString(adlMessage);
        } else if ((adlMessage == null || adlMessage.equals("")) && cause != null) {
            adlMessage = cause.getMessage();
        }
        EventFailedException efe = new EventFailedException(errCode, message, adlMessage, eventName, cause);
        efe.setErrorData(toSerializable(errData));
        return efe;
    }

    /**
     * The failure of a validation handler for the given orchestration process, carrying errCode
     * and its data.
     */
    public static ValidationFailedException createValidationFailedException(String errCode, String adlMessage,
            long processId, Throwable cause, Object[] errData) {
        String message = errData != null ? LRB.DEFAULT.getString(errCode, errData) : LRB.DEFAULT.getString(errCode);
        // The additional message is appended after a space. When it is absent, the cause's message
        // is not used, unlike in createEventFailedException.
        if (adlMessage != null && !adlMessage.equals("")) {
            message = message + " " + (adlMessage.startsWith("IAM-") ? LRB.DEFAULT.getString(adlMessage) : adlMessage);
        }
        ValidationFailedException vfe = new ValidationFailedException(message, cause);
        vfe.setErrorCode(errCode);
        vfe.setErrorData(toSerializable(errData));
        // processId appears only in this FINE log entry, never in the exception.
        __.LOGGER.logp(Level.FINE, CLASS_NAME, "createValidationFailedException", "process " + processId + ": " + message);
        return vfe;
    }

    private static Serializable[] toSerializable(Object[] data) {
        if (data == null) {
            return null;
        }
        Serializable[] out = new Serializable[data.length];
        for (int i = 0; i < data.length; i++) {
            // Null stays null. Any other entry that is not Serializable is stored as its
            // String.valueOf text.
            out[i] = data[i] instanceof Serializable || data[i] == null ? (Serializable) data[i] : String.valueOf(data[i]);
        }
        return out;
    }

    /**
     * The parent data of an orchestration ("ParentData", keyed by field label) turned into process
     * form data keyed by column name. The IT resource field, when the form has one, gets the
     * instance's IT resource key.
     */
    public static HashMap<String, Object> convertOrchDataToProcessParentData(ApplicationInstance appInstance,
            HashMap orchParameters) throws Exception {
        // Without ParentData, only the IT resource field is filled.
        Map orchParentData = (Map) orchParameters.get(Constants.ORCH_PARAM_PARENT_DATA);
        HashMap<String, Object> parentData = new HashMap<String, Object>();
        // The instance must have an account form. Its labels decide which orchestration keys are
        // taken, and keys with no matching label are dropped.
        FormInfo form = appInstance.getAccountForm();
        if (orchParentData != null) {
            for (FormField field : form.getFormFields()) {
                // Using containsKey keeps fields that are given explicitly as null.
                if (orchParentData.containsKey(field.getLabel())) {
                    parentData.put(field.getName(), orchParentData.get(field.getLabel()));
                }
            }
        }
        String itResourceField = getITResourceFieldFromProcesssForm(form.getFormKey());
        if (itResourceField != null && !itResourceField.isEmpty()) {
            // Set after the mapping, so it replaces any value ParentData gave this field. The key
            // is stored as text.
            parentData.put(itResourceField, String.valueOf(appInstance.getItResourceKey()));
        }
        return parentData;
    }

    /**
     * Renames the values of each child record from field labels to the column names of the child
     * form of the same name; values already keyed by column name stay as they are.
     */
    public static HashMap<String, ArrayList<ChildTableRecord>> updateChildTableRecordDataMap(
            ApplicationInstance appInstance, HashMap<String, ArrayList<ChildTableRecord>> childData) {
        if (childData == null) {
            return null;
        }
        // Records under names that match no child form of the instance are left as they are.
        // Matched records get a new map, and the same childData is returned.
        for (FormInfo childForm : appInstance.getChildForms()) {
            ArrayList<ChildTableRecord> records = childData.get(childForm.getName());
            if (records == null) {
                continue;
            }
            for (ChildTableRecord record : records) {
                Map<String, Object> values = record.getChildData();
                if (values == null) {
                    continue;
                }
                Map<String, Object> renamed = new HashMap<String, Object>();
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    String column = entry.getKey();
                    // The first field whose label equals the key wins. Labels compare with case.
                    for (FormField field : childForm.getFormFields()) {
                        if (entry.getKey().equals(field.getLabel())) {
                            column = field.getName();
                            break;
                        }
                    }
                    // When a label and a column name lead to the same column, whichever entry
                    // comes later in the map's iteration wins.
                    renamed.put(column, entry.getValue());
                }
                record.setChildData(renamed);
            }
        }
        return childData;
    }

    /**
     * Removes the columns the system keeps in every form row (key, version, audit, policy and
     * request columns, and the key of the parent form) from a child record.
     */
    public static Map<String, Object> deleteSystemFieldEntries(String childFormName, Map<String, Object> data,
            String parentFormName) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (data == null) {
            return result;
        }
        // childFormName must not be null. For the child UD_GRP and the parent UD_USR, UD_GRP_KEY,
        // UD_GRP_UPDATE and the rest are removed, and so is UD_USR_KEY.
        String child = childFormName.toUpperCase();
        // A null parentFormName turns into "NULL_KEY", so only a column of that name is dropped
        // for it.
        List<String> system = java.util.Arrays.asList(child + "_KEY", child + "_UPDATE", child + "_UPDATEBY",
            child + "_CREATE", child + "_CREATEBY", child + "_VERSION", child + "_NOTE", child + "_ROWVER",
            child + "_DATA_LEVEL", child + "_REVOKE", String.valueOf(parentFormName).toUpperCase() + "_KEY", "POL_KEY",
            "ORC_KEY", "REQUEST_KEY");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // Keys compare upper-cased, so their case in data does not matter. The keys that are
            // kept keep their case.
            if (!system.contains(entry.getKey().toUpperCase())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * The service account flag of the orchestration, or null when it carries none.
     */
    public static Boolean getServiceAccountFromOrchParameters(HashMap orchParameters) {
        Object value = orchParameters.get(Constants.ORCH_PARAM_SERVICE_ACCOUNT);
        if (value == null) {
            return null;
        }
        // Any text other than "true", in any case, reads as false, so "yes" gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString().trim());
    }

    /**
     * Writes the SoD check values that the orchestration carries into the fields of the account's
     * process form whose labels name them.
     */
    public static void updateAccountWithSoDForEntitlement(long accountId, HashMap orchParameters) throws Exception {
        Map<String, Object> sodValues = new HashMap<String, Object>();
        // Orchestration keys are matched against field labels further down, so these SoD names
        // must equal the labels of the fields.
        for (String sodField : Constants.sodFieldSet) {
            if (orchParameters.containsKey(sodField)) {
                sodValues.put(sodField, orchParameters.get(sodField));
            }
        }
        // Returns before any database work when there is nothing to write.
        if (sodValues.isEmpty()) {
            return;
        }
        PreparedStatementUtil psUtil = new PreparedStatementUtil();
        psUtil.setStatement(getDatabase(), "select orc_key from oiu where oiu_key = ?");
        psUtil.setLong(1, accountId);
        psUtil.execute();
        tcDataSet ds = psUtil.getDataSet();
        // An unknown account is ignored.
        if (ds.getRowCount() == 0) {
            return;
        }
        ds.goToRow(0);
        long orcKey = ds.getLong("orc_key");
        // The form is read and written under the internal sign-in, which the finally block always
        // ends.
        OIMInternalClient oimClient = CommonUtil.beginLegacyAuth();
        try {
            FormInfo form = DOBProvisioningUtil.getFormInfo(oimClient, orcKey);
            Map<String, Object> formData = new HashMap<String, Object>();
            for (FormField field : form.getFormFields()) {
                if (sodValues.containsKey(field.getLabel())) {
                    formData.put(field.getName(), sodValues.get(field.getLabel()));
                }
            }
            if (!formData.isEmpty()) {
                DOBProvisioningUtil.setProcessFormData(oimClient, form.getFormKey(), orcKey, formData);
            }
        } finally {
            oimClient.logout();
        }
    }

    /**
     * True when the revoke of the entitlement is already under way: its grant is still recorded
     * while its child form row is gone.
     */
    public static boolean isRevokeEntTaskPresent(EntitlementInstance entitlementInstance) {
        String childForm = entitlementInstance.getChildFormName();
        // The instance's own child form name wins over the entitlement's form name.
        if (childForm == null && entitlementInstance.getEntitlement() != null) {
            childForm = entitlementInstance.getEntitlement().getFormName();
        }
        // The form name goes into the SQL text, so it must match TABLE_NAME. Any other name gives
        // false without a query.
        if (childForm == null || !TABLE_NAME.matcher(childForm).matches()) {
            return false;
        }
        try {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // A row comes back only when the grant exists and its child row does not.
            psUtil.setStatement(getDatabase(), "select ent_assign_key from ent_assign where ent_assign_key = ? and not exists"
                + " (select 1 from " + childForm + " where " + childForm + "_key = ?)");
            psUtil.setLong(1, entitlementInstance.getEntitlementInstanceKey());
            psUtil.setLong(2, entitlementInstance.getChildTablePrimaryKey());
            psUtil.execute();
            return psUtil.getDataSet().getRowCount() > 0;
        } catch (Exception e) {
            __.LOGGER.logp(Level.WARNING, CLASS_NAME, "isRevokeEntTaskPresent", e.getMessage(), e);
            return false;
        }
    }

    /**
     * The id of the request the current work belongs to, or null.
     */
    public static String getRequestId() {
        Object requestId = ContextManager.getValue(Constants.REQUEST_CONTEXT_PARAM_REQUEST_ID, true);
        return requestId == null ? null : requestId.toString();
    }

    /**
     * The request with the given key, or null when it cannot be read.
     */
    public static Request getRequestVOFromRequestKey(long requestKey) {
        try {
            // The key is passed as text. Any failure is logged as a warning and gives null.
            return Platform.getService(RequestService.class).getBasicRequestData(String.valueOf(requestKey));
        } catch (Exception e) {
            __.LOGGER.logp(Level.WARNING, CLASS_NAME, "getRequestVOFromRequestKey", e.getMessage(), e);
            return null;
        }
    }

    /**
     * True when more than maxExecutionTimeMins minutes have passed since startTime.
     */
    public static boolean hasTimeExpired(long startTime, long maxExecutionTimeMins) {
        // For example, 30 minutes is 1,800,000 ms. Only a strictly greater gap counts, so reaching
        // the limit exactly is not yet expired.
        return System.currentTimeMillis() - startTime > maxExecutionTimeMins * 60L * 1000L;
    }

    /**
     * A child form configuration is valid when the form exists and, for an entitlement, the
     * entitlement belongs to that form. Disconnected instances need no more.
     */
    public static boolean isConfigurationValid(Map<String, Object> configCheckMap) throws GenericProvisioningException {
        try {
            // FORM_KEY must be present and numeric. A missing key parses as "null", fails, and is
            // thrown as GenericProvisioningException.
            Object formKey = configCheckMap.get("FORM_KEY");
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDatabase(), "select sdk_key from sdk where sdk_key = ?");
            psUtil.setLong(1, Long.parseLong(String.valueOf(formKey)));
            psUtil.execute();
            if (psUtil.getDataSet().getRowCount() == 0) {
                return false;
            }
            Object entitlementKey = configCheckMap.get("ENTITLEMENT_KEY");
            // Without an entitlement, it is enough that the form exists.
            if (entitlementKey == null) {
                return true;
            }
            psUtil = new PreparedStatementUtil();
            // The entitlement must sit on a field (sdc) of this same form.
            psUtil.setStatement(getDatabase(), "select ent_list_key from ent_list, sdc where ent_list.ent_list_key = ?"
                + " and ent_list.sdc_key = sdc.sdc_key and sdc.sdk_key = ?");
            psUtil.setLong(1, Long.parseLong(String.valueOf(entitlementKey)));
            psUtil.setLong(2, Long.parseLong(String.valueOf(formKey)));
            psUtil.execute();
            return psUtil.getDataSet().getRowCount() > 0;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * The column name of the IT resource field of the process form, or null.
     */
    public static String getITResourceFieldFromProcesssForm(long formKey) throws Exception {
        return APIUtils.getITResourceFieldOnForm(getDatabase(), formKey);
    }

    /**
     * The IT resource on which the group entitlements of the SSO target instance are kept: the
     * instance's own IT resource.
     */
    public static long getGroupTargetITResourceKeyForSSO(ApplicationInstance appInstance)
            throws GenericProvisioningException {
        return appInstance.getItResourceKey();
    }

    public static String getGroupTargetITResourceNameForSSO(ApplicationInstance appInstance) {
        // A name already set on the instance saves the query.
        if (appInstance.getItResourceName() != null) {
            return appInstance.getItResourceName();
        }
        try {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDatabase(), "select svr_name from svr where svr_key = ?");
            psUtil.setLong(1, appInstance.getItResourceKey());
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            if (ds.getRowCount() == 0) {
                return null;
            }
            ds.goToRow(0);
            return ds.getString("svr_name");
        } catch (Exception e) {
            throw new ProvisioningRuntimeException(e);
        }
    }

    /**
     * "&lt;group IT resource key&gt;~&lt;role container DN&gt;", the code key of the container that
     * holds the role's group.
     */
    public static String getRoleContainerCodeKey(ApplicationInstance appInstance, HashMap<String, Object> roleAttrs)
            throws GenericProvisioningException {
        // For example, IT resource key 5 gives "5~" followed by the container DN.
        return getGroupTargetITResourceKeyForSSO(appInstance) + "~" + getRoleContainerDN(roleAttrs);
    }

    public static String getRoleContainerDN(HashMap<String, Object> roleAttrs) {
        return SSOIntegrationUtil.getRoleContainerDN(roleAttrs);
    }

    /**
     * The kind of directory the SSO integration works with, such as OID, OUD or AD.
     */
    public static String getDirectoryTypeForSSO() {
        // String.valueOf turns a null directory type into the text "null".
        return String.valueOf(SSOIntegrationUtil.getDirectoryType());
    }

    /**
     * The names of the columns of the result that belong to the form, that is, begin with its
     * name (ignoring case).
     */
    public static List<String> getFieldList(String formName, tcResultSet formDs) throws Exception {
        List<String> fields = new ArrayList<String>();
        for (String column : formDs.getColumnNames()) {
            // A prefix test, so any column beginning with the form name counts, for example
            // UD_GRP_NAME for UD_GRP.
            if (column.toUpperCase().startsWith(formName.toUpperCase())) {
                fields.add(column);
            }
        }
        return fields;
    }

    /**
     * The login of the user with the given key, or null when there is no such user.
     */
    public static String getUserLoginFromUserKey(String userKey) throws GenericProvisioningException {
        try {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDatabase(), "select usr_login from usr where usr_key = ?");
            // The key is bound as text.
            psUtil.setString(1, userKey);
            psUtil.execute();
            tcDataSet ds = psUtil.getDataSet();
            if (ds.getRowCount() == 0) {
                return null;
            }
            ds.goToRow(0);
            return ds.getString("usr_login");
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

    /**
     * True when the account exists and belongs to the user.
     */
    public static boolean isAccountValid(String userKey, Account account) throws GenericProvisioningException {
        try {
            PreparedStatementUtil psUtil = new PreparedStatementUtil();
            // account must not be null. A single query checks both that the account exists and
            // that the user owns it.
            psUtil.setStatement(getDatabase(), "select oiu_key from oiu where oiu_key = ? and usr_key = ?");
            psUtil.setString(1, account.getAccountID());
            psUtil.setString(2, userKey);
            psUtil.execute();
            return psUtil.getDataSet().getRowCount() > 0;
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }
}
