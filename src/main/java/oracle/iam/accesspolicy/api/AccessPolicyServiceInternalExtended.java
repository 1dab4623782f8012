/*
 * Declares the remote-side counterparts of the AccessPolicyServiceInternal operations, each taking
 * the caller's wrapped context as an extra string argument. AccessPolicyServiceInternalDelegate
 * obtains an implementation through JNDI, the setter or the Spring bean factory. For each of its
 * public methods it calls one of these, passing the string from ContextManager.wrapContext.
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

public abstract interface AccessPolicyServiceInternalExtended
{
  /**
   * wrappedContext is whatever the delegate got from ContextManager.wrapContext, and it is null
   * when wrapping threw on the client.
   */
  public abstract void evaluatePoliciesForUserx(String userKey, String wrappedContext)
    throws NoSuchUserException, UserNotActiveException, AccessPolicyEvaluationUnauthorizedException, AccessPolicyServiceException, 
    AccessPolicyEvaluationException;

  public abstract boolean isPolicyEvaluationInProgressx(String userKey, String wrappedContext)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException;

  public abstract boolean isPolicyEvaluationPendingx(String userKey, String wrappedContext)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException;

  /**
   * The delegate returns this boolean to its caller unchanged, so its meaning is defined entirely
   * by the implementation.
   */
  public abstract boolean setPolicyEvaluationInProgessx(String userKey, String wrappedContext)
    throws UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException, NoSuchUserException;

  public abstract void setPolicyEvaluationRequiredForOrganizationMembersx(String orgKey, String wrappedContext)
    throws NoSuchOrganizationException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException;

  public abstract void setPolicyEvaluationRequiredForPolicyMembersx(String policyKey, String wrappedContext)
    throws NoSuchPolicyException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException;

  public abstract void setPolicyEvaluationRequiredForRoleMembersx(String roleKey, String wrappedContext)
    throws NoSuchRoleException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException;

  /**
   * Declares only AccessPolicyServiceException as a checked exception, matching the batch method
   * of AccessPolicyServiceInternal.
   */
  public abstract void setPolicyEvaluationRequiredForRoleMembersBatchx(String roleKey, String wrappedContext)
    throws AccessPolicyServiceException;

  /**
   * Each parameter list is the public method's key followed by wrappedContext, so adding an
   * operation means adding it here, to AccessPolicyServiceInternal and to the delegate.
   */
  public abstract void setPolicyEvaluationRequiredForUserx(String userKey, String wrappedContext)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException;
}
