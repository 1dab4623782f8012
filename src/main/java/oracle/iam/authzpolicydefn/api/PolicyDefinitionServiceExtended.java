/*
 * Remote contract used by PolicyDefinitionServiceDelegate. Each method repeats a
 * PolicyDefinitionService operation and adds a last parameter, contextString. That parameter
 * carries the caller's context as produced by ContextManager.wrapContext, or null when wrapping
 * failed. Collections are raw types, so element types are not enforced across this boundary. Each
 * method declares the same policy exception as its public counterpart.
 */
package oracle.iam.authzpolicydefn.api;

import java.util.List;
import java.util.Map;

import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.DMAuthzPolicy;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface PolicyDefinitionServiceExtended {
	
	/**
	 * params holds the custom named search parameters given to the delegate's two-argument search.
	 */
	public abstract List searchx(SearchCriteria criteria, Map params,String contextString) throws PolicySearchException;
	public abstract List searchx(SearchCriteria criteria,String contextString) throws PolicySearchException;
	public abstract AuthzPolicy getPolicyx(String policyName,String contextString) throws PolicySearchException;
	public abstract void createPolicyx(AuthzPolicy policy,String contextString) throws PolicyCreateException;
	public abstract void modifyPolicyx(AuthzPolicy policy,String contextString) throws PolicyUpdateException;
	public abstract void deletePolicyx(String policyName,String contextString) throws PolicyUpdateException;
	/**
	 * Receives every policy to delete in a single call.
	 */
	public abstract void deletePolicyx(List policies,String contextString) throws PolicyUpdateException;
	public abstract List getPoliciesForDMx(String dom,String contextString) throws PolicySearchException;
	public abstract void createPolicyForDMx(DMAuthzPolicy policy,String contextString) throws PolicyCreateException;
	public abstract void modifyPolicyForDMx(DMAuthzPolicy policy,String contextString) throws PolicyUpdateException;

}
