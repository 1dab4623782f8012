package oracle.iam.provisioning.scheduletasks;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.EntityPublicationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.workflowservice.api.WorkflowProvider;
import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;
import oracle.iam.platform.workflowservice.impl.BPELProvider;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.api.ProvisioningServiceInternal;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * It is used to remove publications and pending manual provisioning tasks of
 * soft deleted application instances and to process the accounts belonging to
 * them. There are three modes in which this scheduled task can be run using
 * the Mode parameter. Delete - Purges process form entries and the other
 * process instance data of the accounts belonging to the application
 * instance. Soft deleted application instances are permanently removed from
 * the application instance table along with their rows in the application
 * template table. Revoke - Revokes all accounts of the application instance.
 * Decommission - Sets the status of all accounts of the application instance
 * to Revoked.
 */
public class ApplicationInstancePostDeleteProcessingTask extends TaskSupport {
	private String mode;
	private String appInstanceName;
	private ProvisioningServiceInternal provServiceInternal;
	private ProvisioningService provService;
	private List<String> appInstKeys = new ArrayList<String>();
	private List<ApplicationInstance> appInstanceList = new ArrayList<ApplicationInstance>();
	private Long batchSize;

	public ApplicationInstancePostDeleteProcessingTask() {
		provServiceInternal = Platform
				.getService(ProvisioningServiceInternal.class);
		provService = Platform.getService(ProvisioningService.class);
	}

	/**
	 * Starting point of the process. Processes in batches the accounts of the
	 * soft deleted application instances according to the mode and then
	 * removes the references to those application instances.
	 * 
	 * @param attributes
	 *            task parameters: Mode, Application Instance Name (a name or
	 *            ALL) and Batch Size
	 * @throws Exception
	 *             if the mode is invalid or an account cannot be processed
	 */
	@Override
	public void execute(HashMap attributes) throws Exception {
		mode = (String) attributes.get("Mode");
		appInstanceName = (String) attributes.get("Application Instance Name");
		batchSize = (Long) attributes.get("Batch Size");

		if (isStop()) {
			return;
		}
		//get all soft deleted application instances
		populateSoftDeletedAppInstancesInList();
		if (appInstKeys.isEmpty()) {
			return;
		}
		HashMap<String, Object> configParams = new HashMap<String, Object>();
		// Rows are numbered from 1 and ENDROW is inclusive as passed here; a Batch Size of 100
		// requests rows 1 to 100, then 101 to 200. A missing Batch Size makes this line throw a
		// NullPointerException.
		int startRow = 1, endRow = batchSize.intValue();
		boolean isDeleteMode = ProvisioningConstants.Mode.DELETE.getId().equals(
				mode);
		List<Account> acctList;
		Set<String> seenAccountIds = new HashSet<String>();
		//process in batches all accounts of application instances as per mode
		do {
			configParams.put("STARTROW", startRow);
			configParams.put("ENDROW", endRow);
			acctList = provServiceInternal.findProvisionedAccounts(appInstKeys,
					configParams);
			boolean allSeen = true;
			for (Account account : acctList) {
				if (seenAccountIds.add(account.getAccountID())) {
					allSeen = false;
				}
			}
			removeAccounts(acctList);
			// In delete mode the window stays at rows 1 to batchSize, because each batch removes
			// its own rows and the next unprocessed accounts move up into that window; it moves
			// forward only when every account in it was already processed and its rows remain.
			// Revoke and decommission leave their rows in place, so the window has to move forward.
			if (!isDeleteMode || allSeen) {
				startRow += batchSize;
				endRow += batchSize;
			}
			if (isStop()) {
				return;
			}
		} while (acctList.size() == batchSize.intValue());

		// The tables are purged only after every account batch has been processed, because the
		// account queries look up accounts by these application instance keys.
		if (isDeleteMode) {
			// clean up soft deleted application instances from template table
			purgeAppTemplateTable();
			// clean up soft deleted application instances from application
			// instance table
			purgeAppInstanceTable();
		}
		//Remove publications and pending manual provisioning tasks of deleted application instances
		removeAppInstanceReferences();
	}

	private void removeAppInstanceReferences() throws IAMWorkflowException {
		EntityPublicationService publicationService = Platform
				.getService(EntityPublicationService.class);
		WorkflowProvider workflowProvider = new BPELProvider();
		Map<String, String> payloadFilterMap = null;
		for (ApplicationInstance appInstance : appInstanceList) {
			List<EntityPublication> entityPublishList = publicationService
					.listEntityPublications(
							PolicyConstants.Resources.APPLICATION_INSTANCE,
							appInstance.getApplicationInstanceKey()+"", null);
			publicationService.removeEntityPublications(entityPublishList);
			payloadFilterMap = new HashMap<String, String>();
			payloadFilterMap.put("AppInstanceName",appInstance.getApplicationInstanceName());
			// Pending ManualProvisioningTask workflow tasks are withdrawn by the instance name in
			// their payload, not by its key.
			workflowProvider.withdrawTasks("ManualProvisioningTask", true,payloadFilterMap);
		}
		
		
	}

	private void populateSoftDeletedAppInstancesInList() {
		String query = "select app_instance_key, app_instance_name from app_instance where app_instance_is_soft_delete = 1 ";
		// Matching "ALL" ignores case, so "all" also selects every soft deleted instance. A null
		// name selects every one as well.
		boolean filterByName = appInstanceName != null && !appInstanceName.equalsIgnoreCase("ALL");
		if (filterByName) {
			query += " and app_instance_name = ?";
		}
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			con = Platform.getOperationalDS().getConnection();
			ps = con.prepareCall(query);
			if (filterByName) {
				ps.setString(1, appInstanceName);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				String entKey = rs.getString("app_instance_key");
				String entName = rs.getString("app_instance_name");
				ApplicationInstance appInstance = new ApplicationInstance();
				appInstance.setApplicationInstanceKey(Long.parseLong(entKey));
				appInstance.setApplicationInstanceName(entName);
				appInstanceList.add(appInstance);
				appInstKeys.add(entKey);
			}

		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT
					.getString("IAM-4068000"),
					new Object[] { getName(), e.getMessage() });
		} finally {
			try {
				if (con != null)
					con.close();
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (SQLException e) {

			}
		}
	}

	/**
	 * Any mode other than the three known ids is rejected here, on the first batch, before any
	 * account has been touched.
	 */
	private void removeAccounts(List<Account> acctList) throws Exception {
		if (ProvisioningConstants.Mode.REVOKE.getId().equals(mode)) {
			for (Account account : acctList) {
				provService.revoke(Long.parseLong(account.getAccountID()));
			}
		} else if (ProvisioningConstants.Mode.DELETE.getId().equals(mode)) {
			hardDelete(acctList);
		} else if (ProvisioningConstants.Mode.DECOMMISSION.getId().equals(mode)) {
			decommission(acctList);
		} else {
			throw new Exception("Incorrect value for Mode. Expected values are "
					+ ProvisioningConstants.Mode.DELETE.getId() + " or "
					+ ProvisioningConstants.Mode.REVOKE.getId() + " or "
					+ ProvisioningConstants.Mode.DECOMMISSION.getId());
		}
	}

	/**
	 * The process instance keys are gathered first, since both the form rows and the process
	 * tables are deleted by orc_key.
	 */
	private void hardDelete(List<Account> acctList) {
		List<String> orcKeys = getDeletedProcessInstanceKeys(acctList);
		deleteFromChildParentForms(acctList, orcKeys);
		deleteFromOtherTables(orcKeys);
	}

	private void deleteFromChildParentForms(List<Account> acctList,
			List<String> orcKeys) {
		for (Account account : acctList) {
			Map<String, ArrayList<ChildTableRecord>> childTableRecord = account
					.getAccountData().getChildData();
			// Each child form is purged with the orc_key of every account in the batch, not only
			// the keys of this account.
			for (String formName : childTableRecord.keySet()) {
				deleteRowsFromTables(formName, "orc_key", orcKeys);
			}
			String formName = getFormName(Long.valueOf(account.getAccountData()
					.getFormKey()));
			// Here formName is null when the form key has no sdk row, and then the statement fails
			// and only the error is logged.
			deleteRowsFromTables(formName, "orc_key", orcKeys);
		}
	}

	/**
	 * The table name is concatenated into the SQL, so it must come from this class or from
	 * sdk_name; only the key values are bound as parameters.
	 */
	private void deleteRowsFromTables(String formName, String columnName,
			List<String> orcKeys) {
		Connection con = null;
		PreparedStatement ps = null;
		String whereInOrcKeys = APIUtils.getParameterizedQuery(orcKeys.size(),
				columnName);
		// For three keys the clause holds three placeholders, which the loop below fills in
		// starting at index 1.
		String query = "delete from " + formName + " where " + whereInOrcKeys;
		try {
			con = Platform.getOperationalDS().getConnection();
			ps = con.prepareCall(query);
			int index = 1;
			for (String orcKey : orcKeys) {
				ps.setString(index++, orcKey);
			}

			ps.executeUpdate();

		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT
					.getString("IAM-4068000"),
					new Object[] { getName(), e.getMessage() });
		} finally {
			try {
				if (con != null)
					con.close();
				if (ps != null)
					ps.close();
			} catch (SQLException e) {

			}
		}
	}

	private List<String> getDeletedProcessInstanceKeys(List<Account> acctList) {
		List<String> orcKeys = new ArrayList<String>();
		for (Account acct : acctList) {
			orcKeys.add(acct.getProcessInstanceKey());
		}
		return orcKeys;
	}

	/**
	 * With an empty key list the IN clause would have no placeholders, so the method returns
	 * before building any query.
	 */
	private void deleteFromOtherTables(List<String> orcKeys) {
		if (orcKeys.isEmpty()) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT
					.getString("IAM-4068000"),
					new Object[] { getName(),
							"There is no process instances to be deleted." });
			return;
		}
		// The sch keys must be read from osi before osi rows are deleted; once those rows are gone
		// the sch and osh rows can no longer be found.
		List<String> schKeys = getSCHKeys(orcKeys);
		// delete oiu, osi, osh, sch, oti, obi and orc table rows of received orcKeys
		deleteRowsFromTables("oiu", "orc_key", orcKeys);
		deleteRowsFromTables("osi", "orc_key", orcKeys);
		deleteRowsFromTables("osh", "sch_key", schKeys);
		deleteRowsFromTables("sch", "sch_key", schKeys);
		deleteRowsFromTables("oti", "orc_key", orcKeys);
		deleteRowsFromTables("obi", "orc_key", orcKeys);
		deleteRowsFromTables("orc", "orc_key", orcKeys);
	}

	private List<String> getSCHKeys(List<String> orcKeys) {
		List<String> schKeys = new ArrayList<String>();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String whereInOrcKeys = APIUtils.getParameterizedQuery(orcKeys.size(),
				"orc_key");
		String query = "select distinct sch_key from osi where "
				+ whereInOrcKeys;
		try {
			con = Platform.getOperationalDS().getConnection();
			ps = con.prepareCall(query);
			int index = 1;
			for (String orcKey : orcKeys) {
				ps.setString(index++, orcKey);
			}

			rs = ps.executeQuery();
			while (rs.next()) {
				String schKey = rs.getString("sch_key");
				schKeys.add(schKey);
			}
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT
					.getString("IAM-4068000"),
					new Object[] { getName(), e.getMessage() });
		} finally {
			try {
				if (con != null)
					con.close();
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (SQLException e) {

			}
		}
		return schKeys;
	}

	private void decommission(List<Account> acctList) {
		Connection con = null;
		PreparedStatement ps = null;
		// Accounts are grouped by object, because the Revoked status key is looked up per object.
		HashMap<String, List<String>> rowsToUpdate = getObjectToOIUKeyMap(acctList);
		for (String objKey : rowsToUpdate.keySet()) {
			List<String> oiuKeys = rowsToUpdate.get(objKey);
			// set the accounts of this object to its Revoked status
			String whereInOIUKeys = APIUtils.getParameterizedQuery(
					oiuKeys.size(), "oiu_key");
			// The subquery needs exactly one 'Revoked' status per object; with none, ost_key
			// becomes null.
			String query = "update oiu set ost_key = ( select ost_key from ost where obj_key = ? and ost_status = 'Revoked') where "
					+ whereInOIUKeys;
			try {
				con = Platform.getOperationalDS().getConnection();
				ps = con.prepareCall(query);
				// Parameter 1 belongs to the subquery, so the oiu keys start at index 2.
				ps.setString(1, objKey);
				int index = 2;
				for (String orcKey : oiuKeys) {
					ps.setString(index++, orcKey);
				}

				ps.executeUpdate();
				// A waiting account has no process to cancel: its held PROVISION orchestration is
				// ended as tcOIU.revokeObjectInstance ends it.
				for (Account account : acctList) {
					if (oiuKeys.contains(account.getAccountID())
							&& ProvisioningConstants.ObjectStatus.WAITING.getId().equalsIgnoreCase(account.getAccountStatus())
							&& APIUtils.checkDependentAppInstanceOIUKey(XLDatabase.getInstance(), account.getAccountID())) {
						APIUtils.invokePendingAccountHandler(APIUtils.getProcessIDForOIU(
								XLDatabase.getInstance(), account.getAccountID()));
					}
				}
			} catch (Exception e) {
				__.LOGGER.log(Level.SEVERE, LRB.DEFAULT
						.getString("IAM-4068000"),
						new Object[] { getName(), e.getMessage() });
			} finally {
				try {
					if (con != null)
						con.close();
					if (ps != null)
						ps.close();
				} catch (SQLException e) {

				}
			}
		}

	}

	private HashMap<String, List<String>> getObjectToOIUKeyMap(
			List<Account> acctList) {
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		for (Account account : acctList) {
			// The object key is turned into a string here because it is bound later with
			// setString.
			String objKey = account.getAppInstance().getObjectKey() + "";
			String oiuKey = account.getAccountID();
			List<String> keys = map.get(objKey);
			// Putting the list back into the map is harmless when the key already exists, because
			// it is the same list.
			if (keys != null) {
				keys.add(oiuKey);
			} else {
				keys = new ArrayList<String>();
				keys.add(oiuKey);
			}
			map.put(objKey, keys);
		}
		return map;
	}

	private void purgeAppInstanceTable() {
		Connection con = null;
		PreparedStatement ps = null;
		String whereInAppInstKeys = APIUtils.getParameterizedQuery(
				appInstKeys.size(), "app_instance_key");
		String query = "delete from app_instance where " + whereInAppInstKeys;

		try {
			con = Platform.getOperationalDS().getConnection();
			ps = con.prepareCall(query);
			int index = 1;
			for (String appKey : appInstKeys) {
				ps.setString(index++, appKey);
			}

			ps.executeUpdate();
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT
					.getString("IAM-4068000"),
					new Object[] { getName(), e.getMessage() });
		} finally {
			try {
				if (con != null)
					con.close();
				if (ps != null)
					ps.close();
			} catch (SQLException e) {

			}
		}
	}

	/**
	 * The template rows go first, before the app_instance rows they refer to.
	 */
	private void purgeAppTemplateTable() {
		Connection con = null;
		PreparedStatement ps = null;
		String whereInAppInstKeys = APIUtils.getParameterizedQuery(
				appInstKeys.size(), "app_instance_key");
		String query = "delete from app_template where " + whereInAppInstKeys;

		try {
			con = Platform.getOperationalDS().getConnection();
			ps = con.prepareCall(query);
			int index = 1;
			for (String appKey : appInstKeys) {
				ps.setString(index++, appKey);
			}

			ps.executeUpdate();
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT
					.getString("IAM-4068000"),
					new Object[] { getName(), e.getMessage() });
		} finally {
			try {
				if (con != null)
					con.close();
				if (ps != null)
					ps.close();
			} catch (SQLException e) {

			}
		}
	}

	private String getFormName(long formKey) {
		String query = "select sdk_name from sdk where sdk_key = ?";
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			con = Platform.getOperationalDS().getConnection();
			ps = con.prepareCall(query);
			ps.setLong(1, formKey);
			rs = ps.executeQuery();
			// Only the first row is read; when the key has no row the result is null.
			if (rs.next()) {
				return rs.getString("sdk_name");
			} else {
				return null;
			}

		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT
					.getString("IAM-4068000"),
					new Object[] { getName(), e.getMessage() });
		} finally {
			try {
				if (con != null)
					con.close();
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (SQLException e) {

			}
		}
		return null;
	}

	@Override
	public void setAttributes() {
	}

	@Override
	public HashMap getAttributes() {
		return null;
	}
}
