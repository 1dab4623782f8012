/*
 * Declares the persistence operations behind certifications. These cover loading certifications
 * and their snapshot rows (users, roles, accounts, account attributes, end points, policies and
 * policy attributes), inserting those snapshots, recording decisions, comments and remediation
 * status, and counting rows by certification, remediation, revocation or verification state. Most
 * methods are keyed by a certification id plus the id of a user, role, account or end point.
 * Filtered reads take a Map<String,Object> of named parameters and often a PaginationContext, with
 * Long counts taking the same kind of map. Many methods declare Spring's DataAccessException,
 * which is unchecked, so their throws clauses document failures rather than force handling; others
 * declare nothing.
 */
package oracle.iam.certification.dao;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.dao.domain.IDCPolicyAttributeWrapper;
import oracle.iam.certification.vo.CertificationHistory;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCAccountAttributeAndRoleWrapper;
import oracle.iam.certification.vo.IDCAccountAttributeWrapper;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.IDCMetaInfo;
import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCRoleUser;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.utils.vo.OIMType;
import org.springframework.dao.DataAccessException;

/**
 * Reads and writes certifications, their configuration and the snapshots and decisions of their line items.
 */
public interface IdentityCertificationDao {

    /**
     * getCertificationsByIds and findCertificationsByIds take the same List of ids and return the
     * same type. Only the find form declares DataAccessException.
     */
    List<IdentityCertification> getCertificationsByIds(List<Long> certificationIds);

    /**
     * Reads the status of a single account attribute. The Map forms below read statuses for a
     * whole account or user at once.
     */
    Integer getUserAccountAttributeStatus(IDCAccountAttribute aa) throws DataAccessException;

    /**
     * The account overload takes no status argument, so whatever it records must come with the
     * IDCAccount. The user overload passes certified and statusEndDate explicitly.
     */
    void certifyUserAccountAttributes(IDCAccount account) throws DataAccessException;

    /**
     * Returns Map<?,?>, so callers must cast keys and values to the types the implementation
     * stores.
     */
    Map<?,?> getUserAccountAttributesStatus(IDCAccount account) throws DataAccessException;

    void certifyUserAccountAttributes(IDCUser user, Integer certified, Date statusEndDate) throws DataAccessException;

    /**
     * The remaining variants take only the user, with no status or date.
     */
    void certifyRemainingUserAccountAttributes(IDCUser user) throws DataAccessException;

    /**
     * Certification-wide form: the status, end date, comment, decision date and certifier String
     * apply to the matching rows of certId.
     */
    void certifyCertUsersAccountAttributes(Long certId, Integer certified, Date statusEndDate, String comments, Date date, String certifiedBy) throws DataAccessException;

    Map<?,?> getUserAccountAttributesStatus(IDCUser user) throws DataAccessException;

    /**
     * Account-level counterparts of the attribute calls above, with the same argument pattern.
     */
    void certifyUserAccounts(IDCUser user, Integer certified, Date statusEndDate) throws DataAccessException;

    void certifyRemainingUserAccounts(IDCUser user) throws DataAccessException;

    void certifyCertUsersAccounts(Long certId, Integer certified, Date statusEndDate, String comments, Date date, String certifiedBy) throws DataAccessException;

    Map<?,?> getUserAccountsStatus(IDCUser user) throws DataAccessException;

    /**
     * The role form has no statusEndDate, unlike the account and attribute forms.
     */
    void certifyCertUsersRoles(Long certId, Integer certified, String comments, Date date, String certifiedBy) throws DataAccessException;

    Map<?,?> getUserRolesStatus(IDCUser user) throws DataAccessException;

    /**
     * Takes no filter or paging argument.
     */
    List<IdentityCertification> findAll() throws DataAccessException;

    List<IdentityCertification> findIncompleteCertifications(List<Long> ids) throws DataAccessException;

    List<Long> getEndPointIdsByCertification(Long certificationId) throws DataAccessException;

    /**
     * These counts pair with the end-point id lists. The filtered count and the filtered id list
     * take the same Map<String,Object> parameter shape.
     */
    Long getEndPointCountByCertification(Long certificationId) throws DataAccessException;

    Long getFilteredEndPointCountByCertification(Long certificationId, Map<String, Object> params) throws DataAccessException;

    List<Long> getFilteredEndPointIdsByCertification(Long certificationId, Map<String,Object> params) throws DataAccessException;

    /**
     * Role member batch, with all filters in the params map and paging in the context.
     */
    List<IDCRoleUser> loadRoleMembers(PaginationContext context, Map<String,Object> params);

    List<IDCEndPointAttributeValue> loadDataOwnerValues(Long certificationId, PaginationContext context);

    List<IDCEndPointAttributeValue> loadMyAttributeValues(Long certificationId, PaginationContext context);

    /**
     * Adds the Integer filters status, completion and highPrivileged. The four-argument count
     * below takes the same three filters.
     */
    List<IDCEndPointAttributeValue> loadMyAttributeValues(Long certificationId, PaginationContext context, Integer status, Integer completion, Integer highPrivileged);

    Long getDataOwnerValueCount(Long certificationId) throws DataAccessException;

    Long getTotalRoleMembers(Long certId, Long roleId) throws DataAccessException;

    Long getMyAttributeValueCount(Long certificationId) throws DataAccessException;

    Long getMyAttributeValueCount(Long certId, Integer status, Integer completion, Integer highPrivileged) throws DataAccessException;

    /**
     * Attributes of one account, with no certification id. The next overload limits them to a
     * certification.
     */
    List<IDCAccountAttribute> getIDCAccountAttributesByAccount(Long accountId) throws DataAccessException;

    List<IDCAccountAttribute> getIDCAccountAttributesByCertification(Long certificationId, Long accountId) throws DataAccessException;

    List<IDCAccountAttribute> getIDCAccountAttributesByCertificationAndParentAttributes(Long certificationId, Long accountId, Long parentAttributeId, PaginationContext context) throws DataAccessException;

    /**
     * The Incr variants return IDCUserAccountAttribute rather than IDCAccountAttribute.
     */
    List<IDCUserAccountAttribute> getIDCAccountAttributesByCertificationIncr(Long certificationId, Long accountId) throws DataAccessException;

    List<IDCUserAccountAttribute> getIDCAccountAttributesByCertificationAndParentAttributesIncr(Long certificationId, Long accountId, Long parentAttributeId,PaginationContext context) throws DataAccessException;

    /**
     * Filters by attribute name and value, summary and item risk, policy violation, last
     * attestation and provisioning method. Each filter is a boxed type, so each can be passed as
     * null.
     */
    List<IDCAccountAttribute> getIDCAccountAttributesByCertificationAndParentAttributes(Long certificationId, Long accountId, Long parentAttributeId, PaginationContext context, String attrName, String attrValue, Integer summaryRisk, Integer itemRisk, Boolean polViolation, Integer lastAttestation, Integer provMethod) throws DataAccessException;

    /**
     * Returns flat wrappers for an end point's attributes. The count methods below take their
     * filters as a params map.
     */
    List<IDCAccountAttributeWrapper> getIDCAccountAttributesFlatByCertificationAndEndPoint(Long certificationId, Long endPointId, Long parentAttributeId, PaginationContext context, Map<String, Object> params) throws DataAccessException;

    Long getEndPointAccountCount(Map<String, Object> params) throws DataAccessException;

    Long getEndPointAccountAttributeValueCount(Map<String, Object> params) throws DataAccessException;

    Long getIDCAccountAttributesCountByCertificationAndParentAttributes(Long certificationId, Long accountId, Long parentAttributeId) throws DataAccessException;

    /**
     * A single account for a user within a certification.
     */
    IDCAccount getIDCAccountByUser(Long certId, Long userId, Long accountId) throws DataAccessException;

    List<IDCAccount> getIDCAccounts(List<String> accountNames) throws DataAccessException;

    List<IDCEndPoint> getIDCEndPointsJDBC(List<String> endPointNames) throws DataAccessException;

    List<IDCAccount> getIDCAccountsByEndPoint(Long certificationId, Long iamEndPointId) throws DataAccessException;

    /**
     * Batched by an int batch number and batchSize. getIDCAccountsCountByEndPoint takes the same
     * state and certified filters, giving the total across the batches.
     */
    List<IDCAccount> getIDCAccountsByEndPoint(Long certificationId, Long endPointId, Integer state, Integer certified, int batch, int batchSize) throws DataAccessException;

    /**
     * The risk, decision and provisioning filters are boxed Integers and openSodViolations is a
     * Boolean, so each can be null.
     */
    List<IDCAccount> getIDCAccountsByEndPoint(Long certificationId, Long endPointId, PaginationContext context, Integer itemRisk, Integer summaryRisk, Integer lastCertificationDecision, Boolean openSodViolations, Integer provisioningMethod) throws DataAccessException;

    Long getIDCAccountsCountByEndPoint(Long certificationId, Long endPointId, Integer state, Integer certified) throws DataAccessException;

    List<IDCAccount> getIDCAccountsByUser(Long certificationId, Long userId) throws DataAccessException;

    List<IDCAccount> getIDCAccountsByIamUser(Long certificationId, Long iamUserId) throws DataAccessException;

    Long getIDCAccountsCountByUser(Long certificationId, Long userId) throws DataAccessException;

    /**
     * Paged by startIndex and batchSize. The next overload adds resourceName, state and certified,
     * and the five-argument count further down takes the same filters.
     */
    List<IDCAccount> getIDCAccountsByUser(Long certificationId, Long userId, int startIndex, int batchSize) throws DataAccessException;

    List<IDCAccount> getIDCAccountsByUser(Long certificationId, Long userId, String resourceName, Integer state, Integer certified, int startIndex, int batchSize) throws DataAccessException;

    List<IDCPolicy> getIDCPolicies(List<String> policyNames) throws DataAccessException;

    List<IDCPolicy> getIDCPoliciesByRole(Long certificationId, Long roleId) throws DataAccessException;

    List<IDCPolicyAttribute> getIDCPolicyAttributesByCertification(Long certificationId, Long roleId, Long policyId) throws DataAccessException;

    List<IDCAccountAttribute> getIDCAccountAttributesByAttributeName(Long certificationId, Long accountId, String attributeName) throws DataAccessException;

    List<IDCPolicyAttribute> getIDCPolicyAttributesByPolicy(Long policyId) throws DataAccessException;

    Long getIDCAccountsCountByUser(Long certificationId, Long userId, String resourceName, Integer state, Integer certified) throws DataAccessException;

    List<String> getResourceNamesByCertification(Long certificationId) throws DataAccessException;

    /**
     * Takes a primitive long, so a null certification id cannot be passed through it.
     */
    List<Long> getResourceTypeIdsByCertification(long certificationId) throws DataAccessException;

    IDCPolicy getIDCPolicyByRole(Long certificationId, Long roleId, Long policyId) throws DataAccessException;

    List<IDCUser> getIDCUsersByRole(Long certificationId, Long roleId) throws DataAccessException;

    /**
     * A role is looked up either by its certification-scoped id or by the IAM role id.
     */
    IDCRole getIDCRoleByCertification(Long certificationId, Long roleId) throws DataAccessException;

    IDCRole getIDCRoleByCertificationAndIAMRoleId(Long certificationId, Long iamRoleId) throws DataAccessException;

    List<IDCRole> getIDCRolesByCertification(Long certificationId) throws DataAccessException;

    List<IDCRole> getIDCRolesByIAMRole(Long iamRoleId) throws DataAccessException;

    List<IDCRole> getIDCRolesByUser(Long certificationId, Long userId) throws DataAccessException;

    /**
     * The batch reads and the filtered count share the params map shape.
     */
    List<IDCRole> getBatchIDCRolesByUser(PaginationContext paginationContext, Map<String, Object> params) throws DataAccessException;

    List<IDCRole> getBatchIDCRoleListByCertification(PaginationContext paginationContext, Map<String, Object> params) throws DataAccessException;

    Long getFilteredIDCRoleCountByCertification(Map<String, Object> params) throws DataAccessException;

    List<Long> getIDCRoleIdsByFilter(Map<String, Object> params) throws DataAccessException;

    List<Long> getRoleMemberIdsByRoleCertification(Map<String, Object> params) throws DataAccessException;

    Long getRoleMemberCountByRoleCertification(Map<String, Object> params) throws DataAccessException;

    /**
     * Sets comments for chosen role members of one role. The later overloads set comments on all
     * of a role's policies and attributes, or on listed ones.
     */
    void updateRoleMemberCertificationComments(Long certificationId, Long roleId, List<Long> roleMemberIds, String comments) throws DataAccessException;

    void updateRolePoliciesComments(Long certId, Long roleId, Long policyId, String comments) throws DataAccessException;

    void updateRolePolicyAttributeValuesComments(Long certId, Long roleId, Long policyId, Long attributeValueId, String comments) throws DataAccessException;

    void updateAllRolePoliciesComments(Long certificationId, Long roleId, String comments);

    void updateAllRolePoliciesAttributeComments(Long certificationId, Long roleId, String comments);

    void updateAllRolePoliciesComments(Long certificationId, Long roleId, List<Long> policyIds, String comments);

    /**
     * Takes two id lists, policies and attribute values, and each gets the same comment text.
     */
    void updateAllRolePoliciesAttributeComments(Long certificationId, Long roleId, List<Long> policyIds, List<Long> attributeValueIds, String comments);

    Long getRolePolicyCount(Map<String, Object> params) throws DataAccessException;

    Long getRolePolicyAttributeCount(Map<String, Object> params) throws DataAccessException;

    List<IDCPolicyAttributeWrapper> getIDCRolePolicyEntitlementByBatch(Long certificationId, Long roleId, Long parentAttributeId, PaginationContext context, Map<String, Object> params);

    List<IDCEndPoint> getIDCEndPointsByCertification(Long certificationId, PaginationContext paginationContext, Map<String, Object> params) throws DataAccessException;

    IDCUser getIDCUserByCertification(Long certificationId, Long userId) throws DataAccessException;

    List<IDCUser> getBatchIDCUsersByCertification(Long certificationId, PaginationContext context, Map<String, Object> params) throws DataAccessException;

    Long getFilteredUserCountByCertification(Long certificationId, Map<String, Object> params) throws DataAccessException;

    List<Long> getUserIdsByCertification(Long certificationId, Map<String, Object> params) throws DataAccessException;

    List<IDCAccountAttributeAndRoleWrapper> getIDCAccountAttributesFlatByCertificationAndUser(Long certificationId, Long userId, PaginationContext context, Map<String, Object> params) throws DataAccessException;

    List<Long> getEndPointIdsByCertification(Long certificationId, Map<String, Object> params) throws DataAccessException;

    IDCUser getIDCUserByCertificationAndIAMUserId(Long certificationId, Long iamUserId) throws DataAccessException;

    /**
     * Filters users by worksForMe plus one user attribute and value, a resource type and an
     * attribute id. getWFMUserCountByCertification takes the same extra filters.
     */
    List<IDCUser> getIDCUsersByCertification(Long certificationId, Integer worksForMe, PaginationContext paginationContext, String userAttribute, String userAttributeValue, Long resourceTypeId,Long attributeId) throws DataAccessException;

    /**
     * Reads values of the named user attribute across the certification's users.
     */
    List<String> getIDCUserAttributeValues(Long certId, String attribute) throws DataAccessException;

    Long getWFMUserCountByCertification(Long certificationId, Integer worksForMe);

    Long getWFMUserCountByCertification(Long certificationId, Integer worksForMe, String userAttribute, String userAttributeValue, Long resourceTypeId, Long attributeId);

    /**
     * Inserts with and without the JDBC suffix take the same List type, and each takes a whole
     * batch in one call.
     */
    void insertIDCAccountAttributes(List<IDCAccountAttribute> accountAttributes) throws DataAccessException;

    void insertIDCAccountAttributesJDBC(List<IDCAccountAttribute> accountAttributes) throws DataAccessException;

    void insertIDCUserAccounts(List<IDCAccount> accounts) throws DataAccessException;

    void insertIDCAccounts(List<IDCAccount> accounts) throws DataAccessException;

    void insertIDCAccountsJDBC(List<IDCAccount> accounts) throws DataAccessException;

    void insertIDCCertRoles(List<IDCRole> roles) throws DataAccessException;

    void insertIDCCertUsers(List<IDCUser> users) throws DataAccessException;

    void insertIDCCertEndPoints(List<IDCEndPoint> endPoints) throws DataAccessException;

    void insertIDCPolicies(List<IDCPolicy> policies) throws DataAccessException;

    void insertIDCPolicyAttributes(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException;

    /**
     * Role members are inserted as IDCUser objects and user roles as IDCUserRole objects.
     */
    void insertIDCRoleMembers(List<IDCUser> users) throws DataAccessException;

    void insertIDCRolePolicies(List<IDCPolicy> policies) throws DataAccessException;

    void insertIDCRolePolicyAttributes(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException;

    void insertIDCRoles(List<IDCUserRole> roles) throws DataAccessException;

    void insertIDCUserAccountAttributes(List<IDCAccountAttribute> accountAttributes) throws DataAccessException;

    void insertIDCUserRoles(List<IDCUserRole> roles) throws DataAccessException;

    void insertIDCUsers(List<IDCUser> users) throws DataAccessException;

    void insertIDCUsersJDBC(List<IDCUser> users) throws DataAccessException;

    void insertIDCEndPointsJDBC(List<IDCEndPoint> endPoints) throws DataAccessException;

    /**
     * One comment update per snapshot kind, each taking the value object that carries the new
     * text.
     */
    void updateAccountAttributeComments(IDCAccountAttribute idcAccountAttribute) throws DataAccessException;

    void updateAccountComments(IDCAccount idcAccount) throws DataAccessException;

    void updatePolicyAttributeComments(IDCPolicyAttribute idcPolicyAttribute) throws DataAccessException;

    void updateRoleComments(IDCRole idcRole) throws DataAccessException;

    void updateRolePolicyComments(IDCPolicy idcPolicy) throws DataAccessException;

    void updateUserComments(IDCUser idcUser) throws DataAccessException;

    /**
     * Stores a task UID for a certification and an int certType. getCertificationTaskUID reads it
     * back with the same pair.
     */
    void updateCertificationTaskUID(Long certId, String taskUID, int certType) throws DataAccessException;

    List<IdentityCertification> findCertificationsByIds(List<Long> ids) throws DataAccessException;

    /**
     * Remediation status updates, one per snapshot kind, each taking the object that carries the
     * new status.
     */
    void updateUserRoleRemediationStatus(IDCRole role) throws DataAccessException;

    void updateRolePolicyAttributeRemediationStatus(IDCPolicyAttribute pa) throws DataAccessException;

    void updateRoleRemediationStatus(IDCRole role) throws DataAccessException;

    void updateRolePolicyRemediationStatus(IDCPolicy policy) throws DataAccessException;

    void updateUserAccountAttributeRemediationStatus(IDCAccountAttribute aa) throws DataAccessException;

    void updateUserAccountRemediationStatus(IDCAccount account) throws DataAccessException;

    void updateAllUserAccountAttributesRemediationStatus(IDCAccount account) throws DataAccessException;

    /**
     * Returns certification ids found by IAM role id and a remediation status code.
     */
    List<Long> getUserCertificationsByIAMRoleId(Long iamRoleId, Integer remediationStatus) throws DataAccessException;

    List<Long> getRoleEntitlementCertificationsByIAMRoleId(Long iamRoleId, Integer remediationStatus) throws DataAccessException;

    void updateAllRolePolicyAttributesRemediationStatus(IDCPolicy policy) throws DataAccessException;

    List<Long> getCertificationsByAccountIdAndState(Long iamAccountId, Integer certificationState, Integer remediationStatus) throws DataAccessException;

    List<IDCAccount> getIDCAccountsByIamAccountIdAndRemediationStatus(Long iamAccountId, Integer remediationStatus) throws DataAccessException;

    List<IDCAccountAttribute> getIDCAccountAttributesByCertificationAndRemediationStatus(Long certificationId, Long accountId, Long userId, Integer remediationStatus) throws DataAccessException;

    List<IDCAccount> getIDCAccountsByCertificationIdAndRemediationStatus(Long certificationId, Integer remediationStatus) throws DataAccessException;

    /**
     * Totals in a given remediation status. The certification-status totals below take Integer
     * codes, except roles and user roles, which take a Boolean.
     */
    Long getTotalPolicyAttributesInRemediationStatus(Long certificationId, Integer remediationStatus) throws DataAccessException;

    Long getTotalMembersInRemediationStatus(Long certificationId, Integer remediationStatus) throws DataAccessException;

    Long getTotalAccountsInRemediationStatus(Long certificationId, Integer remediationStatus) throws DataAccessException;

    Long getTotalRolesInRemediationStatus(Long certificationId, Integer remediationStatus) throws DataAccessException;

    Long getTotalPoliciesInRemediationStatus(Long certificationId, Integer remediationStatus) throws DataAccessException;

    Long getTotalRoleMembersInRemediationStatus(Long certificationId, Long roleId, Integer remediationStatus) throws DataAccessException;

    Long getTotalRolePoliciesInRemediationStatus(Long certificationId, Long roleId, Integer remediationStatus) throws DataAccessException;

    Long getTotalUserRolesInRemediationStatus(Long certificationId, Integer remediationStatus) throws DataAccessException;

    Long getTotalPolicyAttributesInCertificationStatus(Long certificationId, Integer certificationStatus) throws DataAccessException;

    Long getTotalMembersInCertificationStatus(Long certificationId, Integer certificationStatus) throws DataAccessException;

    Long getTotalAccountsInCertificationStatus(Long certificationId, Integer certificationStatus) throws DataAccessException;

    Long getTotalRolesInCertificationStatus(Long certificationId, Boolean certificationStatus) throws DataAccessException;

    Long getTotalPoliciesInCertificationStatus(Long certificationId, Integer status) throws DataAccessException;

    Long getTotalUserRolesInCertificationStatus(Long certificationId, Boolean certificationStatus) throws DataAccessException;

    /**
     * Returns end-point attribute value ids by params map. The WFM form filters by belongsToMe
     * alone.
     */
    List<Long> getBatchIDCEndPointAttributeValueIds(Long certId, Map<String, Object> params) throws DataAccessException;

    List<Long> getIDCEndPointAttributeValueIdsByWFM(Long certId, Integer belongsToMe) throws DataAccessException;

    List<String> getIDCEndpointUserAttributeValues(Long certId, Long attributeValueId, String attribute) throws DataAccessException;

    void updateIDCEndPointAttributeValue(IDCEndPointAttributeValue idcEndPointAttributeValue) throws DataAccessException;

    void updateIDCEndPointUser(IDCEndPointUser idcEndPointUser) throws DataAccessException;

    /**
     * Bulk sign-off for a certification's attribute values filtered by belongsToMe, with status
     * end date, date, certifier and comment.
     */
    void certifyAllEndPointAttributeValues(Long certificationId, Integer belongsToMe, Date statusEndDate, Date certificationDate, String certifiedBy, String certificationComments) throws DataAccessException;

    void certifyAllAttributeValueUsers(Long certificationId, Integer certificationStatus, Date statusEndDate, String comments, Date certificationDate, String certifiedBy, Integer belongsToMe) throws DataAccessException;

    /**
     * Another wildcard map, so callers must cast keys and values.
     */
    Map<?, ?> getEndPointAttributeValueUsersStatus(IDCEndPointAttributeValue idcEndPointAttributeValue) throws DataAccessException;

    IDCAccount getIDCAccount(Long accountId) throws DataAccessException;

    void updateEndPointUserComments(IDCEndPointUser idcEndPointUser) throws DataAccessException;

    /**
     * Meta-info readers, one per snapshot kind, each taking a single id.
     */
    IDCMetaInfo getAccountMetaInfo(Long accountId) throws DataAccessException;

    IDCMetaInfo getAccountAttributeValueMetaInfo(Long attributeValueId) throws DataAccessException;

    IDCMetaInfo getPolicyAttributeValueMetaInfo(Long attributeValueID) throws DataAccessException;

    IDCMetaInfo getPolicyMetaInfo(Long policyId) throws DataAccessException;

    IDCMetaInfo getUserRoleMetaInfo(Long roleId) throws DataAccessException;

    IDCMetaInfo getResourceMetaInfo(Long resourceId) throws DataAccessException;

    IDCMetaInfo getCertificationRoleMetaInfo(Long roleId) throws DataAccessException;

    void updateEndPointUserRemediationDetails(IDCEndPointUser idcEndPointUser) throws DataAccessException;

    /**
     * Revoked totals by user, role or end point within a certification.
     */
    Long getTotalRevokedRolesForUser(Long certificationId, Long userId) throws DataAccessException;

    Long getTotalRevokedUsersForRole(Long certificationId, Long roleId) throws DataAccessException;

    Long getTotalRevokedAccountsForUser(Long certificationId, Long userId) throws DataAccessException;

    Long getTotalRevokedAttributeValuesForUser(Long certificationId, Long userId) throws DataAccessException;

    Long getTotalRevokedPoliciesForRole(Long certificationId, Long roleId) throws DataAccessException;

    Long getTotalRevokedPolicyAttributeValuesForRole(Long certificationId, Long roleId) throws DataAccessException;

    Long getTotalRevokedAccountsForEndPoint(Long certificationId, Long endPointId) throws DataAccessException;

    Long getTotalRevokedAttributeValuesForEndPoint(Long certificationId, Long endPointId) throws DataAccessException;

    /**
     * Two overloads: one per attribute value, the other for the whole certification.
     */
    Long getTotalRevokedEndPointUsers(Long certificationId, Long attributeValueId) throws DataAccessException;

    Long getTotalEndPointUsersInRemediationStatus(Long certificationId, Integer remediationStatus) throws DataAccessException;

    Long getTotalRevokedEndPointUsers(Long certificationId) throws DataAccessException;

    /**
     * History per snapshot kind, keyed by one id and taking no certification id argument; none
     * declares an exception.
     */
    List<CertificationHistory> getAccountCertificationHistory(Long accountId);

    List<CertificationHistory> getAccountAttributeValueCertificationHistory(Long attributeValueId);

    List<CertificationHistory> getCertificationRoleCertificationHistory(Long roleId);

    List<CertificationHistory> getUserRoleCertificationHistory(Long roleId);

    List<CertificationHistory> getPolicyCertificationHistory(Long policyId);

    List<CertificationHistory> getPolicyAttributeValueCertificationHistory(Long policyAttributeValueId);

    List<CertificationHistory> getResourceCertificationHistory(Long resourceId);

    /**
     * Counts of non-verified rows at several scopes: the whole certification, a role, a policy, or
     * a user's account.
     */
    Long getNonVerifiedUserRolesByCertification(Long certificationId);

    Long getNonVerifiedAccountsByCertification(Long certificationId);

    Long getNonVerifiedAccountAttributesByCertification(Long certificationId);

    Long getNonVerifiedRolesByCertification(Long certificationId);

    Long getNonVerifiedUsersByRole(Long certificationId, Long roleId);

    Long getNonVerifiedPoliciesByRole(Long certificationId, Long roleId);

    Long getNonVerifiedPolicyAttributesByRole(Long certificationId, Long roleId);

    Long getNonVerifiedPolicyAttributesByPolicy(Long certificationId, Long roleId, Long policyId);

    Long getNonVerifiedAccountAttributesByAccount(Long certificationId, Long userId, Long accountId);

    /**
     * Deprecated. The JDBC variant below takes the same user name and returns the same Date type.
     */
    @Deprecated
    Date getLastCertificationCreateDateForUser(String userName);

    Date getLastCertificationCreateDateForUserJDBC(String userName);

    Date getLastCertificationCreateDateForEndPoint(Long endPointId);

    /**
     * Status of a role or resource snapshot, returned as an Integer.
     */
    Integer getRoleStatus(IDCRole role);

    Integer getResourceStatus(IDCEndPoint endPoint);

    List<Long> getCertificationIdsByIAMAccountIdAndAccountRemediationStatus(Long accountId, Integer remediationStatus) throws DataAccessException;

    /**
     * Both lookups take a certifier id, an IAM user id and an int certificationType, and return
     * incomplete certifications.
     */
    List<IdentityCertification> getIncompleteUserEntitlementCertificationsByCertifierAndIAMUser(Long certifierId, Long iamUserId, int certificationType);

    List<IdentityCertification> getIncompleteDataOwnerCertificationsByCertifierAndIAMUser(Long certifierId, Long iamUserId, int certificationType);

    /**
     * The user-entitlement delete takes userId. The data-owner delete takes idcUserId, which the
     * lookup just before it derives from an IAM user id.
     */
    void deleteUserFromUserEntitlemetCertification(Long certificationId, Long userId);

    Long getIDCUserIDByUserCertificationAndIAMUserId(Long certificationId, Long iamUserId);

    Long getIDCUserIDByDataOwnerCertificationAndIAMUserId(Long certificationId, Long iamUserId);

    void deleteUserFromDataOwnerCertification(Long certificationId, Long idcUserId);

    /**
     * Last signed-off snapshots for an IAM account, an attribute value, or a user role.
     */
    List<IDCAccount> getLastSignedOffIDCAccounts(Long iamAccountId);

    List<IDCAccountAttribute> getLastSignedOffIDCAccountAttributes(Long iamAccountId, Long attributeId, String attributeValue);

    List<IDCRole> getLastSignedOffIDCRoles(Long userId, Long iamRoleId);

    /**
     * Bulk update and read, all driven by one filter params map.
     */
    void certifyAllEndPointUserStatus(Map<String, Object> filterParams);

    List<Integer> getExistingIDCEndPointUserStatuses(Map<String, Object> filterParams);

    void updateAllEndPointUserComments(Map<String, Object> filterParams);

    void updateAllAttributeValueComments(Map<String, Object> filterParams);

    /**
     * Users by params and paging. The id list and counts below take the same map shape.
     */
    List<IDCUser> getIDCUsersByBatch(Map<String, Object> params, PaginationContext context) throws DataAccessException;

    List<Long> getIDCUserIdsByFilter(Map<String, Object> params) throws DataAccessException;

    Long getUserRoleCountByFilter(Map<String, Object> params) throws DataAccessException;

    Long getUserAccountCount(Map<String, Object> params) throws DataAccessException;

    Long getUserAccountAttributeValueCount(Map<String, Object> params) throws DataAccessException;

    /**
     * Sets remediation status on the accounts or attributes matching params.
     * updateAccountRemediationStatusByAccounts does the same for an explicit list.
     */
    void updateAccountRemediationStatus(Map<String, Object> params) throws DataAccessException;

    void updateAccountAttributeRemediationStatus(Map<String, Object> params) throws DataAccessException;

    List<Long> getAccountIdsByParams(Map<String, Object> params) throws DataAccessException;

    void updateAccountRemediationStatusByAccounts(List<IDCAccount> accounts) throws DataAccessException;

    void updateAllRoleRemediationStatus(Map<String, Object> params) throws DataAccessException;

    Long getAccountCountByParams(Map<String, Object> params) throws DataAccessException;

    Long getAccountAttributeCountByParams(Map<String, Object> params) throws DataAccessException;

    Long getRoleCountByParams(Map<String, Object> params) throws DataAccessException;

    IDCAccountAttribute getAccountAttributeById(Long accountAttributeId) throws DataAccessException;

    /**
     * Decisions on users' roles: certify one role, read its status, or certify all of a user's
     * roles with one Integer.
     */
    void certifyUserRole(IDCRole role) throws DataAccessException;

    Integer getUserRoleStatus(IDCRole role) throws DataAccessException;

    void certifyUserRoles(IDCUser user, Integer certified) throws DataAccessException;

    void certifyRemainingUserRoles(IDCUser user) throws DataAccessException;

    /**
     * Four overloads add paging and worksForMe in turn.
     */
    List<IDCUser> getIDCUsersByCertification(Long certificationId) throws DataAccessException;

    List<IDCUser> getIDCUsersByCertification(Long certificationId, PaginationContext paginationContext) throws DataAccessException;

    List<IDCUser> getIDCUsersByCertification(Long certificationId, Integer worksForMe) throws DataAccessException;

    List<IDCUser> getIDCUsersByCertification(Long certificationId, Integer worksForMe, PaginationContext context) throws DataAccessException;

    void updateUserRoleComments(IDCRole role) throws DataAccessException;

    Long getNonVerifiedRolesByUser(Long certificationId, Long userId);

    Long getNonVerifiedAccountsByUser(Long certificationId, Long userId);

    Long getNonVerifiedAccountAttributesByUser(Long certificationId, Long userId);

    List<Long> getRoleIdsByUserIdAndFilter(Map<String, Object> params) throws DataAccessException;

    List<IDCUserRole> getBatchIDCUserRolesByUser(PaginationContext paginationContext, Map<String, Object> params) throws DataAccessException;

    Long findNextCertificationId() throws DataAccessException;

    String whoami();

    List<IDCUserRole> getIDCUserRolesByUser(Long certificationId, Long userId);

    List<IDCUser> getIDCUsers(List<String> userNames) throws DataAccessException;

    /**
     * Latest snapshots for users and roles, looked up by name.
     */
    List<IDCUser> getLatestIDCUserSnapshotsJDBC(List<String> userNames) throws DataAccessException;

    List<IDCRole> getLatestIDCRoleSnapshotsJDBC(List<String> roleNames) throws DataAccessException;

    String getCertificationTaskUID(Long certificationId, int certType) throws DataAccessException;

    Long getIdcUserIdForIamId(Long certificationId, Long iamUserId);

    /**
     * Certifies every end-point account or account attribute of the certification with one status,
     * comment and certifier.
     */
    void certifyAllEndPointAccounts(Long certificationId, Integer certified, String comments, String certifiedBy);

    void certifyAllEndPointAccountAttributes(Long certificationId, Integer certified, String comments, String certifiedBy);

    /**
     * Records a remediation request id against one user role, account or account attribute
     * snapshot.
     */
    void updateRemediatonRequestForCertUserRole(Long certId, Long roleId, Long userId, String remediationRequestId) throws DataAccessException;

    void updateRemediatonRequestForCertUserAccount(Long certId, Long accountId, Long userId, String remediationRequestId) throws DataAccessException;

    void updateRemediatonRequestForCertUserAcctAttribute(Long certId, Long accountId, Long attributeId, Long userId, String remediationRequestId) throws DataAccessException;

    /**
     * Returns a two-level map, String then Integer to Integer, for one user within a
     * certification.
     */
    Map<String, Map<Integer, Integer>> getRiskCountMap(Long certId, Long userId);

    /**
     * Users of a certification whose account or user-role rows hold the given certified value.
     */
    List<IDCUser> getIDCUsersByAccountStatus(Long certId, Integer certified) throws DataAccessException;

    List<IDCUser> getIDCUsersByUserRoleStatus(Long certId, Integer certified) throws DataAccessException;

    /**
     * Accounts of a user including revoked ones. The next read returns revoked attributes with
     * paging.
     */
    List<IDCAccount> getIDCAccountsByUserWithRevokes(Long certificationId, Long userId) throws DataAccessException;

    List<IDCAccountAttribute> getRevokedIDCAcctAttributes(Long certificationId, Long accountId, Long parentAttributeId, PaginationContext context) throws DataAccessException;

    /**
     * Sets the application instance snapshot id on a certification's accounts for one application
     * instance.
     */
    void updateAppInstanceSnapshotForIDCAccounts(Long certId, Long appInstanceId, Long appInstanceSnapshotId) throws DataAccessException;

    /**
     * Boolean reviewer checks. The phase form narrows the check to one Integer phase.
     */
    boolean isPrimaryReviewer(Long userId, Long certificationId);

    boolean isPrimaryReviewerForPhase(Long userId, Long certificationId, Integer certificationPhase);

    String getRequestIdByRequestKey(Long requestKey);

    String getOrganizationName(Long orgId) throws DataAccessException;

    /**
     * Bulk id-to-name lookups from a Set of ids, so duplicate ids are already collapsed when
     * passed in.
     */
    Map<Long, String> getOrganizationIdToNameMap(Set<Long> organizationIds);

    Map<Long, String> getManagerIdToNameMap(Set<Long> managerIds);

    /**
     * Takes any Collection of entity ids with an OIMType and returns a Map from Long id to
     * Boolean.
     */
    Map<Long, Boolean> getEntitlementHierarchicalList(Collection<Long> entities, OIMType entityType) throws DataAccessException;
}
