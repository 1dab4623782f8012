package oracle.iam.certification.dao.jpa;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.IdentityCertificationDao;
import oracle.iam.certification.dao.XmlEncoding;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StringUtils;

public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao, XmlEncoding {
	
	/**
	 * Counts account rows for a certification in the given remediation status. Both values are
	 * read from params, and the params map is also passed on for filter resolution.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Long getAccountCountByParams(final Map<String, Object> params) throws DataAccessException {

		List result = DaoUtils.prepareQueryWithParams(getEntityManager(), ""
				+ "select"
				+ "\n        count(account_id)"
				+ "\n        from"
				+ "\n        certd_user_acct"
				+ "\n        where"
				+ "\n        cert_id = ? and"
				+ "\n        remediation_status = ? ",
				new Object[] {
				params.get("certificationId"),
				params.get("remediationStatus")
		}, params, null, null, null, null).getResultList();

		return DaoUtils.getLongFromResultList(result);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Long getAccountAttributeCountByParams(Map<String, Object> params) throws DataAccessException {
		List result = DaoUtils.prepareQueryWithParams(getEntityManager(), ""
				+ "select"
				+ "\n        count(account_id)"
				+ "\n        from"
				+ "\n        certd_acct_ent_asgn"
				+ "\n        where"
				+ "\n        cert_id = ? and"
				+ "\n        remediation_status = ? ",
		new Object[] {
				params.get("certificationId"),
				params.get("remediationStatus")
		}, params, null, null, null, null).getResultList();

		return DaoUtils.getLongFromResultList(result);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Long getRoleCountByParams(final Map<String, Object> params) throws DataAccessException {

		List result = DaoUtils.prepareQueryWithParams(getEntityManager(), ""
				+ "select"
				+ "\n        count(role_id)"
				+ "\n        from"
				+ "\n        certds_user_role_asgn"
				+ "\n        where"
				+ "\n        cert_id = ? and"
				+ "\n        remediation_status = ? ",
				new Object[] {
				params.get("certificationId"),
				params.get("remediationStatus")
		}, params, null, null, null, null).getResultList();

		return DaoUtils.getLongFromResultList(result);
	}

	@Override
	public IDCAccountAttribute getAccountAttributeById(Long accountAttributeId) throws DataAccessException {
		return null;
	}

	/**
	 * The update targets the single row matching the certification, user and role. If no row
	 * matches, nothing changes and no error is raised here.
	 */
	@Override
	public void certifyUserRole(IDCRole role) throws DataAccessException {
		Map<String, Object> pMap = new HashMap<String, Object>();
		DaoUtils.prepareQueryWithParams(getEntityManager(), "UPDATE CERTDS_USER_ROLE_ASGN"
				+ "\n        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS ="
				+ "\n        ?, CERTIFICATION_DATE ="
				+ "\n        ?, CERTIFIED_BY=?"
				+ "\n        WHERE CERT_ID = ? AND USER_ID=? AND ROLE_ID=?" , new Object[] {                   
				role.getCertified(),
				role.getStatusEndDate(),
				role.getCertificationComments(),
				role.getCertificationDate(),
				role.getCertifiedBy(),
				role.getCertificationId(),
				role.getUserId(),
				role.getId()               
		}, pMap, null, null, null, null).executeUpdate();
	}

	/**
	 * Returns the CERTIFIED value of one role assignment, converted from the result list.
	 */
	@Override
	public Integer getUserRoleStatus(IDCRole role) throws DataAccessException{
		Map<String, Object> pMap = new HashMap<String, Object>();
		List _result = DaoUtils.prepareQueryWithParams(getEntityManager(), "SELECT CERTDS_USER_ROLE_ASGN.CERTIFIED"
				+ "\n        FROM CERTDS_USER_ROLE_ASGN"
				+ "\n        WHERE CERT_ID = ? AND USER_ID= ? AND ROLE_ID= ?" , new Object[] {                   
				role.getCertificationId(),
				role.getUserId(),
				role.getId()              
		}, pMap, null, null, null, null).getResultList();
		Integer result = DaoUtils.getIntegerFromResultList(_result);
		return result;
	}
	
	/**
	 * Every role row of this user in the certification is overwritten with the given decision,
	 * including rows that were already decided. STATUS_END_DATE is set to null.
	 */
	@Override
	public void certifyUserRoles(IDCUser user, Integer certified) throws DataAccessException {
		Map<String, Object> pMap = new HashMap<String, Object>();
		DaoUtils.prepareQueryWithParams(getEntityManager(), "UPDATE CERTDS_USER_ROLE_ASGN"
				+ "\n        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS ="
				+ "\n        ?, CERTIFICATION_DATE ="
				+ "\n        ?, CERTIFIED_BY=?"
				+ "\n        WHERE CERT_ID = ? AND USER_ID=?" , new Object[] {                   
				certified,
				null,
				user.getCertificationComments(),
				user.getCertificationDate(),
				user.getCertifiedBy(),
				user.getCertificationId(),
				user.getId()               
		}, pMap, null, null, null, null).executeUpdate();
	}

	/**
	 * Only rows whose CERTIFIED is still null are changed, so decisions already recorded for this
	 * user's roles stay as they are. STATUS_END_DATE is cleared on the rows that are updated.
	 */
	@Override
	public void certifyRemainingUserRoles(IDCUser user) throws DataAccessException {
		Map<String, Object> pMap = new HashMap<String, Object>();
		DaoUtils.prepareQueryWithParams(getEntityManager(), "UPDATE CERTDS_USER_ROLE_ASGN"
				+ "\n        SET CERTIFIED = ?, STATUS_END_DATE=?, COMMENTS ="
				+ "\n        ?, CERTIFICATION_DATE ="
				+ "\n        ?, CERTIFIED_BY=?"
				+ "\n        WHERE CERT_ID = ? AND USER_ID=? AND CERTIFIED IS NULL", new Object[] {                   
				CertificationConstants.STATUS_CERTIFIED,
				null,
				user.getCertificationComments(),
				user.getCertificationDate(),
				user.getCertifiedBy(),
				user.getCertificationId(),
				user.getId()               
		}, pMap, null, null, null, null).executeUpdate();
	}

	/**
	 * The overloads all end in the three-argument form, passing null for whichever of the
	 * works-for-me filter and the pagination context is not given.
	 */
	@Override
	public List<IDCUser> getIDCUsersByCertification(Long certificationId) throws DataAccessException {
		return getIDCUsersByCertification(certificationId, null, null);
	}

	@Override
	public List<IDCUser> getIDCUsersByCertification(Long certificationId, PaginationContext paginationContext) throws DataAccessException {
		return getIDCUsersByCertification(certificationId, null, paginationContext);
	}

	@Override
	public List<IDCUser> getIDCUsersByCertification(Long certificationId, Integer worksForMe) throws DataAccessException {
		return getIDCUsersByCertification(certificationId, worksForMe, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<IDCUser> getIDCUsersByCertification(Long certificationId, Integer worksForMe, PaginationContext context) throws DataAccessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("certificationId", certificationId);
		params.put("worksForMe", worksForMe);

		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		// The user attribute filters and the certification user filters are merged into one
		// resolver map. If a key appears in both, the entry from the second map wins.
		paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
		
		// The two branches run the same SQL. They differ only in that the paged branch adds the
		// sort parameters, the sort filter map and the row window.
		if(context != null) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			
			javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
					"SELECT"
					+ "\n        CERTS_USER.*, CERTD_USER.CERT_ID, CERTD_USER.CERTIFIED_BY,CERTD_USER.CERTIFICATION_DATE,"
					+ "\n        CERTD_USER.COMMENTS AS CERT_COMMENTS, CERTD_USER.WORKS_FOR_ME, CERTD_USER.REPORTS_TO, CERTD_USER.LAST_REVIEWER_ID"
					+ "\n        FROM"
					+ "\n        CERTS_USER, CERTD_USER"
					+ "\n        WHERE"
					+ "\n        CERTS_USER.ID = CERTD_USER.USER_ID AND"
					+ "\n        CERTD_USER.CERT_ID = ?", new Object[] {
							params.get("certificationId")
					}, params,
					paramResolverMap,
					DaoQueries.ID_CERT_USER_SORT_FILTER_MAP,
					"idcUser-with-certification-status", null);
			
			
			// The row window is set after the query is prepared, so paging applies to the filtered
			// and sorted users.
			query.setFirstResult(context.getRowsToSkip());
			query.setMaxResults(context.getRowsToFetch());
			

			return getIDCUserList(query.getResultList());
		} else {

			javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
					"SELECT"
							+ "\n        CERTS_USER.*, CERTD_USER.CERT_ID, CERTD_USER.CERTIFIED_BY,CERTD_USER.CERTIFICATION_DATE,"
							+ "\n        CERTD_USER.COMMENTS AS CERT_COMMENTS, CERTD_USER.WORKS_FOR_ME, CERTD_USER.REPORTS_TO, CERTD_USER.LAST_REVIEWER_ID"
							+ "\n        FROM"
							+ "\n        CERTS_USER, CERTD_USER"
							+ "\n        WHERE"
							+ "\n        CERTS_USER.ID = CERTD_USER.USER_ID AND"
							+ "\n        CERTD_USER.CERT_ID = ?", new Object[] {
							params.get("certificationId")
					}, params, paramResolverMap, null,
					"idcUser-with-certification-status", null);

			return getIDCUserList(query.getResultList());
		}

	}

	/**
	 * Changes only the comments on one role assignment. The decision and the dates are left alone.
	 */
	@Override
	public void updateUserRoleComments(IDCRole role) throws DataAccessException {
		Map<String, Object> pMap = new HashMap<String, Object>();
		DaoUtils.prepareQueryWithParams(getEntityManager(), "UPDATE CERTDS_USER_ROLE_ASGN"
				+ "\n        SET COMMENTS=?"
				+ "\n        WHERE"
				+ "\n        CERT_ID=? AND USER_ID=? AND ROLE_ID=?" , new Object[] {                   
				role.getCertificationComments(),
				role.getCertificationId(),
				role.getUserId(),
				role.getId()
		}, pMap, null, null, null, null).executeUpdate();
	}
	
	/**
	 * Counts the role assignments still undecided for one user in a certification. The count is
	 * read through JDBC rather than the entity manager.
	 */
	@Override
	public Long getNonVerifiedRolesByUser(Long certificationId, Long userId){
		String qStr = ""
				+ "select"
				+ "\n        count(role_id)"
				+ "\n        from"
				+ "\n        certds_user_role_asgn"
				+ "\n        where"
				+ "\n        cert_id = ? and"
				+ "\n        user_id = ? and"
				+ "\n        certified is null";
		JdbcTemplate jTemplate = getJdbcTemplate();
		long count = jTemplate.queryForLong(qStr,new Object[] {certificationId, userId} );
		return count;
	}
		
	@Override
	public Long getNonVerifiedAccountsByUser(Long certificationId, Long userId) {
		String qStr = ""
				+ "select"
				+ "\n        count(account_id)"
				+ "\n        from"
				+ "\n        certd_user_acct"
				+ "\n        where"
				+ "\n        cert_id = ? and"
				+ "\n        user_id = ? and"
				+ "\n        certified is null";
		
		JdbcTemplate jTemplate = getJdbcTemplate();
		long count = jTemplate.queryForLong(qStr,new Object[] {certificationId, userId} );
		return count;
	}
	
	@Override
	public Long getNonVerifiedAccountAttributesByUser(Long certificationId, Long userId) {
		String qStr = ""
				+ "select"
				+ "\n        count(account_attribute_id)"
				+ "\n        from"
				+ "\n        certd_acct_ent_asgn inner join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id =" 
				+ "\n        certs_acct_ent_asgn.id"
				+ "\n        where"
				+ "\n        certd_acct_ent_asgn.cert_id = ? and"
				+ "\n        certd_acct_ent_asgn.user_id = ? and"
				+ "\n        certs_acct_ent_asgn.parent_id = 0 and"
				+ "\n        certd_acct_ent_asgn.certified is null";
				
		JdbcTemplate jTemplate = getJdbcTemplate();
		long count = jTemplate.queryForLong(qStr,new Object[] {certificationId, userId} );
		return count;
	}

	/**
	 * Returns only role ids. Filters resolved from IDC_USER_ROLE_FILTER_MAP can narrow the set,
	 * and no sort or paging is applied.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Long> getRoleIdsByUserIdAndFilter(Map<String, Object> params) throws DataAccessException {
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ROLE_FILTER_MAP);
		
		javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				""
				+ "select"
				+ "\n        certs_role.id"
				+ "\n        from"
				+ "\n        certs_role, certds_user_role_asgn "
				+ "\n        where "
				+ "\n        certs_role.id = certds_user_role_asgn.role_id and "
				+ "\n        certds_user_role_asgn.cert_id = ? and "
				+ "\n        certds_user_role_asgn.user_id = ?", 

				new Object[] {
						params.get("certificationId"),
						params.get("userId")
				}, params,
				paramResolverMap, null,null, null);

		return DaoUtils.getListOfLongFromResultList(query.getResultList());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<IDCUserRole> getBatchIDCUserRolesByUser(PaginationContext paginationContext, Map<String, Object> params)
			throws DataAccessException {	    	
		// A null params map is replaced, because the sort keys and the normalized role name are
		// written into it further down. When a map is passed in, the caller's own map is modified.
		if(params == null) {
			params = new HashMap<String, Object>();
		}
		// A "*" in the role name filter becomes the SQL "%" wildcard before the query is built. A
		// missing role name leaves the filter out.
		if(params.get("roleName") != null) {
			String roleName = (String) params.get("roleName");
			roleName = normalizeSearchFilter(roleName);
			params.put("roleName", roleName);
		}

		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ROLE_FILTER_MAP);
		
		
		// With a pagination context, the sort attribute and order go into params, the sort filter
		// map is supplied, and the row window is applied. Without one, no sort map is passed and
		// every matching row is returned.
		if(paginationContext != null) {
			params.put("sortAttribute", paginationContext.getSortAttribute());
			params.put("sortOrder", paginationContext.getSortOrder());
			javax.persistence.Query query= DaoUtils.prepareQueryWithParams(getEntityManager(), ""
					+ "select"
					+ "\n        certs_role.*, certds_user_role_asgn.role_id, certds_user_role_asgn.user_id, certds_user_role_asgn.cert_id,CERTDS_USER_ROLE_ASGN.STATUS_END_DATE,"
					+ "\n        certds_user_role_asgn.certified,certds_user_role_asgn.remediation_status,certds_user_role_asgn.remediation_date,"
					+ "\n        certds_user_role_asgn.comments as cert_comments, certds_user_role_asgn.certification_date,"
					+ "\n        certds_user_role_asgn.certified_by,"
					+ "\n        certds_user_role_asgn.remediation_comments,"
					+ "\n        certds_user_role_asgn.summary_risk, certds_user_role_asgn.open_sod_violation, certds_user_role_asgn.last_certification_decision,"
					+ "\n        certds_user_role_asgn.provisioned_by_mech, certds_user_role_asgn.prov_by, certds_user_role_asgn.ura_item_risk,"
					+ "\n        certds_user_role_asgn.last_reviewer_id"
					+ "\n        from"
					+ "\n        certs_role, certds_user_role_asgn"
					+ "\n        where"
					+ "\n        certs_role.id = certds_user_role_asgn.role_id and"
					+ "\n        certds_user_role_asgn.cert_id = ? and"
					+ "\n        certds_user_role_asgn.user_id = ?\n", new Object[] {
							params.get("certificationId"),
							params.get("userId")
					},
					params, paramResolverMap,
					DaoQueries.IDC_USER_ROLE_SORT_FILTER_MAP,
					"idcUserRole-with-certification-status", null);

			// The skip and fetch values are applied to the query after it is built, so they limit
			// the filtered, sorted result rather than the base join.
			query.setFirstResult(paginationContext.getRowsToSkip());
			query.setMaxResults(paginationContext.getRowsToFetch());
			return query.getResultList();
		} else {

			javax.persistence.Query query= DaoUtils.prepareQueryWithParams(getEntityManager(), ""
					+ "select"
					+ "\n        certs_role.*, certds_user_role_asgn.role_id, certds_user_role_asgn.user_id, certds_user_role_asgn.cert_id,CERTDS_USER_ROLE_ASGN.STATUS_END_DATE,"
					+ "\n        certds_user_role_asgn.certified,certds_user_role_asgn.remediation_status,certds_user_role_asgn.remediation_date,"
					+ "\n        certds_user_role_asgn.comments as cert_comments, certds_user_role_asgn.certification_date,"
					+ "\n        certds_user_role_asgn.certified_by,"
					+ "\n        certds_user_role_asgn.remediation_comments,"
					+ "\n        certds_user_role_asgn.summary_risk, certds_user_role_asgn.open_sod_violation, certds_user_role_asgn.last_certification_decision,"
					+ "\n        certds_user_role_asgn.provisioned_by_mech, certds_user_role_asgn.prov_by, certds_user_role_asgn.ura_item_risk,"
					+ "\n        certds_user_role_asgn.last_reviewer_id"
					+ "\n        from"
					+ "\n        certs_role, certds_user_role_asgn"
					+ "\n        where"
					+ "\n        certs_role.id = certds_user_role_asgn.role_id and"
					+ "\n        certds_user_role_asgn.cert_id = ? and"
					+ "\n        certds_user_role_asgn.user_id = ?\n", new Object[] {
							params.get("certificationId"),
							params.get("userId")
					},
					params, paramResolverMap, null,
					"idcUserRole-with-certification-status", null);
			return query.getResultList();
		}
	}

	private String normalizeSearchFilter(String searchFilter) {
		return StringUtils.replace(searchFilter, "*", "%");
	}

	/**
	 * Takes the next value from the CERT_CERTS_SEQ sequence. Every call uses up one value, even if
	 * the id is never stored.
	 */
	@Override
	public Long findNextCertificationId() throws DataAccessException {
		EntityManager em = getEntityManager();
	    javax.persistence.Query sq = em
	      .createNativeQuery("SELECT CERT_CERTS_SEQ.NEXTVAL FROM DUAL");
	    // The native query returns the sequence value as a BigDecimal, which is narrowed here to a
	    // long.
	    BigDecimal seq = (BigDecimal)sq.getSingleResult();
	    return seq.longValue();
	  }

	@Override public String whoami() {
		return "JDOE";
	}

	/**
	 * Delegates with no pagination context, so all of the user's roles in the certification are
	 * returned unsorted.
	 */
	@Override
	public List<IDCUserRole> getIDCUserRolesByUser(Long certificationId, Long userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("certificationId", certificationId);
		params.put("userId", userId);
		
		return getBatchIDCUserRolesByUser(null, params);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<IDCUser> getIDCUsers(List<String> userNames) throws DataAccessException {
		List<IDCUser> users = new ArrayList<IDCUser>();

		// Split the user names into batches of at most 1000 entries for the IN clause
		int count = 0;
		int batchNum = 0;
		int limit = 1000;
		List<List<String>> batches = new ArrayList<List<String>>();
		for (String username : userNames) {
			// A new inner list is created lazily, only when a name is ready to go into it.
			if (batchNum >= batches.size()) {
				batches.add(new ArrayList<String>());
			}
			List<String> batch = batches.get(batchNum);
			batch.add(username);
			count++;

			if (count % limit == 0) {
				batchNum++;
			}
		}


		// Each batch gets its own IN clause, with one placeholder per name, so no statement
		// carries more than the limit of bound values. The results are appended batch by batch, in
		// the order of the input names' batches; within a batch the order is the one the database
		// returns.
		for(List<String> batch : batches) {
			Map<String, Object> params = new HashMap<String, Object>();
			Object[] predefinedParams = new Object[batch.size()];
			String sql = "SELECT * FROM CERTS_USER \n"
					+     "       WHERE USERNAME IN  ( "+ DaoUtils.getQuestionMarks(batch)+" ) ";

			for (int i=0; i < predefinedParams.length; ++i) {
				predefinedParams[i] = batch.get(i);
			}

			javax.persistence.Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, params, null, null, "idcUser", null);
			List<IDCUser> usersByBatch = (List<IDCUser>) query.getResultList();
			users.addAll(usersByBatch);
		}

		return users;
	}
}
