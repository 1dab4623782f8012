package oracle.iam.oimcommon.api;

import java.util.List;

import oracle.iam.oimcommon.vo.Resource;
import oracle.iam.oimcommon.vo.ResourceType;

/**
 * Read-side lookups of resource types and resources, keyed by the system IDs used in
 * certification.
 */
public interface ResourceService
{
    /**
     * Retrieves the list of the names of all resource types.
     * 
     * @return the list of the names of all resource types.
     */
    public List<String> getAllResourceTypeNames();

    /**
     * Retrieves the list of all resource types.
     * 
     * @return the list of all resource types.
     */
    public List<ResourceType> getAllResourceTypes();

    /**
     * Gets the resource type information (id, name) for attribute id.
     * 
     * @param attributeId the account attribute id
     * @return the resource type for attribute id.
     */
    public ResourceType getResourceTypeByAttributeId(Long attributeId);

    /**
     * Gets the resources of a resource type.
     * 
     * @param resourceTypeId the resource type id
     * @return the resources for resource type.
     */
    public List<Resource> getResourcesByType(Long resourceTypeId);

    /**
     * Gets the resources objects of the resources to be certified.
     * 
     * @param viewResCerts the List of system IDs of the resources to be certified
     * @return the List of certifiable resources
     */
    List<Resource> getResourcesByIds(List<Long> viewResCerts);

    /**
     * Gets the resources objects having the system IDs in the List and other
     * features/feature combinations passed through criteria.
     * 
     * @param resourceIds the List of system IDs that are used as criteria for
     *            retrieving the Resources
     * @param criteria specifies the criteria for retrieving the certifiable
     *            resources
     * @return a List of certifiable resources
     */
    List<Resource> getFilteredResources(List<Long> resourceIds, Integer criteria);

    /**
     * Returns only the IDs of resource types, with no names, so callers that need a name must look
     * it up through getAllResourceTypes.
     */
    List<Long> getCertifiableResourceTypeIds();
}
