package oracle.iam.authzpolicydefn.api;

import java.util.List;
import java.util.Map;

import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DMAuthzPolicy;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Service contract that PolicyDefinitionServiceDelegate implements on the client side by
 * forwarding each call to the remote bean.
 */
@Service
public interface PolicyDefinitionService
{

  /**
  * Creates the policy from the passed-in AuthzPolicy
  * @param policy
  */
  public void createPolicy(AuthzPolicy policy)
      throws PolicyCreateException;

 /**
  * Modifies the specified policy.
  * @param policy
  * @throws PolicyUpdateException
  */
  public void modifyPolicy(AuthzPolicy policy)
      throws PolicyUpdateException;

 /**
  * Deletes the specified policy. 
  * @param policyName
  */
  public void deletePolicy(String policyName)
      throws PolicyUpdateException;


 /**
  * Deletes the list of specified policies. 
  * @param m_policies
  */
  public void deletePolicy(List<AuthzPolicy> m_policies)
      throws PolicyUpdateException;

  /**
   * Overloads the search method to accept SearchCriteria and a Map of custom named parameters as arguments
   * @param criteria
   * @param params
   * @return
   * @throws PolicySearchException
   */
  public List<AuthzPolicy> search(SearchCriteria criteria, Map<String, Object> params) throws PolicySearchException;

  /**
   * Searches the policies matching the given SearchCriteria.
   *
   * @param criteria
   * @return
   * @throws PolicySearchException
   */
  public List<AuthzPolicy> search(SearchCriteria criteria) throws PolicySearchException;

  /**
   * Looks up one policy by its full name.
   */
  public AuthzPolicy getPolicy(String fullName) throws PolicySearchException;

  /**
   * Get the list of policies in which the dm is being used.
   * @param dom
   * @return
   * @throws PolicySearchException
   */
  public java.util.List<DMAuthzPolicy> getPoliciesForDM(String dom)
      throws PolicySearchException;
      
  
  
  /**
  * Creates the policy from the passed-in DMAuthzPolicy
  * @param policy
  */
  public void createPolicyForDM(DMAuthzPolicy policy)
      throws PolicyCreateException;

 /**
  * Modifies the specified policy.
  * @param policy
  * @throws PolicyUpdateException
  */
  public void modifyPolicyForDM(DMAuthzPolicy policy)
      throws PolicyUpdateException;
  
}
