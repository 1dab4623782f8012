package oracle.iam.oimupgrade.standalone.feature.request;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.MDSUtil;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;

/**
 * The upgrade class for upgrading unsupported request type from release to another release.
 * All business logics are implemented here.
 */
public final class UnsupportedRequestTypeUpgrade implements OIMUpgradable {

	// Unsupported request models files present in /metadata/iam-features-requestactions/model-data
	private static List<String> unSupportedRequestTypeFileLst = new ArrayList<String>(6);
	
	// Attribute present in all unsupported request type model
	private static final String REQUEST_MODEL_NAME = "requestModelName";

	//Holds deleted and undeleted mdsg entity 
	private Map<String, String> deletedUndeletedRequestModelsMap = new HashMap<String, String>(6);

	//Holds Approval Policies which have approval rules based on unsupported request model
	private Map<String, String> approvalPolicyMap = new TreeMap<String, String>();

	//initialize all the file to be deleted in one shot
	static {
		unSupportedRequestTypeFileLst.add("/metadata/iam-features-requestactions/model-data/SelfAssignRolesRequest.xml");
		unSupportedRequestTypeFileLst.add("/metadata/iam-features-requestactions/model-data/SelfModifyUserRequest.xml");
		unSupportedRequestTypeFileLst.add("/metadata/iam-features-requestactions/model-data/SelfRemoveRolesRequest.xml");
		unSupportedRequestTypeFileLst.add("/metadata/iam-features-requestactions/model-data/SelfDeProvisionResourceRequest.xml");
		unSupportedRequestTypeFileLst.add("/metadata/iam-features-requestactions/model-data/SelfModifyProvisionedResourceRequest.xml");
		unSupportedRequestTypeFileLst.add("/metadata/iam-features-requestactions/model-data/SelfProvisionResourceRequest.xml");
	}
	
	/**
	 * The requests models related to self-request type has to be removed from the MDS.
	 * Also the approval policy which has approval rule based on the self-request type 
	 * has to be updated based on the naming convention defined.
	 * 
	 * @param connection :  Connection object to OIM DB
	 * @param upgradeProperties :  Holds parameter which is required for the upgrade process
	 * @param upgLogger :  Logger object
	 */
	@Override
	public void doUpgrade(Connection connection,
			Map<String, String> upgradeProperties, Logger upgLogger)
			throws OIMUpgradeException {

		UnsupportedRequestTypeReport unsupportedRequestTypeReport = new UnsupportedRequestTypeReport(upgLogger, upgradeProperties);
		
		// A new mapping is built here and extended with the versions. The policy update builds its
		// own copy, so these extra keys never reach the rule rewrite.
		Map<String, Object> selfTRequesTypeMap = getSelfToNonSelfRequesTypeMapping();
		selfTRequesTypeMap.put("SOURCE_VERSION",upgradeProperties.get("sourceVersion"));
		selfTRequesTypeMap.put("TARGET_VERSION",upgradeProperties.get("targetVersion"));
		
		// Each step has its own try block, so a failure while deleting MDS models still leads on
		// to the approval policy update.
		try {
			updateRequestMetaData(upgradeProperties,upgLogger);
			// The report is generated from whatever statuses were recorded, including "Deletion
			// Failed" entries.
			unsupportedRequestTypeReport.generateUnsupportedRequestModelsMDSDeleteStatusReport(deletedUndeletedRequestModelsMap, selfTRequesTypeMap);
		} catch(Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Exception occured in deleting unsupported request model::" 
					+ e.getMessage(), true);
		}
		try {
			updateApprovalPoliciesWithRuleBasedOnUnsupportedRequestType(connection,upgradeProperties, upgLogger);
			unsupportedRequestTypeReport.generateUnsupportedRequestModelsApprovalPolicyUpdationStatusReport(approvalPolicyMap, selfTRequesTypeMap);
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Exception occured in updation of approval policies ::" 
					+ e.getMessage(), true);
		}

        WriteLog.writeMessage(upgLogger, ODLLevel.INFO, "Exiting successfully doUpgrade of "+
                                      UnsupportedRequestTypeUpgrade.class.getName() );
	}

	/**
	 * This Method deletes the requests models related to self-request type from MDS.
	 * 
	 * @param upgradeProperties :  Holds the MDS connection parameters and import directory
	 * @param upgLogger :  Logger object
	 * @throws OIMUpgradeException
	 */
	private void updateRequestMetaData(Map<String, String> upgradeProperties, Logger upgLogger) throws OIMUpgradeException{
		WriteLog.writeMessage(upgLogger, ODLLevel.INFO, "Deleting following unsupported request models : "+unSupportedRequestTypeFileLst);

		MDSUtil mdsUtil = new MDSUtil(
				upgradeProperties.get("MDSSchemaOwner"), upgradeProperties.get("MDSSchemaPassword"),
				upgradeProperties.get("MDSConnectionString"),
				upgradeProperties.get("mdsApplication"), upgradeProperties.get("importDir"),
				upgLogger);
		List<String> mdsFileList = new ArrayList<String>();
		try
		{
		for(String mdsFile : unSupportedRequestTypeFileLst) {
			// Only models that still exist in MDS are queued and marked "Deleted" ahead of the
			// actual delete. If none exist, an empty list is passed on.
			if (mdsUtil.isMDSFileExist(mdsFile, "request-model", null)) {
				mdsFileList.add(mdsFile);
				deletedUndeletedRequestModelsMap.put(mdsFile, "Deleted");
			}
		}
		// This cast holds because mdsFileList is created as an ArrayList above.
		mdsUtil.deleteMDSData((ArrayList<String>) mdsFileList);
		}
		catch(Exception e){
			// Deletion is a single batch call, so a failure cannot be traced to one file. Every
			// queued entry is therefore marked as failed.
			for(Map.Entry<String, String> entry : deletedUndeletedRequestModelsMap.entrySet()){
				entry.setValue("Deletion Failed");
			}
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "The mds file " + mdsFileList + " could not be deleted :::" + e.getMessage(), true);
		}
		WriteLog.writeMessage(upgLogger, ODLLevel.INFO, "Deletion of request models sucessfull");
	}

	/**
	 * This method updates the approval policies having rule based on self-request type with equivalent Non-self request type. 
	 * 
	 * @param connection :  Connection object to OIM DB
	 * @param upgLogger :  Logger object
	 * @throws OIMUpgradeException
	 */
	private void updateApprovalPoliciesWithRuleBasedOnUnsupportedRequestType(
			Connection connection, Map<String, String> upgradeProperties, Logger upgLogger) throws OIMUpgradeException {

		PreparedStatement prepareStatement = null;
		PreparedStatement updateStatement = null;
		ResultSet resultSet = null;
		try {
			prepareStatement = connection.prepareStatement("SELECT * FROM REQUEST_APPROVAL_POLICIES");
			updateStatement =  connection.prepareStatement("UPDATE REQUEST_APPROVAL_POLICIES SET RAP_APPROVAL_RULES  = ? WHERE RAP_POLICY_KEY = ?");
			// Autocommit is turned off so that all batched rule updates commit together. Any
			// exception rolls all of them back.
			connection.setAutoCommit(false);
			resultSet = prepareStatement.executeQuery();
			String rulesContent = null;
			Map<String, Object> selfTRequesTypeMap = getSelfToNonSelfRequesTypeMapping();
			Boolean isUpdationRequired = Boolean.FALSE;
			while (resultSet.next()) {
				rulesContent = resultSet
						.getString("RAP_APPROVAL_RULES");
				// Rules without requestModelName cannot reference a request type, so those rows
				// are skipped.
				if (rulesContent != null
						&& rulesContent.contains(REQUEST_MODEL_NAME)) {
					// The flag is reset per row so that one policy's match does not force an
					// update of the next.
					isUpdationRequired = Boolean.FALSE;

					WriteLog.writeMessage(upgLogger, ODLLevel.INFO,
							"rule is [ " + rulesContent + " ]");
					// Types are checked in list order, and each is replaced by its non-self name.
					// None of the replacement values contains another self name, so one pass is
					// enough. For example, "Self Assign Roles" becomes "Assign Roles".
					for(String unsupportedRequestType : (List<String>)selfTRequesTypeMap.get("UNSUPPORTED_REQUEST_TYPE")){
						if (rulesContent.contains(unsupportedRequestType)) {
							isUpdationRequired = Boolean.TRUE;
							// replaceAll reads the type as a regular expression. These names hold
							// only letters, spaces and a hyphen outside brackets, so they match
							// literally.
							rulesContent = rulesContent
									.replaceAll(
											unsupportedRequestType,
											((Map<String, String>)selfTRequesTypeMap.get("SELF_TO_NON_SELF_REQUEST_TYPE_MAPPING")).get(unsupportedRequestType));
						}
					}
					// Unsupported request types are defined in a map - Self type specified in the rules 
					//gets replaced with Non-self type corresponding to the self type in the map.

					WriteLog.writeMessage(upgLogger, ODLLevel.INFO,
							"updation required or not for approval policy id "
									+ resultSet.getLong("RAP_POLICY_KEY")
									+ " "
									+ isUpdationRequired);
					if (isUpdationRequired) {
						WriteLog.writeMessage(upgLogger, ODLLevel.INFO,
								"changed value of rule " + rulesContent);
						updateStatement.setString(1,
								rulesContent);
						updateStatement.setLong(2,
								resultSet.getLong("RAP_POLICY_KEY"));
						updateStatement.addBatch();
						// Keys are stored as strings in a TreeMap, so the report lists them in
						// text order. For example, "10" comes before "9".
						approvalPolicyMap
								.put(""
										+ resultSet
												.getLong("RAP_POLICY_KEY"),
										resultSet.getString("RAP_POLICY_NAME"));
					}
					rulesContent = null;
				}
			}
			// This also runs when no row was batched, which yields an empty update.
			updateStatement.executeBatch();
			connection.commit();
		} catch (Exception ex) {
			WriteLog.write(upgLogger, ex);
			try {
				// A rollback failure is only logged. The original failure is still reported
				// through the exception below.
				connection.rollback();
			} catch (SQLException sqlException) {
				WriteLog.write(upgLogger, sqlException);
			}
			throw new OIMUpgradeException("Updation of Approval Policies failed");
		} finally{
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				if (prepareStatement != null) {
					prepareStatement.close();
				}
				if (updateStatement != null) {
					updateStatement.close();
				}
				// Autocommit is restored for other users of the same connection, whether the
				// update succeeded or failed.
				connection.setAutoCommit(true);
			} catch (Exception ex) {
				UpgradeUtil.customException(ODLLevel.SEVERE, ex,"error in finally block :" + ex.getMessage(), false);
			}
		}
	}

	/**
	 * This method holds the map of self to non-self request types.
	 *
	 * @return Map
	 */
	private static Map<String, Object> getSelfToNonSelfRequesTypeMapping(){

		Map<String, Object> selfTRequesTypeMap = new HashMap<String, Object>(2);
		// The capacity hints are below the six entries added. The collections simply grow.
		List<String> unSupportedRequestModels = new ArrayList<String>(5);
		
		//unsupported request type
		unSupportedRequestModels.add("Self Assign Roles");
		// Every entry in this list must also be a key in selfToNonSelfRequestTypeMap. Otherwise
		// the replacement value at the rewrite step would be null.
		unSupportedRequestModels.add("Modify Self Profile");
		unSupportedRequestModels.add("Self Remove Roles");
		unSupportedRequestModels.add("Self De-Provision Resource");
		unSupportedRequestModels.add("Self Modify Provisioned Resource");
		unSupportedRequestModels.add("Self-Request Resource");

		//self vs non-self request type map
		Map<String, String> selfToNonSelfRequestTypeMap = new HashMap<String, String>(5);
		selfToNonSelfRequestTypeMap.put("Self Assign Roles",
				"Assign Roles");
		selfToNonSelfRequestTypeMap.put("Modify Self Profile",
				"Modify User Profile");
		selfToNonSelfRequestTypeMap.put(
				"Self Remove Roles", "Remove from Roles");
		selfToNonSelfRequestTypeMap.put("Self De-Provision Resource",
				"De-Provision Resource");
		selfToNonSelfRequestTypeMap.put(
				"Self Modify Provisioned Resource", "Modify Provisioned Resource");
		selfToNonSelfRequestTypeMap.put("Self-Request Resource",
				"Provision Resource");

		// Callers read these two keys and cast the values back to List and Map.
		selfTRequesTypeMap.put("UNSUPPORTED_REQUEST_TYPE", unSupportedRequestModels);
		selfTRequesTypeMap.put("SELF_TO_NON_SELF_REQUEST_TYPE_MAPPING", selfToNonSelfRequestTypeMap);
		return selfTRequesTypeMap;
	}

	/**
	 * @param upgLogger
	 * @param dbcon :  Connection object to OIM DB
	 * @param paramsMap
	 */
	@Override
	public boolean examine(Connection dbcon, Map<String, String> paramsMap,
			Logger upgLogger) {
		// Always reports that the upgrade applies, without examining the database.
		return true;
	}

	/**
	 * @param upgLogger
	 * @param dbcon :  Connection object to OIM DB
	 * @param paramsMap
	 */
	@Override
	public void postUpgradeReport(Connection dbcon, Map<String, String> paramsMap,
			Logger upgLogger) {
	}

	@Override
	public void preUpgradeReport(Connection dbcon, Map<String, String> paramsMap,
			Logger upgLogger) {
	}
}
