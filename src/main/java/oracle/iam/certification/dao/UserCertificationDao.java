/*
 * Declares the data-access contract for user certifications: inserting the users, roles, accounts
 * and account attributes under review, recording certify decisions, task actions and comments on
 * them, paging and counting line items for reviewers, copying a user's rows from one certification
 * into another, and tracking reviewers and phase decisions. Most methods are keyed by a
 * certification id, entity ids or a task uid. Several operations come in pairs whose second member
 * has a JDBC suffix and identical parameters. Several paged queries have a deprecated overload
 * taking a raw params map beside a current one taking a SearchCriteria and a udfMap. Every
 * declared exception is Spring's DataAccessException, which is unchecked, so a missing throws
 * clause does not stop it from reaching callers.
 */
package oracle.iam.certification.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.CatalogItemWrapper;
import oracle.iam.certification.vo.CertificationConstants.EntityType;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserAccount;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import org.springframework.dao.DataAccessException;

/**
 * Reads and writes the users, roles, accounts and entitlements of user certifications and the decisions on them.
 */
public interface UserCertificationDao {

    void insertIDCCertUsers(List<IDCUser> users) throws DataAccessException;

    /**
     * Deprecated form that takes its filter as a raw params map; the overload below takes a
     * SearchCriteria in its place, with the PaginationContext still in third position.
     */
    @Deprecated
    List<CatalogItemWrapper> getUserCertPh2Pg1ItemList(Long certificationId, String taskUid, PaginationContext context, Map<String, Object> params, Map<String, Object> udfMap) throws DataAccessException;

    List<CatalogItemWrapper> getUserCertPh2Pg1ItemList(Long certificationId, String taskUid, PaginationContext context, SearchCriteria sc, Map<String, Object> udfMap) throws DataAccessException;

    /**
     * Returns a Set, so each entity id appears at most once however many rotated item ids map to
     * it.
     */
    Set<Long> getUserCertEntityIdsByRotatedItemIds(Long certificationId, String taskUid, Set<Long> itemIds, EntityType itemEntityType, boolean onlyNonCertifiedEntities) throws DataAccessException;

    IDCUser getIDCertUserByEntityId(Long entityId) throws DataAccessException;

    void certifyUser(IDCUser user) throws DataAccessException;

    /**
     * Same parameter as certifyUser, so a caller chooses between the two by name alone; the
     * compiler gives no hint which applies.
     */
    void certifyUserJDBC(IDCUser user) throws DataAccessException;

    void updateCertUserTaskInformation(Long certificationId, String taskUid, Long reviewerId) throws DataAccessException;

    void initializeUserCertTask(Long certificationId) throws DataAccessException;

    void insertIDCUserRoles(List<IDCUserRole> roles) throws DataAccessException;

    void insertIDCUserRolesJDBC(List<IDCUserRole> roles) throws DataAccessException;

    /**
     * Seven boxed parameters, five of them Long, so swapped arguments still compile: the order is
     * original then new certification id, original then new user entity id, then worksForMe,
     * lastAction and finally userId.
     */
    void copyIDCUser(Long origCertId, Long newCertId, Long origUserEntityId,Long newUserEntityId,Integer worksForMe, Integer lastAction,Long userId) throws DataAccessException;

    /**
     * Unlike copyIDCUser this takes a single userId and userEntityId rather than an original and
     * new entity id pair; the account and account attribute copies below share this shape.
     */
    void copyIDCUserRoles(Long origCertId, Long newCertId,Long userId, Long userEntityId) throws DataAccessException;

    void copyIDCUserAccounts(Long origCertId, Long newCertId, Long userId, Long userEntityId) throws DataAccessException;

    void copyIDCUserAccountAttributes(Long origCertId, Long newCertId,Long userId, Long userEntityId) throws DataAccessException;

    void insertIDCUserAccounts(List<IDCAccount> accounts) throws DataAccessException;

    void insertIDCUserAccountsJDBC(List<IDCAccount> accounts) throws DataAccessException;

    void insertIDCUserAccountAttributes(List<IDCAccountAttribute> accountAttributes) throws DataAccessException;

    void insertIDCUserAccountAttributesJDBC(List<IDCAccountAttribute> accountAttributes) throws DataAccessException;

    void updateUserCertificationComments(Long certificationId, List<Long> userEntityIds, String comments) throws DataAccessException;

    void certifyRemainingUserRoles(IDCUser user) throws DataAccessException;

    void certifyRemainingUserRolesJDBC(IDCUser user) throws DataAccessException;

    void certifyRemainingUserAccounts(IDCUser user) throws DataAccessException;

    void certifyRemainingUserAccountsJDBC(IDCUser user) throws DataAccessException;

    void certifyRemainingUserAccountAttributes(IDCUser user) throws DataAccessException;

    /**
     * Declares no throws clause, unlike its non-JDBC sibling, but as DataAccessException is
     * unchecked, callers must still expect it.
     */
    void certifyRemainingUserAccountAttributesJDBC(IDCUser user);

    /**
     * The boolean is passed straight through with the user, so one call covers both the plain and
     * the certify-remaining case.
     */
    void updateUserRoleTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException;

    void updateUserRoleTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException;

    void updateUserAccountTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException;

    void updateUserAccountTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException;

    void updateUserAccountAttributeTaskAction(IDCUser user, boolean certifyRemainingItems) throws DataAccessException;

    void updateUserAccountAttributeTaskActionJDBC(IDCUser user, boolean certifyRemainingItems) throws DataAccessException;

    IDCUserRole getUserRoleByEntityId(Long roleEntityId) throws DataAccessException;

    void certifyUserRole(IDCUserRole role) throws DataAccessException;

    IDCUserAccount getUserAccountByEntityId(Long accountEntityId) throws DataAccessException;

    void certifyUserAccount(IDCAccount account) throws DataAccessException;

    void certifyUserAccountAttributes(IDCAccount account) throws DataAccessException;

    List<Long> getUserAccountAttributeEntityIds(IDCAccount account) throws DataAccessException;

    /**
     * Overload of the IDCUser form above, with no boolean; Java picks between the two at compile
     * time from the argument's static type, so an IDCAccount argument always lands here.
     */
    void updateUserAccountAttributeTaskAction(IDCAccount account) throws DataAccessException;

    IDCUserAccountAttribute getUserAccountAttributeByEntityId(Long accountAttributeEntityId) throws DataAccessException;

    void certifyUserAccountAttribute(IDCAccountAttribute accountAttribute) throws DataAccessException;

    void updateUserRoleComments(IDCRole idcRole) throws DataAccessException;

    void updateUserAccountComments(IDCAccount account) throws DataAccessException;

    void updateUserAccountAttributeComments(IDCAccountAttribute accountAttribute) throws DataAccessException;

    /**
     * Action is a boxed Integer code and the method declares no exception; the user entity ids
     * come as a List, so duplicates are not filtered by the type.
     */
    void updateTaskInfoForUsers(Integer action, String comments, Date actionDate, List<Long> userEntityIds);

    /**
     * Takes the same action, comments, date and id list as updateTaskInfoForUsers plus an
     * EntityType, so one set of values can be applied to users and then to each kind of child
     * entity.
     */
    void updateTaskInfoForUserChildrenEntities(Integer action, String comments, Date actionDate, List<Long> userEntityIds, EntityType entityType);

    /**
     * Deprecated; the current overload places the SearchCriteria before the PaginationContext and
     * adds a udfMap.
     */
    @Deprecated
    List<IDCRoleUser> getUserPh2Pg2UserItems(Long certificationId, String taskUid, Long roleId, PaginationContext context, Map<String, Object> params) throws DataAccessException;

    List<IDCRoleUser> getUserPh2Pg2UserItems(Long certificationId, String taskUid, Long roleId, SearchCriteria sc, PaginationContext context, Map<String, Object> udfMap) throws DataAccessException;

    /**
     * The count overloads take the same filter arguments as their list counterparts but no
     * PaginationContext, so a page and its total can be built from one filter.
     */
    @Deprecated
    Long getUserCertPh2Pg2UserItemCount(Long certificationId, String taskUid, Long roleId, Map<String, Object> params) throws DataAccessException;

    Long getUserCertPh2Pg2UserItemCount(Long certificationId, String taskUid, Long roleId, SearchCriteria sc, Map<String, Object> udfMap) throws DataAccessException;

    @Deprecated
    List<IDCAccount> getUserCertPh2Pg2AppInstanceAccountItemList(Long certificationId, String taskUid, Long appInstanceId, PaginationContext context, Map<String, Object> params) throws DataAccessException;

    List<IDCAccount> getUserCertPh2Pg2AppInstanceAccountItemList(Long certificationId, String taskUid, Long appInstanceId, SearchCriteria sc, PaginationContext context, Map<String, Object> udfMap) throws DataAccessException;

    @Deprecated
    Long getUserCertPh2Pg2AppInstanceAccountItemCount(Long certificationId, String taskUid, Long appInstanceId, Map<String, Object> params) throws DataAccessException;

    Long getUserCertPh2Pg2AppInstanceAccountItemCount(Long certificationId, String taskUid, Long appInstanceId, SearchCriteria sc, Map<String, Object> udfMap) throws DataAccessException;

    @Deprecated
    List<IDCEndPointUser> getUserCertPh2Pg2EntDefinitionEntAssignItemList(Long certificationId, String taskUid, Long entDefinitionId, PaginationContext context, Map<String, Object> params);

    /**
     * Parameter order differs from its sibling list methods: the PaginationContext comes before
     * the SearchCriteria here, whereas the user and account item lists take it after.
     */
    List<IDCEndPointUser> getUserCertPh2Pg2EntDefinitionEntAssignItemList(Long certificationId, String taskUid, Long entDefinitionId, PaginationContext context, SearchCriteria sc, Map<String, Object> udfMap);

    @Deprecated
    Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(Long certificationId, String taskUid, Long entDefinitionId, Map<String, Object> params);

    Long getUserCertPh2Pg2EntDefinitionEntAssignItemCount(Long certificationId, String taskUid, Long entDefinitionId, SearchCriteria sc, Map<String, Object> udfMap);

    List<Long> getCertifierIdsByCertification(Long certificationId, EntityType entityType) throws DataAccessException;

    /**
     * certState is a boxed Integer, so a null can be passed where an int could not.
     */
    List<CertificationEntity> getPhase2EntitiesByCertifier (Long certificationId, Long certifierId, EntityType entityType, Integer certState) throws DataAccessException;

    List<Long> getAppInstanceCertifiersForOrphanEntitlements(Long certificationId) throws DataAccessException;

    List<CertificationEntity> getOrphanEntitlementsByCertifier(Long certificationId, Long certifierId, Integer certState) throws DataAccessException;

    /**
     * Takes the entity ids as a List while updateReviewerInfoByEntities takes a Set; converting
     * between them changes whether duplicates survive.
     */
    void updateEntityDecisionTables(List<Long> entityIds, EntityType entityType, Integer action, Long reviewerId, String taskUid) throws DataAccessException;

    void updateReviewerInfoByEntities(EntityType entityType, Set<Long> entityIds, Long reviewerId, String taskUid) throws DataAccessException;

    List<CertificationEntity> getCertificationEntitiesByType(Long certificationId, Integer certState, List<Long> entityIds, EntityType entityType) throws DataAccessException;

    Map<EntityType, List<Long>> getEntityTypeIdMapByCert(Long certificationId);

    /**
     * The entity-id map has the same Long-to-Integer shape that getEntityIdDecisionMap returns, so
     * one can be fed into the other for the same entity type.
     */
    void updatePhaseDecisionsJDBC(Map<Long, Integer> entityIdMap, EntityType entityType, Long certificationId, Integer currentPhase);

    Integer getPhaseOneDecision(Long entityId, EntityType entityType, Long certificationId);

    IDCUser getIDCertUserByEntityIdAndTaskId(Long entityId, String taskUid) throws DataAccessException;

    Map<Long, Integer> getEntityIdDecisionMap(Long certificationId, EntityType entityType);

    /**
     * Keys and values are both Long, so the map's direction, IDC user id to entity id by its name,
     * is not enforced by the type.
     */
    Map<Long, Long> getIDCUserIdToEntityIdMap(Long certificationId) throws DataAccessException;

    Long getUserCertEntAsgnKeyByEntDefKey(Long certId, Long entDefKey) throws DataAccessException;

    void updateDecisionTables(Set<CertificationEntity> entitiesToUpdate) throws DataAccessException;

    /**
     * Returns a primitive boolean, so implementations must answer false rather than null when
     * nothing matches.
     */
    boolean isUserWithinUsers(Long iamUserId, Set<Long> userEntityIds);

    List<Long> getUserEntityIdsByFilter(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames);

    /**
     * Shares its first five parameters with getIDCUsersByBatch and getUserEntityIdsByFilter, so
     * the count, the page and the full id list can all be derived from one filter and the
     * excludeReassignedLineItems flag.
     */
    Long countIDCUsersByBatch(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames, PaginationContext context);

    List<IDCUser> getIDCUsersByBatch(Long certificationId, String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems, List<String> udfFieldNames, PaginationContext context);

    /**
     * Groups the matching entitlement ids by EntityType, with each group held as a Set, so an id
     * appears once per type.
     */
    Map<EntityType, Set<Long>> getUserEntitlementEntityTypeMapByCriteria(Long certificationId, Long userId, String taskUid, SearchCriteria sc, PaginationContext context, Map<String, Object> udfMap);

    List<IDCAccountAttributeAndRoleWrapper> getIDCAccountAttributesFlatByCertificationAndUser(Long certificationId, Long userId, String taskUid, SearchCriteria sc, PaginationContext context, Map<String, Object> udfMap);

    /**
     * Works on a whole certification by id alone, returns nothing and declares no exception.
     */
    void updatePhaseConflictFlagOnUsers(Long certificationId);

    void fixDecisionsForPhase1RevokedUsers(Long certificationId);
}
