package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessException;

/**
 * Builds native SQL for the Ph2Pg2 user certification pages (account items and entitlement
 * assignment items). Each method merges a base query with predefined conditions and caller filters
 * through DaoUtils, and collects bind values in resolvedQueryMap.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao implements UserCertificationDao, CertificationConstants {
	
	/**
	 * Older overload that takes caller filters as a raw params map. The SQL is assembled into the
	 * query builder by getParamStr.
	 */
	@Override
	@Deprecated
	public Long getUserCertPh2Pg2AppInstanceAccountItemCount(
			Long certificationId, String taskUid, Long appInstanceId,
			Map<String, Object> params) throws DataAccessException {
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>(); 
		Map<String,Object> preDefinedMap = new HashMap<String, Object>();
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();

		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("endPointId", appInstanceId);
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2);
		String queryString = DaoQueries.QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2;
		
		// taskUid and entityType are put only in this branch. Without a task, the base query is
		// used and neither value is bound.
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT.key());
			queryString = "SELECT\nCOUNT(CERTS_ACCOUNT.ID)\nFROM\nCERTS_ACCOUNT, CERTD_USER_ACCT, CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\nCERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
		}
		
		
	    DaoUtils.getParamStr(queryString, preDefinedMap,
				preDefinedResolveMap,params ,paramResolveMap,sortResolveMap,
				resolvedQueryMap,query);
		
		EntityManager em=getEntityManager();
		Query q=DaoUtils.getNativeQuery(em,query.toString(), resolvedQueryMap, params, 0, null, null);
		// The cast requires the driver to return the native COUNT as BigDecimal; any other numeric
		// type throws ClassCastException here.
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	
	/* Ph2Pg2New */

	@Override
	public Long getUserCertPh2Pg2AppInstanceAccountItemCount(
			Long certificationId, String taskUid, Long appInstanceId,
			SearchCriteria sc, Map<String, Object> udfMap)
			throws DataAccessException {
		
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		// Copied into a fresh map because line 88 clears it. Clearing the shared DaoQueries
		// constant itself would empty it for every later call.
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2_NEW);
		
		Map<String,Object> preDefinedMap = new HashMap<String,Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("endPointId", appInstanceId);
		
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		String queryString;
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT.key());
			queryString = "SELECT\nCOUNT(CERTS_ACCOUNT.ID)\nFROM\nCERTS_ACCOUNT, CERTD_USER_ACCT, CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\nCERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
		} else {
			queryString = DaoQueries.QUERY_GET_APP_INSTANCE_ACCOUNTS_COUNT_PH2PG2;
		}
		
		// Both getQueryString calls append to this one list. Bind values must stay in the same
		// order as their fragments appear in the final SQL string.
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, null, null);
		
		// Cleared so the second pass adds only the catalog filter conditions, and certificationId,
		// endPointId and taskUid are not bound twice.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		// A blank base string makes the result contain only the filter fragment, which is then
		// appended to the main query.
		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, DaoQueries.IDC_ACCT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
        
        queryString = queryString + catalogFilterStr;
        
        queryString = "select count(*) from ( " + queryString + " ) WHERE 1=1";
        
		
		// params is null because every bind value has already been collected in resolvedQueryMap.
		Query q=DaoUtils.getNativeQuery(getEntityManager(),queryString, resolvedQueryMap, null, 0, null, null);
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	
	@Override
	@Deprecated
	public List<IDCEndPointUser> getUserCertPh2Pg2EntDefinitionEntAssignItemList(
			Long certificationId, String taskUid, Long entDefinitionId,
			PaginationContext context, Map<String, Object> params) {

		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>(); 
		Map<String,Object> preDefinedMap = new HashMap<String, Object>();
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ENT_DEF_MAP_PH2PG2);
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("entDefnId", entDefinitionId);
		
		String queryString = DaoQueries.QUERY_GET_ENT_DEF_PH2PG2;
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
			queryString = "SELECT \nCERTS_USER.*,\nCERTD_ACCT_ENT_ASGN.CERT_ID,\nCERTD_ACCT_ENT_ASGN.USER_ID,\nCERTD_ACCT_ENT_ASGN.ACCOUNT_ID,\nCERTD_ACCT_ENT_ASGN.CERTIFIED,\nCERTD_ACCT_ENT_ASGN.COMMENTS AS CERT_COMMENTS,\nCERTD_ACCT_ENT_ASGN.CERTIFIED_BY,\nCERTD_ACCT_ENT_ASGN.CERTIFICATION_DATE,\nCERTD_ACCT_ENT_ASGN.STATUS_END_DATE,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_STATUS,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_DATE,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_COMMENTS,\nCERT_TASK_ACTION.ACTION AS LAST_ACTION,\nCERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\nCERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\nCERTD_ACCT_ENT_ASGN.ENTITY_ID AS ENTITY_ID,\nCERTD_ACCT_ENT_ASGN.PARENT_ENTITY_ID,\nCERTS_ACCT_ENT_ASGN.ATTRIBUTE_ID,\nCERTS_ACCT_ENT_ASGN.IAM_ATTR_VAL_ID,\nCERTS_ACCT_ENT_ASGN.ITEM_RISK,\nCERTS_ACCT_ENT_ASGN.SUMMARY_RISK AS ENT_ASGN_SUMMARY_RISK,\nCERTS_ACCT_ENT_ASGN.PROVISIONED_BY_MECH,\nCERTS_ACCT_ENT_ASGN.PROV_BY,\nCERTS_ACCT_ENT_ASGN.LAST_CERTIFICATION_DECISION,\nCERTS_ACCT_ENT_ASGN.OPEN_SOD_VIOLATION,\nCERTS_ACCT_ENT_ASGN.LAST_CERT_RISK,\nCERTS_ACCT_ENT_ASGN.PROV_MECH_RISK,\nUSR.USR_DISPLAY_NAME AS IAM_USER_DISPLAY_NAME,\nUSR.USR_LOGIN AS IAM_USER_LOGIN,\nCERTD_ACCT_ENT_ASGN.P1_DECISION AS P1_DECISION,\nNVL(CERTD_ACCT_ENT_ASGN.P2_DECISION,-1) AS P2_DECISION\nFROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_USER.IAM_USER_ID=USR.USR_KEY AND\nCERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\nCERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\nCERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID";
		}		
		
		// The sort keys are written into the caller's params map. When a sort attribute is given,
		// params must be non-null or this throws NullPointerException.
		if (context != null && context.getSortAttribute() != null) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLV_MAP);
		}
		
		int anyAttrs = DaoUtils.getParamStr(queryString, preDefinedMap,
				preDefinedResolveMap,params ,paramResolveMap,sortResolveMap,
				resolvedQueryMap,query);
		
		EntityManager em=getEntityManager();
		// Rows are mapped through the "endPointUserTPAD" result set mapping. The loop below
		// depends on that mapping's column layout.
		Query q=DaoUtils.getNativeQuery(em,query.toString(), resolvedQueryMap, params, anyAttrs, "endPointUserTPAD", null);
		
		List<IDCEndPointUser> epUserList = new LinkedList<IDCEndPointUser>();
		// With no context, every matching row is returned. For example, rowsToSkip 20 and
		// rowsToFetch 10 return rows 21 to 30.
		if(context!=null){
		q.setFirstResult(context.getRowsToSkip());
		q.setMaxResults(context.getRowsToFetch());
		}
		
		List<Object[]> list=q.getResultList();
		
		// Element 0 of each row must be the mapped IDCEndPointUser. Element 1 is passed through to
		// getCertTaskActionsPh2Pg2.
		for(Object[] o2 : list) {
			IDCEndPointUser u = (IDCEndPointUser) o2[0];
			IDCEndPointUser n= new IDCEndPointUser();
			// Task actions are set on a fresh copy, not on the object returned by the query.
			BeanUtils.copyProperties(u, n);
			n.setTaskActions(getCertTaskActionsPh2Pg2(certificationId, o2[1],u,EntityType.ACCOUNT_ATTRIBUTE_VALUE));
			epUserList.add(n);
		}
		
		return epUserList;
		
	} 
	
	/* Ph2Pg2New */

	@Override
	public List<IDCEndPointUser> getUserCertPh2Pg2EntDefinitionEntAssignItemList(
			Long certificationId, String taskUid, Long entDefinitionId,
			PaginationContext context, SearchCriteria sc,
			Map<String, Object> udfMap) {
		
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		// Copied for the same reason as line 66, since line 190 clears this map.
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ENT_DEF_MAP_PH2PG2_NEW);
		
		Map<String,Object> preDefinedMap = new HashMap<String,Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("entDefnId", entDefinitionId);
		
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		String queryString;
		
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
			queryString = "SELECT \nCERTS_USER.*,\nCERTD_ACCT_ENT_ASGN.CERT_ID,\nCERTD_ACCT_ENT_ASGN.USER_ID,\nCERTD_ACCT_ENT_ASGN.ACCOUNT_ID,\nCERTD_ACCT_ENT_ASGN.CERTIFIED,\nCERTD_ACCT_ENT_ASGN.COMMENTS AS CERT_COMMENTS,\nCERTD_ACCT_ENT_ASGN.CERTIFIED_BY,\nCERTD_ACCT_ENT_ASGN.CERTIFICATION_DATE,\nCERTD_ACCT_ENT_ASGN.STATUS_END_DATE,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_STATUS,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_DATE,\nCERTD_ACCT_ENT_ASGN.REMEDIATION_COMMENTS,\nCERT_TASK_ACTION.ACTION AS LAST_ACTION,\nCERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\nCERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\nCERTD_ACCT_ENT_ASGN.ENTITY_ID AS ENTITY_ID,\nCERTD_ACCT_ENT_ASGN.PARENT_ENTITY_ID,\nCERTS_ACCT_ENT_ASGN.ATTRIBUTE_ID,\nCERTS_ACCT_ENT_ASGN.IAM_ATTR_VAL_ID,\nCERTS_ACCT_ENT_ASGN.ITEM_RISK,\nCERTS_ACCT_ENT_ASGN.SUMMARY_RISK AS ENT_ASGN_SUMMARY_RISK,\nCERTS_ACCT_ENT_ASGN.PROVISIONED_BY_MECH,\nCERTS_ACCT_ENT_ASGN.PROV_BY,\nCERTS_ACCT_ENT_ASGN.LAST_CERTIFICATION_DECISION,\nCERTS_ACCT_ENT_ASGN.OPEN_SOD_VIOLATION,\nCERTS_ACCT_ENT_ASGN.LAST_CERT_RISK,\nCERTS_ACCT_ENT_ASGN.PROV_MECH_RISK,\nUSR.USR_DISPLAY_NAME AS IAM_USER_DISPLAY_NAME,\nUSR.USR_LOGIN AS IAM_USER_LOGIN,\nCERTD_ACCT_ENT_ASGN.P1_DECISION AS P1_DECISION,\nNVL(CERTD_ACCT_ENT_ASGN.P2_DECISION,-1) AS P2_DECISION\nFROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_USER.IAM_USER_ID=USR.USR_KEY AND\nCERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\nCERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\nCERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID";
		} else {
			queryString = DaoQueries.QUERY_GET_ENT_DEF_PH2PG2; 
		}
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		// Prevents the predefined values from being bound a second time by the catalog filter pass
		// below.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, DaoQueries.IDC_ENT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
        
		queryString = queryString + catalogFilterStr;

		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
        
		// Handle sorting of entity item list.
		if (context != null && context.getSortAttribute() != null) {
			sortResolveMap.putAll(DaoQueries.IDC_ENT_ASSIGN_ITEM_SORT_PH2PG2_RESOLVE_MAP_NEW);
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap );
			queryString = queryString + sortClause;
		}
		
		queryString = "select * from ( " + queryString + " ) WHERE 1=1 ";
		
		// All bind values come from resolvedQueryMap, so no params map is passed.
		Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString, resolvedQueryMap, null, 0, "endPointUserTPAD", null);
		List<IDCEndPointUser> epUserList = new LinkedList<IDCEndPointUser>();
		// Paging is applied to the wrapped query. When context is null, all rows are returned.
		if(context!=null){
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		
		List<Object[]> list=q.getResultList();
		for(Object[] o2 : list) {
			// Relies on the same row layout as the deprecated overload: the mapped user first,
			// then the value used for task actions.
			IDCEndPointUser u = (IDCEndPointUser) o2[0];
			IDCEndPointUser n= new IDCEndPointUser();
			BeanUtils.copyProperties(u, n);
			n.setTaskActions(getCertTaskActionsPh2Pg2(certificationId, o2[1],u,EntityType.ACCOUNT_ATTRIBUTE_VALUE));
			epUserList.add(n);
		}
		
		return epUserList;
	}
	
	@Override
	@Deprecated
	public Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(
			Long certificationId, String taskUid, Long entDefinitionId,
			Map<String, Object> params) {

		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>(); 
		Map<String,Object> preDefinedMap = new HashMap<String, Object>();
		Map<String,QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("entDefnId", entDefinitionId);
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ENT_DEF_MAP_PH2PG2);
		
		// A task-specific count query replaces this when taskUid is given, and only then are
		// taskUid and entityType bound.
		String queryString = DaoQueries.QUERY_GET_ENT_DEF_COUNT_PH2PG2;
		
		if(taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
			queryString = "SELECT \nCOUNT(CERTS_USER.ID)\nFROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\nWHERE 1=1 AND\nCERTS_USER.IAM_USER_ID=USR.USR_KEY AND\nCERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\nCERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\nCERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID";
		}
		
	    DaoUtils.getParamStr(queryString, preDefinedMap,
				preDefinedResolveMap,params ,paramResolveMap,sortResolveMap,
				resolvedQueryMap,query);
				
		EntityManager em=getEntityManager();
		Query q=DaoUtils.getNativeQuery(em,query.toString(), resolvedQueryMap, params, 0, null, null);
		// Same BigDecimal requirement as the other count queries.
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	
}
