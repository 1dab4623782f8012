package oracle.iam.certification.dao.jpa;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.IdentityCertificationDao;
import oracle.iam.certification.dao.XmlEncoding;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;

import org.springframework.dao.DataAccessException;

/**
 * JPA implementation of the identity certification DAO.
 */
public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao, XmlEncoding {

	// ----------------------------------------------------------------------
	//
	// Utility methods
	//
	// ----------------------------------------------------------------------

	@Override
	public Integer getUserAccountAttributeStatus(IDCAccountAttribute aa) throws DataAccessException 	{
		Query query = this.getEntityManager().createNamedQuery("getUserAccountAttributeStatus");
		query.setParameter(1, aa.getCertificationId());
		query.setParameter(2, aa.getUserId());
		query.setParameter(3, aa.getId());
		List _result = query.getResultList();
		// Converts the raw result list to a single Integer through DaoUtils, so the mapping of an
		// empty or multi-row result is decided there.
		Integer result =DaoUtils.getIntegerFromResultList(_result);
		return result;
	}

	// ----------------------------------------------------------------------
	//
	// Certification
	//
	// ----------------------------------------------------------------------

	@Override
	public void certifyUserAccountAttributes(IDCAccount account) throws DataAccessException {
		EntityManager em = this.getEntityManager();
		Query q = em.createNamedQuery("certifyUserAccountAttributesByAccount");
		// Parameters 1 to 5 are the values written; 6 to 8 pick the rows by certification, user
		// and account, in the order the named query expects.
		q.setParameter(1, account.getCertified());
		q.setParameter(2, account.getCertificationComments());
		// Both dates are bound as TIMESTAMP so the time of day is kept, not just the date.
		q.setParameter(3, account.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, account.getCertifiedBy());
		q.setParameter(5, account.getStatusEndDate(), TemporalType.TIMESTAMP);
		q.setParameter(6, account.getCertificationId());
		q.setParameter(7, account.getUserId());
		q.setParameter(8, account.getId());

		q.executeUpdate();
	}
	
	@Override
	public Map<?,?> getUserAccountAttributesStatus(IDCAccount account) throws DataAccessException {
		
		return null;
	}

	@Override
	public void certifyUserAccountAttributes(IDCUser user, Integer certified,
			Date statusEndDate) throws DataAccessException {
		
		EntityManager em = this.getEntityManager();
		Query q = em.createNamedQuery("certifyUserAccountAttributesByUser");
		// Here the certified value and end date come from the arguments, not from the user object;
		// the comments, date and certifier still come from the user.
		q.setParameter(1, certified);
		q.setParameter(2, user.getCertificationComments());
		q.setParameter(3, user.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, user.getCertifiedBy());
		q.setParameter(5, statusEndDate, TemporalType.TIMESTAMP);
		q.setParameter(6, user.getCertificationId());
		q.setParameter(7, user.getId());
		q.executeUpdate();
		
	}

	@Override
	public void certifyRemainingUserAccountAttributes(IDCUser user)
			throws DataAccessException {
		
		EntityManager em = this.getEntityManager();
		Query q = em.createNamedQuery("certifyRemainingUserAccountAttributes");
		// Value 1 is written as the certified flag for every attribute the named query selects as
		// still remaining, with the user's comments, date and certifier.
		q.setParameter(1, Integer.valueOf(1));
		q.setParameter(2, user.getCertificationComments());
		q.setParameter(3, user.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, user.getCertifiedBy());
		// The end date is bound as a plain null with no temporal type.
		q.setParameter(5, null);  // no status end date
		q.setParameter(6, user.getCertificationId());
		q.setParameter(7, user.getId());
		q.executeUpdate();
		
	}

	@Override
	public void certifyCertUsersAccountAttributes(Long certId,
			Integer certified, Date statusEndDate, String comments, Date date,
			String certifiedBy) throws DataAccessException {
	
		
	}

	// ----------------------------------------------------------------------
	//  Users attribute
	// ----------------------------------------------------------------------

	@Override
	public Map<?,?> getUserAccountAttributesStatus(IDCUser user) throws DataAccessException {
		return null;
	}
	
	@Override
	public void certifyUserAccounts(IDCUser user, Integer certified,
			Date statusEndDate) throws DataAccessException {
		
		EntityManager em = this.getEntityManager();
		Query q = em.createNamedQuery("certifyUserAccounts");
		q.setParameter(1, certified);
		q.setParameter(2, user.getCertificationComments());
		q.setParameter(3, user.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, user.getCertifiedBy());
		q.setParameter(5, statusEndDate, TemporalType.TIMESTAMP);
		
		// Account state follows the decision: a non-null certified value marks the account
		// complete, while null leaves it in the new state so it is still listed as pending.
		if (certified != null) {
			q.setParameter(6, IdentityCertification.STATE_COMPLETE);
		}
		else {
			q.setParameter(6, IdentityCertification.STATE_NEW);  // still pending
		}
		

		q.setParameter(7, user.getCertificationId());
		q.setParameter(8, user.getId());
		
		q.executeUpdate();
		
	}

	@Override
	public void certifyRemainingUserAccounts(IDCUser user)
			throws DataAccessException {
		
		EntityManager em = this.getEntityManager();
		Query q = em.createNamedQuery("certifyRemainingUserAccounts");
		// Same as the attribute variant: remaining accounts get certified value 1 and are always
		// set to the complete state.
		q.setParameter(1, Integer.valueOf(1));
		q.setParameter(2, user.getCertificationComments());
		q.setParameter(3, user.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, user.getCertifiedBy());
		q.setParameter(5, null);  // no status end date
		q.setParameter(6, IdentityCertification.STATE_COMPLETE);
		q.setParameter(7, user.getCertificationId());
		q.setParameter(8, user.getId());
		q.executeUpdate();

	}

	@Override
	public void certifyCertUsersAccounts(Long certId, Integer certified,
			Date statusEndDate, String comments, Date date, String certifiedBy)
			throws DataAccessException {
	
		
	}

	@Override
	public Map<?,?> getUserAccountsStatus(IDCUser user) throws DataAccessException {
		return null;
	}
	
	//end of user attribute
	
	//users role methods.
	@Override
	public void certifyCertUsersRoles(Long certId, Integer certified,
			String comments, Date date, String certifiedBy) throws DataAccessException {
		
		
	}

	@Override
	public Map<?,?> getUserRolesStatus(IDCUser user) throws DataAccessException {
		return null;
	}

	//end of users role methods

	@Override
	public List<IdentityCertification> findAll() throws DataAccessException {
		return null;
	}

	@Override
	public List<IdentityCertification> findIncompleteCertifications(
			List<Long> ids) throws DataAccessException {
		return null;
	}

	// ----------------------------------------------------------------------
	//
	// Certification endpoints
	//
	// ----------------------------------------------------------------------

	@SuppressWarnings({ "unchecked"})
	@Override
	public List<Long> getEndPointIdsByCertification(Long certificationId)
			throws DataAccessException {

		Query query = this.getEntityManager().createNamedQuery(
				"getEndPointIdsByCertification");
		query.setParameter(1, certificationId);
		// Each row is converted to a Long by DaoUtils.
		List<Long> resultList = DaoUtils.getListOfLongFromResultList(query.getResultList());
		
		return resultList;
	}

	@Override
	public Long getEndPointCountByCertification(Long certificationId)
			throws DataAccessException {
		
		return null;
		
	}

	@Override
	public Long getFilteredEndPointCountByCertification(Long certificationId,
			Map<String, Object> params) throws DataAccessException {
		// Predefined filter: the certificationId entry from params is always joined to the inner
		// query as an AND on CERTD_APP_INST.CERT_ID, separate from the caller-supplied filters
		// resolved through IDC_ENDPOINT_FILTER_MAP.
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String,QueryParam>();
		preDefinedResolveMap.put("certificationId", new QueryParam("certificationId", " AND CERTD_APP_INST.CERT_ID = "));
		Map<String,Object> preDefinedMap = new HashMap<String, Object>();
		// Reads certificationId from params, not the certificationId argument, so a caller must
		// put it in params for this count to be restricted to one certification.
		preDefinedMap.put("certificationId", params.get("certificationId"));
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>(); 
		paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_FILTER_MAP);
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		// The returned int is passed through unchanged to getNativeQuery, and resolvedQueryMap
		// collects the bind values for every placeholder added here so they can be bound later in
		// order.
		int anyAttrs = DaoUtils.getParamStr(DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, null, resolvedQueryMap, query);
		totQuery.append(query.toString());
        // Wraps the filtered endpoint query as a derived table so a second filter pass can be
        // applied to its output columns before counting; "WHERE 1=1" lets every added filter start
        // with AND.
        String fullQuery = "select count(*) from ( " + totQuery.toString() + " ) WHERE 1=1 ";
        EntityManager em = this.getEntityManager();
        StringBuilder filterableFullQuery = new StringBuilder();
        // Second pass appends the catalog filters and their bind values to the same
        // resolvedQueryMap, after the first pass's values, so placeholders and values stay in the
        // same order.
        DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, null, resolvedQueryMap, filterableFullQuery);
        Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(), resolvedQueryMap, params, anyAttrs, null, null);
        Long result = DaoUtils.getLongFromResultList(q.getResultList());
        return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getFilteredEndPointIdsByCertification(Long certificationId, Map<String,Object> params) throws DataAccessException {

		// A null params map is replaced so the certificationId default below can be stored.
		if(params == null) {
			params = new HashMap<String, Object>();
		}
		// Only fills certificationId when the caller left it out; a value already in params is
		// kept, even if it differs from the argument.
		if(params.get("certificationId") == null) {
			params.put("certificationId",certificationId);
		}
		// The single predefined value binds the "?" on CERTD_APP_INST.CERT_ID in the base query
		// below, ahead of any filter placeholders.
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] =certificationId;
		Query query = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(),
				"SELECT\n" +
				"        CERTS_APP_INST.IAM_ENDPOINT_ID\n"+
				"        FROM\n"+
				"        CERTS_APP_INST, CERTD_APP_INST\n"+
				"        WHERE\n"+
				"        CERTS_APP_INST.ID = CERTD_APP_INST.ENDPOINT_ID AND\n"+
				"        CERTD_APP_INST.CERT_ID = ? ",
				predefinedParams,
				params,
                DaoQueries.IDC_ENDPOINT_FILTER_MAP,
				null,
				null,
				null
		);
		// Each returned endpoint id is converted to a Long by DaoUtils.
		List<Long> result = DaoUtils.getListOfLongFromResultList(query.getResultList());

		return result;
	}

	// ----------------------------------------------------------------------
	//
	// Certification roles
	//
	// ----------------------------------------------------------------------

	@Override
	public List<IDCRoleUser> loadRoleMembers(PaginationContext context, Map<String,Object> params) {
		
		return null;
	}

	@Override
	public List<IDCEndPointAttributeValue> loadDataOwnerValues(
			Long certificationId, PaginationContext context) {
		
		return null;
		
	}

	@Override
	public List<IDCEndPointAttributeValue> loadMyAttributeValues(Long certificationId, PaginationContext context) {
		return null;
	}

	@Override
	public List<IDCEndPointAttributeValue> loadMyAttributeValues(
			Long certificationId, PaginationContext context, Integer status, Integer completion,
			Integer highPrivileged) {
		
		return null;
		
	}
	
	@Override
	public Long getDataOwnerValueCount(Long certificationId) throws DataAccessException {
		return null;
	}

	@Override
	public Long getTotalRoleMembers(Long certId, Long roleId) throws DataAccessException{
		return null;
	}

	@Override
	public Long getMyAttributeValueCount(Long certificationId) throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getMyAttributeValueCount(Long certId, Integer status, Integer completion,
			Integer highPrivileged) throws DataAccessException {
		return null;
	}

	// ----------------------------------------------------------------------
	//
	// Account Attributes
	//
	// ----------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	@Override
	public List<IDCAccountAttribute> getIDCAccountAttributesByAccount(
			Long accountId) throws DataAccessException {

		Query query = this.getEntityManager().createNamedQuery(
				"getIDCAccountAttributesByAccount");
		query.setParameter(1, accountId);
		// Hints are set before the query runs, so they apply to this execution.
		DaoUtils.setQueryHints(query);

		List<IDCAccountAttribute> resultList = query.getResultList();

		// Returns copies of the loaded attributes, not the entities from the query result.
		return DaoUtils.cloneAccountAttributes(resultList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IDCAccountAttribute> getIDCAccountAttributesByCertification(
			Long certificationId, Long accountId) throws DataAccessException {

		Query query = this.getEntityManager().createNamedQuery(
				"getIDCAccountAttributesByCertification");
		query.setParameter(1, certificationId);
		query.setParameter(2, accountId);
		DaoUtils.setQueryHints(query);

		List<IDCAccountAttribute> resultList = query.getResultList();

		return DaoUtils.cloneAccountAttributes(resultList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IDCAccountAttribute> getIDCAccountAttributesByCertificationAndParentAttributes(
			Long certificationId, Long accountId, Long parentAttributeId, PaginationContext context)
			throws DataAccessException {

		Query query = this.getEntityManager().createNamedQuery(
				"getIDCAccountAttributesByCertificationAndParentAttribute");
		query.setParameter(1, certificationId);
		query.setParameter(2, accountId);
		query.setParameter(3, parentAttributeId);
		DaoUtils.setQueryHints(query);
		// Without a pagination context every matching row is returned; with one, rows are skipped
		// and capped as the context gives them.
		if(context != null){
			query.setFirstResult(context.getRowsToSkip());
			query.setMaxResults(context.getRowsToFetch());
		}

		List<IDCAccountAttribute> resultList = query.getResultList();

		return DaoUtils.cloneAccountAttributes(resultList);
	}

    @SuppressWarnings("unchecked")
    @Override
	public List<IDCUserAccountAttribute> getIDCAccountAttributesByCertificationIncr(
			Long certificationId, Long accountId)
			throws DataAccessException {
		 Query query = this.getEntityManager().createNamedQuery(
	                        "getIDCAccountAttributesByCertificationIncr");
	                query.setParameter(1, certificationId);
	                query.setParameter(2, accountId);
	                DaoUtils.setQueryHints(query);
	                List<IDCUserAccountAttribute> resultList = query.getResultList();
		// Results are of the user-account-attribute type, so they are copied with the matching
		// DaoUtils clone method.
		return DaoUtils.cloneIDCUserAccountAttributes(resultList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IDCUserAccountAttribute> getIDCAccountAttributesByCertificationAndParentAttributesIncr(
			Long certificationId, Long accountId, Long parentAttributeId,PaginationContext context)
			throws DataAccessException {
		Query query = this.getEntityManager().createNamedQuery(
		    "getIDCAccountAttributesByCertificationAndParentAttributeIncr");
		query.setParameter(1, certificationId);
		query.setParameter(2, accountId);
		query.setParameter(3, parentAttributeId);
		DaoUtils.setQueryHints(query);
		// Same paging rule as the non-incremental version: a null context means no paging.
		if(context != null){
		   query.setFirstResult(context.getRowsToSkip());
		   query.setMaxResults(context.getRowsToFetch());
		}

		List<IDCUserAccountAttribute> resultList = query.getResultList();

		return DaoUtils.cloneIDCUserAccountAttributes(resultList);
	}

    @SuppressWarnings("unchecked")

    @Override
	public List<IDCAccountAttribute> getIDCAccountAttributesByCertificationAndParentAttributes(
			Long certificationId, Long accountId, Long parentAttributeId,
                        PaginationContext context, String attrName, String attrValue, Integer summaryRisk, Integer itemRisk,
                        Boolean polViolation, Integer lastAttestation, Integer provMethod)
			throws DataAccessException {
            return null;
    }
}
