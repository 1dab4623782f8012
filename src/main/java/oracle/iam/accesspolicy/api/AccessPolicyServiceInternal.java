/*
 * Declares the internal access-policy operations on a user: running policy evaluation now, marking
 * evaluation as required for one user or for the members of a role, organization or policy, and
 * reading or setting the pending and in-progress evaluation flags.
 * AccessPolicyServiceInternalDelegate in this document implements it. It forwards each call,
 * together with the caller's wrapped context, to the matching method of
 * AccessPolicyServiceInternalExtended.
 */
package oracle.iam.accesspolicy.api;

import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationException;
import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationUnauthorizedException;
import oracle.iam.accesspolicy.exception.AccessPolicyServiceException;
import oracle.iam.accesspolicy.exception.NoSuchPolicyException;
import oracle.iam.accesspolicy.exception.UserNotActiveException;
import oracle.iam.accesspolicy.exception.UserPolicyEvalLifecycleMgmtException;
import oracle.iam.identity.exception.NoSuchOrganizationException;
import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.platform.annotations.Service;

@Service
public abstract interface AccessPolicyServiceInternal
{
  public abstract void evaluatePoliciesForUser(String userKey)
    throws NoSuchUserException, UserNotActiveException, AccessPolicyEvaluationUnauthorizedException, AccessPolicyServiceException, 
    AccessPolicyEvaluationException;

  public abstract void setPolicyEvaluationRequiredForUser(String userKey)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, 
    AccessPolicyServiceException;

  public abstract void setPolicyEvaluationRequiredForRoleMembers(String roleKey)
    throws NoSuchRoleException, UserPolicyEvalLifecycleMgmtException, 
    AccessPolicyServiceException;

  public abstract void setPolicyEvaluationRequiredForOrganizationMembers(String orgKey)
    throws NoSuchOrganizationException, UserPolicyEvalLifecycleMgmtException, 
    AccessPolicyServiceException;

  public abstract void setPolicyEvaluationRequiredForPolicyMembers(String policyKey)
    throws NoSuchPolicyException, UserPolicyEvalLifecycleMgmtException, 
    AccessPolicyServiceException;

  /**
   * Returns a boolean whose meaning is left to the implementation; the delegate passes the remote
   * result back unchanged.
   */
  public abstract boolean setPolicyEvaluationInProgess(String userKey)
    throws UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException, 
    NoSuchUserException;

  public abstract boolean isPolicyEvaluationPending(String userKey)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, 
    AccessPolicyServiceException;

  public abstract boolean isPolicyEvaluationInProgress(String userKey)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, 
    AccessPolicyServiceException;

  /**
   * Unlike setPolicyEvaluationRequiredForRoleMembers, this batch variant declares only
   * AccessPolicyServiceException, so a missing role cannot surface as NoSuchRoleException through
   * this signature.
   */
  public abstract void setPolicyEvaluationRequiredForRoleMembersBatch(String roleKey)
    throws AccessPolicyServiceException;
}
