package oracle.iam.certification.dao;

import java.util.List;

import oracle.iam.certification.dao.domain.IDCActionHistoryScope;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCActionHistory;

import org.springframework.dao.DataAccessException;

/**
 * Data access for certification action history and the scope rows tied to each history record.
 * Each persist operation comes in two forms: one fills in the generated IDs, while the JDBC batch
 * form is faster and leaves the IDs unset. Callers that go on to link scope rows to a history
 * record need the ID-returning form.
 */
public interface ActionHistoryDao {
    
    /**
     * This method persists the IDCActionHistoryScope objects. The IDs are returned by this method.
     * 
     * @param idcActionHistoryScopes List of IDCActionHistoryScope objects.
     * @throws DataAccessException
     */
    void insertActionHistoryScope(List<IDCActionHistoryScope> idcActionHistoryScopes) throws DataAccessException;
    
    /**
     * This method persists the IDCActionHistoryScope objects using JDBC batch insert. The IDs are not returned by this method.
     * 
     * @param idcActionHistoryScopes List of IDCActionHistoryScope objects.
     * @throws DataAccessException
     */
    void insertActionHistoryScopeJDBC(List<IDCActionHistoryScope> idcActionHistoryScopes) throws DataAccessException;
    
    /**
     * This method persists the IDCActionHistory objects. The IDs are returned by this method.
     *
     * @param idcActionHistories
     * @throws DataAccessException
     */
    void insertActionHistory(List<IDCActionHistory> idcActionHistories) throws DataAccessException;
    
    /**
     * This method persists the IDCActionHistory objects using JDBC batch insert. The IDs are NOT returned by this method.
     *
     * @param idcActionHistories
     * @throws DataAccessException
     */
    void insertActionHistoryJDBC(List<IDCActionHistory> idcActionHistories) throws DataAccessException;
    
    /**
     * This method retrieves the IDCActionHistory objects for a given lineItemId
     * 
     * @param certId
     * @return
     * @throws DataAccessException
     */
    List<IDCActionHistory> getLineItemActionHistory(Long certId, Long lineItemEId) throws DataAccessException;
    
    /**
     * Unlike getLineItemActionHistory, this lookup narrows the line item's history to one detail
     * entity, which is identified together with its parent entity ID and type.
     */
    List<IDCActionHistory> getLineItemDetailActionHistory(Long certId, Long lineItemEId, Long lineItemDetailEId, CertificationConstants.EntityType lineItemDetailType) throws DataAccessException;
    
    /**
     * This method retrieves the IDCActionHistory objects for the given actionHistoryIds
     * 
     * @param eventIds
     * @return
     * @throws DataAccessException
     */
    List<IDCActionHistory> getActionHistory(List<Long> eventIds) throws DataAccessException;
    
    /**
     * This method retrieves the IDCActionHistoryScope objects for the given actionHistoryIds
     * 
     * @param eventIds
     * @return
     * @throws DataAccessException
     */
    List<IDCActionHistoryScope> getActionHistoryScope(List<Long> eventIds) throws DataAccessException;

    /**
     * This takes the whole certification for one action rather than a list of history IDs.
     */
    List<IDCActionHistory> getActionHistory(Long certificationId, Integer action)
    		throws DataAccessException;

    /**
     * This is the scope counterpart of getActionHistory for a certification and action, and it
     * takes the same action type.
     */
    List<IDCActionHistoryScope> getActionHistoryScope(Long certificationId,
    		Integer action) throws DataAccessException;
}
