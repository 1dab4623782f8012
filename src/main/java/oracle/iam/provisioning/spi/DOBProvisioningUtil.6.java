package oracle.iam.provisioning.spi;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;
import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.spi.entity.Searchable.SortOrder;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.EntitlementUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.util.__;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.provisioning.vo.RiskSummary;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * Static helpers that load a user's entitlement instances with SQL and fill them in with child
 * form data and request IDs.
 */
public class DOBProvisioningUtil {
	/**
	 * Maps caller search attribute names to column expressions for both the WHERE clause and ORDER
	 * BY. It stays null until initEntitlementFieldMap runs.
	 */
	private static HashMap<String, String> entitlementFieldMap = null;
	/**
	 * Null until initAccountFieldMap first runs; after that the same map is reused.
	 */
	private static HashMap<String, String> accountFieldMap = null;

     /**
      * Throws UserNotFoundException when the user key fails the existence check. configparams may
      * be null; pagination applies only when both STARTROW and ENDROW are present.
      */
     public static List<EntitlementInstance> getEntitlementsForUser(String userId, SearchCriteria searchCriteria, HashMap<String, Object> configparams) throws UserNotFoundException, GenericProvisioningException {

	final String METHOD_NAME = "getEntitlementsForUser";
       Serializable[] params = null;
	boolean isUserExist = false;

	isUserExist = checkUserExists(userId, false);
	if (!isUserExist){
		// The error message names the user by login when one is found, and falls back to the raw
		// key otherwise.
		String userName = ProvisioningUtil.getUserLoginFromUserKey(userId);
		if (userName != null){
			params = new Serializable[] {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, userName};
		}else{
			params = new Serializable[] {DOBProvisioningUtil.class.getName() + "/" + METHOD_NAME, userId};
		}

		__.LOGGER.logp(Level.SEVERE, DOBProvisioningUtil.class.getName(), METHOD_NAME, "IAM-4060025", params);
		String errorMessage = LRB.DEFAULT.getString("IAM-4060025", params);
		throw new UserNotFoundException("IAM-4060025", errorMessage, params);
	}

	List<EntitlementInstance> entInstance = new ArrayList<EntitlementInstance>();
        String query = null;
        // Must run before SORTEDBY is translated and the WHERE clause is built, because both read
        // entitlementFieldMap.
        initEntitlementFieldMap();


        PreparedStatementUtil psUtil = null;

        List<String> pstmtArgs = new ArrayList<String>();

        int startRow = -1;
	int endRow = -1;
	SortOrder sortOrder = null;
	String sortBy = null;
	if (configparams != null) {
		if (configparams.get("STARTROW") != null) {
			// Casting Object to int only accepts an Integer value; a Long or a String here throws
			// ClassCastException.
			startRow = (int) configparams.get("STARTROW");
		}
		if (configparams.get("ENDROW") != null) {
			endRow = (int) configparams.get("ENDROW");
		}
		if (configparams.get("SORTORDER") != null) {
			sortOrder = (SortOrder) configparams.get("SORTORDER");
		}
		if (configparams.get("SORTEDBY") != null) {
			// Only mapped column names reach the ORDER BY text. An unknown SORTEDBY maps to null,
			// which falls back to ordering by ENT_LIST_KEY.
			sortBy = entitlementFieldMap.get(configparams.get("SORTEDBY"));
		}
	}
        // buildSearchWhereClause appends its bind values to pstmtArgs in placeholder order. They
        // are bound after the user key, which fills the first placeholder of the named query.
        query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_ENTITLEMENT_PROVISIONED_TO_USER") + " AND (" + CommonUtil.buildSearchWhereClause(searchCriteria , entitlementFieldMap, pstmtArgs) + ")";
	if((sortBy != null) && (!sortBy.isEmpty())) {
		query += " ORDER BY " + sortBy;
	} else {
		query += " ORDER BY ENT_LIST.ENT_LIST_KEY";
	}
	// A sort order other than ASCENDING or DESCENDING adds nothing, so the database default
	// direction applies.
	if(sortOrder != null) {
	    	if(sortOrder.equals(SortOrder.ASCENDING)) {
			query += " ASC";
	    	} else if (sortOrder.equals(SortOrder.DESCENDING)) {
			query += " DESC";
		}
	}
    int count = 1;
	long start = -1;
	long end = -1;
    try {
		__.LOGGER.info("DOBProvisioningUtil.getEntitlementsForUser(): query: "+query);
		start = System.currentTimeMillis();
 		psUtil = new PreparedStatementUtil();
		psUtil.setStatement(getDatabase(), query);

		// Bind position 1 is the user key; search arguments follow from position 2.
		psUtil.setString(count++, userId);
		if ( query.indexOf('?') >0) {
			for(int i=0;i<pstmtArgs.size();i++){
				psUtil.setString(count++, pstmtArgs.get(i).toString());
			}
		}
		// If only one bound is given, the whole result set is read.
		if((startRow != -1) && (endRow != -1)) {
           		psUtil.executePaginated(startRow, endRow);
                } else {
           		psUtil.execute();
                }

		end = System.currentTimeMillis();
		__.LOGGER.info("DOBProvisioningUtil.getEntitlementsForUser(): time to execute query is: "+APIUtils.covertMilliSecToReadbleFormat(end-start));
		System.out.println("DOBProvisioningUtil.getEntitlementsForUser(): time to execute query is: "+APIUtils.covertMilliSecToReadbleFormat(end-start));
		// process the record
		tcDataSet ds = psUtil.getDataSet();
		// Passes true, so getEntitlementVO is asked to fill application instance data for each
		// entitlement.
		entInstance = populateEntitlementInstances(ds, true);
    } catch (Exception e) {
		throw new GenericProvisioningException(e);
    }
        return entInstance;
    }

/**
     * Populate entitlement instances from the search results.
     * @param ds tcDataSet
     * @return List<EntitlementInstance>
     */
    private static List<EntitlementInstance> populateEntitlementInstances(tcDataSet ds)
	throws GenericProvisioningException
    {
	return populateEntitlementInstances(ds, false);
    }
    /**
     * First pass builds one instance per row. Second pass loads the form info for each child
     * table. Third pass reads child rows per table to attach form values, the policy and process
     * keys. Fourth pass resolves request IDs. Only instances that got an entitlement in the third
     * pass are returned.
     */
    private static List<EntitlementInstance> populateEntitlementInstances(tcDataSet ds, boolean populateAppInstance)
	throws GenericProvisioningException
    {

	__.LOGGER.info("DOBProvisioningUtil.populateEntitlementInstances entered : " + APIUtils.covertMilliSecToReadbleFormat(System.currentTimeMillis()));

	//Stop watches
	long start, end;
	ArrayList<EntitlementInstance> entInstanceList = new ArrayList<EntitlementInstance>();

	// 1) Used for making query to get all the child record
	Map<String, List<Long>> childNameToPrimaryKeysMap = new HashMap<String, List<Long>>();
	// 2) Used to populate Entitlement Details
	Map<Long, Entitlement> entListKeyToEntitementMap = new HashMap<Long, Entitlement>();
	// 3) Used for populate EntitlementInstance
	Map<String, EntitlementInstance> childPrimaryKeyToEntitementInstanceMap = new HashMap<String, EntitlementInstance>();
	// Map to remember entitlement instance data
	Map<Long, Long> entAssignKeyToEntListKeyMap = new HashMap<Long, Long>();

	Map<Long, Long> entAssignKeyToRequestKeyMap = new HashMap<Long, Long>();
	// Map to remember requestID corresponding to a requestKey
	Map<Long, Long> requestKeyTorequestIDMap = new HashMap<Long, Long>();
	Map<Long, Integer> childTableKeyToActiveVersionMap = new HashMap<Long, Integer>();
	Map<Long, FormInfo> childTableKeyToChildFormInfoMap = new HashMap<Long, FormInfo>();
	Map<String, Long> childTableNameToChildTableKeyMap = new HashMap<String, Long>();

	long populateEntInstanceStart = -1;
	long populateEntInstanceEnd = -1;
	List<Long> childPrimaryKeysList = null;
	StringBuffer queryBuff = new StringBuffer();
	start = -1;
	end = -1;
	int totalNumRows = 0;
	String inClause ="";
	int childTableActiveVersion =-1;
	queryBuff = new StringBuffer();
	PreparedStatementUtil pstmt = null;
	Set<Long> requestKeySet = new HashSet<Long>();



	populateEntInstanceStart = System.currentTimeMillis();
       	Connection con = null;
		 try {
			 pstmt = new PreparedStatementUtil();

        	totalNumRows = ds.getRowCount();

		if (__.LOGGER.isLoggable(Level.FINEST)) {
			__.LOGGER.finest("DOBProvisioningUtil.populateEntitlementInstances entitlementInstance record count: totalNumRows: " + totalNumRows);
		}

		//Get List of EntitlementInstances
		start = System.currentTimeMillis();
		
		// Rows with the same ENT_LIST_KEY overwrite each other in entListKeyToEntitementMap, so
		// those instances later share one Entitlement object.
		for (int i = 0; i < totalNumRows; i++) {
			ds.goToRow(i);
			long usrKey = ds.getLong("USR_KEY");

			String childTableName = ds.getString("SDK_NAME");
			long childTableKey = ds.getLong("SDK_KEY");
			childTableActiveVersion = ds.getInt("SDK_ACTIVE_VERSION");
			long entitlementKey = ds.getLong("ENT_LIST_KEY");
			long childTablePrimaryKey =ds.getLong("UD_CHILD_KEY");
			long accountKey =ds.getLong("OIU_KEY");
			long entitlementInstanceKey =ds.getLong("ENT_ASSIGN_KEY");
			String entProvMechanism =ds.getString("ENT_ASSIGN_PROV_MECHANISM");
			String entProvBy =ds.getString("ENT_ASSIGN_PROV_BY");
			String entStatus =ds.getString("ENT_STATUS");
			String accountName = ds.getString("ORC_TOS_INSTANCE_KEY"); 
			String resourceName = ds.getString("OBJ_NAME");
			Date validFrom = ds.getTimestamp("VALID_FROM_DATE");
			// A zero epoch value (1970-01-01 00:00 UTC) is treated as no date. The same rule
			// applies to validTo, provisionedOn and riskUpdateDate.
			if (validFrom != null)
			{
				if (validFrom.getTime() == 0)
				{
					validFrom = null;
				}
			}
			Date validTo = ds.getTimestamp("VALID_TO_DATE");
			if (validTo != null)
			{
				if (validTo.getTime() == 0)
				{
					validTo = null;
				}
			}
			Date provisionedOn = ds.getDate("ENT_ASSIGN_CREATE");
			if (provisionedOn != null)
			{
				if (provisionedOn.getTime() == 0)
				{
					provisionedOn = null;
				}

			}
			// getInt returns a primitive, so these boxed risk values are never null here.
			Integer provisioningMethodRisk = ds.getInt("ENT_ASSIGN_PROV_MECH_RISK");
			Integer summaryRisk= ds.getInt("ENT_ASSIGN_SUMMARY_RISK");
			Integer itemRisk = ds.getInt("ENT_ASSIGN_ITEM_RISK");
			Boolean openSodViolations = ds.getBoolean("ENT_ASSIGN_OPEN_SOD_VIOLATION");		
			Integer lastCertificationDecision = ds.getInt("ENT_ASSIGN_LAST_CERT_DECISION");
			Integer lastCertificationRisk = ds.getInt("ENT_ASSIGN_LAST_CERT_RISK");
			Date riskUpdateDate = ds.getDate("ENT_ASSIGN_RISK_UPDATE_DATE");
			if (riskUpdateDate != null)
			{
				if (riskUpdateDate.getTime() == 0)
				{
					riskUpdateDate = null;
				}
			}
			RiskSummary riskSummary = new RiskSummary(provisioningMethodRisk, itemRisk, openSodViolations, lastCertificationDecision, lastCertificationRisk, riskUpdateDate, summaryRisk);

			//Populate the entInstance
			EntitlementInstance entInstance = new EntitlementInstance(riskSummary);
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
			entInstance.setAccountName(accountName);
			entInstance.setResourceName(resourceName);

			//Cache the entInstanceDetials
			childPrimaryKeyToEntitementInstanceMap.put(childTablePrimaryKey + ":" +childTableKey,entInstance);

			entAssignKeyToEntListKeyMap.put(entitlementInstanceKey,entitlementKey);
			// If a table key repeats, the version from the last row for that table wins.
			childTableKeyToActiveVersionMap.put(childTableKey,childTableActiveVersion);


			Entitlement entitlement = getEntitlementVO(ds, populateAppInstance);

			entListKeyToEntitementMap.put(entitlementKey,entitlement);

			//Childname will be used to make the final query
			if(childNameToPrimaryKeysMap.containsKey(childTableName)){
				(childNameToPrimaryKeysMap.get(childTableName)).add(childTablePrimaryKey);
			}else{
				childPrimaryKeysList = new ArrayList<Long>();
				childPrimaryKeysList.add(childTablePrimaryKey);
				childNameToPrimaryKeysMap.put(childTableName,childPrimaryKeysList);
			}

	 	entInstanceList.add(entInstance);

		}
		end = System.currentTimeMillis();
		__.LOGGER.finest("time to partially populate : " + totalNumRows + " number of EntInstance in first pass is: "+APIUtils.covertMilliSecToReadbleFormat(end-start));


		//Retrieve the child Form Details for each child Entitlement
		Set<Long> childTableKeySet = childTableKeyToActiveVersionMap.keySet();
		FormInfo childFormInfo;
		int childFormVersion;

		__.LOGGER.finest("Get the child FormInfo details for " + childTableKeySet.size() + " number of child tables.");
		start = System.currentTimeMillis();
		// Form info is fetched once per distinct child table, not once per row.
		for (Iterator<Long> tableKeysIter = childTableKeySet.iterator(); tableKeysIter.hasNext();) {
				Long childFormKey = tableKeysIter.next();
				childFormVersion = (childTableKeyToActiveVersionMap.get(childFormKey)).intValue();
		
				childFormInfo = CommonUtil.getChildFormInfo(childFormKey.longValue(),childFormVersion);
				childTableKeyToChildFormInfoMap.put(childFormKey, childFormInfo);
				// The lookup by child name below uses SDK_NAME values. A table is matched only
				// when the form name equals its SDK_NAME; otherwise childTabKey is null and the
				// composite key matches no instance.
				childTableNameToChildTableKeyMap.put(childFormInfo.getName(), childFormKey);
		}

		end = System.currentTimeMillis();
		__.LOGGER.finest("time to get the child FormInfo details for : " + childTableKeySet.size() + " number of child tables is: "+APIUtils.covertMilliSecToReadbleFormat(end-start));

		//Use the map[childFormName, List<Long> primary-key] to make the big query
		Set<Map.Entry<String, List<Long>>> childNamePrimaryKeyListSet = childNameToPrimaryKeysMap.entrySet();
		Iterator<Map.Entry<String, List<Long>>> mapIter = childNamePrimaryKeyListSet.iterator();
		Map.Entry<String, List<Long>> entry;
		String childName;
		Long childTabKey;
		List<Long> childPrimaryKeys ;
	
		while(mapIter.hasNext()){
			entry = mapIter.next();
			childName =entry.getKey();
			childTabKey = childTableNameToChildTableKeyMap.get(childName);
			childPrimaryKeys=entry.getValue();

		// Assumes the child table's primary key column is the table name followed by _KEY.
		String childPrimaryKeyName = childName + "_KEY";
		String query = "SELECT * FROM " + childName;
                // All keys for the table are bound as one collection through TABLE(?), so the
                // statement text does not grow with the number of keys.
                query += " where exists (SELECT 1 FROM TABLE(?) tab WHERE tab.COLUMN_VALUE=" + childName + "." + childPrimaryKeyName + ")";

                __.LOGGER.finest("oracle.iam.provisioning.spi.DOBProvisioningUtil.populateEntitlementInstances query : "+query);

		pstmt = new PreparedStatementUtil();
                pstmt.setStatement(XLDatabase.getInstance(), query);
                Object[] childKeysList = null;
                if (null !=  childPrimaryKeys) {
                        childKeysList = childPrimaryKeys.toArray();
                }
                // ArrayDescriptor and ARRAY need the Oracle connection, so the data source
                // connection is unwrapped.
                con = Platform.getOperationalDS().getConnection().unwrap(OracleConnection.class);
                // OIM_TYP_NUMBERARR must exist in the database as a number collection type.
                ArrayDescriptor arrayDesc = ArrayDescriptor.createDescriptor("OIM_TYP_NUMBERARR", con);
                ARRAY arr = new ARRAY(arrayDesc, con, childKeysList);
                pstmt.setArray(1, arr);
                pstmt.execute();

			tcDataSet childDataDs = pstmt.getDataSet();
	
			int rowCount = childDataDs.getRowCount();
	
			// Get the child form information
			HashMap<String, Object> childFormValues ;
	

			EntitlementInstance entInstance;
	
			for(int i=0; i<rowCount; i++){
				childDataDs.goToRow(i);
				long childPrimKey=childDataDs.getLong(childPrimaryKeyName);
				long policyKey=childDataDs.getLong("POL_KEY");
				long requestKey=childDataDs.getLong("REQUEST_KEY");
				// Request keys of zero or less are not resolved to request IDs.
				if(requestKey>0){
					requestKeySet.add(requestKey);
				}
				long processInstanceKey=childDataDs.getLong("ORC_KEY");
	
				String tempKeyToLocateEntInstance = childPrimKey+":"+childTabKey;
	
				if (childPrimaryKeyToEntitementInstanceMap.containsKey(tempKeyToLocateEntInstance)){
					entInstance = (EntitlementInstance)childPrimaryKeyToEntitementInstanceMap.get(tempKeyToLocateEntInstance);
					if (entInstance != null){
						entInstance.setPolicyKey(policyKey);
	
						entInstance.setProcessInstanceKey(processInstanceKey);
						Entitlement entitlement = (Entitlement)entListKeyToEntitementMap.get(entAssignKeyToEntListKeyMap.get(entInstance.getEntitlementInstanceKey()));
						if (entitlement != null){
							// The entitlement's form key has to be one of the SDK_KEY values from
							// the first pass; otherwise childFormInfo is null.
							long childFormKey = entitlement.getFormKey();
	
							childFormInfo = childTableKeyToChildFormInfoMap.get(childFormKey);
							// This Entitlement may be shared by several instances, so these
							// setters affect all of them.
							entitlement.setFormName(childFormInfo.getName());
							entitlement.setChildForm(childFormInfo);
	
							// get child form field values
							childFormValues = new HashMap<String, Object>();
							childFormValues= DOBProvisioningUtil.getFormData(childFormInfo, childDataDs);
	
							entInstance.setEntitlement(entitlement);
							entInstance.setChildFormName(childFormInfo.getName());
							entInstance.setChildFormValues(childFormValues);
							// Only instances matched to a child row get an entry, so the others
							// never receive a request ID.
							entAssignKeyToRequestKeyMap.put(entInstance.getEntitlementInstanceKey(), requestKey);
						}
					}
				}
			}
		}



		/**
		* Use requestKeySet ie, all the requestKeys from all EntInstance in the entInstanceList
		*/


		if (requestKeySet != null) {
			if (requestKeySet.size() > 0) {
				queryBuff = new StringBuffer (ProvisioningMechanismFactory.getInstance().getQueries("GET_REQUEST_ID"));
				inClause = APIUtils.getInClause(new ArrayList<Long>(requestKeySet),"REQUEST_KEY",false,true);
				queryBuff.append(inClause);

				pstmt = new PreparedStatementUtil();
				pstmt.setStatement(DOBProvisioningUtil.getDatabase(), queryBuff.toString());

				__.LOGGER.finest("sqlQuery to get requestList records: \n" + queryBuff);
					start = System.currentTimeMillis();
				pstmt.execute();

				end = System.currentTimeMillis();
				__.LOGGER.finest("time to execute query for requestList given set of requestKeySet : " + APIUtils.covertMilliSecToReadbleFormat(end-start));

				ds = pstmt.getDataSet();

				// Create HashMap that maps requestKeys to requestID.
				totalNumRows = ds.getRowCount();
				__.LOGGER.finest("request record count: totalNumRows: " + totalNumRows);

				start = System.currentTimeMillis();

               		long requestID = -1;
				long requestKey = -1;

                		for (int i = 0; i < totalNumRows; i++) {
                	    		ds.goToRow(i);
					requestKey = ds.getLong("REQUEST_KEY");
					requestID = ds.getLong("REQUEST_ID");

					requestKeyTorequestIDMap.put(requestKey, requestID);
				}
				end = System.currentTimeMillis();
				__.LOGGER.finest("time to populate requestKeyTorequestIDMap : " + APIUtils.covertMilliSecToReadbleFormat(end-start));
			}
		}

		//set requestID
		start = System.currentTimeMillis();
		// setRequestKey is given the REQUEST_ID looked up for the key, stored as text.
		for (EntitlementInstance entInstance : entInstanceList) {
			Long tempRequestKey = (Long)entAssignKeyToRequestKeyMap.get(entInstance.getEntitlementInstanceKey());
			
			if ((tempRequestKey != null) && (tempRequestKey > 1)) {
				if (requestKeyTorequestIDMap.get(tempRequestKey) != null) {
					entInstance.setRequestKey(requestKeyTorequestIDMap.get(tempRequestKey)+"");
				}
			}
		}
		end = System.currentTimeMillis();
		__.LOGGER.finest("time to populate entInstanceList with requestID : " + APIUtils.covertMilliSecToReadbleFormat(end-start));
	} catch (Exception e) {
		__.LOGGER.severe("DOBProvisioningUtil.populateEntitlementInstances() : " + APIUtils.covertMilliSecToReadbleFormat(System.currentTimeMillis()) +"\n"+ getPrintableStackTrace(e));
          	throw new GenericProvisioningException(e);
       } finally {
		populateEntInstanceEnd = System.currentTimeMillis();
		__.LOGGER.finest("time to populate entInstanceList : " + APIUtils.covertMilliSecToReadbleFormat(populateEntInstanceEnd-populateEntInstanceStart));
		System.out.println("time to populate entInstanceList : " + APIUtils.covertMilliSecToReadbleFormat(populateEntInstanceEnd-populateEntInstanceStart));
	}

	// Instances with no matching child row, or whose entitlement lookup was null, are dropped. The
	// result can therefore be shorter than the row count, and a paginated page can come back
	// short.
	ArrayList<EntitlementInstance> finalEntInstList = new ArrayList<EntitlementInstance>();
	for (EntitlementInstance enInst : entInstanceList)
		if(enInst.getEntitlement() == null)
			continue;
		else
			finalEntInstList.add(enInst);
	
		return finalEntInstList;
    }

    /**
     * Returns the first entitlement the FIND_ENTITLEMENT query yields for the key, or null when
     * there is no row.
     */
    private static Entitlement findEntitlement(long key) throws GenericProvisioningException {
        PreparedStatementUtil psUtil = null;
        tcDataSet ds = null;
        Entitlement entitlement = null;
        List<Entitlement> entitlementList = new ArrayList<Entitlement>();
        String query = null;
        query = ProvisioningMechanismFactory.getInstance().getQueries("FIND_ENTITLEMENT");
        try {
            psUtil = new PreparedStatementUtil();
            psUtil.setStatement(getDatabase(), query);
            psUtil.setLong(1, key);
            psUtil.execute();
            ds = psUtil.getDataSet();
            entitlementList = EntitlementUtil.populateEntitlements(ds);
            if (!entitlementList.isEmpty()) {
                entitlement = entitlementList.get(0);
            }
        } catch (Exception e) {
            throw new GenericProvisioningException(e);
        }
        return entitlement;
    }

    private static void initAccountFieldMap() {
        if (accountFieldMap == null) {
            accountFieldMap = new HashMap<String, String>();
            accountFieldMap.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_STATUS.getId(), "OST.OST_STATUS");
            accountFieldMap.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_TYPE.getId(), "OIU.ACCOUNT_TYPE");
            accountFieldMap.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_START_DATE.getId(), "OIU.PROV_START_DATE");
            accountFieldMap.put(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_END_DATE.getId(), "OIU.PROV_END_DATE");
        }
    }

}
