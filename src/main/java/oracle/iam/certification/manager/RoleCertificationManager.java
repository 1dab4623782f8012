package oracle.iam.certification.manager;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttributeWrapper;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Manages all the role certification operations.
 */
public interface RoleCertificationManager {


    /**
     * persist role entities
     *
     * @param certification                 certification the roles belong to
     * @param roles                         roles to persist
     * @param certificationsWithMatchingUDF certifications with matching UDF values
     * @return number of roles persisted
     */
    int persistRolesBatch(IdentityCertification certification, List<IDCRole> roles, List<IdentityCertification> certificationsWithMatchingUDF);


    /**
     * Counts role members matching a criteria map of properties
     * and values to search, a roleID and a certification ID.
     *
     * @param criteriaFieldValueMap field value pairs to search against
     * @param roleID                unique identifier for role
     * @param certificationID       unique identifier for certification
     * @return count of matching records.
     */
    @Deprecated
    Long getRoleMemberCount(Long certificationID, Long roleID, Map<String, Object> criteriaFieldValueMap);

    /**
     * Overload without a task UID. The task-scoped overloads take one as their second argument.
     */
    Long getRolePolicyEntitlementCount(Long certificationID, Long roleKey, Map<String, Object> searchCriteriaMap);

    /**
     * Takes no task UID, unlike getRoleEntityIdsByCertification.
     */
    List<Long> getRoleIdsByCertification(Long certificationId, Map<String, Object> searchContext);

    /**
     * Overload without a task UID. Other overloads add a taskUID and take a map or a
     * SearchCriteria.
     */
    List<Long> getRoleMemberIdsByFilter(Long certificationId, Long roleKey, Map<String, Object> searchContext);

    /**
     * This call which accepts a criteria map of properties
     * and values to search, a roleID, pagination context and
     * a certification ID is deprecated in lieu of its
     * searchCriteria signature.
     *
     * @param certificationId     unique identifier for certification
     * @param roleID              unique identifier for role
     * @param taskUID             unique identifier for certification task
     * @param paginationContext   page specific pagination data
     * @param searchCriteriaValue field value pairs to search against
     * @return list of role members with associated data values
     */
    @Deprecated
    List<IDCRoleUser> getRoleMembersByBatch(Long certificationId, String taskUID, Long roleID, PaginationContext paginationContext, Map<String, Object> searchCriteriaValue);

    /**
     * The SearchCriteria overload that replaces the deprecated map-based getRoleMembersByBatch.
     */
    List<IDCRoleUser> getRoleMembersByBatch(Long certificationId, String taskUID, Long roleID, PaginationContext paginationContext, SearchCriteria searchCriteria);

    /**
     * This call which accepts a criteria map of properties
     * and values to search, a roleID, pagination context and
     * a certification ID is deprecated in lieu of its
     * searchCriteria signature.
     *
     * @param certificationID   unique identifier for certification
     * @param roleID            unique identifier for role
     * @param taskUID           unique identifier for certification task
     * @param paginationContext page specific pagination data
     * @param searchCriteria    field value pairs to search against
     * @return list of policy entitlements
     */
    @Deprecated
    List<IDCPolicyAttributeWrapper> getRolePolicyEntitlementsByBatch(Long certificationID, String taskUID, Long roleID, PaginationContext paginationContext, Map<String, Object> searchCriteria);

    /**
     * The SearchCriteria overload that replaces the deprecated map-based
     * getRolePolicyEntitlementsByBatch.
     */
    List<IDCPolicyAttributeWrapper> getRolePolicyEntitlementsByBatch(Long certificationId, String taskUID, Long roleKey, PaginationContext paginationContext, SearchCriteria criteria);

    /**
     * Deprecated in favour of the SearchCriteria overload that follows.
     */
    @Deprecated
    Long getRoleMemberCount(Long certificationID, String taskUID, Long roleID, Map<String, Object> criteriaFieldValueMap);

    /**
     * Calculates the number of role memberships based on certification, role and criteria fields.
     *
     * @param certificationID certification unique identifier
     * @param taskUID         unique identifier for the certification task
     * @param roleID          unique identifier for the role
     * @param searchCriteria  filter value pairs
     * @return number of role memberships that correspond to the criteria fields
     */
    Long getRoleMemberCount(Long certificationID, String taskUID, Long roleID, SearchCriteria searchCriteria);

    /**
     * Gets a total count of role policy entitlements based on a search.
     *
     * @param certificationId   unique identifier for certification
     * @param taskUID           unique identifier for certification task
     * @param roleID            role unique identifier
     * @param searchCriteriaMap field value pairs to search against
     * @return role policy entitlement record count
     */
    @Deprecated
    Long getRolePolicyEntitlementCount(Long certificationId, String taskUID, Long roleID, Map<String, Object> searchCriteriaMap);

    /**
     * The SearchCriteria overload that replaces the deprecated map-based count above.
     */
    Long getRolePolicyEntitlementCount(Long certificationId, String taskUID, Long roleID, SearchCriteria searchCriteria);

    /**
     * Filters role membership ids for a given role based on the search context.
     *
     * @param certificationID certification unique identifier
     * @param taskUID         unique identifier for the certification task
     * @param roleID          role unique identifier
     * @param searchContext   filter criteria against role membership
     * @return list of role membership ids that match search context
     */
    @Deprecated
    List<Long> getRoleMemberIdsByFilter(Long certificationID, String taskUID, Long roleID, Map<String, Object> searchContext);

    /**
     * Gets role membership ids
     *
     * @param certificationID certification unique identifier
     * @param taskUID         unique identifier for the certification task
     * @param roleID          roles unique identifier
     * @param searchCriteria  criteria associated with the search
     * @return list of role membership ids that match seach context
     */
    List<Long> getRoleMemberIdsByFilter(Long certificationID, String taskUID, Long roleID, SearchCriteria searchCriteria);

    /**
     * Updates the status of role memberships (i.e approve, revoke), as well recording
     * the decision date and comment associated with the membership.
     *
     * @param certificationID   certification unique identifier
     * @param taskUID           certification task unique identifier
     * @param roleID            role unique identifier
     * @param roleMembershipIds membership for role
     * @param status            decision status (i.e approve, revoke)
     * @param decisionDate      date of decision
     * @param comments          comments associated with the decision
     */
    void updateSelectedRoleMemberStatus(Long certificationID, String taskUID, Long roleID, List<Long> roleMembershipIds, Integer status, Date decisionDate, String comments);

    /**
     * Changes comments only. It takes no status and no decision date, unlike
     * updateSelectedRoleMemberStatus.
     */
    void updateSelectedRoleMemberComments(Long certificationID, String taskUID, Long roleID, List<Long> roleMembershipIds, String comments);

    /**
     * Updates the decision status, date and comments on line items associated with a role's policies.
     *
     * @param certificationId     certification unique identifier
     * @param taskUID             certification task unique identifier
     * @param roleID              role unique identifier
     * @param policyIds           list of policy ids to decide against
     * @param attributeLineItemIds policy attribute line items to decide against.  Null value chooses all attributes.
     * @param decisionStatus      decision status which corresponds to either a port or full approval, or revocation
     * @param decisionDate        date of the decision.
     * @param decisionComments    a decision comment
     */
    void updateSelectedRolePolicyStatus(Long certificationId, String taskUID, Long roleID, List<Long> policyIds, List<Long> attributeLineItemIds, Integer decisionStatus, Date decisionDate, String decisionComments);

    /**
     * Changes comments only. It takes the same policy and attribute id lists as
     * updateSelectedRolePolicyStatus.
     */
    void updateSelectedRolePolicyComments(Long certificationId, String taskUID, Long roleID, List<Long> policyIds, List<Long> attributeLineItemIds, String decisionComments);

    /**
     * Accepts any Collection of line keys and returns a List. Together with
     * undelegationFilterPhaseOne, it has the same parameters.
     */
    List<Long> activeLineItemFilterPhaseOne(Collection<Long> lineKeys, String taskUID);

    List<Long> undelegationFilterPhaseOne(Collection<Long> lineKeys, String taskUID);

    /**
     * Delegates a collection of line items from a reviewer to a reassigned reviewer.  In order to
     * successfully delegate a line item all primary task lines must be within actionable status (i.e.: level not
     * escalated).
     *
     * @param certification     certification being leveraged.
     * @param taskUID           task UID
     * @param sourceUserID      identity key for the source reviewer
     * @param destinationUserID identity key for the destination reviewer
     * @param certificationIDs  collection of entities that are being delegated
     * @param wrappedComments   entity that allows other threads to wrap a comment around the decision being made
     * @return task identification value for the delegation
     */
    String delegateItems(IdentityCertification certification, String taskUID, Long sourceUserID, Long destinationUserID, List<Long> certificationIDs, String wrappedComments);


    /**
     * Returns void, whereas delegateItems returns a task identification value.
     */
    void unDelegateItems(IdentityCertification certification, String taskUID, Long targetUserKey, List<Long> taskLineKeys, String comments);

    /**
     * Takes both the new certification and a source certification, plus a set of task entity keys.
     * A set cannot hold the same key twice.
     */
    String populateRoleCertificationWithItems(IdentityCertification certification, IdentityCertification sourceCertification, User user, Set<Long> taskEntityKeys);

    /**
     * The task status is passed as a String and the reassignment date is supplied by the caller.
     */
    void markItemsReassigned(String taskUID, Set<Long> taskEntityKeys, CertificationConstants.EntityType entityType, Long rootTaskLineItemID, Long taskLineKey, String taskStatus, Date reassignmentDate);

    /**
     * Loads the details of a policy which consist of both the attributes AND policy detail.
     *
     * @param idcPolicy object that is loaded with both the details of the policy and associated attributes
     */
    void loadPolicyDetails(IDCPolicy idcPolicy);

    /**
     * Gets all policies and attributes for the role if the certification has entitlement scope enabled.
     *
     * @param roleID         unique identifier for role
     * @param certificationId unique identifier for certification
     * @return list of policies with attributes
     */
    List<IDCPolicy> getPolicies(Long roleID, Long certificationId);

    /**
     * Returns a String from initializing the task for the given certification and user.
     */
    String initializeCertificationTask(IdentityCertification newCertification, User certificationUser);

    /**
     * Deprecated in favour of the SearchCriteria overload below.
     */
    @Deprecated
    List<IDCRole> getIDCRolesByBatch(Long certificationId, String taskUid, PaginationContext paginationContext, Map<String, Object> criteria, boolean isComplete);

    /**
     * Queries the IDCRole datasources and returns a collection of IDCRole entities based on search criteria, pagination context
     * and whether the certification is complete.
     *
     * @param certificationId   unique identifier for certification
     * @param uidTask           unique identifier for task
     * @param paginationContext context associated with the paginated return results
     * @param searchCriteria    criteria associated with the query
     * @param completed         completion status of certification
     * @return list of IDCRole objects.
     */
    List<IDCRole> getIDCRolesByBatch(Long certificationId, String uidTask, PaginationContext paginationContext, SearchCriteria searchCriteria, boolean completed);

    /**
     * Gets the total filtered count of idc roles based on the search criteria map supplied.
     *
     * @param certificationId certification id associated with roles
     * @param taskUID         unique identifier of certification task
     * @param criteria        criteria with search context
     * @param b               completion flag
     * @return count of active idc roles
     */
    @Deprecated
    Long getFilteredRoleCountByCertification(Long certificationId, String taskUID, Map<String, Object> criteria, boolean b);

    /**
     * Gets the total filtered count of idc roles based on the search criteria supplied.
     *
     * @param certificationID certification id associated with roles
     * @param taskUID         unique identifier of certification task
     * @param searchCriteria  criteria with search context
     * @param completed       completion status of certification
     * @return count of active idc roles
     */
    Long getFilteredRoleCountByCertification(Long certificationID, String taskUID, SearchCriteria searchCriteria, boolean completed);

    /**
     * Takes a task UID. It is the role counterpart of IDCManager.certifyUsers, which takes none.
     */
    void certifyRoles(Long certificationId, String taskUID, List<Long> roleIds, Integer status, String comments);


    /**
     * Has no status parameter, unlike certifyRoles.
     */
    void certifyRemainingRoleContent(Long certificationId, String taskUID, List<Long> roleIds, String comments);

    /**
     * Deprecated in favour of the SearchCriteria overload below.
     */
    @Deprecated
    List<Long> getRoleEntityIdsByCertification(Long certificationId, String taskUID, Map<String, Object> filterMap);

    List<Long> getRoleEntityIdsByCertification(Long certificationId, String taskUID, SearchCriteria searchCriteria);

    /**
     * Changes comments only, without a status.
     */
    void updateRoleCertificationComments(Long certificationId, String taskUID, List<Long> roleIds, String comments);

    /**
     * The peek-ahead range is a Date supplied by the caller.
     */
    String createP1VerificationTask(IdentityCertification certification, Date peekAheadRange);


    /**
     * The parameter is named roles but is typed as a List of IDCEndPoint.
     */
    void insertRoleCertAppInstUDFs(List<IDCEndPoint> roles);

    List<IDCPolicyAttributeWrapper> getRevokedPolicyAttributes(Long certificationId, Long roleKey);

    /**
     * The org and manager arguments come in pairs: a set of keys with a map from key to name. Each
     * map is keyed by the same Long keys as its set.
     */
    void populateOrgAndManagerInfoForRoleUsers(List<IDCRole> rolesToCertify, Set<Long> orgKeys, Map<Long, String> existingOrgNames, Set<Long> managerKeys, Map<Long, String> sourceManagerNames);
}
