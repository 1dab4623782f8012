/*
 * Declares the access policy operations: evaluating policies for a user, reading, searching,
 * creating, updating and deleting policies, reading a policy's default form data and child rows,
 * getting the lowest priority, and listing the roles assigned to a policy.
 * AccessPolicyServiceDelegate in this document implements it. Each of its methods forwards to the
 * matching x-suffixed method of AccessPolicyServiceExtended, with a wrapped context string added
 * as the last argument.
 */
package oracle.iam.accesspolicy.api;

import java.util.List;
import java.util.Map;

import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationException;
import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationUnauthorizedException;
import oracle.iam.accesspolicy.exception.AccessPolicyServiceException;
import oracle.iam.accesspolicy.exception.NoSuchPolicyException;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.ChildRecord;
import oracle.iam.accesspolicy.vo.DefaultData;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

@Service
public abstract interface AccessPolicyService
{
  /**
   * This method and getAssignedRoles do not declare AccessDeniedException, unlike most methods
   * here; it declares the user and evaluation exceptions instead.
   */
  public abstract void evalutePoliciesForUser(String userKey)
    throws NoSuchUserException, AccessPolicyEvaluationUnauthorizedException, AccessPolicyServiceException, AccessPolicyEvaluationException;

  /**
   * The boolean is forwarded unchanged.
   */
  public abstract AccessPolicy getAccessPolicy(String policyId, boolean withElements)
    throws AccessDeniedException, AccessPolicyServiceException;

  /**
   * The delegate overrides this with raw List and Map types, and passes criteria and configParams
   * to the remote call unchanged.
   */
  public abstract List<AccessPolicy> findAccessPolicies(SearchCriteria criteria, Map<String, Object> configParams)
    throws AccessDeniedException, AccessPolicyServiceException;

  /**
   * Returns a single DefaultData for the policy and object pair, while
   * getAccessPolicyDefaultChildData returns child rows as a list.
   */
  public abstract DefaultData getAccessPolicyDefaultData(String policyId, String objectId, boolean withChildData)
    throws AccessDeniedException, AccessPolicyServiceException;

  /**
   * formId is a numeric long while policyId and objectId are Strings; criteria and configParams
   * narrow the child rows returned.
   */
  public abstract List<ChildRecord> getAccessPolicyDefaultChildData(String policyId, String objectId, long formId, String childFormName, SearchCriteria criteria, Map<String, Object> configParams)
    throws AccessDeniedException, AccessPolicyServiceException;

  /**
   * Returns the String yielded by the remote createAccessPolicyx, which the delegate hands back
   * untouched.
   */
  public abstract String createAccessPolicy(AccessPolicy policy)
    throws AccessDeniedException, AccessPolicyServiceException;

  /**
   * Returns nothing, so a failed update can only show up as an exception.
   */
  public abstract void updateAccessPolicy(AccessPolicy policy)
    throws AccessDeniedException, AccessPolicyServiceException;

  /**
   * The boolean is forwarded unchanged.
   */
  public abstract void deleteAccessPolicy(String policyId, boolean revoke)
    throws AccessDeniedException, AccessPolicyServiceException;

  /**
   * Takes no arguments and declares only AccessPolicyServiceException.
   */
  public abstract int getLowestPriority()
    throws AccessPolicyServiceException;

  /**
   * Identifies the policy by a long key rather than a String id, and declares only
   * NoSuchPolicyException.
   */
  public abstract List<Role> getAssignedRoles(long policyKey)
    throws NoSuchPolicyException;
}
