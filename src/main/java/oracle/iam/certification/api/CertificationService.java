/*
 * Declares the certification operations, grouped by what is certified: users, roles, application
 * instances, entitlements and the pages of the user-certification second phase. Most methods take
 * the acting user's id first and a certification id string last. Many come as overload pairs that
 * select line items either by explicit keys, as a Set or List, or by a SearchCriteria; a few take
 * a raw Map filter instead. Paged reads take a PaginationContext and have Long count methods that
 * take the same kind of filter. Delegation, reassignment and completion declare specific checked
 * exceptions, while most other methods declare only CertificationServiceException.
 */
package oracle.iam.certification.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.exception.CertificationEngineException;
import oracle.iam.certification.exception.CertificationIllegalStateException;
import oracle.iam.certification.exception.CertificationServiceException;
import oracle.iam.certification.exception.InvalidArgumentException;
import oracle.iam.certification.exception.InvalidPasswordException;
import oracle.iam.certification.exception.NotYetCompletedException;
import oracle.iam.certification.exception.PrimaryReviewerDelegationException;
import oracle.iam.certification.exception.SelfCertificationException;
import oracle.iam.certification.vo.AppInstCertificationStats;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationInstance;
import oracle.iam.certification.vo.CertificationStats;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.EntitlementCertificationStats;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.RoleCertificationStats;
import oracle.iam.certification.vo.UserCertificationStats;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The certification service: the methods of CertificationServiceExtended without the session id
 * that the remote form takes as its second argument. The task methods are called back by the
 * workflow with the certification and the task of the reviewer.
 */
@Service
public interface CertificationService {

    /**
     * Key-set form: the chosen accounts and items under application instance entityKey get one
     * decision, date and comment. accountKeys comes before itemKeys here, while the
     * user-entitlement key-set form further down puts itemKeys first.
     */
    void certifyApplicationInstanceEntitlements(Long userId, Long entityKey, Set accountKeys, Set itemKeys, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Criteria form of the call above: rows are picked by SearchCriteria rather than key sets, so
     * the caller does not have to collect the keys first.
     */
    void certifyApplicationInstanceEntitlements(Long userId, Long entityKey, SearchCriteria criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    void certifyApplicationInstances(Long userId, Integer decision, SearchCriteria applInstSC, String comments, String certificationId) throws CertificationServiceException;

    /**
     * The Set form takes instance keys in a parameter named appInstSC. Neither form takes a
     * certification date, unlike the application-instance entitlement calls.
     */
    void certifyApplicationInstances(Long userId, Integer decision, Set appInstSC, String comments, String certificationId) throws CertificationServiceException;

    /**
     * decision comes before the selection in both certifyEntitlements forms, while in
     * certifyApplicationInstanceEntitlements it follows the keys.
     */
    void certifyEntitlements(Long userId, Integer decision, Set entitlementKeys, String comments, String certificationId) throws CertificationServiceException;

    void certifyEntitlements(Long userId, Integer decision, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;

    /**
     * None of the certifyRemaining...Content methods for application instances, entitlements or
     * roles takes a decision, so the caller cannot choose the outcome applied to the remaining
     * items.
     */
    void certifyRemainingApplicationInstanceContent(Long userId, Set appInstSC, String comments, String certificationId) throws CertificationServiceException;

    void certifyRemainingApplicationInstanceContent(Long userId, SearchCriteria applinstSC, String comments, String certificationId) throws CertificationServiceException;

    void certifyRemainingEntitlementContent(Long userId, Set appInstSC, String comments, String certificationId) throws CertificationServiceException;

    void certifyRemainingEntitlementContent(Long userId, SearchCriteria appInstSC, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Role keys are passed as a List, not a Set as for instances and entitlements, so the type
     * does not rule out duplicate keys.
     */
    void certifyRemainingRoleContent(Long userId, List roleKeys, String comments, String certificationId) throws CertificationServiceException;

    void certifyRemainingRoleContent(Long userId, SearchCriteria roleSC, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Unlike certifyEntitlements, the role keys or roleSC come before the decision.
     */
    void certifyRoles(Long userId, List roleKeys, Integer decision, String comments, String certificationId) throws CertificationServiceException;

    void certifyRoles(Long userId, SearchCriteria roleSC, Integer decision, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Criteria form for the subject identified by entityKey. The key-set overload below takes
     * three separate sets, items then accounts then roles, so a mixed selection can be decided in
     * one call.
     */
    void certifyUserEntitlements(Long userId, Long entityKey, SearchCriteria criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    void certifyUserEntitlements(Long userId, Long entityKey, Set itemKeys, Set accountKeys, Set roleKeys, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    /**
     * User line items are passed as a List of item keys. The criteria overload below selects the
     * same rows with certUserSC.
     */
    void certifyUsers(Long userId, List userItemKeys, Integer decision, String comments, String certificationId) throws CertificationServiceException;

    void certifyUsers(Long userId, SearchCriteria certUserSC, Integer decision, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Looks up a task by its string id rather than by certification. getTaskInfoListByCert below
     * pages results of the same CertificationTaskInfo kind.
     */
    CertificationTaskInfo getTaskInfo(Long userId, String taskId) throws CertificationServiceException;

    /**
     * The only paged read here that declares InvalidArgumentException and
     * CertificationEngineException instead of CertificationServiceException, so callers must
     * handle those two.
     */
    List getTaskInfoListByCert(Long userId, PaginationContext pc, SearchCriteria criteria, String certificationId) throws InvalidArgumentException, CertificationEngineException;

    /**
     * Progress is returned as a double. certDefKey is a primitive long, so a caller that passes a
     * null Long fails while unboxing, before this method runs.
     */
    double getUserCertPhase2Progress(Long userId, String taskName, long certDefKey, String phase) throws CertificationServiceException;

    /**
     * The phase is returned as an Integer, which can hold null where an int could not. No checked
     * exception is declared.
     */
    Integer getPhase(Long userId, String certificationId);

    /**
     * Counts the phase-two page-one rows under the same kind of criteria that the list below pages
     * through. For example, a count of 45 at 20 rows a page gives three pages, the last holding 5.
     */
    Long getUserCertPh2Pg1ItemCount(Long userId, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    List getUserCertPh2Pg1ItemList(Long userId, PaginationContext pc, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    /**
     * Takes no paging or filter argument, unlike the other loadBatch methods.
     */
    List loadBatchUserEntitlementForXls(Long userId, String certificationId) throws CertificationServiceException;

    /**
     * Adds a Long criticality filter on top of the SearchCriteria and the paging context.
     */
    List loadBatchApplicationInstanceAccounts(Long userId, Long criticality, PaginationContext pc, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    /**
     * Pages the entitlements of the user chosen by userKey. A Map-filter overload with the same
     * name appears further down.
     */
    List loadBatchUserEntitlements(Long userId, Long userKey, PaginationContext pc, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    /**
     * The entity type is given as CertificationConstants.EntityType. A twin further down takes it
     * as an int, and neither declares a checked exception.
     */
    List getLineItemDetailActionHistory(Long userId, Long entityId, Long itemId, CertificationConstants.EntityType entityType, String certificationId);

    /**
     * Comment-only update: there is no decision or date argument, so only comment text is supplied
     * for the matched rows.
     */
    void updateApplicationInstanceEntitlementComments(Long userId, Long appInstKey, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;

    void updateApplicationInstanceEntitlementComments(Long userId, Long appInstKey, Set accountKeys, Set itemKeys, String comments, String certificationId) throws CertificationServiceException;

    /**
     * This list and the count after it share criteria. The count's last parameter is named
     * userCertId but sits where the certification id does.
     */
    List getUserCertPh2Pg2UserItemList(Long userId, Long userKey, PaginationContext ctx, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    Long getUserCertPh2Pg2UserItemCount(Long userId, Long userKey, SearchCriteria criteria, String userCertId) throws CertificationServiceException;

    /**
     * The key-set form below takes entity, account and item key sets. The application-instance
     * comment update takes only account and item sets.
     */
    void updateUserEntitlementComments(Long userId, Long userKey, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;

    void updateUserEntitlementComments(Long userId, Long userKey, Set entityKeys, Set accountKeys, Set itemKeys, String comments, String certificationId) throws CertificationServiceException;

    List getUserCertPh2Pg2AppInstanceAccountItemList(Long userId, Long userKey, PaginationContext ctx, SearchCriteria criteria, String userCertId) throws CertificationServiceException;

    Long getUserCertPh2Pg2AppInstanceAccountItemCount(Long userId, Long userKey, SearchCriteria criteria, String userCertId) throws CertificationServiceException;

    /**
     * Users are passed as a List of keys here and as a SearchCriteria in the overload below. Both
     * carry only the comment text.
     */
    void updateUserCertificationComments(Long userId, List certificateableUserKeys, String comments, String certificationId) throws CertificationServiceException;

    void updateUserCertificationComments(Long userId, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Page-one items are decided with a date and a comment. The overload below takes entity,
     * account and item key sets in place of the criteria.
     */
    void certifyUserCertPh2Pg1Items(Long userId, SearchCriteria criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    void certifyUserCertPh2Pg1Items(Long userId, Set entityKeys, Set accountKeys, Set itemKeys, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Unlike the certifyRemaining...Content methods above, these remaining-content variants take a
     * decision and a certification date.
     */
    void certifyRemainingUserCertPh2Pg1ItemContent(Long userId, SearchCriteria criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    void certifyRemainingUserCertPh2Pg1ItemContent(Long userId, Set entityKeys, Set accountKeys, Set itemKeys, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    /**
     * The count takes userKey, while the matching list below names its key entityKey.
     */
    Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(Long userId, Long userKey, SearchCriteria criteria, String userCertId) throws CertificationServiceException;

    List getUserCertPh2Pg2EntDefinitionEntAssignItemList(Long userId, Long entityKey, PaginationContext ctx, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    /**
     * Takes a Map filter, unlike the SearchCriteria used by the entitlement-user comment update
     * two methods further on.
     */
    void updateEntitlementUserCommentsWithFilter(Long userId, Long entityDefKey, Map criteria, String comments, String certificationId) throws CertificationServiceException;

    void updateSelectedEntitlementUserComments(Long userId, Long entityDefKey, Set itemKeys, String comments, String certificationId) throws CertificationServiceException;

    void updateSelectedEntitlementUserComments(Long userId, Long entityDefKey, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Both certifySelectedEntitlementUsers forms apply one decision, date and comment to users
     * under entitlement definition entityDefKey. The Map-filter form follows them.
     */
    void certifySelectedEntitlementUsers(Long userId, Long entityDefKey, Set itemKeys, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    void certifySelectedEntitlementUsers(Long userId, Long entityDefKey, SearchCriteria criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    void certifyEntitlementUsersWithFilter(Long userId, Long entityDefKey, Map criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    /**
     * End-point user counts and batches come as a SearchCriteria pair and a Map pair. Within each
     * pair, the count and the batch take the same kind of filter.
     */
    Long getAttributeValueUsersCountWithFilter(Long userId, Long instanceKey, SearchCriteria filter, String certificationId) throws CertificationServiceException;

    List getIDCEndPointUsersByBatch(Long userId, Long instanceKey, PaginationContext ctx, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    Long getAttributeValueUsersCountWithFilter(Long userId, Long instanceKey, Map filter, String certificationId) throws CertificationServiceException;

    List getIDCEndPointUsersByBatch(Long userId, Long instanceKey, PaginationContext ctx, Map filter, String certificationId) throws CertificationServiceException;

    /**
     * These three take a task id instead of a certification id and declare no checked exception.
     * getUserRiskSummary returns a raw Map.
     */
    String getTaskTitle(Long userId, String taskId);

    Map getUserRiskSummary(Long userId, Long iuser, String taskId);

    List getLineItemActionHistory(Long userId, Long lineItemKey, String taskId);

    /**
     * Counts by SearchCriteria or by Map filter. The last argument is a task id here, while the
     * entitlement counts further down take a certification id.
     */
    Long getUserEntitlementCount(Long userId, Long key, SearchCriteria criteria, String taskId) throws CertificationServiceException;

    Long getUserEntitlementCount(Long userId, Long userKey, Map filter, String taskId) throws CertificationServiceException;

    /**
     * Role member batches and counts take roleKey and a task id. The member count pairs with this
     * batch for paging.
     */
    List getRoleMembersByBatch(Long userId, Long roleKey, PaginationContext pc, SearchCriteria sc, String taskId) throws CertificationServiceException;

    Long getRolePolicyEntitlementCount(Long userId, Long roleKey, SearchCriteria sc, String taskId) throws CertificationServiceException;

    Long getRoleMemberCount(Long userId, Long roleKey, SearchCriteria sc, String taskId) throws CertificationServiceException;

    /**
     * One decision for a user's phase-two page-two items of the given entity type. There is no
     * key-set overload, so selection is by criteria only.
     */
    void certifyUserCertPh2Pg2Items(Long userId, Long userKey, CertificationConstants.EntityType entityType, SearchCriteria criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Remaining-content update for users, again with no decision argument.
     */
    void certifyRemainingUserContent(Long userId, List certificateableUserKeys, String comments, String certificationId) throws CertificationServiceException;

    void certifyRemainingUserContent(Long userId, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Role member and role policy updates name their last argument userCertificationId. Status
     * updates carry a decision, certified date and comment; comment updates carry only the text.
     */
    void updateRoleMemberCommentsWithFilter(Long userId, Long roleKey, SearchCriteria criteria, String comments, String userCertificationId) throws CertificationServiceException;

    void updateRoleMemberStatusWithFilter(Long userId, Long roleKey, SearchCriteria criteria, Integer decision, Date certifiedDate, String comments, String userCertificationId) throws CertificationServiceException;

    void updateSelectedRoleMemberStatus(Long userId, Long roleKey, Set member, Integer decision, Date certifiedDate, String comments, String userCertificationId) throws CertificationServiceException;

    void updateSelectedRoleMemberComments(Long userId, Long roleKey, Set member, String comments, String userCertificationId) throws CertificationServiceException;

    List getRolePolicyEntitlementsByBatch(Long userId, Long roleKey, PaginationContext pc, SearchCriteria sc, String certificationId) throws CertificationServiceException;

    /**
     * Policy keys come split into two sets, added and modified account attributes, and both sets
     * get the one decision.
     */
    void updateSelectedRolePolicyStatus(Long userId, Long roleKey, Set accountAttsAddedKeys, Set accountAttsModifiedKeys, Integer decision, Date certifiedDate, String comments, String userCertificationId) throws CertificationServiceException;

    void updateRolePolicyStatusWithFilter(Long userId, Long roleKey, SearchCriteria criteria, Integer decision, Date certifiedDate, String comments, String userCertificationId) throws CertificationServiceException;

    void updateSelectedRolePolicyComments(Long userId, Long roleKey, Set accountAttsAddedKeys, Set accountAttsModifiedKeys, String comments, String userCertificationId) throws CertificationServiceException;

    void updateRolePolicyCommentsWithFilter(Long userId, Long roleKey, SearchCriteria criteria, String comments, String userCertificationId) throws CertificationServiceException;

    /**
     * Map-filter twin of the loadBatchUserEntitlements overload above.
     */
    List loadBatchUserEntitlements(Long userId, Long userKey, PaginationContext pc, Map filter, String certificationId) throws CertificationServiceException;

    /**
     * Global and certification-specific configuration both return IDCConfiguration and take the
     * same arguments, so only the method chosen tells them apart.
     */
    IDCConfiguration getCertificationGlobalConfiguration(Long userId, String certificationId) throws CertificationServiceException;

    IDCConfiguration getCertificationConfiguration(Long userId, String certificationId) throws CertificationServiceException;

    /**
     * Criteria form of phase-one reassignment. It returns the IdentityCertification and declares
     * SelfCertificationException, which the phase-two methods do not.
     */
    IdentityCertification reassignItemsPhase1(Long userId, Long certDefKey, SearchCriteria criteria, String delegateTo, String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException,SelfCertificationException;

    /**
     * delegateItems returns a String. The criteria form declares only
     * CertificationServiceException, while the key-list form below lists five specific exceptions,
     * among them PrimaryReviewerDelegationException.
     */
    String delegateItems(Long userId, Long certDefKey, SearchCriteria criteria, String delegateTo, String comments) throws CertificationServiceException;

    /**
     * Key-list form: entitlements, accounts, roles and moUserKeys are separate Lists, while
     * reassignment takes the same four kinds as Sets.
     */
    String delegateItems(Long userId, Long certDefKey, List entitlementKeys, List accountKeys, List roleKeys, List moUserKeys, String delegateTo, String comments) throws InvalidArgumentException,CertificationIllegalStateException,SelfCertificationException,PrimaryReviewerDelegationException,CertificationEngineException;

    IdentityCertification reassignItemsPhase1(Long userId, Long certificationKey, Set entitlementKeys, Set accountKeys, Set roleKeys, Set moUserKeys, String delegateTo, String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException,SelfCertificationException;

    /**
     * Phase-two reassignment takes a state string where phase one takes a delegate, and it returns
     * a String.
     */
    String reassignItemsPhase2(Long userId, Long certDefKey, SearchCriteria criteria, String state, String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException;

    /**
     * Undelegation names the task user by the string taskUserKey and returns nothing. Its key-list
     * form below uses Lists, like delegateItems.
     */
    void unDelegateItems(Long userId, SearchCriteria criteria, String taskUserKey, String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException;

    String reassignItemsPhase2(Long userId, Long certificationKey, Set entitlementKeys, Set accountKeys, Set roleKeys, Set moUserKeys, String state, String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException;

    void unDelegateItems(Long userId, List entitlementKeys, List accountKeys, List roleKeys, List moUserKeys, String taskUserKey, String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException;

    /**
     * Each IDC batch read has a getIndexFor partner that takes an item key with the same context
     * and filter and returns a long. If that position is zero-based, 45 at 20 per page falls on
     * page 45/20 = 2, counting from zero.
     */
    List getIDCUsersByBatch(Long userId, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

    long getIndexForIDCUser(Long userId, long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

    List getIDCRolesByBatch(Long userId, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

    long getIndexForIDCRole(Long userId, long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

    List getIDCEntitlementsByBatch(Long userId, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

    long getIndexForIDCEntitlement(Long userId, long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

    List getIDCApplicationInstancesByBatch(Long userId, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

    long getIndexForIDCApplicationInstance(Long userId, long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

    /**
     * History for one line-item group of a definition, with the kind chosen by EntityType.
     */
    List getCertificationHistory(Long userId, CertificationConstants.EntityType entityType, Long certDefKey, Long lineItemGroupKey, String certificationId) throws CertificationServiceException;

    void updateRoleCertificationComments(Long userId, SearchCriteria sc, String comments, String certificationId) throws CertificationServiceException;

    void updateRoleCertificationComments(Long userId, List entityItemDocKeys, String comments, String certificationId) throws CertificationServiceException;

    void updateApplicationInstanceCertificationComments(Long userId, Set keysToBeStatusUpdated, String comments, String certificationId) throws CertificationServiceException;

    void updateApplicationInstanceCertificationComments(Long userId, SearchCriteria sc, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Takes no acting user id. Criteria, a key set and map criteria are passed together, while the
     * count below uses the criteria alone.
     */
    List findCertifications(SearchCriteria criteria, Set keys, Map mapCriteria, String certificationId) throws CertificationServiceException;

    /**
     * Returns a primitive long and declares no checked exception.
     */
    long countCertifications(SearchCriteria criteria, String certificationId);

    void updateEntitlementCertificationComments(Long userId, Set keysToBeStatusUpdated, String comments, String certificationId) throws CertificationServiceException;

    void updateEntitlementCertificationComments(Long userId, SearchCriteria sc, String comments, String certificationId) throws CertificationServiceException;

    /**
     * Loads a certification for the user alone. The overload further down adds a task name.
     */
    CertificationInstance loadCertification(Long userId) throws CertificationServiceException;

    /**
     * A general stats call plus one per certification kind, each keyed by user and certification
     * id.
     */
    CertificationStats getCertificationStats(Long userId, String certificationId) throws CertificationServiceException;

    AppInstCertificationStats getAppInstCertificationStats(Long userId, String certificationId) throws CertificationServiceException;

    EntitlementCertificationStats getEntitlementCertificationStats(Long userId, String certificationId) throws CertificationServiceException;

    RoleCertificationStats getRoleCertificationStats(Long userId, String certificationId) throws CertificationServiceException;

    UserCertificationStats getUserCertificationStats(Long userId, String certificationId) throws CertificationServiceException;

    CertificationInstance loadCertification(Long userId, String taskName) throws CertificationServiceException;

    /**
     * These task calls identify the certification by a Long key, not the string id used elsewhere.
     * taskProxy also carries the original reviewer and a task status.
     */
    void taskReset(Long certificationId, String taskUid, String newReviewer) throws CertificationServiceException;

    void taskProxy(Long certificationId, String taskUid, String reviewer, String originalReviewer, String taskStatus) throws CertificationServiceException;

    void taskExpire(Long certificationId, String taskUid) throws CertificationServiceException;

    void taskAcquire(Long certificationId, String taskUid, String reviewer) throws CertificationServiceException;

    void taskReassign(Long certificationId, String taskUid, String reviewer) throws CertificationServiceException;

    void taskComplete(Long certificationId, String taskUid) throws CertificationServiceException;

    void taskRelease(Long certificationId, String taskUid, String reviewer) throws CertificationServiceException;

    /**
     * Filtered counts by kind. The role and entitlement counts declare no checked exception; the
     * others declare CertificationServiceException.
     */
    Long getFilteredUserCountByCertification(Long userId, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    Long getFilteredRoleCountByCertification(Long userId, SearchCriteria criteria, String certificationId);

    Long getFilteredApplicationInstanceCountByCertification(Long userId, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    Long getFilteredAccountAttributeValueCountByCertification(Long userId, Long lineItemKey, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

    Long getEntitlementCount(Long userId, SearchCriteria criteria, String certificationId);

    /**
     * The role key comes as a String, and there is no acting user id.
     */
    List findCertificationHistoryForRole(String roleKey, SearchCriteria sc, String certificationId);

    List getLineItemDetailActionHistory(Long userId, Long entityId, Long itemId, int entityType, String certificationId);

    /**
     * Approval is keyed by a certification definition key rather than a certification id string.
     * The criteria form adds an EntityType, and the key-set form takes entitlement, account and
     * user sets.
     */
    void approveUserEntitlements(Long userId, Long certificationDefinitionKey, CertificationConstants.EntityType entityType, SearchCriteria certEntSc, Date certificationDate, String comments) throws CertificationServiceException;

    void approveUserEntitlements(Long userId, Long certificationDefinitionKey, Set entitlementKeys, Set accountKeys, Set userKeys, Date certificationDate, String comments) throws CertificationServiceException;

    /**
     * Credentials are a char array, which the caller can overwrite after the call, unlike an
     * immutable String. This form returns the CertificationInstance, while the task form below
     * returns nothing.
     */
    CertificationInstance completeCertification(Long userId, char[] credentials, String taskKey) throws InvalidPasswordException, NotYetCompletedException, InvalidArgumentException, CertificationIllegalStateException;

    void completeCertificationTask(Long userId, char[] credentials, String taskKey) throws InvalidPasswordException, NotYetCompletedException, InvalidArgumentException, CertificationIllegalStateException;

    /**
     * Returns a raw Map for the certification whose id is passed as certId.
     */
    Map getListOfUDFAttributes(Long userId, String certId);

    /**
     * Returns a plain boolean, so it can be checked before completeCertification, which declares
     * NotYetCompletedException.
     */
    boolean canBeCompleted(Long userId, String certId) throws CertificationServiceException;
}
