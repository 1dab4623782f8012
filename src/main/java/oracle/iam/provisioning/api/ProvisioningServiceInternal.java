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

    List<Account> findAccounts(SearchCriteria paramSearchCriteria, Map paramMap) throws AccessDeniedException;

    Map searchAccounts(SearchCriteria paramSearchCriteria, Map paramMap) throws AccessDeniedException;

    Set<String> getUniqueUsersBasedOnSearchCriteria(SearchCriteria paramSearchCriteria, Map paramMap) throws AccessDeniedException;

    List findApplicationTypes(SearchCriteria paramSearchCriteria) throws AccessDeniedException;

    List findApplicationTypeAttributes(String paramString1) throws AccessDeniedException;

    List<ApplicationInstance> findApplicationInstances(SearchCriteria paramSearchCriteria) throws AccessDeniedException;

    List<String> findAccountAttributes(SearchCriteria paramSearchCriteria) throws AccessDeniedException;

    List<HashMap<String, String>> findAccountComplexAttributes(SearchCriteria paramSearchCriteria, String paramString1) throws AccessDeniedException;

    List<String> findAccountAttributeValues(String paramString1, String paramString2, String paramString3) throws AccessDeniedException;

    List getEntitlementsForAccessPolicies(List paramList, Map paramMap) throws Exception;

    List getPolicyKeysForRole(String paramString1) throws Exception;

    List findEntitlementsForRole(String paramString1) throws Exception;

    List findEntitlementInstances(List<String> paramList) throws GenericProvisioningException;

    Request getPendingAccountRequest(String paramString1, String paramString2) throws GenericProvisioningException;

    Map previewEntitlementChanges(String paramString1, List<String> paramList1, List<String> paramList2, Map paramMap) throws Exception;

    List<Account> findProvisionedAccounts(List<String> paramList, HashMap paramHashMap) throws GenericProvisioningException;

    Account findProvisionedAccount(long paramLong) throws GenericProvisioningException;

    boolean isAccountRequestPending(String paramString1, String paramString2) throws GenericProvisioningException;

    Object invokeLegacyAPI(String paramString1, String paramString2, Object[] paramArrayOfObject) throws GenericProvisioningException, AccessDeniedException;

    String getApplicationTypeForAppInstance(ApplicationInstance paramApplicationInstance) throws AccessDeniedException;

    void updateAccountWithAppInstanceAndType(long paramLong) throws GenericProvisioningException;

    void propagateEntitlementToTarget(EntitlementInstance paramEntitlementInstance) throws GenericProvisioningException;

    Map<String, List<String>> getRolesForEntitlements(List<EntitlementInstance> paramList) throws AccessDeniedException;
}
