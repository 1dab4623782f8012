/*
 * Declares a provisioning contract for looking up and maintaining accounts, application types and
 * instances, entitlements, access policies, roles and pending account requests. Every method takes
 * a trailing String context argument alongside its own inputs. The interface holds no state and
 * requires no order between calls. Search-style methods declare AccessDeniedException, and account
 * and entitlement maintenance methods declare GenericProvisioningException. The policy, role and
 * preview methods declare plain Exception, so callers must handle each group differently.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.vo.Request;

/**
 * Several methods return a raw List or Map, so callers cast the elements themselves. Only the
 * generic signatures fix element types at compile time.
 */
public interface ProvisioningServiceInternalExtended {

	List<Account> findAccountsx(SearchCriteria criteria, Map params, String context)
			throws AccessDeniedException;

	Map searchAccountsx(SearchCriteria criteria, Map params, String context)
			throws AccessDeniedException;

	Set<String> getUniqueUsersBasedOnSearchCriteriax(SearchCriteria criteria, Map params,
			String context) throws AccessDeniedException;

	List findApplicationTypesx(SearchCriteria criteria, String context)
			throws AccessDeniedException;

	List findApplicationTypeAttributesx(String applicationType, String context)
			throws AccessDeniedException;

	List<ApplicationInstance> findApplicationInstancesx(SearchCriteria criteria, String context)
			throws AccessDeniedException;

	List<String> findAccountAttributesx(SearchCriteria criteria, String context)
			throws AccessDeniedException;

	List<HashMap<String, String>> findAccountComplexAttributesx(SearchCriteria criteria,
			String complexAttribute, String context) throws AccessDeniedException;

	List<String> findAccountAttributeValuesx(String userLogin, String applicationInstanceName, String attribute,
			String context) throws AccessDeniedException;

	/**
	 * Declares the broad Exception, so any checked failure from an implementation can reach the
	 * caller through this method.
	 */
	List getEntitlementsForAccessPoliciesx(List policyKeys, Map params,
			String context) throws Exception;

	List getPolicyKeysForRolex(String roleKey, String context) throws Exception;

	List findEntitlementsForRolex(String roleKey, String context) throws Exception;

	List findEntitlementInstancesx(List<String> entitlementKeys, String context)
			throws GenericProvisioningException;

	Request getPendingAccountRequestx(String userKey, String applicationInstanceKey, String context)
			throws GenericProvisioningException;

	Map previewEntitlementChangesx(String userKey, List<String> added,
			List<String> removed, Map params, String context) throws Exception;

	List<Account> findProvisionedAccountsx(List<Long> applicationInstanceKeys, HashMap params, String context)
			throws GenericProvisioningException;

	/**
	 * Takes a primitive long key, so callers cannot pass null here. findProvisionedAccountsx, by
	 * contrast, takes boxed Long keys in a list.
	 */
	Account findProvisionedAccountx(long accountKey, String context) throws GenericProvisioningException;

	boolean isAccountRequestPendingx(String userKey, String applicationInstanceKey, String context)
			throws GenericProvisioningException;

	/**
	 * apiName and methodName are passed as strings with positional args, so the compiler checks
	 * neither argument count nor argument types. The Object result must be cast by the caller.
	 */
	Object invokeLegacyAPIx(String apiName, String methodName, Object[] args, String context)
			throws GenericProvisioningException, AccessDeniedException;

	String getApplicationTypeForAppInstancex(ApplicationInstance appInstance, String context)
			throws AccessDeniedException;

	void updateAccountWithAppInstanceAndTypex(long accountKey, String context)
			throws GenericProvisioningException;

	void propagateEntitlementToTargetx(EntitlementInstance entitlementInstance, String context)
			throws GenericProvisioningException;

	Map<String, List<String>> getRolesForEntitlementsx(List<EntitlementInstance> entitlementInstances, String context)
			throws AccessDeniedException;
}
