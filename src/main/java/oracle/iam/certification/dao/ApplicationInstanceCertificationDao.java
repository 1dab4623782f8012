package oracle.iam.certification.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.IDCAccountAttributeWrapper;
import oracle.iam.certification.vo.IDCApplicationInstance;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.dao.DataAccessException;

/**
 * Data access for application-instance certifications and their child accounts and account
 * attributes. Each deprecated Map-filter form has a SearchCriteria replacement, and insertion has
 * an ID-returning form and a faster JDBC batch form that does not return IDs.
 */
public interface ApplicationInstanceCertificationDao {
	
	/**
	 * Key under which a map of catalog user-defined fields is carried alongside other values.
	 * Readers and writers have to use this exact string.
	 */
	public static final String CATALOG_UDF_KEY = "_catalog_udf_map";
	
    /**
     * This method retrieves the list of IDCApplicationInstances for a given certificationId. The filtering is done on the entity_id values and certification_item_id. This also takes the
     * pagination and sorting info on the IDCApplicationInstances prior to returning them. This method is not aware of the certification action values.
     * 
     * @param certificationId
     * @param paginationContext
     * @param filterParams
     * @param excludeReassignedLineItems
     * @return
     * @throws DataAccessException
     */
    @Deprecated
    List<IDCApplicationInstance> getIDCApplicationInstancesByCertification(Long certificationId, String taskUid, PaginationContext paginationContext, Map<String, Object> filterParams, boolean excludeReassignedLineItems) throws DataAccessException;

    /**
     * This is the SearchCriteria form of the deprecated lookup. udfMap is still accepted
     * next to searchCriteria, so both may shape the result.
     */
    List<IDCApplicationInstance> getIDCApplicationInstancesByCertification(Long certificationId, String taskUid, PaginationContext paginationContext,
    		SearchCriteria searchCriteria, Map<String, Object> udfMap, boolean excludeReassignedLineItems) throws DataAccessException;
    
    /**
     * This method retrieves the count of IDCApplicationInstances for a given certificationId. The filtering is done on the entity_id values and certification_item_id. This method is not aware of the
     * certification action values.
     * 
     * @param certificationId
     * @param filterParams
     * @param excludeReassignedLineItems
     * @return
     * @throws DataAccessException
     */
    @Deprecated
    Long getFilteredApplicationInstanceCountByCertification(Long certificationId, String taskUid, Map<String, Object> filterParams, boolean excludeReassignedLineItems) throws DataAccessException;

    /**
     * This count takes SearchCriteria only, with no filter map. It should use the same criteria as
     * the list query so that page counts agree with the rows returned.
     */
    Long getFilteredApplicationInstanceCountByCertification(Long certificationId, String taskUid, SearchCriteria searchCriteria, boolean excludeReassignedLineItems) throws DataAccessException;
    
    /**
     * This returns the same filtered set as the count above, but as entity IDs, so that bulk
     * actions can be applied without paging.
     */
    List<Long> getFilteredApplicationInstanceEntityIdsByCertification(Long certificationId, String taskUid, 
    		SearchCriteria searchCriteria, boolean excludeReassignedLineItems) throws DataAccessException;
    
    /**
     * This method retrieves the list of IDCAccountAttributeWrapper objects for a given certificationId and EndPointId. The filtering is done on account attribute key, account attribute value,
     * and certification_item_id. This also takes the pagination and sorting info on the objects prior to returning them. This method is not aware of the certification action values.
     * 
     * @param certificationId
     * @param paginationContext
     * @param filterParams
     * @return
     * @throws DataAccessException
     */
    @Deprecated
    List<IDCAccountAttributeWrapper> getIDCAccountAttributesFlatByCertificationAndEndPoint(Long certificationId, String taskUid, Long applicationInstanceEntityId, Long parentAttributeId,
            PaginationContext paginationContext, Map<String, Object> filterParams) throws DataAccessException;

    /**
     * This is the SearchCriteria form of the deprecated account attribute lookup. The filter map
     * is kept as a further input.
     */
    List<IDCAccountAttributeWrapper> getIDCAccountAttributesFlatByCertificationAndEndPoint(Long certificationId, String taskUid, Long applicationInstanceEntityId, Long parentAttributeId,
            PaginationContext paginationContext, SearchCriteria searchCriteria, Map<String, Object> udfMap) throws DataAccessException;
    
    /**
     * This is the count for the accounts of one application instance under one parent entity,
     * filtered by searchCriteria.
     */
    Long getApplicationInstanceAccountCount(Long certificationId, String taskUid, Long applicationInstanceEntityId, Long parentAttributeId, SearchCriteria searchCriteria) throws DataAccessException;
    
    /**
     * This returns the entity IDs behind getApplicationInstanceAccountCount, filtered by the same
     * criteria.
     */
    List<Long> getApplicationInstanceAccountEntityIds(Long certificationId, String taskUid, Long applicationInstanceEntityId,
    		Long parentAttributeId, SearchCriteria searchCriteria) throws DataAccessException;
    
    /**
     * This is the count at the attribute-value level beneath the application instance's accounts.
     */
    Long getApplicationInstanceAccountAttributeValueCount(Long certificationId, String taskUid, Long applicationInstanceEntityId,
    		Long parentAttributeId, SearchCriteria searchCriteria) throws DataAccessException;
    
    /**
     * This returns the entity IDs behind getApplicationInstanceAccountAttributeValueCount.
     */
    List<Long> getApplicationInstanceAccountAttributeValueEntityIds(Long certificationId, String taskUid, Long applicationInstanceEntityId,
    		Long parentAttributeId, SearchCriteria searchCriteria) throws DataAccessException;
    
    /**
     * The one comments string is applied to every entity ID in the set within the certification.
     */
    void updateApplicationInstanceCertificationComments(Long certificationId, Set<Long> entityIds, String comments) throws DataAccessException;
    
    /**
     * This method retrieves the IDCCertApplicationInstance for a given entityId and taskUid. This returns objects for both IDCApplicationInstance and IDCCertApplicationInstance so that
     * the caller doesn't have to make two trips to the DB. The certification action values within this class instance correspond to the latest action values recorded.
     * 
     * @param entityId
     * @param taskUid
     * @return
     * @throws DataAccessException
     */
    IDCApplicationInstance getIDCertApplicationInstance(Long entityId, String taskUid) throws DataAccessException;
    
    /**
     * This method updates the certification status for an IDCApplicationInstance. This also updates the certificationState for the corresponding IDCAccounts and IDCEntitlementAssignments.
     * 
     * @param applicationInstance
     * @throws DataAccessException
     */
    void certifyApplicationInstance(IDCApplicationInstance applicationInstance) throws DataAccessException;
    
    /**
     * This method updates the remaining certification status for an IDCApplicationInstance. This also updates the certificationState for all corresponding IDCAccounts.
     * 
     * @param applicationInstance
     * @throws DataAccessException
     */
    void certifyRemainingApplicationInstanceAccounts(IDCApplicationInstance applicationInstance);
    
    /**
     * This method updates the remaining certification status for an IDCApplicationInstance. This also updates the certificationState for all corresponding IDCEntitlementAssignments.
     * 
     * @param applicationInstance
     * @throws DataAccessException
     */
    void certifyRemainingApplicationInstanceAccountAttributes(IDCApplicationInstance applicationInstance);
    
    /**
     * This method updates the task information for an IDCApplicationInstance. This also updates the task information for all corresponding IDCAccounts and IDCEntitlementAssignment records.
     * 
     * @param applicationInstance
     * @param certifyRemainingItems
     * @throws DataAccessException
     */
    void updateApplicationInstanceAccountTaskAction(IDCApplicationInstance applicationInstance, boolean certifyRemainingItems) throws DataAccessException;
    
    /**
     * This method updates the task information for an IDCApplicationInstance. This also updates the task information for all corresponding IDCEntitlementAssignment records.
     * 
     * @param applicationInstance
     * @param certifyRemainingItems
     * @throws DataAccessException
     */
    void updateApplicationInstanceAccountAttributeTaskAction(IDCApplicationInstance applicationInstance, boolean certifyRemainingItems) throws DataAccessException;
    
    /**
     * This is a filter-map lookup that returns only IDs. It has no taskUid-independent form, so
     * callers must pass the task.
     */
    List<Long> getApplicationInstanceEntityIdsByFilter(Long certificationId, String taskUid, Map<String, Object> filterParams);
    
    /**
     * This returns a Set, so a child account is never listed twice for a parent.
     */
    Set<Long> getAccountEntityIdsByParent(Long certificationId, String taskUid, Long parentEntityId);
    
    /**
     * This is the attribute-level counterpart of getAccountEntityIdsByParent.
     */
    Set<Long> getAccountAttributeEntityIdsByParent(Long certificationId, String taskUid, Long parentEntityId);
    
    /**
     * This takes application instance names, not numeric entity IDs.
     */
    List<IDCApplicationInstance> getIDCApplicationInstances(List<String> applicationInstanceNames) throws DataAccessException;
    
    /**
     * This method persists the IDCApplicationInstance entity. The ID is returned by this method.
     * 
     * @param applicationInstances
     * @throws DataAccessException
     */
    @Deprecated
    void insertIDCApplicationInstances(List<IDCApplicationInstance> applicationInstances) throws DataAccessException;
    
    /**
     * This method persists the IDCApplicationInstance entity using JDBC batch insert. The ID is not returned by this method.
     * 
     * @param applicationInstances
     * @throws DataAccessException
     */
    void insertIDCApplicationInstancesJDBC(List<IDCApplicationInstance> applicationInstances) throws DataAccessException;
    
    /**
     * This method persists the IDCCertApplicationInstance entity. The ID is returned by this method.
     * 
     * @param applicationInstances
     * @throws DataAccessException
     */
    @Deprecated
    void insertIDCCertApplicationInstances(List<IDCApplicationInstance> applicationInstances) throws DataAccessException;
    
    /**
     * This method persists the IDCCertApplicationInstance entity using JDBC batch insert. The ID is not returned by this method.
     * 
     * @param applicationInstances
     * @throws DataAccessException
     */
    void insertIDCCertApplicationInstancesJDBC(List<IDCApplicationInstance> applicationInstances) throws DataAccessException;
    
    /**
     * This method updates the task information of the certified application instances for a given certification and task.
     * 
     * @param certificationId
     * @param taskUid
     * @param reviewerId
     * @throws DataAccessException
     */
    void updateCertApplicationInstanceTaskInformation(Long certificationId, String taskUid, Long reviewerId) throws DataAccessException;
    
    /**
     * This method initializes the task information of the application instances for a given task.
     * 
     * @param certificationId
     * @throws DataAccessException
     */
    void initializeApplicationInstanceCertTask(Long certificationId) throws DataAccessException;

    /**
     * This sets the same action, comments and action date on every listed entity.
     */
    void updateApplicationInstanceTaskInfoForEntities(Integer action, String comments, Date actionDate, List<Long> entityIds) throws DataAccessException;
    
    /**
     * The method name has the "IDCCert" form, so it reads the certified record of the application
     * instance by entity ID.
     */
    IDCApplicationInstance getIDCCertApplicationInstanceByEntityId(Long entityId) throws DataAccessException;
    
    /**
     * This copies the application instance row of origEntityId from one certification to another
     * as newEntityId, and certified and lastAction go onto the copied row.
     */
    void copyIDCApplicationInstance(Long origCertId, Long newCertId, Long origEntityId, Long newEntityId, Integer certified, Integer lastAction, Long appInstId) throws DataAccessException;
    
	/**
	 * This copies the accounts under the parent entity between certifications. It has no state
	 * remapping, unlike copyIDCApplicationInstance.
	 */
	void copyIDCApplicationInstanceAccount(Long origCertId, Long newCertId, Long origParentEntityId, Long newParentEntityId) throws DataAccessException;
	
	/**
	 * This copies the account attributes under the parent entity, again with no state remapping.
	 */
	void copyIDCApplicationInstanceAccountAttr(Long origCertId, Long newCertId, Long origParentEntityId, Long newParentEntityId) throws DataAccessException;

	/**
	 * This writes the collected modified entities to the decision tables in one call.
	 */
	void updateDecisionTables(Set<CertificationEntity> dirtyEntities) throws DataAccessException;

	Long getAssignedAccountByAcctId(Long certificationId, Long accountId) throws DataAccessException;

    Long getAppInstIdByEndPointId(Long certificationId, Long endpointId) throws DataAccessException;
}
