package oracle.iam.certification.dao.jpa;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.IdentityCertificationDao;
import oracle.iam.certification.dao.XmlEncoding;
import oracle.iam.certification.vo.CertificationHistory;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCMetaInfo;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao, XmlEncoding {

	@Override
	public Long getTotalMembersInCertificationStatus(Long certificationId, Integer certificationStatus)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalAccountsInCertificationStatus(Long certificationId, Integer certificationStatus)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRolesInCertificationStatus(Long certificationId, Boolean certificationStatus)
	throws DataAccessException{
		return null;
	}
	
	@Override
	public Long getTotalPoliciesInCertificationStatus(Long certificationId, Integer status)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalUserRolesInCertificationStatus(Long certificationId, Boolean certificationStatus)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public List<Long> getBatchIDCEndPointAttributeValueIds(Long certId, Map<String, Object> params)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public List<Long> getIDCEndPointAttributeValueIdsByWFM(Long certId, Integer belongsToMe)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public List<String> getIDCEndpointUserAttributeValues(Long certId, Long attributeValueId, String attribute)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public void updateIDCEndPointAttributeValue(IDCEndPointAttributeValue idcEndPointAttributeValue)
	throws DataAccessException {
		
	}
	
	@Override
	public void updateIDCEndPointUser(IDCEndPointUser idcEndPointUser) throws DataAccessException {
		
	}
	
	@Override
	public void certifyAllEndPointAttributeValues(Long certificationId, Integer belongsToMe, Date statusEndDate,
			Date certificationDate, String certifiedBy, String certificationComments) throws DataAccessException {
		
	}
	
	public Integer getEndPointAttributeValueStatus(IDCEndPointAttributeValue idcEndPointAttributeValue)
	throws DataAccessException {
		return null;
	}
	
	public void certifyEndPointAttributeValueUsers(IDCEndPointAttributeValue idcEndPointAttributeValue)
	throws DataAccessException {
		
	}
	
	public void certifyRemainingEndPointAttributeValueUsers(IDCEndPointAttributeValue idcEndPointAttributeValue)
	throws DataAccessException {
		
	}
	
	@Override
	public void certifyAllAttributeValueUsers(Long certificationId, Integer certificationStatus, Date statusEndDate,
			String comments, Date certificationDate,
			String certifiedBy, Integer belongsToMe)
	throws DataAccessException {
		
	}
	
	@Override
	public Map<?, ?> getEndPointAttributeValueUsersStatus(IDCEndPointAttributeValue idcEndPointAttributeValue)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCAccount getIDCAccount(Long accountId) 
	throws DataAccessException {
		EntityManager em = this.getEntityManager();
		// The id is bound to positional parameter 1 of the named query "getIDCAccountById".
		Query q = em.createNamedQuery("getIDCAccountById");
		q.setParameter(1, accountId);
		DaoUtils.setQueryHints(q);
		// getSingleResult throws NoResultException when no account matches and
		// NonUniqueResultException when more than one does; it never returns null for a missing
		// id.
		return (IDCAccount) q.getSingleResult();
	}
	
	@Override
	public void updateEndPointUserComments(IDCEndPointUser idcEndPointUser)
	throws DataAccessException {
		
	}
	
	@Override
	public IDCMetaInfo getAccountMetaInfo(Long accountId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCMetaInfo getAccountAttributeValueMetaInfo(Long attributeValueId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCMetaInfo getPolicyAttributeValueMetaInfo(Long attributeValueID)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCMetaInfo getPolicyMetaInfo(Long policyId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCMetaInfo getUserRoleMetaInfo(Long roleId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCMetaInfo getResourceMetaInfo(Long resourceId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCMetaInfo getCertificationRoleMetaInfo(Long roleId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public void updateEndPointUserRemediationDetails(IDCEndPointUser idcEndPointUser)
	throws DataAccessException {
		
	}
	
	@Override
	public Long getTotalRevokedRolesForUser(Long certificationId, Long userId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedUsersForRole(Long certificationId, Long roleId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedAccountsForUser(Long certificationId, Long userId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedAttributeValuesForUser(Long certificationId, Long userId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedPoliciesForRole(Long certificationId, Long roleId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedPolicyAttributeValuesForRole(Long certificationId, Long roleId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedAccountsForEndPoint(Long certificationId, Long endPointId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedAttributeValuesForEndPoint(Long certificationId, Long endPointId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedEndPointUsers(Long certificationId, Long attributeValueId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalEndPointUsersInRemediationStatus(Long certificationId, Integer remediationStatus)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getTotalRevokedEndPointUsers(Long certificationId)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public List<CertificationHistory> getAccountCertificationHistory(Long accountId) {
		return null;
	}
	
	@Override
	public List<CertificationHistory> getAccountAttributeValueCertificationHistory(Long attributeValueId) {
		return null;
	}
	
	@Override
	public List<CertificationHistory> getCertificationRoleCertificationHistory(Long roleId) {
		return null;
	}
	
	@Override
	public List<CertificationHistory> getUserRoleCertificationHistory(Long roleId) {
		return null;
	}
	
	@Override
	public List<CertificationHistory> getPolicyCertificationHistory(Long policyId) {
		return null;
	}
	
	@Override
	public List<CertificationHistory> getPolicyAttributeValueCertificationHistory(Long policyAttributeValueId) {
		return null;
	}
	
	@Override
	public List<CertificationHistory> getResourceCertificationHistory(Long resourceId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedUserRolesByCertification(Long certificationId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedAccountsByCertification(Long certificationId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedAccountAttributesByCertification(Long certificationId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedRolesByCertification(Long certificationId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedUsersByRole(Long certificationId, Long roleId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedPoliciesByRole(Long certificationId, Long roleId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedPolicyAttributesByRole(Long certificationId, Long roleId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedPolicyAttributesByPolicy(Long certificationId, Long roleId, Long policyId) {
		return null;
	}
	
	@Override
	public Long getNonVerifiedAccountAttributesByAccount(Long certificationId, Long userId, Long accountId) {
		// The three parameters are bound by position in the order certification, user, account,
		// matching the named query.
		Query query = this.getEntityManager().createNamedQuery("getNonVerifiedAccountAttributesByAccount");
		query.setParameter(1, certificationId);
		query.setParameter(2, userId);
		query.setParameter(3, accountId);
		return DaoUtils.getLongFromResultList(query.getResultList());
	}
	
	@Override
	@Deprecated
	public Date getLastCertificationCreateDateForUser(String userName) {
		// The SQL is identical to the one in the JDBC variant below, except that it goes through
		// the EntityManager and has no empty-name guard.
		Query query = DaoUtils.prepareQueryWithParams(
			this.getEntityManager(),
			"select max(cert_certs.createdate)\nfrom cert_certs join certd_user on cert_certs.id = certd_user.cert_id\njoin certs_user on certd_user.user_id = certs_user.id\nwhere certs_user.username = ?",
			new Object[]{userName}, null, null, null, null, null);
		return DaoUtils.getDateFromResultList(query.getResultList());
	}
	
	@Override
	public Date getLastCertificationCreateDateForUserJDBC(String userName) {
		Date retDate = null;
		// A null or empty user name returns null without running the query, which is the same
		// result as when no certification is found.
		if(userName == null || userName.isEmpty()) {
			return retDate;
		}
		String qStr =
			"SELECT MAX(cert_certs.createdate)  "
			+ " FROM cert_certs JOIN certd_user ON cert_certs.id = certd_user.cert_id"
			+ "                   JOIN certs_user ON certd_user.user_id = certs_user.id"
			+ "   WHERE certs_user.username = ?";
		JdbcTemplate jTemplate = this.getJdbcTemplate();
		// This runs through JDBC instead of the EntityManager, so the query runs outside the
		// persistence context used by the other methods in this class.
		List retList = jTemplate.queryForList(qStr, new Object[]{userName});
		retDate = DaoUtils.getDateFromResultList(retList);
		return retDate;
	}
	
	@Override
	public Date getLastCertificationCreateDateForEndPoint(Long endPointId) {
		return null;
	}

	@Override
	public Integer getRoleStatus(IDCRole role) {
		return null;
	}
	
	@Override
	public Integer getResourceStatus(IDCEndPoint endPoint) {
		Query query = this.getEntityManager().createNamedQuery("getResourceCertificationStatus");
		// The certification id comes first and the end point id second. Both are read from
		// endPoint, so a null endPoint fails before the query runs.
		query.setParameter(1, endPoint.getCertificationId());
		query.setParameter(2, endPoint.getId());
		return DaoUtils.getIntegerFromResultList(query.getResultList());
	}
	
	@Override
	public List<Long> getCertificationIdsByIAMAccountIdAndAccountRemediationStatus(Long accountId,
			Integer remediationStatus) throws DataAccessException {
		return null;
	}

	@Override
	public List<IdentityCertification> getIncompleteUserEntitlementCertificationsByCertifierAndIAMUser(Long certifierId, Long iamUserId,
			int certificationType) {
		return null;
	}
	
	@Override
	public List<IdentityCertification> getIncompleteDataOwnerCertificationsByCertifierAndIAMUser(Long certifierId, Long iamUserId,
			int certificationType) {
		return null;
	}
	
	@Override
	public void deleteUserFromUserEntitlemetCertification(Long certificationId, Long userId) {
		
	}

	@Override
	public Long getIDCUserIDByUserCertificationAndIAMUserId(Long certificationId, Long iamUserId) {
		return null;
	}
	
	@Override
	public Long getIDCUserIDByDataOwnerCertificationAndIAMUserId(Long certificationId, Long iamUserId) {
		return null;
	}
	
	@Override
	public void deleteUserFromDataOwnerCertification(Long certificationId, Long idcUserId) {
		
	}
	
	@Override
	public List<IDCAccount> getLastSignedOffIDCAccounts(Long iamAccountId) {
		return null;
	}
	
	@Override
	public List<IDCAccountAttribute> getLastSignedOffIDCAccountAttributes(Long iamAccountId, Long attributeId,
			String attributeValue) {
		return null;
	}
	
	@Override
	public List<IDCRole> getLastSignedOffIDCRoles(Long userId, Long iamRoleId) {
		return null;
	}
	
	@Override
	public void certifyAllEndPointUserStatus(Map<String, Object> filterParams) {
		
	}
	
	@Override
	public List<Integer> getExistingIDCEndPointUserStatuses(Map<String, Object> filterParams) {
		return null;
	}

	
	@Override
	public void updateAllEndPointUserComments(Map<String, Object> filterParams) {
		
	}
	
	@Override
	public void updateAllAttributeValueComments(Map<String, Object> filterParams) {
		
	}
	
	@Override
	public List<IDCUser> getIDCUsersByBatch(Map<String, Object> params, PaginationContext context)
	throws DataAccessException {
		
		// The sort attribute and order travel inside params, so the caller's map is changed by
		// this call and keeps these two keys afterwards.
		params.put("sortAttribute", context.getSortAttribute());
		params.put("sortOrder", context.getSortOrder());
		
		// predefinedParams fills the positional "?" markers in the base SQL in order; here the
		// single marker is certd_user.cert_id, so certificationId must be present in params.
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] = params.get("certificationId");
		
		// Two filter maps are merged into one resolver map; if both define the same key, the entry
		// from ID_CERT_USER_ATTRIBUTE_FILTER_MAP replaces the one from
		// IDC_USER_ATTRIBUTE_FILTER_MAP because it is added second.
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
		
		// The native query ends in "where 1=1", so each filter that prepareQueryWithParams adds
		// from params can be appended as an "and" clause without checking whether it is the first
		// condition.
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"select\n        distinct certs_user.*, certd_user.cert_id,\n        certd_user.certified_by, certd_user.certification_date,\n        certd_user.comments as cert_comments,\n        certd_user.works_for_me, certd_user.reports_to\n        from\n        certs_user\n        join certd_user on certs_user.id = certd_user.user_id and\n        certd_user.cert_id= ? \n        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n        left join certs_account on certs_account.id = certd_user_acct.account_id\n        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n        left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certs_user.id and         certd_acct_ent_asgn.cert_id = certd_user.cert_id and         certd_user_acct.account_id = certd_acct_ent_asgn.account_id         left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id         where 1=1\n",
				predefinedParams, params,
				paramResolverMap, DaoQueries.ID_CERT_USER_SORT_FILTER_MAP, "idcUser-with-certification-status", 
				null);
		
		// Pagination is applied after the query is built, so rowsToSkip and rowsToFetch cut the
		// distinct, sorted rows; for example, skip 20 and fetch 10 returns rows 21 to 30 of that
		// ordering.
		DaoUtils.setQueryHints(query);
		query.setFirstResult(context.getRowsToSkip());
		query.setMaxResults(context.getRowsToFetch());
		
		List<IDCUser> list = getIDCUserList(query.getResultList());
		return list;
	}
	
	@Override
	public List<Long> getIDCUserIdsByFilter(Map<String, Object> params)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getUserRoleCountByFilter(Map<String, Object> params)
	throws DataAccessException {
		
		// The order of these values must match the two "?" markers in the SQL: cert_id first, then
		// user_id.
		Object[] predefinedParams = new Object[2];
		predefinedParams[0] = params.get("certificationId");
		predefinedParams[1] = params.get("userId");
		
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ROLE_FILTER_MAP);
		
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"select\n        count(certs_role.id)\n        from\n        certs_role, certds_user_role_asgn\n        where\n        certs_role.id = certds_user_role_asgn.role_id and\n        certds_user_role_asgn.cert_id = ? and \n        certds_user_role_asgn.user_id = ? ",
				predefinedParams, params,
				paramResolverMap, null, null, null);
		// The count query returns one row, and getLongFromResultList turns that first value into
		// the Long that is returned.
		List list = query.getResultList();
		Long result = DaoUtils.getLongFromResultList(list);
		return result;
	}
	
	@Override
	public Long getUserAccountCount(Map<String, Object> params)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getUserAccountAttributeValueCount(Map<String, Object> params)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public void updateAccountRemediationStatus(Map<String, Object> params)
	throws DataAccessException {
		// The first marker is in the SET clause and the second is in the WHERE clause, so
		// remediationStatus has to come before certificationId. Swapping them would write the
		// certification id into REMEDIATION_STATUS.
		Object[] predefinedParams = new Object[2];
		predefinedParams[0] = params.get("remediationStatus");
		predefinedParams[1] = params.get("certificationId");
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.ACCOUNT_REMEDIAITON_STATUS_RESOLV_MAP);
		
		// Without any extra filters resolved from params, this update changes every account row of
		// the certification, not just one account.
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"UPDATE CERTD_USER_ACCT\n        SET REMEDIATION_STATUS=?\n        WHERE\n        CERT_ID = ? ",
				predefinedParams, params, 
				paramResolverMap, null, null, null);
		query.executeUpdate();
	}
	
	@Override
	public void updateAccountAttributeRemediationStatus(Map<String, Object> params)
	throws DataAccessException {
		Object[] predefinedParams = new Object[2];
		predefinedParams[0] = params.get("remediationStatus");
		predefinedParams[1] = params.get("certificationId");
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.ACCOUNT_ATTRIBUTE_REMEDIAITON_STATUS_RESOLV_MAP);
		
		// The same ordering rule applies here as for the account update. With no extra filters,
		// every entitlement assignment row of the certification gets the new status.
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"UPDATE CERTD_ACCT_ENT_ASGN\n        SET REMEDIATION_STATUS=?\n        WHERE\n        CERT_ID = ? ",
				predefinedParams, params, 
				paramResolverMap, null, null, null);
		query.executeUpdate();
	}
	
	@Override
	public List<Long> getAccountIdsByParams(Map<String, Object> params)
	throws DataAccessException {
		
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] = params.get("certificationId");
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.ACCOUNT_IDS_BY_PARAMS_RESOLV_MAP);
		
		// The left join lets the resolver map filter on entitlement columns while still keeping
		// accounts that have no entitlement rows. DISTINCT collapses the duplicates that the join
		// produces when one account has several entitlements.
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"SELECT DISTINCT(CERTD_USER_ACCT.ACCOUNT_ID)\n        FROM CERTD_USER_ACCT\n        LEFT JOIN CERTD_ACCT_ENT_ASGN\n        ON ( CERTD_ACCT_ENT_ASGN.ACCOUNT_ID = CERTD_USER_ACCT.ACCOUNT_ID AND \n        CERTD_ACCT_ENT_ASGN.CERT_ID = CERTD_USER_ACCT.CERT_ID  )         WHERE\n        CERTD_USER_ACCT.CERT_ID = ? ",
				predefinedParams, params, 
				paramResolverMap, null, null, null);
		
		List list = query.getResultList();
		return DaoUtils.getListOfLongFromResultList(list);
	}
	
	@Override
	public void updateAccountRemediationStatusByAccounts(List<IDCAccount> accounts) throws DataAccessException {
		// A null list is treated the same as an empty one, and no update runs. Each account issues
		// its own update, so n accounts cost n statements.
		if (accounts != null) {
			for (IDCAccount account : accounts) {
				EntityManager em = this.getEntityManager();
				Query q = em.createNamedQuery("updateAccountRemediationStatusByAccounts");
				// The parameter positions follow the named query: the new status is first, then
				// the certification id and the account id that select the row.
				q.setParameter(1, account.getRemediationStatus());
				q.setParameter(2, account.getCertificationId());
				q.setParameter(3, account.getId());
				q.executeUpdate();
			}
		}
	}
	
	@Override
	public void updateAllRoleRemediationStatus(Map<String, Object> params)
	throws DataAccessException {
		
	}
}
