package oracle.iam.provisioning.spi;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.vo.Catalog;
import oracle.iam.catalog.vo.CatalogSearchCriteria;
import oracle.iam.catalog.vo.CategoryTally;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.resources.LRB;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;

public class DOBProvisioningUtil {

	/**
	 * Maps each grant key column to the table holding that grant; the CommonUtil query builders
	 * receive it alongside the criteria.
	 */
	private static Map<String, String> grantTablesMap = new HashMap<String, String>() {
		{
			put("ENT_LIST_KEY", "ENT_ASSIGN");
			put("APP_INSTANCE_KEY", "OIU");
	}
	};

	public static Set<String> getUniqueUsersBasedOnSearchCriteria(SearchCriteria sc) throws Exception {
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		Set<String> usrSet = new HashSet<String>();
		String columnToFetch = "usr_key";
		String query = "select distinct " + columnToFetch + " from " + CommonUtil.buildQuery(sc, columnToFetch, grantTablesMap);
		psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
		psUtil.execute();
		ds = psUtil.getDataSet();
		int totalNumRows = ds.getRowCount();
		for (int i = 0; i < totalNumRows; i++) {
			ds.goToRow(i);
			usrSet.add(ds.getString("usr_key"));
		}
		return usrSet;
	}

	public static Map<String, List<Account>> searchAccounts(SearchCriteria sc, Map<String, String> controls)
			throws Exception {
		Map<String, List<Account>> userAccountListMap = new HashMap<String, List<Account>>();
		boolean populateAccountData = true;
		OIMInternalClient oimClient = null;
		PreparedStatementUtil psUtil = new PreparedStatementUtil();
		tcDataSet ds = null;
		long searchAccountStart = -1;
		long searchAccountEnd = -1;
		long start = -1;
		long end = -1;
		searchAccountStart = System.currentTimeMillis();
		Map<String, List<String>> auditableEntitiesFromCatalog = new HashMap<String, List<String>>();
		boolean isAuditable = false;
		if (controls != null && controls.containsKey("Auditable")
				&& controls.get("Auditable").equalsIgnoreCase("true")) {
			isAuditable = true;
			start = System.currentTimeMillis();
			auditableEntitiesFromCatalog = getAuditableEntitiesFromCatalog();
			end = System.currentTimeMillis();
			oracle.iam.provisioning.util.__.LOGGER.info("time to load auditable entities from catalog in MAP: "
					+ (end - start) + " msec ie." + APIUtils.covertMilliSecToReadbleFormat(end - start));
		}
		String columnToFetch = "oiu_key";
		// Uses the search criteria only to pick oiu keys; each row's app_instance_key drives the
		// auditable filter below.
		String oiuQuery = "select oiu_key, app_instance_key from oiu where oiu_key in " + CommonUtil.buildQueryForOwner(sc, columnToFetch, grantTablesMap,
					"usr_key");
		String loggedInUserName = ContextManager.getOIMUser();
		try {
			// Legacy auth is always closed in finally, restoring the logged-in user even on an
			// early return or an exception.
			oimClient = CommonUtil.beginLegacyAuth();
			psUtil.setStatement(DOBProvisioningUtil.getDatabase(), oiuQuery);
			start = System.currentTimeMillis();
			psUtil.execute();
			end = System.currentTimeMillis();
			oracle.iam.provisioning.util.__.LOGGER.info("time to load exeute query to get distinct oiuKeys: "
					+ (end - start) + " msec ie. " + APIUtils.covertMilliSecToReadbleFormat(end - start));
			ds = psUtil.getDataSet();
			int totalNumRows = ds.getRowCount();
			// No matching accounts gives an empty map, never null.
			if (totalNumRows == 0)
				return userAccountListMap;
			List<String> oiuKeyList = new ArrayList<String>();
			long oiuKey = -1;
			for (int i = 0; i < totalNumRows; i++) {
				ds.goToRow(i);
				oiuKey = ds.getLong("OIU_KEY");
				String appInstanceKey = ds.getString("APP_INSTANCE_KEY");
				// In auditable mode only accounts whose application instance is in the catalog map
				// are loaded, which guarantees the map lookup in filterAuditableEntitlementGrants
				// has an entry.
				if (!isAuditable || (isAuditable && auditableEntitiesFromCatalog.containsKey(appInstanceKey))) {
					oiuKeyList.add(oiuKey + "");
				}
			}
			start = System.currentTimeMillis();
			userAccountListMap = populateUserAccountListMap(oimClient, oiuKeyList, auditableEntitiesFromCatalog,
					populateAccountData, isAuditable);
			end = System.currentTimeMillis();
			oracle.iam.provisioning.util.__.LOGGER
					.info("Total time to load userAccountListMap: " + (end - start) + " msec ie. "
							+ APIUtils.covertMilliSecToReadbleFormat(end - start));

		} finally {
			CommonUtil.endLegacyAuth(oimClient, loggedInUserName);
		}
		searchAccountEnd = System.currentTimeMillis();
		oracle.iam.provisioning.util.__.LOGGER
				.info("Total time to load userAccountListMap: " + (searchAccountEnd - searchAccountStart) + " msec ie. "
						+ APIUtils.covertMilliSecToReadbleFormat(searchAccountEnd - searchAccountStart));
		return userAccountListMap;
	}

	/**
	 * Drops grants whose entitlement is not auditable under the account's application instance;
	 * the instance key must be present in the map.
	 */
	private static void filterAuditableEntitlementGrants(Account account,
			Map<String, List<String>> auditableEntitiesFromCatalog) {
		List<EntitlementInstance> entitlementGrants = account.getEntitlementGrants();
		// Removals are collected first because removing from the list being iterated would throw
		// ConcurrentModificationException.
		List<EntitlementInstance> entitlementInstanceToRemove = new ArrayList<EntitlementInstance>();
		for (EntitlementInstance entitlementInstance : account.getEntitlementGrants()) {
			long entitlementKey = entitlementInstance.getEntitlement().getEntitlementKey();
			if (!auditableEntitiesFromCatalog.get(String.valueOf(account.getAppInstance().getApplicationInstanceKey()))
					.contains(String.valueOf(entitlementKey))) {
				entitlementInstanceToRemove.add(entitlementInstance);
			}
		}
		if (entitlementInstanceToRemove.size() > 0) {
			entitlementGrants.removeAll(entitlementInstanceToRemove);
			account.setEntitlementGrants(entitlementGrants);
		}
	}

	/**
	 * Removing through keySet iterators removes the entries from the account data maps themselves.
	 */
	private static void filterAccountByAuditableAttributes(Account account,
			Map<String, List<String>> auditableEntitiesFromCatalog) {
		Iterator<String> parentDataIterator = account.getAccountData().getData().keySet().iterator();
		while (parentDataIterator.hasNext()) {
			String fldName = (String) parentDataIterator.next();
			String isAuditable = (String) account.getAppInstance().getAccountForm().getFormField(fldName)
					.getProperty("Auditable");
			// Only a field whose Auditable property is "true", in any case, survives.
			if (!isAuditable.equalsIgnoreCase("true"))
				parentDataIterator.remove();
		}
		Iterator<String> childDataIterator = account.getAccountData().getChildData().keySet().iterator();
		while (childDataIterator.hasNext()) {
			String childFormName = (String) childDataIterator.next();
			if (!isChildFormAuditable(account.getAppInstance().getChildForms(), childFormName))
				childDataIterator.remove();
		}
	}

	/**
	 * A child form counts as auditable when any of its fields is; names match case-insensitively,
	 * and an empty form list gives false.
	 */
	private static boolean isChildFormAuditable(List<FormInfo> formInfos, String childFormName) {
		boolean isChildFormAuditable = false;
		for (FormInfo formInfo : formInfos) {
			if (formInfo.getName().equalsIgnoreCase(childFormName)) {
				for (FormField formField : formInfo.getFormFields()) {
					String isAuditable = (String) formField.getProperty("Auditable");
					if (isAuditable.equalsIgnoreCase("true")) {
						isChildFormAuditable = true;
						// Leaves only the field loop; the result stays true for the rest of the
						// search.
						break;
					}
				}
			}
		}
		return isChildFormAuditable;
	}

	/**
	 * Returns application instance key -> keys of its auditable entitlements; an auditable
	 * instance with none maps to an empty list.
	 */
	private static Map<String, List<String>> getAuditableEntitiesFromCatalog() throws Exception {
		SearchCriteria sc1 = new SearchCriteria("ENTITY_TYPE", "ApplicationInstance,Entitlement",
				SearchCriteria.Operator.IN);
		SearchCriteria sc2 = new SearchCriteria("IS_AUDITABLE", "1", SearchCriteria.Operator.EQUAL);
		SearchCriteria searchCriteria = new SearchCriteria(sc1, sc2, SearchCriteria.Operator.AND);
		CatalogService catalogService = Platform.getService(CatalogService.class);
		CategoryTally categoryTally = catalogService.getCategoryWithCountForComplexSearchCriteria(searchCriteria);
		Integer totalCount = categoryTally.getTotalCount();
		int batchSize = 500;
		int startRow = 1;
		int endRow = batchSize;
		List<Catalog> findCatalog = new ArrayList<Catalog>();
		// Fetch the catalog page by page until all matching entries are loaded
		do {
			findCatalog.addAll(catalogService.findCatalog(searchCriteria, startRow, endRow, "ENTITY_TYPE",
					CatalogSearchCriteria.SortCriteria.ASCENDING));
			startRow += batchSize;
			endRow += batchSize;
		} while (findCatalog.size() < totalCount.intValue());
		Map<String, List<String>> auditableEntities = new HashMap<String, List<String>>();
		// An entitlement is kept only if its parent instance is already in the map, so instances
		// must come before entitlements in the list; the ascending ENTITY_TYPE sort supplies that
		// order. Entitlements under non-auditable instances are dropped.
		for (Catalog catalog : findCatalog) {
			if (catalog.getEntityType().getValue().equals(OIMType.ApplicationInstance.getValue())) {
				auditableEntities.put(catalog.getEntityKey(), new ArrayList<String>());
			} else if (auditableEntities.containsKey(catalog.getParentEntityKey())) {
				auditableEntities.get(catalog.getParentEntityKey()).add(catalog.getEntityKey());
			}
		}
		return auditableEntities;
	}

	/**
	 * Returns null when no row or more than one row matches, or when the query fails; failures are
	 * logged, not thrown.
	 */
	public static String getEntitlementIdFromName(String name) {
		final String METHOD_NAME = "getEntitlementKeyFromName";
		String key = null;
		String sqlQuery = ProvisioningMechanismFactory.getInstance()
				.getQueries("GET_ENTITLEMENT_KEY_FROM_NAME");
		PreparedStatementUtil preparedStatementUtil = new PreparedStatementUtil();
		preparedStatementUtil.setStatement(DOBProvisioningUtil.getDatabase(), sqlQuery);
		preparedStatementUtil.setString(1, name);
		try {
			preparedStatementUtil.execute();
			tcDataSet appInst = preparedStatementUtil.getDataSet();
			if (appInst.getRowCount() == 1) {
				appInst.goToRow(0);
				key = appInst.getString("ent_list_key");
			}
		} catch (tcDataAccessException e) {
			oracle.iam.provisioning.util.__.LOGGER.logp(java.util.logging.Level.SEVERE,
					"oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME,
					"Error while finding entitlement key for entitlement name " + name);
		} catch (tcDataSetException e) {
			oracle.iam.provisioning.util.__.LOGGER.logp(java.util.logging.Level.SEVERE,
					"oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME,
					"Error while finding entitlement key for entitlement name " + name);
		}
		return key;
	}

	/**
	 * Only entitlement code and application instance name values are resolved to keys; other
	 * values pass through unchanged and an unresolved name becomes null.
	 */
	private static Object getIdFromName(Object arg1, Object arg2) {
		if (ProvisioningConstants.EntitlementInstanceSearchAttribute.ENTITLEMENT_CODE.getId()
				.equalsIgnoreCase((String) arg1)) {
			arg2 = getEntitlementIdFromName((String) arg2);
		} else if (ProvisioningConstants.AccountSearchAttribute.APPINST_NAME.getId().equalsIgnoreCase((String) arg1)) {
			arg2 = getAppInstanceIdFromName((String) arg2);
		}
		return arg2;
	}

	/**
	 * Walks the criteria tree; a leaf attribute is invalid if accountSearchFieldMap lacks it, or
	 * if it is USER_ID and USER_ID is not allowed.
	 */
	public static Set<String> getInvalidSearchAttributes(SearchCriteria sc, boolean isUserIdAllowed) {
		Set<String> invalidSearchableAttributes = new HashSet<String>();
		Object arg1 = sc.getFirstArgument();
		Object arg2 = sc.getSecondArgument();
		if (arg2 instanceof SearchCriteria)
			invalidSearchableAttributes
					.addAll(getInvalidSearchAttributes((SearchCriteria) arg2, isUserIdAllowed));
		if (arg1 instanceof SearchCriteria) {
			invalidSearchableAttributes.addAll(getInvalidSearchAttributes((SearchCriteria) arg1, isUserIdAllowed));
		} else if (arg1 instanceof String
				&& (!accountSearchFieldMap.containsKey(arg1) || (!isUserIdAllowed && arg1
						.equals(ProvisioningConstants.AccountSearchAttribute.USER_ID.getId())))) {
			invalidSearchableAttributes.add((String) arg1);
		}
		return invalidSearchableAttributes;
	}

	/**
	 * When USER_ID is allowed it is also required at the top level, so a filter without it is
	 * rejected.
	 */
	public static void validateSearchCriteria(SearchCriteria searchCriteria,
			boolean isUserIDAllowed) {
		Set<String> invalidSearchAttribtues = getInvalidSearchAttributes(searchCriteria, isUserIDAllowed);
		if (!invalidSearchAttribtues.isEmpty()) {
			// Lists every bad attribute, e.g. "[ foo bar ]".
			StringBuffer sb = new StringBuffer();
			sb.append("[ ");
			for (String attr : invalidSearchAttribtues) {
				sb.append(attr);
				sb.append(" ");
			}
			sb.append("]");
			throw new RuntimeException("The following search criteria attributes are invalid: " + sb.toString());
		} else if (isUserIDAllowed && !isUserIDSearchCriteriaTopLevel(searchCriteria)) {
			throw new RuntimeException("The USER_ID search criteria is not at the top level");
		}
	}

	/**
	 * Checks only the first argument of the root's two direct sub-criteria, e.g. (USER_ID = x) AND
	 * (...); a root that is itself a leaf gives false.
	 */
	private static boolean isUserIDSearchCriteriaTopLevel(final SearchCriteria searchCriteria) {
		boolean isTopLevel = false;
		Object arg1 = searchCriteria.getFirstArgument();
		Object arg2 = searchCriteria.getSecondArgument();
		if (arg2 instanceof SearchCriteria) {
			Object arg = ((SearchCriteria) arg2).getFirstArgument();
			if (arg instanceof String
					&& ProvisioningConstants.AccountSearchAttribute.USER_ID.getId().equalsIgnoreCase((String) arg)) {
				isTopLevel = true;
			}
		}
		if (arg1 instanceof SearchCriteria) {
			Object arg = ((SearchCriteria) arg1).getFirstArgument();
			if (arg instanceof String
					&& ProvisioningConstants.AccountSearchAttribute.USER_ID.getId().equalsIgnoreCase((String) arg)) {
				isTopLevel = true;
			}
		}
		return isTopLevel;
	}

	/**
	 * Rebuilds the tree with the same operators, turning leaf attribute names into search columns;
	 * a node whose first argument is neither criteria nor String yields null.
	 */
	public static SearchCriteria transformSearchCriteria(SearchCriteria filter) {
		SearchCriteria result = null;
		Object arg1 = filter.getFirstArgument();
		Object arg2 = filter.getSecondArgument();
		if (arg2 instanceof SearchCriteria)
			arg2 = transformSearchCriteria((SearchCriteria) arg2);
		if (arg1 instanceof SearchCriteria) {
			arg1 = transformSearchCriteria((SearchCriteria) arg1);
			result = new SearchCriteria(arg1, arg2, filter.getOperator());
		} else if (arg1 instanceof String) {
			if (entitykeyNameMap.containsKey(arg1)) {
				// Must run before arg1 is replaced, since getIdFromName picks the lookup by the
				// original attribute name.
				arg2 = getIdFromName(arg1, arg2);
				arg1 = entitykeyNameMap.get(arg1);
			}
			// Name attributes are first swapped for their key attribute, then mapped to the
			// column.
			arg1 = accountSearchFieldMap.get(arg1);
			result = new SearchCriteria(arg1, arg2, filter.getOperator());
		}
		return result;
	}

	/**
	 * Returns null when no row or more than one row matches, or when the query fails; failures are
	 * logged, not thrown.
	 */
	public static String getAppInstanceIdFromName(String name) {
		final String METHOD_NAME = "getAppInstanceKeyFromName";
		String key = null;
		String sqlQuery = ProvisioningMechanismFactory.getInstance()
				.getQueries("GET_APPLICATION_INSTANCE_KEY_FROM_NAME");
		PreparedStatementUtil preparedStatementUtil = new PreparedStatementUtil();
		preparedStatementUtil.setStatement(DOBProvisioningUtil.getDatabase(), sqlQuery);
		preparedStatementUtil.setString(1, name);
		try {
			preparedStatementUtil.execute();
			tcDataSet appInst = preparedStatementUtil.getDataSet();
			if (appInst.getRowCount() == 1) {
				appInst.goToRow(0);
				key = appInst.getString("app_instance_key");
			}
		} catch (tcDataAccessException e) {
			oracle.iam.provisioning.util.__.LOGGER.logp(java.util.logging.Level.SEVERE,
					"oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME,
					"Error while finding app instance key for app instance name " + name);
		} catch (tcDataSetException e) {
			oracle.iam.provisioning.util.__.LOGGER.logp(java.util.logging.Level.SEVERE,
					"oracle.iam.provisioning.spi.DOBProvisioningUtil", METHOD_NAME,
					"Error while finding app instance key for app instance name " + name);
		}
		return key;
	}

	public static boolean checkMultiplePrimaryInAppInstance(final String userKey, final long appInstanceKey)
			throws GenericProvisioningException, AccountNotFoundException {
		final String METHOD_NAME = "checkMultiplePrimaryInAppInstance(String userKey, long appInstanceKey)";
		Serializable params[] = null;
		boolean isMultiplePrimaryAccounts = false;
		PreparedStatementUtil psUtil = null;
		tcDataSet ds = null;
		psUtil = new PreparedStatementUtil();
		// Looked up before the query only to fill the error message parameters.
		String userLogin = ProvisioningUtil.getUserLoginFromUserKey(userKey);
		String query = ProvisioningMechanismFactory.getInstance().getQueries("CHECK_MULTIPLE_PRIMARY_IN_APP_INSTANCE");
		psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query);
		psUtil.setString(1, userKey);
		psUtil.setString(2, appInstanceKey + "");
		// The bind order must match the CHECK_MULTIPLE_PRIMARY_IN_APP_INSTANCE query: user key,
		// instance key, upper-cased primary type.
		psUtil.setString(3, Account.ACCOUNT_TYPE.Primary.getId().toUpperCase());
		try {
			psUtil.execute();
			ds = psUtil.getDataSet();
			// Each returned row counts as one primary account: none throws, one gives false, more
			// than one gives true.
			int primaryAccountCount = ds.getRowCount();
			if (primaryAccountCount == 0) {
				params = new Serializable[] {
						"oracle.iam.provisioning.spi.DOBProvisioningUtil" + "/" + METHOD_NAME, appInstanceKey,
						userLogin };
				oracle.iam.provisioning.util.__.LOGGER.log(Level.SEVERE, "IAM-4060037", params);
				String errorMessage = LRB.DEFAULT.getString("IAM-4060037", params);
				throw new AccountNotFoundException("IAM-4060037", errorMessage, params);
			} 
			else if (primaryAccountCount > 1) {
				isMultiplePrimaryAccounts = true;
			} else {				
				isMultiplePrimaryAccounts = false;
			}
		} catch (AccountNotFoundException exp) {
			throw exp;
		} catch (Exception exp) {
			throw new GenericProvisioningException(exp);
		}
		return isMultiplePrimaryAccounts;
	}
	/**
	 * Writes the instance's dates and status onto the existing assignment row for its account and
	 * entitlement, keeping stored values the instance leaves unset.
	 */
	public static void updateEntitlementInstance(EntitlementInstance entInstance) throws Exception {
		try {
			PreparedStatementUtil psUtil = new PreparedStatementUtil();
			String query1 = "select ent_assign_key, valid_from_date, valid_to_date, ent_status from ent_assign where oiu_key=? and ent_list_key=?";
			psUtil.setStatement(DOBProvisioningUtil.getDatabase(), query1);
			psUtil.setLong(1, entInstance.getAccountKey());
			psUtil.setLong(2, entInstance.getEntitlement().getEntitlementKey());
			psUtil.execute();
			tcDataSet ds = psUtil.getDataSet();
			// Uses the first row for the account and entitlement pair.
			ds.goToRow(0);
			long entAssignKey = ds.getLong("ent_assign_key");
			String entStatus = ds.getString("ent_status");
			Timestamp validFromDate = ds.getTimestamp("valid_from_date");
			Timestamp validToDate = ds.getTimestamp("valid_to_date");
			// Also fills the caller's instance with the assignment key.
			entInstance.setEntitlementInstanceKey(entAssignKey);
			Date startDate = entInstance.getValidFromDate();
			Date endDate = entInstance.getValidToDate();
			// Only positive epoch times override stored dates; a Date of 0 keeps the stored value.
			if (startDate != null && startDate.getTime() > 0)
				validFromDate = new Timestamp(startDate.getTime());
			if (endDate != null && endDate.getTime() > 0)
				validToDate = new Timestamp(endDate.getTime());
			// A stored epoch-zero timestamp is written back as null.
			if (validFromDate != null && validFromDate.getTime() == 0)
				validFromDate = null;
			if (validToDate != null && validToDate.getTime() == 0)
				validToDate = null;
			// A null end date always clears valid_to_date, whatever is stored.
			if (endDate == null)
				validToDate = null;
			if (entInstance.getStatus() != null)
				entStatus = entInstance.getStatus();
			String updateQuery = "update ent_assign set valid_from_date=?, valid_to_date=?, ent_status=? where ent_assign_key=?";
			// A fresh statement is used for the update, leaving the select's statement aside.
			psUtil = new PreparedStatementUtil();
			psUtil.setStatement(DOBProvisioningUtil.getDatabase(), updateQuery);
			psUtil.setTimeStamp(1, validFromDate);
			psUtil.setTimeStamp(2, validToDate);
			psUtil.setString(3, entStatus);
			psUtil.setLong(4, entAssignKey);
			psUtil.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
