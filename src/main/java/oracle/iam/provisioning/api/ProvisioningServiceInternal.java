/*
 * Declares the account, entitlement, role and application-type queries under the platform Service
 * annotation with local set to true. Many members take SearchCriteria and a params map. Others
 * take string keys, lists of keys, or value objects. The throws clauses vary:
 * AccessDeniedException for the queries, GenericProvisioningException for key-based reads and
 * updates, and plain Exception for several role and policy calls. There is no shared state or
 * required call order.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.vo.Request;

/**
 * Internal account, entitlement and application-type queries of the provisioning layer.
 */
@Service(local = true)
public interface ProvisioningServiceInternal {

    List<Account> findAccounts(SearchCriteria criteria, Map params) throws AccessDeniedException;

    /**
     * Same arguments as findAccounts, but returns a raw Map instead of a typed List of Account.
     */
    Map searchAccounts(SearchCriteria criteria, Map params) throws AccessDeniedException;

    /**
     * Returns a Set, so a user matched more than once appears only once.
     */
    Set<String> getUniqueUsersBasedOnSearchCriteria(SearchCriteria criteria, Map params) throws AccessDeniedException;

    List findApplicationTypes(SearchCriteria criteria) throws AccessDeniedException;

    List findApplicationTypeAttributes(String applicationType) throws AccessDeniedException;

    List<ApplicationInstance> findApplicationInstances(SearchCriteria criteria) throws AccessDeniedException;

    List<String> findAccountAttributes(SearchCriteria criteria) throws AccessDeniedException;

    /**
     * Each element is a String-to-String HashMap for the named complex attribute.
     */
    List<HashMap<String, String>> findAccountComplexAttributes(SearchCriteria criteria, String complexAttribute) throws AccessDeniedException;

    List<String> findAccountAttributeValues(String userLogin, String applicationInstanceName, String attribute) throws AccessDeniedException;

    /**
     * This member, getPolicyKeysForRole, findEntitlementsForRole and previewEntitlementChanges
     * declare plain Exception, so callers must catch or rethrow any checked exception.
     */
    List getEntitlementsForAccessPolicies(List policyKeys, Map params) throws Exception;

    List getPolicyKeysForRole(String roleKey) throws Exception;

    List findEntitlementsForRole(String roleKey) throws Exception;

    List findEntitlementInstances(List<String> entitlementKeys) throws GenericProvisioningException;

    /**
     * Returns the Request itself, while isAccountRequestPending below takes the same two keys and
     * returns only a boolean.
     */
    Request getPendingAccountRequest(String userKey, String applicationInstanceKey) throws GenericProvisioningException;

    /**
     * Takes the added and removed key lists separately, with a raw params map, and returns a raw
     * Map.
     */
    Map previewEntitlementChanges(String userKey, List<String> added, List<String> removed, Map params) throws Exception;

    List<Account> findProvisionedAccounts(List<String> applicationInstanceKeys, HashMap params) throws GenericProvisioningException;

    Account findProvisionedAccount(long accountKey) throws GenericProvisioningException;

    boolean isAccountRequestPending(String userKey, String applicationInstanceKey) throws GenericProvisioningException;

    /**
     * The API and method are named by strings, and the arguments travel in an Object array. The
     * compiler checks neither, and the Object result must be cast by the caller.
     */
    Object invokeLegacyAPI(String apiName, String methodName, Object[] args) throws GenericProvisioningException, AccessDeniedException;

    String getApplicationTypeForAppInstance(ApplicationInstance appInstance) throws AccessDeniedException;

    void updateAccountWithAppInstanceAndType(long accountKey) throws GenericProvisioningException;

    void propagateEntitlementToTarget(EntitlementInstance entitlementInstance) throws GenericProvisioningException;

    /**
     * Maps a String key to a List of Strings for the given entitlement instances.
     */
    Map<String, List<String>> getRolesForEntitlements(List<EntitlementInstance> entitlementInstances) throws AccessDeniedException;
}
