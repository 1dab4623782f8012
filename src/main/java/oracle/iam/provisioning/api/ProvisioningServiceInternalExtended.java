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
 * Methods mirror provisioning operations with an "x" suffix; each takes a trailing String argument
 * alongside the usual inputs, so implementations must accept it on every call.
 */
public interface ProvisioningServiceInternalExtended {

	/**
	 * Raw Map parameters carry no key or value types, so callers and implementations must agree on
	 * the map's contents outside the compiler.
	 */
	List<Account> findAccountsx(SearchCriteria paramSearchCriteria, Map paramMap, String paramString)
			throws AccessDeniedException;

	Map searchAccountsx(SearchCriteria paramSearchCriteria, Map paramMap, String paramString)
			throws AccessDeniedException;

	Set<String> getUniqueUsersBasedOnSearchCriteriax(SearchCriteria paramSearchCriteria, Map paramMap,
			String paramString) throws AccessDeniedException;

	List findApplicationTypesx(SearchCriteria paramSearchCriteria, String paramString)
			throws AccessDeniedException;

	List findApplicationTypeAttributesx(String paramString1, String paramString2)
			throws AccessDeniedException;

	List<ApplicationInstance> findApplicationInstancesx(SearchCriteria paramSearchCriteria, String paramString)
			throws AccessDeniedException;

	List<String> findAccountAttributesx(SearchCriteria paramSearchCriteria, String paramString)
			throws AccessDeniedException;

	List<HashMap<String, String>> findAccountComplexAttributesx(SearchCriteria paramSearchCriteria,
			String paramString1, String paramString2) throws AccessDeniedException;

	List<String> findAccountAttributeValuesx(String paramString1, String paramString2, String paramString3,
			String paramString4) throws AccessDeniedException;

	/**
	 * Declares plain Exception, so callers must handle any checked failure, not only access or
	 * provisioning errors.
	 */
	List getEntitlementsForAccessPoliciesx(List paramList, Map paramMap,
			String paramString) throws Exception;

	List getPolicyKeysForRolex(String paramString1, String paramString2) throws Exception;

	List findEntitlementsForRolex(String paramString1, String paramString2) throws Exception;

	List findEntitlementInstancesx(List<String> paramList, String paramString)
			throws GenericProvisioningException;

	Request getPendingAccountRequestx(String paramString1, String paramString2, String paramString3)
			throws GenericProvisioningException;

	Map previewEntitlementChangesx(String paramString1, List<String> paramList1,
			List<String> paramList2, Map paramMap, String paramString2) throws Exception;

	/**
	 * Takes a concrete HashMap rather than Map, so callers holding another Map type must copy it
	 * first.
	 */
	List<Account> findProvisionedAccountsx(List<Long> paramList, HashMap paramHashMap, String paramString)
			throws GenericProvisioningException;

	Account findProvisionedAccountx(long paramLong, String paramString) throws GenericProvisioningException;

	boolean isAccountRequestPendingx(String paramString1, String paramString2, String paramString3)
			throws GenericProvisioningException;

	/**
	 * Arguments travel as an untyped Object array; the count and types must match what the named
	 * target expects, since nothing here checks them.
	 */
	Object invokeLegacyAPIx(String paramString1, String paramString2, Object[] paramArrayOfObject, String paramString3)
			throws GenericProvisioningException, AccessDeniedException;

	String getApplicationTypeForAppInstancex(ApplicationInstance paramApplicationInstance, String paramString)
			throws AccessDeniedException;

	void updateAccountWithAppInstanceAndTypex(long paramLong, String paramString)
			throws GenericProvisioningException;

	void propagateEntitlementToTargetx(EntitlementInstance paramEntitlementInstance, String paramString)
			throws GenericProvisioningException;

	Map<String, List<String>> getRolesForEntitlementsx(List<EntitlementInstance> paramList, String paramString)
			throws AccessDeniedException;
}
