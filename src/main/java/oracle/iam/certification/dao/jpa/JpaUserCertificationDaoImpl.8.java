package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Native-SQL access to certification snapshot (certs_*) and decision (certd_*) tables. Table and
 * column names come from EntityType and are concatenated into the SQL; all values are bound as
 * parameters.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao implements UserCertificationDao, CertificationConstants {
	
	@Override
	public Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(
			Long certificationId, String taskUid, Long entDefinitionId,
			SearchCriteria sc, Map<String, Object> udfMap) {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ENT_DEF_MAP_PH2PG2_NEW);
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("entDefnId", entDefinitionId);
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		String queryString = null;
		// With a task uid, the query joins CERT_TASK_ACTION and supplies taskUid and the
		// entitlement entity type for predefined resolution. Without one, the stored count query
		// is used.
		if (taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			preDefinedMap.put("entityType", EntityType.ACCOUNT_ATTRIBUTE_VALUE.key());
			queryString = new StringBuilder().append("SELECT \n").append("COUNT(CERTS_USER.ID)\n").append("FROM CERTS_USER,CERTD_ACCT_ENT_ASGN,CERTS_ACCT_ENT_ASGN,USR,CERT_TASK_ACTION\n").append("WHERE 1=1 AND\n").append("CERTS_USER.IAM_USER_ID=USR.USR_KEY AND\n").append("CERTS_USER.ID=CERTD_ACCT_ENT_ASGN.USER_ID AND\n").append("CERTS_ACCT_ENT_ASGN.ID=CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\n").append("CERTD_ACCT_ENT_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID")
					.toString();
		} else {
			queryString = DaoQueries.QUERY_GET_ENT_DEF_COUNT_PH2PG2;
		}
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap,
				preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, null,
				null);
		// Both maps are cleared so the second getQueryString call resolves only the catalog
		// filters. resolvedQueryMap is not cleared: it collects the bind values of both calls in
		// the order their fragments appear in the final SQL.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();

		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap,
				preDefinedResolveMap, sc,
				DaoQueries.IDC_ENT_USER_ATTRIBUTE_PH2PG2_FILTER_MAP_NEW,
				resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		queryString += catalogFilterStr;
		// The combined query is wrapped so the count is taken over the filtered result.
		queryString = "select count(*) from ( " + queryString + " ) WHERE 1=1";
		Query q = DaoUtils.getNativeQuery(getEntityManager(),
				queryString, resolvedQueryMap, null, 0, null, null);
		// Oracle returns numeric columns of a native query as BigDecimal, hence the cast.
		return ((BigDecimal) q.getSingleResult()).longValue();
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.dao.UserCertificationDao#getCertifierIdsByCertification(java.lang.Long, oracle.iam.certification.vo.CertificationConstants.EntityType)
	 */
	@Override
	public List<Long> getCertifierIdsByCertification(Long certificationId,
			EntityType entityType) throws DataAccessException {
		String snapShotTable = getSnapShotTableName(entityType);
		String decisionTable = entityType.decisionTableName();
		String joinColumn = getJoinColumnName(entityType);
		Object predefinedParams[] = new Object[1];
		predefinedParams[0] = certificationId;
		String queryString = " select distinct(data_owner) " + "from "
				+ snapShotTable + " join " + decisionTable + " on "
				+ snapShotTable + ".id =" + decisionTable + "." + joinColumn
				+ " and " + decisionTable + ".cert_id= ?";
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, null, null, null, null, null);
		return DaoUtils.getListOfLongFromResultList(query.getResultList());
	}

	/**
	 * Only USER_ROLE, ACCOUNT and ACCOUNT_ATTRIBUTE_VALUE map to a column; any other type yields
	 * an empty string. The padding spaces let callers concatenate the name without adding
	 * separators.
	 */
	private String getJoinColumnName(EntityType entityType) {
		String columnName = "";
		switch (entityType) {
			case USER_ROLE:
				columnName = " role_id ";
				break;
			case ACCOUNT:
				columnName = " account_id ";
				break;
			case ACCOUNT_ATTRIBUTE_VALUE:
				columnName = " account_attribute_id ";
				break;
			default:
				break;
		}
		return columnName;
	}

	/**
	 * Same three types as getJoinColumnName; any other type yields an empty string.
	 */
	private String getSnapShotTableName(EntityType entityType) {
		String tableToUpdate = "";
		switch( entityType ) {
			case USER_ROLE:	tableToUpdate = " certs_role ";
			break;
			case ACCOUNT: tableToUpdate = " certs_account ";
			break;
			case ACCOUNT_ATTRIBUTE_VALUE: tableToUpdate = " certs_acct_ent_asgn ";
			break;
			default:
			break;
		}
		return tableToUpdate;
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.dao.UserCertificationDao#getPhase2EntitiesByCertifier(java.lang.Long, java.lang.Long, oracle.iam.certification.vo.CertificationConstants.EntityType, java.lang.Integer)
	 */
	@Override
	public List<CertificationEntity> getPhase2EntitiesByCertifier (
			Long certificationId, Long certifierId, EntityType entityType, Integer certState )
			throws DataAccessException {
		String decisionTable = entityType.decisionTableName();
		String snapShotTable = getSnapShotTableName(entityType);
		String joinColumn = getJoinColumnName(entityType);
		// Bind order follows the placeholders: works_for_me, data_owner, cert_id, entity_type,
		// cert_state. Rows whose user line item is LINE_ITEM_REVOKED are excluded.
		Object predefinedParams[] = new Object[5];
		predefinedParams[0] = LINE_ITEM_REVOKED;
		predefinedParams[1] = certifierId;
		predefinedParams[2] = certificationId;
		predefinedParams[3] = (entityType != null ? entityType.key() : null );
		predefinedParams[4] = certState;
		// rownum supplies a synthetic id for the "certificationEntity" result mapping. It is
		// unique only within one query execution.
		String queryString = new StringBuilder().
				  append( " select rownum as id, cert_task_action.entity_id,cert_task_action.entity_type,\n" ).
				  append( " cert_task_action.parent_entity_id, cert_task_action. parent_entity_type\n" ).
				  append( "from cert_task_action \n").
				  append( "join " ).
				  append( decisionTable ).
				  append( "\n" ).
				  append( "on cert_task_action.entity_id=" ).
				  append( decisionTable ).
				  append( ".entity_id \n" ).
				  append( "join CERTD_USER \n" ).
				  append( "on " ).
				  append( decisionTable ).
				  append( ".parent_entity_id = CERTD_USER.entity_id \n" ).
				  append( "where CERTD_USER.works_for_me <> ? and " ).
				  append( decisionTable ).
				  append( "." ).
				  append( joinColumn ).
				  append( " in (\n" ).
				  append( "select id from \n" ).
				  append( snapShotTable ).
				  append( " where data_owner=?" ).
				  append( "\n ) and " ).
				  append( decisionTable ).
				  append(".cert_id=? and " ).
				  append( " cert_task_action.entity_type=? and cert_task_action.cert_state = ? ").
				  toString();
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, null, null, null,
				"certificationEntity", null);
		return query.getResultList();
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.dao.UserCertificationDao#getAppInstanceCertifiersForOrphanEntitlements(java.lang.Long)
	 */
	@Override
	public List<Long> getAppInstanceCertifiersForOrphanEntitlements(
			Long certificationId) throws DataAccessException {
		// Orphan entitlements are assignments with no data_owner of their own; their certifier is
		// the data_owner of the owning account.
		String queryString = " select distinct(certs_account.data_owner)\n" +
				" from certs_account \n" +
				" join certs_acct_ent_asgn on certs_acct_ent_asgn.data_owner is null \n" +
				" and certs_acct_ent_asgn.account_id = certs_account.id \n " +
				" join certd_acct_ent_asgn on \n"+
				" ( certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id \n"+
				" and certd_acct_ent_asgn.cert_id= ? )\n";
		Object predefinedParams[] = new Object[1];
		predefinedParams[0] = certificationId;
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, null, null, null, null, null);
		return DaoUtils.getListOfLongFromResultList(query.getResultList());
	}

	/* (non-Javadoc)
	 * @see oracle.iam.certification.dao.UserCertificationDao#getOrphanEntitlementsByCertifier(java.lang.Long, java.lang.Long, java.lang.Integer)
	 */
	@Override
	public List<CertificationEntity> getOrphanEntitlementsByCertifier(
			Long certificationId, Long certifierId, Integer certState )
			throws DataAccessException {
		String queryString = "select rownum as id, cert_task_action.entity_id,cert_task_action.entity_type,\n" +
				"cert_task_action.parent_entity_id,cert_task_action.parent_entity_type\n" +
				"from cert_task_action\n" +
				"join certd_acct_ent_asgn on cerT_task_action.entitY_id = certd_acct_ent_asgn.entity_id and\n" +
				"  cert_task_action.entity_type = ? and certd_acct_ent_asgn.cert_id= ?\n" +
				" and cert_task_action.cert_state = ?\n" +
				"join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id\n" +
				"and certs_acct_ent_asgn.data_owner is null\n" +
				"join certs_account on certd_acct_ent_asgn.account_id = certs_account.id and certs_account.data_owner=?";
		// Bind order follows the placeholders: entity_type, cert_id, cert_state, data_owner.
		Object predefinedParams[] = new Object[4];
		predefinedParams[0] = EntityType.ACCOUNT_ATTRIBUTE_VALUE.key();
		predefinedParams[1] = certificationId;
		predefinedParams[2] = certState;
		predefinedParams[3] = certifierId;
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, null, null, null,
				"certificationEntity", null);
		return query.getResultList();
	}

	@Override
	public void updateEntityDecisionTables(List<Long> entityIds, EntityType entityType, Integer action, Long reviewerId, String taskUid ) throws DataAccessException {
		String decisionTable = entityType.decisionTableName();
		String queryString = new StringBuilder().
				append( " update " ).
				append( decisionTable ).
				append( "\n" ).
				append( " set last_action = ?,\n" ).
				append( " last_reviewer_id = ? ,\n" ).
				append( " last_reviewer_task_uid = ? \n" ).
				append(" where entity_id in " ).
				toString();

		// split into batches of 1000
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, 1000);
		// Oracle rejects IN lists longer than 1000 expressions, so ids are sent in chunks of at
		// most 1000, one statement per chunk.
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			// The first three slots hold the SET values; ids follow from index 3, matching the
			// generated question marks.
			Object predefinedParams[] = new Object[userIdList.size() + 3];
			predefinedParams[0] = action;
			predefinedParams[1] = reviewerId;
			predefinedParams[2] = taskUid;

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";

			for (int i = 3; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i - 3);
			}

			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
					sql, predefinedParams, null, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	@Override
	public void updateReviewerInfoByEntities(EntityType entityType,
			Set<Long> entityIds, Long reviewerId, String taskUid ) throws DataAccessException {
		String decisionTable = entityType.decisionTableName();
		String queryString = new StringBuilder().
				append( " update " ).
				append( decisionTable ).
				append( "\n" ).
				append( " set last_reviewer_id = ? ,\n" ).
				append( " last_reviewer_task_uid = ? \n" ).
				append(" where entity_id in " ).
				toString();
		int noOfPreDefParams = 2;
		// split into batches of batchSize
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, batchSize);
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			// noOfPreDefParams is the count of SET placeholders ahead of the id list. Change it
			// together with the SET clause.
			Object predefinedParams[] = new Object[userIdList.size() + noOfPreDefParams];
			predefinedParams[0] = reviewerId;
			predefinedParams[1] = taskUid;
			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";

			for (int i = noOfPreDefParams; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get( i - noOfPreDefParams );
			}

			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
					sql, predefinedParams, null, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	@Override
	public List<CertificationEntity> getCertificationEntitiesByType( Long certificationId, Integer certState,
			List<Long> entityIds, EntityType entityType )
					throws DataAccessException {
		String decisionTable = entityType.decisionTableName();
		String snapShotTable = getSnapShotTableName(entityType);
		String joinColumn = getJoinColumnName(entityType);
		String catalogItemJoinColumn = getJoinColumnNameForCatalogItem( entityType );
		String queryString = new StringBuilder().
				  append( " select rownum as id, cert_task_action.entity_id,cert_task_action.entity_type,\n" ).
				  append( "cert_task_action.parent_entity_id, cert_task_action. parent_entity_type,\n" ).
				  append( "cert_task_action.action as last_action\n" ).
				  append( "from cert_task_action \n" ).
				  append( "join " ).
				  append( decisionTable ).
				  append( "\n" ).
				  append( "on cert_task_action.entity_id=" ).
				  append( decisionTable ).
				  append( ".entity_id \n" ).
				  append( "and cert_task_action.entity_type=? and cert_task_action.cert_state = ?\n" ).
				  append( "and " ).
				  append( decisionTable ).
				  append( ".cert_id=?\n" ).
				  append( "where  " ).
				  append( decisionTable ).
				  append( "." ).
				  append( joinColumn ).
				  append( " in (\n" ).
				  append( "select id from \n" ).
				  append( snapShotTable ).
				  append( " where " ).
				  append( catalogItemJoinColumn ).
				  append( " in " ).
				  toString();
		// split into batches of 1000
		ListBatcher<Long> batcher = new ListBatcher<Long>( entityIds, 1000 );
		// Results of all batches are accumulated; the returned list is never null. Because rownum
		// restarts at 1 in each batch, ids can repeat across batches.
		List<CertificationEntity> finalList = new ArrayList<CertificationEntity>();
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			// Slots 0 to 2 are entity_type, cert_state and cert_id in placeholder order; the
			// catalog ids follow.
			Object predefinedParams[] = new Object[userIdList.size() + 3];
			predefinedParams[0] = (entityType != null ? entityType.key() : null );
			predefinedParams[1] = certState;
			predefinedParams[2] = certificationId;
			// The first ") " closes the IN list of ids, and the second closes the subquery opened
			// by "in (".
			String sql = new StringBuilder().
					append( queryString ).
					append( " ( " ).
					append( DaoUtils.getQuestionMarks( userIdList ) ).
					append( " ) " ).
					append( " " ).append(" ) ").
					toString();
			for ( int i = 3; i < predefinedParams.length; i++ ) {
				predefinedParams[i] = userIdList.get( i-3 );
			}
			Query query = DaoUtils.prepareQueryWithParams( getEntityManager(), sql, predefinedParams, null, null, null,
					"certificationEntity", null );
			List<CertificationEntity> batchList = query.getResultList();
			if ( batchList != null && !batchList.isEmpty() ) {
				finalList.addAll( batchList );
			}
			batcher.next();
		}
		return finalList;
	}

	/**
	 * Names the snapshot column matched against the caller's catalog ids: role, endpoint or
	 * entitlement definition.
	 */
	private String getJoinColumnNameForCatalogItem(EntityType entityType) {
		String columnName = "";
		switch (entityType) {
			case USER_ROLE:
				columnName = " role_id ";
				break;
			case ACCOUNT:
				columnName = " endpoint_id ";
				break;
			case ACCOUNT_ATTRIBUTE_VALUE:
				columnName = " ent_defn_id ";
				break;
			default:
				break;
		}
		return columnName;
	}

	@Override
	public Map<EntityType, List<Long>> getEntityTypeIdMapByCert(Long certificationId) {
		// A type with no rows is left out of the map rather than mapped to an empty list. Only
		// roles, accounts and entitlements are read.
		Map<EntityType, List<Long>> typeToListMap = new HashMap<EntityType, List<Long>>();
		EntityManager em = getEntityManager();
		List<Long> entityIds = getEntityIdsFromDecisionTable(EntityType.USER_ROLE, certificationId, em);
		if (entityIds != null && !entityIds.isEmpty()) {
			typeToListMap.put(EntityType.USER_ROLE, entityIds);
		}
		entityIds = getEntityIdsFromDecisionTable(EntityType.ACCOUNT, certificationId, em);
		if (entityIds != null && !entityIds.isEmpty()) {
			typeToListMap.put(EntityType.ACCOUNT, entityIds);
		}
		entityIds = getEntityIdsFromDecisionTable(EntityType.ACCOUNT_ATTRIBUTE_VALUE, certificationId, em);
		if (entityIds != null && !entityIds.isEmpty()) {
			typeToListMap.put(EntityType.ACCOUNT_ATTRIBUTE_VALUE, entityIds);
		}

		return typeToListMap;
	}

	private List<Long> getEntityIdsFromDecisionTable(EntityType entityType, Long certificationId, EntityManager em) {
		String decTable = entityType.decisionTableName();
		StringBuffer query = new StringBuffer("SELECT ENTITY_ID FROM ").
				append(decTable).
				append(" WHERE CERT_ID = ?");
		Query q = em.createNativeQuery(query.toString());
		q.setParameter(1, certificationId);
		return DaoUtils.getListOfLongFromResultList(q.getResultList());
	}

	@Override
	public void updatePhaseDecisionsJDBC(Map<Long, Integer> entityIdMap,
			EntityType entityType, final Long certificationId, final Integer currentPhase) {
		String decTable = entityType.decisionTableName();
		String sqlFrag = " SET P1_DECISION = ?, CERTIFIED = NULL, CERTIFIED_BY = NULL,  COMMENTS = NULL, CERTIFICATION_DATE = NULL, STATUS_END_DATE  = NULL ";
		// The phase-one form sets P1_DECISION and clears the certification fields. The
		// final-review form only sets P2_DECISION and the conflict flag, and has one more
		// placeholder.
		if (currentPhase == STATE_FINAL_REVIEW) {
			sqlFrag = " SET P2_DECISION = ?, PHASE_DECISION_CONFLICT = DECODE (P1_DECISION, ? , 0, 1) ";
		}
		StringBuffer query = new StringBuffer("UPDATE ").
				append(decTable).
				append(sqlFrag).
				append(" WHERE ENTITY_ID = ?").
				append(" AND CERT_ID = ?");
		JdbcTemplate jTemplate = getJdbcTemplate();

		// Index i of keyList and valList must describe the same map entry. This relies on keySet()
		// and values() iterating in the same order, which holds while the map is not modified
		// between the two copies.
		final List<Long> keyList = new ArrayList<Long>(entityIdMap.keySet());
		final List<Integer> valList = new ArrayList<Integer>(entityIdMap.values());

		jTemplate.batchUpdate(query.toString(), new BatchPreparedStatementSetter() {

			@Override
			public int getBatchSize() {
				// One batch entry per map entry; an empty map sends an empty batch.
				return keyList.size();
			}

			@Override
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				// In final review the same decision is bound twice: once as P2_DECISION and once
				// compared by DECODE with P1_DECISION, giving conflict 0 when equal and 1
				// otherwise. That extra placeholder shifts ENTITY_ID and CERT_ID to positions 3
				// and 4.
				ps.setInt(1, valList.get(i));
				if (currentPhase == STATE_FINAL_REVIEW) {
					ps.setInt(2, valList.get(i));
					ps.setLong(3, keyList.get(i));
					ps.setLong(4, certificationId);
				} else {
					ps.setLong(2, keyList.get(i));
					ps.setLong(3, certificationId);
				}
			}
		});
	}

	@Override
	public Integer getPhaseOneDecision(Long entityId, EntityType entityType, Long certificationId) {
		String decTable = entityType.decisionTableName();
		StringBuffer query = new StringBuffer("SELECT P1_DECISION FROM ").
				append(decTable).
				append(" WHERE ENTITY_ID = ? AND CERT_ID = ?");
		EntityManager em = getEntityManager();
		Query q = em.createNativeQuery(query.toString());
		q.setParameter(1, entityId);
		q.setParameter(2, certificationId);
		// getSingleResult throws when no row matches. A NULL P1_DECISION makes intValue throw
		// NullPointerException.
		return ((BigDecimal)q.getSingleResult()).intValue();
	}

	@Override
	public IDCUser getIDCertUserByEntityIdAndTaskId(Long entityId, String taskUid) throws DataAccessException {
		// cert_task_action.action is selected twice, aliased as both last_action and works_for_me,
		// so both IDCUser fields carry the task action. The user entity type is embedded as a
		// literal, while entityId and taskUid are bound by name.
		String queryString = new StringBuilder().
				  append( " select\n" ).
				  append( "certd_user.cert_id,\n" ).
				  append( "certd_user.user_id as ID,\n" ).
				  append( "certd_user.entity_id,\n" ).
				  append( "cert_task_action.action as last_action,\n" ).
				  append( "cert_task_action.action as works_for_me,\n" ).
				  append( "cert_task_action.reviewer_id as last_reviewer_id,\n" ).
				  append( "cert_task_action.task_uid as last_reviewer_task_uid,\n" ).
				  append( "certd_user.reports_to,\n" ).
				  append( "certd_user.phase_decision_conflict\n" ).
				  append( "from\n" ).
				  append( "certd_user\n" ).
				  append( "join cert_task_action on certd_user.entity_id = cert_task_action.entity_id\n" ).
				  append( "and cert_task_action.entity_type = " ).
				  append( EntityType.USER.key() ).
				  append( "\n" ).
				  append( "and certd_user.entity_id = :entityId and cert_task_action.task_uid = :taskUid " ).
				  toString();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put( "entityId", entityId );
		paramMap.put( "taskUid", taskUid );
		return getIDCertUserByParams( queryString, paramMap );
	}

	@Override
	public Map<Long, Integer> getEntityIdDecisionMap( Long certificationId, EntityType entityType ) {
		String decTable = entityType.decisionTableName();
		StringBuffer query = new StringBuffer("SELECT ENTITY_ID, ");
		// User rows carry their decision in WORKS_FOR_ME; the other decision tables use CERTIFIED.
		if( EntityType.USER.equals( entityType ) ) {
			query.append("WORKS_FOR_ME");
		} else {
			query.append("CERTIFIED");
		}
		query.append(" FROM ").
				append(decTable).
				append(" WHERE CERT_ID = ?");
		Query q = getEntityManager().createNativeQuery(query.toString());
		q.setParameter(1, certificationId);
		List<Object[]> results = q.getResultList();
		Map<Long, Integer> returnMap = new HashMap<Long, Integer>();
		if (results != null) {
			for (Object[] o : results) {
				// Rows without an entity id are skipped. A NULL decision is kept as a null map
				// value, so containsKey and get differ for such ids.
				if (o == null || o[0] == null) {
					continue;
				}
				returnMap.put(new Long(((BigDecimal)o[0]).longValue()), (o[1] != null ? new Integer(((BigDecimal)o[1]).intValue()) : null));
			}
		}
		return returnMap;
	}

}
