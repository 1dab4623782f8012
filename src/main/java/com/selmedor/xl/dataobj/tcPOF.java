/*
 * Represents a POF table row, keyed by pof_key, that holds a policy key, an object key and an
 * sdk_key. Keys given to initialize go into fields and into row columns, and the lifecycle hooks
 * read them back from the columns. An insert with no pop_key gets one resolved from the pop row
 * that matches pol_key and obj_key. After an update or delete, the policy's members are flagged
 * for evaluation if pol_retrofit_policy is "1".
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.accesspolicy.api.AccessPolicyServiceInternal;
import oracle.iam.platform.Platform;

public class tcPOF extends tcTableDataObj
{

	private static Logger logger = Logger.getLogger("Xellerate.Server");
    /**
     * These hold copies of the keys given to initialize. The constructors set isPOLKey to an empty
     * string; isOBJKey and isSDKKey stay null until initialize runs.
     */
    protected String isPOLKey;
    protected String isOBJKey;
    protected String isSDKKey;

    public tcPOF()
    {
        isPOLKey = "";
        isTableName = "POF";
        isKeyName = "pof_key";
    }

    protected tcPOF(tcOrbServerObject poCreator)
    {
        super(poCreator);
        isPOLKey = "";
        isTableName = "POF";
        isKeyName = "pof_key";
    }

    public tcPOF(tcOrbServerObject poCreator, String psPOFKey, String psPOLKey, String psOBJKey, String psSDKKey, byte poPOFRowver[])
    {
        super(poCreator);
        isPOLKey = "";
        isTableName = "POF";
        isKeyName = "pof_key";
        initialize(psPOFKey, psPOLKey, psOBJKey, psSDKKey, poPOFRowver);
    }

    public void POF_initialize(String psPOFKey, String psPOLKey, String psOBJKey, String psSDKKey, byte poPOFRowver[])
    {
        initialize(psPOFKey, psPOLKey, psOBJKey, psSDKKey, poPOFRowver);
    }

    /**
     * Calls the base initializer with the row key and row version, then writes pol_key, obj_key
     * and sdk_key to fields and columns. The pop_key lookup later reads pol_key and obj_key from
     * those columns.
     */
    public void initialize(String psPOFKey, String psPOLKey, String psOBJKey, String psSDKKey, byte poPOFRowver[])
    {
        super.initialize(psPOFKey, poPOFRowver);
        isPOLKey = psPOLKey;
        setString("pol_key", psPOLKey);
        isOBJKey = psOBJKey;
        setString("obj_key", psOBJKey);
        isSDKKey = psSDKKey;
        setString("sdk_key", psSDKKey);
    }


    /**
     * Runs its own fixes before the base hook. A null or whitespace-only pop_key is looked up from
     * pop, and a null or blank pof_field_value is normalised to an empty string.
     */
    @Override
    protected void eventPreInsert() {
        String popKey = getString("pop_key");
        if((popKey == null) || (popKey.trim().equals(""))){
            setPOPKey();
        }

        String msFldValue = getString("pof_field_value");
        if((msFldValue == null) || (msFldValue.trim().equals(""))){
            setString("pof_field_value", "");
        }

        super.eventPreInsert();
    }

    @Override
    protected void eventPostUpdate(){
        super.eventPostUpdate();
        updateUserPolicies();
    }

    @Override
    protected void eventPostDelete(){
        super.eventPostDelete();
        updateUserPolicies();
    }

    /**
     * Fills only a missing pop_key; pof_field_value is left as it is.
     */
    @Override
    public void preInsertDU(){
        String popKey = getString("pop_key");
        if((popKey == null) || (popKey.trim().equals(""))){
            setPOPKey();
        }
    }

	/**
	 * Reads pol_retrofit_policy for the row's pol_key and asks the access policy service to mark
	 * members for evaluation only when the value is "1". A null or any other value leaves them
	 * alone. Exceptions are logged and not propagated.
	 */
	private void updateUserPolicies() {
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
					"tcAAD/eventPreDelete", e.getMessage()), e);
		}
	}

	/**
	 * Queries pop with the row's pol_key and obj_key and copies the first row's pop_key into this
	 * row. For example, keys 5 and 12 with pop_key 9 in pop set pop_key to "9". If there are no
	 * rows, or the first row cannot be reached, handleError is called. An exception is logged,
	 * then passed to handleError.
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
					"tcPOF/eventPreInsert", e.getMessage()), e);
			handleError(
					"DOBJ.GEN_ERROR",
					new String[] { "Error occurred while getting pop_key for policy key: "
							+ policyKey + " and object key: " + objectKey },
							new String[] { "Contact System Administrator" }, e);
		}
	}
}
