package oracle.iam.provisioning.spi;

import Thor.API.Exceptions.tcFormEntryNotFoundException;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.EntitlementUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.RiskSummary;
import oracle.iam.request.vo.Request;

/**
 * Static provisioning helpers. Each one fetches its query text by name from
 * ProvisioningMechanismFactory and wraps failures while running it in
 * GenericProvisioningException.
 */
public class DOBProvisioningUtil {

    /**
     * Adds the key of each reconciliation field mapping for the form to the caller's set, which
     * must be non-null and mutable. Keys already in the set are not duplicated. Returns true only
     * when at least one mapping row exists.
     */
    public static boolean isReconFieldMappingSet(long formKey, Set<String> prfSet) throws Exception {
        tcDataSet ds1;
        PreparedStatementUtil pstmt1;
        // The query text is fetched outside the try, so a failure here is not wrapped in
        // GenericProvisioningException.
        final String rfmQuery = ProvisioningMechanismFactory.getInstance().getQueries(
                "CHECK_RECON_FIELD_MAPPING");
        try {
            pstmt1 = new PreparedStatementUtil();
            pstmt1.setStatement(getDatabase(), rfmQuery);
            pstmt1.setLong(1, formKey);
            pstmt1.execute();
            ds1 = pstmt1.getDataSet();
            // With no rows the caller's set is left untouched.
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
	 * Adds each entitlement attribute key of the form to the caller's set and returns true only
	 * when at least one row exists. As above, the query text lookup is not inside the try.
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
     * Writes the instance's child form values into the child row named by the entitlement's form
     * key and the child row key. Any failure is wrapped in GenericProvisioningException.
     */
    public static void updateChildFormData(OIMInternalClient oimClient, EntitlementInstance entitlementInstance)
            throws GenericProvisioningException {
        try {
            tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient
                    .getService(tcFormInstanceOperationsIntf.class);
            // Logged before the call, so the keys appear in the log even when the update fails.
            oracle.iam.provisioning.util.__.LOGGER.info("Update child form data for form key:"
                    + entitlementInstance.getEntitlement().getFormKey()
                    + " child table primary key: " + entitlementInstance.getChildTablePrimaryKey());
            formInstanceOperationsIntf.updateProcessFormChildData(entitlementInstance.getEntitlement().getFormKey(),
                    entitlementInstance.getChildTablePrimaryKey(), entitlementInstance.getChildFormValues());

        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
    }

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
            // A missing child row is reported as an entitlement that is not provisioned, with its
            // display name as the message parameter. Every other failure becomes
            // GenericProvisioningException, including one from the service lookup.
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
     * Expects the field key to exist and reads only the first row's SDC_NAME; any failure reaches
     * the caller as GenericProvisioningException.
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
     * Returns the SDK_NAME of the first row for the form key, or "" when there is none; later rows
     * are never read.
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
     * Checks only that a row exists for the entitlement key; the entitlement's ENT_VALID flag is
     * not consulted here.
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
     * Builds an Account from the row ds is positioned on; the caller must move to that row first,
     * and the row must carry every column read here.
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

        // A stored date whose millisecond value is 0 is treated as no date, so the account reports
        // null rather than that instant; every date read below follows the same rule.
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
        RiskSummary riskSummary = new RiskSummary(provisioningMethodRisk, itemRisk, openSodViolations,
                lastCertificationDecision, lastCertificationRisk, riskUpdateDate, summaryRisk);

        // A null or empty request key is passed through unchanged, so the account ends up with
        // null or "" as its request ID.
        if (requestKey != null && !requestKey.equals("")) {
            // A non-numeric key makes Long.valueOf throw NumberFormatException, which reaches the
            // caller unwrapped; if no request is found the ID stays "".
            final Request request = ProvisioningUtil.getRequestVOFromRequestKey(Long.valueOf(requestKey));
            if (request != null) {
                requestID = request.getRequestID();
            }
        } else {
            requestID = requestKey;
        }

        // The process instance key is passed as text, so 42 becomes "42".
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
        // The request key field receives the request ID resolved above, not the raw REQUEST_KEY
        // column.
        objAccount.setRequestKey(requestID);
        objAccount.setAccountDescriptiveField(accountDescriptiveField);
        return objAccount;
    }

    /**
     * Builds an EntitlementInstance from the current row. The child form name comes from SDK_NAME
     * and the child row key from UD_CHILD_KEY; the update and remove methods above address the
     * child row by that key.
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
        entInstance.setChildFormName(childTableName);
        return entInstance;
    }

	/**
	 * Builds an Entitlement from the current row, taking the form key from SDK_KEY and the form
	 * field key from SDC_KEY. When populateAppInstance is false, the application instance is left
	 * unset.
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
}
