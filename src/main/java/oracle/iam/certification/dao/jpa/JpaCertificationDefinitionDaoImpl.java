/*
 * Stores certification definitions in CERT_DEFN through JPA named and native queries, keeping each
 * definition's body as JAXB XML bytes. Writes bind the row columns plus the bytes from deflateXml,
 * and reads load IDCCertDefWrapper rows that convert turns back into CertificationDefinition
 * values. convert does this by inflating the XML and copying id, creator and create date from the
 * row. The list lookups share private helpers that build queries through DaoUtils, add sorting
 * from a PaginationContext and apply row offset and limit only when a context is given.
 */
package oracle.iam.certification.dao.jpa;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;
import javax.xml.bind.JAXBException;

import oracle.iam.certification.dao.CertificationDefinitionDao;
import oracle.iam.certification.dao.XmlEncoding;
import oracle.iam.certification.domain.IDCCertDefWrapper;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.util.jaxb.JAXBProcessor;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.dao.DataAccessException;

public class JpaCertificationDefinitionDaoImpl extends BaseJpaDao implements
		CertificationDefinitionDao, XmlEncoding {

	@Override
	public Long insertDefinition(CertificationDefinition definition)
			throws DataAccessException, JAXBException, UnsupportedEncodingException {
		EntityManager em = getEntityManager();
		// The id is drawn from CERT_DEFN_SEQ before the insert, so the same value can be bound as
		// the row key and returned to the caller as the new definition's id.
		Long seq = seqDao.getNextSequenceId("CERT_DEFN_SEQ");
		
		Query q = em.createNamedQuery("insertCertDef");
		q.setParameter(1, seq);
		q.setParameter(2, definition.getCertificationName());
		q.setParameter(3, definition.getCertificationType());
		// The creator comes from the current request context, and the timestamp is the JVM clock
		// at call time.
		q.setParameter(4, ContextManager.getOIMUser());
		q.setParameter(5, new Date(), TemporalType.TIMESTAMP);
		q.setParameter(6, definition.getDescription());
		// If JAXB marshalling fails, deflateXml throws and no row is written.
		q.setParameter(7, deflateXml(definition));
		q.executeUpdate();

		return seq;
	}

	@Override
	public CertificationDefinition getDefinitionByName(String certName)
			throws DataAccessException {
		// The wrapper lookup uses getSingleResult, so an unknown name ends in a JPA
		// NoResultException rather than a null return.
		IDCCertDefWrapper def = this.getCertDefWrapperByName(certName);
		return convert(def);
	}

	@Override
	public CertificationDefinition getDefinitionById(Long defId)
			throws DataAccessException {
		IDCCertDefWrapper def = this.getCertDefWrapperById(defId);
		return convert(def);
	}

	@Override
	public List<CertificationDefinition> getDefinitionsByType(Integer certType, PaginationContext context) {

		// Sorting and paging from context happen in the helper, and the converted list keeps the
		// row order it returns.
		List<Object> objlist = getWrapperObjListByType(certType, context);
		List<CertificationDefinition> definitions = new ArrayList<>();
		for (Object obj : objlist) {
			IDCCertDefWrapper defWrapper = (IDCCertDefWrapper) obj; 
			definitions.add(convert(defWrapper));
		}
		return definitions;
	}

	@Override
	@Deprecated
	public List<CertificationDefinition> findAllDefinitions(PaginationContext context) {
		// A null context skips both sorting and paging, so every definition row is loaded and
		// converted.
		List<Object> objlist = getAllWrappersObjList(context);
		List<CertificationDefinition> definitions = new ArrayList<>();
		for (Object obj : objlist) {
			IDCCertDefWrapper defWrapper = (IDCCertDefWrapper) obj; 
			definitions.add(convert(defWrapper));
		}
		return definitions;
	}

	@Override
	public List<CertificationDefinition> findAllDefinitions(SearchCriteria sc,
			PaginationContext context) throws DataAccessException {
		// Filtering by sc, sorting and paging all happen in the helper; this loop only converts
		// each row.
		List<Object> objlist = getAllWrappersObjList(sc, context);
		List<CertificationDefinition> definitions = new ArrayList<>();
		for (Object obj : objlist) {
			IDCCertDefWrapper defWrapper = (IDCCertDefWrapper) obj; 
			definitions.add(convert(defWrapper));
		}
		return definitions;
	}

	/**
	 * Rows are matched by certification name, bound as parameter 6, so the name cannot be changed
	 * through this method and the value's id is not used; user and time are rebound on every call.
	 */
	@Override
	public void updateDefinition(CertificationDefinition definition)
			throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("updateCertDef");
		q.setParameter(1, definition.getCertificationType());
		q.setParameter(2, ContextManager.getOIMUser());
		q.setParameter(3, new Date(), TemporalType.TIMESTAMP);
		q.setParameter(4, definition.getDescription());
		// The whole definition is serialized again, so the stored XML follows every field of the
		// passed object, not only the bound columns.
		q.setParameter(5, deflateXml(definition));
		q.setParameter(6, definition.getCertificationName());
		q.executeUpdate();

	}

	@Override
	public void deleteDefinitionByName(String certName)
			throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("deleteCertDefByName");
		q.setParameter(1, certName);

		q.executeUpdate();

	}

	@Override
	public void deleteDefinitionById(Long defId) throws DataAccessException {
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("deleteCertDefById");
		q.setParameter(1, defId);
		q.executeUpdate();

	}

	@Override
	public IDCCertDefWrapper getCertDefWrapperByName(String certName) {
		IDCCertDefWrapper def = null;
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getCertDefByName");
		q.setParameter(1, certName);
		DaoUtils.setQueryHints(q);
		// JPA getSingleResult throws NoResultException when no row matches and
		// NonUniqueResultException when the name matches more than one row.
		def = (IDCCertDefWrapper) q.getSingleResult();
		return def;
	}

	@Override
	public IDCCertDefWrapper getCertDefWrapperById(Long defId) {
		IDCCertDefWrapper def = null;
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getCertDefById");
		q.setParameter(1, defId);
		DaoUtils.setQueryHints(q);
		// The same getSingleResult rules apply as in the name lookup: no match or several matches
		// throw instead of returning null.
		def = (IDCCertDefWrapper) q.getSingleResult();

		return def;
	}

	@Override
	public List<IDCCertDefWrapper> getCertDefWrappersByType(Integer certType) {
		// A null context means no sort parameters and no paging, so every definition of this type
		// is returned unsorted.
		List<Object> objlist = getWrapperObjListByType(certType, null);
		List<IDCCertDefWrapper> wrappers = new ArrayList<>();
		for (Object obj : objlist) {
			wrappers.add((IDCCertDefWrapper) obj);
		}
		return wrappers;
	}

	@Override
	public List<IDCCertDefWrapper> findAllCertDefWrappers() {
		// A null context loads every definition row with no sort and no limit.
		List<Object> objlist = getAllWrappersObjList(null);
		List<IDCCertDefWrapper> wrappers = new ArrayList<>();
		for (Object obj : objlist) {
			wrappers.add((IDCCertDefWrapper) obj);
		}
		return wrappers;
	}
	
	@Override
	public Long getCertDefinitionCount() {
		Object[] predefinedParams = new Object[1];
        Map<String, QueryParam> paramResolverMap = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        paramResolverMap.putAll(DaoQueries.CERT_DEF_SORT_PARAM_MAP);
        
        // The count covers every row in CERT_DEFN, whatever its type, and no search criteria are
        // applied.
        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), "SELECT COUNT(*) FROM CERT_DEFN", predefinedParams,
                params, paramResolverMap, null, null, null);
        
        List list = query.getResultList();
        return DaoUtils.getLongFromResultList(list);
	}

	/**
	 * Wraps the checked JAXBException in an unchecked IllegalStateException, so updateDefinition
	 * can call this without declaring JAXBException.
	 */
	private byte[] deflateXml(CertificationDefinition certDef) {
		byte[] b = null;
		try {
			b = JAXBProcessor.getBytes(certDef);
		} catch (JAXBException e) {
			// Failures are printed and rethrown, so no row is saved without its XML.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return b;
	}

	/**
	 * The stored bytes are decoded as UTF-8 before JAXB parses them, so a round trip holds only if
	 * JAXBProcessor.getBytes writes UTF-8.
	 */
	private CertificationDefinition inflateXml(byte[] bytes) {
		CertificationDefinition certDef = null;
		Object o = null;
		try {
			String xml = new String(bytes, "UTF-8");
			o = JAXBProcessor.getObject(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (CertificationDefinition) o;
	}

	/**
	 * certType fills the query's single ? placeholder as the only predefined parameter, while
	 * sortAttribute and sortOrder are resolved through CERT_DEF_SORT_PARAM_MAP.
	 */
	private List<Object> getWrapperObjListByType(Integer certType, PaginationContext context) {
		Map<String, Object> params = new HashMap<>();
		if (context != null) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
		}
		
		Object[] predefinedParams = new Object[1];
		predefinedParams[0] = certType;
		
        Map<String, QueryParam> paramResolverMap = new HashMap<>();
		String queryString = "SELECT CERT_DEFN.* FROM CERT_DEFN";
		queryString = queryString + " WHERE CERT_TYPE = ?";

		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams,
	             params, paramResolverMap, DaoQueries.CERT_DEF_SORT_PARAM_MAP, "IDCCertDefWrapper", null);
    	DaoUtils.setQueryHints(query);
    	
    	if(context != null) {
    		// With rowsToSkip 20 and rowsToFetch 10, the query returns rows 21 to 30 of the sorted
    		// result.
    		query.setFirstResult(context.getRowsToSkip());
    		query.setMaxResults(context.getRowsToFetch());
    	}
    	
		return query.getResultList();
	}
	
	@Deprecated
	private List<Object> getAllWrappersObjList(PaginationContext context) {
        Map<String, Object> params = new HashMap<>();
        if (context != null) {
            params.put("sortAttribute", context.getSortAttribute());
            params.put("sortOrder", context.getSortOrder());
        }
        
        Object[] predefinedParams = new Object[1];
        Map<String, QueryParam> paramResolverMap = new HashMap<>();
        
		String queryString = "SELECT CERT_DEFN.* FROM CERT_DEFN";
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, predefinedParams,
	             params, paramResolverMap, DaoQueries.CERT_DEF_SORT_PARAM_MAP, "IDCCertDefWrapper", null);

    	DaoUtils.setQueryHints(query);
    	
    	if(context != null) {
    		query.setFirstResult(context.getRowsToSkip());
    		query.setMaxResults(context.getRowsToFetch());
    	}
    	
		return query.getResultList();
	}
	
	/**
	 * Builds the inner select from sc, appends an optional sort, wraps it and appends a second
	 * filter built from sc. resolvedQueryMap is shared by both getQueryString calls and then
	 * passed to getNativeQuery, so whatever the calls add to it reaches the query.
	 */
	private List<Object> getAllWrappersObjList(SearchCriteria sc, PaginationContext context) {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
        Map<String, Object> preDefinedMap = new HashMap<>();
        Map<String, QueryParam> paramResolveMap = new HashMap<>();
        List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<>();
        
        String queryString = "SELECT CERT_DEFN.* FROM CERT_DEFN";
        		
        queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap,
                sc, paramResolveMap, resolvedQueryMap, null, null);
		
		Map<String, QueryParam> sortResolveMap = new HashMap<>();
		// Sorting is added only when a sort attribute is set; a context that carries only paging
		// still pages over an unsorted result.
		if(context != null && context.getSortAttribute() != null) {
			sortResolveMap.putAll(DaoQueries.CERT_DEF_SORT_PARAM_MAP_NEW);
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			queryString += sortClause;
		}
		
		// wrap the query so the filter criteria can be applied on the outer select
		queryString = "select * from ( " + queryString + " ) WHERE 1=1 ";

		// Cleared so the second getQueryString call, which uses CERT_DEF_FILTER_PARAM_MAP_NEW,
		// starts from empty predefined maps instead of what the first call left.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, 
				DaoQueries.CERT_DEF_FILTER_PARAM_MAP_NEW, resolvedQueryMap, null, null);
		
		queryString += catalogFilterStr;

        Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString, resolvedQueryMap, null, 0,
        		"IDCCertDefWrapper", null);
        
    	// Offset and limit apply to the outer wrapped select, so they count rows after both
    	// sorting and filtering.
    	if(context != null) {
    		q.setFirstResult(context.getRowsToSkip());
    		q.setMaxResults(context.getRowsToFetch());
    	}
        
		return q.getResultList();
	}


	/**
	 * The XML supplies the definition body, and creator, id and create date are then set from the
	 * row columns, so they follow the database even if the XML holds other values.
	 */
	private CertificationDefinition convert(IDCCertDefWrapper def) {
		CertificationDefinition d = inflateXml(def.getCertDefXml());
		d.setCreateUser(def.getCreateUser());
		d.setId(def.getDefId());
		d.setCreateDate(def.getCreateDate());

		return d;
	}
}
