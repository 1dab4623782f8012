package oracle.iam.certification.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.dao.DataAccessException;

/**
 * Data access for certification tasks (TaskInfo) and per-entity actions within a task
 * (TaskAction), which are keyed by taskUid, entityId and entity type. The insert and update
 * methods come in JPA-style and JDBC batch forms; the JDBC forms do not set generated IDs.
 */
public interface CertificationTaskDao {

    /**
     * This method persists the CertificationTaskAction entity.
     * The ID field is returned by reference using the entity you pass into this method.
     * 
     * @param taskAction
     * @throws DataAccessException
     */
    void insertTaskAction(CertificationTaskAction taskAction) throws DataAccessException;

    /**
     * This method persists the CertificationTaskAction entity using JDBC batch insert. The ID field is not returned by reference.
     * 
     * @param taskActions
     * @throws DataAccessException
     */
    void insertTaskActionsJDBC(List<CertificationTaskAction> taskActions) throws DataAccessException;

    /**
     * This method persists the CertificationTaskAction.
     * 
     * @param taskAction
     * @throws DataAccessException
     */
    void updateTaskAction(CertificationTaskAction taskAction) throws DataAccessException;
    
    /**
     * This method updates the CertificationTaskAction.
     * 
     * @param taskUid
     * @param entityId
     * @param entityType
     * @param newAction
     * @param newComments
     * @param newRecipientId
     * @param newActionDate
     * @param statusEndDate
     * 
     * @throws DataAccessException
     */
    void updateTaskAction(String taskUid, Long entityId, CertificationConstants.EntityType entityType, Integer newAction, String newComments, Long newRecipientId,
            Date newActionDate, Date statusEndDate) throws DataAccessException;

    /**
     * This method updates the CertificationTaskAction.
     * 
     * @param taskUid
     * @param entityId
     * @param entityType
     * @param newAction
     * @param newComments
     * @param newRecipientId
     * @param newActionDate
     * @param statusEndDate
     * 
     * @throws DataAccessException
     */
    void updateTaskActionJDBC(String taskUid, Long entityId, CertificationConstants.EntityType entityType, Integer newAction, String newComments, Long newRecipientId,
            Date newActionDate, Date statusEndDate) throws DataAccessException;

    /**
     * This method returns the CertificationTaskAction for the specified parameters.
     * 
     * @param taskUid
     * @param entityId
     * @param entityType
     * @return
     * @throws DataAccessException
     */
    CertificationTaskAction getTaskAction(String taskUid, Long entityId, CertificationConstants.EntityType entityType) throws DataAccessException;
    
    /**
     * The three sets are combined, so a result must match a taskUid, an entityId and an entity
     * type together. Declared without checked exceptions.
     */
    List<CertificationTaskAction> getTaskActions(Set<String> taskUids, Set<Long> entityIds, Set<CertificationConstants.EntityType> entityTypes);

    /**
     * This method returns the CertificationTaskAction entities for the specified parameters. This returns any saved action for only the details of the actions.
     * 
     * @param taskUids
     * @param entityIds
     * @return
     * @throws DataAccessException
     */
    List<CertificationTaskAction> getDetailTaskActions(Set<String> taskUids, Set<Long> entityIds) throws DataAccessException;
    
    /**
     * This method returns the CertificationTaskAction entities for the specified parameters. This returns any saved action for only the details of the actions.
     * 
     * @param parentEntityIds
     * @param parentEntityType
     * @param certificationState
     * @param reviewerType
     * @return
     * @throws DataAccessException
     */
    List<CertificationTaskAction> getDetailTaskActions(Set<Long> parentEntityIds, CertificationConstants.EntityType parentEntityType, Integer certificationState, Integer reviewerType)
            throws DataAccessException;

    /**
     * This method returns the CertificationTaskAction entities for the specified parameter.
     * 
     * @param taskUid
     * @return
     * @throws DataAccessException
     */
    List<CertificationTaskAction> getTaskActionByTaskUid(String taskUid) throws DataAccessException;
    
    /**
     * This method returns CertificationTaskAction entities for the specified taskUid excluding the itemStatuses specified
     * 
     * @param taskUid 
     * @param itemStatuses
     * @return
     * @throws DataAccessException
     */
    List<CertificationTaskAction> getTaskActionsByTaskUidExcludingStatus(String taskUid, List<Integer> itemStatuses)throws DataAccessException;

    /**
     * This method persists the CertificationTaskInfo entity.
     * 
     * @param taskInfo
     * @throws DataAccessException
     */
    void insertTaskInfo(CertificationTaskInfo taskInfo) throws DataAccessException;

    /**
     * This method updates the CertificationTaskInfo entity.
     * 
     * @param taskInfo
     * @throws DataAccessException
     */
    void updateTaskInfo(CertificationTaskInfo taskInfo) throws DataAccessException;
    
    /**
     * This method updates the certification task status only
     * 
     * @param taskUid
     * @param status
     * @throws DataAccessException
     */
    void updateTaskStatus(String taskUid, Integer status) throws DataAccessException;
    
    /**
     * This method updates the certification task reviewer
     * 
     * @param taskUid
     * @param reviewerId
     * @param reviewerName
     * @throws DataAccessException
     */
    void updateTaskReviewer(String taskUid, Long reviewerId, String reviewerName) throws DataAccessException;

    /**
     * This method returns the CertificationTaskInfo entity for a given taskUid.
     * 
     * @param taskUid
     * @return
     * @throws DataAccessException
     */
    CertificationTaskInfo getTaskInfo(String taskUid) throws DataAccessException;

    /**
     * This method returns the CertificationTaskInfo list for a given certification details
     * 
     * @param certificationId
     * @param phase
     * @return
     * @throws DataAccessException
     */
    List<CertificationTaskInfo> getTaskInfoListByCertIdPhase(Long certificationId, Integer phase) throws DataAccessException;


    /**
     * This method returns the CertificationTaskInfo list for a given certId
     * @param certificationId
     * @return
     * @throws DataAccessException
     */
    List<CertificationTaskInfo> getTaskInfoListByCert(Long certificationId) throws DataAccessException;
    
    /**
     * This method returns a paginated list of the CertificationTaskInfo list for a given certId and the search criteria
     * 
     * @param certificationId
     * @param paginationContext
     * @param searchCriteria
     * @return
     * @throws DataAccessException
     */
    List<CertificationTaskInfo> getTaskInfoListByCert(Long certificationId, PaginationContext paginationContext, SearchCriteria searchCriteria) throws DataAccessException;
    
    /**
     * This lists the tasks of one certification in the given task state.
     */
    List<CertificationTaskInfo> getTaskInfoListByTaskState(Long certificationId, Integer taskState) throws DataAccessException;

    /**
     * This method returns task status for the given task
     * @param taskUid
     * @return
     * @throws DataAccessException
     */
    Integer getTaskStatus(String taskUid) throws DataAccessException;
    
    /**
     * This method updates the CertificationTaskAction reviewer related fields only
     * 
     * @param taskAction
     * @throws DataAccessException
     */
    void updateTaskActionByReviewerType(CertificationTaskAction taskAction)throws DataAccessException;
    
    /**
     * This method is to be used for Phase 1 only for those nodes where the parent node was
     * actioned in Phase 1 and is being inherited
     * by the child nodes. Only single level before a syncMembers
     * 
     * @param parentTaskAction
     * @param childEntityIds
     * @throws DataAccessException
     */
    void updateChildTaskActions(CertificationTaskAction parentTaskAction, List<Long> childEntityIds) throws DataAccessException;
    
    /**
     * This method ensures that the reviewer information in task action table 
     * for phase2 is updated appropriately for the case where items were actioned
     * in Phase1 but inherited by the child node through the syncMembers call.
     * 
     * @param certificationId
     * @param certificationState
     * @param reviewerType
     * @param entityType
     * @param entityIds
     * @param newReviewerId
     * @param newTaskUid
     * @throws DataAccessException
     */
    int updatePhase2TaskActionReviewerInfoByEntities(Long certificationId, int certificationState, int reviewerType, CertificationConstants.EntityType entityType, Set<Long> entityIds , Long newReviewerId, String newTaskUid) throws DataAccessException;
    
    /**
     * This method is to be used for Phase 2 only for those nodes for which the parent
     * node was actioned in Phase 1 and is inherited by the child
     * The parent entity id is used to identify the parent from Phase 1
     * 
     * @param parentTaskAction
     * @param childEntityIds
     * @throws DataAccessException
     */
    void insertChildTaskActions(CertificationTaskAction parentTaskAction, List<Long> childEntityIds) throws DataAccessException;
    
    /**
     * This method deletes the CertificationTaskActions for the specified the entityIds
     * @param entityIds
     * @throws DataAccessException
     */
    void deleteTaskItemsByEntityIdsAndCertState(List<Long> entityIds, CertificationConstants.EntityType entityType, Integer reviewerType) throws DataAccessException;

    /**
     * This method deletes from the database the CertificationTaskAction record for 
     * a given list of parentEntityIds and certification state
     * 
     * @param parentEntityIds
     * @param parentEntityType
     * @param reviewerType
     * @throws DataAccessException
     */
    void deleteTaskItemsByParentIdsAndCertState(List<Long> parentEntityIds, CertificationConstants.EntityType parentEntityType, Integer reviewerType) throws DataAccessException;
    
    /**
     * This method returns total no. of items that are not yet in completed/ started state
     * 
     * @param taskUid
     * @return
     * @throws DataAccessException
     */
    Long getNotCompletedCount(String taskUid) throws DataAccessException;
    
    /**
     * This method returns total no. of items that are in delegated state
     * 
     * @param taskUid
     * @return
     * @throws DataAccessException
     */
    Long getDelegatedCount(String taskUid) throws DataAccessException;
    
    /**
     * This method returns TaskUid for given entityId, certification state and reviewer type if any such task item exists
     * 
     * @param entityId
     * @param entityType
     * @param certificationState
     * @param reviewerType
     * @return
     * @throws DataAccessException
     */
    String findTaskUid(Long entityId, CertificationConstants.EntityType entityType, Integer certificationState, Integer reviewerType) throws DataAccessException;
    
    /**
     * This returns the content IDs of the given type under the parent type that are still left for
     * the task.
     */
    List<Long> getRemainingContentIds(Long parent_entity_id, CertificationConstants.EntityType parent_entity_type,
            CertificationConstants.EntityType entity_type, String taskUid) throws DataAccessException;

    /**
     * The certification state is used here as an Integer alongside the certification ID.
     */
    List<CertificationTaskInfo> getTaskInfo(Long certificationId, Integer certificationState);
    
    /**
     * The phase and status lists are alternatives, so a task matches any listed phase and any
     * listed status.
     */
    Long getTaskCountByCertificationIdAndState(Long certificationId, List<Integer> certificationStates, List<Integer> taskStates);
    
    /**
     * This returns the task records behind getTaskCountByCertificationIdAndState, using the same
     * filtering.
     */
    List<CertificationTaskInfo> getTaskInfosByCertificationIdAndState(Long certificationId, List<Integer> certificationStates, List<Integer> taskStates);

    /**
     * This finds tasks that hold at least one action in the given item status.
     */
    List<CertificationTaskInfo> getTasksWithItemStatus(Long certificationId, Integer taskState, Integer itemStatus) throws DataAccessException;

    /**
     * This lists the actions of one task that are in the given item status.
     */
    List<CertificationTaskAction> getTaskActionsByItemStatus(String taskUid, Integer itemStatus) throws DataAccessException;

    /**
     * This finds actions by reviewer type for the given entities in one phase.
     */
    List<CertificationTaskAction> getTaskActionsByReviewerType(List<Long> entityIds, CertificationConstants.EntityType entityType,
            Integer certificationState, Integer reviewerType) throws DataAccessException;

    /**
     * This maps each entity ID to its recorded action in the current phase, read with JDBC.
     */
    Map<Long, Integer> getEntityActionMapJDBC(List<Long> entityIds,
    		 CertificationConstants.EntityType entityType,  Integer currentPhase) throws DataAccessException;

    /**
     * This returns the UIDs of tasks in the phase that have no items.
     */
    List<String> getEmptyTaskUids(Long certificationId, Integer certificationState)
            throws DataAccessException;
    
    /**
     * The given list is filled in place for the phase. It returns nothing.
     */
    void fillCertTaskActions(List<CertificationTaskAction> certTaskActions, Integer currentState) throws DataAccessException;
}
