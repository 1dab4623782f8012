package oracle.iam.authzpolicydefn.api;

import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DMAuthzPolicy;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Policy operations on the OES store, including seeded policies, store write-out and distribution
 * marking.
 */
public interface OESPolicyService
{
	
  /**
  * Creates the policy from the passed-in AuthzPolicy
  * @param policy
  */
  public void createPolicy(AuthzPolicy policy)
      throws PolicyCreateException;

 /**
  * Deletes the specified policy. 
  * @param policyName
  */
  public void deletePolicy(String policyName)
      throws PolicyUpdateException;

 /**
  * Modifies the specified policy.
  * @param policy
  * @throws oracle.security.jps.service.policystore.PolicyStoreException
  */
  public void modifyPolicy(AuthzPolicy policy)
      throws oracle.security.jps.service.policystore.PolicyStoreException, PolicyUpdateException;

 /**
  * Gets the policy for the appropriate policy name.
  * 
  * @param policyName
  * @return the appropriate Policy.
  */
  public AuthzPolicy getPolicy(String policyName)
      throws PolicySearchException;
      
  /**
   * Returns the policies that match the criteria.
   */
  public java.util.List<AuthzPolicy> search(SearchCriteria criteria)
      throws PolicySearchException;
      
  /**
   * Deletes every policy in the list in one call.
   */
  public void deletePolicy(java.util.List<AuthzPolicy> perms)
        throws PolicyUpdateException;
      
  /**
   * Lists the DM policies that refer to the given dom.
   */
  public java.util.List<DMAuthzPolicy> getPoliciesForDM(String dom)
      throws PolicySearchException;
      
  public void createPolicyForDM(DMAuthzPolicy policy)
      throws PolicyCreateException;
      
  public void modifyPolicyForDM(DMAuthzPolicy policy)
      throws PolicyUpdateException;

  /**
   * Persists the in-memory policy store.
   */
  public void writeOutPolicyStore();

  /**
   * Declares a bare Exception, so callers must handle any checked failure.
   */
  public void deleteSeededPolicy(String pName, boolean byDisplayName) throws Exception;

  /**
   * The flag chooses whether distribution is added or removed.
   */
  public void markForDistribution(boolean isAdd);
}
