/*
 * Declares the remote counterpart of AccessPolicyService. Each method takes the same arguments as
 * its AccessPolicyService namesake, has an x suffix on its name and adds one trailing String
 * context. AccessPolicyServiceDelegate fills that context from ContextManager.wrapContext(), so it
 * may arrive null if wrapping failed. The delegate obtains the implementation through JNDI or the
 * Spring bean factory.
 */
package oracle.iam.accesspolicy.api;

import java.util.List;
import java.util.Map;

import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationException;
import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationUnauthorizedException;
import oracle.iam.accesspolicy.exception.AccessPolicyServiceException;
import oracle.iam.accesspolicy.exception.NoSuchPolicyException;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.DefaultData;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public abstract interface AccessPolicyServiceExtended
{
  /**
   * context is the last parameter of every method here, so the delegate appends it after the
   * original arguments.
   */
  public abstract void evalutePoliciesForUserx(String userKey, String context)
    throws NoSuchUserException, AccessPolicyEvaluationUnauthorizedException, AccessPolicyServiceException, AccessPolicyEvaluationException;

  public abstract AccessPolicy getAccessPolicyx(String policyId, boolean withElements, String context)
    throws AccessDeniedException, AccessPolicyServiceException;

  public abstract List findAccessPoliciesx(SearchCriteria criteria, Map configParams, String context)
    throws AccessDeniedException, AccessPolicyServiceException;

  public abstract List getAccessPolicyDefaultChildDatax(String policyId, String objectId, long formId, String childFormName, SearchCriteria criteria, Map configParams, String context)
    throws AccessDeniedException, AccessPolicyServiceException;

  public abstract DefaultData getAccessPolicyDefaultDatax(String policyId, String objectId, boolean withChildData, String context)
    throws AccessDeniedException, AccessPolicyServiceException;

  public abstract String createAccessPolicyx(AccessPolicy policy, String context)
    throws AccessDeniedException, AccessPolicyServiceException;

  public abstract void updateAccessPolicyx(AccessPolicy policy, String context)
    throws AccessDeniedException, AccessPolicyServiceException;

  public abstract void deleteAccessPolicyx(String policyId, boolean revoke, String context)
    throws AccessDeniedException, AccessPolicyServiceException;

  /**
   * Takes only the context string.
   */
  public abstract int getLowestPriorityx(String context)
    throws AccessPolicyServiceException;

  /**
   * policyKey stays a long, as in AccessPolicyService, and only NoSuchPolicyException is declared.
   */
  public abstract List getAssignedRolesx(long policyKey, String context)
    throws NoSuchPolicyException;
}
