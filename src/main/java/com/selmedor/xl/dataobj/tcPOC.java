/*
 * Represents a POC table row, keyed by poc_key, that holds a policy key, an object key, an sdk_key
 * and a parent sdk_key. initialize stores these keys in fields and in row columns, and the hooks
 * read them back from the columns. Before an insert, a blank pop_key is resolved from the pop row
 * that matches pol_key and obj_key. After an update or delete, cached access policy definitions
 * are purged, and the policy's members are flagged for evaluation if the policy is marked for
 * retrofit.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.platform.Platform;

public class tcPOC extends tcTableDataObj
{

	private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * These hold copies of the keys given to initialize. Only isPOLKey is set to an empty string
     * by the constructors; the other three stay null until initialize runs.
     */
    protected String isPOLKey;
    protected String isOBJKey;
    protected String isSDKKey;
    protected String isParentSDKKey;

    public tcPOC()
    {
        isPOLKey = "";
        isTableName = "POC";
        isKeyName = "poc_key";
    }

    protected tcPOC(tcOrbServerObject poCreator)
    {
        super(poCreator);
        isPOLKey = "";
        isTableName = "POC";
        isKeyName = "poc_key";
    }

    public tcPOC(tcOrbServerObject poCreator, String psPOCKey, String psPOLKey, String psOBJKey, String psSDKKey, String psParentSDKKey, 
            byte poPOCRowver[])
    {
        super(poCreator);
        isPOLKey = "";
        isTableName = "POC";
        isKeyName = "poc_key";
        initialize(psPOCKey, psPOLKey, psOBJKey, psSDKKey, psParentSDKKey, poPOCRowver);
    }

    public void POC_initialize(String psPOCKey, String psPOLKey, String psOBJKey, String psSDKKey, String psParentSDKKey, byte poPOCRowver[])
    {
        initialize(psPOCKey, psPOLKey, psOBJKey, psSDKKey, psParentSDKKey, poPOCRowver);
    }

    /**
     * The row key and row version go to the base initializer first. Each foreign key is then
     * written to its field and to its column, so getString("pol_key") and getLong("obj_key") in
     * the hooks return these values.
     */
    public void initialize(String psPOCKey, String psPOLKey, String psOBJKey, String psSDKKey, String psParentSDKKey, byte poPOCRowver[])
    {
        super.initialize(psPOCKey, poPOCRowver);
        isPOLKey = psPOLKey;
        setString("pol_key", psPOLKey);
        isOBJKey = psOBJKey;
        setString("obj_key", psOBJKey);
        isSDKKey = psSDKKey;
        setString("sdk_key", psSDKKey);
        isParentSDKKey = psParentSDKKey;
        setString("poc_parent_sdk_key", psParentSDKKey);
    }

    /**
     * Both fixes happen before the base hook runs. A null or whitespace-only pop_key is looked up
     * from pop, and a null or blank poc_field_value becomes an empty string, so "  " is stored as
     * "".
     */
    @Override
    protected void eventPreInsert()
    {
        String popKey = getString("pop_key");
        if (popKey == null || popKey.trim().equals(""))
        {
            setPOPKey();
        }

        String msFldValue = getString("poc_field_value");
        if (msFldValue == null || msFldValue.trim().equals(""))
        {
            setString("poc_field_value", "");
        }

        super.eventPreInsert();
    }

    @Override
    protected void eventPostUpdate()
    {
        super.eventPostUpdate();
        updateUserPolicies();
    }

    @Override
    protected void eventPostDelete()
    {
        super.eventPostDelete();
        updateUserPolicies();
    }

    /**
     * Resolves pop_key the same way as eventPreInsert, but leaves poc_field_value untouched.
     */
    @Override
    public void preInsertDU()
    {
        String popKey = getString("pop_key");
        if (popKey == null || popKey.trim().equals(""))
        {
            setPOPKey();
        }
    }

	/**
	 * Purges the AccessPolicyDefinition cache category first, then reads pol_retrofit_policy for
	 * this row's pol_key. Only the value "1" marks the policy's members for evaluation. Exceptions
	 * are logged and not propagated, so the update or delete that called this is not interrupted.
	 */
	private void updateUserPolicies() {
		CacheUtil.purgeCategory("AccessPolicyDefinition");
		try {
			PreparedStatementUtil stmt = new PreparedStatementUtil();
			stmt.setStatement(getDataBase(), "select pol_retrofit_policy from pol where pol_key=?");
			stmt.setString(1, getString("pol_key"));
			stmt.execute();
			String retrofit = stmt.getDataSet().getString("pol_retrofit_policy");
			if (retrofit != null && retrofit.equals("1")) {
				AccessPolicyServiceInternal accessPolicyServiceInternal = Platform
						.getService(AccessPolicyServiceInternal.class);
				accessPolicyServiceInternal
				.setPolicyEvaluationRequiredForPolicyMembers(getString("pol_key"));
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcPOC/updateUserPolicies", e.getMessage()), e);
		}
	}

	/**
	 * Finds the pop_key whose pol_key and obj_key both match. For example, pol_key 5 and obj_key
	 * 12 returning pop_key 7 stores "7". If no row is found, or the first row cannot be reached,
	 * handleError is called with both keys. If an exception occurs, it is logged and passed to
	 * handleError with a hint to contact the administrator.
	 */
	private void setPOPKey() {
		long policyKey = getLong("pol_key");
		long objectKey = getLong("obj_key");
		try {
			PreparedStatementUtil pstmt = new PreparedStatementUtil();
			String query = "select pop_key from pop where pol_key=? and obj_key=?";
			pstmt.setStatement(getDataBase(), query);
			pstmt.setLong(1, policyKey);
			pstmt.setLong(2, objectKey);
			pstmt.execute(tcDataProvider.DEFAULT);
			tcDataSet popKeyDS = pstmt.getDataSet();
			if (popKeyDS.getRowCount() > 0) {
				if (popKeyDS.goToRow(0)) {
					String popKey = popKeyDS.getString("pop_key");
					setString("pop_key", popKey);
				} else
				handleError(
						"DOBJ.GEN_ERROR",
						new String[] { "Error occurred while getting pop_key for policy key: "
								+ policyKey + " and object key: " + objectKey },
								new String[] {});
			} else
			handleError("DOBJ.GEN_ERROR",
					new String[] { "Error occurred while getting pop_key for policy key: "
							+ policyKey + " and object key: " + objectKey },
							new String[] {});
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcPOC/eventPreInsert", e.getMessage()), e);
			handleError(
					"DOBJ.GEN_ERROR",
					new String[] { "Error occurred while getting pop_key for policy key: "
							+ policyKey + " and object key: " + objectKey },
							new String[] { "Contact System Administrator" }, e);
		}
	}
}
