package oracle.iam.certification.dao.jpa;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.UserCertificationDao;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserAccount;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.oimcommon.utils.ListBatcher;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Each insert has two forms. One runs a named JPA query once per row. The other, suffixed JDBC,
 * sends rows in JDBC batches of batchSize and draws ENTITY_ID from a database sequence.
 */
public class JpaUserCertificationDaoImpl extends BaseJpaDao implements UserCertificationDao, CertificationConstants {
	
	@Override
	public void insertIDCUserRoles(List<IDCUserRole> roles) throws DataAccessException {
		
		if (roles != null) {
			for(IDCUserRole idcUserRole : roles) {
				
				// Only the request date is bound with TemporalType.TIMESTAMP. Positions must match
				// the named query's placeholders.
				Query query = getEntityManager()
						.createNamedQuery("insertIDCUserRole")
						.setParameter(1, idcUserRole.getCertificationId())
						.setParameter(2, idcUserRole.getUserId())
						.setParameter(3, idcUserRole.getId())
						.setParameter(4, idcUserRole.getCertified())
						.setParameter(5, idcUserRole.getCertificationComments())
						.setParameter(6, idcUserRole.getCertificationDate())
						.setParameter(7, idcUserRole.getSummaryRisk())
						.setParameter(8, idcUserRole.getOpenSodViolations())
						.setParameter(9, idcUserRole.getLastCertificationDecision())
						.setParameter(10, idcUserRole.getProvisioningMethod())
						.setParameter(11, idcUserRole.getProvisionedBy())
						.setParameter(12, idcUserRole.getRequesterLogin())
						.setParameter(13, idcUserRole.getRequestKey())
						.setParameter(14, idcUserRole.getRequestDate(),TemporalType.TIMESTAMP)
						.setParameter(15, idcUserRole.getUserRoleItemRisk())
                        .setParameter(16, idcUserRole.getLastCertRisk())
                        .setParameter(17, idcUserRole.getProvMechRisk())
                        .setParameter(18, idcUserRole.getLastAction())
                        .setParameter(19, idcUserRole.getLastReviewerId())
                        .setParameter(20, idcUserRole.getLastReviewerTaskUid())
                        .setParameter(21, idcUserRole.getParentEntityId());
				// One statement runs per role, so large lists cost one round trip each.
				query.executeUpdate();
			}
		}
	}
	
	@Override
	public void insertIDCUserRolesJDBC(final List<IDCUserRole> roles) throws DataAccessException {
		// Null returns at once. An empty list passes through but issues no statement.
		if(roles == null){
			return;
		}
		// ENTITY_ID comes from the sequence, so only 22 placeholders are bound. Unlike the JPA
		// path, CERTIFIED_BY is written too, as parameter 22.
		String qStr = "INSERT INTO CERTDS_USER_ROLE_ASGN(ENTITY_ID, CERT_ID, USER_ID, ROLE_ID, CERTIFIED, COMMENTS, CERTIFICATION_DATE, SUMMARY_RISK,OPEN_SOD_VIOLATION,LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, PROV_BY, REQUESTER_LOGIN,REQUEST_KEY, REQUEST_DATE, URA_ITEM_RISK, LAST_CERT_RISK, PROV_MECH_RISK, LAST_ACTION,LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID, CERTIFIED_BY)VALUES (CERTDS_USER_ROLE_ASGN_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		JdbcTemplate jTemplate = getJdbcTemplate();
		if(roles!=null && !roles.isEmpty()){
			// Each slice of at most batchSize rows is sent as one batchUpdate call.
			ListBatcher<IDCUserRole> batcher = new ListBatcher<IDCUserRole>(roles, batchSize);
			while (batcher.hasValues()) {
				// Index i in setValues refers to this slice, so getBatchSize must return this
				// slice's size.
				final List<IDCUserRole> roleBatch = batcher.getValues();
				jTemplate.batchUpdate(qStr,new BatchPreparedStatementSetter() {

					@Override
					public void setValues(PreparedStatement ps, int i)
							throws SQLException {
						IDCUserRole idcUserRole = roleBatch.get(i);
						// Binding with an explicit Types.NUMERIC lets a null value go to the
						// driver as a typed SQL NULL.
						ps.setObject(1, idcUserRole.getCertificationId(),Types.NUMERIC);
						ps.setObject(2, idcUserRole.getUserId(),Types.NUMERIC);
						ps.setObject(3, idcUserRole.getId(),Types.NUMERIC);
						ps.setObject(4, idcUserRole.getCertified(),Types.NUMERIC);
						ps.setString(5, idcUserRole.getCertificationComments());
						ps.setTimestamp(6, getSQLTimestamp(idcUserRole.getCertificationDate()));
						ps.setObject(7, idcUserRole.getSummaryRisk(),Types.NUMERIC);
						ps.setObject(8, idcUserRole.getOpenSodViolations(),Types.NUMERIC);
						ps.setObject(9, idcUserRole.getLastCertificationDecision(),Types.NUMERIC);
						ps.setObject(10, idcUserRole.getProvisioningMethod(),Types.NUMERIC);
						ps.setObject(11, idcUserRole.getProvisionedBy(),Types.NUMERIC);
						ps.setString(12, idcUserRole.getRequesterLogin());
						ps.setObject(13, idcUserRole.getRequestKey(),Types.NUMERIC);
						ps.setTimestamp(14, getSQLTimestamp(idcUserRole.getRequestDate()));
						ps.setObject(15, idcUserRole.getUserRoleItemRisk(),Types.NUMERIC);
	                    ps.setObject(16, idcUserRole.getLastCertRisk(),Types.NUMERIC);
	                    ps.setObject(17, idcUserRole.getProvMechRisk(),Types.NUMERIC);
	                    ps.setObject(18, idcUserRole.getLastAction(),Types.NUMERIC);
	                    ps.setObject(19, idcUserRole.getLastReviewerId(),Types.NUMERIC);
	                    ps.setString(20, idcUserRole.getLastReviewerTaskUid());
	                    ps.setObject(21, idcUserRole.getParentEntityId(),Types.NUMERIC);
	                    ps.setString(22, idcUserRole.getCertifiedBy());
					}

					@Override
					public int getBatchSize() {
						return roleBatch.size();
					}
					
				});
				// The loop ends only because next() moves the batcher past the slice just written.
				batcher.next();
			}
		}
	}

	/**
	 * Method invokes copyIDCertUser query, copying a user of the original
	 * certification into the new certification.
	 * 
	 * @param origCertId [certification id that is currently being reassigned, original]
	 * @param newCertId [user (new) certification id]
	 * @param origUserEntityId [user entity id for original certification]
	 * @param newUserEntityId [user entity id for new certification]
	 * @param worksForMe [reassigned for me]
	 * @param lastAction [last action on user]
	 * @param userId [original user id]
	 */
	@Override
	public void copyIDCUser(Long origCertId, Long newCertId, Long origUserEntityId,Long newUserEntityId,Integer worksForMe, Integer lastAction,Long userId) throws DataAccessException {

		// Positional order follows the named query, not the method signature. New values (1 to 4)
		// come first, then the original ids (5 to 7) that select the row being copied.
		Query query = getEntityManager().createNamedQuery("copyIDCertUser")
				.setParameter(1, newCertId) //-- certification id of new certification
				.setParameter(2, newUserEntityId) //-- new user entity id
				.setParameter(3, worksForMe) //-- "reassigned for me"
				.setParameter(4, lastAction) //-- last action 
				.setParameter(5, origCertId) //-- original certid
				.setParameter(6, userId) //-- original user id
				.setParameter(7, origUserEntityId); //-- original user entity id
	
		query.executeUpdate();

	}
	
	@Override
	public void copyIDCUserRoles(Long origCertId, Long newCertId,Long userId, Long userEntityId) throws DataAccessException {

		// As in copyIDCUser, the new certification and entity ids come first, followed by the
		// original certification and user ids that pick the source rows.
		Query query = getEntityManager().createNamedQuery("copyIDCUserRoles")
				.setParameter(1, newCertId)
				.setParameter(2, userEntityId)
				.setParameter(3, origCertId)
				.setParameter(4, userId);
		query.executeUpdate();
		
	}

	@Override
	public void copyIDCUserAccounts(Long origCertId, Long newCertId, Long userId, Long userEntityId) throws DataAccessException {

		Query query = getEntityManager().createNamedQuery("copyIDCUserAccounts")
				.setParameter(1, newCertId)
				.setParameter(2, userEntityId)
				.setParameter(3, origCertId)
				.setParameter(4, userId);
		query.executeUpdate();	
		
	}

	@Override
	public void copyIDCUserAccountAttributes(Long origCertId, Long newCertId,Long userId, Long userEntityId) throws DataAccessException {
		
		Query query = getEntityManager().createNamedQuery("copyIDCUserAccountAttributes")
				.setParameter(1, newCertId)
				.setParameter(2, userEntityId)
				.setParameter(3, origCertId)
				.setParameter(4, userId);
		query.executeUpdate();		
	}
	
	@Override
	public void insertIDCUserAccounts(List<IDCAccount> accounts) throws DataAccessException {
		
		if (accounts != null) {
						
			for(IDCAccount idcAccount : accounts) {
				
				// The account is wrapped so certification id, user id, state and certified-by are
				// read through IDCUserAccount. The last-action and reviewer fields are read from
				// the account directly.
				IDCUserAccount account = new IDCUserAccount();
				account.setIDCAccount(idcAccount);

				Query query = getEntityManager()
						.createNamedQuery("insertIDCUserAccount")
						.setParameter(1, account.getCertificationId())
						.setParameter(2, account.getUserId())
						.setParameter(3, account.getId())
						.setParameter(4, account.getCertified())
						.setParameter(5, account.getCertificationComments())
						.setParameter(6, account.getCertificationDate())
						.setParameter(7, account.getState())
						.setParameter(8, account.getCertifiedBy())
						.setParameter(9, idcAccount.getLastAction())
						.setParameter(10, idcAccount.getLastReviewerId())
						.setParameter(11, idcAccount.getLastReviewerTaskUid())
						.setParameter(12, idcAccount.getParentEntityId());
				query.executeUpdate();
			}
		}
	}
	
	@Override
	public void insertIDCUserAccountsJDBC(final List<IDCAccount> accounts) throws DataAccessException {
		if(accounts == null){
			return;
		}
		
		// Placeholder order must follow this column list, ENTITY_ID aside, which makes 12
		// parameters.
		String qStr = "INSERT INTO CERTD_USER_ACCT(ENTITY_ID, CERT_ID, USER_ID, ACCOUNT_ID, CERTIFIED, COMMENTS, CERTIFICATION_DATE, STATE, CERTIFIED_BY,LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID)VALUES (CERTD_USER_ACCT_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?)";
		JdbcTemplate jTemplate = getJdbcTemplate();
		if(accounts!=null && !accounts.isEmpty()){
			ListBatcher<IDCAccount> batcher = new ListBatcher<IDCAccount>(accounts, batchSize);
			while (batcher.hasValues()) {
				final List<IDCAccount> accountBatch = batcher.getValues();
				jTemplate.batchUpdate(qStr,new BatchPreparedStatementSetter() {

					@Override
					public void setValues(PreparedStatement ps, int i)
							throws SQLException {
						IDCAccount idcAccount = accountBatch.get(i);
						
						// A fresh wrapper is built for every row because setValues is called once
						// per index.
						IDCUserAccount account = new IDCUserAccount();
						account.setIDCAccount(idcAccount);
					
						ps.setObject(1, account.getCertificationId(),Types.NUMERIC);
						ps.setObject(2, account.getUserId(),Types.NUMERIC);
						ps.setObject(3, account.getId(),Types.NUMERIC);
						ps.setObject(4, account.getCertified(),Types.NUMERIC);
						ps.setString(5, account.getCertificationComments());
						ps.setTimestamp(6, getSQLTimestamp(account.getCertificationDate()));
						ps.setObject(7, account.getState(),Types.NUMERIC);
						ps.setString(8, account.getCertifiedBy());
						ps.setObject(9, idcAccount.getLastAction(),Types.NUMERIC);
						ps.setObject(10, idcAccount.getLastReviewerId(),Types.NUMERIC);
						ps.setString(11, idcAccount.getLastReviewerTaskUid());
						ps.setObject(12, idcAccount.getParentEntityId(),Types.NUMERIC);
					}
							
					@Override
					public int getBatchSize() {
						return accountBatch.size();
					}
					
				});
				batcher.next();
			}
		}
	}

	@Override
	public void insertIDCUserAccountAttributes(List<IDCAccountAttribute> accountAttributes) throws DataAccessException {
		
		if (accountAttributes != null) {
			for(IDCAccountAttribute idcAccountAttribute : accountAttributes) {
				
				// The wrapper supplies the ids, decision, comments and date. Last-action and
				// reviewer fields come from the attribute itself.
				IDCUserAccountAttribute attr = new IDCUserAccountAttribute();
				attr.setIDCAccountAttribute(idcAccountAttribute);

				Query query = getEntityManager()
						.createNamedQuery("insertIDCUserAccountAttribute")
						.setParameter(1, attr.getCertificationId())
						.setParameter(2, attr.getUserId())
						.setParameter(3, attr.getAccountId())
						.setParameter(4, attr.getId())
						.setParameter(5, attr.getCertified())
						.setParameter(6, attr.getCertificationComments())
						.setParameter(7, attr.getCertifiedBy())
						.setParameter(8, attr.getChangedSinceLast())
						.setParameter(9, attr.getCertificationDate())
						.setParameter(10, idcAccountAttribute.getLastAction())
						.setParameter(11, idcAccountAttribute.getLastReviewerId())
						.setParameter(12, idcAccountAttribute.getLastReviewerTaskUid())
						.setParameter(13, idcAccountAttribute.getParentEntityId());
				query.executeUpdate();
			}
		}
	}
	
	@Override
	public void insertIDCUserAccountAttributesJDBC(final List<IDCAccountAttribute> accountAttributes)
			throws DataAccessException {
		if(accountAttributes == null){
			return;
		}
		// CHANGED_SINCE_LAST comes before CERTIFICATION_DATE here, and parameters 8 and 9 follow
		// that order.
		String qStr = "INSERT INTO CERTD_ACCT_ENT_ASGN  (ENTITY_ID, CERT_ID, USER_ID, ACCOUNT_ID, ACCOUNT_ATTRIBUTE_ID, CERTIFIED,  COMMENTS, CERTIFIED_BY, CHANGED_SINCE_LAST, CERTIFICATION_DATE,  LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, PARENT_ENTITY_ID)VALUES (CERTD_ACCT_ENT_ASGN_SEQ.NEXTVAL,  ?,?,?,?,?,?,?,?,?,?,  ?,?,?)";
		JdbcTemplate jTemplate = getJdbcTemplate();
		if(accountAttributes!=null && !accountAttributes.isEmpty()){
			ListBatcher<IDCAccountAttribute> batcher = new ListBatcher<IDCAccountAttribute>(accountAttributes, batchSize);
			while (batcher.hasValues()) {
				final List<IDCAccountAttribute> accountAttributeBatch = batcher.getValues();
				jTemplate.batchUpdate(qStr,new BatchPreparedStatementSetter() {
					
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						IDCAccountAttribute idcAccountAttribute = accountAttributeBatch.get(i);
						
						IDCUserAccountAttribute attr = new IDCUserAccountAttribute();
						attr.setIDCAccountAttribute(idcAccountAttribute);
						
						ps.setObject(1, attr.getCertificationId(),Types.NUMERIC);
						ps.setObject(2, attr.getUserId(),Types.NUMERIC);
						ps.setObject(3, attr.getAccountId(),Types.NUMERIC);
						ps.setObject(4, attr.getId(),Types.NUMERIC);
						ps.setObject(5, attr.getCertified(),Types.NUMERIC);
						ps.setString(6, attr.getCertificationComments());
						ps.setString(7, attr.getCertifiedBy());
						ps.setObject(8, attr.getChangedSinceLast(),Types.NUMERIC);
						ps.setTimestamp(9, getSQLTimestamp(attr.getCertificationDate()));
						ps.setObject(10, idcAccountAttribute.getLastAction(),Types.NUMERIC);
						ps.setObject(11, idcAccountAttribute.getLastReviewerId(),Types.NUMERIC);
						ps.setString(12, idcAccountAttribute.getLastReviewerTaskUid());
						ps.setObject(13, idcAccountAttribute.getParentEntityId(),Types.NUMERIC);
					}
					
					@Override
					public int getBatchSize() {
						return accountAttributeBatch.size();
					}
				});
				batcher.next();
			}
		}
	}

	/*
	 * @see oracle.iam.certification.dao.UserCertificationDao#updateUserCertificationComments(java.lang.Long, java.util.List, java.lang.String)
	 */
	@Override
	public void updateUserCertificationComments(Long certificationId, List<Long> userEntityIds, String comments) throws DataAccessException {
		// Oracle rejects an IN list of more than 1000 expressions, so ids are split into groups of
		// at most 1000. For example, 2500 ids give groups of 1000, 1000 and 500, which means three
		// updates.
		int limit = 1000;
		List<List<Long>> batches = new ArrayList<List<Long>>();
		List<Long> batch = null;
		// A null list throws NullPointerException here. An empty list builds no groups, so nothing
		// is updated.
		for(Long id : userEntityIds) {
			
			// A new group starts on the first id and whenever the current group has reached the
			// limit.
			if (batch == null || batch.size() >= limit) {
				
				batch = new ArrayList<Long>();
				batches.add(batch);
			}
			
			batch.add(id);
		}
		
		for(List<Long> userIdList : batches) {
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("comments", comments);

			// One slot for the comments and one per id. A group of 1000 ids gives 1001 parameters,
			// with comments at index 0.
			int numParams = userIdList.size() + 1;
			Object[] predefinedParams = new Object[numParams];
			predefinedParams[0] = comments;

			// The placeholder count in the IN list must equal userIdList.size(), or the bound ids
			// and placeholders will not line up.
			String sql = "update certd_user\nset comments = ? \nwhere entity_id in  ( "
					   + DaoUtils.getQuestionMarks(userIdList) + " ) ";

			for(int i=1; i<predefinedParams.length; i++) {
				predefinedParams[i] = userIdList.get(i-1);
			}
			
			Query query = DaoUtils.prepareQueryWithParams(
				getEntityManager(),
				sql,
				predefinedParams,
				params,
				null,
				null,
				null,
				null
			);
			
			query.executeUpdate();
		}

	}

	@Override
	public void certifyRemainingUserRoles(IDCUser user) throws DataAccessException {
		
		// Only rows with certified null are touched, so decisions already made are kept. Both
		// last_action and certified become STATUS_CERTIFIED, and status_end_date is cleared.
		String queryString = "update certds_user_role_asgn\nset last_action = ?,\ncertified =? , \nstatus_end_date=?,\ncomments = ?,\ncertification_date = ?,\ncertified_by=?\nwhere parent_entity_id = ? and certified is null";
		// Six SET values plus one WHERE value, bound in the order they appear in the SQL.
		int numParams = 2 + 5;
		Object[] predefinedParams = new Object[numParams];
		predefinedParams[0] = STATUS_CERTIFIED;
		predefinedParams[1] = STATUS_CERTIFIED;
		predefinedParams[2] = null;
		predefinedParams[3] = user.getCertificationComments();
		predefinedParams[4] = user.getCertificationDate();
		predefinedParams[5] = user.getCertifiedBy();
		predefinedParams[6] = user.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(
			getEntityManager(),
			queryString,
			predefinedParams,
			null,
			null,
			null,
			null,
			null
		);
		query.executeUpdate();
	}
	
	@Override
	public void certifyRemainingUserRolesJDBC(IDCUser user) throws DataAccessException {
		JdbcTemplate jTemplate = getJdbcTemplate();
		// The arguments follow the same order as certifyRemainingUserRoles, so the query in
		// DaoQueriesJDBC must keep that placeholder order.
		String qStr = DaoQueriesJDBC.UPDATE_USERROLEASGN;
		jTemplate.update(qStr,new Object[]{
				STATUS_CERTIFIED,
				STATUS_CERTIFIED,
				null,
				user.getCertificationComments(),
				user.getCertificationDate(),
				user.getCertifiedBy(),
				user.getEntityId()
				});
	}
	
	@Override
	public void certifyRemainingUserAccounts(IDCUser user) throws DataAccessException {
		
		String queryString = "update certd_user_acct\nset last_action = ?,\ncertified = ?,\nstatus_end_date= ?,\ncomments = ?,\ncertification_date = ?,\ncertified_by = ?,\nstate = ?\nwhere parent_entity_id = ? and certified is null";
		// Seven SET values, including state, plus the parent entity id gives 8 parameters.
		int numParams = 2 + 6;
		Object[] predefinedParams = new Object[numParams];
		predefinedParams[0] = STATUS_CERTIFIED;
		predefinedParams[1] = STATUS_CERTIFIED;
		predefinedParams[2] = null;
		predefinedParams[3] = user.getCertificationComments();
		predefinedParams[4] = user.getCertificationDate();
		predefinedParams[5] = user.getCertifiedBy();
		// Remaining accounts are also marked complete, which the role and attribute updates do not
		// do.
		predefinedParams[6] = IdentityCertification.STATE_COMPLETE;
		predefinedParams[7] = user.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(
			getEntityManager(),
			queryString,
			predefinedParams,
			null,
			null,
			null,
			null,
			null
		);
		query.executeUpdate();

	}
	
	@Override
	public void certifyRemainingUserAccountsJDBC(IDCUser user) throws DataAccessException {
		JdbcTemplate jTemplate = getJdbcTemplate();
		// The argument order matches certifyRemainingUserAccounts, with STATE_COMPLETE before the
		// entity id.
		String qStr = DaoQueriesJDBC.UPDATE_USER_ACCT;
		jTemplate.update(qStr,new Object[]{
				STATUS_CERTIFIED,
				STATUS_CERTIFIED,
				null,
				user.getCertificationComments(),
				user.getCertificationDate(),
				user.getCertifiedBy(),
				IdentityCertification.STATE_COMPLETE,
				user.getEntityId()
		});
	}
	
	@Override
	public void certifyRemainingUserAccountAttributes(IDCUser user) throws DataAccessException {
		
		String queryString = "update certd_acct_ent_asgn\nset last_action = ?,\ncertified =? , \nstatus_end_date=?,\ncomments = ?,\ncertification_date = ?,\ncertified_by=?\nwhere parent_entity_id = ? and certified is null";
		int numParams = 2 + 5;
		Object[] predefinedParams = new Object[numParams];
		predefinedParams[0] = STATUS_CERTIFIED;
		predefinedParams[1] = STATUS_CERTIFIED;
		predefinedParams[2] = null;
		predefinedParams[3] = user.getCertificationComments();
		predefinedParams[4] = user.getCertificationDate();
		predefinedParams[5] = user.getCertifiedBy();
		predefinedParams[6] = user.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(
			getEntityManager(),
			queryString,
			predefinedParams,
			null,
			null,
			null,
			null,
			null
		);
		query.executeUpdate();
	}
	
	@Override
	public void certifyRemainingUserAccountAttributesJDBC(IDCUser user) {
		JdbcTemplate jTemplate = getJdbcTemplate();
		// The argument order matches certifyRemainingUserAccountAttributes.
		String qStr = DaoQueriesJDBC.UPDATE_ACCT_ENTASGN;
		jTemplate.update(qStr,new Object[]{
				STATUS_CERTIFIED,
				STATUS_CERTIFIED,
				null,
				user.getCertificationComments(),
				user.getCertificationDate(),
				user.getCertifiedBy(),
				user.getEntityId()
		});
	}

	@Override
	public void updateUserRoleTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException {
		
		// The entity type is concatenated into the SQL as a literal rather than bound. The
		// subquery limits the update to role assignments under this user.
		String queryString = "update cert_task_action\nset action = ?,\naction_comments = ?, \naction_date =?\nwhere task_uid = ? and entity_id in ( select entity_id \n from certds_user_role_asgn \n where parent_entity_id = ? ) and entity_type = "
				+ CertificationConstants.EntityType.USER_ROLE.key();
		
		// When certifying the remaining items, only task actions not yet recorded are overwritten.
		// Otherwise every role action for this task and user is replaced.
		if (certifyRemainingItems) {
			queryString = queryString
					+ " \n" + " and action is null\n";
		}

		// The optional clause adds no placeholder, so the count stays at 5 either way.
		int numParams = 5;
		Object[] predefinedParams = new Object[numParams];
		predefinedParams[0] = user.getLastAction();
		predefinedParams[1] = user.getCertificationComments();
		predefinedParams[2] = user.getCertificationDate();
		predefinedParams[3] = user.getLastReviewerTaskUid();
		predefinedParams[4] = user.getEntityId();
		
		Query query = DaoUtils.prepareQueryWithParams(
			getEntityManager(),
			queryString,
			predefinedParams,
			null,
			null,
			null,
			null,
			null
		);
		query.executeUpdate();
		
	}
	
}
