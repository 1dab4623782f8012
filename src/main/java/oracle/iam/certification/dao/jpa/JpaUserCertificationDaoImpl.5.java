package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserAccount;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.base.AbstractDomainObject;
import oracle.iam.oimcommon.utils.ListBatcher;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO for certification decisions on a user's roles, accounts and account attributes. It mixes
 * named JPA queries, native SQL run through the entity manager, and JdbcTemplate updates.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao
		implements UserCertificationDao, CertificationConstants {

	@Override
	public void updateUserRoleTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		
		// Writes one reviewer decision to every role row under the user for this task.
		// ACTION_STATUS_END_DATE is always bound to null, so each matched row has its end date
		// cleared.
		String qStr = "UPDATE CERT_TASK_ACTION\n"
				+ "SET\n"
				+ "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n"
				+ "WHERE\n"
				+ "TASK_UID = ?\n"
				+ "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTDS_USER_ROLE_ASGN WHERE PARENT_ENTITY_ID = ?)\n"
				+ "AND ENTITY_TYPE = " + EntityType.USER_ROLE.key();
		// With this flag only rows that still have no action are changed, so earlier per-item
		// decisions are kept. Without it every matching row is overwritten.
		if (certifyRemainingItems) {
			qStr += "\n AND ACTION IS NULL\n";
		}
		
		JdbcTemplate jTemplate = getJdbcTemplate();
		// The values must follow the placeholder order: action, comments, date, end date, task
		// uid, then the parent entity id for the subquery.
		jTemplate.update(qStr, new Object[] {user.getLastAction(), user.getCertificationComments(),
				user.getCertificationDate(), null, user.getLastReviewerTaskUid(), user.getEntityId()});

	}
	
	@Override
	public void updateUserAccountTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		// Unlike the JDBC variant, this statement leaves ACTION_STATUS_END_DATE untouched.
		String queryString = "update cert_task_action\n" + "set action = ?,\n" + "action_comments = ?, \n"
				+ "action_date =?\n" + "where task_uid = ? and entity_id in ( select entity_id \n"
				+ " from certd_user_acct \n" + " where parent_entity_id = ? ) and entity_type = "
				+ EntityType.ACCOUNT.key();
		if (certifyRemainingItems) {
			queryString = queryString + " \n" + " and action is null\n";
		}

		// The order matches the placeholders: the task uid comes before the parent entity id
		// because task_uid is tested before the subquery.
		Object[] predefinedParams = new Object[5];
		predefinedParams[0] = user.getLastAction();
		predefinedParams[1] = user.getCertificationComments();
		predefinedParams[2] = user.getCertificationDate();
		predefinedParams[3] = user.getLastReviewerTaskUid();
		predefinedParams[4] = user.getEntityId();

		javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams,
				null, null, null, null, null);
		query.executeUpdate();
	}
	
	@Override
	public void updateUserAccountTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		
		// The entity type key is concatenated into the SQL as a literal rather than bound as a
		// parameter.
		String qStr = "UPDATE CERT_TASK_ACTION\n"
				+ "SET\n"
				+ "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n"
				+ "WHERE\n"
				+ "TASK_UID = ?\n"
				+ "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTD_USER_ACCT WHERE PARENT_ENTITY_ID = ?)\n"
				+ "AND ENTITY_TYPE = " + EntityType.ACCOUNT.key();
		if (certifyRemainingItems) {
			qStr += "\n AND ACTION IS NULL\n";
		}
		
		JdbcTemplate jTemplate = getJdbcTemplate();
		jTemplate.update(qStr, new Object[] {user.getLastAction(), user.getCertificationComments(),
				user.getCertificationDate(), null, user.getLastReviewerTaskUid(), user.getEntityId()});
	}

	@Override
	public void updateUserAccountAttributeTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		String queryString = "update cert_task_action\n" + "set action = ?,\n" + "action_comments = ?, \n"
				+ "action_date =?\n" + "where task_uid= ? and entity_id in ( select entity_id \n"
				+ " from certd_acct_ent_asgn \n" + " where parent_entity_id = ? ) and entity_type= "
				+ EntityType.ACCOUNT_ATTRIBUTE_VALUE.key();
		if (certifyRemainingItems) {
			queryString = queryString + " \n" + " and action is null\n";
		}

		Object[] predefinedParams = new Object[5];
		predefinedParams[0] = user.getLastAction();
		predefinedParams[1] = user.getCertificationComments();
		predefinedParams[2] = user.getCertificationDate();
		predefinedParams[3] = user.getLastReviewerTaskUid();
		predefinedParams[4] = user.getEntityId();

		javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams,
				null, null, null, null, null);
		query.executeUpdate();
	}

	@Override
	public void updateUserAccountAttributeTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		
		String qStr = "UPDATE CERT_TASK_ACTION\n"
				+ "SET\n"
				+ "ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, ACTION_STATUS_END_DATE = ? \n"
				+ "WHERE\n"
				+ "TASK_UID = ?\n"
				+ "AND ENTITY_ID IN (SELECT ENTITY_ID FROM CERTD_ACCT_ENT_ASGN WHERE PARENT_ENTITY_ID = ?)\n"
				+ "AND ENTITY_TYPE = " + EntityType.ACCOUNT_ATTRIBUTE_VALUE.key();
		if (certifyRemainingItems) {
			qStr += "\n AND ACTION IS NULL\n";
		}
		
		JdbcTemplate jTemplate = getJdbcTemplate();
		jTemplate.update(qStr, new Object[] {user.getLastAction(), user.getCertificationComments(),
				user.getCertificationDate(), null, user.getLastReviewerTaskUid(), user.getEntityId()});
		
	}

	@Override
	public IDCUserRole getUserRoleByEntityId(Long roleEntityId) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getIDCUserRoleByEntityId");
		query.setParameter(1, roleEntityId);
		DaoUtils.setQueryHints(query);
		// getSingleResult throws when no row or more than one row matches, so the entity id must
		// identify exactly one row.
		return (IDCUserRole) query.getSingleResult();
	}

	@Override
	public void certifyUserRole(IDCUserRole role) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("certifyUserRoleByEntityId");
		// Parameters are bound by position. Only 1 to 5, 8 and 9 are set here, and 9 is the entity
		// id that selects the row.
		query.setParameter(1, role.getCertified()).setParameter(2, role.getStatusEndDate())
				.setParameter(3, role.getCertificationComments()).setParameter(4, role.getCertificationDate())
				.setParameter(5, role.getCertifiedBy()).setParameter(8, role.getLastAction())
				.setParameter(9, role.getEntityId());
		query.executeUpdate();
	}

	@Override
	public IDCUserAccount getUserAccountByEntityId(Long accountEntityId) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getIDCUserAccountByEntityId");
		query.setParameter(1, accountEntityId);
		DaoUtils.setQueryHints(query);
		return (IDCUserAccount) query.getSingleResult();
	}

	@Override
	public void certifyUserAccount(IDCAccount account) throws DataAccessException {
		EntityManager em = getEntityManager();
		javax.persistence.Query q = em.createNamedQuery("certifyUserAccountByEntityId");
		q.setParameter(1, account.getCertified());
		q.setParameter(2, account.getCertificationComments());
		// TIMESTAMP binding keeps the time of day as well as the date.
		q.setParameter(3, account.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, account.getCertifiedBy());
		q.setParameter(5, account.getStatusEndDate(), TemporalType.TIMESTAMP);
		// The state follows the decision: any non-null certified value marks the account complete,
		// and null puts it back to new.
		if (account.getCertified() != null) {
			q.setParameter(6, IdentityCertification.STATE_COMPLETE);
		} else {
			q.setParameter(6, IdentityCertification.STATE_NEW);
		}
		q.setParameter(9, account.getLastAction());
		q.setParameter(10, account.getEntityId());
		q.executeUpdate();
	}

	@Override
	public void certifyUserAccountAttributes(IDCAccount account) throws DataAccessException {
		EntityManager em = getEntityManager();
		javax.persistence.Query q = em.createNamedQuery("certifyUserAccountAttributesByAccountId");
		q.setParameter(1, account.getCertified());
		q.setParameter(2, account.getCertificationComments());
		q.setParameter(3, account.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, account.getCertifiedBy());
		q.setParameter(5, account.getStatusEndDate(), TemporalType.TIMESTAMP);
		q.setParameter(6, account.getLastReviewerId());
		q.setParameter(7, account.getLastReviewerTaskUid());
		q.setParameter(8, account.getLastAction());
		// These rows are selected by certification id, user id and account id together, not by an
		// entity id.
		q.setParameter(9, account.getCertificationId());
		q.setParameter(10, account.getUserId());
		q.setParameter(11, account.getId());
		q.executeUpdate();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Long> getUserAccountAttributeEntityIds(IDCAccount account) throws DataAccessException {
		EntityManager em = getEntityManager();
		javax.persistence.Query q = em.createNamedQuery("getUserAccountAttributeEntityIdsByAccountId");
		q.setParameter(1, account.getCertificationId());
		q.setParameter(2, account.getUserId());
		q.setParameter(3, account.getId());
		return DaoUtils.getListOfLongFromResultList(q.getResultList());
	}

	@Override
	public void updateUserAccountAttributeTaskAction(IDCAccount account) throws DataAccessException {
		// Here the subquery on account_id comes before task_uid, so the account id is bound at
		// index 5 and the task uid at index 6.
		String queryString = "update cert_task_action\n" + "set action = ?,\n" + "action_comments = ?, \n"
				+ "action_date =?,\n" + "action_status_end_date =?,\n" + "reviewer_id = ?\n"
				+ "where entity_id in ( select entity_id \n" + " from certd_acct_ent_asgn \n"
				+ " where account_id = ? ) and entity_type= " + EntityType.ACCOUNT_ATTRIBUTE_VALUE.key() + "\n"
				+ " and task_uid = ? ";
		Object[] predefinedParams = new Object[7];
		predefinedParams[0] = account.getLastAction();
		predefinedParams[1] = account.getCertificationComments();
		predefinedParams[2] = account.getCertificationDate();
		predefinedParams[3] = account.getStatusEndDate();
		predefinedParams[4] = account.getLastReviewerId();
		predefinedParams[5] = account.getId();
		predefinedParams[6] = account.getLastReviewerTaskUid();

		javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams,
				null, null, null, null, null);
		query.executeUpdate();
	}

	@Override
	public IDCUserAccountAttribute getUserAccountAttributeByEntityId(Long accountAttributeEntityId)
			throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getIDCUserAccountAttributeByEntityId");
		query.setParameter(1, accountAttributeEntityId);
		DaoUtils.setQueryHints(query);
		return (IDCUserAccountAttribute) query.getSingleResult();
	}

	@Override
	public void certifyUserAccountAttribute(IDCAccountAttribute accountAttribute) throws DataAccessException {
		EntityManager em = getEntityManager();
		javax.persistence.Query q = em.createNamedQuery("certifyUserAccountAttributeByEntityId");
		q.setParameter(1, accountAttribute.getCertified());
		q.setParameter(2, accountAttribute.getCertificationComments());
		q.setParameter(3, accountAttribute.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, accountAttribute.getCertifiedBy());
		q.setParameter(5, accountAttribute.getStatusEndDate(), TemporalType.TIMESTAMP);
		q.setParameter(8, accountAttribute.getLastAction());
		q.setParameter(9, accountAttribute.getEntityId());
		q.executeUpdate();
	}

	@Override
	public void updateUserRoleComments(IDCRole idcRole) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateUserRoleCommentsByEntityId");
		query.setParameter(1, idcRole.getCertificationComments()).setParameter(2, idcRole.getEntityId());
		query.executeUpdate();
	}

	@Override
	public void updateUserAccountComments(IDCAccount account) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateUserAccountCommentsByEntityId");
		query.setParameter(1, account.getCertificationComments()).setParameter(2, account.getEntityId());
		query.executeUpdate();
	}

	@Override
	public void updateUserAccountAttributeComments(IDCAccountAttribute accountAttribute) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateUserAccountAttributeCommentsByEntityId");
		query.setParameter(1, accountAttribute.getCertificationComments()).setParameter(2,
				accountAttribute.getEntityId());
		query.executeUpdate();
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateTaskInfoForUsers(Integer action, String comments, Date actionDate, List<Long> userEntityIds) {
		// The same action value is written to both works_for_me and last_action.
		String queryString = "update certd_user\n" + "set works_for_me = ?,\n" + "last_action = ?,\n" + "comments = ?,\n"
				+ "certification_date = ?\n" + "where entity_id in ";
		// Ids are sent in chunks sized by the 1000 given to the batcher. This keeps each IN list
		// bounded, and each chunk runs as its own update.
		ListBatcher<Long> batcher = new ListBatcher(userEntityIds, 1000);
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			// The first four slots hold the shared values and the ids follow them. For example, a
			// chunk of 3 ids gives an array of 7 with the ids at 4 to 6, matching 3 question
			// marks.
			Object[] predefinedParams = new Object[4 + userIdList.size()];
			predefinedParams[0] = action;
			predefinedParams[1] = action;
			predefinedParams[2] = comments;
			predefinedParams[3] = actionDate;

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";
			for (int i = 4; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i - 4);
			}

			javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams,
					null, null, null, null, null);
			query.executeUpdate();

			// The batcher is advanced only after the update, so a failing update stops the loop at
			// that chunk.
			batcher.next();
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateTaskInfoForUserChildrenEntities(Integer action, String comments, Date actionDate,
			List<Long> userEntityIds, EntityType entityType) {
		// The table names carry surrounding spaces because they are concatenated directly between
		// "update " and "set".
		String tableToUpdate = "";
		switch (entityType) {
		case USER_ROLE:
			tableToUpdate = " certds_user_role_asgn ";
			break;
		case ACCOUNT:
			tableToUpdate = " certd_user_acct ";
			break;
		case ACCOUNT_ATTRIBUTE_VALUE:
			tableToUpdate = " certd_acct_ent_asgn ";
			break;
		default:
			break;
		}
		// Child rows are chosen by parent_entity_id, so passing user entity ids updates every
		// child of those users. The action fills both certified and last_action.
		String queryString = "update " + tableToUpdate + "set certified = ?,\n" + "last_action = ?,\n"
				+ "comments = ?,\n" + "certification_date = ?\n" + "where parent_entity_id in ";
		ListBatcher<Long> batcher = new ListBatcher(userEntityIds, 1000);
		while (batcher.hasValues()) {
			List<Long> userIdList = batcher.getValues();
			Object[] predefinedParams = new Object[4 + userIdList.size()];
			predefinedParams[0] = action;
			predefinedParams[1] = action;
			predefinedParams[2] = comments;
			predefinedParams[3] = actionDate;

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";
			for (int i = 4; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i - 4);
			}

			javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams,
					null, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	// Builds the phase-1 decision action and the phase-2 reviewer action for one item.
	private List<CertificationTaskAction> getCertTaskActionsPh2Pg2(Long certificationId, Object decisionValue,
			AbstractDomainObject domainObject, EntityType entityType) {

		List<CertificationTaskAction> actions = new LinkedList<>();
		// The decision arrives from a native query column as a BigDecimal. A value of any other
		// type fails this cast.
		Integer p1_decision = ((BigDecimal) decisionValue).intValue();
		// P1 last action
		CertificationTaskAction p1TaskAction = new CertificationTaskAction();
		p1TaskAction.setAction(p1_decision);
		p1TaskAction.setEntityType(entityType);
		p1TaskAction.setEntityId(domainObject.getEntityId());
		actions.add(p1TaskAction);
		CertificationTaskAction p2TaskAction = new CertificationTaskAction();
		// The phase-2 entry takes the last action, reviewer and task uid already loaded on the
		// domain object.
		p2TaskAction.setAction(domainObject.getLastAction());
		p2TaskAction.setReviewerId(domainObject.getLastReviewerId());
		p2TaskAction.setTaskUid(domainObject.getLastReviewerTaskUid());
		p2TaskAction.setEntityType(entityType);
		p2TaskAction.setEntityId(domainObject.getEntityId());
		p2TaskAction.setParentEntityId(domainObject.getParentEntityId());
		p2TaskAction.setEntityType(entityType);
		p2TaskAction.setCertificationId(certificationId);
		actions.add(p2TaskAction);
		return actions;
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	@Deprecated	
	public List<IDCRoleUser> getUserPh2Pg2UserItems(Long certificationId, String taskUid, Long roleId, PaginationContext context,
			Map<String, Object> params) throws DataAccessException {
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<>();
		Map<String, Object> preDefinedMap = new HashMap<>();
		Map<String, QueryParam> paramResolveMap = new HashMap<>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
		Map<String, QueryParam> sortResolveMap = new HashMap<>();
		String queryString = DaoQueries.QUERY_GET_IDC_ROLE_MEMBERS_PH2PG2;
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("roleId", roleId);
		preDefinedResolveMap.putAll(DaoQueries.PREDEF_ROLE_MEMBERS_MAP_PH2PG2);
		if (taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			// With a task uid, the default query is replaced by one that joins CERT_TASK_ACTION.
			// That gives one row per task action of the assignment and fills the last action,
			// reviewer and task uid from it. A null P2_DECISION is reported as -1.
			queryString = "SELECT\n" 
					+ "CERTS_USER.*,\n"
					+ " CERTDS_USER_ROLE_ASGN.CERT_ID,\n"
					+ "CERTDS_USER_ROLE_ASGN.ROLE_ID,\n"
					+ "certds_user_role_asgn.provisioned_by_mech,\n"
					+ "certds_user_role_asgn.prov_mech_risk,\n"
					+ "certds_user_role_asgn.prov_by,\n"
					+ "certds_user_role_asgn.last_certification_decision,\n"
					+ "certds_user_role_asgn.last_cert_risk,\n"
					+ "CERT_TASK_ACTION.ACTION as LAST_ACTION,\n"
					+ " CERT_TASK_ACTION.REVIEWER_ID as LAST_REVIEWER_ID,\n"
					+ " CERT_TASK_ACTION.TASK_UID as LAST_REVIEWER_TASK_UID,\n"
					+ "CERTDS_USER_ROLE_ASGN.ENTITY_ID,\n"
					+ " CERTDS_USER_ROLE_ASGN.PARENT_ENTITY_ID,\n"
					+ "CERTDS_USER_ROLE_ASGN.COMMENTS AS CERT_COMMENTS\n"
					+ ",CERTDS_USER_ROLE_ASGN.P1_DECISION AS P1_DECISION,\n"
					+ "NVL(CERTDS_USER_ROLE_ASGN.P2_DECISION,-1) AS P2_DECISION\n"
					+ "FROM\n" 
					+ "CERTDS_USER_ROLE_ASGN, CERTS_USER, CERT_TASK_ACTION\n"
					+ "WHERE 1=1 AND\n" 
					+ "CERTS_USER.ID=CERTDS_USER_ROLE_ASGN.USER_ID AND\n"
					+ "CERTDS_USER_ROLE_ASGN.ENTITY_ID=CERT_TASK_ACTION.ENTITY_ID\n";
			
			// The entity type is supplied only for the task-uid query, which joins on task actions
			// of every type.
			preDefinedMap.put("entityType", EntityType.USER_ROLE.key());
		}	
	
		// The sort keys are written into the caller's params map, so that map is changed by this
		// call.
		if (context != null && context.getSortAttribute() != null) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ROLE_USER_ATTRIBUTE_SORT_MAP);
		}
		// check if we have any attributes used in search
		int anyAttrs = DaoUtils.getParamStr(queryString, preDefinedMap, preDefinedResolveMap, params, paramResolveMap,
				sortResolveMap, resolvedQueryMap, query);

		EntityManager em = getEntityManager();
		// The "idcRoleUserPh2Pg2" result mapping yields rows whose first element is the role user
		// and whose second is passed on as the phase-1 decision.
		Query q = DaoUtils.getNativeQuery(em, query.toString(), resolvedQueryMap, params, anyAttrs,
				"idcRoleUserPh2Pg2", null);
		List<IDCRoleUser> userList = new LinkedList<>();
		// Paging is applied only when a context is given. Without one, every matching row is
		// returned.
		if (context != null) {
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}

		List<Object[]> list = (List<Object[]>) q.getResultList();
		for (Object[] row : list) {
			IDCRoleUser u = (IDCRoleUser) row[0];
			u.setTaskActions(this.getCertTaskActionsPh2Pg2(certificationId, row[1], u, EntityType.USER_ROLE));
			userList.add(u);
		}
		return userList;
	}
}
