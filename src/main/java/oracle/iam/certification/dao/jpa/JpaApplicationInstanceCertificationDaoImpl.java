/*
 * Reads and writes certification line items for application instances, their accounts and their
 * account attribute values using native SQL run through the entity manager or a JdbcTemplate. Each
 * listing or count method starts from a base query string from DaoQueries, passes it through
 * DaoUtils builders with maps of predefined conditions, filter mappings and sort mappings, wraps
 * the result in an outer select, appends catalog filter fragments, and maps rows to
 * IDCApplicationInstance or IDCAccountAttributeWrapper through named result set mappings. One
 * resolvedQueryMap list is handed to every builder call of a method, in the order the SQL pieces
 * are joined, and then to getNativeQuery. Update methods split large id sets into batches of 1000
 * placeholders, and inserts and copies run one statement per item.
 */
package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.ApplicationInstanceCertificationDao;
import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.ApplicationInstanceCertificationFilters;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccountAttributeWrapper;
import oracle.iam.certification.vo.IDCApplicationInstance;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO implementation for application instance certifications; getEntityManager and getJdbcTemplate
 * come from BaseJpaDao, and the class keeps no instance state, so every method builds its own maps
 * and query strings.
 */
public class JpaApplicationInstanceCertificationDaoImpl  extends BaseJpaDao implements
		ApplicationInstanceCertificationDao {
	
	
	/**
	 * Ends with "in " so callers can append a parenthesized list of placeholders; the comments
	 * value is bound first and the entity ids after it, matching the order of the question marks.
	 */
	public static final String QUERY_UPDATE_APPLICATION_INSTANCE_COMMENTS = 
			"update certd_app_inst set comments = ?" +
					" where entity_id in ";
			
	
	/**
	 * Map-based listing: the caller's params map is written to (taskUid, sortAttribute,
	 * sortOrder), so the same map reaches both getParamStr calls. When taskUid is given, the base
	 * query is replaced by the task query, so the certd_app_inst exclusion built just before is
	 * dropped and only the cert_task_action condition applies.
	 */
	@Override
	@Deprecated
	public List<IDCApplicationInstance> getIDCApplicationInstancesByCertification(Long certificationId, String taskUid, 
			PaginationContext paginationContext, 
			Map<String, Object> params, 
			boolean excludeReassignedLineItems) {		
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		// The certificationId fragment ends in "= " without a placeholder; its value is supplied
		// through preDefinedMap under the same key, and getParamStr pairs the two maps by that
		// key.
		preDefinedResolveMap.put("certificationId", new QueryParam("certificationId", " AND CERTD_APP_INST.CERT_ID = "));
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId",certificationId);		
		// Unchecked cast of the UDF filter entry; a missing key yields null, which is passed to
		// appendUDFParam as it is.
		Map<String, Object> udfMap = (Map<String, Object>)params.get("_catalog_udf_map");
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		String queryString = DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION;
		
		// "is null or <>" keeps undecided rows: a plain <> against a null CERTIFIED evaluates to
		// unknown in SQL and would drop every item that has no decision yet.
		if(excludeReassignedLineItems) {
			queryString = queryString + " and ( certd_app_inst.certified is null or certd_app_inst.certified <> " +
					CertificationConstants.LINE_ITEM_REASSIGNED + " ) ";
		}
		
		// The task uid goes into the caller's params rather than preDefinedMap, so it is resolved
		// through IDC_ENDPOINT_FILTER_MAP_BY_TASK_UID like any other filter.
		if(taskUid != null) {
			params.put("taskUid",taskUid);
			queryString = DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION_BY_TASKUID;
			
			// In the task case the reassigned state is read from cert_task_action.action, the
			// decision of this task, not from the certification-level column.
			if(excludeReassignedLineItems) {
				queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> " +
						CertificationConstants.LINE_ITEM_REASSIGNED + " ) ";
			}
			
			paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_FILTER_MAP_BY_TASK_UID);
		} else {
			paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_FILTER_MAP);
		}			
							
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();		
		// sortResolveMap is still empty here, so this inner pass applies no sort; the count this
		// call returns is passed to getNativeQuery later.
		int anyAttrs = DaoUtils.getParamStr(queryString
				, preDefinedMap
				, preDefinedResolveMap
				, params
				, paramResolveMap
				, sortResolveMap
				, resolvedQueryMap
				, query);
		
		totQuery.append(query.toString());		
		// appendUDFParam returns a builder, which replaces totQuery; UDF conditions therefore sit
		// inside the inner query, before it is wrapped.
		totQuery = appendUDFParam(totQuery,udfMap);
		
		
		// The sort maps are filled after the first getParamStr call but into the same map object
		// that the second call receives, so sorting is applied to the outer query only.
		if(paginationContext != null && paginationContext.getSortAttribute() != null) {
			params.put("sortAttribute",paginationContext.getSortAttribute());
			params.put("sortOrder",paginationContext.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ENDPOINT_SORT_FILTER_MAP);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
		}
		
		// Wrapping the inner query lets catalog filter columns of the inner result be filtered by
		// name; "WHERE 1=1" gives a clause that later " AND ..." fragments can be appended to.
		String fullQuery = "select * from ( " + totQuery.toString() +  
		" ) WHERE 1=1 ";
		
		EntityManager em = getEntityManager();
		
		StringBuilder filterableFullQuery = new StringBuilder();
		// Second pass over the wrapped query, resolving only catalog filters and the sort
		// mappings; it appends to the same resolvedQueryMap used by the inner pass.
		DaoUtils.getParamStr(fullQuery,null,null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP,sortResolveMap,resolvedQueryMap
				,filterableFullQuery);

		// The result set mapping name makes each row an Object[] whose first element is the mapped
		// IDCApplicationInstance.
		Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(),resolvedQueryMap,params,anyAttrs,"idcApplicationInstance-with-certification-status",null);

		// Paging is applied on the query object; for example rowsToSkip 20 and rowsToFetch 10
		// return rows 21 to 30. A null context returns every row.
		if(paginationContext != null) {
			q.setFirstResult(paginationContext.getRowsToSkip());		
			q.setMaxResults(paginationContext.getRowsToFetch());
		}
		
		List<Object[]> list = q.getResultList();
		
		List<IDCApplicationInstance> appList = new ArrayList<IDCApplicationInstance>();
		
		for(Object[] row:list) {
			IDCApplicationInstance appInstance = (IDCApplicationInstance)row[0];			
			appList.add(appInstance);
		}
		
		return appList;
	}


	/**
	 * SearchCriteria-based listing: certification and task conditions are bound through "?"
	 * placeholders in preDefinedResolveMap, and this method puts nothing into the caller's maps
	 * itself. The same base-query choice as the map-based variant applies, including the
	 * replacement of the certd_app_inst exclusion when taskUid is given.
	 */
	@Override
	public List<IDCApplicationInstance> getIDCApplicationInstancesByCertification(Long certificationId, String taskUid, 
			PaginationContext paginationContext, 
			SearchCriteria searchCriteria,
			Map<String,Object> udfMap, 
			boolean excludeReassignedLineItems) {
		
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.put(ApplicationInstanceCertificationFilters.CERT_ID.getId(), 
				new QueryParam(ApplicationInstanceCertificationFilters.CERT_ID.getId(), 
						" AND CERTD_APP_INST.CERT_ID = ? "));
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put(ApplicationInstanceCertificationFilters.CERT_ID.getId(),certificationId);		
	
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		String queryString = DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION;
		
		if(excludeReassignedLineItems) {
			queryString = queryString + " and ( certd_app_inst.certified is null or certd_app_inst.certified <> " +
					CertificationConstants.LINE_ITEM_REASSIGNED + " ) ";
		}
		
		if(taskUid != null) {
			// The task condition is added as a predefined fragment on CERT_TASK_ACTION.TASK_UID,
			// so it is part of the inner query regardless of the search criteria.
			preDefinedResolveMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(), 
					new QueryParam(ApplicationInstanceCertificationFilters.TASK_UID.getId(), 
							" AND CERT_TASK_ACTION.TASK_UID = ? "));
			preDefinedMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(),taskUid);
			
			
			queryString = DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION_BY_TASKUID;
			
			if(excludeReassignedLineItems) {
				queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> " +
						CertificationConstants.LINE_ITEM_REASSIGNED + " ) ";
			}
			
			paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_SEARCH_CRITERIA_MAP_BY_TASK_UID);
		} else {
			paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_SEARCH_CRITERIA_MAP);
		}				
								
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();		
		
		// Builds the inner query from the base string, the predefined conditions, the criteria
		// mapped by the search-criteria maps, and UDF filters mapped through
		// CATALOG_UDF_COLUMN_MAP.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, paramResolveMap
				, resolvedQueryMap
				, udfMap
				, DaoQueries.CATALOG_UDF_COLUMN_MAP);				
			
		// Here the sort clause goes onto the inner query before it is wrapped, unlike the
		// map-based variant, which sorts the outer query.
		if(paginationContext != null && paginationContext.getSortAttribute() != null) {			
			sortResolveMap.putAll(DaoQueries.IDC_ENDPOINT_SORT_FILTER_MAP);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);			
			String sortClause = DaoUtils.getSortClause(paginationContext.getSortAttribute()
					, paginationContext.getSortOrder()
					, sortResolveMap);
			queryString = queryString + sortClause;
		}
		
		queryString = "select * from ( " + queryString +  
		" ) WHERE 1=1 ";
		
		// Clearing both predefined maps stops the second builder call from adding the
		// certification and task conditions a second time to the outer query.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		// The base is a single space, so the returned string holds only the catalog filter
		// fragment, which is appended after the outer "WHERE 1=1".
		String catalogFilterString = DaoUtils.getQueryString(" ", preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP_NEW
				, resolvedQueryMap
				, null
				, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		queryString = queryString + catalogFilterString;
		
		EntityManager em = getEntityManager();
		
		
		// No params map and 0 for the count: every value here comes from the resolved parameters
		// collected by the two builder calls.
		Query q = DaoUtils.getNativeQuery(em, queryString, resolvedQueryMap, null, 0, "idcApplicationInstance-with-certification-status", null);
	
		if(paginationContext != null) {
			q.setFirstResult(paginationContext.getRowsToSkip());		
			q.setMaxResults(paginationContext.getRowsToFetch());
		}
		
		List<Object[]> list = q.getResultList();
		
		List<IDCApplicationInstance> appList = new ArrayList<IDCApplicationInstance>();
		
		// A null or empty result yields an empty list rather than null.
		if(list != null && !list.isEmpty()) {
			for(Object[] row:list) {
				IDCApplicationInstance appInstance = (IDCApplicationInstance)row[0];			
				appList.add(appInstance);
			}
		}
		
		return appList;
	}

	/**
	 * Count variant of the map-based listing: same base-query choice and same mutation of params
	 * (taskUid), but no sort map and no UDF append, wrapped in select count(*).
	 */
	@Override
	@Deprecated
	public Long getFilteredApplicationInstanceCountByCertification(Long certificationId, String taskUid, Map<String, Object> params, boolean excludeReassignedLineItems)
			throws DataAccessException {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.put("certificationId", new QueryParam("certificationId", " AND CERTD_APP_INST.CERT_ID = "));
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId",certificationId);		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		String queryString = DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION;		
		
		if(excludeReassignedLineItems) {
			queryString = queryString + " and ( certd_app_inst.certified is null or certd_app_inst.certified <> " +
					CertificationConstants.LINE_ITEM_REASSIGNED + " ) ";
		}
			
		if(taskUid != null) {
			params.put("taskUid",taskUid);
			queryString = DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION_BY_TASKUID;
			if(excludeReassignedLineItems) {
				queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> " +
						CertificationConstants.LINE_ITEM_REASSIGNED + " ) ";
			}
			paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_FILTER_MAP_BY_TASK_UID);
		} else {
			paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_FILTER_MAP);
		}								
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();		
		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();		
		int anyAttrs = DaoUtils.getParamStr(queryString
				, preDefinedMap
				, preDefinedResolveMap
				, params
				, paramResolveMap
				, null
				, resolvedQueryMap
				, query);				
		totQuery.append(query.toString());		
		String fullQuery = "select count(*) from ( " + totQuery.toString() +  
		" ) WHERE 1=1 ";		
		EntityManager em = getEntityManager();
		
		StringBuilder filterableFullQuery = new StringBuilder();
		DaoUtils.getParamStr(fullQuery,null,null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP,null,resolvedQueryMap
				,filterableFullQuery);

		Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(),resolvedQueryMap,params,anyAttrs,null,null);
		// getLongFromResultList turns the list returned by the count query into the Long result.
		return DaoUtils.getLongFromResultList(q.getResultList());
	}


	/**
	 * The single count value is cast to BigDecimal; a driver returning another numeric type would
	 * raise ClassCastException here.
	 */
	@Override
	public Long getFilteredApplicationInstanceCountByCertification(Long certificationId, String taskUid, 
			SearchCriteria searchCriteria, boolean excludeReassignedLineItems)
			throws DataAccessException {
		BigDecimal result = (BigDecimal)getFilteredApplicationInstanceQuery("count(*)",certificationId, 
				taskUid, searchCriteria, excludeReassignedLineItems).getSingleResult();
		return result.longValue();
	}
	
	/**
	 * Runs the same filtered query as the count method but selects entity_id, converting each
	 * BigDecimal to Long in result order.
	 */
	@Override
	public List<Long> getFilteredApplicationInstanceEntityIdsByCertification(Long certificationId, 
			String taskUid, 
			SearchCriteria sc, 
			boolean excludeReassignedLineItems) {
		List<BigDecimal> result = getFilteredApplicationInstanceQuery("entity_id",certificationId, 
				taskUid, sc, excludeReassignedLineItems).getResultList();
		List<Long> result2 = new ArrayList<Long>();		
		for(BigDecimal value:result) {
			result2.add(Long.valueOf(value.longValue()));
		}
		return result2;
	}
	
	/**
	 * Shared by the count and id methods: the selectClause becomes the outer select list, so
	 * "count(*)" gives "select count(*) from ( inner ) WHERE 1=1". The inner builder call receives
	 * no UDF map or UDF column map, while the catalog filter pass does receive the UDF column map.
	 */
	private Query getFilteredApplicationInstanceQuery(String selectClause,
			Long certificationId, 
			String taskUid,  
			SearchCriteria searchCriteria, 
			boolean excludeReassignedLineItems)
	throws DataAccessException {
		
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.put(ApplicationInstanceCertificationFilters.CERT_ID.getId(),
				new QueryParam(ApplicationInstanceCertificationFilters.CERT_ID.getId(), 
				" AND CERTD_APP_INST.CERT_ID = ? "));
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put(ApplicationInstanceCertificationFilters.CERT_ID.getId(),certificationId);		
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		String queryString = DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION;	
		
		// The certd_app_inst exclusion applies only when taskUid is null, because the task branch
		// below replaces queryString.
		if(excludeReassignedLineItems) {
			queryString = queryString + " and ( certd_app_inst.certified is null or certd_app_inst.certified <> " +
					CertificationConstants.LINE_ITEM_REASSIGNED + " ) ";
		}
			
		if(taskUid != null) {
			preDefinedResolveMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(), 
					new QueryParam(ApplicationInstanceCertificationFilters.TASK_UID.getId(), 
							" AND CERT_TASK_ACTION.TASK_UID = ? "));
			preDefinedMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(),taskUid);

			queryString = DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION_BY_TASKUID;
			
			if(excludeReassignedLineItems) {
				queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> " +
						CertificationConstants.LINE_ITEM_REASSIGNED + " ) ";
			}
			
			paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_SEARCH_CRITERIA_MAP_BY_TASK_UID);
		} else {
			paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_SEARCH_CRITERIA_MAP);
		}				
									
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();		
		
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, paramResolveMap
				, resolvedQueryMap
				, null
				, null);				
		
		queryString = "select " + selectClause + " from ( " + queryString +  
		" ) WHERE 1=1";
		
	
		// Cleared so the catalog pass adds no second certification or task condition to the outer
		// query.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		String catalogFilterString = DaoUtils.getQueryString(" ", preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP_NEW
				, resolvedQueryMap
				, null
				, DaoQueries.CATALOG_UDF_COLUMN_MAP);		
		
		queryString = queryString + catalogFilterString;
		
		EntityManager em = getEntityManager();
		

		// The query is returned unexecuted; callers choose getSingleResult for counts or
		// getResultList for ids.
		return DaoUtils.getNativeQuery(em, queryString, resolvedQueryMap, null, 0, null, null);
	}

	
	/**
	 * Map-based flat listing of accounts and their attribute values under one application instance
	 * entity: an account query and an attribute query are built separately, joined with UNION,
	 * wrapped with ROWNUM as ID, filtered by catalog filters and paged. The caller's filters map
	 * receives sortAttribute and sortOrder when a sort is requested.
	 */
	@Override
	@Deprecated
	public List<IDCAccountAttributeWrapper> getIDCAccountAttributesFlatByCertificationAndEndPoint(Long certificationId, String taskUid,
			Long applicationInstanceEntityId, Long parentAttributeId,
			PaginationContext context, Map<String, Object> filters) {

		// Set when no sort attribute is given, so a fixed ordering is appended to the outer query
		// instead.
		boolean gather = false;
		
		List<IDCAccountAttributeWrapper> retList = new LinkedList<IDCAccountAttributeWrapper>();
		
		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();		
		
		Map<String, Object> udfMap = (Map<String, Object>) filters.get("_catalog_udf_map");
		
		query = new StringBuilder();
		paramResolveMap.clear();
		// The user-attribute filter map is copied and its ANY_ATTRIBUTE entry removed before the
		// account resolve map is layered on top, so entries of IDC_ACCOUNT_RESOLV_MAP win on equal
		// keys.
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP);
		preDefinedResolveMap.clear();
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_MAP);
		preDefinedMap.clear();
		// Parent entity and certification are predefined for the account branch; resolving them
		// uses FLAT_PREDEF_APP_INSTANCE_ACCOUNT_MAP.
		preDefinedMap.put("parentEntityId",applicationInstanceEntityId);		
		preDefinedMap.put("certificationId",certificationId);
		
		String accountQueryString =  DaoQueries.GET_IDCACCOUNTS_FLAT_BY_ENDPOINT;
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid",taskUid);			
			accountQueryString = DaoQueries.GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID;
		}    
		
		// First builder pass for the account branch; its returned count is kept and added to the
		// attribute branch's count below.
		int anyAttrs = DaoUtils.getParamStr(accountQueryString
				, preDefinedMap
				, preDefinedResolveMap
				, filters
				, paramResolveMap
				, sortResolveMap
				, resolvedQueryMap
				, query);
		
		totQuery.append(query.toString());
		totQuery = appendUDFParam(totQuery,udfMap);
		
		// UNION merges both branches and removes duplicate rows; both branches must yield the same
		// column list in the same order.
		totQuery.append(" UNION ");
		
		// A fresh builder and freshly filled maps keep account-branch fragments from leaking into
		// the attribute branch; only resolvedQueryMap and sortResolveMap carry over.
		query = new StringBuilder(); 
		paramResolveMap.clear();
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP);
		preDefinedResolveMap.clear();
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_ATTR_MAP);
		preDefinedMap.clear();
		preDefinedMap.put("certificationId",certificationId);
		preDefinedMap.put("parentEntityId",applicationInstanceEntityId);
		
		String attributeQueryString = DaoQueries.GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT;
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid",taskUid);			
			attributeQueryString = DaoQueries.GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID;
		}
		
		// The two counts are summed, e.g. 1 from the account branch and 1 from the attribute
		// branch gives 2 passed to getNativeQuery.
		anyAttrs = anyAttrs + DaoUtils.getParamStr(attributeQueryString
				, preDefinedMap
				, preDefinedResolveMap
				, filters
				, paramResolveMap
				, sortResolveMap
				, resolvedQueryMap
				, query);		
		
		
		totQuery.append(query.toString());
		totQuery = appendUDFParam(totQuery,udfMap);
		
		// Sort values go into the caller's filters map so that appendSort and the outer
		// getParamStr call can read them together with the sort maps filled here.
		if(context != null && context.getSortAttribute() != null) {
			
			filters.put("sortAttribute",context.getSortAttribute());
			filters.put("sortOrder",context.getSortOrder());
			
			sortResolveMap.putAll(DaoQueries.IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_SORT_MAP);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
			
		} else {
			gather = true;
		}
		
		// appendSort is applied to the UNION result before wrapping.
		totQuery = DaoUtils.appendSort(totQuery.toString(),filters,sortResolveMap);
		
	
		// The outer select lists the UNION columns by name, adds ROWNUM as ID and repeats the data
		// owner columns under CERTIFIER_USER aliases; any column added to a branch query must also
		// be listed here to reach the mapping.
		String fullQuery = " select ROWNUM as ID , ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION, ATTRIBUTE_NAME, ATTRIBUTE_LABEL," +
		" ACCOUNT_ID, NAME, USER_KEY, FIRST_NAME, LAST_NAME, USER_LOGIN, LAST_CERT_RISK, PROV_MECH_RISK, ITEM_RISK, SUMMARY_RISK," +
		" LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, OPEN_SOD_VIOLATIONS, CERTIFIED, CERTIFIED_BY, CERTIFICATION_DATE,STATUS_END_DATE," +
		" USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID, NAMESPACE_NAME, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE," +
		" CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME,DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN," +
		" DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN, RESOURCE_TYPE, RESULT_TYPE, LAST_CERT_RISK, PROV_MECH_RISK," +
		" ENTITY_ID, PARENT_ENTITY_ID, LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID  FROM ( " + totQuery.toString() +  
		" ) WHERE 1=1 ";
		
		EntityManager em = getEntityManager();
		
		StringBuilder filterableFullQuery = new StringBuilder();
		DaoUtils.getParamStr(fullQuery,null,null, filters, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP,sortResolveMap,resolvedQueryMap
				,filterableFullQuery);
		
		// The fallback order groups rows by user, then account, then entity type, then attribute
		// name, so an account row and its attribute value rows end up next to each other when
		// their entity types sort that way.
		if(gather) {
			filterableFullQuery.append(" order by user_login, account_id , entity_type, attribute_name ");					
		}

		Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(),resolvedQueryMap,filters,anyAttrs,"IDCAccountAttributeWrapper",null);
		
		if(context != null) {
			q.setFirstResult(context.getRowsToSkip());		
			q.setMaxResults(context.getRowsToFetch());
		}
		
		// Rows come back as Object[] with the wrapper in row[0] and a numeric value in row[1] that
		// selects the entity type.
		List<Object[]> list = q.getResultList();		
		
		if(list != null && list.size() > 0) {
			for(Object[] row:list) {
				IDCAccountAttributeWrapper wrapper = (IDCAccountAttributeWrapper)row[0];			
				retList.add(wrapper);
	    		// row[1] is cast to BigDecimal; 2 marks an account and any other value an account
	    		// attribute value.
	    		Integer type = (((java.math.BigDecimal)(row[1])).intValue());
	    		if(type == 2) {
	    			wrapper.setEntityType(CertificationConstants.EntityType.ACCOUNT);
	    		} else {
	    			wrapper.setEntityType(CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE);
	    		}				
			}
		}
		return retList;
	}





	/**
	 * SearchCriteria-based flat listing: useLite picks lighter base queries when there is neither
	 * criteria nor UDF filter, giving four account-query and four attribute-query choices by
	 * useLite and taskUid. Both branches are built with the same parameter list, joined, wrapped
	 * with ROWNUM as ID, filtered by catalog filters, then ordered and paged.
	 */
	@Override
	public List<IDCAccountAttributeWrapper> getIDCAccountAttributesFlatByCertificationAndEndPoint(Long certificationId,
			String taskUid, 
			Long applicationInstanceEntityId, 
			Long parentAttributeId,
			PaginationContext context, 
			SearchCriteria searchCriteria,
			Map<String,Object> udfMap) {
			
		String attributeQueryString = null;
		String accountQueryString = null;
		
		boolean gather = false;
		// With a null searchCriteria and no UDF entries this is true, and the lite queries are
		// used in both branches below.
		boolean useLite = checkUseLiteQuery(searchCriteria,udfMap);
			
		List<IDCAccountAttributeWrapper> retList = new LinkedList<IDCAccountAttributeWrapper>();
		
		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();		
		
	
		
		
		query = new StringBuilder();
		paramResolveMap.clear();
		// The copied filter map loses ANY_ATTRIBUTE before IDC_ACCOUNT_RESOLV_MAP_NEW is layered
		// on it, so account mappings override shared keys.
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP_NEW);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP_NEW);
		preDefinedResolveMap.clear();
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_MAP);
		preDefinedMap.clear();
		preDefinedMap.put(ApplicationInstanceCertificationFilters.PARENT_ENTITY_ID.getId(),applicationInstanceEntityId);		
		preDefinedMap.put(ApplicationInstanceCertificationFilters.CERT_ID.getId(),certificationId);						
		
		// Task-based branches add the task uid to the predefined values; the non-task branches
		// rely on the certification and parent entity values put above.
		if(useLite && taskUid != null) {
			preDefinedMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(),taskUid);			
			accountQueryString = DaoQueries.GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE;
		} else if(useLite && taskUid == null) {
			// Inline lite account query: it returns 2 as RESULT_TYPE and 0 as CATALOG_ENTITY_KEY,
			// and builds ENTITY_DISPLAY_NAME as display name plus account name in parentheses,
			// e.g. "App(acct1)". The LEFT JOIN on USR keeps accounts whose data owner has no USR
			// row. It carries no certification or parent condition of its own; those values are
			// handed to the builder through preDefinedMap.
			accountQueryString = "SELECT NULL AS ATTRIBUTE_VALUE_ID,NULL AS ATTRIBUTE_ID,NULL AS ATTRIBUTE_VALUE,"   
+"CERTS_ACCOUNT.DESCRIPTION AS DEFINITION, NULL AS SHORT_DESCRIPTION,NULL AS ATTRIBUTE_NAME,"   
+"NULL AS ATTRIBUTE_LABEL,certs_account.id AS ACCOUNT_ID, certs_account.account_name AS NAME,"  
+"certs_user.iam_user_id as USER_KEY, certs_user.firstname AS FIRST_NAME, certs_user.lastname AS LAST_NAME, certs_user.username AS USER_LOGIN,"  
+" certs_account.last_cert_risk AS LAST_CERT_RISK,certs_account.prov_mech_risk AS PROV_MECH_RISK,certs_account.item_risk AS ITEM_RISK,certs_account.summary_risk AS SUMMARY_RISK,"  
+" certs_account.last_certification_decision AS LAST_CERTIFICATION_DECISION,certs_account.provisioned_by_mech AS PROVISIONED_BY_MECH, certs_account.prov_by AS PROV_BY,"  
+" certs_account.open_sod_violation AS OPEN_SOD_VIOLATIONS,certd_user_acct.certified AS CERTIFIED, UPPER(certd_user_acct.certified_by) AS CERTIFIED_BY,certd_user_acct.certification_date AS certification_date,"  
+" certd_user_acct.status_end_date AS STATUS_END_DATE,certd_user_acct.user_id AS USER_ID, certd_user_acct.comments AS COMMENTS,certd_user_acct.ENTITY_ID,certd_user_acct.PARENT_ENTITY_ID,certd_user_acct.LAST_ACTION,certd_user_acct.LAST_REVIEWER_ID,certd_user_acct.LAST_REVIEWER_TASK_UID,certs_account.ENTITY_DISPLAY_NAME AS ENDPOINT_NAME,"  
+" certs_account.endpoint_id AS ENDPOINT_ID, certs_account.namespace_name AS NAMESPACE_NAME, certs_account.audit_objective AS AUDIT_OBJECTIVE ,certs_account.ENTITY_DISPLAY_NAME || '(' || certs_account.ACCOUNT_NAME || ')' AS ENTITY_DISPLAY_NAME ,certs_account.account_name AS ENTITY_NAME ,"  
+"certs_account.entity_type AS ENTITY_TYPE ,certs_account.category AS CATEGORY ,certs_account.description AS DESCRIPTION ,certs_account.data_owner AS DATA_OWNER ,usr.usr_display_name as DATA_OWNER_DISPLAY_NAME, usr.usr_login as DATA_OWNER_LOGIN, certs_account.namespace_name AS RESOURCE_TYPE, 0 AS CATALOG_ENTITY_KEY,"
+"\n2 as RESULT_TYPE FROM"
+"\ncerts_account"
+"\nLEFT JOIN USR ON USR.USR_KEY = CERTS_ACCOUNT.DATA_OWNER"
+"\njoin certd_user_acct on certd_user_acct.account_id = certs_account.id"
+"\njoin certs_user on certs_user.id = certd_user_acct.user_id" 
+"\n WHERE 1=1"    
;
		} else if (!useLite && taskUid != null) {
			preDefinedMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(),taskUid);			
			accountQueryString = DaoQueries.GET_IDCACCOUNTS_FLAT_BY_ENDPOINT_AND_TASK_UID;
		} else if (!useLite && taskUid == null) {
			accountQueryString =  DaoQueries.GET_IDCACCOUNTS_FLAT_BY_ENDPOINT;
		}		
		
		// Builds the account branch with the predefined values, the mapped criteria and UDF
		// filters resolved through CATALOG_UDF_COLUMN_MAP.
		String clause = DaoUtils.getQueryString(accountQueryString
				, preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, paramResolveMap
				, resolvedQueryMap
				, udfMap
				, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		totQuery.append(clause);
		
		// UNION ALL keeps duplicate rows and skips the de-duplication step; the full queries use
		// UNION, which removes duplicates across the two branches.
		if(useLite) {
			totQuery.append(" UNION ALL ");
		} else {
			totQuery.append(" UNION ");
		}		
		
		// A new builder is created but the attribute clause below comes from the getQueryString
		// return value.
		query = new StringBuilder(); 
		paramResolveMap.clear();
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP_NEW);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW);
		preDefinedResolveMap.clear();
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_ATTR_MAP);
		preDefinedMap.clear();
		preDefinedMap.put(ApplicationInstanceCertificationFilters.PARENT_ENTITY_ID.getId(),applicationInstanceEntityId);		
		preDefinedMap.put(ApplicationInstanceCertificationFilters.CERT_ID.getId(),certificationId);
		
		
		// Task-based attribute branches get the task uid as a predefined value, matching the
		// account branch choice made above.
		if(useLite && taskUid != null) {
			preDefinedMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(),taskUid);			
			attributeQueryString = DaoQueries.GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID_LITE;
		} else if(useLite && taskUid == null) {
			// Inline lite attribute query: NAME and ENTITY_NAME fall back to the raw attribute
			// value when no glossary definition exists, e.g. a null glossary_def with value "X"
			// gives "X". RESULT_TYPE is 3 and CATALOG_ENTITY_KEY is the entitlement definition id.
			// Its column order must match the account branch for the union.
			attributeQueryString = "SELECT " 
+  "certs_acct_ent_asgn.id AS ATTRIBUTE_VALUE_ID, " 
+  "certs_acct_ent_asgn.ATTRIBUTE_ID AS ATTRIBUTE_ID," 
+  "to_char(certs_acct_ent_asgn.ATTRIBUTE_VALUE) AS ATTRIBUTE_VALUE," 
+  "certs_acct_ent_asgn.SHORT_DESCRIPTION AS DEFINITION," 
+  "certs_acct_ent_asgn.SHORT_DESCRIPTION AS SHORT_DESCRIPTION," 
+  "certs_acct_ent_asgn.ATTRIBUTE_NAME AS ATTRIBUTE_NAME," 
+  "certs_acct_ent_asgn.ATTRIBUTE_LABEL AS ATTRIBUTE_LABEL," 
+  "certd_acct_ent_asgn.ACCOUNT_ID AS ACCOUNT_ID,"
+  " NVL(certs_acct_ent_asgn.glossary_def, to_char(certs_acct_ent_asgn.ATTRIBUTE_VALUE)) AS NAME,certs_user.iam_user_id as USER_KEY, certs_user.firstname AS FIRST_NAME, certs_user.lastname AS LAST_NAME, certs_user.username AS USER_LOGIN,"  
+" certs_acct_ent_asgn.last_cert_risk AS LAST_CERT_RISK,certs_acct_ent_asgn.prov_mech_risk AS PROV_MECH_RISK,certs_acct_ent_asgn.item_risk AS ITEM_RISK, certs_acct_ent_asgn.summary_risk AS SUMMARY_RISK,certs_acct_ent_asgn.last_certification_decision AS LAST_CERTIFICATION_DECISION,certs_acct_ent_asgn.provisioned_by_mech AS PROVISIONED_BY_MECH, certs_acct_ent_asgn.prov_by AS PROV_BY, certs_acct_ent_asgn.open_sod_violation AS OPEN_SOD_VIOLATIONS, certd_acct_ent_asgn.certified AS CERTIFIED,certd_acct_ent_asgn.certified_by AS CERTIFIED_BY,certd_acct_ent_asgn.certification_date AS certification_date,certd_acct_ent_asgn.status_end_date AS STATUS_END_DATE,certd_acct_ent_asgn.user_id AS USER_ID,certd_acct_ent_asgn.comments AS COMMENTS,certd_acct_ent_asgn.ENTITY_ID,certd_acct_ent_asgn.PARENT_ENTITY_ID,certd_acct_ent_asgn.LAST_ACTION,certd_acct_ent_asgn.LAST_REVIEWER_ID,certd_acct_ent_asgn.LAST_REVIEWER_TASK_UID,certs_account.endpoint_name AS ENDPOINT_NAME," 
+ "certs_account.endpoint_id AS ENDPOINT_ID, certs_account.namespace_name AS NAMESPACE_NAME, certs_acct_ent_asgn.audit_objective AS AUDIT_OBJECTIVE ,certs_acct_ent_asgn.GLOSSARY_DEF AS ENTITY_DISPLAY_NAME ,"
+ "NVL(certs_acct_ent_asgn.glossary_def, to_char(certs_acct_ent_asgn.ATTRIBUTE_VALUE)) AS ENTITY_NAME,"
+ "certs_acct_ent_asgn.entity_type AS ENTITY_TYPE ,certs_acct_ent_asgn.category AS CATEGORY ,"
+ "certs_acct_ent_asgn.short_description AS DESCRIPTION ,certs_account.data_owner AS DATA_OWNER ,"
+ "usr.usr_display_name as DATA_OWNER_DISPLAY_NAME, usr.usr_login as DATA_OWNER_LOGIN," 
+ " certs_account.namespace_name AS RESOURCE_TYPE, certs_acct_ent_asgn.ent_defn_id AS CATALOG_ENTITY_KEY,"
+ "\n3 as RESULT_TYPE"	  
+ " FROM"
+ " certs_acct_ent_asgn"
+ " join certd_acct_ent_asgn on certs_acct_ent_asgn.ID = certd_acct_ent_asgn.account_ATTRIBUTE_ID" 
+ " join certs_user on certd_acct_ent_asgn.user_id = certs_user.id"
+ " join certs_account on certs_acct_ent_asgn.ACCOUNT_ID = certs_account.id"
+ " LEFT JOIN USR ON USR.USR_KEY = CERTS_ACCT_ENT_ASGN.DATA_OWNER"
+ " WHERE 1=1"; 
		} else if (!useLite && taskUid != null) {
			preDefinedMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(),taskUid);			
			attributeQueryString = DaoQueries.GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_AND_TASK_UID;
		} else if (!useLite && taskUid == null) {
			attributeQueryString = DaoQueries.GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT;
		}
		
		// Attribute branch build; it appends to the same resolvedQueryMap after the account
		// branch's entries.
		clause = DaoUtils.getQueryString(attributeQueryString
				, preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, paramResolveMap
				, resolvedQueryMap
				, udfMap
				, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		// The newline keeps the attribute SELECT apart from the UNION keyword appended above.
		totQuery.append("\n" + clause);
		
		// Only the sort maps are filled here; the sort clause itself is added to the outer query
		// after the catalog filters.
		if(context != null && context.getSortAttribute() != null) {
			sortResolveMap.putAll(DaoQueries.IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_SORT_MAP);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
			
		} else {
			gather = true;
		}
		
		
		// Compared with the map-based variant, this list also carries PROV_BY and
		// CATALOG_ENTITY_KEY, which the row handling below reads through the mapping.
		String fullQuery = " select ROWNUM as ID , ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION, ATTRIBUTE_NAME, ATTRIBUTE_LABEL," +
		" ACCOUNT_ID, NAME, USER_KEY, FIRST_NAME, LAST_NAME, USER_LOGIN, LAST_CERT_RISK, PROV_MECH_RISK, ITEM_RISK, SUMMARY_RISK," +
		" LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH,PROV_BY,OPEN_SOD_VIOLATIONS, CERTIFIED, CERTIFIED_BY, CERTIFICATION_DATE,STATUS_END_DATE," +
		" USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID, NAMESPACE_NAME, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE," +
		" CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME,DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN," +
		" DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN, RESOURCE_TYPE, RESULT_TYPE, CATALOG_ENTITY_KEY, LAST_CERT_RISK, PROV_MECH_RISK," +
		" ENTITY_ID, PARENT_ENTITY_ID, LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID  FROM ( " + totQuery.toString() +  
		" ) WHERE 1=1 ";
		
	
	
		// Cleared so the catalog pass adds no second parent, certification or task condition to
		// the outer query.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		// The catalog pass gets neither UDF map nor UDF column map; UDF filtering happens only
		// inside the two branches.
		clause = DaoUtils.getQueryString(" ", preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP_NEW
				, resolvedQueryMap
				, null
				, null);		
		
		fullQuery = fullQuery + clause;
		
		
		

		// Order by clauses must come last, so they are appended after the catalog filter fragment.
		if(gather) {
			fullQuery = fullQuery + " order by user_login, account_id , entity_type, attribute_name ";					
		} else if(context != null && context.getSortAttribute() != null) {			
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute()
					, context.getSortOrder()
					, sortResolveMap);
			fullQuery = fullQuery + sortClause;
		}		

		EntityManager em = getEntityManager();
		
		// No params map and 0 for the count: all bound values come from resolvedQueryMap.
		Query q = DaoUtils.getNativeQuery(em, fullQuery, resolvedQueryMap, null, 0, "IDCAccountAttributeWrapper", null);
		
		if(context != null) {
			q.setFirstResult(context.getRowsToSkip());		
			q.setMaxResults(context.getRowsToFetch());
		}
		
		List<Object[]> list = q.getResultList();		
		
		if(list != null && list.size() > 0) {
			for(Object[] row:list) {
				IDCAccountAttributeWrapper wrapper = (IDCAccountAttributeWrapper)row[0];			
				retList.add(wrapper);
	    		// row[1] is read through Number, so any numeric type from the driver works; row[2]
	    		// may be null, for which the catalog key stays null.
	    		Integer type = (((Number)(row[1])).intValue());
	    		Long catalogEntityKey = null;
	    		if (null != row[2]) {
	    		    catalogEntityKey = (((Number)(row[2])).longValue());
	    		}	    		
	    		wrapper.setCatalogEntityKey(catalogEntityKey);
	    		// A RESULT_TYPE of 2, as the lite account query selects, marks an account and maps
	    		// to the ApplicationInstance catalog type; any other value is treated as an
	    		// entitlement assignment.
	    		if(type == 2) {
	    			wrapper.setEntityType(CertificationConstants.EntityType.ACCOUNT);
	    			wrapper.setCatalogEntityType(OIMType.ApplicationInstance);
	    		} else {
	    			wrapper.setEntityType(CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE);
                    wrapper.setCatalogEntityType(OIMType.Entitlement);
	    		}				
			}
		}
		return retList;
	}

	/**
	 * Counts accounts under an application instance entity using the shared account query with
	 * "COUNT(*)" as select list; the result is cast to BigDecimal.
	 */
	@Override
	public Long getApplicationInstanceAccountCount(Long certificationId,
			String taskUid, Long applicationInstanceEntityId,
			Long parentAttributeId, SearchCriteria searchCriteria) {
		BigDecimal result = (BigDecimal)getApplicationInstanceAccountQuery(certificationId, taskUid, applicationInstanceEntityId, 
				parentAttributeId,searchCriteria,"COUNT(*)").getSingleResult();
		return result.longValue();
	}

	/**
	 * Same query with certd_user_acct.ENTITY_ID selected, each BigDecimal converted to Long in
	 * result order.
	 */
	@Override
	public List<Long> getApplicationInstanceAccountEntityIds(
			Long certificationId, String taskUid,
			Long applicationInstanceEntityId, Long parentAttributeId,
			SearchCriteria searchCriteria) {
		List<BigDecimal> result = getApplicationInstanceAccountQuery(certificationId, taskUid, applicationInstanceEntityId, 
				parentAttributeId,searchCriteria,"certd_user_acct.ENTITY_ID").getResultList();
		List<Long> result2 = new ArrayList<Long>();
		for(BigDecimal value:result) {
			result2.add(Long.valueOf(value.longValue()));
		}
		return result2;
	}
	
	/**
	 * Builds "SELECT <selectClause> FROM <base>" where the base query starts at its table list;
	 * the catalog filter fragment is appended straight to that query with no wrapping subquery, so
	 * catalog columns must be reachable at that level.
	 */
	private Query getApplicationInstanceAccountQuery(Long certificationId,
			String taskUid,			
			Long applicationInstanceEntityId, 
			Long parentAttributeId,
			SearchCriteria searchCriteria,
			String selectClause) {
		
		
		StringBuilder totQuery = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();			
			
		paramResolveMap.clear();
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP_NEW);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP_NEW);
		preDefinedResolveMap.clear();
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_MAP);
		preDefinedMap.clear();
		preDefinedMap.put(ApplicationInstanceCertificationFilters.PARENT_ENTITY_ID.getId(),applicationInstanceEntityId);		
		preDefinedMap.put(ApplicationInstanceCertificationFilters.CERT_ID.getId(),certificationId);						
		
		// The task-based base query replaces the plain one when a task uid is given, with the task
		// uid added to the predefined values.
		String queryString = DaoQueries.QUERY_GET_ACCOUNT_INFO_BY_APPLICATION_INSTANCE;
		
		if(taskUid != null) {
			preDefinedMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(),taskUid);			
			queryString = DaoQueries.QUERY_GET_ACCOUNT_INFO_BY_APPLICATION_INSTANCE_AND_TASK_UID;
		}
		
		queryString = "SELECT " + selectClause + " FROM " + queryString;
		
		String clause = DaoUtils.getQueryString(queryString
				, preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, paramResolveMap
				, resolvedQueryMap
				, null
				, null);
		totQuery.append(clause);		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		// Second pass with cleared predefined maps adds only catalog filter fragments, appending
		// its parameters after those of the first pass.
		clause = DaoUtils.getQueryString(" ", preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP_NEW
				, resolvedQueryMap
				, null
				, null);		
		totQuery.append(clause);
		return DaoUtils.getNativeQuery(getEntityManager(), totQuery.toString(), resolvedQueryMap, null, 0, null, null);
	}
	
	/**
	 * Counts attribute value assignments under the application instance entity;
	 * COUNT(CERTS_ACCT_ENT_ASGN.ID) skips rows whose assignment id is null.
	 */
	@Override
	public Long getApplicationInstanceAccountAttributeValueCount(
			Long certificationId, String taskUid,
			Long applicationInstanceEntityId, Long parentAttributeId,
			SearchCriteria searchCriteria) {
		BigDecimal result = (BigDecimal)getApplicationInstanceAccountAttributeValueQuery(certificationId, taskUid, 
				applicationInstanceEntityId, parentAttributeId,searchCriteria,"COUNT(CERTS_ACCT_ENT_ASGN.ID)")
				.getSingleResult();
		return result.longValue();
	}

	/**
	 * Same query selecting CERTD_ACCT_ENT_ASGN.ENTITY_ID, converted to Long per row.
	 */
	@Override
	public List<Long> getApplicationInstanceAccountAttributeValueEntityIds(
			Long certificationId, String taskUid,
			Long applicationInstanceEntityId, Long parentAttributeId,
			SearchCriteria searchCriteria) {
		List<BigDecimal> result = getApplicationInstanceAccountAttributeValueQuery(certificationId, taskUid, 
				applicationInstanceEntityId, parentAttributeId,searchCriteria,"CERTD_ACCT_ENT_ASGN.ENTITY_ID")
				.getResultList();
		List<Long> result2 = new ArrayList<Long>();
		for(BigDecimal value:result) {
			result2.add(Long.valueOf(value.longValue()));
		}
		return result2;
	}
	
	/**
	 * Attribute counterpart of the account query builder: same predefined values and two-pass
	 * build, with the attribute resolve map and attribute base queries.
	 */
	private Query getApplicationInstanceAccountAttributeValueQuery(Long certificationId,
			String taskUid,			
			Long applicationInstanceEntityId, 
			Long parentAttributeId,
			SearchCriteria searchCriteria,
			String selectClause) {
		
		
		StringBuilder totQuery = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();			
		
		paramResolveMap.clear();
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP_NEW);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW);
		preDefinedResolveMap.clear();
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_ATTR_MAP);
		preDefinedMap.clear();
		preDefinedMap.put(ApplicationInstanceCertificationFilters.PARENT_ENTITY_ID.getId(),applicationInstanceEntityId);		
		preDefinedMap.put(ApplicationInstanceCertificationFilters.CERT_ID.getId(),certificationId);						
		
		String queryString = DaoQueries.QUERY_GET_ACCOUNT_ATTRIBUTE_QUERY_BY_APPLICATION_INSTANCE;
		
		if(taskUid != null) {
			preDefinedMap.put(ApplicationInstanceCertificationFilters.TASK_UID.getId(),taskUid);			
			queryString = DaoQueries.QUERY_GET_ACCOUNT_ATTRIBUTE_QUERY_BY_APPLICATION_INSTANCE_AND_TASK_UID;
		}
		
		queryString = "SELECT " + selectClause + " FROM " + queryString;
		
		String clause = DaoUtils.getQueryString(queryString
				, preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, paramResolveMap
				, resolvedQueryMap
				, null
				, null);
		totQuery.append(clause);		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		clause = DaoUtils.getQueryString(" ", preDefinedMap
				, preDefinedResolveMap
				, searchCriteria
				, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP_NEW
				, resolvedQueryMap
				, null
				, null);		
		totQuery.append(clause);
		return DaoUtils.getNativeQuery(getEntityManager(), totQuery.toString(), resolvedQueryMap, null, 0, null, null);
	}

	
	
	/**
	 * Updates comments of the given application instance entities, one update per batch of at most
	 * 1000 ids; for example 2500 ids give batches of 1000, 1000 and 500. An empty set creates no
	 * batch and runs no statement.
	 */
	@Override
	public void updateApplicationInstanceCertificationComments(Long certificationId,
			Set<Long> applicationEntityIds, String comments) {
		int limit = 1000;
		List<List<Long>> batches = new ArrayList<List<Long>>();
		List<Long> batch = null;		
		for(Long id:applicationEntityIds) {
			// A new batch starts at the first id and whenever the current one holds 1000 ids.
			if(batch == null || batch.size() >= limit) {
				batch = new ArrayList<Long>();
				batches.add(batch);
			}
			batch.add(id);
		}
		
		for(List<Long> appInstanceEntityIdList:batches) {
			Map<String,Object> params = new HashMap<String,Object>();			
			params.put("comments",comments);
			// The comments value takes slot 0 to match the first "?" of the statement; ids fill
			// slots 1 to n in list order, so a batch of 3 ids gives 4 values.
			Object[] predefinedParams = new Object[appInstanceEntityIdList.size() + 1];
			predefinedParams[0] = comments;
			String sql = QUERY_UPDATE_APPLICATION_INSTANCE_COMMENTS + " ( " + DaoUtils.getQuestionMarks(appInstanceEntityIdList) + " ) ";
			for(int i=1;i<predefinedParams.length;i++) {
				predefinedParams[i] = appInstanceEntityIdList.get(i-1);
			}
			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, params, null,null,null,null);
			
			query.executeUpdate();
		}		
	}
	
	/**
	 * Reads one application instance item for an entity. Without a task uid, status columns come
	 * from CERTD_APP_INST; with one, they come from the matching cert_task_action row, where
	 * action feeds both LAST_ACTION and CERTIFIED. getSingleResult throws when no row or more than
	 * one row matches.
	 */
	@Override	
	public IDCApplicationInstance getIDCertApplicationInstance(Long entityId, String taskUid)
			throws DataAccessException {
		
		String queryString = " select\n" + 
		"CERTD_APP_INST.CERT_ID,\n"  + 
		"CERTD_APP_INST.ENDPOINT_ID as ID,\n"  + 
		"CERTD_APP_INST.ENTITY_ID,\n"  + 
		"CERTD_APP_INST.CERTIFIED_BY,\n"; 
		
		Object[] fixedParams = null;
		
		if(taskUid == null) {
			
			queryString = queryString + 
			"CERTD_APP_INST.CERTIFICATION_DATE,\n"  +			
			"CERTD_APP_INST.COMMENTS,\n"  +
			"CERTD_APP_INST.LAST_ACTION,\n"  +			
			"CERTD_APP_INST.CERTIFIED,\n"  + 
			"CERTD_APP_INST.LAST_REVIEWER_ID,\n"  +
			"CERTD_APP_INST.LAST_REVIEWER_TASK_UID\n"  +			
			"from\n"  + 
			"CERTD_APP_INST\n"  +  
			"WHERE CERTD_APP_INST.entity_id = ?" ;
			
			fixedParams = new Object[1];			
			fixedParams[0] = entityId;
			
		} else {
			
			queryString = queryString +  
			"cert_task_action.action_date as CERTIFICATION_DATE,\n"  + 
			"cert_task_action.action_comments as COMMENTS,\n"  +
			"cert_task_action.action as LAST_ACTION,\n" + 
			"cert_task_action.action as CERTIFIED,\n" + 
			"cert_task_action.reviewer_id as LAST_REVIEWER_ID,\n"  +
			"cert_task_action.task_uid as LAST_REVIEWER_TASK_UID\n" + 
			"from\n" + 
			"CERTD_APP_INST\n" + 
			"join cert_task_action on CERTD_APP_INST.entity_id = cert_task_action.entity_id\n"  + 
			"and cert_task_action.entity_type = "
			+ CertificationConstants.EntityType.APPLICATION_INSTANCE.key()+ "\n"  + 
			"WHERE CERTD_APP_INST.entity_id = ? and cert_task_action.task_uid = ?"; 
			
			fixedParams = new Object[2];			
			fixedParams[0] = entityId;
			fixedParams[1] = taskUid;			
		}
		
		
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null,"idcApplicationInstance-with-certification-status", null);
		Object single = query.getSingleResult();
		// The mapping may yield an Object[] holding the entity or the entity itself; both shapes
		// are handled, and anything else returns null.
		if(single instanceof Object[]) {
			return (IDCApplicationInstance)((Object[])single)[0];
		} else if(single instanceof IDCApplicationInstance) {
			return (IDCApplicationInstance)single;
		} else {
			return null;
		}		
	}
	
	/**
	 * Sets CERTIFIED to 1, with comments, date and certifier, on every account decision row of the
	 * certification that has no decision yet and whose account belongs to the endpoint of this
	 * application instance. Rows already decided keep their values.
	 */
	@Override	
	public void certifyRemainingApplicationInstanceAccounts(IDCApplicationInstance applicationInstance) {
		String queryString = "UPDATE CERTD_USER_ACCT\n" +
		"        SET CERTIFIED = ?, COMMENTS = ?, CERTIFICATION_DATE =? , \n" +
		"        CERTIFIED_BY = ?\n" +
		"        WHERE\n" +
		"        CERT_ID = ? \n"  +
		"        AND\n" +
		"        CERTIFIED IS NULL AND\n" +
		"        ACCOUNT_ID IN (\n" +
		"        SELECT CERTS_ACCOUNT.ID FROM\n" +
		"        CERTS_ACCOUNT\n" +
		"        WHERE\n" +
		"        CERTS_ACCOUNT.ENDPOINT_ID = " +
		"        (select certs_app_inst.iam_endpoint_id from certs_app_inst where id = ?)\n" + 				
		")";		
		
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();		
		
		// Values follow the placeholder order: certified flag, comments, date, certifier,
		// certification id, then the application instance id used in the endpoint subquery.
		Object[] predefinedParams = new Object[6];
		predefinedParams[0] = 1;
		predefinedParams[1] = applicationInstance.getCertificationComments();
		predefinedParams[2] = applicationInstance.getCertificationDate();
		predefinedParams[3] = applicationInstance.getCertifiedBy();
		predefinedParams[4] = applicationInstance.getCertificationId();
		predefinedParams[5] = applicationInstance.getId();
		
		Map<String, Object> params = new HashMap<String, Object>();	
		
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, params, paramResolveMap, null, null, null);		
		
		query.executeUpdate();			
	}	
	
	/**
	 * Same rule as the account method, applied to attribute value assignment rows whose account
	 * belongs to the endpoint of this application instance.
	 */
	@Override
	public void certifyRemainingApplicationInstanceAccountAttributes(IDCApplicationInstance applicationInstance) {
		
		String queryString = "UPDATE CERTD_ACCT_ENT_ASGN\n" +
		"        SET CERTIFIED = ? , COMMENTS = ? , CERTIFICATION_DATE = ?," + 
		"        CERTIFIED_BY= ? \n" +
		"        WHERE\n" +
		"        CERT_ID = ? \n "  +
		"        AND\n"  + 
		"        CERTIFIED IS NULL AND\n" +
		"         CERTD_ACCT_ENT_ASGN.ACCOUNT_ID IN\n" + 
		"        (SELECT CERTS_ACCOUNT.ID FROM\n" +
		"        CERTS_ACCOUNT\n" +
		"        WHERE\n" +
		"        CERTS_ACCOUNT.ENDPOINT_ID = " + 
		"        (select certs_app_inst.iam_endpoint_id from certs_app_inst where id = ?)\n"+				
		")"; 
		
		
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();		
		
		Object[] predefinedParams = new Object[6];
		predefinedParams[0] = 1;
		predefinedParams[1] = applicationInstance.getCertificationComments();
		predefinedParams[2] = applicationInstance.getCertificationDate();
		predefinedParams[3] = applicationInstance.getCertifiedBy();
		predefinedParams[4] = applicationInstance.getCertificationId();
		predefinedParams[5] = applicationInstance.getId();
		
		Map<String, Object> params = new HashMap<String, Object>();	
		
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, params, paramResolveMap, null, null, null);		
		
		query.executeUpdate();
	}
	
	/**
	 * The named query takes six positional values in this order; reordering the setParameter calls
	 * changes which column receives which value.
	 */
	@Override
	public void certifyApplicationInstance(IDCApplicationInstance idcApplicationInstance) {
		Query query = this.getEntityManager().createNamedQuery("certifyApplicationInstance");
		query.setParameter(1,idcApplicationInstance.getCertified());
		query.setParameter(2,idcApplicationInstance.getLastAction());
		query.setParameter(3,idcApplicationInstance.getCertificationComments());
		query.setParameter(4,idcApplicationInstance.getCertifiedBy());
		query.setParameter(5,idcApplicationInstance.getCertificationDate());		
		query.setParameter(6,idcApplicationInstance.getEntityId());
		query.executeUpdate();		
	}
	
	
	/**
	 * Writes the application instance's action, comments and date to the task action rows of all
	 * account items under it in the task named by its last reviewer task uid. With
	 * certifyRemainingItems only rows still without an action are changed, so earlier decisions
	 * stay.
	 */
	@Override
	public void updateApplicationInstanceAccountTaskAction(IDCApplicationInstance applicationInstance, boolean certifyRemainingItems) {
		String queryString = "update cert_task_action\n" +  
		"set action = ?,\n" +
		"action_comments = ?, \n" +
		"action_date =?\n" +
		"where task_uid = ? and entity_id in ( select entity_id \n" + 
		" from certd_user_acct \n" +		
		" where parent_entity_id = ? ) and entity_type = " + 
		CertificationConstants.EntityType.ACCOUNT.key(); 		
		
		if(certifyRemainingItems)  {
			queryString = queryString +  
			" \n" + 
			" and action is null\n"; 
		}
		
		Object[] predefinedParams = new Object[5];
		predefinedParams[0] = applicationInstance.getLastAction();
		predefinedParams[1] = applicationInstance.getCertificationComments();
		predefinedParams[2] = applicationInstance.getCertificationDate();
		// The task uid is taken from the instance's last reviewer task uid, and the parent entity
		// is its entity id.
		predefinedParams[3] = applicationInstance.getLastReviewerTaskUid(); //taskUid 
		predefinedParams[4] = applicationInstance.getEntityId();
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, null, null, null,null,null);
		query.executeUpdate();
	}
	
	
	/**
	 * Attribute value counterpart of the account task action update, matching certd_acct_ent_asgn
	 * children and the attribute value entity type.
	 */
	@Override
	public void updateApplicationInstanceAccountAttributeTaskAction(IDCApplicationInstance applicationInstance, boolean certifyRemainingItems) {
		String queryString = "update cert_task_action\n" +  
		"set action = ?,\n" +
		"action_comments = ?, \n" +
		"action_date =?\n" +
		"where task_uid = ? and entity_id in ( select entity_id \n" +
		" from certd_acct_ent_asgn \n" +
		" where parent_entity_id = ? ) and entity_type= " + 
		CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE.key(); 
		
		if(certifyRemainingItems)  {
			queryString = queryString +  
			" \n" + 
			" and action is null\n"; 
		}
		
		Object[] predefinedParams = new Object[5];
		predefinedParams[0] = applicationInstance.getLastAction();
		predefinedParams[1] = applicationInstance.getCertificationComments();
		predefinedParams[2] = applicationInstance.getCertificationDate();
		predefinedParams[3] = applicationInstance.getLastReviewerTaskUid();
		predefinedParams[4] = applicationInstance.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams, null, null, null,null,null);
		query.executeUpdate();
	}   
    
	/**
	 * Collects entity ids by paging through the map-based listing 1000 rows at a time; it stops
	 * once a page returns fewer than 1000 rows. For 2300 matches the pages return 1000, 1000 and
	 * 300; for exactly 2000 a third call returns 0 rows and ends the loop. The filters map is
	 * passed on, so the listing may write taskUid into it.
	 */
	@Override
	public List<Long> getApplicationInstanceEntityIdsByFilter(Long certificationId, String taskUid, Map<String,Object> filters) {
		
		List<Long> result = new ArrayList<Long>();
		
		int rowsToFetch = 1000;
		
		PaginationContext paginationContext = new PaginationContext();
		paginationContext.setRowsToSkip(0);
		paginationContext.setRowsToFetch(1000);
		
		List<IDCApplicationInstance> applicationInstanceBatch = null;
		do {
			applicationInstanceBatch = getIDCApplicationInstancesByCertification(certificationId, taskUid, paginationContext, filters, false);
					
			if(applicationInstanceBatch != null) {
				for(IDCApplicationInstance applicationInstance:applicationInstanceBatch) {
					result.add(applicationInstance.getEntityId());
				}
			}
			
			// The offset moves by 1000 after each call, matching rowsToFetch set on the context.
			paginationContext.setRowsToSkip(paginationContext.getRowsToSkip() + 1000);
			
		} while(applicationInstanceBatch != null && applicationInstanceBatch.size() == 1000); 	
		
		return result;		
	}
	
	/**
	 * Returns the account entity ids under a parent entity. Without a task uid it filters by
	 * certification; with one it joins the account items to cert_task_action rows of that task
	 * instead. The HashSet drops duplicate ids.
	 */
	@Override
	public Set<Long> getAccountEntityIdsByParent(Long certificationId, String taskUid,Long parentEntityId) {
		
		String queryString = "SELECT CERTD_USER_ACCT.ENTITY_ID\n" +
				"FROM CERTD_USER_ACCT\n";		
		
		Object[] fixedParams = null;
		
		if(taskUid == null) {			
			queryString = queryString + "WHERE CERTD_USER_ACCT.PARENT_ENTITY_ID = ? AND CERTD_USER_ACCT.CERT_ID = ?" ;						
			fixedParams = new Object[2];
			fixedParams[0] = parentEntityId;
			fixedParams[1] = certificationId;			
		} else {						
			queryString = queryString +  
			"join cert_task_action on CERTD_USER_ACCT.entity_id = cert_task_action.entity_id\n" + 
			"and cert_task_action.entity_type = " + CertificationConstants.EntityType.ACCOUNT.key() + "\n"  +
			"WHERE CERTD_USER_ACCT.PARENT_ENTITY_ID = ? and cert_task_action.task_uid = ?"; 						
			fixedParams = new Object[2];
			fixedParams[0] = parentEntityId;
			fixedParams[1] = taskUid;			
		}
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null,null, null);
		
		return new HashSet<Long>(DaoUtils.getListOfLongFromResultList(query.getResultList()));
		
	}
	
	/**
	 * Attribute value counterpart: same two branches on CERTD_ACCT_ENT_ASGN, joining task actions
	 * of the attribute value entity type when a task uid is given.
	 */
	@Override
	public Set<Long> getAccountAttributeEntityIdsByParent(Long certificationId,
			String taskUid, Long parentEntityId) {
		String queryString = "SELECT CERTD_ACCT_ENT_ASGN.ENTITY_ID\n" +
		"FROM CERTD_ACCT_ENT_ASGN\n";
		
		Object[] fixedParams = null;
		
		if(taskUid == null) {			
			queryString = queryString + "WHERE CERTD_ACCT_ENT_ASGN.PARENT_ENTITY_ID = ? AND CERTD_ACCT_ENT_ASGN.CERT_ID = ?" ;						
			fixedParams = new Object[2];
			fixedParams[0] = parentEntityId;
			fixedParams[1] = certificationId;			
		} else {						
			queryString = queryString +  
			"join cert_task_action on CERTD_ACCT_ENT_ASGN.entity_id = cert_task_action.entity_id\n" + 
			"and cert_task_action.entity_type = " + CertificationConstants.EntityType.ACCOUNT_ATTRIBUTE_VALUE.key() + "\n"  +
			"WHERE CERTD_ACCT_ENT_ASGN.PARENT_ENTITY_ID = ? and cert_task_action.task_uid = ?"; 						
			fixedParams = new Object[2];
			fixedParams[0] = parentEntityId;
			fixedParams[1] = taskUid;			
		}	
		
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null,null, null);
	
		return new HashSet<Long>(DaoUtils.getListOfLongFromResultList(query.getResultList()));
	}
	
	/**
	 * Looks up application instances by name in batches of at most 1000 names, running one query
	 * per batch and concatenating the results. An empty name list runs no query and returns an
	 * empty list.
	 */
	@Override
	public List<IDCApplicationInstance> getIDCApplicationInstances(List<String> applicationInstanceNames) throws DataAccessException {	
		List<IDCApplicationInstance> applicationInstances = new ArrayList<IDCApplicationInstance>();
		
		int count = 0;
		int batchNum = 0;
		int limit = 1000;
		List<List<String>> batches = new ArrayList<List<String>>();
				
		for(String applicationInstanceName:applicationInstanceNames) {
			if(batchNum >= batches.size()) {
				batches.add(new ArrayList<String>());
			}
			List<String> batch = batches.get(batchNum);
			batch.add(applicationInstanceName);
			count++;
			// batchNum advances after every 1000th name, but a new batch is created only when
			// another name arrives; 1000 names give one batch, 2500 names give 1000, 1000 and 500.
			if((count % limit) == 0) {
				batchNum++;
			}
		}		
		
		for(List<String> batch: batches) {
			Query q = DaoUtils.getIDCApplicationInstancesByNames(getEntityManager(), batch);
			applicationInstances.addAll(q.getResultList());
		}
		return applicationInstances;		
	}
	
	
	/**
	 * Inserts each instance with the named insert query, one statement per element; a null list
	 * inserts nothing.
	 */
	@Override
	@Deprecated
	public void insertIDCApplicationInstances(List<IDCApplicationInstance> applicationInstances) throws DataAccessException {
		if(applicationInstances != null) {			
			for(IDCApplicationInstance ai : applicationInstances) {
				Query query = getEntityManager().createNamedQuery("insertIDCApplicationInstance");
				query
				.setParameter(1, ai.getId())
				.setParameter(2, ai.getIamApplicationInstanceId())
		    	.setParameter(3, ai.getName())
		    	.setParameter(4, ai.getNamespaceName())
		    	.setParameter(5, ai.getEntityDescription())
		    	.setParameter(6, ai.getCreateUser())
		    	.setParameter(7, ai.getCreateDate(),TemporalType.TIMESTAMP)
		    	.setParameter(8, ai.getUpdateUser())
		    	.setParameter(9, ai.getUpdateDate(),TemporalType.TIMESTAMP)
		    	.setParameter(10, ai.getItemRisk())
		    	.setParameter(11, (Date)null,TemporalType.TIMESTAMP)
		    	.setParameter(12, ai.getIamApplicationInstanceId())
		    	.setParameter(13, ai.getAuditObjective())
    	        .setParameter(14, ai.getEntityDisplayName())
    	        .setParameter(15, ai.getEntityType())  
    	        .setParameter(16, ai.getCategory())
    	        .setParameter(17, ai.getDataOwner());    	
				query.executeUpdate();								
			}		
		}	
	}
	
	/**
	 * Inserts each instance into CERTS_APP_INST through JdbcTemplate, one update call per element;
	 * a null list inserts nothing.
	 */
	@Override
	public void insertIDCApplicationInstancesJDBC(List<IDCApplicationInstance> applicationInstances) throws DataAccessException {
		if(applicationInstances != null) {
			String queryString = "INSERT INTO CERTS_APP_INST\n" +
            "            (\n" +
            "                ID, IAM_ENDPOINT_ID, ENDPOINT_NAME, NAMESPACE_NAME, DESCRIPTION,\n" +
            "                CREATEUSER, CREATEDATE, UPDATEUSER, UPDATEDATE, ITEM_RISK, \n" +
            "                RISK_UPDATE_DATE, NAMESPACE_ID, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME, ENTITY_TYPE, \n" +
            "                CATEGORY, DATA_OWNER\n" +
            "            ) \n" +
            "            VALUES \n" +
            "            (\n" +
            "                ?, ?, ?, ?, ?,\n" +
            "                ?, ?, ?, ?, ?,\n" +
            "                ?, ?, ?, ?, ?,\n" +
            "                ?, ?\n" +
            "            )";
            
			JdbcTemplate jdbcTemplate = getJdbcTemplate();			
			
			for(IDCApplicationInstance ai : applicationInstances) {
				// The 17 values follow the column list; RISK_UPDATE_DATE gets null and
				// NAMESPACE_ID gets the IAM application instance id.
				jdbcTemplate.update(queryString,
				new Object[] {
		        ai.getId(), ai.getIamApplicationInstanceId(), ai.getName(), ai.getNamespaceName(),
		        ai.getEntityDescription(), ai.getCreateUser(), ai.getCreateDate(), ai.getUpdateUser(),
		        ai.getUpdateDate(), ai.getItemRisk(), null, ai.getIamApplicationInstanceId(),
		        ai.getAuditObjective(), ai.getEntityDisplayName(), ai.getEntityType(), ai.getCategory(), ai.getDataOwner()
				});
			}		
		}	
	}
	
	
	
	/**
	 * Inserts the certification decision row of each instance with a named query, one statement
	 * per element; a null list inserts nothing.
	 */
	@Override
	@Deprecated
	public void insertIDCCertApplicationInstances(List<IDCApplicationInstance> applicationInstances) {
		if(applicationInstances != null) {			
			for(IDCApplicationInstance idcApplicationInstance : applicationInstances) {
				Query query = getEntityManager().createNamedQuery("insertIDCCertApplicationInstance")						
						.setParameter(1, idcApplicationInstance.getCertificationId())
						.setParameter(2, idcApplicationInstance.getId())
						.setParameter(3, idcApplicationInstance.getCertifiedBy())
						.setParameter(4, idcApplicationInstance.getCertificationDate())
						.setParameter(5, idcApplicationInstance.getCertified())
						.setParameter(6, idcApplicationInstance.getCertificationComments())
						.setParameter(7, idcApplicationInstance.getEntityId())
						.setParameter(8, idcApplicationInstance.getLastAction())
						.setParameter(9, idcApplicationInstance.getLastReviewerId())
						.setParameter(10, idcApplicationInstance.getLastReviewerTaskUid());
				query.executeUpdate();		
			}		
		}	
	}
	
	
	/**
	 * JDBC counterpart writing CERTD_APP_INST rows, one update call per instance, with ten values
	 * in column order.
	 */
	@Override
	public void insertIDCCertApplicationInstancesJDBC(List<IDCApplicationInstance> applicationInstances) {
		if(applicationInstances != null) {
			
			String queryString = "INSERT INTO CERTD_APP_INST\n" +
            "           (\n" +
            "               CERT_ID, ENDPOINT_ID, CERTIFIED_BY, CERTIFICATION_DATE, CERTIFIED,\n" +
            "               COMMENTS, \n" +
            "               ENTITY_ID,LAST_ACTION,LAST_REVIEWER_ID,LAST_REVIEWER_TASK_UID\n" +
            "           ) \n" +
            "           VALUES \n" +
            "           (\n" +
            "               ?, ?, ?, ?, ?,\n" +
            "               ?,\n" +
            "               ?, ?, ?, ?\n" +
            "           )";        
            
            JdbcTemplate jdbcTemplate = getJdbcTemplate();
            
            for(IDCApplicationInstance idcApplicationInstance : applicationInstances) {
            	jdbcTemplate.update(queryString,                
				new Object[] {
		        idcApplicationInstance.getCertificationId(), idcApplicationInstance.getId(), idcApplicationInstance.getCertifiedBy(),
		        idcApplicationInstance.getCertificationDate(), idcApplicationInstance.getCertified(),
		        idcApplicationInstance.getCertificationComments(), idcApplicationInstance.getEntityId(),
		        idcApplicationInstance.getLastAction(), idcApplicationInstance.getLastReviewerId(),
		        idcApplicationInstance.getLastReviewerTaskUid()
		        });
            }   
		}	
	}

	/**
	 * Applies the same task uid and reviewer to the certification's application instance rows,
	 * then its account rows, then its account attribute rows; each named query takes task uid,
	 * reviewer and certification id in that order.
	 */
	@Override
	public void updateCertApplicationInstanceTaskInformation(Long certificationId, String taskUid, Long reviewerId)
			throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateCertApplicationInstanceTaskInformation");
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

	
	/**
	 * Initializes the application instance task for the certification first, then inserts task
	 * action rows for account assignments and for entitlement assignments, each keyed only by the
	 * certification id.
	 */
	@Override
	public void initializeApplicationInstanceCertTask(Long certificationId) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("initializeApplicationInstanceCertTask");
		query.setParameter(1,certificationId);
		query.executeUpdate();
		
		
		query = getEntityManager().createNamedQuery("insertTaskActionsForApplicationInstanceAccountAssignments");
		query.setParameter(1,certificationId);
		query.executeUpdate();
		
		query = getEntityManager().createNamedQuery("insertTaskActionsForApplicationInstanceEntitlementAssignments");
		query.setParameter(1,certificationId);
		query.executeUpdate();		
	}

	
	/**
	 * Sets CERTIFIED and LAST_ACTION to the same action, plus comments and date, on the given
	 * entities in batches from ListBatcher of size 1000.
	 */
	@Override
	public void updateApplicationInstanceTaskInfoForEntities(Integer action, String comments, Date actionDate, List<Long> entityIds)
			throws DataAccessException {
		String queryString = "UPDATE CERTD_APP_INST\n" + 
		"SET CERTIFIED = ?,\n" +
		"LAST_ACTION = ?,\n" +
		"COMMENTS = ?,\n" +
		"CERTIFICATION_DATE = ?\n" +
		"WHERE ENTITY_ID IN ";
		
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds,1000);
		while(batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();			
			// Four fixed values precede the ids, so a batch of 3 ids needs 7 values, with ids in
			// slots 4 to 6.
			Object[] predefinedParams = new Object[userIdList.size() + 4];			
			predefinedParams[0] = action;
			predefinedParams[1] = action;
			predefinedParams[2] = comments;
			predefinedParams[3] = actionDate;		
			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";
			for(int i=4;i<predefinedParams.length;i++) {
				predefinedParams[i] = userIdList.get(i-4);
			}
			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, null, null, null,null,null);			
			query.executeUpdate();
			// next() advances the batcher after each batch; the loop ends when hasValues returns
			// false.
			batcher.next();
		}		
	}
	
	/**
	 * Reads the decision row of one application instance entity; CERTIFIED is returned under both
	 * LAST_ACTION and CERTIFIED. getSingleResult throws when no row or more than one row matches.
	 */
	@Override	
	public IDCApplicationInstance getIDCCertApplicationInstanceByEntityId(Long entityId) throws DataAccessException {
		
		String queryString = 
			"SELECT\n" + 
			"CERT_ID,\n"  + 
			"ENDPOINT_ID AS ID,\n"  + 
			"ENTITY_ID,\n"  + 
			"CERTIFIED AS LAST_ACTION,\n"  + 
			"CERTIFIED AS CERTIFIED,\n"  +			
			"LAST_REVIEWER_ID,\n" + 
			"LAST_REVIEWER_TASK_UID\n"  +  
			"FROM\n"  + 
			"CERTD_APP_INST\n"  + 
			"WHERE ENTITY_ID = ? "; 		
		
						
		Object[] fixedParams = new Object[1];			
		fixedParams[0] = entityId;
					
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null,"idcApplicationInstance-with-certification-status", null);
		Object single = query.getSingleResult();
		// Handles both mapping results, an Object[] holding the entity or the entity itself;
		// anything else returns null.
		if(single instanceof Object[]) {
			return (IDCApplicationInstance)((Object[])single)[0];
		} else if(single instanceof IDCApplicationInstance) {
			return (IDCApplicationInstance)single;
		} else {
			return null;
		}		
		
	}
	
	/**
	 * The named query takes the new values first and the original certification, instance and
	 * entity ids last, so the parameter positions must follow its SQL.
	 */
	@Override
	public void copyIDCApplicationInstance(Long origCertId, Long newCertId, 
			Long origEntityId, Long newEntityId, 
			Integer certified, Integer lastAction,
			Long appInstId) throws DataAccessException {
		
		Query query = this.getEntityManager().createNamedQuery("copyIDCApplicationInstance")
		.setParameter(1,newCertId)
		.setParameter(2,newEntityId)
		.setParameter(3,certified)
		.setParameter(4,lastAction)
		.setParameter(5,origCertId) 
		.setParameter(6,appInstId)
		.setParameter(7,origEntityId);
		query.executeUpdate();
	}

	/**
	 * Copies account items from the original parent into the new certification and parent;
	 * positions 1 and 2 are new values, 3 and 4 the originals.
	 */
	@Override
	public void copyIDCApplicationInstanceAccount(Long origCertId,
			Long newCertId, Long origParentEntityId, Long newParentEntityId)
			throws DataAccessException {
		Query query = this.getEntityManager().createNamedQuery("copyUserAccountByAppInst")
		.setParameter(1,newCertId)
		.setParameter(2,newParentEntityId)
		.setParameter(3,origCertId)
		.setParameter(4,origParentEntityId);
		query.executeUpdate();
	}

	/**
	 * Attribute value counterpart of the account copy, with the same parameter order.
	 */
	@Override
	public void copyIDCApplicationInstanceAccountAttr(Long origCertId,
			Long newCertId, Long origParentEntityId, Long newParentEntityId) {
		Query query = this.getEntityManager().createNamedQuery("copyIDCUserAccountAttrByAppInst")
		.setParameter(1,newCertId)
		.setParameter(2,newParentEntityId)
		.setParameter(3,origCertId)
		.setParameter(4,origParentEntityId);
		query.executeUpdate();
	}

	/**
	 * Runs one update per entity on the decision table its entity type names, writing the last
	 * action to both certified and last_action along with the reviewer and task uid.
	 */
	@Override
	public void updateDecisionTables(Set<CertificationEntity> entitiesToUpdate) throws DataAccessException {
		for(CertificationEntity e:entitiesToUpdate) {			
			CertificationConstants.EntityType t = e.getEntityType();			
			// The table name comes from the entity type's decisionTableName(), so entities of
			// different types in the set update different tables.
			String queryString = new StringBuilder()
			.append(" update ").append(t.decisionTableName()).append(" \n ")
			.append(" set certified = ?, last_action = ?, \n")
			.append(" last_reviewer_id = ? ,\n")
			.append(" last_reviewer_task_uid = ? \n ")
			.append(" where entity_id = ? \n")
			.toString();			
			
			Object[] fixedParams = new Object[5];			
			fixedParams[0] = e.getLastAction();
			fixedParams[1] = e.getLastAction();
			fixedParams[2] = e.getLastReviewerId();
			fixedParams[3] = e.getLastReviewerTaskUid(); //taskUid 
			fixedParams[4] = e.getEntityId();
			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null,null,null);			
			query.executeUpdate();
		}
	}

	/**
	 * The single result is cast to BigDecimal; getSingleResult throws when no row or more than one
	 * row matches.
	 */
	@Override
	public Long getAssignedAccountByAcctId(Long certificationId, Long accountId) {
		Query query = this.getEntityManager().createNamedQuery("getAcctAsgnIdByAccountId")
		.setParameter(1,certificationId)
		.setParameter(2,accountId);
		return ((BigDecimal)query.getSingleResult()).longValue();		
	}

	/**
	 * Same lookup pattern keyed by certification and endpoint id, returning the id as long.
	 */
	@Override
	public Long getAppInstIdByEndPointId(Long certificationId,
			Long endpointId) {
		Query query = this.getEntityManager().createNamedQuery("getAppInstIdByEndPointId")
		.setParameter(1,certificationId)
		.setParameter(2,endpointId);
		return ((BigDecimal)query.getSingleResult()).longValue();
	}
	
	// The lite queries are used only when there is neither a search criteria nor a UDF filter.
	private boolean checkUseLiteQuery(SearchCriteria sc,Map<String,Object> udfMap) {
		// For example, a non-null SearchCriteria with an empty UDF map returns false, as does a
		// null criteria with one UDF entry.
		if(sc == null && (udfMap == null || udfMap.size() == 0)) {
			return true;
		}
		return false;
	}
}
