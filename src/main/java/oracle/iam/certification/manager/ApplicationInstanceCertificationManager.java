package oracle.iam.certification.manager;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.dao.domain.IDCActionHistoryScope;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCAccountAttributeWrapper;
import oracle.iam.certification.vo.IDCActionHistory;
import oracle.iam.certification.vo.IDCApplicationInstance;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Provides APIs for application instance certification items (application instances, entitlements and attribute values)
 *
 */
public interface ApplicationInstanceCertificationManager {

  /**
   * Gets all entity ids only that satisfy given filter
   * @param certificationId certification id
   * @param taskUid task UID.
   * @param filters Map of filters and parameters.
   * @return list of long values.
   */
  List<Long> getApplicationInstanceEntityIdsByFilter(Long certificationId, String taskUid, Map<String, Object> filters);
  /**
   * Returns list of idc app instances from DB applied the given filters of size
   * = batchSize starting from index
   * @param certificationId the certification id
   * @param taskUid task Uid
   * @param paginationContext pagination context
   * @param filterMap Map of filters and parameters.
   * @param includeAll including entities that belong to child certification task.
   * @return List<IDCApplicationInstance>
   */
  @Deprecated
  List<IDCApplicationInstance> getBatchIDCApplicationInstancesByCertification(Long certificationId, String taskUid, PaginationContext paginationContext, Map<String, Object> filterMap, boolean includeAll);

  /**
   * Returns list of idc app instances from DB applied the given filters of size = batchSize starting from index
   * @param certificationId the certification id
   * @param taskUid task Uid
   * @param paginationContext pagination context
   * @param searchCriteria search criteria.
   * @param includeAll including entities that belong to child certification task.
   * @return List<IDCApplicationInstance>
   */
  List<IDCApplicationInstance> getBatchIDCApplicationInstancesByCertification(Long certificationId, String taskUid, PaginationContext paginationContext, SearchCriteria searchCriteria, boolean includeAll);

  /**
   * Gets the count of all filtered idc app instances
   * @param certificationId certification id
   * @param taskUid task Uid
   * @param filterMap Map of filters and parameters
   * @param includeAll including entities that belong to child certification task.
   * @return count
   */
  @Deprecated
  Long getFilteredApplicationInstanceCountByCertification(Long certificationId, String taskUid, Map<String, Object> filterMap, boolean includeAll);

  /**
   * Gets the count of all filtered idc app instances
   * @param certificationId certification id
   * @param taskUid task Uid
   * @param searchCriteria search criteria.
   * @param includeAll including entities that belong to child certification task.
   * @return count
   */
  Long getFilteredApplicationInstanceCountByCertification(Long certificationId, String taskUid, SearchCriteria searchCriteria, boolean includeAll);

  /**
   * Returns certification entity ids only that satisfy given filter.
   * @param certificationId certification id
   * @param taskUid task UID.
   * @param searchCriteria search criteria.
   * @param includeAll including entities that belong to child certification task.
   * @return list of long values.
   */
  List<Long> getFilteredApplicationInstanceEntityIdsByCertification(Long certificationId, String taskUid, SearchCriteria searchCriteria, boolean includeAll);

  /**
   * Get a batch of all filtered accounts
   * @param certificationId certification id
   * @param taskUid task Uid
   * @param attributeId account attribute id.
   * @param paginationContext paginated context
   * @param filterMap collection of optional search filters
   * @return list of filtered accounts
   */
  @Deprecated
  List<IDCAccountAttributeWrapper> loadBatchApplicationInstanceAccounts(Long certificationId, String taskUid, Long attributeId, PaginationContext paginationContext, Map<String, Object> filterMap);

  /**
   * Get a batch of all filtered accounts
   * @param certificationId certification id
   * @param taskUid task Uid
   * @param attributeId account attribute id.
   * @param paginationContext paginated context
   * @param searchCriteria search criteria.
   * @return list of filtered accounts
   */
  List<IDCAccountAttributeWrapper> loadBatchApplicationInstanceAccounts(Long certificationId, String taskUid, Long attributeId, PaginationContext paginationContext, SearchCriteria searchCriteria);

  /**
   * Gets the count of all filtered accounts
   * @param certificationId certification id
   * @param taskUid task Uid
   * @param attributeId account attribute id.
   * @param searchCriteria search criteria
   * @return count
   */
  Long getFilteredAccountAttributeValueCountByCertification(Long certificationId, String taskUid, Long attributeId, SearchCriteria searchCriteria);

  /**
   * Updates the comments for the given certification application instances line item ids
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param entityIds entity ids
   * @param comments the comments
   */
  void updateApplicationInstanceCertificationComments(Long certificationId, String taskUid, Set<Long> entityIds, String comments);

  /**
   * Certifies the remaining content of each of the selected/checked application instance line items. This would certify the line item as well given that all the content are certified.
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param entityIds entity ids
   * @param comments the comments
   */
  void certifyRemainingApplicationInstanceContent(Long certificationId, String taskUid, Set<Long> entityIds, String comments);

  /**
   * Certifies the given application instances
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param entityIds entity ids
   * @param action action ID
   * @param comments the comments
   */
  void certifyApplicationInstances(Long certificationId, String taskUid, Set<Long> entityIds, Integer action, String comments);

  /**
   * Certifies all entitlement assignments for entitlements for an application
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param actionId action ID
   * @param entityIds entity ids
   * @param endPointId end point id
   * @param comments the comments
   * @param actionDate action date
   * @param actionHistories action histories
   * @param actionHistoryScopeEntries action history scope entries
   */
  void certifyEntitlementAssignment(Long certificationId, String taskUid, Long endPointId, Set<Long> entityIds, Integer actionId, Date actionDate ,String comments, List<IDCActionHistory> actionHistories, List<IDCActionHistoryScope> actionHistoryScopeEntries);

  /**
   * Certifies all entitlement assignments for entitlements for an application
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param endPointId end point id
   * @param actionId action ID
   * @param searchCriteria search criteria.
   * @param comments the comments
   * @param actionDate action date
   * @param actionHistories action histories
   * @param actionHistoryScopeEntries action history scope entries
   */
  void certifyEntitlementAssignment(Long certificationId, String taskUid, Long endPointId, SearchCriteria searchCriteria, Integer actionId, Date actionDate ,String comments, List<IDCActionHistory> actionHistories, List<IDCActionHistoryScope> actionHistoryScopeEntries);
  /**
   * Certifies the given accounts
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param endPointId end point id
   * @param entityIds entity ids
   * @param action action ID
   * @param actionDate action date
   * @param comments the comments
   * @param actionHistories action histories
   * @param actionHistoryScopeEntries action history scope entries
   */
  void certifyAccounts(Long certificationId, String taskUid, Long endPointId, Set<Long> entityIds, Integer action, Date actionDate, String comments, List<IDCActionHistory> actionHistories, List<IDCActionHistoryScope> actionHistoryScopeEntries);

  /**
   * Certifies the accounts matching the given search criteria
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param endPointId end point id
   * @param searchCriteria search criteria.
   * @param action action ID
   * @param actionDate action date
   * @param comments the comments
   * @param actionHistories action histories
   * @param actionHistoryScopeEntries action history scope entries
   */
  void certifyAccounts(Long certificationId, String taskUid, Long endPointId, SearchCriteria searchCriteria, Integer action, Date actionDate, String comments, List<IDCActionHistory> actionHistories, List<IDCActionHistoryScope> actionHistoryScopeEntries);
  /**
   * Updates the comments for the given entitlement assignment items
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param entityIds entity ids
   * @param comments the comments
   */
  void updateEntitlementAssignmentComments(Long certificationId, String taskUid, Set<Long> entityIds, String comments);

  /**
   * Updates the comments for the given entitlement assignment items
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param endPointId end point id
   * @param searchCriteria search criteria.
   * @param comments the comments
   */
  void updateEntitlementAssignmentComments(Long certificationId, String taskUid, Long endPointId, SearchCriteria searchCriteria, String comments);

  /**
   * Updates the comments for the given account assignment items
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param entityIds entity ids
   * @param comments the comments
   */
  void updateAccountComments(Long certificationId, String taskUid, Set<Long> entityIds, String comments);

  /**
   * Updates the comments for the given account assignment items
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param endPointId end point id
   * @param searchCriteria search criteria.
   * @param comments the comments
   */
  void updateAccountComments(Long certificationId, String taskUid, Long endPointId, SearchCriteria searchCriteria, String comments);
  /**
   * Filter function used for phase 1 filtering before marking delegated entries active
   * @param entityIds list of entity ids
   * @param taskUid certification task UID
   * @return list of active entity Ids for Phase 1.
   */
  List<Long> activeLineItemFilterPhaseOne(Collection<Long> entityIds, String taskUid);

  /**
   * Filters entityIds for valid phase one entities by ensuring that reassigned entities are marked delegated
   * and certified entities are not reassigned.
   * @param lineItemIds list of line item ids
   * @param taskUid certification task UID
   * @return list of entityIds filtered for validity
   */
  List<Long> undelegationFilterPhaseOne(Collection<Long> lineItemIds, String taskUid);

  /**
   * Reassigns line items to delegate in current phase
   * @param certification parent certification or reassignment tree root certification
   * @param taskUid task info
   * @param userKey the user key of the delegating user
   * @param targetUserKey key of target user to reassign line items to
   * @param lineItemIds ids of line items to be reassigned
   * @param comments comments if any
   */
  String delegateItems(IdentityCertification certification, String taskUid, Long userKey, Long targetUserKey, List<Long> lineItemIds, String comments);

  /**
   * Used in Application Instance reassignment for phase two certifications
   * Reassigns items back to the original user
   * @param certification parent certification or root reassignment certification
   * @param taskUid task info
   * @param userKey the user key of the delegating user
   * @param lineItemIds line item ids to undelegate
   * @param comments comments if any
   */
  void unDelegateItems(IdentityCertification certification, String taskUid, Long userKey, List<Long> lineItemIds, String comments);
  /**
   * Initializes a certification task
   *
   * @param certification a valid parent certification object
   * @return task uid
   */
  String initializeCertificationTask(IdentityCertification certification);

  /**
   * Returns a list of inserted app instances with their old and new ids.
   *
   * @param certification root certification info
   * @param appInstances list of application instances
   * @return map of old and new ids
   */
  Map<Long, Long> persistApplicationInstanceBatch(IdentityCertification certification, List<IDCApplicationInstance> appInstances);

  /**
   * Returns certified count
   *
   * @param certification root certification info
   * @param users list of application instance entitlement users
   * @param childCertifications list of child certifications
   * @param appInstanceAccountIdMap map of old and new accounts
   * @return persisted count
   */

  int persistApplicationInstanceEntitlementUsersBatch(IdentityCertification certification, List<IDCUser> users,
                                                 List<IdentityCertification> childCertifications, Map<Long, Long> appInstanceAccountIdMap);


  /**
   * Populates a newly created certification with application instance items to be certified.
   * @param certification a valid certification object
   * @param sourceCertification a valid source certification object
   * @param certificationUser certifier user bean
   * @param usersToBeCertified users to be certified
   * @return task uid
   */

  String populateApplicationCertificationWithItems(IdentityCertification certification,
                                                   IdentityCertification sourceCertification,
                                                   User certificationUser,
                                                   Set<Long> usersToBeCertified);



  /**
   * Records the given items, all of one entityType, as reassigned within the task taskUid. userKey
   * and certificationUserKey are the two user keys of the reassignment. delegateComment is stored
   * as the reassignment comment, and actionDate is the date recorded for the action. The same
   * operation in EntitlementCertificationManager takes the delegated user key before the
   * delegator's, so callers should pass the keys in the order the implementation expects. Unlike
   * the CertificationTaskManager form, this one takes the action date as a parameter.
   */
  void markItemsReassigned(String taskUid, Set<Long> delegatedIds, CertificationConstants.EntityType entityType, Long userKey, Long certificationUserKey, String delegateComment, Date actionDate);

  /**
   * Creates a phase one verification task for the given certification with targetDate as its
   * target date, and returns the uid of the new task. This form takes no set of reassigned
   * entities, unlike the CertificationTaskManager form.
   */
  String createP1VerificationTask(IdentityCertification certification, Date targetDate);

}
