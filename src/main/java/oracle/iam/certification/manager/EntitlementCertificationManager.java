package oracle.iam.certification.manager;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.vo.MTSRMStopWatches;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Provides APIs for entitlement certification items (entitlements and entitlement users)
 */
public interface EntitlementCertificationManager {

  /**
   * Initializes a certification task
   * @param certification a valid parent certification object
   * @return task uid
   */
  String initializeCertificationTask(IdentityCertification certification);
  /**
   * Returns certification entity ids only that satisfy given filter.
   * @param certificationId certification id
   * @param taskUid task UID.
   * @param searchCriteria search criteria.
   * @return list of long values.
   */
  List<Long> getEntitlementEntityIdsByFilter(Long certificationId, String taskUid, SearchCriteria searchCriteria);

  /**
   * Get the entitlements
   *
   * @param certificationId certification id
   * @param taskUid task UID
   * @param paginationContext pagination context
   * @param filterMap collection of optional search filters
   * @param includeAll including entities that belong to child certification task.
   * @return list of IDCEndPointAttributeValue objects
   */
  @Deprecated
  List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(long certificationId, String taskUid, PaginationContext paginationContext, Map<String, Object> filterMap, boolean includeAll);

  /**
   * Get the entitlements
   *
   * @param certificationId certification id
   * @param taskUid task UID
   * @param paginationContext pagination context
   * @param searchCriteria search criteria
   * @param includeAll including entities that belong to child certification task.
   * @return list of IDCEndPointAttributeValue objects
   */
  List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(long certificationId, String taskUid, PaginationContext paginationContext, SearchCriteria searchCriteria, boolean includeAll);

  /**
   * Get the total count of entitlements
   *
   * @param certificationId certification id
   * @param taskUid  task UID
   * @param filterMap collection of optional search filters
   * @param includeAll including entities that belong to child certification task.
   * @return total number of entries
   */

  @Deprecated
  Long getEntitlementCount(long certificationId, String taskUid, Map<String, Object> filterMap, boolean includeAll);

  /**
   * Get the total count of entitlements
   *
   * @param certificationId certification id
   * @param taskUid  task UID
   * @param searchCriteria search criteria
   * @param includeAll including entities that belong to child certification task.
   * @return total number of entries
   */

  Long getEntitlementCount(long certificationId, String taskUid, SearchCriteria searchCriteria, boolean includeAll);

  /**
   * Certifies the given entitlements
   *
   * @param certificationId certification id
   * @param taskUid task UID
   * @param status certification status
   * @param entityIds entity ids
   * @param comments comments
   */

  void certifyEntitlements(long certificationId, String taskUid, Integer status, Set<Long> entityIds, String comments);

  /**
   *  Populates a newly created certification with items (entitlements, users) to be certified.
   *
   * @param newCertification a valid certification object
   * @param sourceCertification a valid source certification object
   * @param certifier a valid certifier user bean
   * @param usersToBeCertified users to be certified
   */
  String populateEntitlementCertificationWithItems(IdentityCertification newCertification,
                                                    IdentityCertification sourceCertification, User certifier, Set<Long> usersToBeCertified);

  /**
   * Gets the entitlement users
   *
   * @param certificationId certification id
   * @param taskUid task UID
   * @param entitlementInstanceId entitlement id
   * @param paginationContext pagination context
   * @param filterMap collection of optional search filters
   * @return list of IDCEndPointUser objects
   */
  @Deprecated
  List<IDCEndPointUser> getAttributeValueUsersWithFilter(long certificationId, String taskUid, Long entitlementInstanceId, PaginationContext paginationContext, Map<String, Object> filterMap);

  /**
   * Gets the entitlement users
   *
   * @param certificationId certification id
   * @param taskUid task UID
   * @param entitlementInstanceId entitlement id
   * @param paginationContext pagination context
   * @param searchCriteria the filter criteria
   * @return list of IDCEndPointUser objects
   */
  List<IDCEndPointUser> getAttributeValueUsersWithFilter(long certificationId, String taskUid, Long entitlementInstanceId, PaginationContext paginationContext, SearchCriteria searchCriteria);

  /**
   * Certifies a single entitlement user
   *
   * @param certificationId certification id
   * @param taskUid task UID
   * @param userKey user key
   * @param attributeValueId end point attribute value id
   * @param status certification item status (CERTIFIED for example)
   * @param comments comments
   * @param actionDate Action Date
   */
  void certifyEndPointUser(long certificationId, String taskUid, Long userKey, Long attributeValueId, Integer status, Date actionDate, String comments);

  /**
   * Updates the comments for the given entitlement user
   * @param certificationId certification id
   * @param taskUid Certification task uid.
   * @param userKey user key
   * @param attributeValueId entitlement assignment id
   * @param comments the comments
   */
  void updateEndPointUserComments(long certificationId, String taskUid, Long userKey, Long attributeValueId, String comments);

  /**
   * Updates the certification tasks status for the reassigned items and delegated user to DELEGATED and OPEN respectively.
   * @param taskUid task uid belonging to the user.
   * @param ids ids of the reassigned items.
   * @param entityType @link{@Entity type.}
   * @param delegatedUserKey delegated userKey.
   * @param delegatorUserKey orginal user key of the delegator.
   * @param delegationComment comment entered at the time of delegation process.
   * @param predefinedDelegationActionDate action date of the delegation.
   */
  void markItemsReassigned(String taskUid, Set<Long> ids, CertificationConstants.EntityType entityType, Long delegatedUserKey, Long delegatorUserKey, String delegationComment, Date predefinedDelegationActionDate);

  /**
   * Certifies the remaining content of each of the selected/checked entitlement line items. This would certify the line item as well given that all the content are certified.
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param lineItemIds line item ids
   * @param comments the comments
   */
  void certifyRemainingEntitlementContent(long certificationId, String taskUid, Set<Long> lineItemIds, String comments);

  /**
   * Updates the comments for the given entitlement line items
   * @param certificationId the certification id
   * @param taskUid the task uid
   * @param lineItemIds line item ids
   * @param comments the comments
   */
  void updateEntitlementCertificationComments(long certificationId, String taskUid, Set<Long> lineItemIds, String comments);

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
   * Used in Entitlement reassignment for phase two certifications
   * Reassigns items back to the original user
   * @param certification parent certification or root reassignment certification
   * @param taskUid task info
   * @param userKey the user key of the delegating user
   * @param lineItemIds line item ids to undelegate
   * @param comments comments if any
   */
  void unDelegateItems(IdentityCertification certification, String taskUid, Long userKey, List<Long> lineItemIds, String comments);
  /**
   * Creates a certification verification task
   * @param certification parent certification
   * @param targetDate target date for the task
   * @return String task uid.
   */
  String createP1VerfificationTask(IdentityCertification certification, Date targetDate);

  /**
   * Persist the data owners to the endpoint attribute values for a batch of entitlements.
   * @param newCertification new certification info.
   * @param endPointAttributeValueList list of attribute values joined with endpoints that has the data owners.
   * @param subCertifications list of orphaned sub certitifcations
   * @param stopWatches perf monitoring.
   */
  int persistDataOwnersBatch(IdentityCertification newCertification, List<IDCEndPointAttributeValue> endPointAttributeValueList, List<IdentityCertification> subCertifications, MTSRMStopWatches stopWatches);

  /**
   * Populate the organization and manager info into maps
   * @param attributeValueAndEndPoints using this only to get the list of userKeys (beneficiaries).
   * @param userKeys maps will be populated using these keys
   * @param orgNameMap map to contain userKey to organization name mapping.
   * @param managerKeys list of manager keys.
   * @param managerNameMap map containing managerKey to manager name mapping.
   *
   */
  void populateOrgAndManagerInfoForEntitlementUsers(List<IDCEndPointAttributeValue> attributeValueAndEndPoints, Set<Long> userKeys, Map<Long, String> orgNameMap, Set<Long> managerKeys, Map<Long, String> managerNameMap);

}
