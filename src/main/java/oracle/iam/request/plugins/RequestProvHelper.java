/*
 * Declares a contract for resolving applications, application instances, resources, lookup codes,
 * IT resource instances and entitlements by key, name or display name, and for validating or
 * linking request entities. Only the contract is given here, so how results, nulls and empty
 * inputs behave depends on each implementation. The methods fall into three groups: some declare
 * RequestServiceException, some declare the broad Exception, and the rest declare no checked
 * exception, so callers must handle each group differently.
 */
package oracle.iam.request.plugins;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestEntity;

public interface RequestProvHelper {

    /**
     * Application keys come in as a primitive long array, and the open context map is passed
     * through to the implementation unchanged in type.
     */
    public Map<String, String> getResources(long[] appKeys, String appInstance, String attrName, Map<String, Object> context)
            throws RequestServiceException;

    public Map<String, String> getLookupCodeValues(String lookupCode, Map<String, String> options)
            throws RequestServiceException;

    public Map<String, String> getITResourceInstances(Map<String, String> options)
            throws RequestServiceException;

    public Map<String, String> getResourceDescriptiveData(List<String> resourceNames)
            throws RequestServiceException;

    public Map<String, List<RequestEntity>> getEntitiesForSelection(long[] appKeys,
            List<String> selectedResources,
            String entityType,
            Set<String> selectedResourceKeys,
            Map<String, Object> context)
            throws RequestServiceException;

    /**
     * From here through lookUpResourceTypes no checked exception is declared, so a failure can
     * reach the caller only as an unchecked exception or as an empty or null result.
     */
    public String getResourceName(String resourceKey);

    public Set<String> getResourceKeys(String sourceKey);

    public Map<String, String> getResourceAttr(String key);

    public Map<String, String> getObjKeyAndName(String name);

    public List<String> lookUpResource(String attribute, String value);

    public List<String> lookUpResourceTypes();

    /**
     * Callers of the methods that declare plain Exception must catch Exception itself, which is
     * wider than the RequestServiceException declared elsewhere.
     */
    public Map<String, String> getAppInstanceKeyAndName(String resourceName)
            throws Exception;

    public String getAppInstanceName(String instanceKey)
            throws Exception;

    public Map<String, String> getCatalogMetaDataDefinitionAttribute()
            throws Exception;

    public Set<String> getApplicationInstanceKeys(String objectName);

    public List<String> getApplicationInstanceKeysForAccounts(List<String> accountKeys)
            throws RequestServiceException;

    public List<String> getEntitlementKeysForInstances(List<String> instanceKeys)
            throws RequestServiceException;

    public Map<String, String> getAppInstanceKeyAndDisplayName(String resourceDisplayName)
            throws Exception;

    public String getAppInstanceDisplayName(String appInstanceKey)
            throws Exception;

    public String getEntitlementDisplayName(String key)
            throws Exception;

    /**
     * Returns nothing, so a failed validation can show up only as a thrown
     * RequestServiceException.
     */
    public void validateEntitlementAppInstances(Request request)
            throws RequestServiceException;

    /**
     * Takes and returns the same entity type, so a caller can pass the result back in to walk a
     * chain of dependencies.
     */
    public RequestBeneficiaryEntity getDependsOnEntity(RequestBeneficiaryEntity childEntity)
            throws RequestServiceException;
}
