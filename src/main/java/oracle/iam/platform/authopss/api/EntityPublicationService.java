/*
 * Declares the contract for managing EntityPublication records: batch add, remove and update calls
 * that take lists of publications, lookups keyed by a PolicyConstants.Resources type and an entity
 * id (some narrowed to a scope), a criteria search, and helpers for auto-publishing, refreshing an
 * object and an authorization check. Add calls return a list of publications, while remove and
 * update return a boolean. As an interface it holds no state and sets no call order of its own.
 */
package oracle.iam.platform.authopss.api;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.authopss.vo.EntityPublicationSearchCriteria;
import oracle.iam.platform.authopss.vo.OperationContext;

@Service
public abstract interface EntityPublicationService
{
  public abstract List<EntityPublication> addEntityPublications(List<EntityPublication> publications);

  public abstract boolean removeEntityPublications(List<EntityPublication> publications);

  public abstract boolean updateEntityPublications(List<EntityPublication> publications);

  public abstract List<EntityPublication> listEntityPublications(PolicyConstants.Resources resource, String entityId, Map<String, Object> options);

  /**
   * Overload of the three-argument listEntityPublications that also accepts an OperationContext.
   */
  public abstract List<EntityPublication> listEntityPublications(PolicyConstants.Resources resource, String entityId, Map<String, Object> options, OperationContext context);

  public abstract List<EntityPublication> listEntityPublicationsInScope(PolicyConstants.Resources resource, String entityId, Map<String, Object> options);

  public abstract List<EntityPublication> search(EntityPublicationSearchCriteria criteria, Map<String, Object> options);

  /**
   * Unlike the other lookups, this one names a single scopeId and an includeHierarchy flag
   * alongside the resource and entity id.
   */
  public abstract List<EntityPublication> listEntityPublicationInScope(PolicyConstants.Resources resource, String entityId, String scopeId, boolean includeHierarchy, Map<String, Object> options);

  /**
   * Publishes each of the entities (second argument) to the organization of the user (first
   * argument).
   */
  public abstract boolean autoPublish(String userId, List<String> entityIds, PolicyConstants.Resources resource);

  /**
   * Overload of addEntityPublications that takes an extra boolean flag.
   */
  public abstract List<EntityPublication> addEntityPublications(List<EntityPublication> publications, boolean flag);

  public abstract List<EntityPublication> listEntityPublicationsInternal(PolicyConstants.Resources resource, String entityId);

  public abstract boolean isAuthorizationRequired();

  /**
   * Overload of removeEntityPublications that takes an extra boolean flag.
   */
  public abstract boolean removeEntityPublications(List<EntityPublication> publications, boolean flag);

  public abstract void refreshObject(String entityId, PolicyConstants.Resources resource);
}
