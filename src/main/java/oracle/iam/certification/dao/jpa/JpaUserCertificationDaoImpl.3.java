package oracle.iam.certification.dao.jpa;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.vo.CatalogItemWrapper;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Data access for user certifications. It combines native SQL built at runtime with named JPA
 * queries and Spring JDBC templates.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao implements UserCertificationDao, CertificationConstants {

    @Override
    @Deprecated
    public List<CatalogItemWrapper> getUserCertPh2Pg1ItemList(Long certificationId, String taskUid, PaginationContext context, Map<String, Object> params, Map<String, Object> udfMap) throws DataAccessException {
	String queryRotatedViewRoles = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES;
	String queryRotatedViewAppInstances = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES;
	String queryRotatedViewEntitlementDefinitions = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS;

	if (taskUid != null) {
	    queryRotatedViewRoles = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES_WITH_TASK_UID;
	    queryRotatedViewAppInstances = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES_WITH_TASK_UID;
	    queryRotatedViewEntitlementDefinitions = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS_WITH_TASK_UID;
	}

	StringBuilder totQuery = new StringBuilder();
	StringBuilder query = new StringBuilder();

	// This list is shared by all three union branches and the outer filter, so bind values collect
	// in the order their placeholders appear in the final SQL.
	List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<>();

	Map<String, Object> preDefinedMap = new HashMap<>();
	Map<String, QueryParam> paramResolveMap = new HashMap<>();
	Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
	Map<String, QueryParam> sortResolveMap = new HashMap<>();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP_NEW);

	int anyAttrs = 0;
	anyAttrs = DaoUtils.getParamStr(queryRotatedViewRoles, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
	totQuery.append(query.toString());

	appendUDFParam(totQuery, udfMap);

	totQuery.append(" UNION ");

	// Application instance part of the union
	query = new StringBuilder();
	// Each union branch starts from empty resolve maps and a rebuilt predefined map. This keeps
	// one branch's mappings from leaking into the next; only resolvedQueryMap and sortResolveMap
	// carry over.
	paramResolveMap.clear();
	preDefinedResolveMap.clear();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP_NEW);
	preDefinedMap.clear();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	anyAttrs = anyAttrs + DaoUtils.getParamStr(queryRotatedViewAppInstances, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
	totQuery.append(query.toString());

	appendUDFParam(totQuery, udfMap);

	totQuery.append(" UNION ");

	// Entitlement definition part of the union
	query = new StringBuilder();
	paramResolveMap.clear();
	paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW);

	preDefinedResolveMap.clear();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP);
	preDefinedMap.clear();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	anyAttrs = anyAttrs + DaoUtils.getParamStr(queryRotatedViewEntitlementDefinitions, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
	totQuery.append(query.toString());

	appendUDFParam(totQuery, udfMap);

	// The sort keys are written into the caller's params map, so the outer getParamStr call sees
	// them as ordinary parameters.
	if ((context != null) && (context.getSortAttribute() != null)) {
	    params.put("sortAttribute", context.getSortAttribute());
	    params.put("sortOrder", context.getSortOrder());
	    sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
	}

	// ID is the rownum of the outer select, so it gives a row position, not a stable key. The
	// column list must match the CatalogItemWrapper result mapping.
	String fullQuery = " select rownum as ID, ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, APPLICATION_INSTANCE, CATEGORY, DESCRIPTION, AUDIT_OBJECTIVE, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME, DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DELEGATED_REVIEWER_ID, DELEGATED_REVIEWER_NAME , DELEGATED_REVIEWER_LOGIN, IAM_ID, CERTS_APP_INST_ID,ITEM_RISK, SUMMARY_RISK, PROVISIONED_BY_MECH, PROV_BY, PROV_MECH_RISK  FROM ( " + totQuery.toString() + " ) WHERE 1=1 ";

	EntityManager em = getEntityManager();
	StringBuilder filterableFullQuery = new StringBuilder();

	// Apply the catalog filters and sorting to the outer query
	DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);
	// anyAttrs is the sum of the counts returned by the three branches.
	Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(), resolvedQueryMap, params, anyAttrs, "CatalogItemWrapper", null);

	// With no context, every row is returned unpaged.
	if (context != null) {
	    q.setFirstResult(context.getRowsToSkip());
	    q.setMaxResults(context.getRowsToFetch());
	}

	List<CatalogItemWrapper> list = q.getResultList();

	return list;
    }

    @Override
    public List<CatalogItemWrapper> getUserCertPh2Pg1ItemList(Long certificationId, String taskUid, PaginationContext context, SearchCriteria sc, Map<String, Object> udfMap) throws DataAccessException {
	String queryRotatedViewRoles = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES;
	String queryRotatedViewAppInstances = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES;
	String queryRotatedViewEntitlementDefinitions = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS;

	if (taskUid != null) {
	    queryRotatedViewRoles = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ROLES_WITH_TASK_UID;
	    queryRotatedViewAppInstances = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_APP_INSTANCES_WITH_TASK_UID;
	    queryRotatedViewEntitlementDefinitions = DaoQueries.QUERY_USER_CERT_ROTATED_VIEW_PAGE_1_ENT_DEFS_WITH_TASK_UID;
	}

	List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<>();

	Map<String, Object> preDefinedMap = new HashMap<>();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP_NEW);

	Map<String, QueryParam> paramResolveMap = new HashMap<>();
	Map<String, QueryParam> sortResolveMap = new HashMap<>();

	// This overload builds its filters from SearchCriteria. UDF columns are resolved through
	// CATALOG_UDF_COLUMN_MAP in every branch.
	String queryString = DaoUtils.getQueryString(queryRotatedViewRoles, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
	queryString = queryString + " UNION ";

	paramResolveMap.clear();

	preDefinedResolveMap.clear();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP_NEW);
	preDefinedMap.clear();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	queryString = queryString + DaoUtils.getQueryString(queryRotatedViewAppInstances, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
	queryString = queryString + " UNION ";

	paramResolveMap.clear();
	paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW);

	preDefinedResolveMap.clear();
	preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP_NEW);
	preDefinedMap.clear();
	preDefinedMap.put("certificationId", certificationId);
	if (taskUid != null) {
	    preDefinedMap.put("taskUid", taskUid);
	}

	queryString = queryString + DaoUtils.getQueryString(queryRotatedViewEntitlementDefinitions, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);

	queryString = "select rownum as ID, ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, APPLICATION_INSTANCE, CATEGORY, DESCRIPTION, AUDIT_OBJECTIVE, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME, DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DELEGATED_REVIEWER_ID, DELEGATED_REVIEWER_NAME , DELEGATED_REVIEWER_LOGIN, IAM_ID, CERTS_APP_INST_ID,ITEM_RISK, SUMMARY_RISK, PROVISIONED_BY_MECH, PROV_BY, PROV_MECH_RISK  FROM ( " + queryString + " ) WHERE 1=1 ";

	preDefinedMap.clear();
	preDefinedResolveMap.clear();
	// The base string is " " and the predefined maps are emptied, so only the search-criteria
	// filter text is produced. It is appended after "WHERE 1=1".
	String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, DaoQueries.IDC_USER_PH2PG1_FILTER_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
	queryString = queryString + catalogFilterStr;

	if ((context != null) && (context.getSortAttribute() != null)) {
	    sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
	    String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
	    queryString = queryString + sortClause;
	}

	// params is null and the count is 0 here, because every bind value has already been collected
	// in resolvedQueryMap.
	Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString, resolvedQueryMap, null, 0, "CatalogItemWrapper", null);

	if (context != null) {
	    q.setFirstResult(context.getRowsToSkip());
	    q.setMaxResults(context.getRowsToFetch());
	}

	List<CatalogItemWrapper> list = q.getResultList();

	return list;
    }

    @Override
    public Set<Long> getUserCertEntityIdsByRotatedItemIds(Long certificationId, String taskUid, Set<Long> itemIds, EntityType itemEntityType, boolean onlyNonCertifiedEntities) throws DataAccessException {

	String queryString = "";

	// Each query ends with "IN " so the caller can append a parenthesised placeholder list.
	// USER_ROLE and ACCOUNT have their own branches; every other type falls through to the
	// entitlement-definition query.
	switch (itemEntityType) {
	    case USER_ROLE: {
		queryString = "SELECT entity_id\n" + "FROM certds_user_role_asgn\n" + "WHERE \n" + "cert_id = ?\n" + "AND role_id IN ";

		// The task-uid variant must take certificationId first and taskUid second, because that is
		// how the positional parameters are laid out below.
		if (taskUid != null) {
		    queryString = DaoQueries.QUERY_GET_USER_CERT_ROLE_EID_BY_ROLE_ID_AND_TASK_UID;
		}

		break;
	    }
	    case ACCOUNT: {
		queryString = "SELECT entity_id\n" + "FROM certd_user_acct,certs_account\n" + "WHERE \n" + "certd_user_acct.account_id = certs_account.ID\n" + "AND cert_id = ?\n" + "AND endpoint_id IN ";

		if (taskUid != null) {
		    queryString = DaoQueries.QUERY_GET_USER_CERT_ACCOUNT_EID_BY_APP_INSTANCE_ID_AND_TASK_UID;
		}

		break;
	    }
	    default: {
		queryString = "SELECT entity_id\n" + "FROM certd_acct_ent_asgn,certs_acct_ent_asgn\n" + "WHERE \n" + "certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.ID\n" + "AND cert_id = ?\n" + "AND ent_defn_id IN ";

		if (taskUid != null) {
		    queryString = DaoQueries.QUERY_GET_USER_CERT_ACC_ATTR_EID_BY_APP_INSTANCE_ID_AND_TASK_UID;
		}

		break;
	    }
	}

	return getUserCertPh2Pg1EntityIdsByItemIds(certificationId, taskUid, itemIds, queryString, onlyNonCertifiedEntities);
    }

    private Set<Long> getUserCertPh2Pg1EntityIdsByItemIds(Long certificationId, String taskUid, Set<Long> itemIds, String queryString, boolean onlyNonCertifiedEntities) {
	Set<Long> allEntityIds = new HashSet<>();

	String nonCertifiedEntitiesClause = "";

	// Without a task uid, "not yet decided" is read from the certified column. With a task uid, it
	// is read from action instead.
	if (onlyNonCertifiedEntities) {
	    nonCertifiedEntitiesClause = " AND certified is null ";
	}

	int noOfPreDefParams = 1;

	// With a task uid, the task uid is the second positional parameter
	if (taskUid != null) {
	    noOfPreDefParams = 2;

	    if (onlyNonCertifiedEntities) {
		nonCertifiedEntitiesClause = " AND action is null ";
	    }
	}

	// A null or empty itemIds set returns an empty set without running any query.
	if ((itemIds != null) && (itemIds.size() > 0)) {
	    // The ids are sent in chunks of batchSize so each IN list stays bounded. One query runs
	    // per chunk.
	    ListBatcher<Long> batcher = new ListBatcher<>(itemIds, batchSize);

	    while (batcher.hasValues()) {
		List<Long> roleIdList = batcher.getValues();
		// Positional layout: index 0 is certificationId, index 1 is taskUid when present, then the
		// ids. For example, a task uid with 3 ids gives an array of 5, with the ids at 2 to 4.
		Object[] predefinedParams = new Object[roleIdList.size() + noOfPreDefParams];
		predefinedParams[0] = certificationId;

		if (taskUid != null) {
		    predefinedParams[1] = taskUid;
		}

		String sql = queryString + " ( " + DaoUtils.getQuestionMarks(roleIdList) + " ) " + nonCertifiedEntitiesClause;

		for (int i = noOfPreDefParams; i < predefinedParams.length; i++) {
		    predefinedParams[i] = roleIdList.get(i - noOfPreDefParams);
		}

		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, null, null, null, null, null);
		List<Long> entityIds = DaoUtils.getListOfLongFromResultList(query.getResultList());
		// The results are kept in a set, so an entity matched in several batches is counted once.
		allEntityIds.addAll(entityIds);
		batcher.next();
	    }
	}

	return allEntityIds;
    }

    @Override
    public IDCUser getIDCertUserByEntityId(Long entityId) throws DataAccessException {
	String query = "SELECT\n" + "                CERTD_USER.CERT_ID,\n" + "                CERTD_USER.USER_ID as ID,\n" + "                CERTD_USER.ENTITY_ID,\n" + "                CERTD_USER.LAST_ACTION,\n" + "                CERTD_USER.WORKS_FOR_ME,\n" + "                CERTD_USER.LAST_REVIEWER_ID,\n" + "                CERTD_USER.LAST_REVIEWER_TASK_UID,\n" + "                CERTD_USER.REPORTS_TO,\n" + "                CERTD_USER.PHASE_DECISION_CONFLICT\n" + "            FROM\n" + "                CERTD_USER\n" + "            WHERE\n" + "                CERTD_USER.ENTITY_ID = :entityId ";

	Map<String, Long> paramMap = new HashMap<>();
	paramMap.put("entityId", entityId);

	return getIDCertUserByParams(query, paramMap);
    }

    private IDCUser getIDCertUserByParams(String query, Map paramMap) {
	NamedParameterJdbcTemplate jTemplate = getNamedParameterJDBCTemplate();

	List<IDCUser> list = jTemplate.query(query, paramMap, new IDCertUserMapper());

	// Zero rows, or more than one row, both yield null.
	if ((list != null) && (list.size() == 1)) {
	    return list.get(0);
	}

	return null;
    }

    @Override
    public void certifyUser(IDCUser user) throws DataAccessException {
	// The array order must match the placeholder order in the update: works_for_me, last_action,
	// comments, certified_by, certification_date, then entity_id.
	Object[] predefinedParams = new Object[6];
	predefinedParams[0] = user.getWorksForMe();
	predefinedParams[1] = user.getLastAction();
	predefinedParams[2] = user.getCertificationComments();
	predefinedParams[3] = user.getCertifiedBy();
	predefinedParams[4] = user.getCertificationDate();
	predefinedParams[5] = user.getEntityId();

	Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), "update certd_user\n" + "set works_for_me = ?, \n" + "last_action= ?, \n" + "comments = ?,\n" + "certified_by= ? ,\n" + "certification_date= ? \n" + "where entity_id= ?", predefinedParams, null, null, null, null, null);
	query.executeUpdate();
    }

    @Override
    public void certifyUserJDBC(IDCUser user) throws DataAccessException {
	JdbcTemplate jTemplate = getJdbcTemplate();
	// The values follow the same order as certifyUser, so UPDATE_CERT_USER must list its
	// placeholders in that order.
	jTemplate.update(DaoQueriesJDBC.UPDATE_CERT_USER, new Object[]{user.getWorksForMe(), user.getLastAction(), user.getCertificationComments(), user.getCertifiedBy(), user.getCertificationDate(), user.getEntityId()});
    }

    @Override
    public void updateCertUserTaskInformation(Long certificationId, String taskUid, Long reviewerId) throws DataAccessException {
	// All four named updates bind taskUid, reviewerId and certificationId as positions 1, 2 and 3.
	// They cover the user rows and then the role, account and account-attribute rows of the
	// certification.
	Query query = getEntityManager().createNamedQuery("updateCertUserTaskInformation");
	query.setParameter(1, taskUid);
	query.setParameter(2, reviewerId);
	query.setParameter(3, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("updateUserCertUserRoleTaskInformation");
	query.setParameter(1, taskUid);
	query.setParameter(2, reviewerId);
	query.setParameter(3, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("updateUserCertUserAccountTaskInformation");
	query.setParameter(1, taskUid);
	query.setParameter(2, reviewerId);
	query.setParameter(3, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("updateUserCertUserAccountAttrsTaskInformation");
	query.setParameter(1, taskUid);
	query.setParameter(2, reviewerId);
	query.setParameter(3, certificationId);
	query.executeUpdate();
    }

    @Override
    public void initializeUserCertTask(Long certificationId) throws DataAccessException {
	// The task is initialised first. Task actions are then inserted for role, account and
	// entitlement assignments, each keyed only by certificationId.
	Query query = getEntityManager().createNamedQuery("initializeUserCertTask");
	query.setParameter(1, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("insertTaskActionsForUserRoleAssignments");
	query.setParameter(1, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("insertTaskActionsForUserAccountAssignments");
	query.setParameter(1, certificationId);
	query.executeUpdate();

	query = getEntityManager().createNamedQuery("insertTaskActionsForUserEntitlementAssignments");
	query.setParameter(1, certificationId);
	query.executeUpdate();
    }

}
