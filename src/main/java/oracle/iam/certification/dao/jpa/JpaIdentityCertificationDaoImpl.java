/*
 * Stores and reads identity-certification data: the certification header row, its configuration
 * XML, and the snapshot and decision rows kept per certification for users, accounts, account
 * attributes, roles and application instances. Three access styles run side by side: JPA named
 * queries with positional parameters, native SQL assembled by DaoUtils from a base statement plus
 * predefined values and caller filter maps, and Spring JdbcTemplate queries and batch inserts.
 * Lists of ids or names longer than one batch are split and queried batch by batch, with the batch
 * results appended in batch order. New row ids come from seqDao sequences, while
 * findNextCertificationId reads CERT_CERTS_SEQ directly. Many interface methods have empty bodies
 * or return null.
 */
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
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import java.math.BigDecimal;
import oracle.iam.certification.vo.IDCAccountAttributeWrapper;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.oimcommon.utils.ListBatcher;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import oracle.iam.certification.dao.domain.IDCPolicyAttributeWrapper;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import oracle.iam.certification.vo.IDCUserAccount;
import oracle.iam.certification.vo.IDCUserRole;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import oracle.iam.certification.vo.CertificationHistory;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCMetaInfo;
import org.springframework.util.StringUtils;
import java.util.Set;
import oracle.iam.platform.utils.vo.OIMType;

/**
 * Several filter and paging methods write sortAttribute, sortOrder or certificationId into the
 * caller's params map, so a map reused across calls keeps those entries. Most batching loops split
 * by batchSize, while the JDBC name lookups and getIDCUsers use a fixed 1000.
 */
public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao, XmlEncoding {

	/**
	 * Holds the same literal that whoami returns.
	 */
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
		// The id is drawn from CERT_CERTS_SEQ and set on c before any parameter is bound. The
		// returned object is therefore the argument itself, now carrying the new id, which the
		// statement receives at position 14 after the audit fields.
		Long seq = seqDao.getNextSequenceId("CERT_CERTS_SEQ");
		c.setId(seq);
		Query q = em.createNamedQuery("insertCertification");
		// getCertifier() is dereferenced here, so a certification without a certifier fails with
		// NullPointerException before any statement runs; the same holds for getTotalPhases() at
		// position 13.
		q.setParameter(1, c.getCertifier().getId());
		q.setParameter(2, c.getName());
        // Dates are bound with TemporalType.TIMESTAMP so the time of day is kept instead of being
        // cut to a date.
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
        // The phase count is stored as the enum constant's name() text, so renaming a constant
        // changes the value written.
        q.setParameter(13, c.getTotalPhases().name());

        q.setParameter(14, c.getId());

        q.setParameter(15, c.getBusinessUnitName());

        q.executeUpdate();

        return c;
	}

	public void delete(IdentityCertification identityCertification) throws DataAccessException {
		// Only the id of the argument is used; every other field is ignored.
		Query q = getEntityManager().createNamedQuery("deleteCertification");
		q.setParameter(1, identityCertification.getId());
		q.executeUpdate();
	}

	/**
	 * No statement runs here: the new state is only set on the object that _read returns. If no
	 * certification has the id, _read returns null and the setter throws NullPointerException.
	 */
	public void updateCertificationState(Long certificationId, Integer state) {
		IdentityCertification cert = _read("getIdentityCertification", certificationId);
		cert.setState(state);

	}

	public void updateRemediationDetails(IdentityCertification identityCertification) throws DataAccessException {
		// The current row is read first and the three remediation fields are copied onto it. The
		// explicit update below then writes those same three values keyed by id, so no other field
		// of the argument is written. If the id is unknown, _read returns null and the first
		// setter throws.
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
		// Like updateCertificationState, this only sets the update date on the object read back
		// and runs no statement of its own.
		IdentityCertification cert = _read("getIdentityCertification", identityCertification.getId());
		cert.setUpdateDate(identityCertification.getUpdateDate());
	}

	public void updateCertificationReportRecord(IdentityCertification identityCertification) throws DataAccessException {
		// Same pattern: the report id is set on the object read back, with no statement of its
		// own.
		IdentityCertification cert = _read("getIdentityCertification", identityCertification.getId());
		cert.setReportId(identityCertification.getReportId());
	}

	public void update(IdentityCertification identityCertification) throws DataAccessException {
		// Delegates to the two-argument form with cascade set to false.
		update(identityCertification, false);
	}

	public void update(IdentityCertification c, boolean cascade) throws DataAccessException {

		EntityManager em = getEntityManager();
		// The ten values must follow the column order in the note below. Only those columns
		// change, so name, type, period and creation fields keep their stored values.
		// getCertifier() must be non-null.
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
		// Returns null rather than throwing when no certification has the id; see _read.
		return _read("getIdentityCertification", certificationId);
	}

	public IdentityCertification read(String certificationName) throws DataAccessException {
		// Looks up by name through the same path as the id lookup; if several rows match, only the
		// first row is returned.
		return _read("getIdentityCertificationByName", certificationName);

	}

	/**
	 * The named query must return rows of two elements, the certification followed by its
	 * certifier User. Values are bound to positions 1, 2 and so on in argument order. Only the
	 * first row is used: its certification gets the certifier attached and is returned. An empty
	 * result gives null, and an explicit null array binds nothing.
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

			Object[] objs = (Object[])resultList.get(0);
			cert = (IdentityCertification)objs[0];
			cert.setCertifier((User)objs[1]);
		}

		return cert;
	}

	/**
	 * Binds by the parameter names state and status instead of by position; the list is returned
	 * exactly as the query produced it.
	 */
	public List<Long> getCertificationIdsByStateAndRemediationStatus(Integer certificationState, Integer remediationStatus) throws DataAccessException {

		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getCertificationIdsByStateAndRemediationStatus");
		q.setParameter("state", certificationState);
		q.setParameter("status", remediationStatus);
		return q.getResultList();
	}

	public Integer getCertificationRemediationStatus(Long certId) throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getCertificationRemediationStatus");
		q.setParameter("id", certId);
		// getSingleResult throws NoResultException when no certification has the id, and
		// NonUniqueResultException when several rows match, instead of returning null.
		return (Integer)q.getSingleResult();
	}

	/**
	 * Binds the values to positions 1..n in order, as _read does, but keeps every row. Each
	 * certification-and-certifier pair becomes a certification through bldCertList.
	 */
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

	public List<IdentityCertification> findCertificationsByTypeCertifierAndBU(int type, Long certifierId, Long businessUnitId) throws DataAccessException {
        // The named query takes business unit, certifier and type in that order, which is the
        // reverse of this method's parameters, so a change on either side must keep the two in
        // step.
        return readList("getCertificationsByTypeCertifierAndBU", businessUnitId, certifierId, type);
    }

	public List<oracle.iam.certification.vo.IdentityCertification> findByBusinessUnit(Long businessUnitId) throws DataAccessException {
		return readList("getCertificationsByBusinessUnit", businessUnitId);
	}

	public List<oracle.iam.certification.vo.IdentityCertification> findByCertifier(Long certifierId, Integer certificationType, Date baseDate) throws DataAccessException {

		List<oracle.iam.certification.vo.IdentityCertification> certList = null;
		// A null baseDate selects the query with no date bound. Otherwise the date goes to
		// position 3 as a TIMESTAMP. Both paths build the list through bldCertList, with the same
		// query hints.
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

		// Inserts one configuration row. The wrapper holds the XML as bytes, which
		// getConfigurationXml below turns back into text with getEncoding.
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

		// getSingleResult throws when no configuration row exists, so this method returns null
		// only when the stored XML itself is null.
		IDCConfigurationWrapper w = (IDCConfigurationWrapper)q.getSingleResult();
		if (w != null && w.getConfigurationXml() != null) {
			try {
				// The bytes are decoded with the charset name that getEncoding supplies. An
				// unknown charset name surfaces as DataEncodingException, carrying only the
				// original message.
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
		// certIds in parameters decides the path. Null means no id filter and a single query. An
		// empty collection returns an empty list without touching the database. More than
		// batchSize ids are split into consecutive batches.
		Collection<?> idCerts = (Collection)parameters.get("certIds");

		if (idCerts != null && idCerts.size() == 0) {
			return certs;
		}

		EntityManager em = getEntityManager();

		if (idCerts != null && idCerts.size() > batchSize) {

			// Example with batchSize 1000 and 2500 ids: batches of 1000, 1000 and 500, so three
			// searches run, with results appended in batch order. Each batch replaces certIds in
			// the caller's map, so afterwards the map holds the last batch instead of the original
			// collection.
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
				// Each batch runs as its own query, so any ordering the search applies holds only
				// within a batch, not across the appended result.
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

	private List<IdentityCertification> bldCertList(List<Object[]> objs) {
		// Every row must be a two-element array of certification and certifier User. The certifier
		// is attached to its certification, and the query's row order is kept.
		List<IdentityCertification> cList = new LinkedList<IdentityCertification>();

		for (Object[] obj : objs) {
			IdentityCertification c = (IdentityCertification)obj[0];
			c.setCertifier((User)obj[1]);
			cList.add(c);
		}
		return cList;
	}

	public List<IdentityCertification> findByBusinessUnits(List<Long> businessUnitIds) throws DataAccessException {
		List<IdentityCertification> certs = new LinkedList<IdentityCertification>();

		// Batches are cut by a running count: after every batchSize-th id the batch number
		// advances, and the next id opens a new list. With batchSize 1000, ids 1 to 1000 go to
		// batch 0 and id 1001 opens batch 1. An empty list makes no batches, runs no query and
		// returns an empty list.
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
	 * setFirstResult and setMaxResults. With more ids, each batch is queried without paging, and
	 * rowsToSkip and rowsToFetch are applied to the merged result.
	 */
	public List<IdentityCertification> searchIdentityCertifications(Map<String, Object> parameters, PaginationContext context) throws DataAccessException {
		List<IdentityCertification> certs = new LinkedList<IdentityCertification>();
		Collection<?> idCerts = (Collection)parameters.get("certIds");
		// The sort settings are written into the caller's map before the empty check, so even the
		// early return leaves them there.
		parameters.put("sortAttribute", context.getSortAttribute());
		parameters.put("sortOrder", context.getSortOrder());

		if (idCerts != null && idCerts.size() == 0) {
			return certs;
		}

		EntityManager em = getEntityManager();

		// With more than batchSize ids, the ids are split the same way as in the unpaged search,
		// and each batch runs without database paging so that the page can be cut from the merged
		// rows.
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

			// Results arrive in batch order, not in one global sort order, so the page is cut
			// from the rows across batches rather than from one ordering by sortAttribute.
			int from = Math.min(context.getRowsToSkip(), certs.size());
			// Example: 2300 merged rows, skip 2200, fetch 500. from is 2200 and to is 2200 plus
			// min(500, 100), which selects the last 100 rows. A skip of 3000 clamps from to 2300
			// and yields an empty page. subList returns a view backed by the merged list.
			int to = from + Math.min(context.getRowsToFetch(), certs.size() - from);
			certs = certs.subList(from, to);
		}
		else {

			Query q = DaoUtils.searchIdentityCertifications(em, parameters);
			// With an id filter of at most batchSize ids, or with none, the database applies the
			// skip and fetch counts through JPA paging, and the query receives the sort settings
			// placed in parameters.
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
			certs = bldCertList(q.getResultList());
		}

		return certs;
	}

	public long countIdentityCertifications(Map<String, Object> parameters) throws DataAccessException {
		EntityManager em = getEntityManager();
		// The filters are interpreted by DaoUtils.countIdentityCertifications. No certIds batching
		// is done here, so a large id collection goes into one query.
		Query q = DaoUtils.countIdentityCertifications(em, parameters);

		return DaoUtils.getLongFromResultList(q.getResultList());
	}

	public List<IdentityCertification> getCertificationsInStatus(Integer certificationStatus) throws DataAccessException {
		return readList("getCertificationsInStatus", certificationStatus);
	}

	public List<IdentityCertification> getCertificationsByRemediationStatus(Integer remediationStatus) throws DataAccessException {
		return readList("getCertificationsByRemediationStatus", remediationStatus);
	}

	@Override
	public List<IdentityCertification> getCertificationsByIds(List<Long> certificationIds) {
		// Batches hold at most batchSize ids, with one query each, and results are appended in
		// batch order. An empty list runs no query and returns an empty list.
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

	/**
	 * Every method from here through getRolePolicyAttributesStatus has an empty body or returns
	 * null, so callers get neither a database change nor data.
	 */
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
		// The seven values are supplied twice, by name in params and by position in
		// predefinedParams. The positional array follows the seven placeholders: works_for_me,
		// comments, reports_to, certified_by and certification_date in the SET list, then cert_id
		// and user_id in the WHERE clause.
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

		// No filter, sort or result-mapping maps are passed, and the WHERE clause limits the
		// update to the given certification and user.
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				"update certd_user\n        set works_for_me = ?, comments = ?,\n        reports_to= ? ,\n        certified_by= ? ,\n        certification_date= ? \n        where cert_id = ? and user_id= ?",
				predefinedParams, params, null, null, null, null);

		query.executeUpdate();
	}

	public void certifyCertUsers(Long certId, Integer certified, Long reportsToUserId, String comments, String certifiedBy) throws DataAccessException {

	}

	public Integer getUserStatus(IDCUser idcUser) {
		Map<String, Object> params = new HashMap<String, Object>();
		Object[] predefinedParams = new Object[2];
		// Reads works_for_me for the certification and user. getIntegerFromResultList derives the
		// returned Integer from the result list.
		predefinedParams[0] = idcUser.getCertificationId();
		predefinedParams[1] = idcUser.getId();
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), "select\n        certd_user.works_for_me from certd_user\n        where cert_id= ? and user_id= ?",
				predefinedParams, params, null, null, null, null);
		List list = query.getResultList();
		return DaoUtils.getIntegerFromResultList(list);
	}

	public void certifyUserAccount(IDCAccount account) throws DataAccessException {

		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("certifyUserAccount");
		q.setParameter(1, account.getCertified());
		q.setParameter(2, account.getCertificationComments());
		q.setParameter(3, account.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, account.getCertifiedBy());
		q.setParameter(5, account.getStatusEndDate(), TemporalType.TIMESTAMP);

		// A non-null decision sets the row state to STATE_COMPLETE. A null decision sets it back
		// to STATE_NEW, so clearing a decision reopens the item instead of leaving it complete.
		if (account.getCertified() != null) {
			q.setParameter(6, IdentityCertification.STATE_COMPLETE);
		}
		else {
			q.setParameter(6, IdentityCertification.STATE_NEW);
		}
		q.setParameter(7, account.getCertificationId());
		q.setParameter(8, account.getUserId());
		q.setParameter(9, account.getId());

		q.executeUpdate();
	}

	public Integer getUserAccountStatus(IDCAccount account) throws DataAccessException {
		// Binds certification, user and account id in that order; the named query's placeholders
		// must follow the same order.
		Query query = getEntityManager().createNamedQuery("getUserAccountStatus");
		query.setParameter(1, account.getCertificationId());
		query.setParameter(2, account.getUserId());
		query.setParameter(3, account.getId());
		List _result = query.getResultList();
		return DaoUtils.getIntegerFromResultList(_result);
	}



	// ----------------------------------------------------------------------
	//
	// Utility methods
	//
	// ----------------------------------------------------------------------

	@Override
	public Integer getUserAccountAttributeStatus(IDCAccountAttribute aa) throws DataAccessException 	{
		// Same lookup as getUserAccountStatus, but for one attribute row keyed by certification,
		// user and attribute id.
		Query query = this.getEntityManager().createNamedQuery("getUserAccountAttributeStatus");
		query.setParameter(1, aa.getCertificationId());
		query.setParameter(2, aa.getUserId());
		query.setParameter(3, aa.getId());
		List _result = query.getResultList();
		return DaoUtils.getIntegerFromResultList(_result);
	}

	// ----------------------------------------------------------------------
	//
	// Certification
	//
	// ----------------------------------------------------------------------

	@Override
	public void certifyUserAccountAttributes(IDCAccount account) throws DataAccessException {
		EntityManager em = this.getEntityManager();
		// Copies the account's decision fields onto the attribute rows that the named query
		// matches by certification, user and account. Unlike certifyUserAccount, no state value is
		// bound here.
		Query q = em.createNamedQuery("certifyUserAccountAttributesByAccount");
		q.setParameter(1, account.getCertified());
		q.setParameter(2, account.getCertificationComments());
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
		// The decision and the status end date come from the arguments. Comments, date and
		// certifier come from the user object, and rows are matched by certification and user.
		Query q = em.createNamedQuery("certifyUserAccountAttributesByUser");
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
		// Binds the literal 1 as the decision, with no status end date. Which rows count as
		// remaining is decided by the named query.
		q.setParameter(1, Integer.valueOf(1));
		q.setParameter(2, user.getCertificationComments());
		q.setParameter(3, user.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, user.getCertifiedBy());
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
		// Follows the same state rule as certifyUserAccount: a null certified value sets STATE_NEW
		// and any other value sets STATE_COMPLETE.
		Query q = em.createNamedQuery("certifyUserAccounts");
		q.setParameter(1, certified);
		q.setParameter(2, user.getCertificationComments());
		q.setParameter(3, user.getCertificationDate(), TemporalType.TIMESTAMP);
		q.setParameter(4, user.getCertifiedBy());
		q.setParameter(5, statusEndDate, TemporalType.TIMESTAMP);
		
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
		// The decision is always the literal 1, so here the state is always STATE_COMPLETE.
		Query q = em.createNamedQuery("certifyRemainingUserAccounts");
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

		// getListOfLongFromResultList converts the raw ids in the result list into Longs.
		Query query = this.getEntityManager().createNamedQuery(
				"getEndPointIdsByCertification");
		query.setParameter(1, certificationId);
		return DaoUtils.getListOfLongFromResultList(query.getResultList());
	}

	@Override
	public Long getEndPointCountByCertification(Long certificationId)
			throws DataAccessException {
		
		return null;
		
	}

	@Override
	public Long getFilteredEndPointCountByCertification(Long certificationId,
			Map<String, Object> params) throws DataAccessException {
		// The count is built in two passes. The first pass expands the endpoint base query with
		// the certification clause below and with any endpoint filters present in params. The
		// second pass wraps that text in select count(*) from ( ... ) and applies the catalog-info
		// filters to the outer query. resolvedQueryMap collects values in both passes and goes to
		// getNativeQuery with the final text.
		Map<String,QueryParam> preDefinedResolveMap = new HashMap<String,QueryParam>();
		// The clause text begins with AND, so the base query must already contain a WHERE for it
		// to follow.
		preDefinedResolveMap.put("certificationId", new QueryParam("certificationId", " AND CERTD_APP_INST.CERT_ID = "));
		Map<String,Object> preDefinedMap = new HashMap<String, Object>();
		// Reads certificationId from params and falls back to the certificationId argument when
		// params has none.
		preDefinedMap.put("certificationId", params.get("certificationId") != null ? params.get("certificationId") : certificationId);
		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>(); 
		paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_FILTER_MAP);
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		int anyAttrs = DaoUtils.getParamStr(DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, null, resolvedQueryMap, query);
		totQuery.append(query.toString());
        // WHERE 1=1 gives the outer filter clauses, which begin with AND, a WHERE to attach to.
        String fullQuery = "select count(*) from ( " + totQuery.toString() + " ) WHERE 1=1 ";
        EntityManager em = this.getEntityManager();
        StringBuilder filterableFullQuery = new StringBuilder();
        DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, null, resolvedQueryMap, filterableFullQuery);
        Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(), resolvedQueryMap, params, anyAttrs, null, null);
        return DaoUtils.getLongFromResultList(q.getResultList());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getFilteredEndPointIdsByCertification(Long certificationId, Map<String,Object> params) throws DataAccessException {

		// A null params map is replaced by a new one, and certificationId is added only when
		// absent, so the caller's map may gain that entry. The positional placeholder in the SQL
		// is always bound to the argument.
		if(params == null) {
			params = new HashMap<String, Object>();
		}
		if(params.get("certificationId") == null) {
			params.put("certificationId",certificationId);
		}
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
		return DaoUtils.getListOfLongFromResultList(query.getResultList());
	}

	// ----------------------------------------------------------------------
	//
	// Certification roles
	//
	// ----------------------------------------------------------------------

	/**
	 * The members of a role line item (params roleId, the line item's entity id) of the
	 * certification (params certificationId): their snapshots with the decisions on their
	 * assignments, in the order of their logins.
	 */
	@Override
	public List<IDCRoleUser> loadRoleMembers(PaginationContext context, Map<String,Object> params) {
		// certificationId is bound to A.CERT_ID and roleId to A.PARENT_ENTITY_ID. Ordering by
		// username and then entity id keeps the assignments of one member together, in a stable
		// order.
		return getJdbcTemplate().query("SELECT CERTS_USER.ID, CERTS_USER.IAM_USER_ID, CERTS_USER.USERNAME, CERTS_USER.FIRSTNAME,"
			+ " CERTS_USER.LASTNAME, A.ROLE_ID, A.CERT_ID, A.ENTITY_ID, A.PARENT_ENTITY_ID, A.CERTIFIED, A.COMMENTS,"
			+ " A.CERTIFIED_BY, A.CERTIFICATION_DATE FROM CERTDS_USER_ROLE_ASGN A JOIN CERTS_USER ON CERTS_USER.ID = A.USER_ID"
			+ " WHERE A.CERT_ID = ? AND A.PARENT_ENTITY_ID = ? ORDER BY CERTS_USER.USERNAME, A.ENTITY_ID", (rs, i) -> {
				// Each row becomes a new IDCRoleUser. Numeric columns go through
				// DaoUtils.getNullableLong and getNullableInteger, while text and timestamp
				// columns are read straight from the ResultSet.
				IDCRoleUser member = new IDCRoleUser();
				member.setId(DaoUtils.getNullableLong(rs, "ID"));
				member.setIamUserId(DaoUtils.getNullableLong(rs, "IAM_USER_ID"));
				member.setUserName(rs.getString("USERNAME"));
				member.setFirstName(rs.getString("FIRSTNAME"));
				member.setLastName(rs.getString("LASTNAME"));
				member.setRoleId(DaoUtils.getNullableLong(rs, "ROLE_ID"));
				member.setCertificationId(DaoUtils.getNullableLong(rs, "CERT_ID"));
				member.setEntityId(DaoUtils.getNullableLong(rs, "ENTITY_ID"));
				member.setParentEntityId(DaoUtils.getNullableLong(rs, "PARENT_ENTITY_ID"));
				member.setCertified(DaoUtils.getNullableInteger(rs, "CERTIFIED"));
				member.setCertificationComments(rs.getString("COMMENTS"));
				member.setCertifiedBy(rs.getString("CERTIFIED_BY"));
				member.setCertificationDate(rs.getTimestamp("CERTIFICATION_DATE"));
				return member;
			}, params.get("certificationId"), params.get("roleId"));
	}

	/**
	 * loadDataOwnerValues through getMyAttributeValueCount all return null without running a
	 * query.
	 */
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

		// The list from the named query goes through DaoUtils.cloneAccountAttributes, and that
		// method's result is what is returned.
		Query query = this.getEntityManager().createNamedQuery(
				"getIDCAccountAttributesByAccount");
		query.setParameter(1, accountId);
		DaoUtils.setQueryHints(query);

		List<IDCAccountAttribute> resultList = query.getResultList();

		return DaoUtils.cloneAccountAttributes(resultList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IDCAccountAttribute> getIDCAccountAttributesByCertification(
			Long certificationId, Long accountId) throws DataAccessException {

		// Binds certification and account id, and again returns the result of
		// cloneAccountAttributes.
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

		// Without a context, every matching attribute row is returned. With one, JPA paging
		// applies its skip and fetch counts.
		Query query = this.getEntityManager().createNamedQuery(
				"getIDCAccountAttributesByCertificationAndParentAttribute");
		query.setParameter(1, certificationId);
		query.setParameter(2, accountId);
		query.setParameter(3, parentAttributeId);
		DaoUtils.setQueryHints(query);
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
		 // Incremental variant: reads IDCUserAccountAttribute rows and passes them through
		 // cloneIDCUserAccountAttributes instead of cloneAccountAttributes.
		 Query query = this.getEntityManager().createNamedQuery(
	                        "getIDCAccountAttributesByCertificationIncr");
	                query.setParameter(1, certificationId);
	                query.setParameter(2, accountId);
	                DaoUtils.setQueryHints(query);
	                List<IDCUserAccountAttribute> resultList = query.getResultList();
		return DaoUtils.cloneIDCUserAccountAttributes(resultList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IDCUserAccountAttribute> getIDCAccountAttributesByCertificationAndParentAttributesIncr(
			Long certificationId, Long accountId, Long parentAttributeId,PaginationContext context)
			throws DataAccessException {
		// Paged like the non-incremental parent-attribute lookup, but returns
		// IDCUserAccountAttribute rows.
		Query query = this.getEntityManager().createNamedQuery(
		    "getIDCAccountAttributesByCertificationAndParentAttributeIncr");
		query.setParameter(1, certificationId);
		query.setParameter(2, accountId);
		query.setParameter(3, parentAttributeId);
		DaoUtils.setQueryHints(query);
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

	@Override
	public List<IDCAccountAttributeWrapper> getIDCAccountAttributesFlatByCertificationAndEndPoint(
			final Long certificationId, final Long endPointId,
			final Long parentAttributeId, final PaginationContext context,
			final Map<String, Object> params) throws DataAccessException {

		// Builds a UNION of two native queries: the account rows of the endpoint, and the
		// attribute rows of those accounts under parentAttributeId. The union is sorted when the
		// context asks for it, wrapped in an outer select that numbers the rows, filtered again,
		// and paged. When no sort was asked for, the rows are then regrouped so that each account
		// row is followed by its attribute rows. gather records whether that regrouping runs.
		boolean gather = false;
		List<IDCAccountAttributeWrapper> retList = new LinkedList<IDCAccountAttributeWrapper>();

		StringBuilder totQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();

		Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();

		query = new StringBuilder();
		paramResolveMap.clear();
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		// The ANY_ATTRIBUTE entry is removed before the account resolvers are added, so neither
		// inner branch has a resolver for that key.
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP);
		preDefinedResolveMap.clear();
		preDefinedResolveMap
				.putAll(DaoQueries.FLAT_PREDEF_APP_INSTANCE_ACCOUNT_MAP);

		preDefinedMap.clear();
		// Only the account branch receives endPointId as a predefined value. The attribute branch
		// gets just certificationId and is limited to the endpoint by the subquery text appended
		// below.
		preDefinedMap.put("endPointId", endPointId);
		preDefinedMap.put("certificationId", certificationId);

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

		preDefinedMap.clear();
		preDefinedMap.put("certificationId", certificationId);
		// anyAttrs sums what both inner getParamStr calls return and is handed to getNativeQuery.
		anyAttrs += DaoUtils.getParamStr(
				DaoQueries.GET_IDCACCOUNT_ATTRIBUTES_FLAT_BY_ENDPOINT,
				preDefinedMap, preDefinedResolveMap, params,
				paramResolveMap, sortResolveMap, resolvedQueryMap, query);

		totQuery.append(query.toString());
		// The parent attribute, certification and endpoint ids are concatenated into the SQL text
		// instead of being bound as parameters, so they appear as decimal literals in the
		// statement.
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

		// sortResolveMap is still empty when the inner getParamStr calls run, so sorting reaches
		// only appendSort on the union and the outer filter pass. Without a sort attribute the map
		// stays empty and gather is set.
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

		// ROWNUM, the Oracle row-number pseudocolumn, gives each outer row a running number
		// exposed as ID. The DATA_OWNER columns appear twice, once under the CERTIFIER_USER
		// aliases and once under their own names.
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
		DaoUtils.getParamStr(fullQuery, null, null, params,
				DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap,
				resolvedQueryMap, filterableFullQuery);

		// The loops below read each row as the wrapper produced by the IDCAccountAttributeWrapper
		// mapping, followed by a numeric row type.
		final Query q = DaoUtils.getNativeQuery(em,
				filterableFullQuery.toString(), resolvedQueryMap, params,
				anyAttrs, "IDCAccountAttributeWrapper", null);

		// Paging applies to the numbered outer query, so a page can cut between an account row and
		// its attribute rows. The regrouping below sees only the rows on this page.
		if (context != null) {
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}

		List<IDCAccountAttributeWrapper> accounts = new LinkedList<IDCAccountAttributeWrapper>();
		Map<Long, List<IDCAccountAttributeWrapper>> attrs = new HashMap<Long, List<IDCAccountAttributeWrapper>>();

		List<Object[]> list = q.getResultList();

		// Without an explicit sort, list each account row (type 2) followed by its attribute rows
		if (gather) {
			// Example: rows A1 (type 2, account 1), x (account 1), y (account 2), A2 (type 2,
			// account 2) come out as A1, x, A2, y. An attribute row whose account row is not on
			// the page is added after all the accounts.
			for (Object[] o5 : list) {
				IDCAccountAttributeWrapper w = (IDCAccountAttributeWrapper) o5[0];
				// The row type is cast to BigDecimal, so a driver that returns another numeric
				// class would fail here with ClassCastException.
				Integer type = ((BigDecimal) o5[1]).intValue();
				if (type == 2) {
					accounts.add(w);
					if (!attrs.containsKey(w.getAccountId())) {
						attrs.put(w.getAccountId(),
								new LinkedList<IDCAccountAttributeWrapper>());
					}
				} else {
					// Attribute rows are collected per account id. The list is created here when
					// an attribute arrives before its account row.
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
				for (IDCAccountAttributeWrapper acct : accounts) {
					retList.add(acct);
					List<IDCAccountAttributeWrapper> aList = attrs.get(acct
							.getAccountId());
					// The list is null when the same account was already listed and its entry
					// removed.
					if (aList != null) {
						for (IDCAccountAttributeWrapper attribute : aList) {
							retList.add(attribute);
						}
					}
					// Removing the entry after it is emitted leaves attrs holding only attribute
					// lists whose account row never appeared.
					attrs.remove(acct.getAccountId());
				}

				if (attrs.keySet() != null) {
					// Leftover attribute lists follow HashMap iteration order, not the query
					// order.
					for (Long accountId : attrs.keySet()) {
						retList.addAll(attrs.get(accountId));
					}
				}

			} else {
				// When the page holds no account rows at all, rows are returned in query order.
				for (Object[] o5 : list) {
					IDCAccountAttributeWrapper w = (IDCAccountAttributeWrapper) o5[0];
					retList.add(w);
				}
			}
		} else {
			// When a sort was requested, rows keep the order the database returned.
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
		// Both values come from params. IDC_ACCOUNT_RESOLV_MAP may add filter clauses from other
		// keys in params.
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
		return DaoUtils.getLongFromResultList(query
				.getResultList());
	}

	@Override
	public Long getEndPointAccountAttributeValueCount(
			Map<String, Object> params) throws DataAccessException {
		// certificationId is bound twice because it appears both in the outer WHERE and in the
		// account subquery. The four values follow the placeholder order: certification, parent
		// attribute, certification, endpoint.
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
		return DaoUtils
				.getLongFromResultList(query.getResultList());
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
		// getSingleResult throws when the user has no such account in the certification, or when
		// several rows match, instead of returning null.
		final EntityManager em = getEntityManager();
		final Query q = em.createNamedQuery("getIDCAccountByUser");
		q.setParameter(1, certId);
		q.setParameter(2, userId);
		q.setParameter(3, accountId);
		DaoUtils.setQueryHints(q);
		return (IDCAccount) q.getSingleResult();
	}

	@Override
	public List<IDCAccount> getIDCAccounts(final List<String> accountNames)
			throws DataAccessException {
		final List<IDCAccount> accounts = new ArrayList<IDCAccount>();
		// Uses the same running-count batching as findByBusinessUnits: with batchSize 1000, 2001
		// names give batches of 1000, 1000 and 1. The combined list is passed through
		// DaoUtils.cloneIDCAccounts.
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
			if (((count % batchSize) == 0)) {
				batchNum++;
			}
		}

		for (final List<String> batch : batches) {
			final Query q = DaoUtils.getIDCAccountsByAccountNames(
					getEntityManager(), batch);
			accounts.addAll(q.getResultList());
		}

		return DaoUtils.cloneIDCAccounts(accounts);
	}

	@Override
	public List<IDCEndPoint> getIDCEndPointsJDBC(List<String> endPointNames)
			throws DataAccessException {
		// A null or empty list returns an empty list without a query.
		List<IDCEndPoint> endPoints = new ArrayList<IDCEndPoint>();
		if ((endPointNames != null) && !endPointNames.isEmpty()) {
			NamedParameterJdbcTemplate jTemplate = getNamedParameterJDBCTemplate();
			// NamedParameterJdbcTemplate expands :endpointnames into one placeholder per list
			// element, so each batch of up to 1000 names becomes one IN list. IDCEndPointMapper
			// turns each CERTS_APP_INST row into an IDCEndPoint.
			ListBatcher batcher = new ListBatcher(endPointNames, 1000);
			while (batcher.hasValues()) {
				List<String> endPointNamesBatch = (List<String>) batcher
						.getValues();
				Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
				paramMap.put("endpointnames", endPointNamesBatch);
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
		// Matches by IAM endpoint id. The list is returned as the query produced it, without
		// cloning.
		final Query q = em.createNamedQuery("getIDCAccountsByEndPoint");
		q.setParameter(1, certificationId);
		q.setParameter(2, iamEndPointId);
		DaoUtils.setQueryHints(q);
		return q.getResultList();
	}

	/**
	 * This overload and the two methods after it return null without a query.
	 */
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
		// Same as getIDCAccountsByUser, except that the user is identified by IAM user id instead
		// of snapshot id.
		final Query q = em.createNamedQuery("getIDCAccountsByIamUser");
		q.setParameter(1, certificationId);
		q.setParameter(2, iamUserId);
		DaoUtils.setQueryHints(q);
		return q.getResultList();
	}

	/**
	 * From here through getBatchIDCRolesByUser, every method returns null without a query.
	 */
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

	/**
	 * The role line items of the certification (params certificationId), with the decisions of
	 * the task's actions on them when the task is given (params taskUid), in the order of their
	 * names.
	 */
	@Override
	public List<IDCRole> getBatchIDCRoleListByCertification(
			PaginationContext paginationContext, Map<String, Object> params)
			throws DataAccessException {
		// The SQL takes one of two shapes. Without taskUid, the decision and comments come from
		// CERTD_ROLE. With a taskUid they come from CERT_TASK_ACTION, aliased to CERTIFIED and
		// COMMENTS so the row mapper reads the same names either way, and the inner join drops
		// roles that have no action row for that task. The role entity type key is written into
		// the SQL text, while the task uid is bound.
		final Object taskUid = params.get("taskUid");
		String query = "SELECT CERTS_ROLE.*, CERTD_ROLE.ENTITY_ID, CERTD_ROLE.CERT_ID, CERTD_ROLE.CERTIFIED_BY,"
			+ " CERTD_ROLE.CERTIFICATION_DATE, " + (taskUid == null ? "CERTD_ROLE.CERTIFIED, CERTD_ROLE.COMMENTS"
			: "CERT_TASK_ACTION.ACTION AS CERTIFIED, CERT_TASK_ACTION.ACTION_COMMENTS AS COMMENTS")
			+ " FROM CERTS_ROLE JOIN CERTD_ROLE ON CERTS_ROLE.ID = CERTD_ROLE.ROLE_ID "
			+ (taskUid == null ? "" : "JOIN CERT_TASK_ACTION ON CERT_TASK_ACTION.ENTITY_ID = CERTD_ROLE.ENTITY_ID"
				+ " AND CERT_TASK_ACTION.ENTITY_TYPE = " + oracle.iam.certification.vo.CertificationConstants.EntityType.ROLE.key()
				+ " AND CERT_TASK_ACTION.TASK_UID = ? ")
			+ "WHERE CERTD_ROLE.CERT_ID = ? ORDER BY CERTS_ROLE.ROLENAME, CERTD_ROLE.ENTITY_ID";
		// The values follow placeholder order: the task uid placeholder in the join comes before
		// the certification placeholder in the WHERE clause.
		Object[] values = taskUid == null ? new Object[] {params.get("certificationId")}
			: new Object[] {taskUid, params.get("certificationId")};
		return getJdbcTemplate().query(query, (rs, i) -> {
			// IDCRoleMapper maps the CERTS_ROLE columns first, and the certification-specific
			// columns are then set on top of its result.
			IDCRole role = new IDCRoleMapper().mapRow(rs, i);
			role.setEntityId(DaoUtils.getNullableLong(rs, "ENTITY_ID"));
			role.setCertificationId(DaoUtils.getNullableLong(rs, "CERT_ID"));
			role.setCertified(DaoUtils.getNullableInteger(rs, "CERTIFIED"));
			role.setCertificationComments(rs.getString("COMMENTS"));
			role.setCertifiedBy(rs.getString("CERTIFIED_BY"));
			role.setCertificationDate(rs.getTimestamp("CERTIFICATION_DATE"));
			return role;
		}, values);
	}

	/**
	 * From here through getIDCRolePolicyEntitlementByBatch, every method returns null or does
	 * nothing.
	 */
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

	@Override
	public Long getRoleMemberCountByRoleCertification(
			Map<String, Object> params) throws DataAccessException {
		return null;
	}

	@Override
	public void updateRoleMemberCertificationComments(Long certificationId,
			Long roleId, List<Long> roleMemberIds, String comments)
			throws DataAccessException {
	}

	@Override
	public void updateRolePoliciesComments(Long certId, Long roleId,
			Long policyId, String comments) throws DataAccessException {
	}

	@Override
	public void updateRolePolicyAttributeValuesComments(Long certId,
			Long roleId, Long policyId, Long attributeValueId, String comments)
			throws DataAccessException {
	}

	@Override
	public void updateAllRolePoliciesComments(Long certificationId,
			Long roleId, String comments) {
	}

	@Override
	public void updateAllRolePoliciesAttributeComments(Long certificationId,
			Long roleId, String comments) {
	}

	@Override
	public void updateAllRolePoliciesComments(Long certificationId,
			Long roleId, List<Long> policyIds, String comments) {
	}

	@Override
	public void updateAllRolePoliciesAttributeComments(Long certificationId,
			Long roleId, List<Long> policyIds,
			List<Long> attributeValueIds, String comments) {
	}

	@Override
	public Long getRolePolicyCount(Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public Long getRolePolicyAttributeCount(Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public List<IDCPolicyAttributeWrapper> getIDCRolePolicyEntitlementByBatch(
			Long certificationId, Long roleId, Long parentAttributeId,
			PaginationContext context, Map<String, Object> params) {
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<IDCEndPoint> getIDCEndPointsByCertification(
			Long certificationId, PaginationContext paginationContext,
			Map<String, Object> params) throws DataAccessException {
		// Uses the same two-pass construction as getFilteredEndPointCountByCertification. Here the
		// certification clause always uses the argument, and the outer query selects every column
		// so the rows can be mapped with idcEndPoint-with-certification-status.
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
		preDefinedResolveMap.put("certificationId", new QueryParam("certificationId", " AND CERTD_APP_INST.CERT_ID = "));
		Map<String, Object> preDefinedMap = new HashMap<String, Object>();
		preDefinedMap.put("certificationId", certificationId);
		Map<String, QueryParam> paramResolveMap=new HashMap<String, QueryParam>();
		paramResolveMap.putAll(DaoQueries.IDC_ENDPOINT_FILTER_MAP);
		Map<String,QueryParam> sortResolveMap=new HashMap<String, QueryParam>();
		List<ResolvedQueryParam> resolvedQueryMap=new LinkedList<ResolvedQueryParam>();
		StringBuilder totQuery=new StringBuilder();
		StringBuilder query=new StringBuilder();				

		int anyAttrs=DaoUtils.getParamStr(DaoQueries.QUERY_GET_IDCENDPOINTS_BY_CERTIFICATION, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
		totQuery.append(query.toString());
		
		
		// The sort maps are filled only after the inner pass, so sorting is applied in the outer
		// pass. A context without a sort attribute leaves them empty.
		if(paginationContext!=null && paginationContext.getSortAttribute()!=null){
			params.put("sortAttribute", paginationContext.getSortAttribute());
			params.put("sortOrder", paginationContext.getSortOrder());
			sortResolveMap.putAll(DaoQueries.IDC_ENDPOINT_SORT_FILTER_MAP);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
		}		

		String fullQuery="select * from ( "+ totQuery.toString() + " ) WHERE 1=1 ";

		EntityManager em = getEntityManager();
		
		StringBuilder filterableFullQuery=new StringBuilder();
		DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);

		Query q=DaoUtils.getNativeQuery(em,filterableFullQuery.toString(),resolvedQueryMap,params, anyAttrs, "idcEndPoint-with-certification-status",null);
		
		// Paging applies to the outer query; a null context returns every row.
		if(paginationContext!=null){
			q.setFirstResult(paginationContext.getRowsToSkip());
			q.setMaxResults(paginationContext.getRowsToFetch());
		}
		return q.getResultList();
	}

	@Override
	public IDCUser getIDCUserByCertification(Long certificationId, Long userId) throws DataAccessException {
		Query query = getEntityManager().createNamedQuery("getIDCUserByCertification");
		query.setParameter(1, certificationId);
		query.setParameter(2, userId);
		DaoUtils.setQueryHints(query);
		// getSingleResult throws when the user is not in the certification. The second element is
		// read as a BigDecimal: the value 1 sets DECISION_CONFLICT, and any other value, or null,
		// sets NO_CONFLICT.
		Object[] objs = (Object[])query.getSingleResult();
		IDCUser user = (IDCUser)objs[0];
		Object pdcConflict = objs[1];
		if(pdcConflict!=null){
			Integer value = ((BigDecimal)objs[1]).intValue();
			if(value==1){
				user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.DECISION_CONFLICT);				
			}else{
				user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.NO_CONFLICT);
			}
		}else{
			user.setPhaseDecisionConflict(CertificationConstants.PhaseDecisionConflict.NO_CONFLICT);
		}
		return user;
	}

	@Override
	public List<IDCUser> getBatchIDCUsersByCertification(Long certificationId,
			PaginationContext context, Map<String, Object> params)
			throws DataAccessException {
		return null;
	}

	@Override
	public Long getFilteredUserCountByCertification(Long certificationId, Map<String, Object> params) throws DataAccessException {
		// count(distinct) is needed because the left joins to accounts and roles repeat a user
		// once per combination. A user with two accounts and three role assignments would
		// otherwise count six times.
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] = certificationId;
		Map<String, QueryParam> paramResolverMap =  new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		// The certification-user filter map is added last, so where both maps have the same key,
		// its entry wins.
		paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				"select\n        count(distinct(certs_user.id))\n        from\n        certs_user\n        join certd_user on certs_user.id = certd_user.user_id and\n        certd_user.cert_id= ? \n        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n        left join certs_account on certs_account.id = certd_user_acct.account_id\n        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n        where 1=1\n",
				predefinedParams, params, paramResolverMap, null, null, null);
		List list = query.getResultList();
		return DaoUtils.getLongFromResultList(list);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<Long> getUserIdsByCertification(Long certificationId, Map<String, Object> params) throws DataAccessException {
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] = certificationId;
		Map<String, QueryParam> paramResolverMap =  new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
		// Same joins and filters as the count above, but returns the distinct user ids instead of
		// how many there are.
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
				"select\n        distinct(certs_user.id)\n        from\n        certs_user\n        join certd_user on certs_user.id = certd_user.user_id and\n        certd_user.cert_id= ? \n        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n        left join certs_account on certs_account.id = certd_user_acct.account_id\n        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n        where 1=1\n",
				predefinedParams, params, paramResolverMap, null, null, null);
		List list = query.getResultList();	
		return DaoUtils.getListOfLongFromResultList(list);
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public List<IDCAccountAttributeAndRoleWrapper> getIDCAccountAttributesFlatByCertificationAndUser(
			Long certificationId, Long userId, PaginationContext context, Map<String, Object> params) 
					throws DataAccessException {

		// contentType: 0 = roles and accounts, 1 = roles only, 2 = accounts only
		boolean gather=false;int contentType=0;
		// contentType defaults to 0 when params is null or has no entry. A value that is not an
		// Integer throws ClassCastException.
		if(params!=null && params.get("contentType")!=null){
			contentType=((Integer)params.get("contentType")).intValue();
		}
		List<IDCAccountAttributeAndRoleWrapper> retList=new LinkedList<IDCAccountAttributeAndRoleWrapper>();
		StringBuilder totQuery=new StringBuilder();
		StringBuilder query=new StringBuilder();			

		// param info
		List<ResolvedQueryParam> resolvedQueryMap=new LinkedList<ResolvedQueryParam>();
		Map<String, Object> preDefinedMap=new HashMap<String,Object>();
		Map<String, QueryParam> paramResolveMap=new HashMap<String, QueryParam>();
		Map<String, QueryParam> preDefinedResolveMap=new HashMap<String, QueryParam>();
		Map<String,QueryParam> sortResolveMap=new HashMap<String, QueryParam>();

		preDefinedMap.put("userId",userId);
		preDefinedMap.put("certificationId",certificationId);

		int anyAttrs=0;
		// Role rows are built for types 0 and 1, and account and attribute rows for types 0 and 2.
		// With type 0, a UNION joins the role part to the account part.
		if(contentType==0 || contentType==1) {
			paramResolveMap.putAll(DaoQueries.IDC_ROLE_RESOLV_MAP);
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ROLE_MAP);
			// role attrs
			anyAttrs=DaoUtils.getParamStr(DaoQueries.FLAT_BY_ROLE, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
			totQuery.append(query.toString());
		}

		if(contentType==0){
			// union
			totQuery.append(" UNION ");
		}

		if(contentType==0 || contentType==2) {
			
			// Each branch starts from a new StringBuilder and refilled resolver maps, while
			// resolvedQueryMap and anyAttrs keep accumulating across all branches.
			query=new StringBuilder();				
			paramResolveMap.clear();
			paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_RESOLV_MAP);
			preDefinedResolveMap.clear();
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_MAP);
			// accounts
			preDefinedMap.clear();
			preDefinedMap.put("userId",userId);
			preDefinedMap.put("certificationId",certificationId);

			anyAttrs+=DaoUtils.getParamStr(DaoQueries.FLAT_BY_ACCOUNTS, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
			totQuery.append(query.toString());

			// union
			totQuery.append(" UNION ");

			query=new StringBuilder();		
			paramResolveMap.clear();
			paramResolveMap.putAll(DaoQueries.IDC_ACCOUNT_ATTR_RESOLV_MAP);
			preDefinedResolveMap.clear();
			preDefinedResolveMap.putAll(DaoQueries.FLAT_PREDEF_ACCOUNT_ATTR_MAP);

			// account attrs
			preDefinedMap.clear();
			preDefinedMap.put("userId",userId);
			preDefinedMap.put("certificationId",certificationId);

			anyAttrs+=DaoUtils.getParamStr(DaoQueries.FLAT_BY_ACCOUNT_ATTRS, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);

			totQuery.append(query.toString());
			
			// group rows in memory only when no sort is requested and few params are given
			if((context==null || context.getSortAttribute()==null) && (params==null || params.size() <=3) ) {
				gather=true;
			}else {
				gather=false;
			}
			// Both gather and the sort settings are decided only inside the account branch, so for
			// contentType 1 gather stays false and no sort is applied. The sort keys are added
			// after the size check above, so they never count toward its limit of three.
			if(context!=null && context.getSortAttribute()!=null){
				params.put("sortAttribute", context.getSortAttribute());
				params.put("sortOrder", context.getSortOrder());
				sortResolveMap.putAll(DaoQueries.IDC_SORT_RESOLV_MAP);
				sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
			}				
		}
		
		// Uses the same numbered outer wrapper as the endpoint variant, and adds the role, entity
		// and last-review columns listed for the IDCAccountAttributeAndRoleWrapper mapping.
		String fullQuery=" select rownum as ID , IAM_ID, ROLE_ID, ATTRIBUTE_VALUE_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE, DEFINITION, SHORT_DESCRIPTION, ATTRIBUTE_NAME, ATTRIBUTE_LABEL, ACCOUNT_ID, NAME, FIRST_NAME, LAST_NAME, ITEM_RISK, SUMMARY_RISK, LAST_CERTIFICATION_DECISION, PROVISIONED_BY_MECH, OPEN_SOD_VIOLATIONS, CERTIFIED, CERTIFIED_BY, CERTIFICATION_DATE,STATUS_END_DATE, USER_ID, COMMENTS, ENDPOINT_NAME, ENDPOINT_ID, NAMESPACE_NAME, AUDIT_OBJECTIVE, LAST_ACTION, LAST_REVIEWER_ID, LAST_REVIEWER_TASK_UID, ENTITY_ID, PARENT_ENTITY_ID, ENTITY_DISPLAY_NAME, ENTITY_NAME, ENTITY_TYPE, CATEGORY, DESCRIPTION, DATA_OWNER AS CERTIFIER_USER, DATA_OWNER_DISPLAY_NAME AS CERTIFIER_USER_DISPLAY_NAME,DATA_OWNER_LOGIN AS CERTIFIER_USER_LOGIN, DATA_OWNER, DATA_OWNER_DISPLAY_NAME, DATA_OWNER_LOGIN, DATA_LEVEL, ROLE_CATEGORY, RESOURCE_TYPE, RESULT_TYPE, LAST_CERT_RISK, PROV_MECH_RISK FROM ( "+ totQuery.toString() + " ) WHERE 1=1 ";
		// general filtering
		EntityManager em = getEntityManager();

		StringBuilder filterableFullQuery=new StringBuilder();
		DaoUtils.getParamStr(fullQuery, null, null, params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);

		Query q=DaoUtils.getNativeQuery(em,filterableFullQuery.toString(),resolvedQueryMap,params,anyAttrs,"IDCAccountAttributeAndRoleWrapper",null);

		// The eclipselink.refresh hint makes EclipseLink refresh objects already in its cache from
		// the returned rows instead of reusing stale instances.
		q.setHint("eclipselink.refresh","true");

		if(context!=null){
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		List<IDCAccountAttributeAndRoleWrapper> roles = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
		List<IDCAccountAttributeAndRoleWrapper> accounts = new LinkedList<IDCAccountAttributeAndRoleWrapper>();
		Map<Long,List<IDCAccountAttributeAndRoleWrapper>> attrs =new HashMap<Long,List<IDCAccountAttributeAndRoleWrapper>>();
		List<Object[]> list = q.getResultList();
		// Example: rows R (type 1), x (attribute, account 5), A (type 2, account 5) come out as R,
		// A, x. Roles come first, then each account followed by its attributes.
		if(gather){
			// each row holds the wrapper and its type: 1 = role, 2 = account, otherwise account attribute
			for(Object[] o2:list){
				IDCAccountAttributeAndRoleWrapper w=(IDCAccountAttributeAndRoleWrapper)o2[0];
				Integer type=((BigDecimal)o2[1]).intValue();
				if(type.intValue()==1){
					roles.add(w);
				}else if(type.intValue()==2){
					accounts.add(w);
					if(!attrs.containsKey(w.getAccountId())){
						attrs.put(w.getAccountId(),new LinkedList<IDCAccountAttributeAndRoleWrapper>());
					}
				}else{
					Long v=w.getAccountId();
					List<IDCAccountAttributeAndRoleWrapper> aList=attrs.get(v);
					if(aList!=null){
						aList.add(w);
					}else{
						LinkedList<IDCAccountAttributeAndRoleWrapper> ll=new LinkedList<IDCAccountAttributeAndRoleWrapper>();
						ll.add(w);
						attrs.put(w.getAccountId(),ll);
					}
				}		
			}

			// roles first
			for(IDCAccountAttributeAndRoleWrapper role:roles){
				retList.add(role);
			}
			// then accounts with their attributes
			for(IDCAccountAttributeAndRoleWrapper acct:accounts){
				retList.add(acct);
				List<IDCAccountAttributeAndRoleWrapper> aList=attrs.get(acct.getAccountId());
				for(IDCAccountAttributeAndRoleWrapper attribute:aList){
					retList.add(attribute);
				}
				attrs.remove(acct.getAccountId());
			}
			// left over attrs
			if(attrs.keySet()!=null){
				// Leftover attribute lists, whose account row was not on the page, follow HashMap
				// iteration order.
				for(Long accountId:attrs.keySet()){
					retList.addAll(attrs.get(accountId));
				}
			}
		}else{
			// keep the query order
			for(Object[] o2:list){
				IDCAccountAttributeAndRoleWrapper w=(IDCAccountAttributeAndRoleWrapper)o2[0];
				retList.add(w);
			}			
		}

		return retList;
	}
	
	@Override
	public List<Long> getEndPointIdsByCertification(Long certificationId,
			Map<String, Object> params) throws DataAccessException {
		return null;
	}
	
	@Override
	public IDCUser getIDCUserByCertificationAndIAMUserId(Long certificationId, Long iamUserId) throws DataAccessException{
		
		// Unlike getIDCUserByCertification, a missing user returns null instead of throwing. Only
		// the first row's user is kept, and the second element of the row is not read.
		Query query = getEntityManager().createNamedQuery("getIDCUserByCertificationAndIAMUserId");
		query.setParameter(1, certificationId);
		query.setParameter(2, iamUserId);
		DaoUtils.setQueryHints(query);
		IDCUser idcUser = null;
		List list = query.getResultList();
		if(list!=null && list.size()>0){
			Object[] objs = (Object[])list.get(0);
			idcUser = (IDCUser)objs[0];
		}
		return idcUser;
	}
	
	@Override
	public List<IDCUser> getIDCUsersByCertification(Long certificationId, Integer worksForMe,
			PaginationContext paginationContext, String userAttribute, String userAttributeValue, Long resourceTypeId,Long attributeId)
					throws DataAccessException {
		return null;
	}

	@Override
	public List<String> getIDCUserAttributeValues(Long certId, String attribute)
			throws DataAccessException {
		return null;
	}

	@Override
	public Long getWFMUserCountByCertification(Long certificationId,
			Integer worksForMe) {
		return null;
	}

	@Override
	public Long getWFMUserCountByCertification(Long certificationId,
			Integer worksForMe, String userAttribute,
			String userAttributeValue, Long resourceTypeId, Long attributeId) {
	
		return null;
	}


	@Override
	@SuppressWarnings({ "unchecked" })
	public void insertIDCAccountAttributes(List<IDCAccountAttribute> accountAttributes)
			throws DataAccessException {
		
		// Runs one named insert per attribute, with no batching and no sequence call, so the ids
		// must already be set on each object. A null list does nothing.
		if(accountAttributes!=null){
			for(IDCAccountAttribute attr:accountAttributes){
				Query query = getEntityManager()
						.createNamedQuery("insertIDCAccountAttribute")
						.setParameter(1,attr.getId())
						.setParameter(2,attr.getParentId())
						.setParameter(3,attr.getAccountId())
						.setParameter(4,attr.getAttributeId())
						.setParameter(5,attr.getAttributeValue())
						.setParameter(6,attr.getIamAttributeValueId())
						.setParameter(7,attr.getUpdateDate())
						.setParameter(8,Boolean.valueOf(attr.getHighPrivileged()))
						.setParameter(9,attr.getItemRisk())
						.setParameter(10,attr.getSummaryRisk())
						.setParameter(11,attr.getLastCertificationDecision())
						.setParameter(12,attr.getOpenSodViolations())
						.setParameter(13,attr.getProvisioningMethod())
						.setParameter(14,attr.getProvisionedBy())
						.setParameter(15,attr.getAccessPolicyName())
						.setParameter(16,attr.getRequesterLogin())
						.setParameter(17,attr.getRequestKey())
						.setParameter(18,attr.getRequestDate())
						.setParameter(19,attr.getGlossaryShortDescription())
						.setParameter(20,attr.getGlossaryDefinition())
						.setParameter(21,attr.getAuditObjective())
						.setParameter(22,attr.getDataOwner())
						.setParameter(23,attr.getCategory())
						.setParameter(24,attr.getEntityType())
						.setParameter(25,attr.getLastCertRisk())
						.setParameter(26,attr.getProvMechRisk())
						.setParameter(27,attr.getEntitlementDefinitionId())
						;
				query.executeUpdate();
			}
		}
		
	}
	

	@Override
	public void insertIDCAccountAttributesJDBC(
			final List<IDCAccountAttribute> accountAttributes) throws DataAccessException {
		if (accountAttributes == null) {
			return;
		}

		// The first 27 values are the ones the named insert binds, followed by ATTRIBUTE_NAME and
		// ATTRIBUTE_LABEL. The placeholder count must stay equal to the 29 listed columns.
		String qStr = "INSERT INTO CERTS_ACCT_ENT_ASGN("
				+ "ID, PARENT_ID, ACCOUNT_ID,ATTRIBUTE_ID, ATTRIBUTE_VALUE,IAM_ATTR_VAL_ID, UPDATEDATE, "
				+ "HIGH_PRIVILEGED,ITEM_RISK,SUMMARY_RISK,LAST_CERTIFICATION_DECISION,"
				+ "OPEN_SOD_VIOLATION, PROVISIONED_BY_MECH, PROV_BY,"
				+ "ACCESS_POLICY_NAME, REQUESTER_LOGIN,REQUEST_KEY, REQUEST_DATE,"
				+ "SHORT_DESCRIPTION, GLOSSARY_DEF,AUDIT_OBJECTIVE, DATA_OWNER, CATEGORY, ENTITY_TYPE,"
				+ "LAST_CERT_RISK, PROV_MECH_RISK, ENT_DEFN_ID,"
				+ "ATTRIBUTE_NAME, ATTRIBUTE_LABEL " + ") VALUES "
				+ " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + " )";

		JdbcTemplate jTemplate = getJdbcTemplate();

		// An empty list returns before any batch is built.
		if (accountAttributes.isEmpty()) {
			return;
		}

		// Each batch of up to batchSize attributes is sent as one JDBC batch. getBatchSize reports
		// that batch's size, so setValues is called once for each index in it.
		ListBatcher<IDCAccountAttribute> batcher = new ListBatcher<IDCAccountAttribute>(
				accountAttributes, batchSize);

		while (batcher.hasValues()) {
			final List<IDCAccountAttribute> accountAttributeBatch = batcher.getValues();
			jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					IDCAccountAttribute attr = accountAttributeBatch.get(i);
					// Numeric columns use setObject with Types.NUMERIC, and dates pass through
					// getSQLTimestamp. The index order must match the column list above.
					ps.setObject(1, attr.getId(), Types.NUMERIC);
					ps.setObject(2, attr.getParentId(), Types.NUMERIC);
					ps.setObject(3, attr.getAccountId(), Types.NUMERIC);
					ps.setObject(4, attr.getAttributeId(), Types.NUMERIC);
					ps.setString(5, attr.getAttributeValue());
					ps.setObject(6, attr.getIamAttributeValueId(), Types.NUMERIC);
					ps.setTimestamp(7, getSQLTimestamp(attr.getUpdateDate()));
					ps.setObject(8, Boolean.valueOf(attr.getHighPrivileged()), Types.NUMERIC);
					ps.setObject(9, attr.getItemRisk(), Types.NUMERIC);
					ps.setObject(10, attr.getSummaryRisk(), Types.NUMERIC);
					ps.setObject(11, attr.getLastCertificationDecision(), Types.NUMERIC);
					ps.setObject(12, attr.getOpenSodViolations(), Types.NUMERIC);
					ps.setObject(13, attr.getProvisioningMethod(), Types.NUMERIC);
					ps.setObject(14, attr.getProvisionedBy(), Types.NUMERIC);
					ps.setString(15, attr.getAccessPolicyName());
					ps.setString(16, attr.getRequesterLogin());
					ps.setObject(17, attr.getRequestKey(), Types.NUMERIC);
					ps.setTimestamp(18, getSQLTimestamp(attr.getRequestDate()));
					ps.setString(19, attr.getGlossaryShortDescription());
					ps.setString(20, attr.getGlossaryDefinition());
					ps.setString(21, attr.getAuditObjective());
					ps.setObject(22, attr.getDataOwner(), Types.NUMERIC);
					ps.setString(23, attr.getCategory());
					ps.setString(24, attr.getEntityType());
					ps.setObject(25, attr.getLastCertRisk(), Types.NUMERIC);
					ps.setObject(26, attr.getProvMechRisk(), Types.NUMERIC);
					ps.setObject(27, attr.getEntitlementDefinitionId(), Types.NUMERIC);
					ps.setString(28, attr.getAttributeName());
					ps.setString(29, attr.getAttributeLabel());
				}

				@Override
				public int getBatchSize() {
					return accountAttributeBatch.size();
				}
			});
			batcher.next();
		}
	}

	@Override
	public void insertIDCUserAccounts(List<IDCAccount> accounts) throws DataAccessException {

		if (accounts == null) {
			return;
		}

		// Each account becomes an IDCUserAccount wrapper with a new entity id from
		// CERTD_USER_ACCT_SEQ. One sequence call and one insert run per account, and the bound
		// values are read through the wrapper after setIDCAccount.
		for (IDCAccount acct : accounts) {
			IDCUserAccount account = new IDCUserAccount();
			account.setIDCAccount(acct);
      account.setEntityId(this.seqDao.getNextSequenceId("CERTD_USER_ACCT_SEQ"));
      Query query = this.getEntityManager()
        .createNamedQuery("insertIDCUserAccount")
        .setParameter(1, account.getCertificationId())
        .setParameter(2, account.getUserId())
        .setParameter(3, account.getId())
        .setParameter(4, account.getCertified())
        .setParameter(5, account.getCertificationComments())
        .setParameter(6, account.getCertificationDate())
        .setParameter(7, account.getState())
        .setParameter(8, account.getCertifiedBy())
        .setParameter(9, account.getEntityId())
        .setParameter(10, account.getLastAction())
        .setParameter(11, account.getLastReviewerId())
        .setParameter(12, account.getLastReviewerTaskUid());
      query.executeUpdate();
		}
	}

  @Override
  public void insertIDCAccounts(List<IDCAccount> accounts) throws DataAccessException {
    
    // Inserts the account snapshot rows one at a time with their existing ids. Position 23 is
    // always bound to null, just as the JDBC variant sets ACCOUNTTYPE_ID to NULL.
    if (accounts == null) {
      return;
    }
    for (IDCAccount account : accounts) {
      Query query = this.getEntityManager()
        .createNamedQuery("insertIDCAccount")
        .setParameter(1, account.getId())
        .setParameter(2, account.getIamAccountId())
        .setParameter(3, account.getItemRisk())
        .setParameter(4, account.getSummaryRisk())
        .setParameter(5, account.getOpenSodViolations())
        .setParameter(6, account.getLastCertificationDecision())
        .setParameter(7, account.getProvisioningMethod())
        .setParameter(8, account.getProvisionedBy())
        .setParameter(9, account.getAccessPolicyName())
        .setParameter(10, account.getRequesterLogin())
        .setParameter(11, account.getRequestKey())
        .setParameter(12, account.getRequestDate(), TemporalType.TIMESTAMP)
        .setParameter(13, account.getName())
        .setParameter(14, account.getDescription())
        .setParameter(15, account.getDomain())
        .setParameter(16, account.getComments())
        .setParameter(17, account.isSuspended())
        .setParameter(18, account.isLocked())
        .setParameter(19, account.getCreateUser())
        .setParameter(20, account.getUpdateUser())
        .setParameter(21, account.getCreateDate(), TemporalType.TIMESTAMP)
        .setParameter(22, account.getUpdateDate(), TemporalType.TIMESTAMP)
        .setParameter(23, null)
        .setParameter(24, account.getAppInstanceDisplayName())
        .setParameter(25, account.getAppInstanceId())
        .setParameter(26, account.getAuditObjective())
        .setParameter(27, account.getCategory())
        .setParameter(28, account.getDataOwner())
        .setParameter(29, account.getEntityDisplayName())
        .setParameter(30, account.getEntityType())
        .setParameter(31, account.getLastCertRisk())
        .setParameter(32, account.getProvMechRisk())
        .setParameter(33, account.getItResourceTypeId())
        .setParameter(34, account.getItResourceTypeName())
        .setParameter(35, account.getAppInstanceSnapshotId());
      query.executeUpdate();
    }
  }

	@Override
	public void insertIDCAccountsJDBC(List<IDCAccount> accounts) throws DataAccessException {
		if (accounts == null) {
			return;
		}

		// Thirty-five columns and thirty-five placeholders. ACCOUNTTYPE_ID at position 23 is
		// always set to SQL NULL.
		String qStr = "INSERT INTO CERTS_ACCOUNT("
				+ "ID, IAM_ACCOUNT_ID, ITEM_RISK, SUMMARY_RISK, OPEN_SOD_VIOLATION, LAST_CERTIFICATION_DECISION,"
				+ "PROVISIONED_BY_MECH, PROV_BY, ACCESS_POLICY_NAME, REQUESTER_LOGIN, REQUEST_KEY, REQUEST_DATE,"
				+ "ACCOUNT_NAME, DESCRIPTION, DOMAIN, COMMENTS, SUSPENDED, ACCOUNT_LOCKED, CREATEUSER, UPDATEUSER,"
				+ "CREATEDATE, UPDATEDATE, ACCOUNTTYPE_ID,"
				+ "ENDPOINT_NAME, ENDPOINT_ID, AUDIT_OBJECTIVE, CATEGORY," + "DATA_OWNER, ENTITY_DISPLAY_NAME, ENTITY_TYPE, LAST_CERT_RISK, PROV_MECH_RISK,"
				+ "NAMESPACEKEY, NAMESPACE_NAME," + "CERTS_APP_INST_ID"
				+ ")VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		JdbcTemplate jTemplate = getJdbcTemplate();

		if (accounts.isEmpty()) {
			return;
		}

		// Each batch of batchSize accounts is sent as one JDBC batch, whose size is the size of
		// the batch list.
		ListBatcher<IDCAccount> batcher = new ListBatcher<IDCAccount>(accounts, batchSize);

		while (batcher.hasValues()) {
			final List<IDCAccount> accountBatch = batcher.getValues();
			jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					IDCAccount account = accountBatch.get(i);
					ps.setObject(1, account.getId(), Types.NUMERIC);
					ps.setObject(2, account.getIamAccountId(), Types.NUMERIC);
          ps.setObject(3, account.getItemRisk(), Types.NUMERIC);
          ps.setObject(4, account.getSummaryRisk(), Types.NUMERIC);
          ps.setObject(5, account.getOpenSodViolations(), Types.NUMERIC);
          ps.setObject(6, account.getLastCertificationDecision(), Types.NUMERIC);
          ps.setObject(7, account.getProvisioningMethod(), Types.NUMERIC);
          ps.setObject(8, account.getProvisionedBy(), Types.NUMERIC);
          ps.setString(9, account.getAccessPolicyName());
          ps.setString(10, account.getRequesterLogin());
          ps.setObject(11, account.getRequestKey(), Types.NUMERIC);
          ps.setTimestamp(12, getSQLTimestamp(account.getRequestDate()));
					ps.setString(13, account.getName());
					ps.setString(14, account.getDescription());
					ps.setString(15, account.getDomain());
					ps.setString(16, account.getComments());
					ps.setObject(17, account.isSuspended(), Types.NUMERIC);
					ps.setObject(18, account.isLocked(), Types.NUMERIC);
					ps.setString(19, account.getCreateUser());
					ps.setString(20, account.getUpdateUser());
					ps.setTimestamp(21, getSQLTimestamp(account.getCreateDate()));
					ps.setTimestamp(22, getSQLTimestamp(account.getUpdateDate()));
					ps.setNull(23, Types.NUMERIC);
					ps.setString(24, account.getAppInstanceDisplayName());
					ps.setObject(25, account.getAppInstanceId(), Types.NUMERIC);
					ps.setString(26, account.getAuditObjective());
          ps.setString(27, account.getCategory());
          ps.setObject(28, account.getDataOwner(), Types.NUMERIC);
          ps.setString(29, account.getEntityDisplayName());
          ps.setString(30, account.getEntityType());
          ps.setObject(31, account.getLastCertRisk(), Types.NUMERIC);
          ps.setObject(32, account.getProvMechRisk(), Types.NUMERIC);
          ps.setObject(33, account.getItResourceTypeId(), Types.NUMERIC);
          ps.setString(34, account.getItResourceTypeName());
          ps.setObject(35, account.getAppInstanceSnapshotId(), Types.NUMERIC);
				}

				@Override
				public int getBatchSize() {
					return accountBatch.size();
				}
			});
			batcher.next();
		}
	}

	@Override
	public void insertIDCCertRoles(List<IDCRole> roles) throws DataAccessException {
  }

	@Override
	public void insertIDCCertUsers(List<IDCUser> users) throws DataAccessException {
    
    // Inserts the per-certification user rows one at a time: certification id, user snapshot id,
    // comments, works-for-me and reports-to.
    if (users == null) {
      return;
    }
    
    for (IDCUser idcUser : users) {
      Query query = this.getEntityManager()
        .createNamedQuery("insertIDCertUser")
        .setParameter(1, idcUser.getCertificationId())
        .setParameter(2, idcUser.getId())
        .setParameter(3, idcUser.getCertificationComments())
        .setParameter(4, idcUser.getWorksForMe())
        .setParameter(5, idcUser.getReportsToUserId());
      query.executeUpdate();
    }
  }

	@Override
	public void insertIDCCertEndPoints(List<IDCEndPoint> endPoints) throws DataAccessException {
    // Inserts one per-certification endpoint row per element, including its decision fields.
    if (endPoints == null) {
      return;
    }
    for (IDCEndPoint ep : endPoints) {
      Query query = this.getEntityManager()
        .createNamedQuery("insertIDCertEndPoint");
      query
        .setParameter(1, ep.getCertificationId())
        .setParameter(2, ep.getId())
        .setParameter(3, ep.getCertifiedBy())
        .setParameter(4, ep.getCertificationDate(), TemporalType.TIMESTAMP)
        .setParameter(5, ep.getCertified())
        .setParameter(6, ep.getCertificationComments());
      query.executeUpdate();
    }
  }

	/**
	 * insertIDCPolicies through insertIDCRolePolicyAttributes do nothing.
	 */
	@Override
	public void insertIDCPolicies(List<IDCPolicy> policies) throws DataAccessException {
  }

	@Override
	public void insertIDCPolicyAttributes(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException {
  }

	@Override
	public void insertIDCRoleMembers(List<IDCUser> users) throws DataAccessException {
  }

	@Override
	public void insertIDCRolePolicies(List<IDCPolicy> policies) throws DataAccessException {
  }

	@Override
	public void insertIDCRolePolicyAttributes(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException {
  }

	@Override
	public void insertIDCRoles(List<IDCUserRole> roles) throws DataAccessException {

		if (roles == null) {
			return;
		}
		// The list is typed as IDCUserRole, but each element is used through the IDCRole type, and
		// only role snapshot fields are bound, not assignment fields such as certification or
		// user. A null list does nothing.
		for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
			IDCRole idcRole = (IDCUserRole) iterator.next();
			Query query = this.getEntityManager().createNamedQuery("insertIDCRole")
					.setParameter(1, idcRole.getId())
					.setParameter(2, idcRole.getIamRoleId())
					.setParameter(3, idcRole.getRoleName())
					.setParameter(4, idcRole.getRoleDescription())
					.setParameter(5, idcRole.getRoleComments())
					.setParameter(6, idcRole.getDepartment())
					.setParameter(7, idcRole.getStartDate(), TemporalType.TIMESTAMP)
					.setParameter(8, idcRole.getEndDate(), TemporalType.TIMESTAMP)
					.setParameter(9, idcRole.getJobCode())
					.setParameter(10, idcRole.getServiceDeskTicketNumber())
					.setParameter(11, idcRole.getItemRisk())
					.setParameter(12, idcRole.getBusinessApprover())
					.setParameter(13, idcRole.getTechnicalApprover())
					.setParameter(14, idcRole.getUserAssociationBusinessApprover())
					.setParameter(15, idcRole.getUserAssociationTechnicalApprover())
					.setParameter(16, idcRole.getCreateUser())
					.setParameter(17, idcRole.getUpdateUser())
					.setParameter(18, idcRole.getCreateDate(), TemporalType.TIMESTAMP)
					.setParameter(19, idcRole.getUpdateDate(), TemporalType.TIMESTAMP)
					.setParameter(20, idcRole.getAuditObjective());
			query.executeUpdate();
		}

	}

	@Override
	public void insertIDCUserAccountAttributes(List<IDCAccountAttribute> accountAttributes)
			throws DataAccessException {

    if (accountAttributes == null) {
      return;
    }
    for (IDCAccountAttribute accountAttribute : accountAttributes) {
      // Each attribute gets an IDCUserAccountAttribute wrapper and a new entity id from
      // CERTD_ACCT_ENT_ASGN_SEQ before its insert.
      IDCUserAccountAttribute attr = new IDCUserAccountAttribute();
      attr.setIDCAccountAttribute(accountAttribute);
      attr.setEntityId(this.seqDao.getNextSequenceId("CERTD_ACCT_ENT_ASGN_SEQ"));
      Query query = this.getEntityManager().createNamedQuery("insertIDCUserAccountAttribute")
        .setParameter(1, attr.getCertificationId())
        .setParameter(2, attr.getUserId())
        .setParameter(3, attr.getAccountId())
        .setParameter(4, attr.getId())
        .setParameter(5, attr.getCertified())
        .setParameter(6, attr.getCertificationComments())
        .setParameter(7, attr.getCertifiedBy())
        .setParameter(8, attr.getChangedSinceLast())
        .setParameter(9, attr.getCertificationDate())
        .setParameter(10, attr.getEntityId())
        .setParameter(11, attr.getLastAction())
        .setParameter(12, attr.getLastReviewerId())
        .setParameter(13, attr.getLastReviewerTaskUid());
      query.executeUpdate();
    }
  }

	@Override
	public void insertIDCUserRoles(List<IDCUserRole> roles) throws DataAccessException {
		if (roles == null) {
			return;
		}

		for (IDCUserRole idcUserRole : roles) {
			// The entity id is set on the caller's object, so after the call each role in the list
			// carries the id it was inserted with.
			idcUserRole.setEntityId(this.seqDao.getNextSequenceId("CERTDS_USER_ROLE_ASGN_SEQ"));
			Query query = this.getEntityManager()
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
					.setParameter(11, idcUserRole.getRequesterLogin())
					.setParameter(12, idcUserRole.getRequestKey())
					.setParameter(13, idcUserRole.getRequestDate(), TemporalType.TIMESTAMP)
					.setParameter(14, idcUserRole.getUserRoleItemRisk())
					.setParameter(15, idcUserRole.getLastCertRisk())
					.setParameter(16, idcUserRole.getProvMechRisk())
					.setParameter(17, idcUserRole.getEntityId())
					.setParameter(18, idcUserRole.getLastAction())
					.setParameter(19, idcUserRole.getLastReviewerId())
					.setParameter(20, idcUserRole.getLastReviewerTaskUid());
			query.executeUpdate();
		}

	}


    @Override
    public void insertIDCUsers(List<IDCUser> users) throws DataAccessException {
        if (users != null) {
            for (IDCUser idcUser : users) {
                // Seventy positional values go into one named insert per user. getIdentityStatus()
                // must be non-null because toString is called on it.
                Query query = getEntityManager()
                        .createNamedQuery("insertIDCUser")
                        .setParameter(1, idcUser.getId())
                        .setParameter(2, idcUser.getIamUserId())
                        .setParameter(3, idcUser.getSummaryRisk())
                        .setParameter(4, idcUser.getRoleSummaryRisk())
                        .setParameter(5, idcUser.getAccountSummaryRisk())
                        .setParameter(6, idcUser.getEntitlementSummaryRisk())
                        .setParameter(7, idcUser.getUserName())
                        .setParameter(8, idcUser.getFirstName())
                        .setParameter(9, idcUser.getLastName())
                        .setParameter(10, idcUser.getMiddleName())
                        .setParameter(11, idcUser.getStreet())
                        .setParameter(12, idcUser.getCity())
                        .setParameter(13, idcUser.getStateOrProvince())
                        .setParameter(14, idcUser.getZipOrPostalCode())
                        .setParameter(15, idcUser.getCountryOrRegion())
                        .setParameter(16, idcUser.getFax())
                        .setParameter(17, idcUser.getPhone())
                        .setParameter(18, idcUser.getExtension())
                        .setParameter(19, idcUser.getComments())
                        .setParameter(20, idcUser.getSuspendedDate())
                        .setParameter(21, idcUser.getUserData())
                        .setParameter(22, idcUser.getStartDate())
                        .setParameter(23, idcUser.getEndDate())
                        .setParameter(24, idcUser.getEmployeeId())
                        .setParameter(25, idcUser.getEmployeeType())
                        .setParameter(26, idcUser.getCreateUser())
                        .setParameter(27, idcUser.getCreateDate(),
                                TemporalType.TIMESTAMP)
                        .setParameter(28, idcUser.getUpdateDate(),
                                TemporalType.TIMESTAMP)
                        .setParameter(29, idcUser.getServiceDeskTicketNumber())
                        .setParameter(30, idcUser.getDeletedDate(),
                                TemporalType.TIMESTAMP)
                        .setParameter(31, idcUser.getCustomProperty1())
                        .setParameter(32, idcUser.getCustomProperty2())
                        .setParameter(33, idcUser.getCustomProperty3())
                        .setParameter(34, idcUser.getCustomProperty4())
                        .setParameter(35, idcUser.getCustomProperty5())
                        .setParameter(36, idcUser.getCustomProperty6())
                        .setParameter(37, idcUser.getCustomProperty7())
                        .setParameter(38, idcUser.getCustomProperty8())
                        .setParameter(39, idcUser.getCustomProperty9())
                        .setParameter(40, idcUser.getCustomProperty10())
                        .setParameter(41, idcUser.getCustomProperty11())
                        .setParameter(42, idcUser.getCustomProperty12())
                        .setParameter(43, idcUser.getCustomProperty13())
                        .setParameter(44, idcUser.getCustomProperty14())
                        .setParameter(45, idcUser.getCustomProperty15())
                        .setParameter(46, idcUser.getCustomProperty16())
                        .setParameter(47, idcUser.getCustomProperty17())
                        .setParameter(48, idcUser.getCustomProperty18())
                        .setParameter(49, idcUser.getCustomProperty19())
                        .setParameter(50, idcUser.getCustomProperty20())
                        .setParameter(51, idcUser.getUpdateUser())
                        .setParameter(52, idcUser.getMobile())
                        .setParameter(53, idcUser.getPager())
                        .setParameter(54, idcUser.getTitle())
                        .setParameter(55, idcUser.getPrimaryEmail())
                        .setParameter(56, idcUser.getSecondaryEmail())
                        .setParameter(57, idcUser.getOfficeName())
                        .setParameter(58, idcUser.getDescription())
                        .setParameter(59, idcUser.getManager())
                        .setParameter(60, idcUser.getBusinessApprover())
                        .setParameter(61, idcUser.getTechnicalApprover())
                        .setParameter(62, idcUser.getDelegate())
                        .setParameter(63, idcUser.getJobCodes())
                        .setParameter(64, idcUser.getLocation())
                        .setParameter(65, idcUser.getOrganizationName())
                        .setParameter(66, idcUser.getDepartment())
                        .setParameter(67, idcUser.getGenerationQualifier())
                        .setParameter(68, idcUser.getIdentityStatus()
                                .toString())
                        .setParameter(69, idcUser.getCommonName()).setParameter(70, idcUser.getAccountLocked());
                query.executeUpdate();
            }
        }
    }

    @Override
    public void insertIDCUsersJDBC(List<IDCUser> users) throws DataAccessException {
        if (users == null) {
            return;
        }
        // Seventy columns are matched by seven rows of ten placeholders. Adding a column means
        // adding a placeholder and a setter at the same index.
        String qStr = "insert into certs_user (id, iam_user_id, summary_risk, role_summary_risk,"
                + "account_summary_risk, entitlement_summary_risk,"
                + "userName, firstName, lastName, middleName, street, city,"
                + "stateOrProvince, zipOrPostalCode, countryOrRegion, fax, phone, extension,"
                + "comments, suspendedDate, userData, startDate, endDate, employeeId,"
                + "employeeType, createUser, createDate, updateDate, serviceDeskTicketNumber, deleteddate,"
                + "customProperty1, customProperty2,  customProperty3, customProperty4, customProperty5,"
                + "customProperty6,  customProperty7,  customProperty8, customProperty9, customProperty10,"
                + "customProperty11, customProperty12,  customProperty13, customProperty14, customProperty15,"
                + "customProperty16,  customProperty17,  customProperty18, customProperty19, customProperty20,"
                + "updateUser, mobile, pager, title, primaryEmail, secondaryEmail, officeName, description,"
                + "manager, businessApprover, technicalApprover, delegate, jobCodes, user_location,"
                + "organization_name, department, generation_qualifier, id_status, common_name, account_locked)"
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        JdbcTemplate jTemplate = getJdbcTemplate();

        if ((users != null) && (!users.isEmpty())) {
            // Each batch of batchSize users is sent as one JDBC batch.
            ListBatcher batcher = new ListBatcher(users, batchSize);
            while (batcher.hasValues()) {
                final List<IDCUser> userBatch = batcher.getValues();
                jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        IDCUser idcUser = userBatch.get(i);
                        // NUMERIC makes the driver bind these ids and risk values as numbers even
                        // when the getter returns null.
                        ps.setObject(1, idcUser.getId(), Types.NUMERIC);
                        ps.setObject(2, idcUser.getIamUserId(), Types.NUMERIC);
                        ps.setObject(3, idcUser.getSummaryRisk(), Types.NUMERIC);
                        ps.setObject(4, idcUser.getRoleSummaryRisk(), Types.NUMERIC);
                        ps.setObject(5, idcUser.getAccountSummaryRisk(), Types.NUMERIC);
                        ps.setObject(6, idcUser.getEntitlementSummaryRisk(),
                                2);
                        ps.setString(7, idcUser.getUserName());
                        ps.setString(8, idcUser.getFirstName());
                        ps.setString(9, idcUser.getLastName());
                        ps.setString(10, idcUser.getMiddleName());
                        ps.setString(11, idcUser.getStreet());
                        ps.setString(12, idcUser.getCity());
                        ps.setString(13, idcUser.getStateOrProvince());
                        ps.setString(14, idcUser.getZipOrPostalCode());
                        ps.setString(15, idcUser.getCountryOrRegion());
                        ps.setString(16, idcUser.getFax());
                        ps.setString(17, idcUser.getPhone());
                        ps.setString(18, idcUser.getExtension());
                        ps.setString(19, idcUser.getComments());
                        ps.setTimestamp(20,
                                getSQLTimestamp(idcUser.getSuspendedDate()));
                        ps.setString(21, idcUser.getUserData());
                        ps.setTimestamp(22,
                                getSQLTimestamp(idcUser.getStartDate()));
                        ps.setTimestamp(23,
                                getSQLTimestamp(idcUser.getEndDate()));
                        ps.setString(24, idcUser.getEmployeeId());
                        ps.setString(25, idcUser.getEmployeeType());
                        ps.setString(26, idcUser.getCreateUser());
                        ps.setTimestamp(27,
                                getSQLTimestamp(idcUser.getCreateDate()));
                        ps.setTimestamp(28,
                                getSQLTimestamp(idcUser.getUpdateDate()));
                        ps.setString(29, idcUser.getServiceDeskTicketNumber());
                        ps.setTimestamp(30,
                                getSQLTimestamp(idcUser.getDeletedDate()));
                        ps.setString(31, idcUser.getCustomProperty1());
                        ps.setString(32, idcUser.getCustomProperty2());
                        ps.setString(33, idcUser.getCustomProperty3());
                        ps.setString(34, idcUser.getCustomProperty4());
                        ps.setString(35, idcUser.getCustomProperty5());
                        ps.setString(36, idcUser.getCustomProperty6());
                        ps.setString(37, idcUser.getCustomProperty7());
                        ps.setString(38, idcUser.getCustomProperty8());
                        ps.setString(39, idcUser.getCustomProperty9());
                        ps.setString(40, idcUser.getCustomProperty10());
                        ps.setString(41, idcUser.getCustomProperty11());
                        ps.setString(42, idcUser.getCustomProperty12());
                        ps.setString(43, idcUser.getCustomProperty13());
                        ps.setString(44, idcUser.getCustomProperty14());
                        ps.setString(45, idcUser.getCustomProperty15());
                        ps.setString(46, idcUser.getCustomProperty16());
                        ps.setString(47, idcUser.getCustomProperty17());
                        ps.setString(48, idcUser.getCustomProperty18());
                        ps.setString(49, idcUser.getCustomProperty19());
                        ps.setString(50, idcUser.getCustomProperty20());
                        ps.setString(51, idcUser.getUpdateUser());
                        ps.setString(52, idcUser.getMobile());
                        ps.setString(53, idcUser.getPager());
                        ps.setString(54, idcUser.getTitle());
                        ps.setString(55, idcUser.getPrimaryEmail());
                        ps.setString(56, idcUser.getSecondaryEmail());
                        ps.setString(57, idcUser.getOfficeName());
                        ps.setString(58, idcUser.getDescription());
                        ps.setString(59, idcUser.getManager());
                        ps.setString(60, idcUser.getBusinessApprover());
                        ps.setString(61, idcUser.getTechnicalApprover());
                        ps.setString(62, idcUser.getDelegate());
                        ps.setString(63, idcUser.getJobCodes());
                        ps.setString(64, idcUser.getLocation());
                        ps.setString(65, idcUser.getOrganizationName());
                        ps.setString(66, idcUser.getDepartment());
                        ps.setString(67, idcUser.getGenerationQualifier());
                        // getIdentityStatus() is dereferenced, so a null status throws
                        // NullPointerException while the batch is being bound.
                        ps.setString(68, idcUser.getIdentityStatus()
                                .toString());
                        ps.setString(69, idcUser.getCommonName());
                        // The account-locked value is bound as text rather than as the numeric type used
                        // for the id columns above.
                        ps.setObject(70, idcUser.getAccountLocked(), Types.VARCHAR);
                    }

                    public int getBatchSize() {
                        return userBatch.size();
                    }
                });
                batcher.next();
            }
        }
    }


    @Override
    public void insertIDCEndPointsJDBC(List<IDCEndPoint> endPoints) throws DataAccessException {
        // A null or empty list returns without a query.
        if ((endPoints == null) || (endPoints.isEmpty())) {
            return;
        }
        String qStr = "INSERT INTO CERTS_APP_INST  (ID, IAM_ENDPOINT_ID, ENDPOINT_NAME, NAMESPACE_NAME, DESCRIPTION,   CREATEUSER, CREATEDATE, UPDATEUSER, UPDATEDATE, ITEM_RISK,   RISK_UPDATE_DATE, NAMESPACE_ID, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME, ENTITY_TYPE,   CATEGORY, DATA_OWNER)VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";


        JdbcTemplate jTemplate = getJdbcTemplate();

        ListBatcher batcher = new ListBatcher(endPoints, batchSize);
        while (batcher.hasValues()) {
            final List<IDCEndPoint> endPointBatch = batcher.getValues();
            jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
                public void setValues(PreparedStatement ps, int i) throws SQLException {
                    // The sequence is read while the batch statement is being filled, and the new
                    // id is written onto the caller's endpoint object, so after the call each
                    // element holds the id it was inserted with.
                    IDCEndPoint ep = endPointBatch.get(i);
                    // each endpoint gets a fresh id from the sequence before it is written
                    ep.setId(JpaIdentityCertificationDaoImpl.this.seqDao.getNextSequenceId("CERTS_APP_INST_SEQ"));
                    ps.setObject(1, ep.getId(), Types.NUMERIC);
                    ps.setObject(2, ep.getIamEndPointId(), Types.NUMERIC);
                    ps.setString(3, ep.getName());
                    ps.setString(4, ep.getNamespaceName());
                    ps.setString(5, ep.getEntityDescription());
                    ps.setString(6, ep.getCreatedBy());
                    ps.setTimestamp(7,
                            JpaIdentityCertificationDaoImpl.this.getSQLTimestamp(ep.getCreateDate()));
                    ps.setString(8, ep.getUpdatedBy());
                    ps.setTimestamp(9,
                            JpaIdentityCertificationDaoImpl.this.getSQLTimestamp(ep.getUpdateDate()));
                    ps.setObject(10, ep.getItemRisk(), Types.NUMERIC);
                    ps.setTimestamp(11, JpaIdentityCertificationDaoImpl.this
                            .getSQLTimestamp(ep.getRiskUpdateDate()));
                    ps.setObject(12, ep.getIamEndPointId(), Types.NUMERIC);
                    ps.setString(13, ep.getAuditObjective());
                    ps.setString(14, ep.getEntityDisplayName());
                    ps.setString(15, ep.getEntityType());
                    ps.setString(16, ep.getCategory());
                    ps.setObject(17, ep.getDataOwner(), Types.NUMERIC);
                }

                public int getBatchSize() {
                    return endPointBatch.size();
                }
            });
            batcher.next();
        }
    }

    /**
     * updateAccountAttributeComments through updateUserComments do nothing.
     */
    @Override
    public void updateAccountAttributeComments(
            IDCAccountAttribute idcAccountAttribute) throws DataAccessException {

    }

    @Override
    public void updateAccountComments(IDCAccount idcAccount) throws DataAccessException {

    }

    @Override
    public void updatePolicyAttributeComments(
            IDCPolicyAttribute idcPolicyAttribute) throws DataAccessException {

    }

    @Override
    public void updateRoleComments(IDCRole idcRole) throws DataAccessException {

    }

    @Override
    public void updateRolePolicyComments(IDCPolicy idcPolicy) throws DataAccessException {

    }

    @Override
    public void updateUserComments(IDCUser idcUser) throws DataAccessException {

    }

    @Override
    public void updateCertificationTaskUID(Long certId, String taskUID,
            int certType) throws DataAccessException {
        // pick the named update query matching the certification type
        String namedQuery = "";
        if (3 == certType) {
            namedQuery = "updateIDCCertUserTaskUID";
        }
        else if (12 == certType) {
            namedQuery = "updateIDCCertRolesTaskUID";
        }
        else if (16 == certType) {
            namedQuery = "updateIDCCertEndPointTaskUID";
        }
        else if (32 == certType) {
            namedQuery = "updateIDCCertAttributeValuesTaskUID";
        }
        // The task uid is bound first and the certification id second. The four certType values
        // each select their own named query, and the same values pick the tables in
        // getCertificationTaskUID.
        Query query = getEntityManager().createNamedQuery(namedQuery)
                .setParameter(1, taskUID)
                .setParameter(2, certId);
        query.executeUpdate();
    }


    /**
     * From here through getEndPointAttributeValueUsersStatus, every method returns null or does
     * nothing.
     */
    @Override
    public List<IdentityCertification> findCertificationsByIds(
            List<Long> ids) throws DataAccessException {
        return null;
    }

    @Override
    public void updateUserRoleRemediationStatus(IDCRole role)
            throws DataAccessException {

    }

    @Override
    public void updateRolePolicyAttributeRemediationStatus(
            IDCPolicyAttribute pa) throws DataAccessException {

    }

    @Override
    public void updateRoleRemediationStatus(IDCRole role)
            throws DataAccessException {

    }

    @Override
    public void updateRolePolicyRemediationStatus(IDCPolicy policy)
            throws DataAccessException {

    }

    @Override
    public void updateUserAccountAttributeRemediationStatus(IDCAccountAttribute aa)
            throws DataAccessException {

    }

    @Override
    public void updateUserAccountRemediationStatus(IDCAccount account)
            throws DataAccessException {

    }

    @Override
    public void updateAllUserAccountAttributesRemediationStatus(
            IDCAccount account) throws DataAccessException {

    }

    @Override
    public List<Long> getUserCertificationsByIAMRoleId(Long iamRoleId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public List<Long> getRoleEntitlementCertificationsByIAMRoleId(
            Long iamRoleId, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public void updateAllRolePolicyAttributesRemediationStatus(IDCPolicy policy)
            throws DataAccessException {

    }

    @Override
    public List<Long> getCertificationsByAccountIdAndState(Long iamAccountId,
            Integer certificationState, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public List<IDCAccount> getIDCAccountsByIamAccountIdAndRemediationStatus(
            Long iamAccountId, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public List<IDCAccountAttribute> getIDCAccountAttributesByCertificationAndRemediationStatus(
            Long certificationId, Long accountId, Long userId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public List<IDCAccount> getIDCAccountsByCertificationIdAndRemediationStatus(
            Long certificationId, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalPolicyAttributesInRemediationStatus(
            Long certificationId, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalMembersInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalAccountsInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalRolesInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalPoliciesInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalRoleMembersInRemediationStatus(Long certificationId,
            Long roleId, Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalRolePoliciesInRemediationStatus(Long certificationId,
            Long roleId, Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalUserRolesInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalPolicyAttributesInCertificationStatus(
            Long certificationId, Integer certificationStatus)
            throws DataAccessException {
        return null;
    }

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
		// getSingleResult throws when no account has the id.
		EntityManager em = this.getEntityManager();
		Query q = em.createNamedQuery("getIDCAccountById");
		q.setParameter(1, accountId);
		DaoUtils.setQueryHints(q);
		return (IDCAccount) q.getSingleResult();
	}
	
	/**
	 * From here through getNonVerifiedPolicyAttributesByPolicy, every method returns null or does
	 * nothing.
	 */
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
		// getLongFromResultList turns the count row into a Long.
		Query query = this.getEntityManager().createNamedQuery("getNonVerifiedAccountAttributesByAccount");
		query.setParameter(1, certificationId);
		query.setParameter(2, userId);
		query.setParameter(3, accountId);
		return DaoUtils.getLongFromResultList(query.getResultList());
	}
	
	@Override
	@Deprecated
	public Date getLastCertificationCreateDateForUser(String userName) {
		// MAX over no matching rows still yields one row holding NULL, and that row is what
		// getDateFromResultList receives.
		Query query = DaoUtils.prepareQueryWithParams(
			this.getEntityManager(),
			"select max(cert_certs.createdate)\nfrom cert_certs join certd_user on cert_certs.id = certd_user.cert_id\njoin certs_user on certd_user.user_id = certs_user.id\nwhere certs_user.username = ?",
			new Object[]{userName}, null, null, null, null, null);
		return DaoUtils.getDateFromResultList(query.getResultList());
	}
	
	@Override
	public Date getLastCertificationCreateDateForUserJDBC(String userName) {
		Date retDate = null;
		// A null or empty user name returns null without a query.
		if(userName == null || userName.isEmpty()) {
			return retDate;
		}
		String qStr =
			"SELECT MAX(cert_certs.createdate)  "
			+ " FROM cert_certs JOIN certd_user ON cert_certs.id = certd_user.cert_id"
			+ "                   JOIN certs_user ON certd_user.user_id = certs_user.id"
			+ "   WHERE certs_user.username = ?";
		JdbcTemplate jTemplate = this.getJdbcTemplate();
		// queryForList returns one column-to-value map per row, unlike the JPA variant's list of
		// plain values; both results go to getDateFromResultList.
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
		// Binds the certification id, then the endpoint id.
		Query query = this.getEntityManager().createNamedQuery("getResourceCertificationStatus");
		query.setParameter(1, endPoint.getCertificationId());
		query.setParameter(2, endPoint.getId());
		return DaoUtils.getIntegerFromResultList(query.getResultList());
	}
	
	/**
	 * From here through updateAllAttributeValueComments, every method returns null or does
	 * nothing.
	 */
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
		
		// context is dereferenced, so it must not be null, and its sort settings are written into
		// the caller's params.
		params.put("sortAttribute", context.getSortAttribute());
		params.put("sortOrder", context.getSortOrder());
		
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] = params.get("certificationId");
		
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
		
		// DISTINCT is needed because the left joins to accounts, roles and attribute rows repeat a
		// user once per joined row. The idcUser-with-certification-status mapping turns each row
		// into a user before getIDCUserList.
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"select\n        distinct certs_user.*, certd_user.cert_id,\n        certd_user.certified_by, certd_user.certification_date,\n        certd_user.comments as cert_comments,\n        certd_user.works_for_me, certd_user.reports_to\n        from\n        certs_user\n        join certd_user on certs_user.id = certd_user.user_id and\n        certd_user.cert_id= ? \n        left join certd_user_acct on certd_user_acct.user_id = certs_user.id\n        left join certs_account on certs_account.id = certd_user_acct.account_id\n        left join certds_user_role_asgn on certds_user_role_asgn.user_id = certs_user.id\n        left join certs_role on certs_role.id = certds_user_role_asgn.role_id\n        left join certd_acct_ent_asgn on certd_acct_ent_asgn.user_id = certs_user.id and         certd_acct_ent_asgn.cert_id = certd_user.cert_id and         certd_user_acct.account_id = certd_acct_ent_asgn.account_id         left join certs_acct_ent_asgn on certd_acct_ent_asgn.account_attribute_id = certs_acct_ent_asgn.id         where 1=1\n",
				predefinedParams, params,
				paramResolverMap, DaoQueries.ID_CERT_USER_SORT_FILTER_MAP, "idcUser-with-certification-status", 
				null);
		
		DaoUtils.setQueryHints(query);
		// Paging is applied after the query hints, using the context's skip and fetch counts.
		query.setFirstResult(context.getRowsToSkip());
		query.setMaxResults(context.getRowsToFetch());
		
		return getIDCUserList(query.getResultList());
	}
	
	@Override
	public List<Long> getIDCUserIdsByFilter(Map<String, Object> params)
	throws DataAccessException {
		return null;
	}
	
	@Override
	public Long getUserRoleCountByFilter(Map<String, Object> params)
	throws DataAccessException {
		
		// Both positional values come from params. IDC_USER_ROLE_FILTER_MAP may add clauses from
		// the remaining keys.
		Object[] predefinedParams = new Object[2];
		predefinedParams[0] = params.get("certificationId");
		predefinedParams[1] = params.get("userId");
		
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ROLE_FILTER_MAP);
		
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"select\n        count(certs_role.id)\n        from\n        certs_role, certds_user_role_asgn\n        where\n        certs_role.id = certds_user_role_asgn.role_id and\n        certds_user_role_asgn.cert_id = ? and \n        certds_user_role_asgn.user_id = ? ",
				predefinedParams, params,
				paramResolverMap, null, null, null);
		List list = query.getResultList();
		return DaoUtils.getLongFromResultList(list);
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
		// As written, the base statement sets the status on every account row of the
		// certification. The resolver map may narrow it using other keys in params.
		Object[] predefinedParams = new Object[2];
		predefinedParams[0] = params.get("remediationStatus");
		predefinedParams[1] = params.get("certificationId");
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.ACCOUNT_REMEDIAITON_STATUS_RESOLV_MAP);
		
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"UPDATE CERTD_USER_ACCT\n        SET REMEDIATION_STATUS=?\n        WHERE\n        CERT_ID = ? ",
				predefinedParams, params, 
				paramResolverMap, null, null, null);
		query.executeUpdate();
	}
	
	@Override
	public void updateAccountAttributeRemediationStatus(Map<String, Object> params)
	throws DataAccessException {
		// Same as the account version, but for attribute rows.
		Object[] predefinedParams = new Object[2];
		predefinedParams[0] = params.get("remediationStatus");
		predefinedParams[1] = params.get("certificationId");
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.ACCOUNT_ATTRIBUTE_REMEDIAITON_STATUS_RESOLV_MAP);
		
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
		
		// The left join brings attribute rows within reach of the filters. DISTINCT keeps each
		// account id once, even when the account has several attribute rows.
		Query query = DaoUtils.prepareQueryWithParams(this.getEntityManager(),
				"SELECT DISTINCT(CERTD_USER_ACCT.ACCOUNT_ID)\n        FROM CERTD_USER_ACCT\n        LEFT JOIN CERTD_ACCT_ENT_ASGN\n        ON ( CERTD_ACCT_ENT_ASGN.ACCOUNT_ID = CERTD_USER_ACCT.ACCOUNT_ID AND \n        CERTD_ACCT_ENT_ASGN.CERT_ID = CERTD_USER_ACCT.CERT_ID  )         WHERE\n        CERTD_USER_ACCT.CERT_ID = ? ",
				predefinedParams, params, 
				paramResolverMap, null, null, null);
		
		List list = query.getResultList();
		return DaoUtils.getListOfLongFromResultList(list);
	}
	
	@Override
	public void updateAccountRemediationStatusByAccounts(List<IDCAccount> accounts) throws DataAccessException {
		// Runs one named update per account, matched by certification id and account id.
		if (accounts != null) {
			for (IDCAccount account : accounts) {
				EntityManager em = this.getEntityManager();
				Query q = em.createNamedQuery("updateAccountRemediationStatusByAccounts");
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
	
	@Override
	@SuppressWarnings("unchecked")
	public Long getAccountCountByParams(final Map<String, Object> params) throws DataAccessException {

		// Counts the account rows of the certification in the given remediation status. params is
		// also passed as the named map, with no resolver, sort or mapping maps.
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
		// Same count over attribute rows. Each row with a non-null account_id counts once, so one
		// account with three attribute rows adds three.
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

		// Same count over user-role assignment rows.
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

	@Override
	public void certifyUserRole(IDCRole role) throws DataAccessException {
		Map<String, Object> pMap = new HashMap<String, Object>();
		// The eight values follow the placeholders: decision, status end date, comments, date and
		// certifier in the SET list, then certification, user and role id in the WHERE clause.
		// pMap is empty, so no named filters apply.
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

	@Override
	public Integer getUserRoleStatus(IDCRole role) throws DataAccessException{
		Map<String, Object> pMap = new HashMap<String, Object>();
		// Reads the decision of one assignment, identified by certification, user and role id.
		List _result = DaoUtils.prepareQueryWithParams(getEntityManager(), "SELECT CERTDS_USER_ROLE_ASGN.CERTIFIED"
				+ "\n        FROM CERTDS_USER_ROLE_ASGN"
				+ "\n        WHERE CERT_ID = ? AND USER_ID= ? AND ROLE_ID= ?" , new Object[] {                   
				role.getCertificationId(),
				role.getUserId(),
				role.getId()              
		}, pMap, null, null, null, null).getResultList();
		return DaoUtils.getIntegerFromResultList(_result);
	}
	
	@Override
	public void certifyUserRoles(IDCUser user, Integer certified) throws DataAccessException {
		Map<String, Object> pMap = new HashMap<String, Object>();
		// Applies one decision to every role assignment of the user in the certification, and
		// clears the status end date.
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

	@Override
	public void certifyRemainingUserRoles(IDCUser user) throws DataAccessException {
		Map<String, Object> pMap = new HashMap<String, Object>();
		// Only assignments with no decision yet get STATUS_CERTIFIED; existing decisions stay as
		// they are.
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

	@Override
	public List<IDCUser> getIDCUsersByCertification(Long certificationId) throws DataAccessException {
		// The three short overloads delegate to the full method, passing null for the missing
		// worksForMe or context.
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
		// worksForMe is placed into params under that name. The base SQL has no placeholder for
		// it, so it takes effect only through the filter maps.
		params.put("worksForMe", worksForMe);

		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolverMap.putAll(DaoQueries.ID_CERT_USER_ATTRIBUTE_FILTER_MAP);
		
		// With a context, the sort map and paging apply. Without one, every user of the
		// certification is returned in the order the database yields. The two statements are
		// otherwise identical.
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

	@Override
	public void updateUserRoleComments(IDCRole role) throws DataAccessException {
		Map<String, Object> pMap = new HashMap<String, Object>();
		// Changes only the comments of one assignment.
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
		// A count always returns exactly one row, so queryForObject raises no empty-result error.
		// The Long is unboxed and then boxed again on return.
		long count = jTemplate.queryForObject(qStr, Long.class, certificationId, userId);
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
		// Same count, but for account rows with no decision.
		long count = jTemplate.queryForObject(qStr, Long.class, certificationId, userId);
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
		// The join to the snapshot table lets the count keep only rows whose snapshot has
		// parent_id 0.
		long count = jTemplate.queryForObject(qStr, Long.class, certificationId, userId);
		return count;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Long> getRoleIdsByUserIdAndFilter(Map<String, Object> params) throws DataAccessException {
		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ROLE_FILTER_MAP);
		
		// Both values come from params, which also supplies the keys for IDC_USER_ROLE_FILTER_MAP.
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
		// A null params map is replaced by a new one. A roleName has its asterisks turned into
		// percent signs, and the result is written back into the map.
		if(params == null) {
			params = new HashMap<String, Object>();
		}
		if(params.get("roleName") != null) {
			String roleName = (String) params.get("roleName");
			roleName = normalizeSearchFilter(roleName);
			params.put("roleName", roleName);
		}

		Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
		paramResolverMap.putAll(DaoQueries.IDC_USER_ROLE_FILTER_MAP);
		
		
		// With a context, the sort settings go into params and JPA paging applies. Without one,
		// the same SQL runs with no sort map and returns every row.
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
		// Replaces every asterisk, so *fin* becomes %fin%.
		return StringUtils.replace(searchFilter, "*", "%");
	}

	@Override
	public Long findNextCertificationId() throws DataAccessException {
		// Takes the next value straight from CERT_CERTS_SEQ with a native query on DUAL, so each
		// call consumes one value. insertCertification instead asks seqDao for the same sequence
		// name.
		EntityManager em = getEntityManager();
	    javax.persistence.Query sq = em
	      .createNativeQuery("SELECT CERT_CERTS_SEQ.NEXTVAL FROM DUAL");
	    // The native result is cast to BigDecimal before being converted to long.
	    BigDecimal seq = (BigDecimal)sq.getSingleResult();
	    return seq.longValue();
	  }

	@Override public String whoami() {
		// Returns a fixed literal, the same one held in WHOAMI.
		return "JDOE";
	}

	@Override
	public List<IDCUserRole> getIDCUserRolesByUser(Long certificationId, Long userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("certificationId", certificationId);
		params.put("userId", userId);
		
		// Passes no context, so all assignments come back with no sort map and no paging.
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
		// Example: 2500 names give batches of 1000, 1000 and 500.
		for (String username : userNames) {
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


		for(List<String> batch : batches) {
			Map<String, Object> params = new HashMap<String, Object>();
			Object[] predefinedParams = new Object[batch.size()];
			// The IN list gets one placeholder per name in the batch, and predefinedParams fills
			// them in the same order. The idcUser mapping turns each CERTS_USER row into a user.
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

    @Override
    public List<IDCUser> getLatestIDCUserSnapshotsJDBC(List<String> userNames) throws DataAccessException {
        List<IDCUser> idcUsers = new ArrayList<IDCUser>();
        if (userNames == null || userNames.isEmpty()) {
            return idcUsers;
        }
        NamedParameterJdbcTemplate jTemplate = getNamedParameterJDBCTemplate();

        // query in batches of 1000 names to stay within IN-list limits
        ListBatcher<String> batcher = new ListBatcher<String>(userNames, 1000);
        // Each batch of up to 1000 names is expanded by NamedParameterJdbcTemplate into one IN
        // list, and the mapped users are appended in batch order.
        while (batcher.hasValues()) {
            List<String> userNamesBatch = batcher.getValues();
            Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
            paramMap.put("usernames", userNamesBatch);

            // For each name, the subquery finds the newest UPDATEDATE and the highest ID, and the
            // outer join keeps only a row that has both. Example: for rows with ids 7 and 9, where
            // 9 is also the newer one, row 9 is returned.
            final String sql = "SELECT USERS.*\n" + "FROM CERTS_USER USERS ,\n" + "  (SELECT MAX(UPDATEDATE) MAXUPDATEDATE,\n"
                    + "    USERNAME,\n" + "    MAX(ID) MAXID\n" + "  FROM CERTS_USER\n" + "  WHERE USERNAME IN (:usernames)\n"
                    + "  GROUP BY USERNAME\n" + "  ) MAXRESULTS\n" + "WHERE USERS.USERNAME = MAXRESULTS.USERNAME\n"
                    + "AND USERS.UPDATEDATE = MAXRESULTS.MAXUPDATEDATE\n" + "AND USERS.ID         = MAXRESULTS.MAXID";

            List<IDCUser> idcUsersBatch = jTemplate.query(sql, paramMap, new IDCUserMapper());
            idcUsers.addAll(idcUsersBatch);
            batcher.next();
        }
        return idcUsers;
    }

    @Override
    public List<IDCRole> getLatestIDCRoleSnapshotsJDBC(List<String> roleNames) throws DataAccessException {
        List<IDCRole> idcRoles = new ArrayList<IDCRole>();
        if (roleNames == null || roleNames.isEmpty()) {
            return idcRoles;
        }
        NamedParameterJdbcTemplate jTemplate = getNamedParameterJDBCTemplate();
        ListBatcher<String> batcher = new ListBatcher<String>(roleNames, 1000);
        while (batcher.hasValues()) {
            List<String> roleNamesBatch = batcher.getValues();
            Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
            paramMap.put("rolenames", roleNamesBatch);

            // Same selection for roles, grouped by ROLENAME and mapped by IDCRoleMapper.
            final String sql = "SELECT ROLES.* \n" + "FROM CERTS_ROLE ROLES,\n"
                    + "(SELECT MAX(UPDATEDATE) MAXUPDATEDATE, ROLENAME, MAX(ID) MAXID\n" + "FROM CERTS_ROLE\n"
                    + "WHERE ROLENAME IN (:rolenames)\n" + "GROUP BY ROLENAME\n" + ") MAXRESULTS\n"
                    + "WHERE ROLES.ROLENAME = MAXRESULTS.ROLENAME\n" + "AND ROLES.UPDATEDATE = MAXRESULTS.MAXUPDATEDATE\n"
                    + "AND ROLES.ID = MAXRESULTS.MAXID";

            List<IDCRole> idcRolesBatch = jTemplate.query(sql, paramMap, new IDCRoleMapper());
            idcRoles.addAll(idcRolesBatch);
            batcher.next();
        }
        return idcRoles;
    }

    @Override
    public String getCertificationTaskUID(final Long certificationId, final int certType) throws DataAccessException {
        // certType picks the decision table from which task_uid is read. Any other value returns
        // null without a query.
        String queryToExecute = null;
        // create a select statement
        if (3 == certType) {
            queryToExecute = "select\n" + "        distinct task_uid\n" + "        from\n" + "        certd_user\n" + "        where\n"
                    + "        cert_id = ? \n";
        } else if (12 == certType) {
            queryToExecute = "select\n" + "        distinct task_uid\n" + "        from\n" + "        certd_role\n" + "        where\n"
                    + "        cert_id = ? \n";
        } else if (16 == certType) {
            queryToExecute = "select\n" + "        distinct task_uid\n" + "        from\n" + "        certd_app_inst\n"
                    + "        where\n" + "        cert_id = ? \n";
        } else if (32 == certType) {
            queryToExecute = "select\n" + "        distinct task_uid\n" + "        from\n" + "        certd_ent_defn\n"
                    + "        where\n" + "        cert_id = ? \n";
        }
        if (queryToExecute != null) {
            Object[] predefinedParams = new Object[1];
            predefinedParams[0] = certificationId;
            Map<String, Object> namedParams = new HashMap<String, Object>();
            Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryToExecute, predefinedParams, namedParams, null,
                    null, null, null);
            // DISTINCT collapses repeated task uids, and getStringFromResultList derives the
            // single String that is returned.
            return DaoUtils.getStringFromResultList(query.getResultList());
        }
        return null;
    }

    @Override
    public Long getIdcUserIdForIamId(final Long certificationId, final Long iamUserId) {
        Query query = getEntityManager().createNamedQuery("getIDCUserId");
        query.setParameter(1, certificationId);
        query.setParameter(2, iamUserId);
        return DaoUtils.getLongFromResultList(query.getResultList());
    }

    @Override
    public void certifyAllEndPointAccounts(Long certificationId, Integer certified, String comments, String certifiedBy) {
        Object[] predefinedParams = new Object[5];
        predefinedParams[0] = certified;
        predefinedParams[1] = comments;
        // The certification date is the current time of this JVM, not a value from the caller.
        // Every account row of the certification gets the same decision, comments and certifier.
        predefinedParams[2] = new Date();
        predefinedParams[3] = certifiedBy;
        predefinedParams[4] = certificationId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "UPDATE CERTD_USER_ACCT\n" + "        SET CERTIFIED = ?, COMMENTS = ?, CERTIFICATION_DATE =? , \n"
                        + "        CERTIFIED_BY = ?\n" + "        WHERE\n" + "        CERT_ID = ? ",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @Override
    public void certifyAllEndPointAccountAttributes(Long certificationId, Integer certified, String comments, String certifiedBy) {
        Object[] predefinedParams = new Object[5];
        predefinedParams[0] = certified;
        predefinedParams[1] = comments;
        // Same as the account version, but for every attribute row of the certification.
        predefinedParams[2] = new Date();
        predefinedParams[3] = certifiedBy;
        predefinedParams[4] = certificationId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "UPDATE CERTD_ACCT_ENT_ASGN\n" + "        SET CERTIFIED = ? , COMMENTS = ? , CERTIFICATION_DATE = ?, "
                        + "       CERTIFIED_BY= ? \n" + "        WHERE\n" + "        CERT_ID = ? ",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @Override
    public void updateRemediatonRequestForCertUserRole(Long certId, Long roleId, Long userId, String remediationRequestId)
            throws DataAccessException {
        // The request id goes to the SET clause first, then certification, role and user ids for
        // the WHERE clause.
        Object[] predefinedParams = new Object[4];
        predefinedParams[0] = remediationRequestId;
        predefinedParams[1] = certId;
        predefinedParams[2] = roleId;
        predefinedParams[3] = userId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(
                getEntityManager(),
                "update certds_user_role_asgn\n"
                        + "set remediation_req_id = ? where cert_id = ?  and role_id = ?  and user_id = ? \n",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @Override
    public void updateRemediatonRequestForCertUserAccount(Long certId, Long accountId, Long userId, String remediationRequestId)
            throws DataAccessException {
        // Same order as for roles: request id first, then certification, account and user ids.
        Object[] predefinedParams = new Object[4];
        predefinedParams[0] = remediationRequestId;
        predefinedParams[1] = certId;
        predefinedParams[2] = accountId;
        predefinedParams[3] = userId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(
                getEntityManager(),
                "update certd_user_acct\n"
                        + "set remediation_req_id = ? where cert_id = ?  and account_id = ?  and user_id = ? \n",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @Override
    public void updateRemediatonRequestForCertUserAcctAttribute(Long certId, Long accountId, Long attributeId, Long userId,
            String remediationRequestId) throws DataAccessException {
        // Request id first, then certification, account, attribute and user ids, in placeholder
        // order.
        Object[] predefinedParams = new Object[5];
        predefinedParams[0] = remediationRequestId;
        predefinedParams[1] = certId;
        predefinedParams[2] = accountId;
        predefinedParams[3] = attributeId;
        predefinedParams[4] = userId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(
                getEntityManager(),
                "update certd_acct_ent_asgn\n"
                        + "set remediation_req_id = ? where cert_id = ?  and account_id = ?  and account_attribute_id = ? and user_id = ? \n",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Map<Integer, Integer>> getRiskCountMap(Long certId, Long userId) {
        // Each of the three UNION branches has its own certification and user placeholders, hence
        // the three repeated pairs.
        Object[] predefinedParams = new Object[6];
        predefinedParams[0] = certId;
        predefinedParams[1] = userId;
        predefinedParams[2] = certId;
        predefinedParams[3] = userId;
        predefinedParams[4] = certId;
        predefinedParams[5] = userId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(
                getEntityManager(),
                "select 'roleRiskCount' obj ," + "summary_risk , count(*)\n" + "from certds_user_role_asgn\n"
                        + "where cert_id=? and user_id=?\n" + "group by summary_risk\n" + "union\n"
                        + "select 'accountRiskCount',acc.summary_risk,count(*) \n" + "from certd_user_acct uacc join "
                        + "certs_account acc on uacc.account_id=acc.id\n" + "where uacc.cert_id=? and user_id=?\n"
                        + "group by acc.summary_risk\n" + "union\n" + "select 'entitlementRiskCount',accatt.summary_risk,count(*)\n"
                        + "from certd_acct_ent_asgn uatt join " + "certs_acct_ent_asgn accatt on accatt.ID = uatt.account_attribute_id\n"
                        + "where uatt.cert_id=? and user_id=?\n" + "group by accatt.summary_risk", predefinedParams, namedParams,
                null, null, null, null);
        // Example: rows (roleRiskCount, 3, 4) and (roleRiskCount, null, 2) give
        // {roleRiskCount={3=4, 0=2}}. A null risk level or a null count becomes 0, and each branch
        // label becomes an outer key.
        List list = query.getResultList();
        Map<String, Map<Integer, Integer>> riskCountMaps = new HashMap<>();
        for (Object obj : list) {
            Object[] record = (Object[]) obj;
            Map<Integer, Integer> riskCountMap = riskCountMaps.get(record[0].toString());
            String objectRisk = record[0] != null ? record[0].toString() : "unknown";
            Integer riskLevel = record[1] != null ? new Integer(record[1].toString()) : 0;
            Integer objectRiskCount = record[2] != null ? new Integer(record[2].toString()) : 0;
            if (riskCountMap == null) {
                riskCountMap = new HashMap<Integer, Integer>();
                riskCountMaps.put(objectRisk, riskCountMap);
            }
            riskCountMap.put(riskLevel, objectRiskCount);
        }
        return riskCountMaps;
    }

    @Override
    public List<IDCUser> getIDCUsersByAccountStatus(Long certId, Integer certified) throws DataAccessException {
        // UNION merges the users found through account rows and through attribute rows and removes
        // duplicates. A null certified value matches nothing, since = never holds against NULL in
        // SQL.
        Object[] predefinedParams = new Object[4];
        predefinedParams[0] = certId;
        predefinedParams[1] = certified;
        predefinedParams[2] = certId;
        predefinedParams[3] = certified;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "select distinct certs_user.* from certs_user, certd_user_acct where\n"
                        + "certs_user.id = certd_user_acct.user_id and certd_user_acct.cert_id = ? and certd_user_acct.certified = ? \n"
                        + "union\n"
                        + "select distinct certs_user.* from certs_user, certd_acct_ent_asgn where\n"
                        + "certs_user.id = certd_acct_ent_asgn.user_id and certd_acct_ent_asgn.cert_id = ? and certd_acct_ent_asgn.certified = ?\n",
                predefinedParams, namedParams, null, null, "idcUser", null);
        return query.getResultList();
    }

    @Override
    public List<IDCUser> getIDCUsersByUserRoleStatus(Long certId, Integer certified) throws DataAccessException {
        Object[] predefinedParams = new Object[2];
        predefinedParams[0] = certId;
        predefinedParams[1] = certified;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        // Same as the account lookup, but through role assignment rows.
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "select distinct certs_user.* from certs_user, certds_user_role_asgn\n" + "where\n"
                        + "certs_user.id = certds_user_role_asgn.user_id AND\n" + "certds_user_role_asgn.cert_id = ? AND\n"
                        + "certds_user_role_asgn.certified = ?\n", predefinedParams, namedParams, null, null, "idcUser", null);
        return query.getResultList();
    }

    @Override
    public List<IDCAccount> getIDCAccountsByUserWithRevokes(final Long certificationId, final Long userId) throws DataAccessException {
        EntityManager em = getEntityManager();
        // The certification and user ids are bound three times, at positions 1 to 6, so the named
        // query must repeat them in that pairing.
        Query q = em.createNamedQuery("getIDCAccountsByUserWithRevokes");
        q.setParameter(1, certificationId);
        q.setParameter(2, userId);
        q.setParameter(3, certificationId);
        q.setParameter(4, userId);
        q.setParameter(5, certificationId);
        q.setParameter(6, userId);
        DaoUtils.setQueryHints(q);

        return q.getResultList();
    }

    @Override
    public List<IDCAccountAttribute> getRevokedIDCAcctAttributes(Long certificationId, Long accountId, Long parentAttributeId,
            PaginationContext context) throws DataAccessException {
        // The decision is fixed to 0 and bound second, between the certification id and the
        // account id. The result goes through cloneAccountAttributes.
        Integer certified = 0;
        Query query = getEntityManager().createNamedQuery("getRevokedIDCAcctAttributes");
        query.setParameter(1, certificationId);
        query.setParameter(2, certified);
        query.setParameter(3, accountId);
        query.setParameter(4, parentAttributeId);
        if (context != null) {
            query.setFirstResult(context.getRowsToSkip());
            query.setMaxResults(context.getRowsToFetch());
        }
        DaoUtils.setQueryHints(query);
        List<IDCAccountAttribute> resultList = query.getResultList();
        return DaoUtils.cloneAccountAttributes(resultList);
    }

    @Override
    public void updateAppInstanceSnapshotForIDCAccounts(Long certId, Long appInstanceId, Long appInstanceSnapshotId)
            throws DataAccessException {
        // Sets the app-instance snapshot id on the accounts of the given endpoint that appear in
        // the certification's account rows.
        Object[] predefinedParams = new Object[3];
        predefinedParams[0] = appInstanceSnapshotId;
        predefinedParams[1] = appInstanceId;
        predefinedParams[2] = certId;
        Map<String, Object> namedParams = new HashMap<String, Object>();
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(),
                "update certs_account \n" + "set certs_app_inst_id = ? where\n"
                        + "endpoint_id = ? and id in (select distinct account_id from certd_user_acct where cert_id =  ?  )\n",
                predefinedParams, namedParams, null, null, null, null);
        query.executeUpdate();
    }

    @Override
    public boolean isPrimaryReviewer(Long userId, Long certificationId) {
        // Null ids return false without a query. Otherwise the query counts this reviewer's task
        // rows in either phase state.
        if (userId != null && certificationId != null) {
            String sql = "SELECT COUNT(TASK_UID) FROM CERT_TASK_INFO WHERE CERT_ID = ? "
                    + "AND CERT_TASK_INFO.REVIEWER_ID = ? AND CERT_TASK_INFO.CERT_STATE IN ( "
                    + CertificationConstants.STATE_PHASE_1 + ", " + CertificationConstants.STATE_PHASE_2 + ")";
            EntityManager em = getEntityManager();
            Query q = em.createNativeQuery(sql);
            q.setParameter(1, certificationId);
            q.setParameter(2, userId);
            Object result = q.getSingleResult();
            Long count;
            // The Java type of the count depends on the driver, so BigDecimal, String and Long are
            // each accepted. Any other type, such as Integer, returns false.
            if (result instanceof BigDecimal) {
                count = Long.valueOf(((BigDecimal) result).longValue());
            } else if (result instanceof String) {
                count = Long.parseLong((String) result);
            } else if (result instanceof Long) {
                count = (Long) result;
            } else {
                return false;
            }
            if (count > 0L) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public boolean isPrimaryReviewerForPhase(Long userId, Long certificationId, Integer certificationPhase) {
        if (userId != null && certificationId != null) {
            // The phase is concatenated into the SQL text, while the ids are bound.
            String sql = "SELECT COUNT(TASK_UID) FROM CERT_TASK_INFO WHERE CERT_ID = ? "
                    + "AND CERT_TASK_INFO.REVIEWER_ID = ? AND CERT_TASK_INFO.CERT_STATE =" + certificationPhase;
            EntityManager em = getEntityManager();
            Query q = em.createNativeQuery(sql);
            q.setParameter(1, certificationId);
            q.setParameter(2, userId);
            Object result = q.getSingleResult();
            Long count;
            if (result instanceof BigDecimal) {
                count = Long.valueOf(((BigDecimal) result).longValue());
            } else if (result instanceof String) {
                count = Long.parseLong((String) result);
            } else if (result instanceof Long) {
                count = (Long) result;
            } else {
                return false;
            }
            if (count > 0L) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public String getRequestIdByRequestKey(Long requestKey) {
        // Reads request_id by request_key, and getStringFromResultList derives the returned
        // String.
        String queryString = " select request_id from request where request_key = ?";

        Query q = getEntityManager().createNativeQuery(queryString);
        q.setParameter(1, requestKey);
        return DaoUtils.getStringFromResultList(q.getResultList());
    }

    @Override
    public String getOrganizationName(final Long orgId) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getOrganizationName");
        q.setParameter(1, orgId);
        return DaoUtils.getStringFromResultList(q.getResultList());
    }

    @Override
    public Map<Long, String> getOrganizationIdToNameMap(Set<Long> organizationIds) {
        // Passes a template ending in "in " together with the ids to getEntityIdToNameMap.
        String queryTemplate = " select act_key, act_name from act where act_key in ";
        return getEntityIdToNameMap(queryTemplate, organizationIds);
    }

    @Override
    public Map<Long, String> getManagerIdToNameMap(Set<Long> managerIds) {
        String queryTemplate = " select usr_key, usr_login from usr where usr_key in ";
        return getEntityIdToNameMap(queryTemplate, managerIds);
    }

    @Override
    public Map<Long, Boolean> getEntitlementHierarchicalList(Collection<Long> entities, OIMType entityType)
            throws DataAccessException {
        Map<Long, Boolean> map = new HashMap<Long, Boolean>();

        // An empty collection returns an empty map without a query.
        if (entities.isEmpty()) {
            return map;
        }

        // The left join keeps catalog entries that have no hierarchical attribute row; for those,
        // CATALOG_ID is NULL. The entity type value is written into the SQL as a quoted literal,
        // while the keys are bound through one placeholder each.
        String qStr = new StringBuilder()
                .append("SELECT C.ENTITY_KEY AS ENTITY_KEY, CHA.CATALOG_ID AS CATALOG_ID ")
                .append("FROM CATALOG C LEFT JOIN CATALOG_HIERARCHICAL_ATTR CHA ON C.CATALOG_ID=CHA.CATALOG_ID ")
                .append("WHERE C.ENTITY_KEY IN  ( ").append(DaoUtils.getQuestionMarks(entities)).append(" ) ")
                .append(" AND C.ENTITY_TYPE='").append(entityType.getValue()).append("' ").append("ORDER BY ENTITY_KEY").toString();
        JdbcTemplate jTemplate = getJdbcTemplate();
        List<Map> rows = (List) jTemplate.queryForList(qStr, entities.toArray());
        Boolean v;

        // Example: key 10 with a hierarchical row maps to true, key 11 without one maps to false,
        // and a key missing from CATALOG is absent from the map. With several rows for one key,
        // the last row read wins.
        for (Map row : rows) {
            Long k = ((BigDecimal) row.get("ENTITY_KEY")).longValue();
            v = (row.get("CATALOG_ID") != null ? true : false);
            map.put(k, v);
        }
        return map;
    }
}
