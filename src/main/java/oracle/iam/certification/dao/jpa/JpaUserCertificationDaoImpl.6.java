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
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessException;

/**
 * Reads the role-member and account rows shown in phase 2 page 2 of a user certification. Each
 * query is built as native SQL: a base query, then search criteria, then a catalog filter, then an
 * optional sort, wrapped in an outer select.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao implements UserCertificationDao, CertificationConstants {

	//Phase 2: Page 2 Functions
	@Override
	public List<IDCRoleUser> getUserPh2Pg2UserItems(Long certificationId,
            String taskUid,
            Long roleId, 
            SearchCriteria sc,
            PaginationContext context,
            Map<String, Object> udfMap) 
		throws DataAccessException
	{			
		
		
		// This is a copy of the shared constant map because it is cleared further down. Clearing
		// the DaoQueries constant directly would empty it for every later call.
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ROLE_MEMBERS_MAP_PH2PG2_NEW);
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("roleId", roleId);
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		
		String queryString;
		// A task UID switches to a query joined with CERT_TASK_ACTION, so each row also carries
		// the last action, reviewer and task. The joined query needs taskUid and entityType as
		// extra predefined values.
		if(taskUid!=null){
			preDefinedMap.put("taskUid", taskUid);
			queryString =  "SELECT\n" + 
					"CERTS_USER.*,\n" + 
					" CERTDS_USER_ROLE_ASGN.CERT_ID,\n" + 
					"CERTDS_USER_ROLE_ASGN.ROLE_ID,\n" +
					"certds_user_role_asgn.provisioned_by_mech,\n" + 
					"certds_user_role_asgn.prov_mech_risk,\n" + 
					"certds_user_role_asgn.prov_by,\n" + 
					"certds_user_role_asgn.last_certification_decision,\n" + 
					"certds_user_role_asgn.last_cert_risk,\n" + 					
					"CERT_TASK_ACTION.ACTION as LAST_ACTION,\n" + 
					" CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n" + 
					" CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n" + 
					"CERTDS_USER_ROLE_ASGN.ENTITY_ID,\n" + 
					" CERTDS_USER_ROLE_ASGN.PARENT_ENTITY_ID,\n"+
					"CERTDS_USER_ROLE_ASGN.COMMENTS AS CERT_COMMENTS\n" +
					",CERTDS_USER_ROLE_ASGN.P1_DECISION AS P1_DECISION,\n" + 
					"NVL(CERTDS_USER_ROLE_ASGN.P2_DECISION,-1) AS P2_DECISION\n" + 
					"FROM\n" + 
					"CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" + 
					"WHERE 1=1 AND\n" + 
					"CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" + 
					"CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
			preDefinedMap.put("entityType", EntityType.USER_ROLE.key());
		} else{
			queryString = DaoQueries.QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2;
		}	
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();			
		
		// The first pass resolves the predefined values and search criteria. It appends their bind
		// values to resolvedQueryMap in the order their placeholders appear.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);		
		
		//fetch udf filter		
		preDefinedMap.clear();
		// Both maps are emptied so the catalog pass below starts with no predefined values. The
		// constants themselves are untouched because they were copied above.
		preDefinedResolveMap.clear();
		
		// The second pass starts from a blank base and uses the catalog filter map. Its bind
		// values go into the same resolvedQueryMap after the first pass's, matching the order of
		// the concatenated SQL.
		String catalogFilterStr=DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, 
				DaoQueries.IDC_ROLE_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		queryString=queryString  + catalogFilterStr;
		
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		if(context!=null && context.getSortAttribute() != null)
		{
			sortResolveMap.putAll(DaoQueries.IDC_ROLE_USER_ATTRIBUTE_SORT_MAP_NEW);
			// The sort is added inside the inner query, before the wrap, so the outer select reads
			// rows in that order.
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			queryString += sortClause;
		}
		
		
		// The trailing WHERE 1=1 lets more conditions be appended with a leading AND.
		queryString= "select * from ( " + queryString +" ) WHERE 1=1 ";//udf filter
		
		
		// Parameters are passed as null and 0 because every bind value is already in
		// resolvedQueryMap. Rows are mapped through "idcRoleUserPh2Pg2".
		Query q = DaoUtils.getNativeQuery(getEntityManager(), 
				queryString,
				resolvedQueryMap, null,
				0,
				"idcRoleUserPh2Pg2",
				null);
		
		// Without a context every matching row is returned. With one, skipping 20 and fetching 10
		// returns rows 21 to 30.
		if(null!=context)
		{
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		
		List<IDCRoleUser> userList = new LinkedList<IDCRoleUser>();
		
		List<Object[]> list = q.getResultList();		
		for(Object[] o2: list)
		{			
			// Position 0 of each row is the mapped entity. Position 1 is handed to the task-action
			// lookup for that entity.
			IDCRoleUser u = (IDCRoleUser) o2[0]; 
			u.setTaskActions(getCertTaskActionsPh2Pg2(certificationId, o2[1], u, EntityType.USER_ROLE));
			userList.add(u);
		}
		
		return userList;
	}
	
	/**
	 * The older count variant takes raw filter parameters instead of SearchCriteria. It builds its
	 * SQL into the StringBuilder through getParamStr.
	 */
	@Override
	@Deprecated
	public Long getUserCertPh2Pg2UserItemCount(Long certificationId,
            String taskUid,
            Long roleId,
            Map<String, Object> params) 
	throws DataAccessException
	{				
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("roleId", roleId);
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ROLE_MEMBERS_MAP_PH2PG2);
		
		// This is the default base query. It is replaced by the task-action join when a task UID
		// is given.
		String queryString = DaoQueries.QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2; 
		if(taskUid!=null){
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.USER_ROLE.key());
			queryString = "SELECT\n" + 
					"COUNT(CERTS_USER.ID)\n" + 
					" FROM\n" + 
					"CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" + 
					"WHERE 1=1 AND\n" + 
					"CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" + 
					"CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
		}
		DaoUtils.getParamStr(queryString, 
											preDefinedMap, 
											preDefinedResolveMap, 
											params, 
											paramResolveMap, 
											sortResolveMap, 
											resolvedQueryMap, 
											query);		
		
		EntityManager em=getEntityManager();
		Query q = DaoUtils.getNativeQuery(em, query.toString(), resolvedQueryMap, params, 0, null, null);
		
		// A native COUNT comes back from the driver as a number object. This cast fails with
		// ClassCastException if it is not a BigDecimal.
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	

	@Override
	public Long getUserCertPh2Pg2UserItemCount(Long certificationId,
            String taskUid,
            Long roleId,
            SearchCriteria sc,
            Map<String, Object> udfMap) 
	throws DataAccessException
	{				
		
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ROLE_MEMBERS_MAP_PH2PG2_NEW);
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("roleId", roleId);
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		
		String queryString;
		if(taskUid!=null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.USER_ROLE.key());
			queryString = "SELECT\n" + 
					"COUNT(CERTS_USER.ID)\n" + 
					" FROM\n" + 
					"CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n" + 
					"WHERE 1=1 AND\n" + 
					"CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n" + 
					"CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";	
			
		}
		else {
		 queryString = DaoQueries.QUERY_GET_IDC_ROLE_MEMBERS_COUNT_PH2PG2; }
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		
		// Unlike the list query, this first pass gets no UDF map or catalog column map. UDF
		// columns enter the count only through the catalog filter pass below.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap,null,null);		
		
		//fetch udf filter		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		String catalogFilterStr=DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, 
				DaoQueries.IDC_ROLE_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		queryString=queryString  + catalogFilterStr;
		
		// The count wraps the same filtered SQL as the list query, without sort or paging, so it
		// counts the full row set the list pages through.
		queryString= "select count(*) from ( " + queryString +" ) WHERE 1=1";//udf filter
		
		Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString,
										  resolvedQueryMap,null,0,null,null);
		
		return ((BigDecimal)q.getSingleResult()).longValue();
	}
	
	/**
	 * The older account list takes raw filter parameters. It relies on getParamStr for filtering
	 * and sorting.
	 */
	@Override
	@Deprecated
	public List<IDCAccount> getUserCertPh2Pg2AppInstanceAccountItemList(Long certificationId,
            String taskUid,
            Long appInstanceId, 
            PaginationContext context,
            Map<String, Object> params) throws DataAccessException 
	{					
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2);
		
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("endPointId", appInstanceId);
		
		String queryString =  DaoQueries.QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2 ;
		if(taskUid!=null){
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT.key());
			queryString =  "SELECT\n" + 
					"CERTS_ACCOUNT.*\n" + 
					",CERTD_USER_ACCT.USER_ID,\n" + 
					"CERTD_USER_ACCT.CERT_ID,\n" + 
					"CERTD_USER_ACCT.CERTIFIED,\n" + 
					"CERTD_USER_ACCT.COMMENTS AS CERT_COMMENTS,\n" + 
					"CERTD_USER_ACCT.CERTIFICATION_DATE,\n" + 
					"CERTD_USER_ACCT.CERTIFIED_BY,\n" + 
					"CERTD_USER_ACCT.STATE,\n" + 
					"CERTD_USER_ACCT.REMEDIATION_STATUS,\n" + 
					"CERTD_USER_ACCT.REMEDIATION_DATE,\n" + 
					"CERTD_USER_ACCT.REMEDIATION_COMMENTS,\n" + 
					"CERTD_USER_ACCT.STATUS_END_DATE,\n" + 
					"CERT_TASK_ACTION.ACTION AS LAST_ACTION,\n" + 
					"CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n" + 
					"CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n" + 
					"CERTD_USER_ACCT.ENTITY_ID,\n" + 
					"CERTD_USER_ACCT.PARENT_ENTITY_ID,\n"+
					"CERTD_USER_ACCT.P1_DECISION AS P1_DECISION,\n" + 
					"NVL(CERTD_USER_ACCT.P2_DECISION,-1) AS P2_DECISION,\n" +
					"CERTS_USER.FIRSTNAME AS FIRSTNAME,\n" + 
					"CERTS_USER.LASTNAME AS LASTNAME,\n" +
					"CERTS_USER.PRIMARYEMAIL AS PRIMARYEMAIL,\n" +
					"CERTS_USER.EMPLOYEEID AS EMPLOYEEID,\n" +
					"CERTS_USER.PHONE AS PHONE\n" +
					"FROM\n" + 
					"CERTS_ACCOUNT, CERTS_USER, CERTD_USER_ACCT, CERT_TASK_ACTION\n" + 
					"WHERE 1=1 AND\n" + 
					"CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n" + 
					"CERTD_USER_ACCT.USER_ID = CERTS_USER.ID AND\n" + 
					"CERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";			
		}

		// The sort attribute and order are written into the caller's params map, so the caller
		// sees these entries afterwards. params must be non-null whenever a sort attribute is set.
		if(context!=null && context.getSortAttribute() != null){
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ACCT_USER_SORT_PH2PG2_RESOLV_MAP);
		}
		
		// The returned count is passed unchanged to getNativeQuery.
		int anyAttrs = DaoUtils.getParamStr(queryString, 
				preDefinedMap, 
				preDefinedResolveMap, 
				params, 
				paramResolveMap, 
				sortResolveMap, 
				resolvedQueryMap, 
				query);
		EntityManager em = getEntityManager();
		Query q= DaoUtils.getNativeQuery(em, query.toString(), resolvedQueryMap, params, anyAttrs, "idcAccountTPAD", null);				

		List<IDCAccount> acctList = new LinkedList<IDCAccount>();		

		
		if(null!=context)
		{
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		List<Object[]> list = q.getResultList();
		for(Object[] o2: list)
		{			
			// Each row's mapped account is copied into a new IDCAccount before the owner is
			// attached. The task-action lookup still uses the mapped instance.
			IDCAccount a= (IDCAccount) o2[0];
			IDCAccount n = new IDCAccount ();
			BeanUtils.copyProperties(a, n);			
			n.setTaskActions(getCertTaskActionsPh2Pg2(certificationId,o2[1], a, EntityType.ACCOUNT));			
			// Owner fields are read by position from the "idcAccountTPAD" mapping. Changing that
			// mapping's column order shifts these indexes.
			String firstName = (String) o2[3];
			String lastName = (String) o2[4];
			String phone = (String) o2[5];
			String employeeId = (String) o2[6];
			String primaryEmail = (String) o2[7];
			
			IDCUser owner=new IDCUser();
			owner.setFirstName(firstName);
			owner.setLastName(lastName);
			owner.setPhone(phone);
			owner.setEmployeeId(employeeId);
			owner.setPrimaryEmail(primaryEmail);
			n.setOwner(owner);
			
			acctList.add(n);
		}		
		return acctList;
	}

	@Override
	public List<IDCAccount> getUserCertPh2Pg2AppInstanceAccountItemList(Long certificationId, String taskUid,
			Long appInstanceId, SearchCriteria sc, PaginationContext context, Map<String, Object> udfMap)
			throws DataAccessException {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		
		// This is copied for the same reason as in the role-member query: the map is cleared
		// before the catalog filter pass.
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_APP_INSTANCE_ACCOUNT_MAP_PH2PG2_NEW);
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("endPointId", appInstanceId);
		
	
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
	
		String queryString;
		if(taskUid!=null){
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT.key());
			queryString =  "SELECT\n" + 
					"CERTS_ACCOUNT.*\n" + 
					",CERTD_USER_ACCT.USER_ID,\n" + 
					"CERTD_USER_ACCT.CERT_ID,\n" + 
					"CERTD_USER_ACCT.CERTIFIED,\n" + 
					"CERTD_USER_ACCT.COMMENTS AS CERT_COMMENTS,\n" + 
					"CERTD_USER_ACCT.CERTIFICATION_DATE,\n" + 
					"CERTD_USER_ACCT.CERTIFIED_BY,\n" + 
					"CERTD_USER_ACCT.STATE,\n" + 
					"CERTD_USER_ACCT.REMEDIATION_STATUS,\n" + 
					"CERTD_USER_ACCT.REMEDIATION_DATE,\n" + 
					"CERTD_USER_ACCT.REMEDIATION_COMMENTS,\n" + 
					"CERTD_USER_ACCT.STATUS_END_DATE,\n" + 
					"CERT_TASK_ACTION.ACTION AS LAST_ACTION,\n" + 
					"CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n" + 
					"CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n" + 
					"CERTD_USER_ACCT.ENTITY_ID,\n" + 
					"CERTD_USER_ACCT.PARENT_ENTITY_ID,\n"+
					"CERTD_USER_ACCT.P1_DECISION AS P1_DECISION,\n" + 
					"NVL(CERTD_USER_ACCT.P2_DECISION,-1) AS P2_DECISION,\n" +
					"CERTS_USER.FIRSTNAME AS FIRSTNAME,\n" + 
					"CERTS_USER.LASTNAME AS LASTNAME,\n" +
					"CERTS_USER.PRIMARYEMAIL AS PRIMARYEMAIL,\n" +
					"CERTS_USER.EMPLOYEEID AS EMPLOYEEID,\n" +
					"CERTS_USER.PHONE AS PHONE\n" +
					"FROM\n" + 
					"CERTS_ACCOUNT, CERTS_USER, CERTD_USER_ACCT, CERT_TASK_ACTION\n" + 
					"WHERE 1=1 AND\n" + 
					"CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n" + 
					"CERTD_USER_ACCT.USER_ID = CERTS_USER.ID AND\n" + 
					"CERTD_USER_ACCT.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";			
		}
		else{
			queryString = DaoQueries.QUERY_GET_APP_INSTANCE_ACCOUNTS_PH2PG2;
		}
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();			
		// The first pass also receives the UDF map and catalog column map, so UDF criteria can
		// resolve against catalog columns here.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);		

		//fetch udf filter		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		
		String catalogFilterStr=DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, 
				DaoQueries.IDC_ACCT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW, resolvedQueryMap,udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		queryString=queryString  + catalogFilterStr;
		
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		if(context!=null && context.getSortAttribute() != null)
		{
			sortResolveMap.putAll(DaoQueries.IDC_ACCT_USER_SORT_PH2PG2_RESOLVE_MAP_NEW);
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			queryString += sortClause;
		}
		
		// The account SQL is wrapped the same way as the role-member query, with the sort inside
		// the subquery.
		queryString= "select * from ( " + queryString +" ) WHERE 1=1 ";//udf filter
		
		Query q= DaoUtils.getNativeQuery(getEntityManager(), 
				queryString,
				resolvedQueryMap, null,
				0,
				"idcAccountTPAD",
				null);			
		
		List<IDCAccount> acctList = new LinkedList<IDCAccount>();		

		
		// Paging is applied only when a context is given. Otherwise all matching accounts are
		// returned.
		if(null!=context)
		{
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		List<Object[]> list = q.getResultList();
		for(Object[] o2: list)
		{			
			IDCAccount a= (IDCAccount) o2[0];
			IDCAccount n = new IDCAccount ();
			BeanUtils.copyProperties(a, n);			
			n.setTaskActions(getCertTaskActionsPh2Pg2(certificationId,o2[1], a, EntityType.ACCOUNT));			
			String firstName = (String) o2[3];
			String lastName = (String) o2[4];
			String phone = (String) o2[5];
			String employeeId = (String) o2[6];
			String primaryEmail = (String) o2[7];
			
			IDCUser owner=new IDCUser();
			owner.setFirstName(firstName);
			owner.setLastName(lastName);
			owner.setPhone(phone);
			owner.setEmployeeId(employeeId);
			owner.setPrimaryEmail(primaryEmail);
			n.setOwner(owner);
			
			acctList.add(n);
		}		
		return acctList;
	}		
}
