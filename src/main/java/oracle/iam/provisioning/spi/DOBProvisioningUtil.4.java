package oracle.iam.provisioning.spi;
import static oracle.iam.provisioning.util.__.LOGGER;

import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormInfo;

public class DOBProvisioningUtil {

	/**
	 * Builds a map from user key to that user's accounts for the given OIU keys. It loads the
	 * account rows first, then the entitlement instances and entitlements. For each app instance
	 * it then reads the process form and child form rows to fill in account data and entitlement
	 * grants.
	 */
	private static Map<String, List<Account>> populateUserAccountListMap(
			OIMInternalClient oimClient, List<String> oiuKeyList,
																		 Map<String, List<String>> auditableEntitiesFromCatalog,
																		 boolean populateAccountData,
																		 boolean isAuditable) throws GenericProvisioningException {
		
		final String METHOD_NAME = "populateUserAccountListMap1";
		LOGGER.entering("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		Map<String, List<Account>> userAccountListMap = new HashMap<String, List<Account>>(); // *Map total, result
		Map<String, Object> parentData = null;
		List<Account> accountList = null;
		List<EntitlementInstance> entitlementInstanceList;
		String querySnippet;
		String inClause;
		StringBuffer queryBuff;
		long start = -1, end = -1;
		int totalNumRows = 0;
		Map<Long, List<Long>> appInstanceToOrcListMap = new HashMap<Long, List<Long>>(); // Map< AppInstanceKey, List<OrcKey> >
		List<Long> orcList;
		Map<Long, Account> orcToAccountMap = new HashMap<Long, Account>(); // *Map< OrcKey, Account>
		long appInstanceKey = -1;
		long processInstanceKey = -1;
		long oiuKey = -1;
	
		// *entitlement Map<EntAssignKey, EntKey>; Map<EntKey, Entitlement>
		Map<Long, Long> entAssignKeyToEntListKeyMap = new HashMap<Long, Long>(); // Map<ENT_ASSIGN_KEY, ENT_LIST_KEY>
		Map<Long, Entitlement> entListKeyToEntitementMap = new HashMap<Long, Entitlement>(); // Map< ENT_LIST_KEY, Entitlement>

		
		Map<Long, String> appInstanceToProcessformMap = new HashMap<Long, String>();
		
		// The leading parenthesis closes the subquery aliased ORC_EXIST, so this snippet must be
		// appended right after the first IN clause. The (+) outer join keeps OIU rows that have no
		// matching ORC_EXIST row.
		querySnippet = ") ORC_EXIST, OBI OBI, OST OST " + "WHERE OIU.OBI_KEY = OBI.OBI_KEY "
				+ "AND OIU.OST_KEY = OST.OST_KEY AND OBI.OBJ_KEY = OBJ.OBJ_KEY "
				+ "AND ORC_EXIST.ORC_KEY(+)=OIU.ORC_KEY ";
		// The same oiu_key IN clause is appended twice, once inside the ORC_EXIST subquery and
		// once for the outer query. It is reused again for GET_ENTITLEMENT_INSTANCES before being
		// replaced.
		inClause = APIUtils.getInClause(oiuKeyList, "oiu_key",true, true);

		// *#1: Find All Applicable Orc(Orchestration keys) and AppInstances
		queryBuff = new StringBuffer(
				ProvisioningMechanismFactory.getInstance().getQueries("GET_ACCOUNTS_DETAILS"));
		queryBuff.append(inClause);
		queryBuff.append(querySnippet);
		queryBuff.append(inClause);
		psUtil.setStatement(getDatabase(), queryBuff.toString());

		LOGGER.info( "sqlQuery to get distinct oiuKeys: \n" + queryBuff);

		try {

			start = System.currentTimeMillis();
			psUtil.execute();
			end = System.currentTimeMillis();

			LOGGER.info( "time to execute query for accounts given list of oiu: "
					+ APIUtils.covertMilliSecToReadbleFormat(end - start));

			ds = psUtil.getDataSet();
			// With no account rows there is nothing to attach, so the empty map is returned and no
			// further query runs.
			if (ds.getRowCount() == 0)
				return userAccountListMap;

			// Iterate throgh all the above users to collect ROs(Parent entitlements)
			// Example: NTServer01 account N001 may have 3 GRPs + 2 FOLDERs
			
			// Find All Orc keys and construct Map <AppInstKey, List<Long>(OrcKeyList)> -------------

			totalNumRows = ds.getRowCount();
			LOGGER.info( "oiu records: totalNumRows: " + totalNumRows);

			for (int i = 0; i < totalNumRows; i++) {
				ds.goToRow(i);

				appInstanceKey = ds.getLong("APP_INSTANCE_KEY");
				processInstanceKey = ds.getLong("ORC_KEY");
				String processFormName = ds.getString("PROCESSFORMNAME");
				Account account = getAccountVO(ds);
				// Keyed by ORC_KEY, so a repeated ORC_KEY keeps only the last account read.
				orcToAccountMap.put(processInstanceKey, account);
				// Only the first process form name seen for an app instance is kept and used for
				// its parent data query.
				if(appInstanceToProcessformMap.get(appInstanceKey) == null) appInstanceToProcessformMap.put(appInstanceKey, processFormName);
				if (appInstanceToOrcListMap.get(appInstanceKey) != null) {
					orcList = appInstanceToOrcListMap.get(appInstanceKey);
				} else {
					orcList = new ArrayList<Long>();
				}

				orcList.add(processInstanceKey);
				appInstanceToOrcListMap.put(appInstanceKey, orcList);

			} // *for: iterate all oiuKeys

			// *For each ORC: find Child entitlements --------------------------------------------------
			//   Example - NTServer01: Child entitlements = NTServer01 - G001 (usr key)


			queryBuff = new StringBuffer(ProvisioningMechanismFactory.getInstance().getQueries("GET_ENTITLEMENT_INSTANCES"));
			queryBuff.append(inClause);
			psUtil.setStatement(getDatabase(), queryBuff.toString());

			LOGGER.info("sqlQuery to get distinct oiuKeys: \n" + queryBuff);

			start = System.currentTimeMillis();
			psUtil.execute();
			end = System.currentTimeMillis();

			LOGGER.info( "time to execute query for enetitlementInstances given list of oiu : "
					+ APIUtils.covertMilliSecToReadbleFormat(end - start));

			ds = psUtil.getDataSet();
			totalNumRows = ds.getRowCount();
			LOGGER.info("entitlementInstance record count: totalNumRows: " + totalNumRows);

			long entitlementKey = -1;
			long entitlementInstanceKey = -1;

			start = System.currentTimeMillis();

			long totalVoTime = 0;
			long voStart = -1;
			long voEnd = -1;

			long dsTotalPopTime = 0;
			long dsPopStart = -1;
			long dsPopEnd = -1;

			long mapTotalPopTime = 0;
			long mapPopStart = -1;
			long mapPopEnd = -1;

			// Collects distinct ENT_LIST_KEYs so each entitlement is fetched once, however many
			// instances refer to it.
			Set<Long> entSetKeys = new HashSet<Long>();

			// Instances are grouped by OIU key, and the initial capacity is the number of
			// requested OIU keys.
			Map<Long, List<EntitlementInstance>> oiuToEntitlementInstanceMap = new HashMap<Long, List<EntitlementInstance>>(
					oiuKeyList.size());

			for (int i = 0; i < totalNumRows; i++) {
				dsPopStart = System.currentTimeMillis();
				ds.goToRow(i);
				oiuKey = ds.getLong("OIU_KEY");
				entitlementKey = ds.getLong("ENT_LIST_KEY");
				entitlementInstanceKey = ds.getLong("ENT_ASSIGN_KEY");
				voStart = System.currentTimeMillis();
				EntitlementInstance entitlementInstance = getEntitlementInstanceVO(ds);
				voEnd = System.currentTimeMillis();
				totalVoTime += (voEnd - voStart);

				dsPopEnd = System.currentTimeMillis();
				dsTotalPopTime += (dsPopEnd - dsPopStart);

				mapPopStart = System.currentTimeMillis();
				entAssignKeyToEntListKeyMap.put(entitlementInstanceKey, entitlementKey);
				entSetKeys.add(entitlementKey);

				if (oiuToEntitlementInstanceMap.get(oiuKey) != null) {
					entitlementInstanceList = oiuToEntitlementInstanceMap.get(oiuKey);
				} else {
					entitlementInstanceList = new ArrayList<EntitlementInstance>();
				}

				entitlementInstanceList.add(entitlementInstance);
				oiuToEntitlementInstanceMap.put(oiuKey, entitlementInstanceList);

				mapPopEnd = System.currentTimeMillis();
				mapTotalPopTime += (mapPopEnd - mapPopStart);

			} // *for: iterate all entitlementInstance records--

			LOGGER.info("total time to populate EntitlementInstance VO : : "
					+ totalVoTime + " msec " + "ie. "
					+ APIUtils.covertMilliSecToReadbleFormat(totalVoTime) + " for record#: "
					+ totalNumRows);

			LOGGER.info("total time to navigate tcDataset + VO population : : "
					+ dsTotalPopTime + " msec " + "ie. "
					+ APIUtils.covertMilliSecToReadbleFormat(dsTotalPopTime) + " for record#: "
					+ totalNumRows);

			LOGGER.info("total time to populate Entitlement MAPs : : " + mapTotalPopTime
					+ " msec " + "ie. "
					+ APIUtils.covertMilliSecToReadbleFormat(mapTotalPopTime) + " for record#: "
					+ totalNumRows);

			end = System.currentTimeMillis();
			LOGGER.info( "time to populate oiuToEntitlementInstanceMap: : "
					+ (end - start) + " msec " + "ie "
					+ APIUtils.covertMilliSecToReadbleFormat(end - start) + " for record#: "
					+ totalNumRows);

			// *Fetch all relevant Entitlements - as we already have distinct entAsignKeys
			if (entSetKeys != null && entSetKeys.size() > 0) {
				queryBuff = new StringBuffer(ProvisioningMechanismFactory.getInstance().getQueries("GET_ENTITLEMENT"));
				inClause = APIUtils.getInClause(new ArrayList<Long>(entSetKeys), "ent_list_key", false, true);
				queryBuff.append(inClause);
				psUtil.setStatement(getDatabase(), queryBuff.toString());
				LOGGER.info("sqlQuery to get entList records: \n" + queryBuff);

				start = System.currentTimeMillis();
				psUtil.execute();

				end = System.currentTimeMillis();
				LOGGER.info( "time to execute query for entList given list of entListKey : "
						+ APIUtils.covertMilliSecToReadbleFormat(end - start));
				ds = psUtil.getDataSet();
				totalNumRows = ds.getRowCount();
				LOGGER.info( "entitlements record count: totalNumRows: " + totalNumRows);
			}

			start = System.currentTimeMillis();

			for (int i = 0; i < totalNumRows; i++) {
				ds.goToRow(i);
				entitlementKey = ds.getLong("ENT_LIST_KEY");
				Entitlement entitlement = getEntitlementVO(ds, false);
				entListKeyToEntitementMap.put(entitlementKey, entitlement);
			}

			start = System.currentTimeMillis();
			LOGGER.info( "time to populate Entitlement + entListKeyToEntitementMap : "
					+ APIUtils.covertMilliSecToReadbleFormat(end - start));

			// **************** ORC_KEY to Account map Map<orc_key, account> ************************************

			// for each AppInstances --> find corresponding {Account + Parent Data + entitlement instances}

			List<FormInfo> child_Forms = new ArrayList<FormInfo>();

			// Runs one parent form query and one query per child form for each app instance. Each
			// query covers all of that instance's ORC keys at once.
			for (Map.Entry<Long, List<Long>> entry : appInstanceToOrcListMap
					.entrySet()) {

				Long appInstKey = entry.getKey();
				String procFormName = appInstanceToProcessformMap.get(appInstKey);
				List<Long> orcKeysList = entry.getValue();
				ApplicationInstance appInstance = null;
				if(appInstKey > 0) appInstance = findAppInstance(appInstKey);

				FormInfo parentForm = appInstance.getAccountForm();
				child_Forms = appInstance.getChildForms();
				
				// The table name comes from PROCESSFORMNAME of the first account row for this app
				// instance.
				String sqlQuery = "select  * from " + procFormName + " where "	+ APIUtils.getInClause(orcKeysList, "orc_key", false, true);
							
				LOGGER.info("1) parent data sqlQuery " + sqlQuery + " \n");

				psUtil.setStatement(getDatabase(), sqlQuery);

				// Execute the statement to retrieve the data
				start = System.currentTimeMillis();
				psUtil.execute();
				end = System.currentTimeMillis();

				LOGGER.info("2) tiem to execute sqlQuery " + APIUtils.covertMilliSecToReadbleFormat(end - start) + " \n");
				ds = psUtil.getDataSet();

				totalNumRows = ds.getRowCount(); // number of accounts/CPs
				LOGGER.info("3) totalNumRows " + totalNumRows + " so executing for each orc for appInstance:" + appInstKey + " \n");

				for (int j = 0; j < totalNumRows; j++) {
					ds.goToRow(j);

					long orcKey = ds.getLong("orc_key");
					// The parent form's primary key column is the form name followed by "_KEY".
					String primaryKeyName = parentForm.getName() + "_KEY";
					String udTableRecordPrimaryKey = ds.getString(primaryKeyName);
					Account objAccount = orcToAccountMap.get(orcKey);
					
						objAccount.setAppInstance(appInstance);
						
						// parentData is only assigned in the other branch, so with
						// populateAccountData false it stays null. The UD record key is then
						// empty.
						if(!populateAccountData) {
							AccountData accData = new AccountData(appInstance.getAccountForm().getFormKey() + "", "", parentData);						
							objAccount.setAccountData(accData);
						} 
						else {
						
							parentData = getFormData(parentForm, ds);
							AccountData objAccountData = new AccountData(appInstance.getAccountForm().getFormKey() + "",	udTableRecordPrimaryKey, parentData);						
							objAccount.setAccountData(objAccountData);
						}
				} // *for: each ORC

				LOGGER.info("4) completed iterations for " + totalNumRows + " rows for appInstance:" + appInstKey + " and account data is populated \n");
				
				// ---------------------------------------------------------------------------------------------
				start = System.currentTimeMillis();

				// child_Forms is replaced for every app instance, so each iteration only sees that
				// instance's child forms.
				for (FormInfo childForm : child_Forms) {
					String childFormName = childForm.getName();
					sqlQuery = "select  * from " + childFormName + " where " + APIUtils.getInClause(orcKeysList, "orc_key", false, true);
					LOGGER.info("5) sqlQuery " + sqlQuery + " for childForm: " + childFormName + "\n");
					psUtil.setStatement(getDatabase(), sqlQuery);
					long start1 = System.currentTimeMillis();
					psUtil.execute();
					long end1 = System.currentTimeMillis();
					LOGGER.info("6) tiem to execute sqlQuery for childForm: " + childFormName + " is:"
							+ APIUtils.covertMilliSecToReadbleFormat(end1 - start1) + " \n");
					ds = psUtil.getDataSet();
					totalNumRows = ds.getRowCount(); // number of accounts/CPs
					LOGGER.info("7) totalNumRows " + totalNumRows + " so executing for each orc for childForm:" + childFormName
							+ " for appInstance:" + appInstKey + ":"
							+ appInstance.getApplicationInstanceName());
					
					for (int j = 0; j < totalNumRows; j++) {
						ds.goToRow(j);

						long orcKey = ds.getLong("orc_key");
						long policyKey = ds.getLong("pol_key");
						long requestKey = ds.getLong("request_key");

						// As with the parent form, the child row's primary key column is the child
						// form name followed by "_KEY".
						String childFormPrimaryKey = ds.getString(childFormName + "_KEY");
						Map<String, Object> childTableRecordData = new HashMap<String, Object>();
						childTableRecordData = getFormData(childForm, ds);

						ChildTableRecord childTableRecord = new ChildTableRecord();
						childTableRecord.setRowKey(childFormPrimaryKey);
						childTableRecord.setChildData(childTableRecordData);
						childTableRecord.setPolicyKey(policyKey);
						childTableRecord.setRequestKey(requestKey);

						Account account = orcToAccountMap.get(orcKey);

						// Update childform +
						if (account != null && account.getAccountData() != null) {
							account.getAccountData().addSingleChildData(childFormName, childTableRecord);
						}

						// This lookup relies on the account ID being the numeric OIU key, since
						// the instance map is keyed by OIU_KEY.
						List<EntitlementInstance> entInstanceList = oiuToEntitlementInstanceMap.get(Long.parseLong(account.getAccountID()));
						// This is to populate Child form + Entitlement instace data
						if (entInstanceList != null) {
							for (EntitlementInstance entitlementInstance : entInstanceList) {
								// Only instances stored in this child form are matched, with names
								// compared ignoring case.
								if (entitlementInstance.getChildFormName() != null	&& entitlementInstance.getChildFormName().equalsIgnoreCase(childFormName)) {
									long childTablePrimaryKey = entitlementInstance.getChildTablePrimaryKey();

									long entListKey = entAssignKeyToEntListKeyMap.get(entitlementInstance.getEntitlementInstanceKey());
									Entitlement objEntitlement = entListKeyToEntitementMap.get(entListKey);
									// Entitlement objects are shared by every instance with the
									// same ENT_LIST_KEY, so these setters affect all of them.
									objEntitlement.setFormName(childFormName);
									objEntitlement.setChildForm(childForm);
									entitlementInstance.setEntitlement(objEntitlement);

									// The entitlement is set on every instance of this form, but
									// it becomes a grant only when its child table key equals this
									// row's key. For example, 1005 matches row key "1005".
									if (childTableRecord.getRowKey().equalsIgnoreCase(childTablePrimaryKey + "")) {
										entitlementInstance.setChildFormValues(childTableRecord.getChildData()); // the whole data is set

										entitlementInstance.setProcessInstanceKey(orcKey);
										// When auditable, only entitlements listed in the catalog
										// for this app instance key become grants, compared as
										// strings. If the catalog has no list for the app
										// instance, nothing is added.
										if(isAuditable) {
											String aIKey = String.valueOf(account.getAppInstance().getApplicationInstanceKey());
											String entKey = String.valueOf(entitlementInstance.getEntitlement().getEntitlementKey());

											List<String> entListFromCatalog = auditableEntitiesFromCatalog.get(aIKey);
											if (entListFromCatalog != null && entListFromCatalog.contains(entKey)) {
												account.getEntitlementGrants().add(entitlementInstance);
											}
										}
										else {
											account.getEntitlementGrants().add(entitlementInstance);
										}
									
									}
								} // *if: form name match
							} // *for: entitlement instances - to populate child form data
						}

					} // *for: each child table record
					LOGGER.info("8) completed executing " + totalNumRows + " rows for each orc for childForm:" + childFormName + " for appInstance:" + appInstKey + ":"	+ appInstance.getApplicationInstanceName());
				} // *for: each child form
				end = System.currentTimeMillis();
				LOGGER.info("time to populate all child data + entitlement instance: " + APIUtils.covertMilliSecToReadbleFormat(end - start));
				LOGGER.info("10) Done iterating thru all childForms for appInstance:" + appInstKey + ":" + appInstance.getApplicationInstanceName());
			} // *for: each appInstance

			LOGGER.info("11) Done iterating thru all appInstances");


			LOGGER.info("12) start iterating MAP [orcKey --> {list of account}");
			// Groups accounts by user key. Account order within each list follows HashMap
			// iteration and is not defined.
			for (Map.Entry<Long, Account> entry : orcToAccountMap.entrySet()) {

				Long orcKey = entry.getKey();
				Account account = orcToAccountMap.get(orcKey);
				String userKey = account.getUserKey();
				if(isAuditable) {
					// The auditable filter is applied once more per account before grouping,
					// whatever app instance the account came from.
					filterAuditableEntitlementGrants(account, auditableEntitiesFromCatalog);
				}
					if (userAccountListMap.get(userKey) != null) {
						accountList = userAccountListMap.get(userKey);
					} else {
						accountList = new ArrayList<Account>();
					}

					accountList.add(account);
					userAccountListMap.put(userKey, accountList);

				
			}

			LOGGER.info("13) Done iterating MAP [orcKey --> {list of account}: userAccountListMap is populated");

		} catch (Exception e) {
			Serializable[] params = { "oracle.iam.provisioning.spi.DOBProvisioningUtil", e.getMessage() };
			LOGGER.logp(Level.SEVERE, "oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME, "IAM-4067001", params);
			String errorMessage = LRB.DEFAULT.getString("IAM-4067001", params);
			throw new GenericProvisioningException("IAM-4067001", errorMessage,	params, e);
		}

		LOGGER.exiting("oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME);
		return userAccountListMap;
	}

}
