package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.IdentityCertificationDao;
import oracle.iam.certification.dao.XmlEncoding;
import oracle.iam.certification.dao.domain.IDCPolicyAttributeWrapper;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;

public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao, XmlEncoding {

	@Override
	public Long getRoleMemberCountByRoleCertification(
			Map<String, Object> params) throws DataAccessException {
		return null;
	}

	@Override
	public void updateRoleMemberCertificationComments(Long certificationId,
			Long roleId, List<Long> roleMemberIds, String comments)
			throws DataAccessException {
	}

	@Override
	public void updateRolePoliciesComments(Long certId, Long roleId,
			Long policyId, String comments) throws DataAccessException {
	}

	@Override
	public void updateRolePolicyAttributeValuesComments(Long certId,
			Long roleId, Long policyId, Long attributeValueId, String comments)
			throws DataAccessException {
	}

	@Override
	public void updateAllRolePoliciesComments(Long certificationId,
			Long roleId, String comments) {
	}

	@Override
	public void updateAllRolePoliciesAttributeComments(Long certificationId,
			Long roleId, String comments) {
	}

	@Override
	public void updateAllRolePoliciesComments(Long certificationId,
			Long roleId, List<Long> policyIds, String comments) {
	}

	@Override
	public void updateAllRolePoliciesAttributeComments(Long certificationId,
			Long roleId, List<Long> policyIds,
			List<Long> attributeValueIds, String comments) {
	}

	@Override
	public Long getRolePolicyCount(Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public Long getRolePolicyAttributeCount(Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCPolicyAttributeWrapper> getIDCRolePolicyEntitlementByBatch(
			Long certificationId, Long roleId, Long parentAttributeId,
			PaginationContext context, Map<String, Object> params) {
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<IDCEndPoint> getIDCEndPointsByCertification(
			Long certificationId, PaginationContext paginationContext,
			Map<String, Object> params) throws DataAccessException {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.put("certificationId", new QueryParam("certificationId", " AND CERTD_APP_INST.CERT_ID = "));
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		Map<String, QueryParam> paramResolveMap=new HashMap<String, QueryParam>();
		paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_FILTER_MAP);
		Map<String,QueryParam> sortResolveMap=new HashMap<String, QueryParam>();
		List<ResolvedQueryParam> resolvedQueryMap=new LinkedList<ResolvedQueryParam>();
		StringBuilder totQuery=new StringBuilder();
		StringBuilder query=new StringBuilder();				

		int anyAttrs=DaoUtils.getParamStr(DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
		totQuery.append(query.toString());
		
		
		// The sort resolvers are added only after the inner query has been built, so sorting is
		// applied only to the outer wrapping select.
		if(paginationContext!=null && paginationContext.getSortAttribute()!=null){
			params.put("sortAttribute", paginationContext.getSortAttribute());
			params.put("sortOrder", paginationContext.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ENDPOINT_SORT_FILTER_MAP);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
		}		

		// Wrapping the query in an outer select lets the catalog filter and sort maps refer to the
		// columns of the inner query. "WHERE 1=1" lets each filter clause start with AND.
		String fullQuery="select * from ( "+ totQuery.toString() + " ) WHERE 1=1 ";

		EntityManager em = getEntityManager();
		
		StringBuilder filterableFullQuery=new StringBuilder();
		DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);

		Query q=DaoUtils.getNativeQuery(em,filterableFullQuery.toString(),resolvedQueryMap,params, anyAttrs, "idcEndPoint-with-certification-status",null);
		
		// A null paginationContext returns every row.
		if(paginationContext!=null){
			q.setFirstResult(paginationContext.getRowsToSkip());
			q.setMaxResults(paginationContext.getRowsToFetch());
		}
		List list = q.getResultList();
		
		return list;
	}

	@Override
	public IDCUser getIDCUserByCertification(Long certificationId, Long userId) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getIDCUserByCertification");
		query.setParameter(1, certificationId);
		query.setParameter(2, userId);
		DaoUtils.setQueryHints(query);
		// getSingleResult throws when there is no matching row or when there is more than one.
		// Column 1 of the result holds the phase-decision conflict flag.
		Object[] objs = (Object[])query.getSingleResult();
		IDCUser user = (IDCUser)objs[0];
		Object pdcConflict = objs[1];
		// Only a numeric 1 marks a conflict. A null value or any other number is treated as no
		// conflict.
		if(pdcConflict!=null){
			Integer value = ((BigDecimal)objs[1]).intValue();
			if(value==1){
				user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.DECISION_CONFLICT);				
			}else{
				user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.NO_CONFLICT);
			}
		}else{
			user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.NO_CONFLICT);
		}
		return user;
	}

	@Override
	public List<IDCUser> getBatchIDCUsersByCertification(Long certificationId,
			PaginationContext context, Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public Long getFilteredUserCountByCertification(Long certificationId, Map<String, Object> params) throws DataAccessException {
		// The count query and the id query below share the same joins and filter resolvers, so a
		// count matches the size of the id list for the same params.
		Long result = null;
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] = certificationId;
		Map<String, QueryParam> paramResolverMap =  new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
		// The left joins can repeat a user once for each account or role, which is why the query
		// counts distinct ids. The single "?" binds certificationId.
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				"select\n        count(distinct(certs_user.id))\n        from\n        certs_user\n        join certd_user on certs_user.id = certd_user.user_id and\n        certd_user.cert_id= ? \n        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n        left join certs_account on certs_account.id = certd_user_acct.account_id\n        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n        where 1=1\n",
				predefinedParams, params, paramResolverMap, null, null, null);
		List list = query.getResultList();
		result = DaoUtils.getLongFromResultList(list);
		return result;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<Long> getUserIdsByCertification(Long certificationId, Map<String, Object> params) throws DataAccessException {
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] = certificationId;
		Map<String, QueryParam> paramResolverMap =  new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				"select\n        distinct(certs_user.id)\n        from\n        certs_user\n        join certd_user on certs_user.id = certd_user.user_id and\n        certd_user.cert_id= ? \n        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n        left join certs_account on certs_account.id = certd_user_acct.account_id\n        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n        where 1=1\n",
				predefinedParams, params, paramResolverMap, null, null, null);
		List list = query.getResultList();	
		return list;
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public List<IDCAccountAttributeAndRoleWrapper> getIDCAccountAttributesFlatByCertificationAndUser(
			Long certificationId, Long userId, PaginationContext context, Map<String, Object> params) 
					throws DataAccessException {

		// contentType: 0 = roles and accounts, 1 = roles only, 2 = accounts only
		boolean gather=false;int contentType=0;
		// contentType is expected to be an Integer; any other type throws ClassCastException. When
		// it is absent, the default of 0 selects both roles and accounts.
		if(params!=null && params.get("contentType")!=null){
			contentType=((Integer)params.get("contentType")).intValue();
		}
		List<IDCAccountAttributeAndRoleWrapper> retList=new LinkedList<IDCAccountAttributeAndRoleWrapper>();
		StringBuilder totQuery=new StringBuilder();
		StringBuilder query=new StringBuilder();			

		// param info
		List<ResolvedQueryParam> resolvedQueryMap=new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap=new HashMap<String,Object>();
		Map<String, QueryParam> paramResolveMap=new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap=new HashMap<String, QueryParam>();
		Map<String,QueryParam> sortResolveMap=new HashMap<String, QueryParam>();

		preDefinedMap.put("userId",userId);
		preDefinedMap.put("certificationId",certificationId);

		int anyAttrs=0;
		if(contentType==0 || contentType==1) {
			paramResolveMap.putAll(DaoQueries.IDC_ROLE_RESOLV_MAP);
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP);
			// role attrs
			anyAttrs=DaoUtils.getParamStr(DaoQueries.FLAT_BY_ROLE, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
			totQuery.append(query.toString());
		}

		// The UNION is added only when both halves follow, so roles-only and accounts-only queries
		// stay well formed. UNION also drops rows that are identical across the parts.
		if(contentType==0){
			// union
			totQuery.append(" UNION ");
		}

		// The account branch reuses the resolver maps. They are cleared and refilled for each
		// subquery so that role or account resolvers do not carry into the next part.
		// preDefinedMap is rebuilt the same way.
		if(contentType==0 || contentType==2) {
			
			query=new StringBuilder();				
			paramResolveMap.clear();
			paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP);
			preDefinedResolveMap.clear();
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP);
			// accounts
			preDefinedMap.clear();
			preDefinedMap.put("userId",userId);
			preDefinedMap.put("certificationId",certificationId);

			// anyAttrs adds up the values returned by each subquery, and the sum is passed to
			// getNativeQuery.
			anyAttrs+=DaoUtils.getParamStr(DaoQueries.FLAT_BY_ACCOUNTS, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
			totQuery.append(query.toString());

			// union
			totQuery.append(" UNION ");

			query=new StringBuilder();		
			paramResolveMap.clear();
			paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP);
			preDefinedResolveMap.clear();
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP);

			// account attrs
			preDefinedMap.clear();
			preDefinedMap.put("userId",userId);
			preDefinedMap.put("certificationId",certificationId);

			anyAttrs+=DaoUtils.getParamStr(DaoQueries.FLAT_BY_ACCOUNT_ATTRS, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);

			totQuery.append(query.toString());
			
			// group rows in memory only when no sort is requested and few params are given
			if((context==null || context.getSortAttribute()==null) && params.size() <=3 ) {
				gather=true;
			}else {
				gather=false;
			}
			// The sort keys are placed into params so that the second getParamStr call can resolve
			// them through sortResolveMap. This means the caller's map is changed.
			if(context!=null && context.getSortAttribute()!=null){
				params.put("sortAttribute", context.getSortAttribute());
				params.put("sortOrder", context.getSortOrder());
				sortResolveMap.putAll(DaoQueries.IDC_SORT_RESOLV_MAP);
				sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
			}				
		}
		
		// The outer select wraps the union so that the shared filter and sort maps can refer to
		// one set of column names. rownum is numbered per row of the final result and is exposed
		// as ID.
		String fullQuery=" select rownum as ID , IAM_ID, ROLE_ID, ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION, ATTRIBUTE_NAME, ATTRIBUTE_LABEL, ACCOUNT_ID, NAME, FIRST_NAME, LAST_NAME, ITEM_RISK, SUMMARY_RISK, LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, OPEN_SOD_VIOLATIONS, CERTIFIED, CERTIFIED_BY, CERTIFICATION_DATE,STATUS_END_DATE, USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID, NAMESPACE_NAME, AUDIT_OBJECTIVE, LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, ENTITY_ID, PARENT_ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME,DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN, DATA_LEVEL, ROLE_CATEGORY, RESOURCE_TYPE, RESULT_TYPE, LAST_CERT_RISK, PROV_MECH_RISK FROM ( "+ totQuery.toString() + " ) WHERE 1=1 ";
		// general filtering
		EntityManager em = getEntityManager();

		StringBuilder filterableFullQuery=new StringBuilder();
		// This is a second pass over the wrapped query. It uses the same params and
		// resolvedQueryMap, so bind values from both passes end up in one list in order.
		DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);

		Query q=DaoUtils.getNativeQuery(em,filterableFullQuery.toString(),resolvedQueryMap,params,anyAttrs,"IDCAccountAttributeAndRoleWrapper",null);

		// The refresh hint makes EclipseLink rebuild the result objects from the returned rows
		// instead of handing back cached instances.
		q.setHint("eclipselink.refresh","true");

		// Paging applies to the union rows, before any grouping, so one page can split an account
		// from its attributes.
		if(context!=null){
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		List<IDCAccountAttributeAndRoleWrapper> roles = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
		List<IDCAccountAttributeAndRoleWrapper> accounts = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
		Map<Long,List<IDCAccountAttributeAndRoleWrapper>> attrs =new HashMap<Long,List<IDCAccountAttributeAndRoleWrapper>>();
		List<Object[]> list = q.getResultList();
		if(gather){
			// each row holds the wrapper and its type: 1 = role, 2 = account, otherwise account attribute
			for(Object[] o2:list){
				IDCAccountAttributeAndRoleWrapper w=(IDCAccountAttributeAndRoleWrapper)o2[0];
				// The second column is read as a BigDecimal, so the mapping must return a numeric
				// SQL value for the type; any other value type makes this cast throw.
				Integer type=((BigDecimal)o2[1]).intValue();
				if(type.intValue()==1){
					roles.add(w);
				}else if(type.intValue()==2){
					accounts.add(w);
					if(!attrs.containsKey(w.getAccountId())){
						attrs.put(w.getAccountId(),new LinkedList<IDCAccountAttributeAndRoleWrapper>());
					}
				}else{
					Long v=w.getAccountId();
					List<IDCAccountAttributeAndRoleWrapper> aList=attrs.get(v);
					if(aList!=null){
						aList.add(w);
					}else{
						LinkedList<IDCAccountAttributeAndRoleWrapper> ll=new LinkedList<IDCAccountAttributeAndRoleWrapper>();
						ll.add(w);
						attrs.put(w.getAccountId(),ll);
					}
				}		
			}

			// roles first
			for(IDCAccountAttributeAndRoleWrapper role:roles){
				retList.add(role);
			}
			// then accounts with their attributes
			for(IDCAccountAttributeAndRoleWrapper acct:accounts){
				retList.add(acct);
				List<IDCAccountAttributeAndRoleWrapper> aList=attrs.get(acct.getAccountId());
				for(IDCAccountAttributeAndRoleWrapper attribute:aList){
					retList.add(attribute);
				}
				// Removing the account's entry means the loop below only sees attributes whose
				// account row was not on this page or did not come back at all.
				attrs.remove(acct.getAccountId());
			}
			// left over attrs
			if(attrs.keySet()!=null){
				for(Long accountId:attrs.keySet()){
					retList.addAll(attrs.get(accountId));
				}
			}
		}else{
			// keep the query order
			for(Object[] o2:list){
				IDCAccountAttributeAndRoleWrapper w=(IDCAccountAttributeAndRoleWrapper)o2[0];
				retList.add(w);
			}			
		}

		return retList;
	}
	
	@Override
	public List<Long> getEndPointIdsByCertification(Long certificationId,
			Map<String, Object> params) throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCUser getIDCUserByCertificationAndIAMUserId(Long certificationId, Long iamUserId) throws DataAccessException{
		
		Query query = getEntityManager().createNamedQuery("getIDCUserByCertificationAndIAMUserId");
		query.setParameter(1, certificationId);
		query.setParameter(2, iamUserId);
		DaoUtils.setQueryHints(query);
		IDCUser idcUser = null;
		List list = query.getResultList();
		// An empty result gives null rather than throwing. When there are several rows, only the
		// first one is used.
		if(list!=null && list.size()>0){
			Object[] objs = (Object[])list.get(0);
			idcUser = (IDCUser)objs[0];
		}
		return idcUser;
	}
	
	@Override
	public List<IDCUser> getIDCUsersByCertification(Long certificationId, Integer worksForMe,
			PaginationContext paginationContext, String userAttribute, String userAttributeValue, Long resourceTypeId,Long attributeId)
					throws DataAccessException {
		return null;
	}

	@Override
	public List<String> getIDCUserAttributeValues(Long certId, String attribute)
			throws DataAccessException {
		return null;
	}

	@Override
	public Long getWFMUserCountByCertification(Long certificationId,
			Integer worksForMe) {
		return null;
	}

	@Override
	public Long getWFMUserCountByCertification(Long certificationId,
			Integer worksForMe, String userAttribute,
			String userAttributeValue, Long resourceTypeId, Long attributeId) {
	
		return null;
	}


	/**
	 * Each attribute runs its own insert statement with 27 positional parameters in the order the
	 * named query expects. A null list does nothing.
	 */
	@Override
	@SuppressWarnings({ "unchecked" })
	public void insertIDCAccountAttributes(List<IDCAccountAttribute> accountAttributes)
			throws DataAccessException {
		
		if(accountAttributes!=null){
			for(IDCAccountAttribute attr:accountAttributes){
				Query query = getEntityManager()
						.createNamedQuery("insertIDCAccountAttribute")
						.setParameter(1,attr.getId())
						.setParameter(2,attr.getParentId())
						.setParameter(3,attr.getAccountId())
						.setParameter(4,attr.getAttributeId())
						.setParameter(5,attr.getAttributeValue())
						.setParameter(6,attr.getIamAttributeValueId())
						.setParameter(7,attr.getUpdateDate())
						.setParameter(8,Boolean.valueOf(attr.getHighPrivileged()))
						.setParameter(9,attr.getItemRisk())
						.setParameter(10,attr.getSummaryRisk())
						.setParameter(11,attr.getLastCertificationDecision())
						.setParameter(12,attr.getOpenSodViolations())
						.setParameter(13,attr.getProvisioningMethod())
						.setParameter(14,attr.getProvisionedBy())
						.setParameter(15,attr.getAccessPolicyName())
						.setParameter(16,attr.getRequesterLogin())
						.setParameter(17,attr.getRequestKey())
						.setParameter(18,attr.getRequestDate())
						.setParameter(19,attr.getGlossaryShortDescription())
						.setParameter(20,attr.getGlossaryDefinition())
						.setParameter(21,attr.getAuditObjective())
						.setParameter(22,attr.getDataOwner())
						.setParameter(23,attr.getCategory())
						.setParameter(24,attr.getEntityType())
						.setParameter(25,attr.getLastCertRisk())
						.setParameter(26,attr.getProvMechRisk())
						.setParameter(27,attr.getEntitlementDefinitionId())
						;
				// Every row executes separately within whatever transaction the caller has open. A
				// failure part way through leaves the earlier inserts in that transaction.
				query.executeUpdate();
			}
		}
		
	}
	
}
