package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.UserCertificationFilters;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO that builds and runs certification queries for user entitlements, and
 * updates phase decision conflict flags.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao
	                                     implements UserCertificationDao, CertificationConstants
	{			
		
	private Query getAccountAttributesByCertificationUserQueryOnly(Long certificationId, Long userId,
	                                                               String taskUid, SearchCriteria sc,
	                                                               PaginationContext context,
	                                                               Map<String, Object> udfMap) 
		{
		// Set only when the criteria hold nothing but a content type filter and no sort attribute
		// is given. It then forces the fixed default order near the end of this method.
		boolean gather = false;
		// 0 = all content, 1 = roles only, 2 = accounts and account attributes only
		int contentType = DaoUtils.getContentTypeFromCriteria(sc) == null ? 0 : DaoUtils.getContentTypeFromCriteria(sc).intValue();
		List<SearchCriteria> resolvedSearchCriteria = new LinkedList<SearchCriteria>();
	
		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		// Every getQueryString call below shares this list, so it gathers the bind parameters of
		// the whole statement. The calls run in the same order their fragments are appended, and
		// that order should be kept.
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
	
		if (userId != null)
			preDefinedMap.put(UserCertificationFilters.USER_ID.getId(), userId);
		preDefinedMap.put(UserCertificationFilters.CERT_ID.getId(), certificationId);
		if (taskUid != null)
			preDefinedMap.put(UserCertificationFilters.TASK_UID.getId(), taskUid);
	
		String queryFlatByRole = DaoQueries.FLAT_BY_ROLE;
		String queryFlatByAccounts = DaoQueries.FLAT_BY_ACCOUNTS;
		String queryFlatByAccountAttrs = DaoQueries.FLAT_BY_ACCOUNT_ATTRS;
		
		// A task UID switches all three branches to the task-scoped query variants.
		if (taskUid != null)
		{
			queryFlatByRole = DaoQueries.FLAT_BY_ROLE_AND_TASK_UID;
			queryFlatByAccounts = DaoQueries.FLAT_BY_ACCOUNTS_AND_TASK_UID;
			queryFlatByAccountAttrs = DaoQueries.FLAT_BY_ACCOUNT_ATTRS_AND_TASK_UID;
		}
						
		// Content type 0 or 1 includes the role branch, and 0 or 2 includes the account branches
		// below.
		if (contentType == 0
		    || contentType == 1)
		{
			paramResolveMap.putAll(DaoQueries.IDC_ROLE_RESOLV_MAP_NEW);
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP_NEW);
			String str = DaoUtils.getQueryString(queryFlatByRole, preDefinedMap, preDefinedResolveMap,
			                                     sc, paramResolveMap, resolvedQueryMap,
			                                     udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
			totQuery.append(" \n" + str);
		}
	
		// The separator is needed only when both the role and the account branches are present.
		// UNION also drops duplicate rows across the branches.
		if (contentType == 0)
			totQuery.append("\n UNION \n");
	
		if (contentType == 0
		    || contentType == 2)
		{		
			query = new StringBuilder();
			paramResolveMap.clear();
			paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP_NEW);
			preDefinedResolveMap.clear();
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP_NEW);
			// The predefined filters are rebuilt for each subquery, so every branch gets the same
			// user, certification and task values under its own resolve map.
			preDefinedMap.clear();
			if (userId != null)
				preDefinedMap.put(UserCertificationFilters.USER_ID.getId(), userId);
			preDefinedMap.put(UserCertificationFilters.CERT_ID.getId(), certificationId);
			if (taskUid != null)
				preDefinedMap.put(UserCertificationFilters.TASK_UID.getId(), taskUid);
			String str = DaoUtils.getQueryString(queryFlatByAccounts, preDefinedMap, preDefinedResolveMap,
			                                     sc, paramResolveMap, resolvedQueryMap,
			                	                 udfMap,
			        			                 DaoQueries.CATALOG_UDF_COLUMN_MAP);
			totQuery.append( str );
			// Accounts and account attribute values are always unioned together whenever the
			// account branch is included.
			totQuery.append("\n UNION \n");		
		
			paramResolveMap.clear();
			paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP_NEW);
			preDefinedResolveMap.clear();
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP_NEW);
			preDefinedMap.clear();
			if ( userId != null )
				preDefinedMap.put(UserCertificationFilters.USER_ID.getId(), userId);
			preDefinedMap.put(UserCertificationFilters.CERT_ID.getId(), certificationId);
			if ( taskUid != null )
				preDefinedMap.put(UserCertificationFilters.TASK_UID.getId(), taskUid);
			str = DaoUtils.getQueryString( queryFlatByAccountAttrs,
					                       preDefinedMap, preDefinedResolveMap, 
	                                       sc, paramResolveMap, resolvedQueryMap,
	                                       udfMap,
	                		               DaoQueries.CATALOG_UDF_COLUMN_MAP);
			totQuery.append( "\n" + str );		
	
			boolean hasContentTypeOnly = hasContentTypeOnly( sc );
			if ( (context == null || context.getSortAttribute() == null) && hasContentTypeOnly )
			{
				// set gather flag, which forces a default sort order
				gather = true;
			}
	
			// if pagination context used, use it to pass in search sort parameters
			if (context != null && context.getSortAttribute() != null)
			{
				sortResolveMap.putAll(DaoQueries.IDC_SORT_RESOLV_MAP);
				sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
			}
		}
	
		// query with alias names that match getter names for the Join Objects
		String fullQuery = " select rownum as ID , IAM_ID, ROLE_ID, ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION, ATTRIBUTE_NAME, ATTRIBUTE_LABEL, ACCOUNT_ID, NAME, ROLE_NAME, ACCOUNT_NAME, FIRST_NAME, LAST_NAME, ITEM_RISK, SUMMARY_RISK, LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, PROV_BY, OPEN_SOD_VIOLATIONS, CERTIFIED,PHASE_DECISION_CONFLICT, CERTIFIED_BY, CERTIFICATION_DATE,STATUS_END_DATE, USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID,CERTS_APP_INST_ID, NAMESPACE_NAME, AUDIT_OBJECTIVE, LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, ENTITY_ID, PARENT_ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME,DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN, DATA_LEVEL, ROLE_CATEGORY, RESOURCE_TYPE, RESULT_TYPE, CATALOG_ENTITY_KEY, LAST_CERT_RISK, PROV_MECH_RISK FROM ( \n"
	              + totQuery.toString() + " \n" + ") WHERE 1=1 ";
	
		// The maps are emptied so the outer filter repeats none of the user, certification or task
		// conditions. Only criteria mapped by the catalog info filter map are applied to the
		// unioned rows.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		String str = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap,
		                                     sc, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP_NEW,
		                                     resolvedQueryMap, null, null);
		fullQuery += str;
	
		if (gather)
		{
			fullQuery += " order by role_name, account_name, account_id , entity_type, attribute_name ";
		}
		// if pagination context used, use it to pass in sort info
		else if (context != null && context.getSortAttribute() != null)
		{
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			fullQuery += sortClause;
		}
	
		EntityManager em = getEntityManager();
		// Callers read each row as an Object[]: index 0 is the mapped wrapper, 1 the numeric row
		// type, 2 the phase conflict value and 3 the catalog entity key.
		Query q = DaoUtils.getNativeQuery(em, fullQuery, resolvedQueryMap, null, 0,
				                                   "IDCAccountAttributeAndRoleWrapper", null);
	
		// Paging is applied to the already filtered and sorted statement. With no context, all
		// rows are returned.
		if (context != null)
		{
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
	
		return q;
		}

	/**
	 * @param certificationId
	 * @param userId
	 * @param taskUid
	 * @param sc
	 * @param context
	 * @param udfMap
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<EntityType, Set<Long>> getUserEntitlementEntityTypeMapByCriteria(Long certificationId,
	                                                                            Long userId,
	                                                                            String taskUid,
	                                                                            SearchCriteria sc,
	                                                                            PaginationContext context,
	                                                                            Map<String, Object> udfMap)
	{
	// A key is present only for row types that occur, so an empty result gives an empty map. The
	// sets collapse duplicate entity IDs.
	Map<EntityType, Set<Long>> retMap = new HashMap<EntityType, Set<Long>>();
	Query q = getAccountAttributesByCertificationUserQueryOnly(certificationId, userId, taskUid, sc, context, udfMap);

	List<Object[]> list = q.getResultList();
	for (Object[] o : list)
	{
		IDCAccountAttributeAndRoleWrapper w = (IDCAccountAttributeAndRoleWrapper)o[0];
		Long entityId = w.getEntityId();
		// Numeric columns from the native query come back as BigDecimal. 1 means role, 2 means
		// account, and any other value is treated as an account attribute value. A null type would
		// fail here.
		Integer type = ((BigDecimal)o[1]).intValue();
		if (type == 1)  // user role assignment
		{
			if (!retMap.containsKey(EntityType.USER_ROLE))
			{
				retMap.put(EntityType.USER_ROLE, new HashSet<Long>());
			}			
			Set<Long> entSet = retMap.get(EntityType.USER_ROLE);			
			entSet.add(entityId);
		}
		else if (type == 2)   // account
		{
			if (!retMap.containsKey(EntityType.ACCOUNT))
			{
				retMap.put(EntityType.ACCOUNT, new HashSet<Long>());
			}			
			Set<Long> entSet = retMap.get(EntityType.ACCOUNT);		
			entSet.add(entityId);
		}
		else   // assume account attribute (ent) assignment
		{
			if (!retMap.containsKey(EntityType.ACCOUNT_ATTRIBUTE_VALUE))
			{
				retMap.put(EntityType.ACCOUNT_ATTRIBUTE_VALUE, new HashSet<Long>());
			}			
			Set<Long> entSet = retMap.get(EntityType.ACCOUNT_ATTRIBUTE_VALUE);				
			entSet.add(entityId);
		}
	}

	return retMap;
	}
	
	/**
	 * Returns the roles, accounts and account attributes of this user in the certification.
	 */
	@Override
	@SuppressWarnings("unchecked")	
	public List<IDCAccountAttributeAndRoleWrapper> getIDCAccountAttributesFlatByCertificationAndUser(
	                                                     Long certificationId,
	                                                     Long userId,
	                                                     String taskUid,
	                                                     SearchCriteria sc,
	                                                     PaginationContext context,
	                                                     Map<String, Object> udfMap)
	{
			List<IDCAccountAttributeAndRoleWrapper> retList = new LinkedList<IDCAccountAttributeAndRoleWrapper>();

			Query q = this.getAccountAttributesByCertificationUserQueryOnly( certificationId, userId, taskUid, sc, context, udfMap); 
			List<Object[]> list = q.getResultList();
			for (Object[] o : list)
			{
				IDCAccountAttributeAndRoleWrapper w = (IDCAccountAttributeAndRoleWrapper)o[0];
				retList.add( w );

				Integer type = ((BigDecimal)o[1]).intValue();		

				// The catalog key may be null, and it is set only on account attribute value rows.
				Long catalogEntityKey = null;
				if ( null != o[3] )
				{
					catalogEntityKey = ((BigDecimal)o[3]).longValue();
				}		
				if ( type == 1 )
				{
				   w.setEntityType( EntityType.USER_ROLE );
				   w.setCatalogEntityType( OIMType.Role );
				  }
				else if (type == 2)		
				{
				   w.setEntityType( EntityType.ACCOUNT );
				   w.setCatalogEntityType( OIMType.ApplicationInstance );
				}
				else
				{
					w.setCatalogEntityKey( catalogEntityKey );
					w.setCatalogEntityType( OIMType.Entitlement );		
					w.setEntityType( EntityType.ACCOUNT_ATTRIBUTE_VALUE );
				}

				// A null conflict column or any value other than 1 maps to NO_CONFLICT, so 1 is
				// the only value that marks a conflict.
				Object pdcObject = o[2];
				if ( pdcObject != null )
				{
					Integer intValue = ((BigDecimal)o[2]).intValue();		
					if ( intValue == 1 )
					{
					   w.setPhaseDecisionConflict( PhaseDecisionConflict.DECISION_CONFLICT );
					}
					else
					{
						w.setPhaseDecisionConflict( PhaseDecisionConflict.NO_CONFLICT );
					}
				}
				else
				{
					w.setPhaseDecisionConflict( PhaseDecisionConflict.NO_CONFLICT );
				}
			}

			return retList;
	}
	
	/**
	 * True only for criteria with no first argument whose second argument is a SearchCriteria on
	 * the content type field, matched case-insensitively. Null criteria give false.
	 */
	private boolean hasContentTypeOnly( SearchCriteria sc )
	{
		if ( sc != null 
			 && sc.getFirstArgument() == null
			 && sc.getSecondArgument() != null
			 && sc.getSecondArgument() instanceof SearchCriteria )
		{
			SearchCriteria arg2 = (SearchCriteria) sc.getSecondArgument();
			if ( arg2.getFirstArgument() instanceof String )
			{
				String fieldName = (String) arg2.getFirstArgument();
				if ( fieldName != null 
					 && fieldName.equalsIgnoreCase( UserCertificationFilters.CONTENT_TYPE.getId() ) )
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Updates the phase decision conflict flag on user records whose entitlements
	 * have decision conflicts.
	 * 
	 * @param certificationId
	 */
	@Override
	public void updatePhaseConflictFlagOnUsers(Long certificationId)
	{
		// Each of the three updates flags users from one child table: role assignments, accounts
		// and account entitlements. The flag is only ever set here and never cleared, so the order
		// of the updates does not change the result.
		String queryString = " update certd_user \n"
				+ " set phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId()
				+ " where  entity_id in ( "
				+ "select parent_entity_id from certds_user_role_asgn \n"
				+ " where cert_id = ? and phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId() + " )";
		Query query = this.getEntityManager().createNativeQuery(queryString);
		query.setParameter(1, certificationId);
		query.executeUpdate();
		
		queryString = " update certd_user \n"
				+ " set phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId()
						+ " where  entity_id in ( "
						+ "select parent_entity_id from certd_user_acct \n"
						+ " where cert_id = ? and phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId() + " )";
		query = this.getEntityManager().createNativeQuery(queryString);
		query.setParameter(1, certificationId);
		query.executeUpdate();
		
						
		queryString = " update certd_user \n"
						+ " set phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId()
						+ " where  entity_id in ( "
						+ "select parent_entity_id from certd_acct_ent_asgn \n"
						+ " where cert_id = ? and phase_decision_conflict = "
				+ PhaseDecisionConflict.DECISION_CONFLICT.getId() + " )";
		query = this.getEntityManager().createNativeQuery(queryString);
		query.setParameter(1, certificationId);
		query.executeUpdate();
	}
	
	
	/**
	 * Copies the phase 1 decision onto the line items of revoked users that have
	 * no phase 2 decision, and flags them as phase decision conflicts.
	 * 
	 * @param certificationId
	 */
	@Override
	public void fixDecisionsForPhase1RevokedUsers(Long certificationId)
	{
		// Each entity type has its own decision table, and all three get the same update.
		EntityType entityTypes[] = { EntityType.USER_ROLE,
				                     EntityType.ACCOUNT,
				                     EntityType.ACCOUNT_ATTRIBUTE_VALUE };
		
		for ( EntityType entityType : entityTypes )
		{	
			String decisionTableName = entityType.decisionTableName();
			
			// Only rows with no phase 2 decision are changed. Their certified value takes the
			// phase 1 decision and they are flagged as a conflict, limited to children of users
			// whose works_for_me equals LINE_ITEM_REVOKED.
			String query = " update " + decisionTableName 
					+ " set " + decisionTableName + ".certified = p1_decision, "
					+ "  phase_decision_conflict = 1 "
					+ " where p2_decision is null and "
					+ decisionTableName 
					+ ".parent_entity_id in "
					+ " ( select entity_id from certd_user "
					+ "where works_for_me = " + LINE_ITEM_REVOKED + " ) ";
			JdbcTemplate jdbcTemplate = getJdbcTemplate();
			jdbcTemplate.update( query );
		}
	}
}
