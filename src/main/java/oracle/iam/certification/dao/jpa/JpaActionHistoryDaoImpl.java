/*
 * Writes and reads certification action-history events and their scope rows, either through named
 * queries on the entity manager or, for bulk writes, through a JdbcTemplate. Each kind of row has
 * two insert paths. The JPA methods run one named-query update per item. The JDBC methods feed the
 * list through a ListBatcher built with batchSize and send each chunk it yields as one batch
 * update. Reads either bind a cert id and an action to a list query, or look up one row per event
 * id with a single-result query. The entity manager, the JdbcTemplate, batchSize and the timestamp
 * conversion all come from BaseJpaDao.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.ActionHistoryDao;
import oracle.iam.certification.dao.domain.IDCActionHistoryScope;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCActionHistory;
import oracle.iam.oimcommon.utils.ListBatcher;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

public class JpaActionHistoryDaoImpl extends BaseJpaDao implements ActionHistoryDao{

    
    /**
     * Insert scope for the action history item
     * @param actionHistoryScopeList scope items to insert
     */
    @Override
    public void insertActionHistoryScope(List<IDCActionHistoryScope> actionHistoryScopeList) throws DataAccessException {
        // A null list does nothing and an empty one runs no statement. Otherwise each item issues
        // its own executeUpdate, so the number of statements equals the list size.
        if (actionHistoryScopeList != null) {
            for(IDCActionHistoryScope actionHistoryScopeItem : actionHistoryScopeList){
                // Parameters are positional and must follow the placeholder order of the
                // insertIDCActionHistoryScope named query. A null detail type is bound as null
                // instead of calling key() on it.
                Query query = this.getEntityManager().createNamedQuery("insertIDCActionHistoryScope")
                                            .setParameter(1,actionHistoryScopeItem.getId())
                                            .setParameter(2,actionHistoryScopeItem.getEventId())
                                            .setParameter(3,actionHistoryScopeItem.getCertId())
                                            .setParameter(4,actionHistoryScopeItem.getLineItemEId())
                                            .setParameter(5,actionHistoryScopeItem.getLineItemDetailEId())
                                            .setParameter(6,(actionHistoryScopeItem.getLineItemDetailType()!=null)?actionHistoryScopeItem.getLineItemDetailType().key():null)
                                            .setParameter(7,actionHistoryScopeItem.getCertType());                                          
                                            query.executeUpdate();  
            }
        }
    }
    
    /**
     * Insert scope for an action history item using JDBC
     * @param actionHistoryScopeList scope items to insert
     */
    @Override
    public void insertActionHistoryScopeJDBC(List<IDCActionHistoryScope> actionHistoryScopeList) throws DataAccessException{
        if (actionHistoryScopeList != null) {
            final JdbcTemplate jTemplate = getJdbcTemplate();
            final String qStr = DaoQueriesJDBC.INSERT_ACTION_HISTORY_SCOPE;
            // The batcher is built with this.batchSize. Each loop pass hands its current values to
            // one batchUpdate, then next() advances it before hasValues() is checked again.
            ListBatcher<IDCActionHistoryScope> batcher = new ListBatcher<IDCActionHistoryScope> (actionHistoryScopeList, this.batchSize);
            while (batcher.hasValues()){   
                final List<IDCActionHistoryScope> batch = batcher.getValues();
                // The anonymous setter reads from the final batch reference. Spring calls
                // setValues once for each index from 0 to getBatchSize()-1, so index i maps
                // straight to batch.get(i).
                jTemplate.batchUpdate( qStr, new BatchPreparedStatementSetter() {
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                    IDCActionHistoryScope scope = batch.get(i);
                        // Every value is bound with an explicit NUMERIC type, so a null id still
                        // reaches the driver with a known SQL type. The detail type is stored as
                        // its key().
                        ps.setObject(1, scope.getId(),Types.NUMERIC);
                        ps.setObject(2, scope.getEventId(),Types.NUMERIC);
                        ps.setObject(3, scope.getCertId(),Types.NUMERIC);
                        ps.setObject(4, scope.getLineItemEId(),Types.NUMERIC);
                        ps.setObject(5, scope.getLineItemDetailEId(),Types.NUMERIC);
                        ps.setObject(6, (scope.getLineItemDetailType()!=null)?scope.getLineItemDetailType().key():null ,Types.NUMERIC);
                        ps.setObject(7, scope.getCertType(),Types.NUMERIC);
                    }
        
                    // Returning this chunk's size rather than the whole list's size keeps every
                    // setValues index inside the current chunk.
                    public int getBatchSize() {
                        return batch.size();
                    }
                });
                batcher.next();
            }
        }
    }
     
    /**
     * Insert an action History Item 
     * @param actionHistoryList - action History Items to insert
     */
    @Override
    public void insertActionHistory(List<IDCActionHistory> actionHistoryList) throws DataAccessException{
        if (actionHistoryList != null) {
            for(IDCActionHistory actionHistoryItem : actionHistoryList){
                // The event timestamp is bound with TemporalType.TIMESTAMP, so the time of day is
                // kept. The ten positional values must match the placeholders of
                // insertIDCActionHistory.
                Query query = this.getEntityManager().createNamedQuery("insertIDCActionHistory")
                                            .setParameter(1,actionHistoryItem.getEventId())
                                            .setParameter(2,actionHistoryItem.getEventTimestamp(),TemporalType.TIMESTAMP)
                                            .setParameter(3,actionHistoryItem.getActorId())
                                            .setParameter(4,actionHistoryItem.getActorTaskUID())
                                            .setParameter(5,actionHistoryItem.getRecipientId())
                                            .setParameter(6,actionHistoryItem.getRecipientTaskUID())
                                            .setParameter(7,actionHistoryItem.getAction())
                                            .setParameter(8,actionHistoryItem.getComments())
                                            .setParameter(9,actionHistoryItem.getCertState())
                                            .setParameter(10,actionHistoryItem.getRelatedCertId());                                
                                            query.executeUpdate();                                          
            }
        }
    }
    
    /**
     * Insert Action history via JDBC
     * @param actionHistoryList action History Items to insert
     */
    @Override
    public void insertActionHistoryJDBC(List<IDCActionHistory> actionHistoryList) throws DataAccessException{
        if (actionHistoryList != null) {
            final JdbcTemplate jTemplate = getJdbcTemplate();
            final String qStr = DaoQueriesJDBC.INSERT_ACTION_HISTORY;
            ListBatcher<IDCActionHistory> batcher = new ListBatcher<IDCActionHistory> (actionHistoryList, this.batchSize);
            while (batcher.hasValues()){   
                final List<IDCActionHistory> batch = batcher.getValues();
                
                jTemplate.batchUpdate( qStr, new BatchPreparedStatementSetter() {
                   public void setValues(PreparedStatement ps, int i) throws SQLException {
                   IDCActionHistory scope = batch.get(i);
                       ps.setObject(1, scope.getEventId(),Types.NUMERIC);
                       // The timestamp goes through the inherited getSQLTimestamp conversion
                       // instead of setObject.
                       ps.setTimestamp(2, getSQLTimestamp(scope.getEventTimestamp()));
                       ps.setObject(3, scope.getActorId(),Types.NUMERIC);
                       ps.setObject(4, scope.getActorTaskUID(),Types.VARCHAR);
                       ps.setObject(5, scope.getRecipientId(),Types.NUMERIC);
                       ps.setObject(6, scope.getRecipientTaskUID(),Types.VARCHAR);
                       ps.setObject(7, scope.getAction(),Types.NUMERIC);
                       ps.setObject(8, scope.getComments(),Types.VARCHAR);
                       ps.setObject(9, scope.getCertState(),Types.NUMERIC);
                       ps.setObject(10, scope.getRelatedCertId(),Types.NUMERIC);       
                       // Unlike the JPA insert, the JDBC statement also takes the actor and
                       // recipient display names as parameters 11 and 12, so INSERT_ACTION_HISTORY
                       // must declare twelve placeholders.
                       ps.setString(11, scope.getActorDisplayName());
                       ps.setString(12, scope.getRecipientDisplayName());
                   }
       
                   public int getBatchSize() {
                       return batch.size();
                   }
                });
                batcher.next();
            }
        } 
    }
     
     /**
     * Get Action History List for a Line Item
     * @param certId
     * @param lineItemEId
     * @return
     */
    @Override
    public List<IDCActionHistory> getLineItemActionHistory(Long certId, Long lineItemEId)throws DataAccessException {
        // The empty list is replaced by the query result, so callers receive exactly what
        // getResultList returns.
        List<IDCActionHistory> actionHistoryResultList = new ArrayList<IDCActionHistory>();
        EntityManager em = getEntityManager();
        Query query = em.createNamedQuery("getIDCLineItemActionHistory");
            query.setParameter(1, certId);
            query.setParameter(2, lineItemEId);
            // Parameters 3 to 5 are fixed constants, two ALL values followed by NONE. How they
            // filter is set by the named query text, so their order must match it.
            query.setParameter(3, CertificationConstants.ACTION_HISTORY_ID_TYPE_ALL);
            query.setParameter(4, CertificationConstants.ACTION_HISTORY_ID_TYPE_ALL);
            query.setParameter(5, CertificationConstants.ACTION_HISTORY_ID_TYPE_NONE);
            // Shared query hints from DaoUtils are applied before execution, as in every read
            // method here.
            DaoUtils.setQueryHints(query);
            actionHistoryResultList = query.getResultList();
            return actionHistoryResultList;
     }
    
    /**
     * Get Action History List for the Line Item Detail
     * @param certId
     * @param lineItemEId
     * @param lineItemDetailEId
     * @param lineItemDetailType
     * @return
     */
    @Override
    public List<IDCActionHistory> getLineItemDetailActionHistory(Long certId, Long lineItemEId,Long lineItemDetailEId, CertificationConstants.EntityType lineItemDetailType) throws DataAccessException{
        List<IDCActionHistory> actionHistoryResultList = new ArrayList<IDCActionHistory>();       
            EntityManager em = getEntityManager();
            Query query = em.createNamedQuery("getIDCLineItemDetailActionHistory");
                query.setParameter(1, certId);
                query.setParameter(2, lineItemEId);
                query.setParameter(3, lineItemDetailEId);
                // A null detail type is passed as a null parameter. lineItemEId is bound twice, at
                // positions 2 and 5, and positions 6 to 8 all take the ALL constant.
                query.setParameter(4, (lineItemDetailType!=null)?lineItemDetailType.key():null);
                query.setParameter(5, lineItemEId);
                query.setParameter(6, CertificationConstants.ACTION_HISTORY_ID_TYPE_ALL);
                query.setParameter(7, CertificationConstants.ACTION_HISTORY_ID_TYPE_ALL);
                query.setParameter(8, CertificationConstants.ACTION_HISTORY_ID_TYPE_ALL);  
                DaoUtils.setQueryHints(query);                
                actionHistoryResultList = query.getResultList();
         
        return actionHistoryResultList;
    }
     
    /**
     * get Action History Items from IDCActionHistory
     * 
     * @param eventIds of action history to be retrieved
     * @return actionHistory List of action history items
     */
    @Override
    public List<IDCActionHistory> getActionHistory(List<Long> eventIds)throws DataAccessException{
        List<IDCActionHistory> actionHistoryList = new ArrayList<IDCActionHistory>();
        // A null id list yields an empty result. Each id runs a separate single-row query, so the
        // result keeps the input order and a repeated id appears twice. An id with no row makes
        // getSingleResult throw NoResultException.
        if (eventIds != null) {
            for(Long eventId: eventIds){
                IDCActionHistory actionHistory = _read("getIDCActionHistory",eventId);
                actionHistoryList.add(actionHistory);
            }
        }
        return actionHistoryList;
    }
    
    /**
     * get Action History Scope List from IDCActionHistoryScope
     * 
     * @param eventIds of action history scope to retrieve
     * @return actionHistoryScopeList List of action history scope items
     */
    @Override
    public List<IDCActionHistoryScope> getActionHistoryScope(List<Long> eventIds) throws DataAccessException{
        List<IDCActionHistoryScope> actionHistoryScopeList = new ArrayList<IDCActionHistoryScope>();
        if (eventIds != null) {
            for(Long eventId: eventIds){
                // This is the same per-id lookup as the event read above, with the same ordering
                // and the same exceptions for missing rows.
                IDCActionHistoryScope actionHistoryScope = readActionHistoryScope("getIDCActionHistoryScope",eventId);
                actionHistoryScopeList.add(actionHistoryScope);
            }
        }
        return actionHistoryScopeList;
   }
    
    /**
     * get Action History Items for a given Cert Id and Action Type
     * 
     * @param certId - Cert ID to Read
     * @param action - Action of the ActionHistory Items to Return
     * @return actionHistoryList List of action history items
     */
    @Override
    public List<IDCActionHistory> getActionHistory(Long certId,Integer action) throws DataAccessException{
        List<IDCActionHistory> actionHistoryResultList = new ArrayList<IDCActionHistory>();
        // A null action skips the query and returns an empty list. certId is not checked and is
        // bound as given, even when null.
        if (action != null) {
            EntityManager em = getEntityManager();
            Query query = em.createNamedQuery("getIDCActionHistoryByAction");
            query.setParameter(1, certId);               
            query.setParameter(2, action); 
            DaoUtils.setQueryHints(query);    
            actionHistoryResultList = query.getResultList();            
        }      
        return actionHistoryResultList;
    }
    
    /**
     * get Action History Scope List for a given Cert Id and Action Type
     * 
     * @param certId Cert ID to Read
     * @param action Action of the ActionHistory Items to Return
     * @return actionHistoryScopeResultList List of action history scope items
     */
    @Override
    public List<IDCActionHistoryScope> getActionHistoryScope(Long certId, Integer action) throws DataAccessException {
        List<IDCActionHistoryScope> actionHistoryScopeResultList = new ArrayList<IDCActionHistoryScope>();
        // Mirrors the action-filtered event read, but runs the scope named query and returns scope
        // rows.
        if (action != null) {
            EntityManager em = this.getEntityManager();
            Query query = em.createNamedQuery("getIDCActionHistoryScopeByAction");
            query.setParameter(1, certId);               
            query.setParameter(2, action); 
            DaoUtils.setQueryHints(query);    
            actionHistoryScopeResultList = query.getResultList();            
        }      
    return actionHistoryScopeResultList;
    
    }
    
    /**
     * Binds each vararg to positional parameter i+1, because JPA positions start at 1; for
     * example, a single event id becomes parameter 1. getSingleResult throws NoResultException for
     * zero rows and NonUniqueResultException for more than one.
     */
    private IDCActionHistoryScope readActionHistoryScope(String qName, Object... values) {
        EntityManager em = getEntityManager();   
        Query q = em.createNamedQuery(qName);
        if (values != null) {
           for (int i=0; i<values.length; i++) {
               q.setParameter(i+1, values[i]);
           }
        }  
        DaoUtils.setQueryHints(q);    
        return (IDCActionHistoryScope)q.getSingleResult();
    }
    
    /**
     * Binds parameters the same way as readActionHistoryScope but casts to IDCActionHistory. The
     * named query must return that entity, or the cast fails with ClassCastException.
     */
    private IDCActionHistory _read(String qName, Object... values) {
        EntityManager em = getEntityManager();   
        Query q = em.createNamedQuery(qName);
        if (values != null) {
           for (int i=0; i<values.length; i++) {
               q.setParameter(i+1, values[i]);
           }
        }  
        DaoUtils.setQueryHints(q);    
        return (IDCActionHistory)q.getSingleResult();
    }
}
