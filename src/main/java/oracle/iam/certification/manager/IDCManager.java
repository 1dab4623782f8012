package oracle.iam.certification.manager;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.exception.CertificationIllegalStateException;
import oracle.iam.certification.exception.InvalidArgumentException;
import oracle.iam.certification.vo.AppInstCertificationStats;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationHistory;
import oracle.iam.certification.vo.CertificationInstance;
import oracle.iam.certification.vo.EntitlementCertificationStats;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.RoleCertificationStats;
import oracle.iam.certification.vo.UserCertificationStats;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Interface for the following IDC use cases:
 * 1. Configuration of certification
 * 2. Identity Collection
 * 3. User Certification Workflow
 * 4. Remediation
 * <p>
 * The majority of these operations deal with manipulation of core data model domain
 * using the CERT_% entities
 */
public interface IDCManager {


    /**
     * Gets a total count of users based on the filter criteria
     *
     * @param certificationId certification to query against
     * @param filterMap       filter criteria to apply
     * @return filtered user count
     */
    Long getFilteredUserCountByCertification(Long certificationId, Map<String, Object> filterMap);

    /**
     * Gets a list of users based on the pagination context and search criteria
     *
     * @param certificationId     certification to query against
     * @param paginationContext   context of the requested page
     * @param searchCriteriaValue filter criteria to apply
     * @return filtered list of users
     */
    List<IDCUser> getIDCUsersByBatch(Long certificationId, PaginationContext paginationContext, Map<String, Object> searchCriteriaValue);

    /**
     * Gets the total count of roles associated with a certification requires additional
     * search criteria
     *
     * @param certificationId  certification to query against
     * @param userId           user to query against
     * @param searchCriteriaMap filter criteria to apply
     * @return total role count
     */
    Long getUserRoleCount(Long certificationId, Long userId, Map<String, Object> searchCriteriaMap);

    /**
     * Declares the checked InvalidArgumentException, so every caller must catch it or declare it.
     * The whole certification object is passed in, not just its id.
     */
    void initializeCertification(IdentityCertification certification) throws InvalidArgumentException;

    /**
     * Gets the cumulative user certification statistics for an entire certification
     *
     * @param certificationId certification to query against
     * @return user certification statistics for a given certification
     */
    UserCertificationStats getUserCertificationStats(long certificationId, String taskUID);

    /**
     * Gets the cumulative role certification statistics for an entire certification.
     *
     * @param certificationId unique certification ID
     * @return role certification statistics
     */
    RoleCertificationStats getRoleCertificationStats(long certificationId, String taskUID);

    /**
     * Gets application instance related certification statistics for a specific certification
     * the side effect will provide granular statistics on a per application instance, batch and automation feed
     * level.
     *
     * @param certificationId unique certification ID
     * @return calculated certification statistics values for app instance data source
     */
    AppInstCertificationStats getAppInstCertificationStats(long certificationId, String taskUID);

    /**
     * Takes a primitive long, like the other statistics methods here. A caller holding a null Long
     * fails with a NullPointerException while unboxing at the call site, before any implementation
     * runs.
     */
    EntitlementCertificationStats getEntitlementCertificationStats(long certificationId, String taskUID);

    /**
     * Gets certification configuration values.
     *
     * @param certificationId certification to query configuration
     * @return uiIdcConfiguration corresponding to a certification ID
     */
    IDCConfiguration getCertificationConfiguration(Long certificationId);

    /**
     * This overload takes a SearchCriteria, a set of property names and a criteria map. The
     * one-argument overload below takes only the map.
     */
    List<CertificationInstance> findCertifications(SearchCriteria searchCriteria, Set<String> properties, Map<String, Object> searchCriteriaMap);

    /**
     * Returns a primitive long, so an implementation cannot return null. An empty match has to be
     * reported as a number.
     */
    long countCertifications(SearchCriteria searchCriteria);

    /**
     * The map-only overload of findCertifications.
     */
    List<CertificationInstance> findCertifications(Map<String, Object> searchCriteriaMap);

    /**
     * The state is a boxed Integer, so the signature lets null through. What null means is left to
     * the implementation.
     */
    void updateCertificationState(Long certificationId, Integer state);

    /**
     * Declares only InvalidArgumentException, unlike getActiveCertification below.
     */
    IdentityCertification getCertification(Long certificationId) throws InvalidArgumentException;

    /**
     * Also declares CertificationIllegalStateException. Callers can therefore tell a certification
     * in the wrong state apart from a bad argument.
     */
    IdentityCertification getActiveCertification(Long certificationId) throws InvalidArgumentException, CertificationIllegalStateException;

    void updateCertification(IdentityCertification certification);

    /**
     * Unlike getCertification, this takes a primitive long and declares no checked exception. A
     * null id fails while unboxing at the call site.
     */
    IdentityCertification loadCertification(long certificationId);

    /**
     * Completes all tasks associated with a certification which are part of the certification.
     *
     * @param certificationId unique identifier for certification
     * @return the completed certification
     */
    IdentityCertification completeCertification(Long certificationId);

    /**
     * Returns a primitive boolean, so the answer is always yes or no and never null.
     */
    boolean canBeCompleted(Long certificationId);

    List<Long> getUserIdsByCertification(Long certificationId, Map<String, Object> filterMap);

    /**
     * Certifies a collection of users.
     *
     * @param certificationId certification to query against
     * @param userIds         users being certified
     * @param status          decision status (i.e. approve,revoke,etc.)
     * @param reviewerId      reviewer performing certification
     * @param comments        comments associated with the user certification
     */
    @Deprecated
    void certifyUsers(Long certificationId, List<Long> userIds, Integer status, Long reviewerId, String comments);

    /**
     * Unlike the deprecated certifyUsers, this takes no status or reviewer. Only the ids and a
     * comment are passed.
     */
    void certifyRemainingUserContent(Long certificationId, List<Long> userIds, String comments);

    /**
     * Updates the various statistics for the certification.
     *
     * @param certification certification to update stats against
     */
    void updateCertificationUpdateStats(IdentityCertification certification);

    List<IDCUserRole> loadBatchUserRoles(PaginationContext paginationContext, Map<String, Object> stringObjectMap);


    /**
     * Certifies a collection of roles for a user.
     *
     * @param certificationId certification to query against
     * @param userId          user being certified
     * @param roleIds         roles being certified
     * @param status          decision status (i.e. approve,revoke,etc.)
     * @param decisionDate    date of decision
     * @param comments        comments associated with the decision
     */
    @Deprecated
    void certifyUserRoles(Long certificationId, Long userId, List<Long> roleIds, Integer status, Date decisionDate, String comments);

    /**
     * Certifies a single role for a user.
     *
     * @param certificationId certification to query against
     * @param userId          user being certified
     * @param roleIds         role being certified
     * @param status          decision status (i.e. approve,revoke,etc.)
     * @param decisionDate    date of decision
     * @param comments        comments associated with the decision
     */
    @Deprecated
    void certifyUserRole(Long certificationId, Long userId, Long roleIds, Integer status, Date decisionDate, String comments);

    /**
     * Gets all role ids associated with a user and the supplied criteria.
     *
     * @param certificationId unique identification for a certification
     * @param userId          unique identification for an identity
     * @param criteria        search criteria to match against
     * @return list of ids for roles
     */
    List<Long> getRolesByUserIdAndFilter(Long certificationId, Long userId, Map<String, Object> criteria);

    /**
     * Overload for many roles. The overload below handles a single role id.
     */
    void updateUserRoleComments(Long certificationId, Long userId, List<Long> roleIds, String comments);

    /**
     * Single-role overload of updateUserRoleComments.
     */
    void updateUserRoleComments(Long certificationId, Long userId, Long roleId, String comments);

    String whoami();

    /**
     * Overloaded. This form filters by user, type and start date, with no account.
     */
    List<IdentityCertification> getPreviousCertifications(Long userId, Integer certificationType, Date startDate);

    /**
     * This form also narrows by account id.
     */
    List<IdentityCertification> getPreviousCertifications(Long userId, Long accountId, Integer certificationType, Date currentCertificationTime);

    /**
     * The certification type is a primitive int here. The getPreviousCertifications overloads take
     * a boxed Integer.
     */
    List<IdentityCertification> getCertifications(int certificationType, Long userId, Long accountId);

    /**
     * Has the same parameter shape and int return as persistResourceEntitlementUsersBatch and
     * persistDataOwnersBatch.
     */
    int persistUsersBatch(IdentityCertification certification, List<IDCUser> users, List<IdentityCertification> certificationsWithMatchingUDF);

    void deleteCertification(IdentityCertification certification);

    /**
     * The task UID is stored per certification and phase. A later getCertificationTaskUID call has
     * to pass the same phase to read it back.
     */
    void updateCertificationTaskUID(Long certificationId, String taskUID, int phase);

    /**
     * The phase is a primitive int, so it cannot be null.
     */
    String getCertificationTaskUID(Long certificationId, int phase);

    @Deprecated
    void certifyUserAccount(Long certificationId, Long userId, Long accountId, Integer status, Date decisionDate, String comments);

    /**
     * Reading, updating and inserting decisions are separate calls. The caller picks update or
     * insert for each list.
     */
    List<LastCertDecision> readDecisions(List<LastCertDecision> lastCertDecisions);

    /**
     * Looks decisions up by a date range, while the two methods below look them up by id lists.
     */
    List<LastCertDecision> findDecisions(Date startDate, Date endDate);

    List<LastCertDecision> findLastCertificationDecisionsForUsers(List<Long> userIds);

    List<LastCertDecision> findLastCertificationDecisionsForRoles(List<Long> roleIds);

    void updateDecisions(List<LastCertDecision> lastCertDecisions);

    void insertDecisions(List<LastCertDecision> lastCertDecisions);

    List<IDCAccountAttributeAndRoleWrapper> loadBatchUserEntitlements(Long certificationId, Long userId, PaginationContext paginationContext, Map<String, Object> stringObjectMap);

    int persistResourceEntitlementUsersBatch(IdentityCertification certification, List<IDCUser> users, List<IdentityCertification> certificationsWithMatchingUDF);

    /**
     * setDetails is passed through as a flag to control whether account details are loaded.
     */
    List<IDCAccount> loadCumulativeAccountsFromCertificationsByIamUserId(Long userKey, List<IdentityCertification> otherCertifications, boolean setDetails);

    /**
     * Gets the accounts that are incremental between two account collections.
     *
     * @param startAccounts  starting set of accounts
     * @param endAccounts    ending set of endAccounts
     * @param populateDetail indicator for populating assignment details
     * @return incremental account collection
     */
    @Deprecated
    List<IDCAccount> getIncrementalIDCAccounts(List<IDCAccount> startAccounts, List<IDCAccount> endAccounts, boolean populateDetail);

    List<Long> getEndPointIdsByCertification(Long certificationId);

    void persistResourceBatch(IdentityCertification certification, List<IDCEndPoint> endPoints);

    /**
     * The detail flag has the same role here as setDetails above.
     */
    void loadAccountDetailsComplete(IDCAccount account, boolean detail);

    void updateAllAccountRemediationStatus(Long certificationId);

    void updateCertificationRemediationDetails(IdentityCertification certification);

    /**
     * Takes an existing IDCUser together with the IAM user id.
     */
    IDCUser loadUser(Long iamUserId, IDCUser existing);

    List<IDCUserRole> getIDCUserRoles(Long key, Long iamUserId);

    /**
     * Works at account level. The overload below adds an attribute key and drops
     * hasRemediationRules.
     */
    void updateUserAccountRemediationStatus(Long certificationId, Long userKey, Long accountKey, boolean hasRemediationRules, Integer remediationStatus, String remediationMessage);

    /**
     * Attribute-level remediation status for a single account attribute.
     */
    void updateUserAccountAttributeRemediationStatus(
            Long certificationId, Long userKey, Long accountKey, Long attributeKey, Integer remediationStatus, String remediationMessage);

    boolean isRemediationRequired(IdentityCertification certification);

    List<IDCAccount> getIDCAccountsByUser(Long certificationId, Long lineKey);

    List<IDCAccount> getIDCAccountsByEndPoint(Long certificationId, Long endPointKey);

    /**
     * Declares a plain Exception, so callers have to catch Exception itself, unlike the other
     * persist methods here.
     */
    int persistDataOwnersBatch(IdentityCertification certification, List<IDCEndPointAttributeValue> dataOwners, List<IdentityCertification> certificationsWithMatchingUDF) throws Exception;

    List<IDCEndPoint> getBatchIDCEndPointsByCertification(Long certificationId, PaginationContext paginationContext, Map<String, Object> stringObjectMap);

    List<Long> getFilteredEndPointIdsByCertification(Long certificationId, Map<String, Object> stringObjectMap);

    Integer getCertificationRemediationStatus(Long certificationId);

    List<CertificationHistory> getCertificationHistory(Long iamUserId, CertificationConstants.EntityType entityType, Long entityID, Long startDate);

    /**
     * Same parameter types as getIDCUserByCertificationAndIAMUserId below.
     */
    IDCUser getIDCUserByCertification(Long certificationId, Long iamUserId);

    IDCUser getIDCUserByCertificationAndIAMUserId(Long certificationId, Long userId);

    List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(Long certificationId, PaginationContext paginationContext, Map<String, Object> stringObjectMap);

    /**
     * The method name is spelled "Remediaton", and callers must use that spelling. The same
     * applies to the two methods that follow.
     */
    void updateRemediatonRequestForCertUserRole(Long certificationId, Long userId, Long roleId, String requestId);

    void updateRemediatonRequestForCertUserAccount(Long certificationId, Long userId, Long accountId, String requestId);

    /**
     * Identifies the item by an assignment and an attribute, rather than by a role or account.
     */
    void updateRemediatonRequestForCertUserAcctAttr(Long certificationId, Long userId, Long assignmentId, Long attributeId, String requestId);

    IDCEndPointAttributeValue loadAttributeValueWithRevokedUsers(Long iiaccountId, Long certificationId);

    List<Long> getEndpointAttrValueIdsByCertifiedStatus(Long certificationId, Integer statusToMatch);

    /**
     * targetStatus is a Long here, while the other certify methods take an Integer status.
     */
    IDCEndPointAttributeValue certifyEndPointUser(Long certificationId, Long endPointAttrValAssignmentId, Long iamUserKey, Long targetStatus, Integer type, Date now, String comment);

    /**
     * Single-value form. certifyAttributeValues below takes a list and a date.
     */
    void certifyAttributeValue(Long certificationId, Long appInstAcctAttrValId, Integer targetStatus, Integer type, String comment);

    void certifyAttributeValues(Long certificationId, List<Long> attributeValueIds, Integer targetStatus, Integer type, Date now, String comment);


    void certifyRemainingAttributeValuesContent(Long certificationId, List<Long> attributeValueIds, String comments);

    List<IDCUser> getIDCUsersWithAccountRevokes(Long certificationId);

    List<IDCAccount> loadUserAccountsWithRevokes(Long certificationId, Long userId);

    List<IDCUser> getIDCUsersByUserRoleStatus(Long certificationId, Integer status);

    Long getEntitlementAssignmentKey(Long certificationId, Long userId, Long entitlementInstanceKey);

    void updateEndPointUserRemediationRequest(
            String requestId, Long certificationId, Long endPointKey, Long userKey, Long endPointUserKey);

    /**
     * The stage flag is passed as a primitive boolean, so it cannot be null.
     */
    List<IDCEndPointUser> getBatchIDCEndPointUsers(Long certificationId, Long endPointId, boolean stage);

    /**
     * Takes a primitive long; a null Long fails while unboxing at the call site.
     */
    List<IDCEndPointAttributeValue> getIDCEndPointAttributeValues(long endPointId);

    Long getEntAssignmentKeyByUserIdAttrValId(Long targetIamUserId, Long endPointAttrValId);

    Map<String, Object> getEntityUDFData(Long objectId, CertificationConstants.EntityType entityType);

    void insertIDCEndPoints(List<IDCEndPoint> endPoints);

    List<IDCEndPoint> getIDCEndPoints(List<String> applicationInstanceNames);

    Map<Long, String> getAppInstanceResourceTypeMap();

    void updateAppInstanceSnapshotForIDCAccounts(Long endPointId, Long orchestrationId, Long certificationId);

    boolean isPrimaryReviewer(Long iamUserId, Long certificationId);

    /**
     * Same check as isPrimaryReviewer, narrowed to one phase.
     */
    boolean isPrimaryReviewerForPhase(Long iamUserId, Long certificationId, Integer phase);
}
