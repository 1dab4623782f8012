package oracle.iam.auditevent.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.vo.AuditEventEntityTypeAction;
import oracle.iam.auditevent.vo.AuditEventEntityTypeActionManagerResult;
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
 * This interface specifies the methods for managing <tt>AuditEventEntityTypeAction</tt> entities.
 */
@Service
public interface AuditEventEntityTypeActionManager {

  /**
   * Creates a <tt>AuditEventEntityTypeAction</tt> entity.
   * @param action
   * @return a <tt>AuditEventEntityTypeActionManagerResult<tt> object which contains the <tt>AuditEventEntityTypeAction</tt>
   * entity.
   * @throws ValidationFailedException
   * @throws EntityAlreadyExistsException
   * @throws EntityCreateException
   * @throws AccessDeniedException
   * @see AuditEventEntityTypeActionManagerResult
   */
  public AuditEventEntityTypeActionManagerResult create(AuditEventEntityTypeAction action)
          throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException, AccessDeniedException;

  /**
   * This method deletes a <tt>AuditEventEntityTypeAction</tt> entity.
   * @param key key that uniquely identifies the entity.
   * @return a <tt>AuditEventEntityTypeActionManagerResult<tt> object which contains the key of the deleted entity.
   * @see AuditEventEntityTypeActionManagerResult
   * @throws EntityDeleteException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws ValidationFailedException
   * @throws EntityLockedException
   */
  public AuditEventEntityTypeActionManagerResult delete(String key)
      throws EntityDeleteException, NoSuchEntityException, AccessDeniedException, ValidationFailedException, EntityLockedException;

  /**
   * This method returns a <tt>AuditEventEntityTypeAction</tt> entity identified by its entity key.
   * @param key key that uniquely identifies the entity
   * @param attrs attribute names that need to be included in the fetched entity
   * @return a <tt>AuditEventEntityTypeAction</tt> entity object
   * @throws ValidationFailedException
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws EntitySearchException
   */
  public AuditEventEntityTypeAction getDetails(String key, Set<String> attrs)
          throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;

  /**
   * This method modifies a <tt>AuditEventEntityTypeAction</tt> entity.
   * @param action
   * @return a <tt>AuditEventEntityTypeActionManagerResult<tt> object which contains the <tt>AuditEventEntityTypeAction</tt>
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
   * @see AuditEventEntityTypeActionManagerResult
   */
  public AuditEventEntityTypeActionManagerResult modify(AuditEventEntityTypeAction action)
          throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException, EntityLockedException,
          InvalidDataTypeException, StaleEntityException, InvalidDataFormatException, oracle.iam.platform.entitymgr.UnsupportedOperationException, UnknownAttributeException,
          ProviderException;

  /**
   * This method searches for a <tt>List</tt> of <tt>AuditEventEntityTypeAction</tt> entities.
   * @param criteria <tt>SearchCriteria</tt> object that specifies how <tt>AuditEventEntityTypeAction</tt>
   * entities should be searched.
   * @param attrs attribute names that need to be included in the fetched entity
   * @param searchControls search control parameters
   * @return a list of <tt>AuditEventEntityTypeAction</tt> entity objects.
   * @throws NoSuchEntityException
   * @throws AccessDeniedException
   * @throws EntitySearchException
   * @throws ValidationFailedException
   */
  public List<AuditEventEntityTypeAction> search(SearchCriteria criteria, Set<String> attrs, Map<String,Object> searchControls)
          throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;

}
