package oracle.iam.provisioning.spi;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.tcResultSet;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.ApplicationInstanceUtil;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.provisioning.vo.RiskSummary;
import oracle.iam.request.vo.Request;

/**
 * Static helpers that read account rows with prepared queries and turn them into Account objects,
 * optionally with parent and child form data. Query texts come from ProvisioningMechanismFactory
 * by name.
 */
public class DOBProvisioningUtil {

	/**
	 * Builds one Account per dataset row, in row order. Form data and entitlement grants are
	 * loaded only when populateAccountData is true. Any failure ends the whole call with
	 * GenericProvisioningException IAM-4067001 and returns no partial list.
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
			tcFormInstanceOperationsIntf formInstanceOperationsIntf = (tcFormInstanceOperationsIntf) oimClient
					.getService(tcFormInstanceOperationsIntf.class);

			tcFormDefinitionOperationsIntf formDefinitionOperationsIntf = (tcFormDefinitionOperationsIntf) oimClient
					.getService(tcFormDefinitionOperationsIntf.class);

			if (ds.getRowCount() == 0) {
				return accountList;
			}
			int totalNumRows = ds.getRowCount();
			for (int i = 0; i < totalNumRows; i++) {
				ds.goToRow(i);
				parentProcessData = null;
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
				// activeVersion changes only when the column holds a non-empty value. A row
				// without it reuses the previous row's version, or -1 on the first row. The
				// version is later passed to getChildFormDefinition. A non-numeric value makes
				// parseInt throw, which ends up as IAM-4067001.
				if (ds.getString("ACTIVEVERSION") != null && !ds.getString("ACTIVEVERSION").isEmpty()) {
					activeVersion = Integer.parseInt(ds.getString("ACTIVEVERSION"));
				}
				accountStatus = ds.getString("OST_STATUS");
				provisionedOnDate = ds.getDate("ORC_CREATE");
				// A time of 0 (the epoch) is read as "no date", so the account gets null instead
				// of 1970-01-01. The same rule is applied to the start, end and risk-update dates.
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

				// A non-empty request key must be numeric, because Long.valueOf throws otherwise.
				// A null or empty key is copied through as it is.
				if (requestKey != null && !requestKey.equals("")) {
					Request request = ProvisioningUtil.getRequestVOFromRequestKey(Long.valueOf(requestKey));
					if (request != null)
						requestID = request.getRequestID();
				} else {
					requestID = requestKey;
				}

				objAccount = new Account(accountKey, processInstanceKey + "", userKey, riskSummary);
				parentForm = null;
				childForm = null;
				childFormsList = new ArrayList<FormInfo>();
				appInst = null;

				// Keys of 0 or below skip the lookup. Those keys, and keys with no matching
				// instance, get a placeholder instance with key -1. Their forms are then resolved
				// from the object name looked up by account key.
				if (appInstanceKey > 0) {
					appInst = findAppInstance(appInstanceKey);
				}

				if (appInst == null) {
					appInst = new ApplicationInstance(-1L);

					parentForm = CommonUtil.getParentFormInfo(getObjectName(accountKey));
					childFormsList = CommonUtil.getChildFormInfo(parentForm.getFormKey());
				} else {
					parentForm = appInst.getAccountForm();
					childFormsList = appInst.getChildForms();
				}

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

				// The account is added before its form data is filled in. This is fine because an
				// exception discards the whole list.
				accountList.add(objAccount);

				// Form data is only loaded when populateAccountData is set.
				if (!populateAccountData) {
					// Without form data, AccountData only carries the process form key and an
					// empty record key.
					AccountData accData = new AccountData(processFormKey + "", "", parentData);
					objAccount.setAccountData(accData);
				} else {

					// Process form data is fetched only for a positive process instance key.
					// Otherwise the account gets no AccountData, child data or entitlement grants
					// on this path.
					if (processInstanceKey > 0) {
						parentProcessData = formInstanceOperationsIntf.getProcessFormData(processInstanceKey);
					}

					if (parentProcessData != null) {

						List<Map<String, Object>> formData = getFormData(parentForm, parentProcessData);
						if (!formData.isEmpty()) {
							parentData = formData.get(0);
						}

						// The record key column is named after the form. For example, form UD_X is
						// read from column UD_X_KEY.
						udTableRecordPrimaryKey = (String) parentData.get(processFormName + "_KEY");
						objAccountData = new AccountData(processFormKey + "", udTableRecordPrimaryKey, parentData);
						objAccount.setAccountData(objAccountData);

						childFormRs = formInstanceOperationsIntf.getChildFormDefinition(processFormKey, activeVersion);
						Map<String, ArrayList<ChildTableRecord>> childData = new HashMap<String, ArrayList<ChildTableRecord>>();

						int childFormCount = childFormRs.getRowCount();
						for (int k = 0; k < childFormCount; k++) {
							childFormRs.goToRow(k);
							long childFormKey = childFormRs.getLongValue("Structure Utility.Child Tables.Child Key");
							String childFormName = childFormRs.getStringValue("Structure Utility.Table Name");
							childFormRs.getStringValue("Structure Utility.Child Tables.Child Version");
							childFormRs.getStringValue("Structure Utility.Description");

							childFormDataRs = formInstanceOperationsIntf.getProcessFormChildData(childFormKey,
									processInstanceKey);

							// A child form missing from childFormsList yields an empty FormInfo,
							// not null.
							childForm = getFormInfo(childFormName, childFormsList);

							ArrayList<ChildTableRecord> childTableRecords = getChildData(childFormName,
									getFormData(childForm, childFormDataRs));
							childData.put(childFormName, childTableRecords);
						}
						objAccountData.setChildData(childData);
						objAccount.setEntitlementGrants(getEntitlementGrants(accountKey));
					}
				}

			}
		} // try
		catch (Exception e) {
			// The error message carries the class name and the cause's message. The original
			// exception is kept as the cause.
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
	 * Reads obj_name from the first row only. Any failure, including an empty result, is wrapped
	 * in GenericProvisioningException.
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
	 * Turns each form row into a ChildTableRecord. The row key comes from the "<formName>_KEY"
	 * column, and the whole row map is kept as its data.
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
	 * Matches names ignoring case. Never returns null: with no match it returns a new empty
	 * FormInfo.
	 */
	private static FormInfo getFormInfo(String formName, List<FormInfo> forms) {
		for (FormInfo formInfo : forms) {
			if (formInfo.getName().equalsIgnoreCase(formName)) {
				return formInfo;
			}
		}
		return new FormInfo();
	}

	private static String getAccountDescriptiveField(FormInfo formInfo, tcResultSet formDs) throws Exception {
		String processFormName = formInfo.getName();

		// Only a result with exactly one row is considered. Zero or several rows give null.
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
				// The first field whose AccountName property equals "true" (ignoring case)
				// supplies the value. Fields without a definition are skipped.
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
	 * Returns one map per result row. Only columns whose names start with the form name are kept.
	 * Columns with no field definition keep their string value.
	 */
	private static List<Map<String, Object>> getFormData(FormInfo formInfo, tcResultSet formDs) throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String processFormName = formInfo.getName();

		for (int i = 0; i < formDs.getRowCount(); i++) {
			formDs.goToRow(i);
			HashMap<String, Object> formData = new HashMap<String, Object>();
			List<String> formFields = ProvisioningUtil.getFieldList(processFormName, formDs);
			for (String formField : formFields) {
				if (formField.startsWith(processFormName)) {
					FormField fld = formInfo.getFormField(formField);
					Object value = formDs.getStringValue(formField);
					if (fld != null) {

						// An empty DATE string stays "" rather than being converted to a
						// timestamp.
						if (fld.getVariantType().equalsIgnoreCase("DATE") && !((String) value).isEmpty()) {
							value = formDs.getTimestamp(formField);
						} else if (fld.getVariantType().equalsIgnoreCase("BOOLEAN")) {
							value = formDs.getBooleanValue(formField);
						}

						// Password values are blanked after any type conversion, so they never
						// leave this map.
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
	 * Reads the dataset's current row for each field defined on the form. Unlike the result-set
	 * variant, a password field typed DATE or BOOLEAN keeps its converted value, because the
	 * checks form one else-if chain.
	 */
	private static HashMap<String, Object> getFormData(FormInfo formInfo, tcDataSet formDs) throws Exception {
		String fldName = null;
		HashMap<String, Object> formData = new HashMap<String, Object>();

		for (FormField formField : formInfo.getFormFields()) {
			fldName = formField.getName();
			if (fldName.startsWith(formInfo.getName())) {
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
	 * Returns the first instance built from the query result, or null when there is none.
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
	 * Binds parameter 1 to the application instance key and parameter 2 to the user ID. Any
	 * exception from the query or population step is wrapped again in
	 * GenericProvisioningException.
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
		// The same account ID is bound to both query parameters.
		psUtil.setLong(1, accountID);
		psUtil.setLong(2, accountID);
		try {
			psUtil.execute();
			ds = psUtil.getDataSet();
			// No rows means the account does not exist. AccountNotFoundException IAM-4067000 is
			// thrown and passed on unwrapped by the catch below.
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
		// If the query returns more than one row, only the first account is returned.
		return accountList.get(0);
	}

	public static boolean isAccountValid(long accountID) throws GenericProvisioningException {
		String query = ProvisioningMechanismFactory.getInstance().getQueries("IS_ACCOUNT_VALID");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			pstmt.setStatement(getDatabase(), query);
			pstmt.setLong(1, accountID);

			pstmt.execute();
			tcDataSet entDS = pstmt.getDataSet();

			// Any returned row counts as a valid account.
			if (entDS.getRowCount() <= 0) {
				return false;
			}

		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}

		return true;
	}

	public static boolean checkUserExistsForAccount(long accountID, boolean onlyActive)
			throws AccountNotFoundException, GenericProvisioningException {
		// This name appears in the IAM-4067029 log entry and error parameters.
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

			// Reads USR_KEY from the dataset's current row without moving to a row first. The
			// dataset and user key are both passed to checkUserExists.
			userId = ds.getString("USR_KEY");

		} // try
		catch (AccountNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new GenericProvisioningException(e);
		}

		return checkUserExists(ds, userId, onlyActive);

	}

}
