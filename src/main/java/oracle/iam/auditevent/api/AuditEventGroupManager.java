package oracle.iam.auditevent.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.vo.AuditEvent;
import oracle.iam.auditevent.vo.AuditEventGroup;
import oracle.iam.auditevent.vo.AuditEventGroupEntityTypeAction;
import oracle.iam.auditevent.vo.AuditEventGroupManagerBulkRelationResult;
import oracle.iam.auditevent.vo.AuditEventGroupManagerResult;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.InvalidDataFormatException;
import oracle.iam.platform.entitymgr.InvalidDataTypeException;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.StaleEntityException;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException;
import oracle.iam.platform.entitymgr.exception.EntityCreateException;
import oracle.iam.platform.entitymgr.exception.EntityDeleteException;
import oracle.iam.platform.entitymgr.exception.EntityLockedException;
import oracle.iam.platform.entitymgr.exception.EntityModifyException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * This interface specifies the methods for managing <tt>AuditEventGroup</tt> entities.
 */
@Service
public interface AuditEventGroupManager {

  /**
   * This method returns a <tt>AuditEventGroup</tt> entity identified by its entity key.
   * @param key key that uniquely identifies the entity
   * @param attrs attribute names that need to be included in the fetched entity
   * @return a <tt>AuditEventGroup</tt> entity object
   * @throws ValidationFailedException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws EntitySearchException
   */
  public AuditEventGroup getDetails(String key, Set<String> attrs)
          throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;

  /**
   * This method searches for a <tt>List</tt> of <tt>AuditEventGroup</tt> entities.
   * @param criteria <tt>SearchCriteria</tt> object that specifies how <tt>AuditEventGroup</tt>
   * entities should be searched.
   * @param attributeNames attribute names that need to be included in the fetched entity
   * @param params search control parameters
   * @return a list of <tt>AuditEventGroup</tt> entity objects.
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws EntitySearchException
   * @throws ValidationFailedException
   */
  public List<AuditEventGroup> search(SearchCriteria criteria, Set<String> attributeNames, Map<String,Object> params)
          throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;

  /**
   * Creates a <tt>AuditEventGroup</tt> entity.
   * @param auditEventGroup
   * @return a <tt>AuditEventGroupManagerResult<tt> object which contains the <tt>AuditEventGroup</tt>
   * entity.
   * @throws ValidationFailedException
   * @throws EntityAlreadyExistsException
   * @throws EntityCreateException
   * @throws AccessDeniedException
   * @see AuditEventGroupManagerResult
   */
  public AuditEventGroupManagerResult create(AuditEventGroup auditEventGroup)
          throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException, AccessDeniedException;

  /**
   * This method modifies a <tt>AuditEventGroup</tt> entity.
   * @param auditEventGroup
   * @return a <tt>AuditEventGroupManagerResult<tt> object which contains the <tt>AuditEventGroup</tt>
   * entity.
   * @throws ValidationFailedException
   * @throws EntityModifyException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws EntityLockedException
   * @throws InvalidDataTypeException
   * @throws StaleEntityException
   * @throws InvalidDataFormatException
   * @throws oracle.iam.platform.entitymgr.UnsupportedOperationException
   * @throws UnknownAttributeException
   * @throws ProviderException
   * @see AuditEventGroupManagerResult
   */
  public AuditEventGroupManagerResult modify(AuditEventGroup auditEventGroup)
          throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException, EntityLockedException,
          InvalidDataTypeException, StaleEntityException, InvalidDataFormatException, oracle.iam.platform.entitymgr.UnsupportedOperationException, UnknownAttributeException,
          ProviderException;

  /**
   * This method deletes a <tt>AuditEventGroup</tt> entity.
   * @param key key that uniquely identifies the entity.
   * @return a <tt>AuditEventGroupManagerResult<tt> object which contains the key of the deleted entity.
   * @see AuditEventGroupManagerResult
   * @throws EntityDeleteException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws ValidationFailedException
   * @throws EntityLockedException
   */
  public AuditEventGroupManagerResult delete(String key)
          throws EntityDeleteException, NoSuchEntityException, AccessDeniedException, ValidationFailedException, EntityLockedException;

  /**
   * Adds an entity type action to an audit event group.
   * @param groupKey
   * @param actionKey
   * @param params
   * @return AuditEventGroupManagerResult A result of the operation
   * @throws ValidationFailedException
   * @throws EntityModifyException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws EntityLockedException
   * 
   * @see AuditEventGroupManagerResult
   */
  public AuditEventGroupManagerResult addEntityTypeAction(String groupKey, String actionKey, HashMap<String,Object> params)
          throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException, EntityLockedException;

  /**
   * Return a list of actions grouped for an actiongroup
   * @param criteria
   * @param attributeNames array of attributes
   * @param params data structure.
   * @return a list of <tt>AuditEventGroupEntityTypeAction</tt> objects
   * @throws ValidationFailedException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws EntitySearchException
   * 
   * @see AuditEventGroupEntityTypeAction
   */
  public List<AuditEventGroupEntityTypeAction> getAuditEventGroupEntityTypeActions(SearchCriteria criteria, Set<String> attributeNames, Map<String,Object> params)
          throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;

  /**
   * Remove all of the Actions from an audit event group
   * @param groupKey key that uniquely identifies the group.
   * @return AuditEventGroupManagerBulkRelationResult A result of the operation
   * @throws EntityModifyException
   * @throws ValidationFailedException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * 
   * @see AuditEventGroupEntityTypeAction
   */
  public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionByGroup(String groupKey)
          throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException;

  /**
   * Remove an Action from all audit event groups
   * @param actionKey key that uniquely identifies the action.
   * @return AuditEventGroupManagerBulkRelationResult A result of the operation
   * @throws EntityModifyException
   * @throws ValidationFailedException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * 
   * @see AuditEventGroupEntityTypeAction
   */
  public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionByAction(String actionKey)
          throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException;

  /**
   * Remove the group Actions matching the criteria
   * @param criteria
   * @return AuditEventGroupManagerBulkRelationResult A result of the operation
   * @throws EntityModifyException
   * @throws ValidationFailedException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * 
   * @see AuditEventGroupEntityTypeAction
   */
  public AuditEventGroupManagerBulkRelationResult removeEntityTypeActions(SearchCriteria criteria)
          throws EntityModifyException, ValidationFailedException, NoSuchEntityException, AccessDeniedException;

  /**
   * Returns true/false whether the event is configured for auditing
   * @param event
   * @return whether the event is configured for auditing
   * @throws ValidationFailedException
   * @throws NoSuchEntityException
   * @throws EntitySearchException
   * @throws AccessDeniedException 
   */

  public Boolean isAuditEnabled(AuditEvent event)
          throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;

}
