package oracle.iam.certification.dao.jpa;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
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
import oracle.iam.certification.dao.domain.IDCConfigurationWrapper;
import oracle.iam.certification.exception.DataEncodingException;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.vo.User;

import org.springframework.dao.DataAccessException;

public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao, XmlEncoding {

	private final String WHOAMI = "JDOE";

	private static final int GET_IDCENDPOINT_BATCHSIZE = 1000;
	private static final int GET_IDCROLE_BATCHSIZE = 1000;
	private static final int GET_IDCUSER_BATCHSIZE = 1000;

	/**
	 * Insert the certification object
	 * @param c a not null certification object
	 */
	public  IdentityCertification insertCertification(IdentityCertification c) throws DataAccessException {
		EntityManager em = getEntityManager();
		// The id is taken from the sequence before the insert and set on the object, so the
		// returned object carries the id that was written.
		Long seq = seqDao.getNextSequenceId("CERT_CERTS_SEQ");
		c.setId(seq);
		Query q = em.createNamedQuery("insertCertification");
		q.setParameter(1, c.getCertifier().getId());
		q.setParameter(2, c.getName());
        q.setParameter(3, c.getPeriod(),TemporalType.TIMESTAMP);
        q.setParameter(4, c.getBusinessUnitId());
        q.setParameter(5, c.getState());
        q.setParameter(6, c.getType());
        q.setParameter(7, c.isIncremental());
        q.setParameter(8, c.getReportId());

        q.setParameter(9, c.getCreateUser());
        q.setParameter(10, c.getCreateDate(),TemporalType.TIMESTAMP);
        q.setParameter(11, c.getEndDate(), TemporalType.TIMESTAMP);
        q.setParameter(12, c.getCertificationState());
        // getTotalPhases() must be non-null, because its enum name is stored as text.
        q.setParameter(13, c.getTotalPhases().name());

        q.setParameter(14, c.getId());

        q.setParameter(15, c.getBusinessUnitName());

        q.executeUpdate();

        return c;
	}

	public void delete(IdentityCertification identityCertification) throws DataAccessException {
		Query q = getEntityManager().createNamedQuery("deleteCertification");
		q.setParameter(1, identityCertification.getId());
		q.executeUpdate();
	}

	/**
	 * No update statement is issued. The change is written only if the entity returned by the
	 * query is managed and the surrounding transaction flushes it. The same holds for
	 * updateCertificationUpdateStats and updateCertificationReportRecord.
	 */
	public void updateCertificationState(Long certificationId, Integer state) {
		IdentityCertification cert = _read("getIdentityCertification", certificationId);
		cert.setState(state);

	}

	/**
	 * The loaded entity is changed in memory and the same values are also written by an explicit
	 * update, so the row ends up changed even if the entity is not managed.
	 */
	public void updateRemediationDetails(IdentityCertification identityCertification) throws DataAccessException {
		IdentityCertification cert = _read("getIdentityCertification", identityCertification.getId());
		cert.setRemediationEndDate(identityCertification.getRemediationEndDate());
		cert.setRemediationStartDate(identityCertification.getRemediationStartDate());
		cert.setRemediationStatus(identityCertification.getRemediationStatus());
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("updateIdentityCertificationRemediationDetails");
		q.setParameter(1, cert.getRemediationStartDate(), TemporalType.TIMESTAMP);
		q.setParameter(2, cert.getRemediationEndDate(), TemporalType.TIMESTAMP);
		q.setParameter(3, cert.getRemediationStatus());
		q.setParameter(4, cert.getId());
		q.executeUpdate();
	}

	public void updateCertificationUpdateStats(IdentityCertification identityCertification) throws DataAccessException {
		IdentityCertification cert = _read("getIdentityCertification", identityCertification.getId());
		cert.setUpdateDate(identityCertification.getUpdateDate());
	}

	public void updateCertificationReportRecord(IdentityCertification identityCertification) throws DataAccessException {
		IdentityCertification cert = _read("getIdentityCertification", identityCertification.getId());
		cert.setReportId(identityCertification.getReportId());
	}

	public void update(IdentityCertification identityCertification) throws DataAccessException {
		update(identityCertification, false);
	}

	/**
	 * The cascade flag is ignored, so both overloads issue the same single-row update.
	 * getCertifier() must be non-null.
	 */
	public void update(IdentityCertification c, boolean cascade) throws DataAccessException {

		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("updateCertification");
		//state, report_id, update_user, update_date, certifier_id, remediation_start_date, remediation_end_date, remediation_status,cert_state, cert_id
		q.setParameter(1, c.getState());
		q.setParameter(2, c.getReportId());
		q.setParameter(3, c.getUpdateUser());
		q.setParameter(4, c.getUpdateDate(), TemporalType.TIMESTAMP);
		q.setParameter(5, c.getCertifier().getId());
		q.setParameter(6, c.getRemediationStartDate(), TemporalType.TIMESTAMP);
		q.setParameter(7, c.getRemediationEndDate(), TemporalType.TIMESTAMP);
		q.setParameter(8, c.getRemediationStatus());
		q.setParameter(9, c.getCertificationState());
		q.setParameter(10,c.getId());

		q.executeUpdate();


	}

	public IdentityCertification read(Long certificationId) throws DataAccessException {
		return _read("getIdentityCertification", certificationId);
	}

	public IdentityCertification read(String certificationName) throws DataAccessException {
		return _read("getIdentityCertificationByName", certificationName);

	}

	/**
	 * Expects each row as an Object[] of {IdentityCertification, User}. Only the first row is
	 * used, and null is returned when nothing matches, so callers that call setters on the result
	 * throw NullPointerException for an unknown id.
	 */
	private IdentityCertification _read(String qName, Object... values) {
		IdentityCertification cert = null;
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery(qName);
		DaoUtils.setQueryHints(q);

		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				q.setParameter(i + 1, values[i]);
			}
		}

		List resultList = q.getResultList();
		if (resultList != null && !resultList.isEmpty()) {

			// Only row 0 is read, so if a name matches several rows the others are silently
			// dropped.
			Object[] objs = (Object[])resultList.get(0);
			cert = (IdentityCertification)objs[0];
			cert.setCertifier((User)objs[1]);
		}

		return cert;
	}

	public List<Long> getCertificationIdsByStateAndRemediationStatus(Integer certificationState, Integer remediationStatus) throws DataAccessException {

		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getCertificationIdsByStateAndRemediationStatus");
		q.setParameter("state", certificationState);
		q.setParameter("status", remediationStatus);
		return q.getResultList();
	}

	/**
	 * getSingleResult throws when there is no row or more than one row, so an unknown certId
	 * raises an exception instead of returning null.
	 */
	public Integer getCertificationRemediationStatus(Long certId) throws DataAccessException {
		Integer id = null;
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getCertificationRemediationStatus");
		q.setParameter("id", certId);
		id = (Integer)q.getSingleResult();

		return id;
	}

	private List<oracle.iam.certification.vo.IdentityCertification> readList(String qName, Object... values) throws DataAccessException {

		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery(qName);
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				q.setParameter(i + 1, values[i]);
			}
		}

		DaoUtils.setQueryHints(q);
		return bldCertList(q.getResultList());
	}

	/**
	 * Arguments are passed in the named query's positional order: business unit, certifier, then
	 * type. This is the reverse of this method's parameter order.
	 */
	public List<IdentityCertification> findCertificationsByTypeCertifierAndBU(int type, Long certifierId, Long businessUnitId) throws DataAccessException {
        return readList("getCertificationsByTypeCertifierAndBU", businessUnitId, certifierId, type);
    }

	public List<oracle.iam.certification.vo.IdentityCertification> findByBusinessUnit(Long businessUnitId) throws DataAccessException {
		return readList("getCertificationsByBusinessUnit", businessUnitId);
	}

	/**
	 * A null baseDate selects the query without a date filter. Otherwise the date is bound as a
	 * timestamp in third position.
	 */
	public List<oracle.iam.certification.vo.IdentityCertification> findByCertifier(Long certifierId, Integer certificationType, Date baseDate) throws DataAccessException {

		List<oracle.iam.certification.vo.IdentityCertification> certList = null;
		if (baseDate == null) {
			certList = readList("getCertificationsByCertifier", certifierId, certificationType);
		}
		else {
			EntityManager em = getEntityManager();
			Query q = em.createNamedQuery("getCertificationsByCertifierWithBaseDate");
			q.setParameter(1, certifierId);
			q.setParameter(2, certificationType);
			q.setParameter(3, baseDate, TemporalType.TIMESTAMP);
			DaoUtils.setQueryHints(q);

			certList = bldCertList(q.getResultList());
		}

		return certList;
	}

	public void insertConfiguration(IDCConfigurationWrapper wrapper) throws DataAccessException {

		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("insertCertificationConfiguration");
		q.setParameter(1, wrapper.getCertificationId());
		q.setParameter(2, wrapper.getConfigurationXml());
		q.setParameter(3, wrapper.getCreateUser());
		q.setParameter(4, wrapper.getCreateDate(), TemporalType.TIMESTAMP);
		q.setParameter(5, wrapper.getUpdateUser());
		q.setParameter(6, wrapper.getUpdateDate(), TemporalType.TIMESTAMP);
		q.executeUpdate();

	}

	public String getConfigurationXml(Long idcId) throws DataAccessException {
		String xmlString = null;
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getCertificationConfiguration");
		q.setParameter(1, idcId);

		DaoUtils.setQueryHints(q);

		// getSingleResult throws when no configuration row exists, so the null check on w only
		// guards against a null result. A null stored XML returns null.
		IDCConfigurationWrapper w = (IDCConfigurationWrapper)q.getSingleResult();
		if (w != null && w.getConfigurationXml() != null) {
			try {
				// The stored bytes are decoded with getEncoding(). An unsupported charset name is
				// rethrown as DataEncodingException with the original message.
				xmlString = new String(w.getConfigurationXml(), getEncoding());
			}
			catch (UnsupportedEncodingException e) {
				throw new DataEncodingException(e.getMessage());
			}
		}

		return xmlString;
	}

	public List<IdentityCertification> searchIdentityCertifications(Map<String, Object> parameters) throws DataAccessException {
		List<IdentityCertification> certs = new LinkedList<IdentityCertification>();
		// A null "certIds" means no id filter and falls through to one unbatched query. An empty
		// collection means no match, so an empty list is returned without touching the database.
		Collection<?> idCerts = (Collection)parameters.get("certIds");

		if (idCerts != null && idCerts.size() == 0) {
			return certs;
		}

		EntityManager em = getEntityManager();

		// Ids are split into chunks of at most batchSize, for example 2500 ids with a batchSize of
		// 1000 give chunks of 1000, 1000 and 500, so each query's id list stays bounded. The
		// elements must be Long, or the cast below throws ClassCastException.
		if (idCerts != null && idCerts.size() > batchSize) {

			List<List<Long>> batches = new LinkedList<List<Long>>();
			List<Long> batch = null;
			for (Object id : idCerts) {
				if (batch == null || batch.size() >= batchSize) {
					batch = new LinkedList<Long>();
					batches.add(batch);
				}
				batch.add((Long)id);
			}

			for (List<Long> certIds : batches) {
				// This overwrites the caller's "certIds" entry with the current batch, so after
				// the loop the caller's map holds the last batch, not the original collection.
				parameters.put("certIds", certIds);
				Query q = DaoUtils.searchIdentityCertifications(em, parameters);
				certs.addAll(bldCertList(q.getResultList()));
			}
		}
		else {
			Query q = DaoUtils.searchIdentityCertifications(em, parameters);
			certs = bldCertList(q.getResultList());
		}

		return certs;
	}

	/**
	 * The named and dynamic queries used with this must project the certification in slot 0 and
	 * its certifier in slot 1. The certifier is not filled from the entity mapping but set here
	 * from the row.
	 */
	private List<IdentityCertification> bldCertList(List<Object[]> objs) {
		List<IdentityCertification> cList = new LinkedList<IdentityCertification>();

		for (Object[] obj : objs) {
			IdentityCertification c = (IdentityCertification)obj[0];
			c.setCertifier((User)obj[1]);
			cList.add(c);
		}
		return cList;
	}

	/**
	 * Batches are formed by counting: after every batchSize ids the index moves on, and a new list
	 * is created lazily when the first id of the next batch arrives. An empty input gives no
	 * batches, no queries and an empty list.
	 */
	public List<IdentityCertification> findByBusinessUnits(List<Long> businessUnitIds) throws DataAccessException {
		List<IdentityCertification> certs = new LinkedList<IdentityCertification>();

		int count = 0;
		int batchNum = 0;
		List<List<Long>> batches = new LinkedList<List<Long>>();
		for (Long id : businessUnitIds) {
			if (batchNum >= batches.size()) {
				batches.add(new LinkedList<Long>());
			}
			List<Long> batch = batches.get(batchNum);
			batch.add(id);
			count++;
			// With count a multiple of batchSize, batchNum advances but no empty batch is added
			// unless another id follows, so no query runs with an empty id list.
			if (count % batchSize == 0)
				batchNum++;
		}

		EntityManager em = getEntityManager();
		for (List<Long> batch : batches) {
			Query q = DaoUtils.getCertificationsByBusinessUnits(em, batch);
			certs.addAll(bldCertList(q.getResultList()));
		}

		return certs;
	}

	/**
	 * Without certIds, or with at most batchSize ids, paging is done by the database through
	 * setFirstResult and setMaxResults. With more ids, each batch is queried without paging, so
	 * rowsToSkip is never applied on that path and only the first rowsToFetch rows of the merged
	 * result are returned.
	 */
	public List<IdentityCertification> searchIdentityCertifications(Map<String, Object> parameters, PaginationContext context) throws DataAccessException {
		List<IdentityCertification> certs = new LinkedList<IdentityCertification>();
		Collection<?> idCerts = (Collection)parameters.get("certIds");
		// The sort keys are written into the caller's map before the empty check, so they stay in
		// the map even when an empty list is returned.
		parameters.put("sortAttribute", context.getSortAttribute());
		parameters.put("sortOrder", context.getSortOrder());

		if (idCerts != null && idCerts.size() == 0) {
			return certs;
		}

		EntityManager em = getEntityManager();

		if (idCerts != null && idCerts.size() > batchSize) {

			List<List<Long>> batches = new LinkedList<List<Long>>();
			List<Long> batch = null;
			for (Object id : idCerts) {
				if (batch == null || batch.size() >= batchSize) {
					batch = new LinkedList<Long>();
					batches.add(batch);
				}
				batch.add((Long)id);
			}

			for (List<Long> certIds : batches) {
				parameters.put("certIds", certIds);
				Query q = DaoUtils.searchIdentityCertifications(em, parameters);
				certs.addAll(bldCertList(q.getResultList()));
			}

			// Results arrive in batch order, not in one global sort order, so the truncated list
			// is the first rowsToFetch rows across batches rather than the top rows by
			// sortAttribute.
			if (certs.size() >= context.getRowsToFetch()) {
				certs = certs.subList(0, context.getRowsToFetch());
			}
		}
		else {

			Query q = DaoUtils.searchIdentityCertifications(em, parameters);
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
			certs = bldCertList(q.getResultList());
		}

		return certs;
	}

	public long countIdentityCertifications(Map<String, Object> parameters) throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = DaoUtils.countIdentityCertifications(em, parameters);

		return DaoUtils.getLongFromResultList(q.getResultList());
	}

	public List<IdentityCertification> getCertificationsInStatus(Integer certificationStatus) throws DataAccessException {
		return readList("getCertificationsInStatus", certificationStatus);
	}

	public List<IdentityCertification> getCertificationsByRemediationStatus(Integer remediationStatus) throws DataAccessException {
		return readList("getCertificationsByRemediationStatus", remediationStatus);
	}

	/**
	 * An empty or single-batch id list gives no query or one query. A null list throws
	 * NullPointerException in the loop.
	 */
	@Override
	public List<IdentityCertification> getCertificationsByIds(List<Long> certificationIds) {
		List<List<Long>> batches = new ArrayList<List<Long>>();

		List<Long> batch = null;
		for (Long id : certificationIds) {
			if (batch == null || batch.size() >= batchSize) {
				batch = new ArrayList<Long>();
				batches.add(batch);
			}
			batch.add(id);
		}

		EntityManager em = getEntityManager();

		List<IdentityCertification> totalCertifications = new ArrayList<IdentityCertification>();
		for (List<Long> certIds : batches) {

			Query q = DaoUtils.getCertificationsByIds(em, certIds);
			totalCertifications.addAll(bldCertList(q.getResultList()));
		}

		return totalCertifications;
	}

	public void certifyRole(IDCRole role) throws DataAccessException {

	}

	public void certifyAllResources(Long certificationId, Integer certified, String comments, String certifiedBy) throws DataAccessException {

	}

	public void certifyAllRoles(Long certificationId, Boolean certified, Date certificationDate, String certifiedBy, String certificationComments) throws DataAccessException {

	}

	public void certifyRolePolicies(IDCRole role, Integer certified, Date statusEndDate) throws DataAccessException {

	}

	public void certifyRolePolicy(IDCPolicy policy) throws DataAccessException {

	}

	public Integer getRoleMemberStatus(IDCUser member) throws DataAccessException {
		return null;
	}

	public Integer getRolePolicyStatus(IDCPolicy policy) throws DataAccessException {
		return null;
	}

	public void certifyRolePolicyAttribute(IDCPolicyAttribute pa) throws DataAccessException {

	}

	public Integer getRolePolicyAttributeStatus(IDCPolicyAttribute pa) throws DataAccessException {
		return null;
	}

	public void certifyRolePolicyAttributes(IDCPolicy policy) throws DataAccessException {

	}

	public Map<?, ?> getRolePolicyAttributesStatus(IDCPolicy policy) throws DataAccessException {
		return null;
	}

	public void certifyRolePolicyAttributes(IDCRole role, Integer certified, Date statusEndDate) throws DataAccessException {

	}

	public Map<?, ?> getRolePolicyAttributesStatus(IDCRole role) throws DataAccessException {
		return null;
	}

	public void certifyUser(IDCUser user) throws DataAccessException {
		// The positional values must follow the placeholder order in the SQL below: works_for_me,
		// comments, reports_to, certified_by, certification_date, cert_id, user_id. The named map
		// is built separately and is not what the positional markers read.
		Object[] predefinedParams = new Object[7];
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("id", user.getId());
		params.put("certificationId", user.getCertificationId());
		params.put("worksForMe", user.getWorksForMe());
		params.put("reportsTo", user.getReportsToUserId());
		params.put("comments", user.getCertificationComments());
		params.put("certificationDate", user.getCertificationDate());
		params.put("certifiedBy", user.getCertifiedBy());

		predefinedParams[0] = user.getWorksForMe();
		predefinedParams[1] = user.getCertificationComments();
		predefinedParams[2] = user.getReportsToUserId();
		predefinedParams[3] = user.getCertifiedBy();
		predefinedParams[4] = user.getCertificationDate();
		predefinedParams[5] = user.getCertificationId();
		predefinedParams[6] = user.getId();

		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				"update certd_user\n        set works_for_me = ?, comments = ?,\n        reports_to= ? ,\n        certified_by= ? ,\n        certification_date= ? \n        where cert_id = ? and user_id= ?",
				predefinedParams, params, null, null, null, null);

		query.executeUpdate();
	}

	public void certifyCertUsers(Long certId, Integer certified, Long reportsToUserId, String comments, String certifiedBy) throws DataAccessException {

	}

	public Integer getUserStatus(IDCUser idcUser) {
		Map<String, Object> params = new HashMap<String, Object>();
		Integer result = null;
		Object[] predefinedParams = new Object[2];
		predefinedParams[0] = idcUser.getCertificationId();
		predefinedParams[1] = idcUser.getId();
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), "select\n        certd_user.works_for_me from certd_user\n        where cert_id= ? and user_id= ?",
				predefinedParams, params, null, null, null, null);
		List list = query.getResultList();
		result = DaoUtils.getIntegerFromResultList(list);
		return result;
	}

	public void certifyUserAccount(IDCAccount account) throws DataAccessException {

		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("certifyUserAccount");
		q.setParameter(1, account.getCertified());
		q.setParameter(2, account.getCertificationComments());
		q.setParameter(3, account.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, account.getCertifiedBy());
		q.setParameter(5, account.getStatusEndDate(), TemporalType.TIMESTAMP);

		// A non-null certified value marks the account row complete. A null value resets it to
		// new.
		if (account.getCertified() != null) {
			q.setParameter(6, IdentityCertification.STATE_COMPLETE);
		}
		else {
			q.setParameter(6, IdentityCertification.STATE_NEW);
		}
		// The last three positions form the key in the named query: certification id, user id and
		// account id.
		q.setParameter(7, account.getCertificationId());
		q.setParameter(8, account.getUserId());
		q.setParameter(9, account.getId());

		q.executeUpdate();
	}

	public Integer getUserAccountStatus(IDCAccount account) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getUserAccountStatus");
		query.setParameter(1, account.getCertificationId());
		query.setParameter(2, account.getUserId());
		query.setParameter(3, account.getId());
		List _result = query.getResultList();
		Integer result = DaoUtils.getIntegerFromResultList(_result);

		return result;
	}


}
