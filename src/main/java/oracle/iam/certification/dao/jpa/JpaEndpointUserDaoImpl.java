/*
 * Stores, reads and updates the rows of CERTDS_ENT_ASGN that tie a certification user and account
 * to an attribute value within a certification. Inserts run one at a time through a named JPA
 * query or a JdbcTemplate statement, or in slices through JdbcTemplate.batchUpdate. Reads either
 * run named queries or build native SQL by passing a base SELECT and maps of fixed values, filters
 * and sort keys to DaoUtils.getParamStr, then optionally page the result with a PaginationContext.
 * Updates write certification decisions for one user or for every user of an attribute value, and
 * link a remediation request to a single row. The EntityManager, the JdbcTemplate and batchSize
 * all come from the BaseJpaDao parent.
 */
package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.EndpointUserDao;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This class implements methods that are used for generic application related
 * to Endpoint User entity
 * 
 */
public class JpaEndpointUserDaoImpl extends BaseJpaDao implements
		EndpointUserDao {
	
	/**
	 * Inserts one row through the "insertIDCEndPointUser" named query, binding 19 values by
	 * position. Unlike the two JDBC inserts below, it does not bind getLastCertRisk or
	 * getProvMechRisk, so NAMESPACE_ID and ENDPOINT_ID are not set from the bean here. Both dates
	 * are bound as TIMESTAMP so any time of day is kept. A null bean fails on the first getter.
	 */
	@Override
	@Deprecated
	public void insertIDCEndPointUser(IDCEndPointUser idcEndPointUser)
			throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("insertIDCEndPointUser");
		q.setParameter(1, idcEndPointUser.getAttributeValueId());
		q.setParameter(2, idcEndPointUser.getCertificationId());
		q.setParameter(3, idcEndPointUser.getId());
		q.setParameter(4, idcEndPointUser.getAccountId());
		q.setParameter(5, idcEndPointUser.getAttributeId());		
		q.setParameter(6, idcEndPointUser.getCertified());
		q.setParameter(7, idcEndPointUser.getCertificationComments());
		q.setParameter(8, idcEndPointUser.getCertificationDate(),
				TemporalType.TIMESTAMP);
		q.setParameter(9, idcEndPointUser.getRemediationStatus());
		q.setParameter(10, idcEndPointUser.getRemediationDate(),
				TemporalType.TIMESTAMP);
		q.setParameter(11, idcEndPointUser.getRemediationComments());
		q.setParameter(12, idcEndPointUser.getItemRisk());
		q.setParameter(13, idcEndPointUser.getSummaryRisk());
		q.setParameter(14, idcEndPointUser.getOpenSodViolations());	
		q.setParameter(15, idcEndPointUser.getProvisioningMethod());
		q.setParameter(16, idcEndPointUser.getProvisionedBy());
		q.setParameter(17, idcEndPointUser.getLastCertificationDecision());
		q.setParameter(18, idcEndPointUser.getEntityId());
		q.setParameter(19, idcEndPointUser.getParentEntityId());
		q.executeUpdate();
	}
	
	/**
	 * This method is used to insert IDC Endpoint User into IDC Endpoint account
	 * Table using JDBC Template
	 * 
	 * @param idcEndPointUser
	 *            IDCEndPointUser bean
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	public void insertIDCEndPointUserJDBC(final IDCEndPointUser idcEndPointUser)
			throws DataAccessException {
		// A null bean is skipped without writing anything or raising an error.
		if (idcEndPointUser != null) {
			// The 21 placeholders (16 on the first line, 5 on the second) must stay in the same
			// order as both the column list and the Object array below. Adding a column means
			// changing all three together.
			final String queryString = "INSERT INTO CERTDS_ENT_ASGN\n"
					+ "            (\n"
					+ "              ATTR_VALUE_ID, CERT_ID, USER_ID, ACCOUNT_ID, ATTRIBUTE_ID, CERTIFIED, \n"
					+ "              COMMENTS, CERTIFICATION_DATE, REMEDIATION_STATUS, REMEDIATION_DATE,\n"
					+ "              REMEDIATION_COMMENTS, ITEM_RISK, SUMMARY_RISK,\n"
					+ "              OPEN_SOD_VIOLATION, PROVISIONED_BY_MECH, PROV_BY, LAST_CERTIFICATION_DECISION,\n"
					+ "              ENTITY_ID,PARENT_ENTITY_ID, NAMESPACE_ID, ENDPOINT_ID\n"
					+ "            )\n" + "            VALUES\n"
					+ "            (\n"
					+ "                ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,\n"
					+ "                ?,?,?,?,?\n" + "            )";
			final JdbcTemplate jdbcTemplate = getJdbcTemplate();
			// The values go in without explicit SQL types, so the driver picks each type from the
			// Java object. The last two values land in NAMESPACE_ID and ENDPOINT_ID, and
			// getIDCEndPointUsersByParam reads those two columns back as last_cert_risk and
			// prov_mech_risk.
			jdbcTemplate
					.update(queryString,	new Object[] {
													idcEndPointUser.getAttributeValueId(),
													idcEndPointUser.getCertificationId(),
													idcEndPointUser.getId(),
													idcEndPointUser.getAccountId(),
													idcEndPointUser.getAttributeId(),
													idcEndPointUser.getCertified(),
													idcEndPointUser.getCertificationComments(),
													idcEndPointUser.getCertificationDate(),
													idcEndPointUser.getRemediationStatus(),
													idcEndPointUser.getRemediationDate(),
													idcEndPointUser.getRemediationComments(),
													idcEndPointUser.getItemRisk(),
													idcEndPointUser.getSummaryRisk(),
													idcEndPointUser.getOpenSodViolations(),
													idcEndPointUser.getProvisioningMethod(),
													idcEndPointUser.getProvisionedBy(),
													idcEndPointUser.getLastCertificationDecision(),
													idcEndPointUser.getEntityId(),
													idcEndPointUser.getParentEntityId(),
													idcEndPointUser.getLastCertRisk(),
													idcEndPointUser.getProvMechRisk() });
		}
	}
	
	
	/**
	 * This method is used to insert IDC Endpoint Users into IDC Endpoint account
	 * Table using JDBC Template with batched updates
	 * 
	 * @param users
	 *            list of IDCEndPointUser beans
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	public void insertIDCEndPointAttributeValueUsers(List<IDCEndPointUser> users)
			throws DataAccessException {
		// A null or empty list writes nothing.
		if (users != null && !users.isEmpty()) {
			// Uses the same 21-column statement as insertIDCEndPointUserJDBC. The setter below
			// fills the placeholders 1 to 21 in this column order.
			final String qStr = "INSERT INTO CERTDS_ENT_ASGN\n"
					+ "            (\n"
					+ "              ATTR_VALUE_ID, CERT_ID, USER_ID, ACCOUNT_ID, ATTRIBUTE_ID, CERTIFIED, \n"
					+ "              COMMENTS, CERTIFICATION_DATE, REMEDIATION_STATUS, REMEDIATION_DATE,\n"
					+ "              REMEDIATION_COMMENTS, ITEM_RISK, SUMMARY_RISK,\n"
					+ "              OPEN_SOD_VIOLATION, PROVISIONED_BY_MECH, PROV_BY, LAST_CERTIFICATION_DECISION,\n"
					+ "              ENTITY_ID,PARENT_ENTITY_ID, NAMESPACE_ID, ENDPOINT_ID\n"
					+ "            )\n" + "            VALUES\n"
					+ "            (\n"
					+ "                ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,\n"
					+ "                ?,?,?,?,?\n" + "            )";
			final JdbcTemplate jdbcTemplate = getJdbcTemplate();
			// Splits the list into slices whose size is set by the inherited batchSize field, and
			// sends each slice as one JDBC batch.
			ListBatcher<IDCEndPointUser> batcher = new ListBatcher<IDCEndPointUser>(
					users, batchSize);
			while (batcher.hasValues()) {
				// The slice is held in a final local so the anonymous setter can read it while
				// batchUpdate runs.
				final List<IDCEndPointUser> userBatch = batcher.getValues();
				// The setter reads from the current slice only, so the index i always counts from
				// 0 within that slice.
				jdbcTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
					
					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						IDCEndPointUser idcEndPointUser = userBatch.get(i);
						// Each value is bound with an explicit SQL type so that a null getter
						// result is still sent as a typed NULL. Index 14 is the one VARCHAR, while
						// every other non-date, non-comment value is NUMERIC.
						ps.setObject(1, idcEndPointUser.getAttributeValueId(),Types.NUMERIC);
						ps.setObject(2, idcEndPointUser.getCertificationId(),Types.NUMERIC);
						ps.setObject(3, idcEndPointUser.getId(),Types.NUMERIC);
						ps.setObject(4, idcEndPointUser.getAccountId(),Types.NUMERIC);
						ps.setObject(5, idcEndPointUser.getAttributeId(),Types.NUMERIC);
						ps.setObject(6, idcEndPointUser.getCertified(),Types.NUMERIC);
						ps.setString(7, idcEndPointUser.getCertificationComments());
						// The bean's dates are converted to java.sql.Timestamp before binding, and
						// each comment field is bound as a plain string.
						ps.setTimestamp(8,getSQLTimestamp(idcEndPointUser.getCertificationDate()));
						ps.setObject(9, idcEndPointUser.getRemediationStatus(),Types.NUMERIC);
						ps.setTimestamp(10, getSQLTimestamp(idcEndPointUser.getRemediationDate()));
						ps.setString(11, idcEndPointUser.getRemediationComments());
						ps.setObject(12, idcEndPointUser.getItemRisk(),Types.NUMERIC);
						ps.setObject(13, idcEndPointUser.getSummaryRisk(),Types.NUMERIC);
						ps.setObject(14, idcEndPointUser.getOpenSodViolations(),Types.VARCHAR);
						ps.setObject(15, idcEndPointUser.getProvisioningMethod(),Types.NUMERIC);
						ps.setObject(16, idcEndPointUser.getProvisionedBy(),Types.NUMERIC);
						ps.setObject(17, idcEndPointUser.getLastCertificationDecision(),Types.NUMERIC);
						ps.setObject(18, idcEndPointUser.getEntityId(),Types.NUMERIC);
						ps.setObject(19, idcEndPointUser.getParentEntityId(),Types.NUMERIC);
						// Positions 20 and 21 fill NAMESPACE_ID and ENDPOINT_ID with the two risk
						// values, matching the single-row JDBC insert.
						ps.setObject(20, idcEndPointUser.getLastCertRisk(),Types.NUMERIC);
						ps.setObject(21, idcEndPointUser.getProvMechRisk(),Types.NUMERIC);
					}
					
					// JdbcTemplate calls setValues once for each i from 0 to this size minus 1.
					// The value must therefore equal the slice length, or rows would be skipped or
					// read past the end.
					@Override
					public int getBatchSize() {
						return userBatch.size();
					}
				});
				// The batcher moves on only after the current slice has been sent. The loop has no
				// other step that moves it forward.
				batcher.next();
			}
		}

	}
	
	
	/**
	 * Retrieves the users for a certain attribute value found in a certain
	 * certification based on given values of certification id, attribute
	 * value id and optionally the certified value.
	 * 
	 * @param certId
	 *            id of certification
	 * @param attributeValueId
	 *            id of attribute value
	 * @param certified
	 *            certified value of user to search
	 * @param context
	 *            Pagination context for fetching the results
	 * @return list of IDCEndPointUser entries
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<IDCEndPointUser> getIDCEndPointUsers(Long certId,Long attributeValueId, Integer certified,PaginationContext context) throws DataAccessException {
		// Fresh maps are built on each call and passed to getParamStr. Here only the fixed values
		// and their resolve map are filled, while the filter and sort maps stay empty.
		StringBuilder query = new StringBuilder();
		Map<String,Object> preDefinedMap = new HashMap<String,Object>();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String,QueryParam> paramResolveMap = new HashMap<String,QueryParam>();
		Map<String,QueryParam> preDefinedResolveMap =new HashMap<String,QueryParam>();
		Map<String,QueryParam> sortResolveMap = new HashMap<String,QueryParam>();
		Map<String,Object> params = new HashMap<String,Object>();
		
		// The certification and attribute value IDs are always given as fixed values. The
		// certified key is added only when the argument is non-null, so a null argument leaves out
		// the certified condition and returns users with any certified value.
		preDefinedMap.put("certificationId",certId);
		preDefinedMap.put("attributeValueId",attributeValueId);
		if (certified != null) {
			preDefinedMap.put("certified", certified);			
		}
		preDefinedResolveMap.putAll(DaoQueries.EP_USER_VAL_ATTR_PREDEF_MAP);
		// The returned count is passed unchanged to getNativeQuery. The builder query receives the
		// statement that is actually run.
		int anyAttrs = DaoUtils.getParamStr("SELECT certs_user.*,certds_ent_asgn.attr_value_id, certds_ent_asgn.cert_id, certds_ent_asgn.user_id,certds_ent_asgn.account_id, certds_ent_asgn.attribute_id,certds_ent_asgn.certified, certds_ent_asgn.certified_by,certds_ent_asgn.comments as certification_comments,certds_ent_asgn.certification_date,certds_ent_asgn.remediation_status, certds_ent_asgn.remediation_date,certds_ent_asgn.remediation_comments,certds_ent_asgn.status_end_date,certds_ent_asgn.item_risk,certds_ent_asgn.summary_risk,certds_ent_asgn.provisioned_by_mech,certds_ent_asgn.last_certification_decision,certds_ent_asgn.open_sod_violation,certds_ent_asgn.last_reviewer_id FROM certds_ent_asgn, certs_user WHERE certds_ent_asgn.user_id = certs_user.id ", preDefinedMap, 
								preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
		// The sort is appended after getParamStr has added its conditions, so that ORDER BY comes
		// after every WHERE term.
		query.append(" ORDER BY CERTS_USER.LASTNAME");
		EntityManager em = getEntityManager();
		Query q = DaoUtils.getNativeQuery(em,query.toString(),resolvedQueryMap,params,anyAttrs,"epUsersValCerts",null);
		// With no context, every matching row is returned. For example, a context that skips 20
		// and fetches 10 returns rows 21 to 30 of the list sorted by last name.
		if (context!=null){
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());		
		}
		return q.getResultList();		
	}
	
	/**
	 * Works like getIDCEndPointUsers, but keys on iamAttributeValueId instead of attributeValueId.
	 * It also joins CERTS_ACCOUNT and CERTS_ENT_DEFN so the select list can include
	 * IAM_ACCOUNT_ID. It does no paging and no ORDER BY, so the row order is whatever the database
	 * returns.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<IDCEndPointUser> getIDCEndPointUsersByIamAttributeValueId(Long certId,	Long iamAttributeValueId) throws DataAccessException {
		StringBuilder query = new StringBuilder();
		Map<String,Object> preDefinedMap = new HashMap<String,Object>();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String,QueryParam> paramResolveMap = new HashMap<String,QueryParam>();
		Map<String,QueryParam> preDefinedResolveMap =new HashMap<String,QueryParam>();
		Map<String,QueryParam> sortResolveMap = new HashMap<String,QueryParam>();
		Map<String,Object> params = new HashMap<String,Object>();
		
		preDefinedMap.put("certificationId",certId);
		preDefinedMap.put("iamAttributeValueId",iamAttributeValueId);
		preDefinedResolveMap.putAll(DaoQueries.EP_USER_VAL_ATTR_PREDEF_MAP);
		int anyAttrs = DaoUtils.getParamStr("SELECT   CERTS_USER.*,\n  CERTS_ACCOUNT.IAM_ACCOUNT_ID,\n  CERTDS_ENT_ASGN.ATTR_VALUE_ID,\n  CERTDS_ENT_ASGN.CERT_ID,\n  CERTDS_ENT_ASGN.USER_ID,\n  CERTDS_ENT_ASGN.ACCOUNT_ID,\n  CERTDS_ENT_ASGN.ATTRIBUTE_ID,\n  CERTDS_ENT_ASGN.CERTIFIED,\n  CERTDS_ENT_ASGN.CERTIFIED_BY,\n  CERTDS_ENT_ASGN.COMMENTS AS CERTIFICATION_COMMENTS,\n  CERTDS_ENT_ASGN.CERTIFICATION_DATE,\n  CERTDS_ENT_ASGN.REMEDIATION_STATUS,\n  CERTDS_ENT_ASGN.REMEDIATION_DATE,\n  CERTDS_ENT_ASGN.REMEDIATION_COMMENTS,\n  CERTDS_ENT_ASGN.STATUS_END_DATE,\n  CERTDS_ENT_ASGN.ITEM_RISK,\n  CERTDS_ENT_ASGN.SUMMARY_RISK,\n  CERTDS_ENT_ASGN.PROVISIONED_BY_MECH,\n  CERTDS_ENT_ASGN.LAST_CERTIFICATION_DECISION,\n  CERTDS_ENT_ASGN.OPEN_SOD_VIOLATION,\n  CERTDS_ENT_ASGN.LAST_REVIEWER_ID\nFROM \nCERTDS_ENT_ASGN,\nCERTS_ENT_DEFN,\nCERTS_USER,\nCERTS_ACCOUNT \nWHERE \n CERTDS_ENT_ASGN.ACCOUNT_ID = CERTS_ACCOUNT.ID AND \nCERTDS_ENT_ASGN.ATTR_VALUE_ID = CERTS_ENT_DEFN.ID AND\nCERTDS_ENT_ASGN.USER_ID = CERTS_USER.ID ", preDefinedMap, 
								preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
		EntityManager em = getEntityManager();
		Query q = DaoUtils.getNativeQuery(em,query.toString(),resolvedQueryMap,params,anyAttrs,"epUsersValCerts",null);
		return q.getResultList();		
	}

	/**
	 * Retrieves users based on filter parameters, certification id, attribute
	 * value id and pagination context
	 * 
	 * @param certId
	 *            certification id
	 * @param attributeValueId
	 *            attribute value id
	 * @param context
	 *            Pagination context for fetching the results
	 * @param params
	 *            AttributeValue search parameters
	 * @return List of IDCEndPointUser entries
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	@Deprecated
	@SuppressWarnings("unchecked")
	public List<IDCEndPointUser> getIDCEndPointUsersByParam(Long certId,Long attributeValueId, PaginationContext context,Map<String, Object> params) throws DataAccessException 
	{
		// totQuery and query are separate builders. The statement that runs is read from totQuery.
		final StringBuilder totQuery = new StringBuilder();
		final StringBuilder query = new StringBuilder();
		final Map<String,Object> preDefinedMap = new HashMap<String,Object>();
		final List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		final Map<String,QueryParam> paramResolveMap = new HashMap<String,QueryParam>();
		// Starts from the user attribute filters without ANY_ATTRIBUTE, then adds the
		// endpoint-user filters. Because putAll replaces existing keys, an endpoint-user entry
		// wins over a user-attribute entry with the same key.
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.EP_USER_PARAM_RESOLV_MAP);
		final Map<String,QueryParam> preDefinedResolveMap =new HashMap<String,QueryParam>();
		final Map<String,QueryParam> sortResolveMap = new HashMap<String,QueryParam>();		
		
		preDefinedMap.put("certificationId",certId);
		// The attribute value ID is stored under attributeValueEntityId here, which differs from
		// the attributeValueId key used in getIDCEndPointUsers. Each key is resolved against
		// EP_USER_PREDEF_MAP.
		preDefinedMap.put("attributeValueEntityId", attributeValueId);
		
		preDefinedResolveMap.putAll(DaoQueries.EP_USER_PREDEF_MAP);
		// Sorting is set up only when the context names a sort attribute. The sort values are
		// written into the caller's params map, so that map must be non-null and mutable, and the
		// caller will see the two added keys afterwards.
		if (context!=null && context.getSortAttribute() != null){
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.EP_USER_SORT_RESOLV_MAP);		
		}
		// The base statement ends in WHERE 1 = 1, which gives every added condition an existing
		// WHERE clause to join onto. It also reads namespace_id and endpoint_id back under the
		// names last_cert_risk and prov_mech_risk.
		int anyAttrs = DaoUtils.getParamStr("SELECT   certs_user.*,\n  certds_ent_asgn.attr_value_id,\n  certds_ent_asgn.cert_id,\n  certds_ent_asgn.user_id,\n  certds_ent_asgn.account_id,\n  certds_ent_asgn.attribute_id,\n  certds_ent_asgn.certified,\n  UPPER(certds_ent_asgn.certified_by) as certified_by,\n  certds_ent_asgn.comments AS certification_comments,\n  certds_ent_asgn.certification_date,\n  certds_ent_asgn.remediation_status,\n  certds_ent_asgn.remediation_date,\n  certds_ent_asgn.remediation_comments,\n  certds_ent_asgn.status_end_date,\n  certds_ent_asgn.item_risk,\n  certds_ent_asgn.summary_risk,\n  certds_ent_asgn.provisioned_by_mech,\n  certds_ent_asgn.prov_by,\n  certds_ent_asgn.last_certification_decision,\n  certds_ent_asgn.open_sod_violation,\n  certs_user.username                                   AS iam_user_login,\n  (certs_user.firstname || ' ' || certs_user.lastname)  AS iam_user_display_name,\n  certds_ent_asgn.namespace_id AS last_cert_risk,\n  certds_ent_asgn.endpoint_id AS prov_mech_risk,\n  certds_ent_asgn.last_action,\n  certds_ent_asgn.last_reviewer_id,\n  certds_ent_asgn.last_reviewer_task_uid,\n  certds_ent_asgn.entity_id,\n  certds_ent_asgn.parent_entity_id\nFROM certs_user\nJOIN certds_ent_asgn\nON certds_ent_asgn.user_id = certs_user.ID\nJOIN certs_account\nON certds_ent_asgn.account_id = certs_account.ID\nWHERE 1                       =1 ", preDefinedMap, 
								preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
		// totQuery is taken as a copy right after the filters and sort are built; later changes to query do
		// not reach the executed statement.
		totQuery.append(query.toString());
		EntityManager em = getEntityManager();
		Query q = DaoUtils.getNativeQuery(em,totQuery.toString(),resolvedQueryMap,params,anyAttrs,"epUsersValCerts",null);
		// Paging works as in getIDCEndPointUsers. The rows are ordered only by whatever sort
		// clause the sort map produced.
		if (context!=null){
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());		
		}
		return q.getResultList();		
		
	}

	/**
	 * Retrieves total number of endpoint users in a certification based on
	 * certification id and attribute value id
	 * 
	 * @param certificationId
	 *            certification id
	 * @param attributeValueId
	 *            attribute value id
	 * @return total number of endpoint users
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	public Long getAttributeValueUsersCount(Long certificationId,
			Long attributeValueId) throws DataAccessException {
		// The named query must return exactly one row holding a BigDecimal. JPA throws if no row
		// comes back, and the cast fails if a different numeric type comes back.
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getAttributeValueUserCount");
		q.setParameter(1, certificationId);
		q.setParameter(2, attributeValueId);
		return ((BigDecimal) q.getSingleResult()).longValue();
	}
	

	/**
	 * Retrieves status of endpoint user identified by ID
	 * 
	 * @param idcEndPointUser
	 *            IDCEndPointUser bean
	 * @return the status value, or null if no numeric status is found
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	public Integer getEndPointUserStatus(IDCEndPointUser idcEndPointUser)
			throws DataAccessException {

		// The four binds, in order, are certification ID, attribute value ID, user ID and account
		// ID, and they must match the placeholders of the named query.
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getEndPointUserStatus");
		q.setParameter(1, idcEndPointUser.getCertificationId());
		q.setParameter(2, idcEndPointUser.getAttributeValueId());
		q.setParameter(3, idcEndPointUser.getId());
		q.setParameter(4, idcEndPointUser.getAccountId());
		List list = q.getResultList();
		// Only the first row is read. A BigDecimal there is truncated to int, so 2.7 becomes 2. An
		// empty list, or a first value of any other type, returns null.
		if (list != null && list.size() > 0) {
			if (list.get(0) instanceof BigDecimal) {
				return ((BigDecimal) list.get(0)).intValue();
			}
		} else {
			return null;
		}
		return null;

	}

	/**
	 * Certify an endpoint user
	 * 
	 * @param idcEndPointUser
	 *            IDCEndPointUser bean
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	public void certifyEndPointUser(IDCEndPointUser idcEndPointUser)
			throws DataAccessException {

		// Positions 1 to 5 set the decision fields, and positions 6 to 9 pick the row by
		// certification, attribute value, user and account. The named query's SET and WHERE
		// placeholders must follow the same order.
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("certifyEndPointUser");
		q.setParameter(1, idcEndPointUser.getCertified());
		q.setParameter(2, idcEndPointUser.getCertificationComments());
		q.setParameter(3, idcEndPointUser.getCertificationDate(),
				TemporalType.TIMESTAMP);
		q.setParameter(4, idcEndPointUser.getCertifiedBy());
		q.setParameter(5, idcEndPointUser.getStatusEndDate(),
				TemporalType.TIMESTAMP);
		q.setParameter(6, idcEndPointUser.getCertificationId());
		q.setParameter(7, idcEndPointUser.getAttributeValueId());
		q.setParameter(8, idcEndPointUser.getId());
		q.setParameter(9, idcEndPointUser.getAccountId());
		q.executeUpdate();

	}

	/**
	 * Certify all end point users found in an attribute value.
	 * 
	 * @param idcEndPointAttributeValue
	 *            IDCEndPointAttributeValue bean which includes information
	 *            regarding attribute value to use for certifying
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	public void certifyEndPointAttributeValueUsers(
			IDCEndPointAttributeValue idcEndPointAttributeValue)
			throws DataAccessException {

		// Uses the same five decision values as certifyEndPointUser. The row filter is narrowed to
		// certification ID plus the attribute value's own ID, so a single call updates every user
		// row under that attribute value.
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("certifyEndPointUsersByAttributeValue");
		q.setParameter(1, idcEndPointAttributeValue.getCertified());
		q.setParameter(2, idcEndPointAttributeValue.getCertificationComments());
		q.setParameter(3, idcEndPointAttributeValue.getCertificationDate(),
				TemporalType.TIMESTAMP);
		q.setParameter(4, idcEndPointAttributeValue.getCertifiedBy());
		q.setParameter(5, idcEndPointAttributeValue.getStatusEndDate(),
				TemporalType.TIMESTAMP);
		q.setParameter(6, idcEndPointAttributeValue.getCertificationId());
		q.setParameter(7, idcEndPointAttributeValue.getId());
		q.executeUpdate();

	}

	/**
	 * Certify all remaining end point users found in an attribute value.
	 * 
	 * @param idcEndPointAttributeValue
	 *            IDCEndPointAttributeValue bean which includes information
	 *            regarding attribute value to use for certifying
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	public void certifyRemainingEndPointAttributeValueUsers(
			IDCEndPointAttributeValue idcEndPointAttributeValue)
			throws DataAccessException {

		// Binds exactly like certifyEndPointAttributeValueUsers. Only the named query differs, and
		// it decides which of the attribute value's rows count as remaining.
		EntityManager em = getEntityManager();
		Query q = em
				.createNamedQuery("certifyRemainingEndPointUsersByAttributeValue");
		q.setParameter(1, idcEndPointAttributeValue.getCertified());
		q.setParameter(2, idcEndPointAttributeValue.getCertificationComments());
		q.setParameter(3, idcEndPointAttributeValue.getCertificationDate(),
				TemporalType.TIMESTAMP);
		q.setParameter(4, idcEndPointAttributeValue.getCertifiedBy());
		q.setParameter(5, idcEndPointAttributeValue.getStatusEndDate(),
				TemporalType.TIMESTAMP);
		q.setParameter(6, idcEndPointAttributeValue.getCertificationId());
		q.setParameter(7, idcEndPointAttributeValue.getId());
		q.executeUpdate();

	}

	/**
	 * Updates a endpoint user to associate a remediation request to it
	 * 
	 * @param remediationRequestId
	 * @param certId
	 * @param attributeValueId
	 * @param userId
	 * @param accountId
	 */
	@Override
	public void updateEndPointUserRemediationRequest(
			String remediationRequestId, Long certId, Long attributeValueId,
			Long userId, Long accountId) throws DataAccessException {

		// The array order must match the placeholder order in the SQL below: the request ID for
		// SET, then certification, attribute value, user and account for WHERE. The params map is
		// left empty because there are no named filters.
		Object[] predefinedParams = { remediationRequestId, certId,
				attributeValueId, userId, accountId };
		Map<String, Object> params = new HashMap<String, Object>();
		String queryString = "update certds_ent_asgn \n"
				+ "set remediation_req_id = ? where\ncert_id = ? and attr_value_id = ? "
				+ "and \nuser_id = ? and account_id = ? ";
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				queryString, predefinedParams, params, null, null, null, null);

		// Update and execute
		query.executeUpdate();

	}
	
	/**
	 * This method is used to retrieve a batch of IDCEndPointUser for a certain certification.
	 * 
	 * @param certId the certification id
	 * @param attributeValueId the attribute value id
	 * @return List of IDCEndPointUser entries
	 * @throws DataAccessException
	 *             DataAccessException if an error occurs
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<IDCEndPointUser> getBatchIDCEndPointUsers(Long certId, Long attributeValueId)
			throws DataAccessException {
		// The binds are attribute value ID first and certification ID second, the reverse of the
		// argument order. DaoUtils.setQueryHints is applied before the query runs.
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getBatchIDCEndPointUsers");
		q.setParameter(1, attributeValueId);
		q.setParameter(2, certId);
		DaoUtils.setQueryHints(q);
		return q.getResultList();

	}
	/**
	 * Finds the assignment key for a user and attribute value through a named query. That query
	 * must return exactly one BigDecimal, or getSingleResult throws or the cast fails.
	 */
	@Override
	public Long getEntAssignmentKeyByUserIdAttrValId(Long userKey, Long attrValId) {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getEntAssignmentKeyByUserIdAttrValId");
		q.setParameter(1, userKey);
		q.setParameter(2, attrValId);
		return ((BigDecimal) q.getSingleResult()).longValue();

	}
}
