package oracle.iam.certification.manager;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.exception.CertificationIllegalStateException;
import oracle.iam.certification.exception.InvalidArgumentException;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Tasks manager.
 */
public interface CertificationTaskManager {

  /**
   * Process the certificationEntity reassignment
   *
   * @param certification ParentCertification
   * @param userKey
   * @param certificationEntityIds
   * @param child @{ @link EntityType}
   * @param user
   * @param comments
   * @param actionDate
   * @param reassignedEntityName entity name
   */
  String delegateEntities(IdentityCertification certification, Long userKey, List<Long> certificationEntityIds,
      CertificationConstants.EntityType child, User user, String comments, Date actionDate, String reassignedEntityName);

  /**
   * Get the count of reassigned line items for a specific task UID.
   *
   * @param taskUid certification task user identifier
   * @return line item count
   */
  Long getDelegatedCount(String taskUid);

  /**
   * Sign-Off certification task
   *
   * @param taskUid certification task user identifier
   * @param actionDate action date
   */
  void signOffTask(String taskUid, Date actionDate);

  /**
   * Undelegates the given list of line items.
   *
   * @param phase task phase.
   * @param lineItemIds list of Line item Ids.
   * @param type @{@link EntityType}
   * @param userKey userKey of the delegation value to be checked.
   * @param comments comments.
   * @param actionDate action date
   * @param cascadeUpwards cascadeUpwards
   */
  void unDelegateItems(Integer phase, Long userKey,
      List<Long> lineItemIds, CertificationConstants.EntityType type, String comments, Date actionDate, boolean cascadeUpwards);

  /**
   * Check whether the verify certification task can be completed.
   *
   * @param taskUid certification task user identifier
   * @return true if it can be completed otherwise false
   */
  boolean canBeCompleted(String taskUid);

  /**
   * Gets certification task information using the certification task user identifier
   *
   * @param taskUid certification task user identifier
   * @return task info object
   * @throws InvalidArgumentException in case of invalid task user identifier
   */
  CertificationTaskInfo getTaskInfo(String taskUid) throws InvalidArgumentException;

  /**
   * Gets active certification task information using the certification task user identifier.
   *
   * @param taskUid certification task user identifier
   * @return task info object
   * @throws InvalidArgumentException in case task user identifier is invalid
   * @throws CertificationIllegalStateException in case of task is not active, completed or canceled.
   */
  CertificationTaskInfo getActiveTaskInfo(String taskUid) throws InvalidArgumentException, CertificationIllegalStateException;

  /**
   * Checks if the certification task is active.
   *
   * @param taskUid certification task user identifier
   * @return true if the task is active
   */
  boolean isTaskActive(String taskUid);

  /**
   * Gets the delegated certification task user identifier for the given certification item identifier and type
   *
   * @param entityId certification item identifier (role certification item, entitlement certification item, etc.)
   * @param entityType certification item type
   * @param userKey user key
   * @return certification task user identifier
   */
  String findDelegatedTaskUid(Long entityId, CertificationConstants.EntityType entityType, Long userKey);

  /**
   * Creates a phase two task for the given reassignment certification, assigned to the given user,
   * and returns the uid of the new task.
   */
  String createPhase2ReassignmentTask(IdentityCertification reassignmentCertification, User user);
  /**
   * Creates a task for verification
   * @param certification
   * @param targetDate
   * @param reassignedEntities
   * @return
   */

  String createP1VerificationTask(IdentityCertification certification, Date targetDate, Set<CertificationEntity> reassignedEntities);
  /**
   * Create task actions for verification
   * @param taskUid certification task user identifier
   * @return list or {@link CertificationTaskAction}
   */
  List<CertificationTaskAction> getVerifiableTaskActionsByTaskUid(String taskUid);

  /**
   * @param certificationId
   * @param taskStatus @link TaskStatus constants
   * @return
   */
  List<CertificationTaskInfo> getTaskInfo(Long certificationId, Integer taskStatus);

  /**
   * @param certificationId
   * @param taskStatus
   * @return
   */
  Long getInCompleteTaskCount(Long certificationId, Integer taskStatus);

  /**
   * Updates the certification tasks status for the reassigned items and delegated user to DELEGATED and OPEN respectively.
   *
   * @param taskUid task uid belonging to the user.
   * @param ids ids of the reassigned items.
   * @param entityType @link{@Entity type.}
   * @param delegatedUserKey delegated userKey.
   * @param delegatorUserKey orginal user key of the delegator.
   * @param delegationComment comment entered at the time of delegation process.
   */
  void markItemsReassigned(String taskUid, Set<Long> ids, CertificationConstants.EntityType entityType, Long delegatedUserKey, Long delegatorUserKey, String delegationComment);

  /**
   * Reassigns items in phase two for the given reassignment certification. The map keys each item
   * type to the set of item ids of that type. reassigningUser is the user making the reassignment,
   * and comment is stored with it.
   */
  void reassignEntitiesForPhase2(IdentityCertification reassignmentCertification, User reassigningUser, String comment, Map<CertificationConstants.EntityType, Set<Long>> entityTypeItemIdsMap);

  /**
   * Creates a task from raw reassigned ids, all of one entityType. taskType selects the kind of
   * task, the task is assigned to user, and the uid of the new task is returned. The other
   * createTask overloads take prepared task actions instead of ids.
   */
  String createTask(List<Long> reassignedIds, CertificationConstants.EntityType entityType, Integer taskType, User user, IdentityCertification reassignmentCertification);

  /**
   * @param certificationId
   * @param taskState
   * @param entityState
   * @return
   */
  List<CertificationTaskInfo> getTasksWithItemStatus(Long certificationId, Integer taskState, Integer entityState);

  /**
   * Returns the actions of one task, limited to those with the given reassignment status.
   */
  List<CertificationTaskAction> getTaskActions(String taskUid, Integer reassignmentStatus);

  /**
   * Creates a task from prepared task actions for the reviewer under the given certification, and
   * returns the new task uid. No task user id is supplied here. Use the overload with taskUserId
   * to set one.
   */
  String createTask(List<CertificationTaskAction> certificationTaskActions, CertificationConstants.EntityType entityType, User reviewer, IdentityCertification certification);

  /**
   * Same as the overload without taskUserId, except that the caller supplies the task user
   * identifier. The certification argument is the parent certification.
   */
  String createTask(List<CertificationTaskAction> certificationTaskActions, String taskUserId, CertificationConstants.EntityType entityType, User reviewer, IdentityCertification parentCertification);

  /**
   * Returns the delegated task actions for the given item ids of one entity type, limited to the
   * user identified by userKey.
   */
  List<CertificationTaskAction> getDelegatedTaskActions(List<Long> itemIds, CertificationConstants.EntityType entityType, Long userKey);

  /**
   * Delegates entities that are passed as CertificationEntity objects, not as ids. The target is
   * given as delegatedUserKey, a String here, while the id-based overload takes an entity type and
   * a reassigned entity name instead.
   */
  String delegateEntities(IdentityCertification certification, Long userKey, List<CertificationEntity> unsignedEntities, User user, String comments, Date actionDate, String delegatedUserKey);
/**
   * Returns map of the form [itemId:phase]
   *  @param entityIds list of entity ids
   * @param entityType @link EntityType object
   * @param taskPhase processing task phase.
   */
  Map<Long, Integer> getEntityActionMap(List<Long> entityIds, CertificationConstants.EntityType entityType, Integer taskPhase);

  /**
   * Get list of task is which are empty (without line items) as the delegation might be for larger amount of entities.
   *
   * @param certificationId id of the certification
   * @param phase @link:{@TaskPhase}
   * @return list of task uids.
   */
  List<String> getEmptyTaskUids(Long certificationId, Integer phase);

  /**
   * Get all the task with given states in a certification
   * @param certificationId id of the certification
   * @param taskStateList list of taskStates to be searched.
   * @param searchStatusList list of item search status to be searched
   * @return List<CertificationTaskInfo>
   */
   List<CertificationTaskInfo> getTaskInfosByCertificationIdAndState(Long certificationId, List<Integer> taskStateList, List<Integer> searchStatusList );

  /**
   * Get the task actions for the given task uids
   * @param taskUids List of task Uids
   * @param reassignedIds List of reassigned Ids
   * @param reassignedItemTypes List of reassigned Item types (ENTITLEMENT, ROLE, ENDPOINT, ENDPOINT_ADMIN)
   * @return List of CertificationTaskAction
   */
  List<CertificationTaskAction> getTaskActions(Set<String> taskUids, Set<Long> reassignedIds, Set<CertificationConstants.EntityType> reassignedItemTypes);

  /**
   * Get the detailed task actions for the given reassigned ids
   * @param reassignedIds set of reassigned item Ids
   * @param taskUids set of taskUids
   * @return set of detailed CertificationTaskActions
   */
  List<CertificationTaskAction> getDetailTaskActions(Set<String> taskUids, Set<Long> reassignedIds);

  /**
   * Gets the detailed task actions of a certification line item
   * @param reassignedIds reassigned id of the parent line item
   * @param category reassigned item type eg. ROLE, ENTITLEMENT, ENDPOINT
   * @param certPhase certification phase
   * @param oprState operation / phase state (P1, P2) of the certification
   * @return List of CertificationTaskAction
   */
  List<CertificationTaskAction> getDetailTaskActions(Set<Long> reassignedIds, CertificationConstants.EntityType category, Integer certPhase, Integer oprState);

  /**
   * Helper method for filling the Action field after loading back standard certification task actions post reassignment
   * @param taskActions list of task actions to be filled with action data
   * @param certPhase certification phase
   */
  void fillCertTaskActions(List<CertificationTaskAction> taskActions, Integer certPhase);

  /**
   * Retrive the task actions for the given task Uid
   * @param taskUId taskUid
   * @return List of task actions
   */
  List<CertificationTaskAction> getTaskActionByTaskUid(String taskUId);

  /**
   * Get the certificationTaskActions for given reassignedIds, entityType and certificationPhase
   * @param reassignedIds set of reassigned entity Ids
   * @param reassignedItemType EntityType (ROLE, ENTITLEMENT, ENDPOINT)
   * @param status PHASE1 / PHASE2
   * @param certPhase CertificationPhase
   * @return
   */
  List<CertificationTaskAction> getTaskActions(Set<Long> reassignedIds, CertificationConstants.EntityType reassignedItemType, Integer status, Integer certPhase);

  /**
   * Returns every task action of the given task. The overload with reassignmentStatus narrows the
   * result to one status.
   */
  List<CertificationTaskAction> getTaskActions(String taskUid);

  /**
   * Update the task with given reviewer details
   * @param taskUid certification task user identifier
   * @param formerReviewerUserKey user key of the former reviewer
   * @param formerReviewer name
   */
  void updateTaskReviewer(String taskUid, Long formerReviewerUserKey, String formerReviewer);

  /**
   * Updates the given task's status.
   * @param taskUid certification task user identifier
   * @param status status of the task
   */
  void updateTaskStatus(String taskUid, Integer status);

  /**
   * Update the certification task information
   * @param taskInfo certification task information
   */
  void updateTaskInfo(CertificationTaskInfo taskInfo);

  /**
   * Gets certification task information objects using the certification identifier
   * @param certificationId certification identifier
   * @return list of certification task information objects of the given certification
   */
  List<CertificationTaskInfo> getTaskInfoListByCert(Long certificationId);

  /**
   * Gets certification task information objects using the certification identifier and pagination/filter parameters
   * @param certificationId certification identifier
   * @param paginationContext pagination parameters
   * @param searchCriteria filter criteria
   * @return list of certification task information objects
   */
  List<CertificationTaskInfo> getTaskInfoListByCert(Long certificationId, PaginationContext paginationContext, SearchCriteria searchCriteria);

  /**
   * Gets certification task information objects using the certification identifier and task state
   * @param certificationId certification identifier
   * @param taskState certification task state
   * @return list of certification task information objects
   */
  List<CertificationTaskInfo> getTaskInfoListByTaskState(Long certificationId, Integer taskState);
  
   /**
   * Create a certification task (incl. task info and task actions)
   * @param certificationTaskActions certification task actions
   * @param reviewer reviewer user bean
   * @param certification parent certification
   * @param entityType certification item type (user, role, entitlement, account, etc.)
   * @return certification task user identifier
   */
  String createTask(List<CertificationTaskAction> certificationTaskActions, User reviewer, IdentityCertification certification, String entityType);

  /**
   * Gets the attributes of a certification passed to the workflow process of its tasks: the
   * CertificationConstants.ATTRIBUTE_NAME_* attributes (the phases, the state and the reviewer
   * type as text, the start and end dates as dates) and the custom attributes of the
   * certification, keyed by name.
   * @param certification the certification
   * @return the attributes by name
   */
  Map<String, Object> getCustomAttributeMap(IdentityCertification certification);

}
