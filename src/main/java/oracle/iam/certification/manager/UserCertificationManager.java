/*
 * Declares the operations of a user certification manager: paged reads of certification users and
 * of the roles, accounts and attributes under them, decision and comment updates, delegation and
 * undelegation, task creation and reviewer bookkeeping. It holds no state and no method bodies, so
 * what each call changes and any order between calls is set by the implementing class. Several
 * reads come in pairs: a deprecated form takes a Map of extra search parameters and the current
 * form takes a SearchCriteria. Phase-one operations take flat id collections, while phase-two
 * operations take or return ids grouped by EntityType.
 */
package oracle.iam.certification.manager;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.certification.dao.domain.IDCActionHistoryScope;
import oracle.iam.certification.exception.SelfCertificationException;
import oracle.iam.certification.vo.CatalogItemWrapper;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCActionHistory;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface UserCertificationManager {

    /**
     * Overloaded further down with a form taking SearchCriteria; here the second argument is a
     * filter string and extra parameters come as a Map, and the boolean says whether a total count
     * is to be worked out alongside the page.
     */
    List<IDCUser> getIDCUsersByBatch(Long certificationId, String filter, PaginationContext paginationContext,
                                     Map<String, Object> extraSearchParams, boolean calculateCount);

    /**
     * The other loadBatchUserEntitlements overload takes an app string before the user id and a
     * SearchCriteria, while this one takes the user id before the batch string and a Map, so the
     * argument order differs between the two.
     */
    List<IDCAccountAttributeAndRoleWrapper> loadBatchUserEntitlements(Long certificationId, Long userId, String batch,
                                                                      PaginationContext paginationContext, Map<String, Object> extraSearchParams);

    List<CatalogItemWrapper> getUserCertPh2Pg1ItemList(Long certificationId, String filter,
                                                       PaginationContext paginationContext, SearchCriteria extraSearchParams);

    /**
     * The decision is a boxed Integer, so a null can reach the implementation; users are picked by
     * the id list together with the filter string.
     */
    void certifyUsers(Long certificationId, String filter, List<Long> userIdList, Integer decision, String comment);

    int persistUsersBatch(IdentityCertification newCertification, List<IDCUser> users, List<IdentityCertification> children);

    String initializeCertificationTask(IdentityCertification certification);

    /**
     * The two action-history lists have the same types as on certifyUserAccount and
     * certifyUserAccountAttribute, so one caller can hand the same lists to role, account and
     * attribute decisions.
     */
    void certifyUserRoles(Long certificationId, String batch, Long certificationStatus, List<Long> uiRoleIds,
                          Integer decision, Date effectiveDate, String comment,
                          List<IDCActionHistory> actionHistoryRecordList,
                          List<IDCActionHistoryScope> actionHistoryScopeRecordList);

    /**
     * Unlike the two approve methods below, which take a single attribute or application instance
     * id, this one takes a list of ids together with one account id.
     */
    void approveUserRoles(Long certificationId, String batch, List<Long> userId, Date effectiveDate, Long accountId);

    void approveUserAccountAttribute(Long certificationId, String batch, Long attributeId,
                                     Date effectiveDate, Long accountId);

    void approveUserAccount(Long certificationId, String batch, Long applicationInstanceId,
                            Date effectiveDate, Long accountId);

    void certifyRemainingUserContent(Long certificationId, String mode, List<Long> ids, String comments);

    void updateUserCertificationComments(Long certificationId, String mode, List<Long> ids, String comment);

    /**
     * The phase-one filters take any Collection of line item ids and return a List, with the
     * entity type given as a string rather than as EntityType.
     */
    List<Long> activeLineItemFilterPhaseOne(Collection<Long> lineItemIds, String typeString);

    List<Long> undelegationFilterPhaseOne(Collection<Long> lineItemIds, String typeString);

    /**
     * The phase-two filters take ids grouped by EntityType; this one returns Sets per type, so
     * duplicates in an input collection cannot survive into its result.
     */
    Map<CertificationConstants.EntityType, Set<Long>> activeLineItemDetailFilterPhaseTwo(
            Map<CertificationConstants.EntityType, ? extends Collection<Long>> ids, String typeString);

    /**
     * Returns Lists per EntityType, the same map shape that unDelegateItemsPhaseTwo accepts, so
     * its result can be passed on directly.
     */
    Map<CertificationConstants.EntityType, List<Long>> undelegationFilterPhaseTwo(
            Map<CertificationConstants.EntityType, ? extends Collection<Long>> ids, String typeString);

    /**
     * Role, application instance and attribute ids come in as three separate collections, and the
     * result is keyed by EntityType instead.
     */
    Map<CertificationConstants.EntityType, Set<Long>> counterRotatePhaseTwoItems(Long certificationId,
                                                                                 String entityTypeString,
                                                                                 Collection<Long> uiRolesId,
                                                                                 Collection<Long> applicationInstancesIds,
                                                                                 Collection<Long> uiAttributesIds);

    /**
     * Only the two delegate methods declare a checked exception, so callers of either one must
     * catch or rethrow SelfCertificationException.
     */
    String delegateItemsPhaseOne(IdentityCertification certification, String entityTypeName, Long certificationId,
                                 Long userId, List<Long> itemIds, String comment) throws SelfCertificationException;

    /**
     * Phase two splits the delegated items into role, account and attribute id lists, where phase
     * one takes a single list of item ids.
     */
    String delegateItemsPhaseTwo(IdentityCertification certification, String entityTypeName, Long certificationId,
                                 Long userId, List<Long> roleItemIds, List<Long> accountItemIds, List<Long> attributeItemIds,
                                 String comment) throws SelfCertificationException;

    void unDelegateItemsPhaseOne(IdentityCertification certification, String entityTypeName, Long certificationId,
                                 List<Long> lineItemIds, String comment);

    void unDelegateItemsPhaseTwo(IdentityCertification certification, Long certificationId,
                                 Map<CertificationConstants.EntityType, List<Long>> itemIdsByType, String comment);

    /**
     * In the same argument position, this method takes an Integer phase while
     * certifyUserAccountAttribute takes an Integer decision.
     */
    void certifyUserAccount(Long certificationId, Integer phase, String statusString, Long applicationInstanceId,
                            Long accountId, Integer revokeAction, Date effectiveDate, String comment,
                            List<IDCActionHistory> actionHistoryRecordList,
                            List<IDCActionHistoryScope> actionHistoryScopeRecordList);

    void certifyUserAccountAttribute(Long certificationId, Integer decision, String statusString, Long attributeId,
                                     Long accountId, Integer revokeAction, Date effectiveDate, String comment,
                                     List<IDCActionHistory> actionHistoryRecordList,
                                     List<IDCActionHistoryScope> actionHistoryScopeRecordList);

    /**
     * This overload and the next one differ only in List versus single Long id, so passing a bare
     * null as the fourth argument does not compile without a cast.
     */
    void updateUserRoleComments(Long certificationId, String mode, List<Long> id, String comment);

    void updateUserRoleComments(Long certificationId, String mode, Long id, String comment);

    void updateUserAccountComments(Long certificationId, String mode, Long applicationInstanceId, String comment);

    void updateUserAccountAttributeComments(Long certificationId, String mode, Long appInstAttrValueId, String comment);

    /**
     * Each deprecated method from here on has a current twin with the same first arguments; a bare
     * null as the last argument is ambiguous between Map and SearchCriteria and needs a cast.
     */
    @Deprecated
    List<IDCRoleUser> getUserPh2Pg2UserItems(
            Long certificationId, String entityTypeToString, Long entityId,
            PaginationContext paginationContext, Map<String, Object> extraSearchParams);

    List<IDCRoleUser> getUserPh2Pg2UserItems(
            Long certificationId, String entityTypeToString, Long entityId,
            PaginationContext paginationContext, SearchCriteria extraSearchParams);

    @Deprecated
    Long getUserCertPh2Pg2UserItemCount(
            Long certificationId, String entityTypeToString, Long entityId,
            Map<String, Object> extraSearchParams);

    Long getUserCertPh2Pg2UserItemCount(
            Long certificationId, String entityTypeToString, Long entityId,
            SearchCriteria extraSearchParams);

    @Deprecated
    List<IDCAccount> getUserCertPh2Pg2AppInstanceAccountItemList(
            Long certificationId, String entityTypeToString, Long entityId,
            PaginationContext paginationContext, Map<String, Object> extraSearchParams);

    List<IDCAccount> getUserCertPh2Pg2AppInstanceAccountItemList(
            Long certificationId, String entityTypeToString, Long entityId,
            PaginationContext paginationContext, SearchCriteria extraSearchParams);

    @Deprecated
    Long getUserCertPh2Pg2AppInstanceAccountItemCount(
            Long certificationId, String entityTypeToString, Long entityId,
            Map<String, Object> extraSearchParams);

    Long getUserCertPh2Pg2AppInstanceAccountItemCount(
            Long certificationId, String entityTypeToString, Long entityId,
            SearchCriteria extraSearchParams);

    @Deprecated
    List<IDCEndPointUser> getUserCertPh2Pg2EntDefinitionEntAssignItemList(
            Long certificationId, String entityTypeToString, Long entityId,
            PaginationContext paginationContext, Map<String, Object> extraSearchParams);

    List<IDCEndPointUser> getUserCertPh2Pg2EntDefinitionEntAssignItemList(
            Long certificationId, String entityTypeToString, Long entityId,
            PaginationContext paginationContext, SearchCriteria extraSearchParams);

    @Deprecated
    Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(
            Long certificationId, String entityTypeToString, Long entityId,
            Map<String, Object> extraSearchParams);

    Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(
            Long certificationId, String entityTypeToString, Long entityId,
            SearchCriteria extraSearchParams);

    /**
     * Both task-creation methods return void and take only the certification, so any created task
     * is recorded through that object or the store rather than returned.
     */
    void createP2PrimaryReviewerTasks(IdentityCertification certification);

    void createP2VerificationTasks(IdentityCertification certification);

    /**
     * The boolean activeOnly narrows the result; the rotated item ids and the EntityType to rotate
     * to are supplied by the caller.
     */
    Set<Long> getUserCertEntityIdsByRotatedItemIds(Long certId, String ph2TargetTypeName,
                                                   Set<Long> rotatedItemIds, EntityType counterRotateTo,
                                                   boolean activeOnly);

    /**
     * Both the certification id and the phase are boxed, so nulls are possible at the call site.
     */
    void calculatePhaseBoundaryDecision(Long certId, Integer ph);

    List<Long> getUserEntityIdsByFilter(Long certId, String ph1TargetTypeName, SearchCriteria filter);

    Map<CertificationConstants.EntityType, Set<Long>> getUserEntitlementEntityTypeMapByCriteria(Long certId,
                                                                                                String entityTypeString,
                                                                                                Long userId,
                                                                                                SearchCriteria filter);

    String populateUserCertificationWithItems(IdentityCertification certification, IdentityCertification parent,
                                              User user, Set<Long> items);

    /**
     * The assignee is a string while the two user ids are Longs, and one date applies to every
     * item in the set.
     */
    void markItemsReassigned(String assignedTo, Set<Long> itemIds, EntityType type,
                             Long forUserId, Long byUserId, String comment, Date dateForItem);

    void calculateFRD(IdentityCertification certification);

    void updateReviewerInfoByEntities(IdentityCertification certification, User manager, String pageType,
                                      Map<EntityType, Set<Long>> entityIdsByType);

    /**
     * Takes primitive longs and returns a primitive double, so a null certification or object id
     * fails with a NullPointerException on unboxing before the call.
     */
    double getUserCertPhase2Progress(long certificationId, String pageType, EntityType type, long objectId);

    String createFinalReviewTask(IdentityCertification certification, Date dueDate);

    void insertUserCertAppInstUDFs(List<IDCEndPoint> accounts);

    void fixUnrevokedEntitlementsOfRevokedAccounts(Long beforeAccountId);

    Set<MetaDataDefinition> getCatalogUDFAttributes();

    /**
     * The status is passed as an Integer here, while certifyUserRoles takes its certification
     * status as a Long.
     */
    void updateTaskInfoForUserChildrenEntities(Integer certificationStatus, String assignTo,
                                               Date dateForItem, List<Long> itemIds, EntityType type);

    Long getUserCertEntAsgnKeyByEntDefKey(Long entDefId, Long userId);

    List<IDCUser> getIDCUsersByCertification(Long certificationId, Integer status);

    String createP1VerificationTask(IdentityCertification certification, Date dateForItem);

    Long countIDCUsersByBatch(Long certificationId, String batch, SearchCriteria userSearch);

    /**
     * Second getIDCUsersByBatch overload, with pagination as the last argument rather than the
     * third.
     */
    List<IDCUser> getIDCUsersByBatch(Long certificationId, String batch, SearchCriteria userSearch, boolean calculateCount,
                                     PaginationContext paginationContext);

    /**
     * The id is a primitive long, unlike the boxed Long used by most methods here.
     */
    List<IDCUser> getIDCUsersForLastCertDecision(long certId);

    /**
     * Takes roleFilter and roleContext, while the Map-based overload above takes a batch string
     * and a generic PaginationContext.
     */
    List<IDCAccountAttributeAndRoleWrapper> loadBatchUserEntitlements(Long certId, String app,
                                                                      Long userId,
                                                                      SearchCriteria roleFilter,
                                                                      PaginationContext roleContext);

    /**
     * The sets and maps are supplied by the caller, with ids mapped to String values, so the
     * caller owns them and sees whatever the implementation puts in them.
     */
    void populateOrgAndManagerInfoForUsers(List<IDCUser> users, Set<Long> orgIds, Map<Long, String> orgMap,
                                           Set<Long> mngrIds, Map<Long, String> mngrMap);

    /**
     * Reports the self-certification check as a boolean for a set of assignee ids, while the
     * delegate methods signal the same kind of problem by throwing SelfCertificationException.
     */
    boolean isSelfCertificationProblem(IDCConfiguration configuration, Long certId, Set<Long> assignedTo);
}
