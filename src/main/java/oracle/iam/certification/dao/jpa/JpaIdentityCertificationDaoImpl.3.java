package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.IdentityCertificationDao;
import oracle.iam.certification.dao.XmlEncoding;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCAccountAttributeWrapper;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * JPA-backed implementation of the identity certification DAO.
 */
public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements
		IdentityCertificationDao, XmlEncoding {

	@Override
	public List<IDCAccountAttributeWrapper> getIDCAccountAttributesFlatByCertificationAndEndPoint(
			final Long certificationId, final Long endPointId,
			final Long parentAttributeId, final PaginationContext context,
			final Map<String, Object> params) throws DataAccessException {

		// Set when no explicit sort is requested; it switches on the regrouping of rows after the
		// query runs.
		boolean gather = false;
		List<IDCAccountAttributeWrapper> retList = new LinkedList<IDCAccountAttributeWrapper>();

		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();

		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();

		// Each half of the UNION starts from a fresh builder and freshly loaded resolve maps, so
		// filters from one half never leak into the other.
		query = new StringBuilder();
		paramResolveMap.clear();
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		// ANY_ATTRIBUTE is removed before the account map is merged in, so the free-text filter is
		// not turned into a clause in either half.
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP);
		preDefinedResolveMap.clear();
		preDefinedResolveMap
				.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_MAP);

		preDefinedMap.clear();
		preDefinedMap.put("endPointId", endPointId);
		preDefinedMap.put("certificationId", certificationId);

		// The count returned is added up over both halves and then passed to getNativeQuery, so
		// both calls must add to the same anyAttrs.
		int anyAttrs = DaoUtils.getParamStr(
				DaoQueries.GET_IDCACCOUNTS_FLAT_BY_ENDPOINT, preDefinedMap,
				preDefinedResolveMap, params, paramResolveMap, sortResolveMap,
				resolvedQueryMap, query);

		totQuery.append(query.toString());
		totQuery.append(" UNION ");

		query = new StringBuilder();
		paramResolveMap.clear();
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP);
		preDefinedResolveMap.clear();
		preDefinedResolveMap
				.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_ATTR_MAP);

		// The attribute half binds only certificationId; endPointId is instead placed in the
		// literal subquery appended below.
		preDefinedMap.clear();
		preDefinedMap.put("certificationId", certificationId);
		anyAttrs += DaoUtils.getParamStr(
				DaoQueries.GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT,
				preDefinedMap, preDefinedResolveMap, params,
				paramResolveMap, sortResolveMap, resolvedQueryMap, query);

		totQuery.append(query.toString());
		// Parent, certification and endpoint ids are joined into the SQL text rather than bound. A
		// null id becomes the word null, and then the comparison matches no row.
		totQuery.append(" and\n        certs_acct_ent_asgn.parent_id = "
				+ parentAttributeId + " and\n"
				+ "        certs_acct_ent_asgn.account_id in\n"
				+ "        (select\n"
				+ "        certs_account.id\n"
				+ "        from\n"
				+ "        certs_account, certd_user_acct\n"
				+ "        where\n"
				+ "        certs_account.id = certd_user_acct.account_id and\n"
				+ "        certd_user_acct.cert_id = " + certificationId + " and\n"
				+ "        certs_account.endpoint_id = " + endPointId + "\n"
				+ "        )");

		// The sort maps are filled only when a sort attribute is present, so appendSort gets an
		// empty map otherwise.
		if ((context != null) && (context.getSortAttribute() != null)) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap
					.putAll(DaoQueries.IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT_SORT_MAP);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
		} else {
			gather = true;
		}

		totQuery = DaoUtils.appendSort(totQuery.toString(), params,
				sortResolveMap);

		// ROWNUM gives each union row an ID for the result mapping. Because it is taken before the
		// outer filters and the paging below, IDs need not start at 1 in a page.
		String fullQuery = " select ROWNUM as ID ,"
				+ " ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION,"
				+ " ATTRIBUTE_NAME, ATTRIBUTE_LABEL, ACCOUNT_ID, NAME,"
				+ " USER_KEY, FIRST_NAME, LAST_NAME, USER_LOGIN, LAST_CERT_RISK, PROV_MECH_RISK, ITEM_RISK, SUMMARY_RISK, LAST_CERTIFICATION_DECISION,"
				+ " PROVISIONED_BY_MECH, OPEN_SOD_VIOLATIONS, CERTIFIED, CERTIFIED_BY, CERTIFICATION_DATE,"
				+ "STATUS_END_DATE, USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID,"
				+ " NAMESPACE_NAME, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME,"
				+ " ENTITY_NAME, ENTITY_TYPE, CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME"
				+ "," + "DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN"
				+ ", DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN,"
				+ " RESOURCE_TYPE, RESULT_TYPE, LAST_CERT_RISK, PROV_MECH_RISK"
				+ " FROM ( " + totQuery.toString() + " ) WHERE 1=1 ";

		final EntityManager em = getEntityManager();

		StringBuilder filterableFullQuery = new StringBuilder();
		// A second pass applies the catalog filter parameters to the outer query and adds to the
		// same resolvedQueryMap, which is shared with the inner halves and bound as one set.
		DaoUtils.getParamStr(fullQuery, null, null, params,
				DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap,
				resolvedQueryMap, filterableFullQuery);

		final Query q = DaoUtils.getNativeQuery(em,
				filterableFullQuery.toString(), resolvedQueryMap, params,
				anyAttrs, "IDCAccountAttributeWrapper", null);

		// With no context every matching row is fetched. Paging is applied to the flat rows, so an
		// account and its attributes can fall on different pages.
		if (context != null) {
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}

		List<IDCAccountAttributeWrapper> accounts = new LinkedList<IDCAccountAttributeWrapper>();
		Map<Long, List<IDCAccountAttributeWrapper>> attrs = new HashMap<Long, List<IDCAccountAttributeWrapper>>();

		List<Object[]> list = q.getResultList();

		// Without an explicit sort, list each account row (type 2) followed by its attribute rows
		if (gather) {
			for (Object[] o5 : list) {
				IDCAccountAttributeWrapper w = (IDCAccountAttributeWrapper) o5[0];
				// Column 1 holds the row type as a BigDecimal, as native numeric results come
				// back; type 2 marks an account row and any other value marks an attribute row.
				Integer type = ((BigDecimal) o5[1]).intValue();
				if (type == 2) {
					accounts.add(w);
					// An account seen twice keeps the list it already has, so attribute rows
					// collected before it are not dropped.
					if (!attrs.containsKey(w.getAccountId())) {
						attrs.put(w.getAccountId(),
								new LinkedList<IDCAccountAttributeWrapper>());
					}
				} else {
					final Long v = w.getAccountId();
					final List<IDCAccountAttributeWrapper> aList = attrs.get(v);
					if (aList != null) {
						aList.add(w);
					} else {
						LinkedList<IDCAccountAttributeWrapper> ll = new LinkedList<IDCAccountAttributeWrapper>();
						ll.add(w);
						attrs.put(w.getAccountId(), ll);
					}
				}
			}

			if (accounts.size() > 0) {
				// Output order is each account in the order read, then that account's attributes
				// in the order read. Example: rows A1, attr(A1), A2, attr(A1) give A1, attr(A1),
				// attr(A1), A2.
				for (IDCAccountAttributeWrapper acct : accounts) {
					retList.add(acct);
					List<IDCAccountAttributeWrapper> aList = attrs.get(acct
							.getAccountId());
					// The list is never null here, because every account added to accounts also
					// gets an entry in attrs.
					for (IDCAccountAttributeWrapper attribute : aList) {
						retList.add(attribute);
					}
					// Removing the account leaves in attrs only attributes whose account row is
					// not in this page; those are appended after all accounts.
					attrs.remove(acct.getAccountId());
				}

				if (attrs.keySet() != null) {
					// HashMap key order is unspecified, so leftover attribute groups come out in
					// no fixed order between calls.
					for (Long accountId : attrs.keySet()) {
						retList.addAll(attrs.get(accountId));
					}
				}

			} else {
				for (Object[] o5 : list) {
					IDCAccountAttributeWrapper w = (IDCAccountAttributeWrapper) o5[0];
					retList.add(w);
				}
			}
		} else {
			for (Object[] o5 : list) {
				IDCAccountAttributeWrapper w = (IDCAccountAttributeWrapper) o5[0];
				retList.add(w);
			}
		}
		return retList;
	}

	@Override
	public Long getEndPointAccountCount(Map<String, Object> params)
			throws DataAccessException {
		// The order must follow the positional markers in the SQL below: certification id first,
		// then endpoint id.
		final Object[] predefinedParams = new Object[2];
		predefinedParams[0] = params.get("certificationId");
		predefinedParams[1] = params.get("endPointId");

		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				"SELECT\n"
				+ "        count(CERTS_ACCOUNT.id)\n" + "        FROM\n"
				+ "        CERTS_ACCOUNT, CERTS_USER, CERTD_USER_ACCT\n"
				+ "        WHERE\n"
				+ "        CERTD_USER_ACCT.USER_ID = CERTS_USER.ID AND\n"
				+ "        CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n"
				+ "        CERTD_USER_ACCT.CERT_ID = ? AND\n"
				+ "        CERTS_ACCOUNT.ENDPOINT_ID = ?",
				predefinedParams, params,
				DaoQueries.IDC_ACCOUNT_RESOLV_MAP, null, null, null);
		Long accountCount = DaoUtils.getLongFromResultList(query
				.getResultList());
		return accountCount;
	}

	@Override
	public Long getEndPointAccountAttributeValueCount(
			Map<String, Object> params) throws DataAccessException {
		// Four positional markers: certification, parent attribute, certification again for the
		// subquery, then endpoint. The certification id is repeated because each marker binds one
		// value.
		final Object[] predefinedParams = new Object[4];
		predefinedParams[0] = params.get("certificationId");
		predefinedParams[1] = params.get("parentAttributeId");
		predefinedParams[2] = params.get("certificationId");
		predefinedParams[3] = params.get("endPointId");

		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				"select\n"
				+ "        count(CERTS_ACCT_ENT_ASGN.id)\n"
				+ "        FROM\n"
				+ "        CERTS_ACCT_ENT_ASGN, CERTD_ACCT_ENT_ASGN, CERTS_USER, CERTS_ACCOUNT \n"
				+ "        WHERE\n"
				+ "        CERTS_ACCT_ENT_ASGN.ID = CERTD_ACCT_ENT_ASGN.ACCOUNT_ATTRIBUTE_ID AND\n"
				+ "        CERTD_ACCT_ENT_ASGN.CERT_ID = ? AND\n"
				+ "        CERTS_ACCT_ENT_ASGN.PARENT_ID = ? AND\n"
				+ "        CERTD_ACCT_ENT_ASGN.USER_ID = CERTS_USER.ID AND\n"
				+ "        CERTS_ACCT_ENT_ASGN.ACCOUNT_ID = CERTS_ACCOUNT.ID AND\n"
				+ "        CERTS_ACCT_ENT_ASGN.ACCOUNT_ID IN\n"
				+ "        (SELECT\n"
				+ "        CERTS_ACCOUNT.ID\n"
				+ "        FROM\n"
				+ "        CERTS_ACCOUNT, CERTD_USER_ACCT\n"
				+ "        WHERE\n"
				+ "        CERTS_ACCOUNT.ID = CERTD_USER_ACCT.ACCOUNT_ID AND\n"
				+ "        CERTD_USER_ACCT.CERT_ID = ? AND \n"
				+ "        CERTS_ACCOUNT.ENDPOINT_ID = ? \n" + "        )",
				predefinedParams, params,
				DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP, null, null, null);
		Long attributeCount = DaoUtils
				.getLongFromResultList(query.getResultList());
		return attributeCount;
	}

	@Override
	public Long getIDCAccountAttributesCountByCertificationAndParentAttributes(
			Long certificationId, Long accountId, Long parentAttributeId)
			throws DataAccessException {
		return null;
	}

	@Override
	public IDCAccount getIDCAccountByUser(final Long certId, final Long userId,
			final Long accountId) throws DataAccessException {
		final EntityManager em = getEntityManager();
		final Query q = em.createNamedQuery("getIDCAccountByUser");
		q.setParameter(1, certId);
		q.setParameter(2, userId);
		q.setParameter(3, accountId);
		DaoUtils.setQueryHints(q);
		// getSingleResult throws when no row matches or more than one does, rather than returning
		// null.
		return (IDCAccount) q.getSingleResult();
	}

	@Override
	public List<IDCAccount> getIDCAccounts(final List<String> accountNames)
			throws DataAccessException {
		// The names are split into lists of batchSize each, and the last list may be shorter.
		// Example: 5 names with batchSize 2 give [2, 2, 1]. An empty input runs no query and
		// returns an empty result.
		final List<IDCAccount> accounts = new ArrayList<IDCAccount>();
		int count = 0;
		int batchNum = 0;
		final List<List<String>> batches = new ArrayList<List<String>>();
		for (final String accountName : accountNames) {
			if (batchNum >= batches.size()) {
				batches.add(new ArrayList<String>());
			}

			final List<String> batch = batches.get(batchNum);
			batch.add(accountName);
			count++;
			// This closes a batch after every batchSize names. A batchSize of 0 would make the
			// modulo throw ArithmeticException.
			if (((count % batchSize) == 0)) {
				batchNum++;
			}
		}

		for (final List<String> batch : batches) {
			final Query q = DaoUtils.getIDCAccountsByAccountNames(
					getEntityManager(), batch);
			accounts.addAll(q.getResultList());
		}

		// The rows returned are clones of the query results, not the managed entities themselves.
		return DaoUtils.cloneIDCAccounts(accounts);
	}

	@Override
	public List<IDCEndPoint> getIDCEndPointsJDBC(List<String> endPointNames)
			throws DataAccessException {
		List<IDCEndPoint> endPoints = new ArrayList<IDCEndPoint>();
		// A null or empty name list returns an empty list and issues no query.
		if ((endPointNames != null) && !endPointNames.isEmpty()) {
			NamedParameterJdbcTemplate jTemplate = getNamedParameterJDBCTemplate();
			// The names are sent in groups of 1000 so that each IN list stays within the database
			// limit on list length.
			ListBatcher batcher = new ListBatcher(endPointNames, 1000);
			while (batcher.hasValues()) {
				List<String> endPointNamesBatch = (List<String>) batcher
						.getValues();
				Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
				paramMap.put("endpointnames", endPointNamesBatch);
				// The list is bound as a named parameter; NamedParameterJdbcTemplate expands it
				// into one placeholder per element.
				String sql = "SELECT * FROM CERTS_APP_INST WHERE ENDPOINT_NAME IN ( :endpointnames )";
				List<IDCEndPoint> endPointsBatch = jTemplate.query(sql,
						paramMap, new IDCEndPointMapper());
				endPoints.addAll(endPointsBatch);
				batcher.next();
			}
			return endPoints;
		}
		return endPoints;
	}

	@Override
	public List<IDCAccount> getIDCAccountsByEndPoint(final Long certificationId,
			final Long iamEndPointId) throws DataAccessException {
		final EntityManager em = getEntityManager();
		final Query q = em.createNamedQuery("getIDCAccountsByEndPoint");
		q.setParameter(1, certificationId);
		q.setParameter(2, iamEndPointId);
		DaoUtils.setQueryHints(q);
		return q.getResultList();
	}

	@Override
	public List<IDCAccount> getIDCAccountsByEndPoint(Long certificationId,
			Long endPointId, Integer state, Integer certified, int batch,
			int batchSize) throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCAccount> getIDCAccountsByEndPoint(final Long certificationId,
			final Long endPointId, final PaginationContext context,
			Integer itemRisk, Integer summaryRisk,
			Integer lastCertificationDecision, Boolean openSodViolations,
			Integer provisioningMethod) throws DataAccessException {
		return null;
	}

	@Override
	public Long getIDCAccountsCountByEndPoint(Long certificationId,
			Long endPointId, Integer state, Integer certified)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCAccount> getIDCAccountsByUser(final Long certificationId,
			final Long userId) throws DataAccessException {
		final EntityManager em = getEntityManager();
		final Query q = em.createNamedQuery("getIDCAccountsByUser");
		q.setParameter(1, certificationId);
		q.setParameter(2, userId);
		DaoUtils.setQueryHints(q);
		return q.getResultList();
	}

	@Override
	public List<IDCAccount> getIDCAccountsByIamUser(final Long certificationId,
			final Long iamUserId) throws DataAccessException {
		final EntityManager em = getEntityManager();
		final Query q = em.createNamedQuery("getIDCAccountsByIamUser");
		q.setParameter(1, certificationId);
		q.setParameter(2, iamUserId);
		DaoUtils.setQueryHints(q);
		return q.getResultList();
	}

	@Override
	public Long getIDCAccountsCountByUser(Long certificationId, Long userId)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCAccount> getIDCAccountsByUser(final Long certificationId,
			final Long userId, final int startIndex, final int batchSize)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCAccount> getIDCAccountsByUser(final Long certificationId,
			final Long userId, final String resourceName,
			final Integer state, final Integer certified, final int startIndex,
			final int batchSize) throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCPolicy> getIDCPolicies(final List<String> policyNames)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCPolicy> getIDCPoliciesByRole(Long certificationId,
			Long roleId) throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCPolicyAttribute> getIDCPolicyAttributesByCertification(
			final Long certificationId, final Long roleId, final Long policyId)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCAccountAttribute> getIDCAccountAttributesByAttributeName(
			final Long certificationId, final Long accountId,
			final String attributeName) throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCPolicyAttribute> getIDCPolicyAttributesByPolicy(
			Long policyId) throws DataAccessException {
		return null;
	}

	@Override
	public Long getIDCAccountsCountByUser(Long certificationId, Long userId,
			String resourceName, Integer state, Integer certified)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<String> getResourceNamesByCertification(
			final Long certificationId) throws DataAccessException {
		return null;
	}

	@Override
	public List<Long> getResourceTypeIdsByCertification(
			long certificationId) throws DataAccessException {
		return null;
	}

	@Override
	public IDCPolicy getIDCPolicyByRole(Long certificationId, Long roleId,
			Long policyId) throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCUser> getIDCUsersByRole(Long certificationId, Long roleId)
			throws DataAccessException {
		return null;
	}

	@Override
	public IDCRole getIDCRoleByCertification(Long certificationId, Long roleId)
			throws DataAccessException {
		return null;
	}

	@Override
	public IDCRole getIDCRoleByCertificationAndIAMRoleId(Long certificationId,
			Long iamRoleId) throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCRole> getIDCRolesByCertification(final Long certificationId)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCRole> getIDCRolesByIAMRole(Long iamRoleId)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCRole> getIDCRolesByUser(Long certificationId, Long userId)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCRole> getBatchIDCRolesByUser(
			PaginationContext paginationContext, Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCRole> getBatchIDCRoleListByCertification(
			PaginationContext paginationContext, Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public Long getFilteredIDCRoleCountByCertification(
			Map<String, Object> params) throws DataAccessException {
		return null;
	}

	@Override
	public List<Long> getIDCRoleIdsByFilter(Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<Long> getRoleMemberIdsByRoleCertification(
			Map<String, Object> params) throws DataAccessException {
		return null;
	}
}
