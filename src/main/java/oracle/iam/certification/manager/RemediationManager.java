package oracle.iam.certification.manager;

import java.util.List;

import oracle.iam.certification.exception.RemediationException;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.RemediationRequestData;
import oracle.iam.platform.OIMInternalClient;

/**
 * Remediation manager for managing core IAM level APIs for remediation.
 */
public interface RemediationManager {

    /**
     * Revokes an identity account which results in a flag revoke toggle, deletion of any incremental direct application instance
     * assignments, and deletion, unlink and reset of any dependent accesses including.
     * <p>
     * 1. Application credentials
     * 2. Any parent entitlements.
     * <p>
     * This api leverages underlying orchestration mechanisms for lifecycle changes:
     * <p>
     * 1. Lock
     * 2. Unlock
     *
     * @param userId          - iamUserId of identity to be revoked
     * @param accountId       - unique identifier for account type object
     * @param accountName     - unique name for account type object
     * @param applicationType - type of the application the account belongs to
     * @param attributeId     - internal key identifier for enity attribute instance
     * @return Oracle string identificaiton value for SOA request
     * @throws RemediationException base exception for any underlying error doing in this api
     */
    String revokeAccount(Long userId, Long accountId, String accountName, String applicationType, Long attributeId) throws RemediationException;

    /**
     * Like revokeAccount, this returns a String identifier for the resulting request.
     */
    String revokeEntitlement(Long userId, Long attributeId, String distinguishedName, Long attributeValueId) throws RemediationException;

    /**
     * Overload of revokeAccount that returns void and takes a full IDCAccount plus the
     * certification id. No request identifier is handed back.
     */
    void revokeAccount(IDCAccount account, Long certificationId) throws RemediationException;

    /**
     * Returns a String, as the other single-item revoke methods do.
     */
    String revokeRole(Long userId, Long roleId, String roleName, Long attributeId) throws RemediationException;
    /**
     * Revokes a collection of policies and attributes potentially associated with those policies.
     * <p>
     * This api leverages underlying orchestration for policy and attribute level remodiations. The caller is able supply
     * aggregated collections of three different lists:
     * <p>
     * 1. Just a collection of policies to remove
     * 2. An associated collection of attributes to a policy
     * 3. An associated attribute to leverage
     * <p>
     * This results in the following:
     * <p>
     * 1. Policy1 is removed with an associated collection of attribute1
     * 2. Policy2 has an associated attribute1
     *
     * @param roleId              role the policies are removed from
     * @param policyIdsForRemoval ids of the policies to remove
     * @throws RemediationException if the removal fails
     */
    void removePoliciesFromRole(Long roleId, List<Long> policyIdsForRemoval) throws RemediationException;

    /**
     * Targets one attribute, given by name and description, on one policy of a role.
     * removePoliciesFromRole removes whole policies.
     */
    void removePolicyAttributes(Long roleId, Long policyId, String attributeName, String attributeDescription) throws RemediationException;

    /**
     * Processes a revoke request.
     *
     * @param requestData data describing the revoke request
     * @param client      client used to submit the request
     * @return identifier of the resulting request
     * @throws RemediationException if the request cannot be processed
     */
    String processRevokeRequest(RemediationRequestData requestData, OIMInternalClient client) throws RemediationException;

    /**
     * This method is utilized for the overall certifications module in order to
     * game the authentication mechanism to allow for legacy API access.
     *
     * @throws RemediationException generic error during authentication
     */
    void beginLegacyAuthForRemediation() throws RemediationException;

    /**
     * Ends a legacy auth user.
     */
    void endLegacyAuthForRemediation();
}
