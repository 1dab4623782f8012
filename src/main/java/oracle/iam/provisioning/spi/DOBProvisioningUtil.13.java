package oracle.iam.provisioning.spi;

import static oracle.iam.provisioning.util.__.LOGGER;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.tcResultSet;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.tcProcessUtilities;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningConfigException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;

public class DOBProvisioningUtil {

	/**
	 * Finds the process instance whose ORC_TOS_INSTANCE_KEY equals
	 * "entityType:itResourceKey:roleKey". It throws AccountNotFoundException if no row matches,
	 * and only the first row is used if several do.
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
            	// The parameters are the logging location, the column searched and the role key.
            	// The full composite value is not included.
            	msgParams = new Serializable[] {"oracle.iam.provisioning.spi.DOBProvisioningUtil/" + METHOD_NAME, "ORC_TOS_INSTANCE_KEY", roleKey};
            	LOGGER.log(errorLevel, "IAM-40800000", msgParams);
            	errorMessage = LRB.DEFAULT.getString("IAM-40800000", msgParams);
    			throw new AccountNotFoundException("IAM-40800000", errorMessage, msgParams);
            }
            ds.goToRow(0);
            processInstanceKey = ds.getLong("orc_key");
        } catch (AccountNotFoundException exp){
        	// AccountNotFoundException is rethrown unchanged here; otherwise the catch-all below
        	// would wrap it in GenericProvisioningException.
        	throw exp;
        } catch(Exception exp) {
        	throw new GenericProvisioningException(exp);
        }
		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
		
		return processInstanceKey;
	}
	
	public static boolean cancelProcess(long processInstanceKey) {
		String METHOD_NAME = "cancelProcess";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "cancelProcess");
		tcProcessUtilities tcProcessUtil = new tcProcessUtilities(getDatabase());

		// Cancel the process instance
		return tcProcessUtil.cancelProcess(String.valueOf(processInstanceKey));
	}

	/**
	 * The match is case-insensitive. Any directory type other than OID, OUD or AD returns null.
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
	 * Same mapping as the lookup code above; unknown directory types yield null.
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
     * With one child form, that form is used. With several, it takes the first whose upper-cased
     * name contains "USERGR", and get() throws NoSuchElementException if none does. With no child
     * forms, the null name goes to the lookup unchanged.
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
	 * The form name is a directory-specific prefix plus "_GR", e.g. "UD_AD_GR" for AD. For any
	 * other directory type the bare "_GR" is looked up.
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
	 * Throws FormNotFoundException with IAM-40800000 when no form has this name. Otherwise it
	 * returns the key of the first row.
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

	public static List<Map<String,Object>> getProcessFormData(OIMInternalClient oimClient, long processInstanceKey) throws Exception {
		String METHOD_NAME = "getProcessFormData";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "getProcessFormData");
		tcFormInstanceOperationsIntf formInstanceOperationsIntf = oimClient
				.getService(tcFormInstanceOperationsIntf.class);

		// The form definition is read before the data, and the two are combined by getFormData.
		return getFormData(getFormInfo(oimClient, processInstanceKey),
		                   formInstanceOperationsIntf.getProcessFormData(processInstanceKey));
	}

	/**
	 * Returns true when the role's name differs from the value held in the first field ending
	 * "_GR_GROUP". get() throws NoSuchElementException if no field name has that suffix.
	 */
	public static boolean isEntitlementUpdateRequiredForRole(Set<String> udFieldNames, Role role,
			Map<String, Object> oldProcessFormData) {
		String METHOD_NAME = "isEntitlementUpdateRequiredForRole";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", "isEntitlementUpdateRequiredForRole");
		boolean isEntUpdateReqd = false;

		String roleName = (String) (role.getAttribute(RoleManagerConstants.ROLE_NAME));

		String udGroupNameField = udFieldNames.stream().filter(s -> s.endsWith("_GR_GROUP")).findFirst().get();
		// A missing map entry yields null, so a role whose group was never set counts as needing
		// an update.
		isEntUpdateReqd = !roleName.equals((String)oldProcessFormData.get(udGroupNameField));

		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", "isEntitlementUpdateRequiredForRole");
		return isEntUpdateReqd;
	}

    /**
     * Any failure, including a failed form-definition lookup, is wrapped in
     * GenericProvisioningException.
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
	        // Fields come from the form's active version, so fields present only in other versions
	        // are not included.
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
	            // IT resource lookup fields always get "0" as their default, whatever the
	            // definition says.
	            if (fldType != null && fldType.equalsIgnoreCase("ITResourceLookupField")) {
	                fldDefaultVal = "0";
	            }
	            String fldEncryptVal = rs
	                    .getStringValue("Structure Utility.Additional Columns.Encrypted");
	
	            boolean encryptFlag = false;
	            // Only a value of "1", after trimming, marks the field as encrypted; null or
	            // anything else means not encrypted.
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
	 * With no child forms this throws IAM-40800006, and a single child form is returned as is.
	 * With several, the last one whose name ends in "_HR" wins, because the loop never breaks. If
	 * none match, it returns null.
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
	 * Picks the first field whose upper-cased name ends in "_UNIQUEMEMBER". get() throws
	 * NoSuchElementException when the form has none.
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
	 * Returns the child form's own primary key (the child-form-name + "_KEY" column), not ORC_KEY.
	 * It requires exactly one matching child row; zero or several matches throw
	 * GenericProvisioningException.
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

			// The parent form's key column is expected to be named after the form, e.g.
			// "UD_X_GR_KEY".
			parentPrimaryKey = parentProcessData.getLongValue(parentFormName + "_KEY");

			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			tcDataSet ds = null;
			// Table and column names are concatenated into the SQL, so only the field value is
			// bound. Example: child "UD_X_HR", field "UD_X_HR_UNIQUEMEMBER", parent "UD_X_GR",
			// parent key 42, process key 7 gives "select * from UD_X_HR where
			// UD_X_HR_UNIQUEMEMBER=? and UD_X_GR_key=42 and orc_key=7".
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
			// The key column is read as a string and parsed, so a non-numeric value ends up as
			// GenericProvisioningException.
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
	 * Builds the composite key, for example entityType "Role", IT resource key 5 and roleKey "12"
	 * give "Role:5:12".
	 */
	private static String getOrcTosInstanceValueForRole(String entityType, ApplicationInstance appInstance, String roleKey) throws GenericProvisioningException {
		return entityType.concat(":")
					.concat(String.valueOf(ProvisioningUtil.getGroupTargetITResourceKeyForSSO(appInstance)))
					.concat(":").concat(roleKey);
	}
}
