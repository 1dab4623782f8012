/*
 * Reads and writes certification task data in two tables. CERT_TASK_ACTION holds rows that record
 * a reviewer's action on an entity, each identified by entity id, entity type key and task uid.
 * CERT_TASK_INFO holds task status, reviewer and certification state. Simple lookups and updates
 * use JPA named queries, queries with variable-length IN lists are built as native SQL and bound
 * through DaoUtils.prepareQueryWithParams, and bulk inserts and a few reads use Spring's
 * JdbcTemplate. Every EntityType argument is converted to its key() before binding, and a null
 * type is passed through as a null parameter.
 */
package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.CertificationTaskDao;
import oracle.iam.certification.impl.ActionHistoryHelper;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Relies on getEntityManager, getJdbcTemplate, getSQLTimestamp and batchSize, none of which are
 * declared here. Apart from the static query constant it has no fields of its own, so each method
 * works only from its arguments and the database.
 */
public class JpaCertificationTaskDaoImpl extends BaseJpaDao implements CertificationTaskDao {

	/**
	 * Native query for the paged task-info listing. Its single placeholder takes the certification
	 * id, and getTaskInfoListByCert with pagination hands it to prepareQueryWithParams together
	 * with the filter and sort maps.
	 */
	public static final String QUERY_GET_TASK_INFO = 
			"SELECT * \n" +
			" FROM CERT_TASK_INFO WHERE 1=1 AND CERT_ID = ? ";

	/**
	 * Inserts all given actions with JDBC batch statements rather than one JPA statement per row.
	 * ListBatcher cuts the list using batchSize, and each slice becomes one batchUpdate call. A
	 * null or empty list does nothing.
	 */
	@Override
	public void insertTaskActionsJDBC(List<CertificationTaskAction> tasks) throws DataAccessException {

		if (tasks != null && !tasks.isEmpty()) {
			JdbcTemplate jTemplate = getJdbcTemplate(); 
			ListBatcher batcher = new ListBatcher(tasks, batchSize);
			while (batcher.hasValues()) {
				// taskBatch has to be final because the anonymous BatchPreparedStatementSetter
				// below reads it. batcher.next() at the bottom of the loop is what moves on to the
				// following slice.
				final List<CertificationTaskAction> taskBatch = batcher.getValues();
				jTemplate.batchUpdate("" +
						" INSERT INTO CERT_TASK_ACTION" + "\n" +
						"    (ENTITY_ID, ENTITY_TYPE, TASK_UID, CERT_STATE, REVIEWER_ID," + "\n" +
						"     REVIEWER_TYPE, ACTION, ACTION_COMMENTS, ACTION_DATE, ACTION_STATUS_END_DATE, RECIPIENT_ID," + "\n" +
						"     PARENT_ENTITY_ID,PARENT_ENTITY_TYPE)" + "\n" +
						" VALUES ( ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?,?)", 
						new BatchPreparedStatementSetter() {

							// Spring calls this once for each row index i from 0 to getBatchSize()
							// minus one. The placeholders follow the column list of the INSERT, so
							// a column added there needs a matching set call at the same position
							// here.
							@Override
							public void setValues(final PreparedStatement ps, int i)
									throws SQLException {
								CertificationTaskAction taskAction = taskBatch.get(i);
								ps.setObject(1, taskAction.getEntityId(), java.sql.Types.NUMERIC);
								// The enum is stored as its numeric key(). A missing type binds a
								// SQL NULL declared as NUMERIC.
								ps.setObject(2, (taskAction.getEntityType() != null) ? taskAction.getEntityType().key() : null, java.sql.Types.NUMERIC);
								ps.setObject(3, taskAction.getTaskUid());
								ps.setObject(4, taskAction.getPhase(), java.sql.Types.NUMERIC);
								ps.setObject(5, taskAction.getReviewerId(), java.sql.Types.NUMERIC);

								ps.setObject(6, taskAction.getReviewerType(), java.sql.Types.NUMERIC);
								ps.setObject(7, taskAction.getAction(), java.sql.Types.NUMERIC);
								ps.setObject(8, taskAction.getActionComments());
								// Both dates go through getSQLTimestamp, so ACTION_DATE and
								// ACTION_STATUS_END_DATE are bound as SQL timestamps with their
								// time of day.
								ps.setTimestamp(9, getSQLTimestamp(taskAction.getActionDate()));
								ps.setTimestamp(10, getSQLTimestamp(taskAction.getStatusEndDate()));
								ps.setObject(11, taskAction.getRecipientId(), java.sql.Types.NUMERIC);


								ps.setObject(12, taskAction.getParentEntityId(), java.sql.Types.NUMERIC);
								ps.setObject(13, (taskAction.getParentEntityType() != null) ? taskAction.getParentEntityType().key() : null, java.sql.Types.NUMERIC);

							}

							// Returning the slice size tells Spring how many rows this batch holds
							// and so how many times to call setValues.
							@Override
							public int getBatchSize() {
								return taskBatch.size();
							}
						});
				batcher.next();
			}
		}
	}	

	/**
	 * Single-row insert through the named query insertTaskAction. It binds the same thirteen
	 * values in the same order as insertTaskActionsJDBC, and TemporalType.TIMESTAMP keeps the time
	 * part of the two dates.
	 */
	@Override
	public void insertTaskAction(CertificationTaskAction taskAction) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("insertTaskAction");
		query.setParameter(1, taskAction.getEntityId()).
		setParameter(2, (taskAction.getEntityType() != null) ? taskAction.getEntityType().key() : null).
		setParameter(3, taskAction.getTaskUid()).
		setParameter(4, taskAction.getPhase()).
		setParameter(5, taskAction.getReviewerId()).
		setParameter(6, taskAction.getReviewerType()).
		setParameter(7, taskAction.getAction()).
		setParameter(8, taskAction.getActionComments()).
		setParameter(9, taskAction.getActionDate(), TemporalType.TIMESTAMP).
		setParameter(10, taskAction.getStatusEndDate(), TemporalType.TIMESTAMP).
		setParameter(11, taskAction.getRecipientId()).
		setParameter(12, taskAction.getParentEntityId()).
		setParameter(13, (taskAction.getParentEntityType() != null) ? taskAction.getParentEntityType().key() : null);

		query.executeUpdate();
	}

	/**
	 * Update through the named query updateTaskAction. Parameters 1 to 8 carry the new phase,
	 * reviewer id and type, action, comments, action date, status end date and recipient. The
	 * entity id, entity type key and task uid come last as parameters 9 to 11. Parent entity
	 * fields are not passed.
	 */
	@Override
	public void updateTaskAction(CertificationTaskAction taskAction) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateTaskAction");
		query.setParameter(1, taskAction.getPhase()).
		setParameter(2, taskAction.getReviewerId()).
		setParameter(3, taskAction.getReviewerType()).
		setParameter(4, taskAction.getAction()).
		setParameter(5, taskAction.getActionComments()).
		setParameter(6, taskAction.getActionDate(), TemporalType.TIMESTAMP).
		setParameter(7, taskAction.getStatusEndDate(), TemporalType.TIMESTAMP).
		setParameter(8, taskAction.getRecipientId()).
		setParameter(9, taskAction.getEntityId()).
		setParameter(10, (taskAction.getEntityType() != null) ? taskAction.getEntityType().key() : null).
		setParameter(11, taskAction.getTaskUid());
		query.executeUpdate();
	}

	/**
	 * Narrower update through the named query updateActionForTaskAction. It passes only the new
	 * action, comments, action date, status end date and recipient, followed by the entity id,
	 * entity type key and task uid.
	 */
	@Override
	public void updateTaskAction(String taskUid, Long entityId, EntityType entityType, Integer newAction,
			String newComments, Long newRecipientId, Date newActionDate, Date statusEndDate
			) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateActionForTaskAction");
		query.setParameter(1, newAction).
		setParameter(2, newComments).
		setParameter(3, newActionDate, TemporalType.TIMESTAMP).
		setParameter(4, statusEndDate).
		setParameter(5, newRecipientId).
		setParameter(6, entityId).
		setParameter(7, (entityType != null) ? (entityType.key()) : null).
		setParameter(8, taskUid);
		query.executeUpdate();		
	}

	/**
	 * JdbcTemplate counterpart of the update above with the SQL written out. It sets ACTION,
	 * ACTION_COMMENTS, ACTION_DATE, ACTION_STATUS_END_DATE and RECIPIENT_ID on the rows matching
	 * entity id, entity type key and task uid. The number of changed rows is not returned, so a
	 * call that matches nothing passes silently.
	 */
	@Override
	public void updateTaskActionJDBC(String taskUid, Long entityId, EntityType entityType, Integer newAction,
			String newComments, Long newRecipientId, Date newActionDate, Date statusEndDate
	) throws DataAccessException {
		JdbcTemplate jTemplate = getJdbcTemplate();
		String qStr = 
"UPDATE CERT_TASK_ACTION" + "\n" +
"SET" + "\n" +
"ACTION = ?, ACTION_COMMENTS = ?, ACTION_DATE =?, " + "\n" +
"ACTION_STATUS_END_DATE =?, RECIPIENT_ID = ?" + "\n" +
"WHERE" + "\n" +
"ENTITY_ID = ? AND" + "\n" +
"ENTITY_TYPE = ? AND" + "\n" +
"TASK_UID = ?";

		// The array order must match the placeholders in qStr: the five SET values first, then the
		// three WHERE values.
		jTemplate.update(qStr, new Object[]{newAction, newComments, newActionDate, statusEndDate, newRecipientId
				, entityId, ((entityType != null) ? (entityType.key()) : null), taskUid});

	}		

	/**
	 * Looks up one action by entity id, type key and task uid. getSingleResult throws
	 * NoResultException when nothing matches and NonUniqueResultException when several rows do, so
	 * the row must exist exactly once.
	 */
	@Override
	public CertificationTaskAction getTaskAction(String taskUid, Long entityId, EntityType entityType) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getTaskAction");
		query.setParameter(1, entityId).
		setParameter(2, (entityType != null) ? entityType.key() : null).
		setParameter(3, taskUid);	
		DaoUtils.setQueryHints(query);
		return (CertificationTaskAction) query.getSingleResult();
	}

	/**
	 * Fetches the actions of a set of task uids, newest ACTION_DATE first. The result can be
	 * narrowed by entity ids and entity types; a null or empty set for either adds no condition
	 * for that column.
	 */
	@Override
	public List<CertificationTaskAction> getTaskActions(
			Set<String> taskUids,
			Set<Long> entityIds,
			Set<CertificationConstants.EntityType> entityTypes
			) throws DataAccessException {

		// A null or empty taskUids set returns null rather than an empty list, and no query is
		// run.
		if (taskUids == null || taskUids.size() == 0)
			return null;

		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT * FROM CERT_TASK_ACTION WHERE TASK_UID IN ");
		queryString.append(" ( ");
		queryString.append(DaoUtils.getQuestionMarks(new ArrayList<String>(taskUids)));
		queryString.append(" ) ");					

		//entity id
		if(entityIds != null && entityIds.size() > 0) {
			// Example: uids {a, b}, ids {5} and no types build TASK_UID IN with two placeholders
			// and ENTITY_ID IN with one, and bind a, b, 5 in that order.
			queryString.append(" AND ENTITY_ID IN ");
			queryString.append(" ( ");
			queryString.append(DaoUtils.getQuestionMarks(new ArrayList<Long>(entityIds)));
			queryString.append(" ) ");	
		}

		if(entityTypes != null && entityTypes.size() > 0) {
			queryString.append(" AND ENTITY_TYPE IN ");
			queryString.append(" ( ");
			queryString.append(DaoUtils.getQuestionMarks(new ArrayList<CertificationConstants.EntityType>(entityTypes)));
			queryString.append(" ) ");	
		}

		queryString.append(" ORDER BY ACTION_DATE DESC");				

		// Each non-null set adds its size, and an empty set adds zero, which matches the clauses
		// above that are skipped for empty sets.
		int fixedParamsSize = taskUids.size();
		if(entityIds != null) {
			fixedParamsSize += entityIds.size();
		}
		if(entityTypes != null) {
			fixedParamsSize += entityTypes.size();
		}
		Object[] fixedParams = new Object[fixedParamsSize];
		int i = 0;
		// Values are filled in the same order as the clauses: task uids, then entity ids, then
		// entity type keys.
		for(String taskUid : taskUids) {
			fixedParams[i++] = taskUid;
		}
		if(entityIds != null) {
			for(Long entityId : entityIds) {
				fixedParams[i++] = entityId;
			}
		}		
		if(entityTypes != null) {
			for(CertificationConstants.EntityType entityType : entityTypes) {
				fixedParams[i++] = (entityType != null) ? (entityType.key()) : null;
			}
		}

		// Unused arguments are passed as null. "certificationTaskAction" is passed here and in the
		// other methods returning CertificationTaskAction lists, while "certificationTaskInfo"
		// goes with the methods returning CertificationTaskInfo lists.
		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, queryString.toString()
				, fixedParams
				, null
				, null
				, null
				, "certificationTaskAction"
				, null
		);

		return query.getResultList();	
	}	

	/**
	 * Same shape as getTaskActions, but filters on PARENT_ENTITY_ID instead of entity id and type.
	 * It returns the rows of the given tasks whose parent is in parentEntityIds, newest first. A
	 * null or empty taskUids set returns null.
	 */
	@Override
	public List<CertificationTaskAction> getDetailTaskActions(Set<String> taskUids,
			Set<Long> parentEntityIds) throws DataAccessException {
		if (taskUids == null || taskUids.size() == 0)
			return null;
		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT * FROM CERT_TASK_ACTION WHERE TASK_UID IN ");
		queryString.append(" ( ");
		queryString.append(DaoUtils.getQuestionMarks(new ArrayList<String>(taskUids)));
		queryString.append(" ) ");					

		//entity id
		if(parentEntityIds != null && parentEntityIds.size() > 0) {
			// Placeholders for the parent ids follow those of the task uids, and the values below
			// are filled in that same order.
			queryString.append(" AND PARENT_ENTITY_ID IN ");
			queryString.append(" ( ");
			queryString.append(DaoUtils.getQuestionMarks(new ArrayList<Long>(parentEntityIds)));
			queryString.append(" ) ");	
		}

		queryString.append(" ORDER BY ACTION_DATE DESC");				

		int fixedParamsSize = taskUids.size();
		if(parentEntityIds != null) {
			fixedParamsSize += parentEntityIds.size();
		}

		Object[] fixedParams = new Object[fixedParamsSize];
		int i = 0;
		for(String taskUid : taskUids) {
			fixedParams[i++] = taskUid;
		}
		if(parentEntityIds != null) {
			for(Long entityId : parentEntityIds) {
				fixedParams[i++] = entityId;
			}
		}		

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, queryString.toString()
				, fixedParams
				, null
				, null
				, null
				, "certificationTaskAction"
				, null
		);

		return query.getResultList();	
	}	

	/**
	 * Reads the actions under the given parents for one parent entity type, reviewer type and
	 * certification state. parentEntityIds must be non-null, because its size sizes the parameter
	 * array before any null check. All ids go into a single IN list without slicing.
	 */
	@Override
	public List<CertificationTaskAction> getDetailTaskActions(Set<Long> parentEntityIds,
			EntityType parentEntityType, Integer certificationState, Integer reviewerType) throws DataAccessException {

		String queryString =
				" select * from cert_task_action " + "\n" +
				" where parent_entity_type = ?" + "\n" +
				" and reviewer_type = ?" + "\n" +
				" and cert_state = ?" + "\n" +
				" and parent_entity_id in ";
		// Slots 0 to 2 hold the parent type key, reviewer type and state, in the order the SQL
		// lists parent_entity_type, reviewer_type and cert_state. The ids follow from slot 3; for
		// example, two ids give an array of five.
		Object[] predefinedParams = new Object [parentEntityIds.size() + 3];
		predefinedParams[0] = (parentEntityType != null) ? parentEntityType.key() : null;
		predefinedParams[1] = reviewerType;
		predefinedParams[2] = certificationState;

		String sql = queryString + " ( " + DaoUtils.getQuestionMarks(new ArrayList<Long>(parentEntityIds)) + " ) ";

		int i = 3; // start from where static params end
		if(parentEntityIds != null) {
			for(Long entityId : parentEntityIds) {
				predefinedParams[i++] = entityId;
			}
		}		

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, sql
				, predefinedParams
				, null
				, null
				, null
				, "certificationTaskAction"
				, null
		);

		// The eclipselink.refresh hint makes EclipseLink refresh the returned entities from the
		// fetched rows instead of returning cached copies.
		query.setHint("eclipselink.refresh", "true");
		return query.getResultList();
	}

	/**
	 * Inserts a task-info row through the named query insertTaskInfo. It binds uid, status, start
	 * and end dates, certification id, reviewer id, reviewer display name, certification state and
	 * task name as parameters 1 to 9.
	 */
	@Override
	public void insertTaskInfo(CertificationTaskInfo taskInfo) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("insertTaskInfo");
		query.setParameter(1, taskInfo.getUid()).
		setParameter(2, taskInfo.getStatus()).
		setParameter(3, taskInfo.getStartDate()).
		setParameter(4, taskInfo.getEndDate()).
		setParameter(5, taskInfo.getCertificationId()).
		setParameter(6, taskInfo.getReviewerId()).
		setParameter(7, taskInfo.getReviewerDisplayName()).
		setParameter(8, taskInfo.getCertificationState()).
		setParameter(9, taskInfo.getTaskName());
		query.executeUpdate();
	}

	/**
	 * Passes only the status and the start and end dates as new values, with the task uid as the
	 * last parameter.
	 */
	@Override
	public void updateTaskInfo(CertificationTaskInfo taskInfo) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateTaskInfo");
		query.setParameter(1, taskInfo.getStatus()).
		setParameter(2, taskInfo.getStartDate()).
		setParameter(3, taskInfo.getEndDate()).
		setParameter(4, taskInfo.getUid());
		query.executeUpdate();
	}

	/**
	 * Binds the new status first and the task uid second for the named query
	 * updateStatusForTaskInfo.
	 */
	@Override
	public void updateTaskStatus(String taskUid, Integer newStatus) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateStatusForTaskInfo");
		query.setParameter(1, newStatus).
		setParameter(2, taskUid);
		query.executeUpdate();
	}	

	/**
	 * Binds reviewer id, display name and then task uid for the named query
	 * updateReviewerForTaskInfo.
	 */
	@Override
	public void updateTaskReviewer(String taskUid, Long reviewerId, String reviewerDisplayName) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateReviewerForTaskInfo");
		query.setParameter(1, reviewerId).
		setParameter(2, reviewerDisplayName).
		setParameter(3, taskUid);
		query.executeUpdate();		
	}	

	/**
	 * Same single-row rule as getTaskAction: getSingleResult throws when the uid matches no row or
	 * several rows.
	 */
	@Override
	public CertificationTaskInfo getTaskInfo(String taskUid) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getTaskInfo");
		query.setParameter(1, taskUid);

		DaoUtils.setQueryHints(query);
		return (CertificationTaskInfo) query.getSingleResult();
	}	

	/**
	 * getResultList does not throw on an empty result. DaoUtils.getIntegerFromResultList decides
	 * how the list, empty or not, becomes one Integer.
	 */
	@Override
	public Integer getTaskStatus(String taskUid) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getTaskInfoStatus");
		query.setParameter(1, taskUid);

		return DaoUtils.getIntegerFromResultList(query.getResultList());
	}

	/**
	 * Variant that passes the reviewer type after the entity id and type key, with the status end
	 * date as the ninth parameter. Phase, action, comments, action date and recipient come first.
	 */
	@Override
	public void updateTaskActionByReviewerType(CertificationTaskAction taskAction) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("updateTaskActionByReviewerType");
		query.setParameter(1, taskAction.getPhase()).
		setParameter(2, taskAction.getAction()).
		setParameter(3, taskAction.getActionComments()).
		setParameter(4, taskAction.getActionDate(), TemporalType.TIMESTAMP).
		setParameter(5, taskAction.getRecipientId()).
		setParameter(6, taskAction.getEntityId()).
		setParameter(7, (taskAction.getEntityType() != null) ? taskAction.getEntityType().key() : null).
		setParameter(8, taskAction.getReviewerType()).
		setParameter(9, taskAction.getStatusEndDate(), TemporalType.TIMESTAMP);
		query.executeUpdate();	
	}

	/**
	 * Sets recipient, action, action date and comments from pa on the rows whose parent entity id
	 * is in userEntityIds, for pa's parent entity type and reviewer type. The ids are grouped by
	 * hand, and each group becomes one UPDATE. An empty id list builds no groups and runs nothing;
	 * for example, 2500 ids give groups of 1000, 1000 and 500.
	 */
	@Override
	public void updateChildTaskActions(CertificationTaskAction pa, List<Long> userEntityIds) throws DataAccessException {
		int limit = 1000; // sql parameter limit per query
		List<List<Long>> batches = new ArrayList<List<Long>>();
		List<Long> batch = null;
		for (Long id : userEntityIds) {
			// A new group starts at the first id and whenever the current group is full, so every
			// group except the last holds exactly limit ids.
			if (batch == null || batch.size() >= limit) {
				batch = new ArrayList<Long>();
				batches.add(batch);
			}
			batch.add(id);
		}		

		String queryString =
"update cert_task_action" + "\n" +
"set recipient_id = ?," + "\n" +
" action = ?," + "\n" +
" action_date = ?," + "\n" +
" action_comments = ?" + "\n" +
"where parent_entity_type = ? and reviewer_type = ? and parent_entity_id in";

		for (List<Long> userIdList : batches) {
			// Six fixed values lead, matching the placeholder order of queryString: recipient,
			// action, date, comments, parent type key and reviewer type. The group's ids fill
			// slots 6 onward.
			Object[] predefinedParams = new Object [userIdList.size() + 6];
			predefinedParams[0] = pa.getRecipientId();
			predefinedParams[1] = pa.getAction();
			predefinedParams[2] = pa.getActionDate();
			predefinedParams[3] = pa.getActionComments();
			predefinedParams[4] = (pa.getParentEntityType() != null) ? pa.getParentEntityType().key() : null;
			predefinedParams[5] = pa.getReviewerType();

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";

			int i = 6; // start from where static params end
			for (; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i - 6);
			}		

			// No mapping name is passed, because this statement only changes rows. The count that
			// executeUpdate returns is discarded.
			Query query = DaoUtils.prepareQueryWithParams(
					getEntityManager()
					, sql
					, predefinedParams
					, null
					, null
					, null
					, null
					, null
			);

			query.executeUpdate();

		}
	}

	/**
	 * Runs DaoQueries.QUERY_UPDATE_PHASE2_TASK_ACTION_REVIEWER_INFO_BY_ENTITIES once per entity
	 * id, so N ids cost N statements. It returns the sum of rows changed across all of them, and
	 * an empty set returns 0 without running any statement.
	 */
	@Override
	public int updatePhase2TaskActionReviewerInfoByEntities(
			Long certificationId
			, int certificationState
			, int reviewerType
			, EntityType entityType
			, Set<Long> entityIds
			, Long newReviewerId
			, String newTaskUid)
					throws DataAccessException {

		int updated = 0;
		int noOfPreDefParams = 7;

		for(Long id : entityIds) {
			// A fresh seven-slot array is built for each id. The order is: new reviewer id, new
			// task uid, entity type key, reviewer type, entity type key again, then the current id
			// twice.
			Object[] predefinedParams = new Object [noOfPreDefParams];
			predefinedParams[0] = newReviewerId;
			predefinedParams[1] = newTaskUid;
			predefinedParams[2] = (entityType != null) ? entityType.key() : null;
			predefinedParams[3] = reviewerType;
			predefinedParams[4] = (entityType != null) ? entityType.key() : null;	

			StringBuilder sql = new StringBuilder(DaoQueries.QUERY_UPDATE_PHASE2_TASK_ACTION_REVIEWER_INFO_BY_ENTITIES);
			int paramIndex = noOfPreDefParams;
			predefinedParams[5] = id;	
			predefinedParams[6] = id;	
			
			Query query = DaoUtils.prepareQueryWithParams(
					getEntityManager()
					, sql.toString()
					, predefinedParams
					, null
					, null
					, null
					, null
					, null
			);

			// Each statement's changed-row count is added to the running total.
			updated += query.executeUpdate();
		}

		return updated;
	}


	/**
	 * Copies the rows under the given parents that have reviewer_type 1 into new rows for pa's
	 * task. Each copy keeps its entity id, entity type and parent fields, takes cert_state,
	 * reviewer id and reviewer type from pa, and gets a null action. pa's phase, reviewer id,
	 * reviewer type and parent type key are written into the SQL text, while only the task uid and
	 * the parent ids are bound.
	 */
	@Override
	public void insertChildTaskActions(CertificationTaskAction pa, List<Long> userEntityIds) throws DataAccessException {

		// pa.getParentEntityType() must be non-null, because key() is called on it directly while
		// the string is built.
		String queryString =
				"insert into cert_task_action" + "\n" +
				"(entity_id,entity_type,cert_state,task_uid,reviewer_id,reviewer_type,action,parent_entity_id,parent_entity_type)" + "\n" +
				"select entity_id,entity_type," + pa.getPhase() + ",? as task_uid," + "\n" +
				pa.getReviewerId() + " as reviewer_id," + pa.getReviewerType() + " as reviewer_type," + "\n" +
				" null as action," + "parent_entity_id,parent_entity_type" + "\n" +
				" from cert_task_action " + "\n" +
				" where parent_entity_type = " + pa.getParentEntityType().key() + "\n" +
				" and reviewer_type = " + 1 + "\n" +
				" and parent_entity_id in ";


		// Groups the ids into lists of at most limit, the same way as updateChildTaskActions.
		int limit = 1000; // sql parameter limit per query
		List<List<Long>> batches = new ArrayList<List<Long>>();
		List<Long> batch = null;
		for (Long id : userEntityIds) {
			if (batch == null || batch.size() >= limit) {
				batch = new ArrayList<Long>();
				batches.add(batch);
			}
			batch.add(id);
		}		


		for (List<Long> userIdList : batches) {
			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(userIdList) + " ) ";
			Object[] predefinedParams = new Object [userIdList.size() + 1];
			// The task uid fills the single "? as task_uid" placeholder in the SELECT list, which
			// comes before the IN list, so it takes slot 0 and the ids follow it.
			predefinedParams[0] = pa.getTaskUid();

			int i = 1; // start from where static params end
			for (; i < predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i - 1);
			}		

			Query query = DaoUtils.prepareQueryWithParams(
					getEntityManager()
					, sql
					, predefinedParams
					, null
					, null
					, null
					, null
					, null
			);

			query.executeUpdate();

		}
	}

	/**
	 * Deletes the action rows of one entity type whose entity id is in the list, 1000 ids per
	 * statement through ListBatcher. The value passed as reviewerType is bound to the cert_state
	 * placeholder, so rows are matched on a certification state equal to that value.
	 */
	@Override
	public void deleteTaskItemsByEntityIdsAndCertState(List<Long> entityIds, EntityType entityType, Integer reviewerType) throws DataAccessException {
		String queryString = 
				" delete from cert_task_action \n" +
				" where entity_type = ? \n" +
				" and cert_state = ? \n" +
				" and entity_id in ";

		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, 1000);

		while (batcher.hasValues()) {

			List<Long> entityBatch = batcher.getValues();


			Object[] predefinedParams = new Object [entityBatch.size() + 2];
			predefinedParams[0] = (entityType != null) ? entityType.key() : null;			
			// Slot 1 feeds "cert_state = ?" in the SQL, and the ids start at slot 2.
			predefinedParams[1] = reviewerType;

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(entityBatch) + " ) ";
			int i = 2; // start from where static params end
			for (; i < predefinedParams.length; i++) {
				predefinedParams[i] = entityBatch.get(i - 2);
			}		

			Query query = DaoUtils.prepareQueryWithParams(
					getEntityManager()
					, sql
					, predefinedParams
					, null
					, null
					, null
					, null
					, null
			);

			query.executeUpdate(); // supports collections with <= 1000
			batcher.next();
		}				
	}


	/**
	 * Same as the method above, but matched on parent entity type and parent entity id, so it
	 * removes the rows under the listed parents. reviewerType again fills the cert_state
	 * placeholder.
	 */
	@Override
	public void deleteTaskItemsByParentIdsAndCertState(List<Long> parentEntityIds, EntityType parentEntityType, Integer reviewerType) throws DataAccessException {
		String queryString = 
				" delete from cert_task_action \n" +
				" where parent_entity_type = ? \n" +
				" and cert_state = ? \n" +
				" and parent_entity_id in ";

		ListBatcher<Long> batcher = new ListBatcher<Long>(parentEntityIds, 1000);

		while (batcher.hasValues()) {


			List<Long> entityBatch = batcher.getValues();


			Object[] predefinedParams = new Object [entityBatch.size() + 2];
			predefinedParams[0] = (parentEntityType != null) ? parentEntityType.key() : null;			
			predefinedParams[1] = reviewerType;

			String sql = queryString + " ( " + DaoUtils.getQuestionMarks(entityBatch) + " ) ";
			int i = 2; // start from where static params end
			for (; i < predefinedParams.length; i++) {
				predefinedParams[i] = entityBatch.get(i - 2);
			}		

			Query query = DaoUtils.prepareQueryWithParams(
					getEntityManager()
					, sql
					, predefinedParams
					, null
					, null
					, null
					, null
					, null
			);

			query.executeUpdate(); // supports collections with <= 1000
			batcher.next();
		}	

	}	

	/**
	 * Finds the task uid of the action for one entity at a given reviewer type and certification
	 * state. The parameters follow the SQL order entity id, type key, reviewer type, state, not
	 * the order of the method's arguments.
	 */
	@Override
	public String findTaskUid(Long entityId, EntityType entityType,
			Integer certificationState, Integer reviewerType) throws DataAccessException {

		String queryString = 
				" select task_uid from cert_task_action\n" +
						" where entity_id =? and entity_type = ?\n" +
						" and reviewer_type = ? and cert_state = ?";

		Object[] predefinedParams = new Object [4];
		predefinedParams[0] = entityId;
		predefinedParams[1] = (entityType != null) ? entityType.key() : null;
		predefinedParams[2] = reviewerType;
		predefinedParams[3] = certificationState;

		String sql = queryString;

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, sql
				, predefinedParams
				, null
				, null
				, null
				, null
				, null
		);

		// DaoUtils.getStringFromResultList reduces the returned column values to a single String.
		return DaoUtils.getStringFromResultList(query.getResultList());
	}


	/**
	 * Runs the named count query getNotCompletedCount for the task. The cast assumes the count
	 * arrives as a BigDecimal, and any other result type would throw ClassCastException.
	 */
	@Override
	public Long getNotCompletedCount(String taskUid) throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getNotCompletedCount");
		q.setParameter(1, taskUid);
		return ((BigDecimal) q.getSingleResult()).longValue();
	}

	/**
	 * Same pattern as getNotCompletedCount, using the named query getDelegatedCount.
	 */
	@Override
	public Long getDelegatedCount(String taskUid) throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getDelegatedCount");
		q.setParameter(1, taskUid);
		return ((BigDecimal) q.getSingleResult()).longValue();
	}

	/**
	 * Task infos of one certification at one certification state, fetched through
	 * getTaskInfoByCertIdState with the shared DaoUtils query hints.
	 */
	@Override
	public List<CertificationTaskInfo> getTaskInfoListByCertIdPhase(Long certificationId, Integer phase) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getTaskInfoByCertIdState");
		query.setParameter(1, certificationId).
		setParameter(2, phase);

		DaoUtils.setQueryHints(query);
		return query.getResultList();
	}

	@Override
	public List<CertificationTaskInfo> getTaskInfoListByCert(Long certificationId) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getTaskInfoByCert");
		query.setParameter(1, certificationId);

		DaoUtils.setQueryHints(query);
		return query.getResultList();
	}


	/**
	 * Paged and filtered variant. QUERY_GET_TASK_INFO supplies the certification id condition, and
	 * the twelve-argument prepareQueryWithParams receives the search criteria, the pagination
	 * context and the CERT_TASK_INFO filter and sort attribute maps.
	 */
	@Override
	public List<CertificationTaskInfo> getTaskInfoListByCert(Long certificationId, PaginationContext paginationContext,
			SearchCriteria searchCriteria) throws DataAccessException {

		Object[] predefinedParams = new Object [1];
		predefinedParams[0] = certificationId;

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, QUERY_GET_TASK_INFO
				, predefinedParams
				, null
				, null
				, searchCriteria
				, paginationContext
				, DaoQueries.CERT_TASK_INFO_ATTRIBUTE_FILTER_MAP
				, DaoQueries.CERT_TASK_INFO_ATTRIBUTE_SORT_MAP
				, "certificationTaskInfo"
				, null
				, null
		);

		return query.getResultList();
	}


	/**
	 * Binds the certification id and then taskState to the named query getTaskInfoByTaskState.
	 */
	@Override
	public List<CertificationTaskInfo> getTaskInfoListByTaskState(Long certificationId, Integer taskState) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getTaskInfoByTaskState");
		query.setParameter(1, certificationId).
		setParameter(2, taskState);

		DaoUtils.setQueryHints(query);
		return query.getResultList();
	}

	@Override
	public List<CertificationTaskAction> getTaskActionByTaskUid(String taskUid) {
		Query query = getEntityManager().createNamedQuery("getTaskActionByTaskUid");
		query.setParameter(1, taskUid);

		DaoUtils.setQueryHints(query);
		return query.getResultList();

	}

	/**
	 * Returns the actions of one task whose ACTION is not in excludedStatuses. Under SQL NOT IN
	 * rules, rows whose ACTION is NULL are not returned either. excludedStatuses must be non-null
	 * because its size is read first; for example, uid t1 with statuses [2, 3] binds t1, 2, 3.
	 */
	@Override
	public List<CertificationTaskAction> getTaskActionsByTaskUidExcludingStatus(String taskUid, List<Integer> excludedStatuses)
			throws DataAccessException {
		String queryString =
				" SELECT * FROM " + " CERT_TASK_ACTION " + " WHERE " + " TASK_UID = ? AND ACTION NOT IN ";

		Object[] predefinedParams = new Object [excludedStatuses.size() + 1];
		predefinedParams[0] = taskUid;



		String sql = queryString + " ( " + DaoUtils.getQuestionMarks(excludedStatuses) + " ) ";


		int i = 1; // start from where static params end
		for (; i < predefinedParams.length; i++) {
			predefinedParams[i] = excludedStatuses.get(i - 1);
		}		

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, sql
				, predefinedParams
				, null
				, null
				, null
				, "certificationTaskAction"
				, null);
		return query.getResultList();

	}

	/**
	 * Returns entity ids from the named query getRemainingContentIds for one task and one parent,
	 * with the parent type key and child entity type key as parameters 3 and 4. The empty list
	 * created first is replaced by the helper's result.
	 */
	@Override
	public List<Long> getRemainingContentIds(
			Long parent_entity_id, EntityType parent_entity_type, EntityType entity_type, String taskUid) throws DataAccessException {
		List<Long> remainingContentIds = new ArrayList<Long>();
		EntityManager em = getEntityManager();
		Query query = em.createNamedQuery("getRemainingContentIds");
		query.setParameter(1, taskUid);
		query.setParameter(2, parent_entity_id);
		query.setParameter(3, (parent_entity_type != null) ? parent_entity_type.key() : null);
		query.setParameter(4, (entity_type != null) ? entity_type.key() : null);
		remainingContentIds = DaoUtils.getListOfLongFromResultList(query.getResultList());
		return remainingContentIds;
	}

	/**
	 * Task infos of a certification at one certification state. The certification id is bound
	 * first, then the state.
	 */
	@Override
	public List<CertificationTaskInfo> getTaskInfo(Long certId, Integer certificationState) throws DataAccessException {
		String queryString =
				" select * from cert_task_info \n" +
				" where cert_id = ? and cert_state = ?";

		Object[] predefinedParams = new Object [2];
		predefinedParams[0] = certId;
		predefinedParams[1] = certificationState;

		String sql = queryString;

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, sql
				, predefinedParams
				, null
				, null
				, null
				, "certificationTaskInfo"
				, null
		);


		return query.getResultList();		
	}	

	/**
	 * Lists the task infos of a certification whose cert_state is in certificationStates and, when
	 * taskStates is non-empty, whose task_status is in taskStates. certificationStates must be
	 * non-null; a null or empty taskStates adds no status condition.
	 */
	@Override
	public List<CertificationTaskInfo> getTaskInfosByCertificationIdAndState(
			Long certId, List<Integer> certificationStates, List<Integer> taskStates) 
					throws DataAccessException {

		String certIdClause = " select * from cert_task_info \n" +
				" where cert_id = ? and cert_state in ";

		String taskStateClause = " and task_status in ";


		StringBuilder queryString = new StringBuilder();
		queryString.append(certIdClause);

		queryString.append(" ( ");
		queryString.append(DaoUtils.getQuestionMarks(certificationStates));
		queryString.append(" ) ");	

		if(taskStates != null && taskStates.size() > 0) {
			queryString.append(taskStateClause);
			queryString.append(" ( ");
			queryString.append(DaoUtils.getQuestionMarks(taskStates));
			queryString.append(" ) ");	
		}

		// Slot 0 is certId, the certification states follow from slot 1, and the task states start
		// right after them. For example, certId 7, states [1, 2] and task states [4] give [7, 1,
		// 2, 4].
		int fixedParamsSize = certificationStates.size() + 1;

		if(taskStates != null) {
			fixedParamsSize += taskStates.size();

		}
		Object[] fixedParams = new Object[fixedParamsSize];
		fixedParams[0] = certId;

		for (int i = 1; i < certificationStates.size() + 1; i++) {		
			fixedParams[i] = certificationStates.get(i-1);
		}

		if(taskStates != null && taskStates.size() > 0) {
			int start = certificationStates.size() + 1;
			for(int i = start; i < taskStates.size() + start; i++) {
				fixedParams[i] = taskStates.get(i-start);
			}
		}

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, queryString.toString()
				, fixedParams
				, null
				, null
				, null
				, "certificationTaskInfo"
				, null
		);

		return query.getResultList();		
	}

	/**
	 * Same clause building and parameter layout as getTaskInfosByCertificationIdAndState, but the
	 * SELECT is count(task_uid), and DaoUtils.getLongFromResultList turns the result into a Long.
	 */
	@Override
	public Long getTaskCountByCertificationIdAndState(
			Long certId, List<Integer> certificationStates, List<Integer> taskStates) 
					throws DataAccessException {

		String certIdClause = " select count(task_uid) from cert_task_info \n" +
				" where cert_id = ? and cert_state in ";

		String taskStateClause = " and task_status in ";


		StringBuilder queryString = new StringBuilder();
		queryString.append(certIdClause);

		queryString.append(" ( ");
		queryString.append(DaoUtils.getQuestionMarks(certificationStates));
		queryString.append(" ) ");	

		if(taskStates != null && taskStates.size() > 0) {
			queryString.append(taskStateClause);
			queryString.append(" ( ");
			queryString.append(DaoUtils.getQuestionMarks(taskStates));
			queryString.append(" ) ");	
		}


		int fixedParamsSize = certificationStates.size() + 1;
		if(taskStates != null) {
			fixedParamsSize += taskStates.size();
		}
		Object[] fixedParams = new Object[fixedParamsSize];
		fixedParams[0] = certId;

		for (int i = 1; i < certificationStates.size() + 1; i++) {		
			fixedParams[i] = certificationStates.get(i-1);
		}

		if(taskStates != null && taskStates.size() > 0) {
			int start = certificationStates.size() + 1;
			for(int i = start; i < taskStates.size() + start; i++) {
				fixedParams[i] = taskStates.get(i-start);
			}
		}

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, queryString.toString()
				, fixedParams
				, null
				, null
				, null
				, null
				, null
		);

		return DaoUtils.getLongFromResultList(query.getResultList());
	}

	/**
	 * Returns the task infos of a certification that own at least one action with the given ACTION
	 * value, with taskState bound to cert_state. The inner query joins actions to infos to collect
	 * distinct task uids, and the outer query loads those info rows.
	 */
	@Override
	public List<CertificationTaskInfo> getTasksWithItemStatus(Long certificationId, Integer taskState, Integer itemStatus) 
			throws DataAccessException {

		String queryString =
				"select * from cerT_task_info " + "\n" + 
						"where task_uid in ( " + "\n" +
						"    select distinct(cert_task_action.task_uid )" + "\n" +
						"    from cert_task_action" + "\n" +
						"    join cert_task_info on cert_task_Action.task_uid = cert_task_info.task_uid " + "\n" +
						" and cert_task_info.cert_id = ? " + "\n" +
						" and cert_task_info.cert_state = ? and cert_task_action.action = ? )";

		Object[] fixedParams = new Object[3];
		fixedParams[0] = certificationId;
		fixedParams[1] = taskState;
		fixedParams[2] = itemStatus;



		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, queryString
				, fixedParams
				, null
				, null
				, null
				, "certificationTaskInfo"
				, null
		);

		DaoUtils.setQueryHints(query);
		return query.getResultList();

	}

	/**
	 * Actions of one task whose ACTION equals itemStatus. A null itemStatus matches no rows,
	 * because a comparison with NULL is never true in SQL.
	 */
	@Override
	public List<CertificationTaskAction> getTaskActionsByItemStatus(String taskUid, Integer itemStatus) throws DataAccessException {
		String queryString = 
				" select * from cert_task_action \n" +
				" where task_uid = ? and action = ?\n";

		Object[] fixedParams = new Object[2];
		fixedParams[0] = taskUid;
		fixedParams[1] = itemStatus;

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, queryString
				, fixedParams
				, null
				, null
				, null
				, "certificationTaskAction"
				, null
		);

		return query.getResultList();

	}	

	/**
	 * Actions of one entity type, reviewer type and certification state whose entity id is in
	 * entityIds. All ids go into one IN list, and entityIds must be non-null.
	 */
	@Override
	public List<CertificationTaskAction> getTaskActionsByReviewerType(
			List<Long> entityIds, 
			EntityType entityType,
			Integer certificationState,
			Integer reviewerType) throws DataAccessException {
		String queryString =
				" select * from cert_task_action \n" +
				" where entity_type = ?" + "\n" +
				" and reviewer_type = ?" + "\n" +
				" and cert_state = ?" + "\n" +
				" and entity_id in ";

		Object[] predefinedParams = new Object [entityIds.size() + 3];
		predefinedParams[0] = (entityType != null) ? entityType.key() : null;
		predefinedParams[1] = reviewerType;
		predefinedParams[2] = certificationState;

		String sql = queryString + " ( " + DaoUtils.getQuestionMarks(entityIds) + " ) ";


		int i = 3; // start from where static params end
		for (; i < predefinedParams.length; i++) {
			predefinedParams[i] = entityIds.get(0 + i - 3);
		}		

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, sql
				, predefinedParams
				, null
				, null
				, null
				, "certificationTaskAction"
				, null
		);

		return query.getResultList();

	}

	/**
	 * Maps each entity id to the decision recorded in the preceding phase. For STATE_PHASE_2 that
	 * is STATE_PHASE_1 with its verification state STATE_PHASE_1_V; for STATE_FINAL_REVIEW it is
	 * STATE_PHASE_2 with STATE_PHASE_2_V. Any other phase returns an empty map without running a
	 * query.
	 */
	@Override
	public Map<Long, Integer> getEntityActionMapJDBC(List<Long> entityIds,
			EntityType entityType, Integer currentPhase) {
		Map<Long, Integer> entityIdMap = new HashMap<Long, Integer>();

		Integer verifPhase = null;
		Integer basePhase = null;
		if(currentPhase == CertificationConstants.STATE_PHASE_2) {
			verifPhase = CertificationConstants.STATE_PHASE_1_V;
			basePhase = CertificationConstants.STATE_PHASE_1;
		} else if (currentPhase == CertificationConstants.STATE_FINAL_REVIEW) {
			verifPhase = CertificationConstants.STATE_PHASE_2_V;
			basePhase = CertificationConstants.STATE_PHASE_2;
		} else
			return entityIdMap;

		// Each slice of ids runs the same SQL twice, first with the base phase and then with the
		// verification phase.
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, 1000);

		StringBuilder bldrLst;
		StringBuilder query;
		List<Object> objList;
		List<Map> rows;

		while (batcher.hasValues()) {


			List<Long> entityIdBatch = batcher.getValues();

			bldrLst = new StringBuilder(" ( ");

			bldrLst.append(DaoUtils.getQuestionMarks(entityIdBatch));
			bldrLst.append(" ) ");

			// NVL turns a NULL ACTION into -1, so undecided rows are skipped by the non-negative
			// test below.
			query = new StringBuilder("SELECT ENTITY_ID, NVL(ACTION, -1) AS DECISION FROM CERT_TASK_ACTION" + "\n" +
					"  WHERE ENTITY_TYPE = ? AND CERT_STATE = ? " + "\n" +
					"        AND ENTITY_ID IN ");
			query.append(bldrLst);

			objList = new ArrayList<Object>();
			objList.add((entityType != null) ? entityType.key() : null);
			objList.add(basePhase);
			objList.addAll(entityIdBatch);

			rows = (List) getJdbcTemplate().queryForList(query.toString(), objList.toArray());

			Long entityId;
			Integer pDec;

			// The casts assume ENTITY_ID and DECISION come back from queryForList as BigDecimal.
			for (Map row : rows) {
				entityId = ((BigDecimal) row.get("ENTITY_ID")).longValue();
				pDec = ((BigDecimal) row.get("DECISION")).intValue();
				if(pDec >= 0) {
					entityIdMap.put(entityId, pDec);
				}
			}

			// The second pass writes verification-phase decisions into the same map, replacing any
			// base-phase value for the same entity. For example, entity 42 with action 3 in
			// STATE_PHASE_1 and 5 in STATE_PHASE_1_V ends as 42 to 5; if its verification action
			// is NULL, 3 is kept.
			objList = new ArrayList<Object>();
			objList.add((entityType != null) ? entityType.key() : null);
			objList.add(verifPhase);
			objList.addAll(entityIdBatch);

			rows = (List) getJdbcTemplate().queryForList(query.toString(), objList.toArray());

			Long entityIdV;
			Integer pDecV;

			for (Map row : rows) {
				entityIdV = ((BigDecimal) row.get("ENTITY_ID")).longValue();
				pDecV = ((BigDecimal) row.get("DECISION")).intValue();
				if(pDecV >= 0) {
					entityIdMap.put(entityIdV, pDecV);
				}
			}
			batcher.next(); // supports collections with <= 1000
		}

		return entityIdMap;

	}

	/**
	 * Returns the uids of task-info rows for the certification and state that have no action rows.
	 * The LEFT JOIN keeps every info row, and counting cert_task_action.task_uid counts only
	 * matched, non-null uids, so a task without actions counts 0.
	 */
	@Override
	public List<String> getEmptyTaskUids(Long certificationId,
			Integer certificationState) throws DataAccessException {

		String queryString= 
				"     select e1.task_uid" + "\n" +
						"    from cert_task_info e1" + "\n" +
						"    left join cert_task_action on e1.task_uid = cert_task_action.task_uid " + "\n" +
						"    where  e1.cert_id = ? and e1.cert_state = ? " + "\n" +
						"    group by e1.task_uid" + "\n" +
						"    having count(cert_task_action.task_uid)  = 0 " + "\n";

		Object[] fixedParams = new Object[2];
		fixedParams[0] = certificationId;
		fixedParams[1] = certificationState;

		Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager()
				, queryString
				, fixedParams
				, null
				, null
				, null
				, null
				, null
		);

		return query.getResultList();
	}

	/**
	 * Completes a pair of actions where index 0 is the phase-one action and index 1 the phase-two
	 * action, so both handled states need at least two elements. Any currentState other than
	 * STATE_PHASE_2 or STATE_FINAL_REVIEW leaves the list unchanged.
	 */
	@Override
	public void fillCertTaskActions(List<CertificationTaskAction> certTaskActList
			, Integer currentState) throws DataAccessException {

		if(currentState == CertificationConstants.STATE_PHASE_2) {

			populatePhase2MissingFields(certTaskActList, currentState);

		} else if (currentState == CertificationConstants.STATE_FINAL_REVIEW) {

			populateFinalDecisionActions(certTaskActList);
		}

	}

	/**
	 * Fills both actions from stored rows for the entity of element 0. For each phase, it counts
	 * rows in the verification state and reads from that state when any exist, otherwise from the
	 * base state. It then copies the found row's bean properties onto the list element with
	 * BeanUtils.copyProperties and lower-cases the reviewer login name.
	 */
	private void populateFinalDecisionActions(List<CertificationTaskAction> certTaskActList) throws DataAccessException {
		EntityManager em = getEntityManager();
		CertificationTaskAction p1TaskAction = certTaskActList.get(0);
		Long entityId = p1TaskAction.getEntityId();
		Integer entityType = (p1TaskAction.getEntityType() != null) ? (p1TaskAction.getEntityType().key()) : null;
		Query countQuery = em.createNamedQuery("countEntIdEntTypeCertState");
		countQuery.setParameter(1, entityId);
		countQuery.setParameter(2, entityType);
		// Example: if the entity has two STATE_PHASE_1_V rows, count is 2, and the phase-one
		// lookup below reads from STATE_PHASE_1_V.
		countQuery.setParameter(3, CertificationConstants.STATE_PHASE_1_V);
		Long count = ((BigDecimal) countQuery.getSingleResult()).longValue();		               

		Query p1TaskQuery = em.createNamedQuery("getTaskActionWithNameByCertState");
		p1TaskQuery.setParameter(1, entityId);
		p1TaskQuery.setParameter(2, entityType);
		if(count != 0) {
			p1TaskQuery.setParameter(3, CertificationConstants.STATE_PHASE_1_V);
		} else {
			p1TaskQuery.setParameter(3, CertificationConstants.STATE_PHASE_1);
		}
		// getSingleResult throws NoResultException when the chosen state has no row and
		// NonUniqueResultException when it has several, so the phase-one row must exist exactly
		// once.
		CertificationTaskAction p1Action_jpa = (CertificationTaskAction) p1TaskQuery.getSingleResult();			

		if(p1Action_jpa != null) {
			BeanUtils.copyProperties(p1Action_jpa, p1TaskAction);
			if (p1TaskAction.getReviewerLoginName() != null) {
				p1TaskAction.setReviewerLoginName(p1TaskAction.getReviewerLoginName().toLowerCase());
			}
		}		



		// countQuery is reused with its third parameter rebound to STATE_PHASE_2_V. The entity id
		// and type stay those of element 0.
		CertificationTaskAction p2TaskAction = certTaskActList.get(1);
		countQuery.setParameter(1, entityId);
		countQuery.setParameter(2, entityType);
		countQuery.setParameter(3, CertificationConstants.STATE_PHASE_2_V);
		count = ((BigDecimal) countQuery.getSingleResult()).longValue();

		Query p2TaskQuery = em.createNamedQuery("getTaskActionWithNameByCertState");
		p2TaskQuery.setParameter(1, entityId);
		p2TaskQuery.setParameter(2, entityType);
		if(count != 0) {
			p2TaskQuery.setParameter(3, CertificationConstants.STATE_PHASE_2_V);
		} else {
			p2TaskQuery.setParameter(3, CertificationConstants.STATE_PHASE_2);
		}
		// Unlike phase one, phase two reads a list and takes its first element, so a missing
		// phase-two row leaves p2TaskAction as it was instead of throwing.
		CertificationTaskAction p2Action_jpa = null;
		List<CertificationTaskAction> p2Actions = (List<CertificationTaskAction>) p2TaskQuery.getResultList();
		if(p2Actions != null && !p2Actions.isEmpty()) {
			p2Action_jpa = p2Actions.get(0);
		}

		if(p2Action_jpa != null) {
			BeanUtils.copyProperties(p2Action_jpa, p2TaskAction);	
			if (p2TaskAction.getReviewerLoginName() != null) {
				p2TaskAction.setReviewerLoginName(p2TaskAction.getReviewerLoginName().toLowerCase());
			}
		}

	}

	/**
	 * Phase-one data comes from the action table as in populateFinalDecisionActions, but only the
	 * comments, action date and reviewer id are copied. Phase-two data comes from the action
	 * history tables instead.
	 */
	private void populatePhase2MissingFields(List<CertificationTaskAction> certTaskActList, Integer currentState) throws DataAccessException {
		EntityManager em = getEntityManager();
		CertificationTaskAction p1TaskAction = certTaskActList.get(0);
		Long entityId = p1TaskAction.getEntityId();
		Integer entityType = (p1TaskAction.getEntityType() != null) ? (p1TaskAction.getEntityType().key()) : null;

		Query countQuery = em.createNamedQuery("countEntIdEntTypeCertState");
		countQuery.setParameter(1, entityId);
		countQuery.setParameter(2, entityType);
		countQuery.setParameter(3, CertificationConstants.STATE_PHASE_1_V);		
		Long count = ((BigDecimal) countQuery.getSingleResult()).longValue();

		CertificationTaskAction tmp;
		Query p1TaskQuery = em.createNamedQuery("getTaskActionByCertState");
		p1TaskQuery.setParameter(1, entityId);
		p1TaskQuery.setParameter(2, entityType);

		if(count != 0) {
			p1TaskQuery.setParameter(3, CertificationConstants.STATE_PHASE_1_V);
		} else {
			p1TaskQuery.setParameter(3, CertificationConstants.STATE_PHASE_1);
		}

		// getSingleResult throws if the chosen state holds no row, or more than one row, for this
		// entity.
		tmp = (CertificationTaskAction) p1TaskQuery.getSingleResult();
		if(tmp != null) {
			p1TaskAction.setActionComments(tmp.getActionComments());
			p1TaskAction.setActionDate(tmp.getActionDate());
			p1TaskAction.setReviewerId(tmp.getReviewerId());
		}

		CertificationTaskAction p2TaskAction = certTaskActList.get(1);
		// Joins history scope rows to their events for the phase-two element's parent entity id,
		// entity id, certification id and the current state, limited to action codes 8 through 12.
		// Sorting by EVENT_ID descending puts the event with the highest id first.
		String p2ActionHistoryQuery = 
				"SELECT *" + "\n" +
				"FROM CERT_ACTION_HISTORY_SCOPE" + "\n" +
				"JOIN CERT_ACTION_HISTORY" + "\n" +
				"ON CERT_ACTION_HISTORY_SCOPE.EVENT_ID              = CERT_ACTION_HISTORY.EVENT_ID" + "\n" +
				"WHERE CERT_ACTION_HISTORY_SCOPE.LINE_ITEM_EID      = ?" + "\n" +
				"AND CERT_ACTION_HISTORY_SCOPE.LINE_ITEM_DETAIL_EID = ?" + "\n" +
				"AND CERT_ACTION_HISTORY_SCOPE.CERT_ID              = ?" + "\n" +
				"AND CERT_ACTION_HISTORY.CERT_STATE                 = ?" + "\n" +
				"AND CERT_ACTION_HISTORY.action BETWEEN 8 AND 12 " + "\n" +

				"ORDER BY CERT_ACTION_HISTORY.EVENT_ID DESC ";

		Object[] queryArgs = {p2TaskAction.getParentEntityId(), p2TaskAction.getEntityId(), p2TaskAction.getCertificationId(), currentState};
		List<Map> rows = (List) getJdbcTemplate().queryForList(p2ActionHistoryQuery, queryArgs);
		if(rows != null && !rows.isEmpty()) {
			// The history action code is converted through
			// ActionHistoryHelper.getCertificationStatus. Numeric columns are cast to BigDecimal,
			// and EVENT_TIMESTAMP is cast to java.sql.Timestamp and copied into a plain Date. When
			// no row matches, p2TaskAction is left unchanged.
			Map row = rows.get(0);
			p2TaskAction.setAction((row.get("ACTION") != null) ?  (ActionHistoryHelper.getCertificationStatus(((BigDecimal) row.get("ACTION")).intValue())) : null);
			p2TaskAction.setReviewerId((row.get("ACTOR_ID") != null) ? ((BigDecimal) row.get("ACTOR_ID")).longValue() : null);
			p2TaskAction.setActionComments((String) row.get("COMMENTS"));
			p2TaskAction.setActionDate((row.get("EVENT_TIMESTAMP") != null) ?  (new Date(((Timestamp) row.get("EVENT_TIMESTAMP")).getTime())) : null);
		}	

	}

}
