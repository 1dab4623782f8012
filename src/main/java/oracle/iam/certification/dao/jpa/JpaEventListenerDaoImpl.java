/*
 * Writes and reads event listener rows through named queries whose parameters are bound by
 * position, and builds one native query at runtime for filtered, sorted and paged listings. Each
 * method gets the entity manager from the base class, binds its values in the order the named
 * query expects, and then either runs an update or casts the raw results into a typed list. The
 * class keeps no state between calls. The write methods call executeUpdate, which JPA allows only
 * inside an active transaction, and none of these methods opens one.
 */
package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.EventListenerDao;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.dao.DataAccessException;

public class JpaEventListenerDaoImpl extends BaseJpaDao implements EventListenerDao {

    @Override
    public void insertEventListener(EventListener eventListener) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("insertEventListener");
        // parameter is index base 1. First param is 1.
        q.setParameter(1, eventListener.getListenerName());
        // rule set name defaults to the event listener name
        String ruleSetName = eventListener.getRuleSetName();
        // Only a null rule set name falls back to the listener name: a listener "L1" with no rule
        // set name is stored with rule set name "L1".
        if (ruleSetName == null) {
            ruleSetName = eventListener.getListenerName();
        }
        q.setParameter(2, ruleSetName);
        q.setParameter(3, eventListener.getDescription());
        q.setParameter(4, eventListener.getStatus());
        q.setParameter(5, eventListener.getMaxEvents());
        q.setParameter(6, eventListener.getDefinition());
        q.executeUpdate();
    }

    @Override
    public void updateEventListener(EventListener eventListener) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("updateEventListener");
        // parameter is index base 1. First param is 1.
        q.setParameter(1, eventListener.getRuleSetName());
        q.setParameter(2, eventListener.getDescription());
        q.setParameter(3, eventListener.getStatus());
        q.setParameter(4, eventListener.getMaxEvents());
        q.setParameter(5, eventListener.getDefinition());
        q.setParameter(6, eventListener.getListenerName());
        q.executeUpdate();
    }

    @Override
    public void deleteEventListener(String listenerName) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("deleteEventListener");
        // parameter is index base 1. First param is 1.
        q.setParameter(1, listenerName);
        q.executeUpdate();
    }

    @Override
    public EventListener getEventListener(String listenerName) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getEventListener");
        q.setParameter(1, listenerName);
        DaoUtils.setQueryHints(q);
        // JPA getSingleResult throws NoResultException when no row matches and
        // NonUniqueResultException when more than one does, so callers see exceptions rather than
        // null.
        return (EventListener) q.getSingleResult();
    }

    @Override
    public EventListener getEventListenerByRuleSetName(String ruleSetName) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getEventListenerByRuleSetName");
        q.setParameter(1, ruleSetName);
        DaoUtils.setQueryHints(q);
        return (EventListener) q.getSingleResult();
    }

    @Override
    @Deprecated
    public List<EventListener> getAllEventListeners() throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getAllEventListeners");
        DaoUtils.setQueryHints(q);
        List<Object> objlist = q.getResultList();
        List<EventListener> listeners = new ArrayList<EventListener>();
        for (Object obj : objlist) {
            listeners.add((EventListener) obj);
        }
        return listeners;
    }

    /**
     * Builds the SQL in two passes that share resolvedQueryMap. The first pass resolves the search
     * criteria against the base select with an empty resolver map. An optional sort is then added,
     * and the result is wrapped in an outer select. The second pass resolves the same criteria
     * against the event listener filter map, and that filter text is appended to the outer select.
     * getNativeQuery then binds every value collected in resolvedQueryMap.
     */
    @Override
    public List<EventListener> getAllEventListeners(SearchCriteria searchCriteria, PaginationContext context)
            throws DataAccessException {
        Map<String, QueryParam> preDefinedResolveMap = new HashMap<String, QueryParam>();
        Map<String, Object> preDefinedMap = new HashMap<String, Object>();
        Map<String, QueryParam> paramResolveMap = new HashMap<String, QueryParam>();

        List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();

        String queryString = "SELECT CERT_EVT_LSNR.* FROM CERT_EVT_LSNR";
        queryString =
                DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, searchCriteria,
                        paramResolveMap, resolvedQueryMap, null, null);

        Map<String, QueryParam> sortResolveMap = new HashMap<String, QueryParam>();
        // Sorting is applied only when both the context and its sort attribute are non-null, and
        // the sort clause goes inside what becomes the inner query.
        if (context != null && context.getSortAttribute() != null) {
            sortResolveMap.putAll(DaoQueries.EVENT_LISTENER_SORT_PARAM_MAP_NEW);
            String sortClause =
                    DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
            queryString = queryString + sortClause;

        }
        // The outer select with WHERE 1=1 gives the filter text from the second pass a WHERE
        // clause to extend, so the filter text has to be appended after this wrapping.
        queryString =
                "select * from ( " + queryString + " ) WHERE 1=1 "; // this is
                                                                    // the last
                                                                    // line of
                                                                    // query,
                                                                    // so any
                                                                    // additional
                                                                    // query
                                                                    // must
                                                                    // follow
                                                                    // this

        preDefinedMap.clear();
        preDefinedResolveMap.clear();

        String catalogFilterStr =
                DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, searchCriteria,
                        DaoQueries.EVENT_LISTENER_FILTER_PARAM_MAP_NEW, resolvedQueryMap, null, null);

        queryString = queryString + catalogFilterStr;

        Query q =
                DaoUtils.getNativeQuery(this.getEntityManager(), queryString, resolvedQueryMap, null, 0,
                        "EventListener", null);

        // Paging uses JPA first-result and max-results on the finished query, for example skipping
        // 20 rows and fetching 10. With a null context the query returns every matching row,
        // unsorted.
        if (context != null) {
            q.setFirstResult(context.getRowsToSkip());
            q.setMaxResults(context.getRowsToFetch());
        }

        List<Object> objlist = q.getResultList();

        List<EventListener> listeners = new ArrayList<EventListener>();
        for (Object obj : objlist) {
            listeners.add((EventListener) obj);
        }

        return listeners;

    }

    @Override
    public List<EventListener> getActiveEventListeners() throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getEventListenersByStatus");
        // Only listeners whose status equals EventListener.STATUS_ENABLED are returned.
        q.setParameter(1, EventListener.STATUS_ENABLED);
        DaoUtils.setQueryHints(q);
        List<Object> objlist = q.getResultList();
        List<EventListener> listeners = new ArrayList<EventListener>();
        for (Object obj : objlist) {
            listeners.add((EventListener) obj);
        }
        return listeners;
    }

    @Override
    public long getEventListenerCount(String listenerName) {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getEventListenerCount");
        q.setParameter(1, listenerName);
        // The count comes back from the query as a BigDecimal and is narrowed to a long.
        BigDecimal bd = (BigDecimal) q.getSingleResult();
        return bd.longValue();
    }

    @Override
    public long getEventListenerCount() {
        // Counts every row with no filter. It passes a one-slot predefined array, an empty
        // parameter map and the sort map as the resolver, and DaoUtils turns the result list into
        // a long.
        Object[] predefinedParams = new Object[1];
        Map<String, QueryParam> paramResolverMap = new HashMap<String, QueryParam>();
        Map<String, Object> params = new HashMap<String, Object>();
        paramResolverMap.putAll(DaoQueries.EVENT_LISTENER_SORT_PARAM_MAP_NEW);
        javax.persistence.Query query =
                DaoUtils.prepareQueryWithParams(this.getEntityManager(), "SELECT COUNT(*) FROM CERT_EVT_LSNR",
                        predefinedParams, params, paramResolverMap, null, null, null);
        List list = query.getResultList();
        return DaoUtils.getLongFromResultList(list);
    }

    @Override
    public List<String> getEventListenerNamesByCertificationDefinition(String certificationDefinitionName)
            throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getEventListenerNamesByCertificationDefinitionName");
        // parameter is index base 1. First param is 1.
        q.setParameter(1, certificationDefinitionName);
        List<Object> objList = q.getResultList();
        // The result is null only if the query hands back a null list. When no rows match, the
        // result is an empty list.
        List<String> listenerNames = null;
        if (objList != null) {
            listenerNames = new ArrayList<String>();
            for (Object obj : objList) {
                listenerNames.add((String) obj);
            }
        }
        return listenerNames;
    }

}
