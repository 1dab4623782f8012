package oracle.iam.platformservice.api;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.authopss.vo.EntityPublicationSearchCriteria;
import oracle.iam.platform.authopss.vo.OperationContext;

/**
 * This interface provides methods to add Entity Publication, remove Entity
 * Publication and update Entity Publication.
 *
 */
@Service(implementation=oracle.iam.platform.authopss.impl.EntityPublicationServiceImpl.class)
public interface EntityPublicationService {

    /**
     * This method adds the list of EntityPublication objects.
     *
     * @param inputList List of EntityPublication objects that has to be added.
     * @return List of added EntityPublication objects.
     */
    List<EntityPublication> addEntityPublications(List<EntityPublication> inputList);

    /**
     * This method removes the list of EntityPublication objects.
     *
     * @param inputList List of EntityPublication objects that has to be
     * removed.
     * @return True if the EntityPublication objects are successfully removed.
     */
    boolean removeEntityPublications(List<EntityPublication> inputList);

    /**
     * This method updates the list of EntityPublication objects.
     *
     * @param inputList List of EntityPublication objects that has to be
     * updated.
     * @return True if the EntityPublication objects are successfully updated.
     */
    boolean updateEntityPublications(List<EntityPublication> inputList);

    /**
     * Returns all Entities published onto the passed entityId.
     *
     * @param entityType The type of the entity passed
     * @param entityId The entityId to be searched
     * @param userAttributeMap The map of attributes that are used to describe a
     * user
     * @return The list of entities published onto the passed entityId
     */
    List<EntityPublication> listEntityPublications(PolicyConstants.Resources entityType, String entityId,
            Map<String, Object> userAttributeMap);

    /**
     * Returns all Entities published onto the passed entityId.
     *
     * @param entityType The type of the entity passed
     * @param entityId The entityId to be searched
     * @param userAttributeMap The map of attributes that are used to describe a
     * user
     * @param operationContext env matching context
     * @return The list of entities published onto the passed entityId matching
     * the env attributes specified in Operation context
     */
    List<EntityPublication> listEntityPublications(PolicyConstants.Resources entityType, String entityId,
            Map<String, Object> userAttributeMap, OperationContext operationContext);

    /**
     * Returns all Entities published onto the passed entityId.
     *
     * @param entityType The type of the entity passed
     * @param entityId The entityId to be searched
     * @param userAttributeMap The map of attributes that are used to describe a
     * user
     * @return The list of entities published onto the passed entityId
     */
    List<EntityPublication> listEntityPublicationsInScope(PolicyConstants.Resources entityType, String entityId,
            Map<String, Object> userAttributeMap);

    /**
     * Search for entity publications
     *
     * @param entityPublicationSearchCriteria
     * @param attributesMap
     * @return list of entity publications matching the search criteria
     */
    List<EntityPublication> search(EntityPublicationSearchCriteria entityPublicationSearchCriteria,
            Map<String, Object> attributesMap);

    /**
     * List the child entitys published onto the passed scope / parent entity
     * and list the child entities if parentEntityList has a value for the
     * childtype specified.
     *
     * @param childEntityType
     * @param childScopeId
     * @param parentEntityId
     * @param exceptThis
     * @return List<EntityPublication>
     */
    List<EntityPublication> listEntityPublicationInScope(PolicyConstants.Resources childEntityType,
            String childScopeId, String parentEntityId, boolean exceptThis, Map<String, Object> userAttributeMap);

    /**
     * This method adds the list of EntityPublication objects.
     *
     * @param inputList List of EntityPublication objects that has to be added.
     * @param addAsPS
     * @return List of added EntityPublication objects.
     */
    List<EntityPublication> addEntityPublications(List<EntityPublication> inputList, boolean addAsPS);
    /**
     * This method removes the list of EntityPublication objects.
     *
     * @param inputList List of EntityPublication objects that has to be
     * removed.
     * @param removeAsPS
     * @return True if the EntityPublication objects are successfully removed.
     */
    boolean removeEntityPublications(List<EntityPublication> inputList, boolean removeAsPS);


}
