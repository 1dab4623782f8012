/*
 * Reads and writes certification policy data through two access paths: JPA native and named
 * queries on the entity manager, and Spring JDBC templates for bulk work. Snapshot rows go into
 * CERTS_POLICY and CERTS_POL_ENT_DEFN, either one statement per item or in JDBC batches.
 * Per-certification state lives in CERTD_ROLE_POLICY and CERTD_POL_ENT_DEFN, which the update and
 * count methods touch. Filtered counts are assembled by passing a base SQL string and resolver
 * maps to DaoUtils.getParamStr, then binding the collected parameters through
 * DaoUtils.getNativeQuery. Every method builds its own query, so no state is shared between calls.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.IdcPolicyDao;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.oimcommon.utils.ListBatcher;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Extends BaseJpaDao, which supplies the entity manager, the JDBC templates, getSQLTimestamp and
 * JDBC_BATCH_SIZE used below.
 */
public class JpaIdcPolicyDaoImpl extends BaseJpaDao implements IdcPolicyDao {

	// Maximum records to take in a batch - used for in clauses
	private final static int GET_IDCPOLICY_BATCHSIZE = 1000;
	
	
	/**
	 * Returns, for each requested policy name, the CERTS_POLICY row with that name's latest update
	 * date and highest id. A null or empty list returns an empty, modifiable list without touching
	 * the database.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<IDCPolicy> getLatestIDCPolicySnapshotsJDBC(
			List<String> policyNames) throws DataAccessException {

		List<IDCPolicy> idcPolicies = new ArrayList<IDCPolicy>();
		if(policyNames==null || policyNames.isEmpty()) return idcPolicies;

		NamedParameterJdbcTemplate jTemplate = this.getNamedParameterJDBCTemplate();

		// Names are sent in chunks of at most 1000, so 2500 names become three queries of 1000,
		// 1000 and 500 rows of input, and the results are concatenated in that order.
		ListBatcher batcher = new ListBatcher(policyNames, GET_IDCPOLICY_BATCHSIZE);

		while(batcher.hasValues()) {
			// The batcher hands out raw lists, hence the unchecked cast and the suppressed
			// warnings on the method.
			List<String> policyNamesBatch = (List<String>) batcher.getValues();
			Map paramMap = new HashMap();
			// NamedParameterJdbcTemplate expands a collection bound to :policyNames into one
			// placeholder per element of this chunk.
			paramMap.put("policyNames", policyNamesBatch);

			// The inner query takes MAX(UPDATE_DATE) and MAX(ID) per name independently, and the
			// join keeps a row only when it holds both maxima. Example: rows (id 5, date d1) and
			// (id 7, date d2), with d2 later than d1, give maxima d2 and 7, so row 7 is returned.
			// A name with no rows yields nothing, so the result can be shorter than the input
			// list.
			String sql = "SELECT POLICIES.* \n"
					+ "FROM CERTS_POLICY POLICIES,\n"
					+ "(SELECT MAX(UPDATE_DATE) MAXUPDATEDATE, POLICY_NAME, MAX(ID) MAXID\n"
					+ "FROM CERTS_POLICY\n"
					+ "WHERE POLICY_NAME IN (:policyNames)\n"
					+ "GROUP BY policy_NAME\n"
					+ ") MAXRESULTS\n"
					+ "WHERE POLICIES.POLICY_NAME = MAXRESULTS.POLICY_NAME\n"
					+ "AND POLICIES.UPDATE_DATE = MAXRESULTS.MAXUPDATEDATE\n"
					+ "AND POLICIES.ID = MAXRESULTS.MAXID";
			
			List<IDCPolicy> idcPoliciesBatch = jTemplate.query(sql, paramMap, 
					new IDCPolicyMapper());  

			idcPolicies.addAll(idcPoliciesBatch);
			// Advancing must come after the chunk is read; without it the loop would query the
			// same chunk forever.
			batcher.next();
		}

		return idcPolicies;

	}


	/**
	 * Inserts each policy with its own execution of the named query insertIDCPolicy. The positions
	 * 1 to 13 must match that query's placeholders. A policy with a null resource fails on
	 * getResource() before anything is bound.
	 */
	public void insertIDCPolicies(List<IDCPolicy> policies)
			throws DataAccessException {

		for(IDCPolicy p: policies) {
			Query query = this.getEntityManager().createNamedQuery("insertIDCPolicy")
					.setParameter(1, p.getId())
					.setParameter(2, p.getIamPolicyId())
					.setParameter(3, p.getResource().getResourceTypeId())
					.setParameter(4, p.getResource().getId())
					.setParameter(5, p.getName())
					.setParameter(6, p.getDescription())
					.setParameter(7, p.getComments())
					.setParameter(8, p.getCreateUser())
					.setParameter(9, p.getCreateDate(), TemporalType.TIMESTAMP)
					.setParameter(10, p.getItemRisk())
					.setParameter(11, p.getSummaryRisk())
					.setParameter(12, p.getLastCertificationDecision())
					.setParameter(13, p.getAppInstanceSnapshotId());

			query.executeUpdate();
		}

	}

	/**
	 * Inserts policies into CERTS_POLICY with JDBC batch updates of JDBC_BATCH_SIZE rows each. A
	 * null or empty list is a no-op.
	 */
	public void insertIDCPoliciesJDBC(final List<IDCPolicy> policies)
			throws DataAccessException {

		// The 13 column names and the 13 placeholders are positional. Adding a column means
		// changing this list, the VALUES list and setValues together.
		final String qStr = "INSERT INTO CERTS_POLICY "
				+ "   (ID, IAM_POLICY_ID, NAMESPACE_ID, ENDPOINT_ID, "
				+ "   POLICY_NAME, DESCRIPTION, COMMENTS, CREATE_USER, "
				+ "   CREATE_DATE" 
				+ ",ITEM_RISK,SUMMARY_RISK"
				+ ",LAST_CERTIFICATION_DECISION,CERTS_APP_INST_ID)" 
				+ " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

		JdbcTemplate jTemplate = this.getJdbcTemplate();

		// This check comes after the template is fetched, so the template lookup happens even for
		// empty input.
		if(policies==null || policies.isEmpty()) return;

		ListBatcher batcher = new ListBatcher(policies, JDBC_BATCH_SIZE);

		while(batcher.hasValues()) {
			// Declared final so that the anonymous setter below can read this chunk. Each loop
			// iteration binds a new list for its own batch.
			final List<IDCPolicy> policyBatch = (List<IDCPolicy>) batcher.getValues();

			jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {

				// Spring calls setValues this many times per batchUpdate, with i from 0 to size
				// minus 1.
				public int getBatchSize() {
					return policyBatch.size();
				}

				/* (non-Javadoc)
				 * @see org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement, int)
				 */
				public void setValues(PreparedStatement ps, int i)
						throws SQLException {


					IDCPolicy p = policyBatch.get(i);

					// ndx advances once per bind, so the order of the following calls is the
					// column order of the INSERT.
					int ndx=1;
					// Numeric fields are bound with setObject and Types.NUMERIC so that a null
					// value is sent as a SQL NULL rather than failing on unboxing.
					ps.setObject(ndx++, p.getId(), Types.NUMERIC);
					ps.setObject(ndx++, p.getIamPolicyId(), Types.NUMERIC);
					ps.setObject(ndx++, p.getResource().getResourceTypeId(), Types.NUMERIC);
					ps.setObject(ndx++, p.getResource().getId(), Types.NUMERIC);
					ps.setString(ndx++, p.getName());
					ps.setString(ndx++, p.getDescription());
					ps.setString(ndx++, p.getComments());
					ps.setString(ndx++, p.getCreateUser());
					// The create date is converted to a java.sql.Timestamp by the inherited
					// helper, which keeps the time of day.
					ps.setTimestamp(ndx++, getSQLTimestamp(p.getCreateDate()));
					ps.setObject(ndx++, p.getItemRisk(), Types.NUMERIC);
					ps.setObject(ndx++, p.getSummaryRisk(), Types.NUMERIC);
					ps.setObject(ndx++, p.getLastCertificationDecision(), Types.NUMERIC);
					ps.setObject(ndx++, p.getAppInstanceSnapshotId(), Types.NUMERIC);
				}

			});

			batcher.next();
		}

	}

	/**
	 * Inserts policy attributes one at a time through the named query insertIDCPolicyAttribute.
	 * Parameters 1 to 17 must line up with that query's placeholders.
	 */
	public void insertIDCPolicyAttributes(
			List<IDCPolicyAttribute> policyAttributes)
			throws DataAccessException {

		for(IDCPolicyAttribute p: policyAttributes) {
			Query query = this.getEntityManager().createNamedQuery("insertIDCPolicyAttribute")
					.setParameter(1, p.getId())
					.setParameter(2, p.getParentId())
					.setParameter(3, p.getPolicyId())
					.setParameter(4, p.getAttributeId())
					.setParameter(5, p.getAttributeValue())
					.setParameter(6, Boolean.valueOf(p.getHighPrivileged()))
					.setParameter(7, p.getUpdateDate(),TemporalType.TIMESTAMP)
					.setParameter(8, p.getItemRisk())
					.setParameter(9, p.getSummaryRisk())
					.setParameter(10, p.getLastCertificationDecision())
					.setParameter(11, p.getIamAttributeValueId())
					
					.setParameter(12, p.getGlossaryDefinition())
					.setParameter(13, p.getGlossaryShortDescription())
					.setParameter(14, p.getAuditObjective())
					.setParameter(15, p.getEntityType())
					.setParameter(16, p.getCategory())
					.setParameter(17, p.getDataOwner());

			query.executeUpdate();
		}

	}

	/**
	 * Inserts policy attributes into CERTS_POL_ENT_DEFN in JDBC batches of JDBC_BATCH_SIZE. A null
	 * or empty list returns early.
	 */
	public void insertIDCPolicyAttributesJDBC(
			final List<IDCPolicyAttribute> policyAttributes)
					throws DataAccessException {

		// Lists 19 columns and 19 placeholders, matched by position in setValues.
		final String qStr = "INSERT INTO CERTS_POL_ENT_DEFN "
				+ "   (ID, PARENT_ID, POLICY_ID, ATTRIBUTE_ID, "
				+ "   ATTRIBUTE_VALUE, HIGH_PRIVILEGED" 
				+ ",UPDATE_DATE,ITEM_RISK, "
				+ "   SUMMARY_RISK" 
				+ ",LAST_CERTIFICATION_DECISION,IAM_ATTR_VAL_ID"
				+ ", GLOSSARY_DEF, SHORT_DESCRIPTION, "
				+ "   AUDIT_OBJECTIVE" +
				",ENTITY_TYPE" +
				",CATEGORY" + 
				",DATA_OWNER, " +
				"  ATTRIBUTE_NAME, ATTRIBUTE_LABEL)" 
				+ " VALUES ( ?, ?, ?, ?, "
				+ " ?, ?, ?, ?, "
				+ " ?, ?, ?, ?, ?, "
				+ " ?, ?, ?, ?, ?, ?)"  ;

		JdbcTemplate jTemplate = this.getJdbcTemplate();

		if(policyAttributes==null || policyAttributes.isEmpty()) return;

		ListBatcher batcher = new ListBatcher(policyAttributes, JDBC_BATCH_SIZE);

		while(batcher.hasValues()) {
			final List<IDCPolicyAttribute> policyAttributeBatch = (List<IDCPolicyAttribute>) batcher.getValues();

			jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {

				public int getBatchSize() {
					return policyAttributeBatch.size();
				}

				/* (non-Javadoc)
				 * @see org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement, int)
				 */
				public void setValues(PreparedStatement ps, int i)
						throws SQLException {


					IDCPolicyAttribute p = policyAttributeBatch.get(i);

					int ndx=1;
					ps.setObject(ndx++, p.getId(), Types.NUMERIC);
					ps.setObject(ndx++, p.getParentId(), Types.NUMERIC);
					ps.setObject(ndx++, p.getPolicyId(), Types.NUMERIC);
					ps.setObject(ndx++, p.getAttributeId(), Types.NUMERIC);
					ps.setString(ndx++, p.getAttributeValue());
					// The Boolean flag is bound with target type NUMERIC, so the driver performs
					// the conversion to a number column.
					ps.setObject(ndx++, Boolean.valueOf(p.getHighPrivileged()), Types.NUMERIC);
					ps.setTimestamp(ndx++, getSQLTimestamp(p.getUpdateDate()));
					ps.setObject(ndx++, p.getItemRisk(), Types.NUMERIC);
					ps.setObject(ndx++, p.getSummaryRisk(), Types.NUMERIC);
					ps.setObject(ndx++, p.getLastCertificationDecision(), Types.NUMERIC);
					ps.setObject(ndx++, p.getIamAttributeValueId(), Types.NUMERIC);
					ps.setString(ndx++, p.getGlossaryDefinition());
					ps.setString(ndx++, p.getGlossaryShortDescription());
					ps.setString(ndx++, p.getAuditObjective());
					ps.setString(ndx++, p.getEntityType());
					ps.setString(ndx++, p.getCategory());
					// The data owner is bound as a number, in line with the count query that joins
					// usr.usr_key to this column.
					ps.setObject(ndx++, p.getDataOwner(), Types.NUMERIC);
					ps.setString(ndx++, p.getAttributeName());
					ps.setString(ndx++, p.getAttributeLabel());
				}
			});
			batcher.next();
		}

	}

	
	/**
	 * Loads the snapshot policies attached to one role in one certification, together with that
	 * role's review columns from CERTD_ROLE_POLICY. The two values fill the placeholders in order:
	 * certification id, then role id.
	 */
	public List<IDCPolicy> getIDCPoliciesByRole(Long certificationId, Long roleId)
			throws DataAccessException {

		Object[] predefinedParams = new Object[] {certificationId, roleId}; 

		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select\n"
				+ "certs_policy.*, certd_role_policy.role_id, certd_role_policy.cert_id,\n"
				+ "certd_role_policy.certified, certd_role_policy.comments as cert_comments,\n"
				+ "certd_role_policy.certified_by, certification_date,\n"
				+ "certd_role_policy.remediation_status,certd_role_policy.remediation_date,\n"
				+ "certd_role_policy.remediation_comments, certd_role_policy.status_end_date,\n"
				+ "certd_role_policy.isrequired,\n"
				+ "certd_role_policy.last_reviewer_id\n"
				+ "from\n"
				+ "certs_policy, certd_role_policy\n"
				+ "where\n"
				+ "certs_policy.id = certd_role_policy.policy_id and\n"
				+ "certd_role_policy.cert_id = ? and\n"
				+ "certd_role_policy.role_id = ?", 
				predefinedParams, null, null, null, "IDCPolicy", null);


		@SuppressWarnings("unchecked")
		List<IDCPolicy> list = q.getResultList();

		return list;
	}

	
	/**
	 * Returns an immutable empty list whatever policy id is given, without querying.
	 */
	public List<IDCPolicyAttribute> getIDCPolicyAttributesByPolicy(
			Long policyId) throws DataAccessException {

		return Collections.emptyList();
	}

	/**
	 * Counts policy rows for a role in a certification, narrowed by whatever filter keys in params
	 * are recognised by IDC_POLICY_FILTER_MAP. params must map certificationId and roleId to Long
	 * values. Other types cause a ClassCastException, and absent keys give null.
	 */
	public Long getFilteredRolePolicyCount(Map<String, Object> params)
			throws DataAccessException {

		Long certificationId = (Long)params.get("certificationId");
		Long roleId = (Long) params.get("roleId");

		StringBuilder query= new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap= new LinkedList<ResolvedQueryParam>(); 

		Map<String, Object> preDefinedMap = new HashMap<String, Object>();

		// Three resolver maps: filter keys taken from params, the predefined role and
		// certification conditions, and sort keys. The sort map stays empty here because a count
		// needs no ordering.
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();


		preDefinedMap.put("roleId", roleId);
		preDefinedMap.put("certificationId", certificationId);
		paramResolveMap.putAll(DaoQueries.IDC_POLICY_FILTER_MAP);
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_POLICY_MAP);

		// getParamStr writes the completed SQL into query and adds each bound value to
		// resolvedQueryMap in order. Its int result is passed unchanged to getNativeQuery.
		int anyAttrs = DaoUtils.getParamStr("select\n"
				+ "count(certd_role_policy.policy_id)\n"
				+ "from\n"
				+ "certs_policy\n"
				+ "join certd_role_policy on certs_policy.id = certd_role_policy.policy_id\n"
				+ "join certs_app_inst on certs_policy.certs_app_inst_id = certs_app_inst.id and\n"
				+ "     certs_policy.namespace_id = certs_app_inst.namespace_id\n", 
				preDefinedMap, preDefinedResolveMap, params, 
				paramResolveMap, sortResolveMap, resolvedQueryMap, query);

		StringBuilder compositeQuery = new StringBuilder();
		compositeQuery.append(query.toString());

		EntityManager em = this.getEntityManager();
		// The parameters gathered in resolvedQueryMap are bound here, so that list must be the
		// same one filled by getParamStr above.
		Query q = DaoUtils.getNativeQuery(em, compositeQuery.toString(), 
				resolvedQueryMap, params, anyAttrs, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		// The single count value of the native result is converted to a Long by the helper.
		return DaoUtils.getLongFromResultList(list);
	}

	/**
	 * Counts policy attribute rows for a role in a certification after applying filters from
	 * params. It has the same Long requirements on certificationId and roleId as the policy count.
	 */
	public Long getFilteredPolicyAttributeCount(
			Map<String, Object> params) throws DataAccessException {

		Long certificationId = (Long)params.get("certificationId");
		Long roleId = (Long) params.get("roleId");

		StringBuilder query= new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap= new LinkedList<ResolvedQueryParam>(); 
		
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
		
		
		preDefinedMap.put("roleId", roleId);
		preDefinedMap.put("certificationId", certificationId);
		paramResolveMap.putAll(DaoQueries.IDC_POLICY_ATTRIBUTE_FILTER_MAP);
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_POLICY_ATTRIBUTE_MAP);

		// Only attribute rows whose parent_id is 0 are counted. The left join on usr keeps rows
		// without a matching data owner, so filters on user columns can apply without dropping
		// those rows. The trailing 1=1 leaves a complete where clause to which further conditions
		// can be added.
		int anyAttrs = DaoUtils.getParamStr("select\n"
					+ "count(certs_pol_ent_defn.id) \n"
					+ "from\n"
					+ "certs_pol_ent_defn\n"
					+ "join certd_pol_ent_defn on certs_pol_ent_defn.id = certd_pol_ent_defn.policy_attribute_id\n"
					+ "join certs_policy on certs_pol_ent_defn.policy_id = certs_policy.id\n"
					+ "join certs_app_inst on certs_policy.certs_app_inst_id = certs_app_inst.id and\n"
					+ "     certs_policy.namespace_id = certs_app_inst.namespace_id\n"
					+ "left join usr on usr.usr_key=certs_pol_ent_defn.data_owner\n"
					+ "where certs_pol_ent_defn.parent_id = 0 and 1=1\n", 
					preDefinedMap, preDefinedResolveMap, params, 
					paramResolveMap, sortResolveMap, resolvedQueryMap, query);

		StringBuilder compositeQuery = new StringBuilder();
		compositeQuery.append(query.toString());

		EntityManager em = this.getEntityManager();
		Query q = DaoUtils.getNativeQuery(em, compositeQuery.toString(), 
				resolvedQueryMap, params, anyAttrs, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);
	}

	
	/**
	 * Marks every still-undecided policy of the role as certified, using the role's comments, date
	 * and reviewer. Rows with any non-null certified value keep their earlier decision.
	 */
	public void certifyRemainingRolePolicies(IDCRole role, Date statusEndDate) {
		// update local status in certd_role_policy
		// IF NOT CERTIFIED YET
		Object[] predefinedParams = new Object[] {CertificationConstants.STATUS_CERTIFIED, 
				role.getCertificationComments(), role.getCertificationDate(),
				role.getCertifiedBy(), statusEndDate,
				role.getCertificationId(), role.getId() }; 
		
		Query query = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(),
				"update certd_role_policy\n"
				+ "set certified = ? , comments = ? , \n"
				+ "certification_date = ?,\n"
				+ "certified_by= ? , \n"
				+ "status_end_date = ? \n"
				+ "where cert_id = ? and role_id= ? and certified is null ",
				predefinedParams, null, null, null, null, null);

		query.executeUpdate();

	}
	

	/**
	 * Does the same bulk certification as the role policy update, but on CERTD_POL_ENT_DEFN, so
	 * pending attributes of the role take the role's decision.
	 */
	public void certifyRemainingRolePoliciesAttributes(IDCRole role,
			Date statusEndDate) {
		Object[] predefinedParams = new Object[] {CertificationConstants.STATUS_CERTIFIED, 
				role.getCertificationComments(), role.getCertificationDate(),
				role.getCertifiedBy(), statusEndDate,
				role.getCertificationId(), role.getId() }; 
		
		Query query = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(),
				"update certd_pol_ent_defn\n"
				+ "set certified = ? , comments = ? , \n"
				+ "certification_date = ?,\n"
				+ "certified_by= ? , \n"
				+ "status_end_date = ? \n"
				+ "where cert_id = ? and role_id= ? and certified is null ",
				predefinedParams, null, null, null, null, null);

		query.executeUpdate();

	}


	/**
	 * Counts policy rows of the whole certification, across all roles, that have any decision
	 * recorded. Only role.getCertificationId() is used.
	 */
	public Long countAllCertifiedRolePolicies(IDCRole role) {
		// count all statuses where status is certified in certd_role_policy

		Object[] predefinedParams = new Object[] {role.getCertificationId()}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select count(*) \n"
				+ "from certd_role_policy \n"
				+ "where cert_id= ? and certified is not null",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);
	}

	/**
	 * Certification-wide count of attribute rows with a non-null certified value. The role's own
	 * id is ignored.
	 */
	public Long countAllCertifiedPolicyAttributes(IDCRole role) {
		
		Object[] predefinedParams = new Object[] {role.getCertificationId()}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select count(*) \n"
				+ "from certd_pol_ent_defn \n"
				+ "where cert_id= ? and certified is not null",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);

	}

	/**
	 * Counts decided policy rows limited to this role within its certification.
	 */
	public Long countCertifiedRolePolicies(IDCRole role) {
		// count how many are certd in certd_role_policy
		Object[] predefinedParams = new Object[] {role.getCertificationId(), role.getId()}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select count(*) \n"
				+ "from certd_role_policy \n"
				+ "where cert_id= ? and role_id= ? and certified is not null",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);
	}

	/**
	 * Counts decided attribute rows for this role within its certification.
	 */
	public Long countCertifiedRolePolicyAttributes(IDCRole role) {
		
		Object[] predefinedParams = new Object[] {role.getCertificationId(), role.getId()}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select count(*) \n"
				+ "from certd_pol_ent_defn \n"
				+ "where cert_id= ? and role_id= ? and certified is not null",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);
	}

	
	/**
	 * Reads the certified value of one policy for one role in one certification. The policy object
	 * must carry its certification id and role id as well as its own id.
	 */
	public Integer getRolePolicyStatus(IDCPolicy policy) throws DataAccessException {

		Object[] predefinedParams = new Object[] {policy.getCertificationId(), 
				policy.getRoleId(), policy.getId()}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select certd_role_policy.certified\n"
				+ "from certd_role_policy\n"
				+ "where cert_id = ? and role_id= ?  and policy_id= ? ",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getIntegerFromResultList(list);
	}
	

	/**
	 * Looks up a single attribute's certified value. The attribute's id is matched against
	 * policy_attribute_id, not against the certd row's own id.
	 */
	public Integer getRolePolicyAttributeStatus(IDCPolicyAttribute pa)
			throws DataAccessException {

		Object[] predefinedParams = new Object[] {pa.getCertificationId(), 
				pa.getRoleId(), pa.getId()}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select certd_pol_ent_defn.certified\n"
				+ "from certd_pol_ent_defn\n"
				+ "where cert_id = ? and role_id= ? and policy_attribute_id= ? \n",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getIntegerFromResultList(list);
	}


	/**
	 * Overwrites the decision, comments, date, reviewer and end date of one attribute row
	 * unconditionally. Unlike the bulk certify methods, an existing decision is replaced.
	 */
	public void updateRolePolicyAttributeStatus(IDCPolicyAttribute pa)
			throws DataAccessException {
		
		Object[] predefinedParams = new Object[] {pa.getCertified(), 
				pa.getCertificationComments(), pa.getCertificationDate(), 
				pa.getCertifiedBy(), pa.getStatusEndDate(),
				pa.getCertificationId(), pa.getRoleId(), pa.getId()}; 
		
		Query query = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(),
				"update certd_pol_ent_defn\n"
				+ "        set certified = ? , comments = ? , \n"
				+ "        certification_date = ?,\n"
				+ "certified_by= ? , \n"
				+ "        status_end_date = ? \n"
				+ "        where cert_id = ? and role_id= ? and policy_attribute_id= ?",
				predefinedParams, null, null, null, null, null);

		query.executeUpdate();
	}

	
	/**
	 * Counts undecided attributes of one policy for one role, and is 0 once every attribute has a
	 * decision.
	 */
	public Long countNonCertifiedPolicyAttributes(Long certificationId,
			Long roleId, Long policyId) throws DataAccessException {
		// count how many are non-certd among policy attributes, for 1 policy
		// should hit the certd_pol_ent_defn

		Object[] predefinedParams = new Object[] {certificationId, roleId, policyId}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select count(*) \n"
				+ "from certd_pol_ent_defn \n"
				+ "where cert_id= ? and role_id= ? and policy_id = ? and certified is null",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);
	}

	

	/**
	 * Counts undecided policies in one certification, but only under roles whose own certified
	 * value equals roleStatus. The role filter sits in the join condition, so policies of roles
	 * with another status are excluded entirely.
	 */
	public Long countNonCertifiedPolicies(Long certificationId,
			Integer roleStatus) {
		// count non attested policies, if any

		Object[] predefinedParams = new Object[] {certificationId, roleStatus}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select count(certd_role_policy.cert_id)\n"
				+ "from certd_role_policy\n"
				+ "join certd_role on certd_role_policy.role_id = certd_role.role_id\n"
				+ "and certd_role.cert_id = certd_role_policy.cert_id and certd_role.cert_id = ?\n"
				+ "and certd_role.certified = ?\n"
				+ "where certd_role_policy.certified is null",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);
	}

	
	/**
	 * Attribute counterpart of countNonCertifiedPolicies: pending attribute rows across all
	 * policies, limited to roles with the given status.
	 */
	public Long countNonCertifiedPolicyAttributes(Long certificationId, Integer roleStatus) {

		// count non attested PolicyAttributes, if any for ALL POLICIES
		Object[] predefinedParams = new Object[] {certificationId, roleStatus}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select count(certd_pol_ent_defn.cert_id)\n"
				+ "from certd_pol_ent_defn\n"
				+ "join certd_role on certd_pol_ent_defn.role_id = certd_role.role_id\n"
				+ "and certd_pol_ent_defn.cert_id = certd_role.cert_id and certd_role.cert_id = ?\n"
				+ "and certd_role.certified = ?\n"
				+ "where certd_pol_ent_defn.certified is null",
				predefinedParams, null, null, null, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);
	}

	
	/**
	 * Loads the attributes of one policy for one role and certification, with their snapshot and
	 * review columns. Both tables are selected with *, so columns that share a name appear twice
	 * in each row.
	 */
	public List<IDCPolicyAttribute> getIDCPolicyAttributesByCertification(
			Long certificationId, Long roleId, Long policyId)
			throws DataAccessException {
		

		Object[] predefinedParams = new Object[] {certificationId, 
				roleId,policyId}; 
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select\n"
				+ "certs_pol_ent_defn.*, \n"
				+ "certd_pol_ent_defn.*\n"
				+ "from\n"
				+ "certs_pol_ent_defn, certd_pol_ent_defn\n"
				+ "where\n"
				+ "certs_pol_ent_defn.id = certd_pol_ent_defn.policy_attribute_id and\n"
				+ "certd_pol_ent_defn.cert_id = ? and\n"
				+ "certd_pol_ent_defn.role_id = ? and\n"
				+ "certd_pol_ent_defn.policy_id = ?",
				predefinedParams, null, null, null, "IDCPolicyAttribute", null);


		@SuppressWarnings("unchecked")
		List<IDCPolicyAttribute> list = q.getResultList();

		return list;
	}

	/**
	 * Counts the combined policy and attribute entries of a role by unioning two filtered batch
	 * queries and counting the rows of the union. UNION drops duplicate rows across the two
	 * halves, so identical rows are counted once. Both batch queries must return column lists that
	 * are compatible for the union.
	 */
	public Long getFilteredRoleEntitlementCount(Map<String, Object> params) 
			throws DataAccessException {

		Long certificationId = (Long)params.get("certificationId");
		Long roleId = (Long) params.get("roleId");

		StringBuilder query= new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap= new LinkedList<ResolvedQueryParam>(); 

		Map<String, Object> preDefinedMap = new HashMap<String, Object>();

		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();

		preDefinedMap.put("roleId", roleId);
		preDefinedMap.put("certificationId", certificationId);
		paramResolveMap.putAll(DaoQueries.IDC_POLICY_FILTER_MAP);
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_POLICY_MAP);

		// No sort map is given for either half. The value of anyAttrs from this call is
		// overwritten by the second call below.
		int anyAttrs = DaoUtils.getParamStr(DaoQueries.QUERY_GET_IDC_ROLE_POLICY_BATCH, 
				preDefinedMap, preDefinedResolveMap, params, 
				paramResolveMap, null, resolvedQueryMap, query);

		StringBuilder compositeQuery = new StringBuilder();
		compositeQuery.append(query.toString());
		compositeQuery.append("\n union \n");

		// The same maps are cleared and refilled with the attribute resolvers, so that the second
		// half uses attribute filters while preDefinedMap keeps the same role and certification
		// values.
		paramResolveMap.clear();
		paramResolveMap.putAll(DaoQueries.IDC_POLICY_ATTRIBUTE_FILTER_MAP);
		preDefinedResolveMap.clear();
		preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_POLICY_ATTRIBUTE_MAP);

		query= new StringBuilder();

		// resolvedQueryMap is shared across both calls and the final one, so the bound values
		// accumulate in the order in which their placeholders appear in the final SQL.
		anyAttrs = DaoUtils.getParamStr(DaoQueries.QUERY_GET_IDC_ROLE_POLICY_ATTRIBUTE_BATCH, 
				preDefinedMap, preDefinedResolveMap, params, 
				paramResolveMap, null, resolvedQueryMap, query);

		compositeQuery.append(query.toString());

		// Wraps the union in an outer select count(rownum) … where 1=1. The outer where clause
		// lets the catalog-info filters below apply to the union's columns.
		String finalQuery = new StringBuilder().append(
				"select count(rownum) \nfrom (\n").append(
						compositeQuery.toString()).append(")\n").append("where 1=1 ").toString();

		// Need to reset the string buffer
		compositeQuery = new StringBuilder();

		// This pass uses only CATALOG_INFO_FILTER_PARAM_MAP with no predefined values. Its return
		// value is discarded, so getNativeQuery receives anyAttrs from the attribute pass.
		DaoUtils.getParamStr(finalQuery, null,
				null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, 
				null, resolvedQueryMap, compositeQuery);

		EntityManager em = this.getEntityManager();
		Query q = DaoUtils.getNativeQuery(em, compositeQuery.toString(), 
				resolvedQueryMap, params, anyAttrs, null, null);

		@SuppressWarnings("unchecked")
		List<Object> list = q.getResultList();

		return DaoUtils.getLongFromResultList(list);
	}

	
	/**
	 * Runs the same role-policy select as getIDCPoliciesByRole, but also passes params with
	 * IDC_ROLE_POLICY_FILTER_MAP so that recognised filter keys can narrow the result. params must
	 * hold certificationId and roleId, which fill the two base placeholders in that order.
	 */
	public List<IDCPolicy> getIDCPoliciesByRoleAndStatus(
			Map<String, Object> params) throws DataAccessException {
		
		Object[] predefinedParams = new Object[] {params.get("certificationId"),
				params.get("roleId")}; 
		
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_ROLE_POLICY_FILTER_MAP);
		
		Query q = DaoUtils.prepareQueryWithParams(
				this.getEntityManager(), 
				"select\n"
				+ "certs_policy.*, certd_role_policy.role_id, certd_role_policy.cert_id,\n"
				+ "certd_role_policy.certified, certd_role_policy.comments as cert_comments,\n"
				+ "certd_role_policy.certified_by, certification_date,\n"
				+ "certd_role_policy.remediation_status,certd_role_policy.remediation_date,\n"
				+ "certd_role_policy.remediation_comments, certd_role_policy.status_end_date,\n"
				+ "certd_role_policy.isrequired,\n"
				+ "certd_role_policy.last_reviewer_id\n"
				+ "from\n"
				+ "certs_policy, certd_role_policy\n"
				+ "where\n"
				+ "certs_policy.id = certd_role_policy.policy_id and\n"
				+ "certd_role_policy.cert_id = ? and\n"
				+ "certd_role_policy.role_id = ?",
				predefinedParams, params,
				paramResolverMap, null, "IDCPolicy", null);


		@SuppressWarnings("unchecked")
		List<IDCPolicy> list = q.getResultList();

		return list;
	}
}
