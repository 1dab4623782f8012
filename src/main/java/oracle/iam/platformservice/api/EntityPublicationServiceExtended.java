package oracle.iam.platformservice.api;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.EntityPublicationSearchCriteria;
import oracle.iam.platform.authopss.vo.OperationContext;

/**
 * Entity publication operations that additionally take a wrapped identity context.
 */
public interface EntityPublicationServiceExtended {

	/**
	 * Adds the entity publicationsx.
	 * 
	 * @param entityPublications
	 *            the entity publications
	 * @param identityContext
	 *            the identity context
	 * @return the list
	 */
	public List addEntityPublicationsx(List entityPublications, String identityContext);

	/**
	 * Adds the entity publicationsx.
	 * 
	 * @param entityPublications
	 *            the entity publications
	 * @param overrideCollision
	 *            the override collision
	 * @param identityContext
	 *            the identity context
	 * @return the list
	 */
	public List addEntityPublicationsx(List entityPublications, boolean overrideCollision, String identityContext);

	/**
	 * List entity publication in scopex.
	 * 
	 * @param resourceName
	 *            the resource name
	 * @param entityType
	 *            the entity type
	 * @param entityKey
	 *            the entity key
	 * @param iteratedSearch
	 *            the iterated search
	 * @param otherCriteria
	 *            the other criteria
	 * @param identityContext
	 *            the identity context
	 * @return the list
	 */
	public List listEntityPublicationInScopex(PolicyConstants.Resources resourceName, String entityType, String entityKey, boolean iteratedSearch,
			Map otherCriteria, String identityContext);

	/**
	 * List entity publicationsx.
	 * 
	 * @param resourceName
	 *            the resource name
	 * @param entityType
	 *            the entity type
	 * @param otherCriteria
	 *            the other criteria
	 * @param identityContext
	 *            the identity context
	 * @return the list
	 */
	public List listEntityPublicationsx(PolicyConstants.Resources resourceName, String entityType, Map otherCriteria, String identityContext);

	/**
	 * List entity publicationsx.
	 * 
	 * @param resourceName
	 *            the resource name
	 * @param entityType
	 *            the entity type
	 * @param otherCriteria
	 *            the other criteria
	 * @param requestContext
	 *            the request context
	 * @param identityContext
	 *            the identity context
	 * @return the list
	 */
	public List listEntityPublicationsx(PolicyConstants.Resources resourceName, String entityType, Map otherCriteria, OperationContext requestContext,
			String identityContext);

	/**
	 * List entity publications in scopex.
	 * 
	 * @param resourceName
	 *            the resource name
	 * @param entityType
	 *            the entity type
	 * @param otherCriteria
	 *            the other criteria
	 * @param identityContext
	 *            the identity context
	 * @return the list
	 */
	public List listEntityPublicationsInScopex(PolicyConstants.Resources resourceName, String entityType, Map otherCriteria, String identityContext);

	/**
	 * Removes the entity publicationsx.
	 * 
	 * @param entityPublications
	 *            the entity publications
	 * @param identityContext
	 *            the identity context
	 * @return true, if successful
	 */
	public boolean removeEntityPublicationsx(List entityPublications, String identityContext);

	/**
	 * Removes the entity publicationsx.
	 * 
	 * @param entityPublications
	 *            the entity publications
	 * @param removeDependencies
	 *            the remove dependencies
	 * @param identityContext
	 *            the identity context
	 * @return true, if successful
	 */
	public boolean removeEntityPublicationsx(List entityPublications, boolean removeDependencies, String identityContext);

	/**
	 * Searchx.
	 * 
	 * @param searchCriteria
	 *            the search criteria
	 * @param additionalParameters
	 *            the additional parameters
	 * @param identityContext
	 *            the identity context
	 * @return the list
	 */
	public List searchx(EntityPublicationSearchCriteria searchCriteria, Map additionalParameters, String identityContext);

	/**
	 * Update entity publicationsx.
	 * 
	 * @param entityPublications
	 *            the entity publications
	 * @param identityContext
	 *            the identity context
	 * @return true, if successful
	 */
	public boolean updateEntityPublicationsx(List entityPublications, String identityContext);
}
