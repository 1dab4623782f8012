/*
 * Manages rows that link an object id and object type to a rule set name, all through positional
 * named queries. The inserts and deletes run updates. The lookups cast raw results into typed
 * lists, or read a count as a BigDecimal. The class holds no state, so the calls can be made in
 * any order inside the caller's transaction.
 */
package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.iam.certification.dao.EventTriggerDataDao;
import oracle.iam.certification.vo.EventTriggerData;

import org.springframework.dao.DataAccessException;

public class JpaEventTriggerDataDaoImpl extends BaseJpaDao implements EventTriggerDataDao {

    @Override
    public void insertTriggerData(EventTriggerData trigger) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("insertTriggerData");
        q.setParameter(1, trigger.getObjectId());
        q.setParameter(2, trigger.getObjectType());
        q.setParameter(3, trigger.getRuleSetName());
        q.executeUpdate();
    }

    /**
     * Reuses a single query object and rebinds all three positions before each executeUpdate, so n
     * triggers cause n separate statements and an empty list runs none. If one of them fails, the
     * exception stops the loop and the remaining triggers are not inserted.
     */
    @Override
    public void insertTriggerData(List<EventTriggerData> triggers) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("insertTriggerData");
        for(EventTriggerData trigger : triggers) {
            q.setParameter(1, trigger.getObjectId());
            q.setParameter(2, trigger.getObjectType());
            q.setParameter(3, trigger.getRuleSetName());
            q.executeUpdate();
        }
    }

    @Override
    public List<EventTriggerData> getTriggerDataByObjectId(String objectId) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getTriggerDataByObjectId");
        q.setParameter(1, objectId);
        // Query hints are applied here and in the rule-set lookup but not in the other queries of
        // this class.
        DaoUtils.setQueryHints(q);
        List<Object> objlist = q.getResultList();
        List<EventTriggerData> triggers = new ArrayList<EventTriggerData>();
        for (Object obj : objlist) {
            EventTriggerData trigger = (EventTriggerData) obj;
            triggers.add(trigger);
        }
        return triggers;
    }

    @Override
    public List<EventTriggerData> getTriggerDataByRuleSetName(String ruleSetName) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getTriggerDataByRuleSetName");
        q.setParameter(1, ruleSetName);
        DaoUtils.setQueryHints(q);
        List<Object> objlist = q.getResultList();
        List<EventTriggerData> triggers = new ArrayList<EventTriggerData>();
        for (Object obj : objlist) {
            EventTriggerData trigger = (EventTriggerData) obj;
            triggers.add(trigger);
        }
        return triggers;
    }

    @Override
    public Integer getTriggerDataCountByRuleSetName(String ruleSetName) {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("getTriggerDataCountByRuleSetName");
        q.setParameter(1, ruleSetName);
        // The count arrives as a BigDecimal and is narrowed to an Integer through intValue.
        BigDecimal count = (BigDecimal) q.getSingleResult();
        return count.intValue();
    }

    @Override
    public List<String> getRuleSetNamesFromTriggerData() {
        EntityManager em = getEntityManager();
        // No parameters are bound and no hints are set. Each result element is cast to String, so
        // the named query must select a single text column.
        Query q = em.createNamedQuery("getRuleSetNamesFromTriggerData");

        List<Object> objlist = q.getResultList();
        List<String> ruleSetNames = new ArrayList<String>();
        for (Object obj : objlist) {
            String ruleSetName = (String) obj;
            ruleSetNames.add(ruleSetName);
        }
        return ruleSetNames;
    }

    @Override
    public void deleteTriggerDataByObjectId(String objectId) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("deleteTriggerDataByObjectId");
        q.setParameter(1, objectId);
        q.executeUpdate();
    }

    @Override
    public void deleteTriggerDataByRuleSetName(String ruleSetName) throws DataAccessException {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("deleteTriggerDataByRuleSetName");
        q.setParameter(1, ruleSetName);
        q.executeUpdate();
    }

    /**
     * The named query runs with no parameters, so it is not restricted to one object or one rule
     * set.
     */
    @Override
    public void deleteAllTriggerData() {
        EntityManager em = getEntityManager();
        Query q = em.createNamedQuery("deleteAllTriggerData");
        q.executeUpdate();
    }
	
}
