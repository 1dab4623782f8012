/*
 * Declares the audit event group operations with a context string as the final argument of each.
 * The operations cover creating, reading, searching, modifying and deleting a group, checking
 * whether an event is audited, and adding or removing entity type actions. Writes on a single
 * group return AuditEventGroupManagerResult, and the three removal methods return
 * AuditEventGroupManagerBulkRelationResult. Reads return a group, a raw List or a Boolean.
 * AuditEventGroupManagerRemote extends this interface without adding anything, so any signature
 * change here also changes the remote contract.
 */
package oracle.iam.auditevent.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.vo.AuditEvent;
import oracle.iam.auditevent.vo.AuditEventGroup;
import oracle.iam.auditevent.vo.AuditEventGroupManagerBulkRelationResult;
import oracle.iam.auditevent.vo.AuditEventGroupManagerResult;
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
 * Each operation here takes the wrapped caller context as a trailing string, and the group manager
 * has no interface without that string to sit beside it.
 */
public abstract interface AuditEventGroupManagerExtended
{
  /**
   * Takes the group and the action as string keys. params is a raw HashMap, so the compiler does
   * not check its key or value types.
   */
  public AuditEventGroupManagerResult addEntityTypeActionx(String groupKey, String actionKey, HashMap params, String context)
    throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException, EntityLockedException;
  
  /**
   * Takes the whole group value object instead of a key. It is the only method here that declares
   * EntityAlreadyExistsException and EntityCreateException.
   */
  public AuditEventGroupManagerResult createx(AuditEventGroup eventgroup, String context)
    throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException, AccessDeniedException;
  
  /**
   * The group is named by a string key here, as in getDetailsx.
   */
  public AuditEventGroupManagerResult deletex(String key, String context)
    throws EntityDeleteException, NoSuchEntityException, AccessDeniedException, ValidationFailedException, EntityLockedException;
  
  /**
   * Returns a raw List, so callers must cast its elements themselves. returnAttrs and
   * contextParams are also raw.
   */
  public List getAuditEventGroupEntityTypeActionsx(SearchCriteria searchcriteria, Set returnAttrs, Map contextParams, String context)
    throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;
  
  /**
   * Returns the group itself rather than a result wrapper, and takes returnAttrs as a raw Set.
   */
  public AuditEventGroup getDetailsx(String key, Set returnAttrs, String context)
    throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;
  
  /**
   * Takes an AuditEvent rather than a key and returns a boxed Boolean. A caller that unboxes it
   * into a boolean gets a NullPointerException if null comes back.
   */
  public Boolean isAuditEnabledx(AuditEvent event, String context)
    throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;
  
  /**
   * Has the widest throws list here, adding stale entity, data type and format, unknown attribute
   * and provider failures. The platform UnsupportedOperationException is fully qualified so that
   * it is not resolved as java.lang.UnsupportedOperationException.
   */
  public AuditEventGroupManagerResult modifyx(AuditEventGroup eventGroup, String context)
    throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException, EntityLockedException, InvalidDataTypeException, StaleEntityException, InvalidDataFormatException, oracle.iam.platform.entitymgr.UnsupportedOperationException, UnknownAttributeException, ProviderException;
  
  /**
   * Takes only an action key, with no group key, and returns the bulk relation result.
   */
  public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionByActionx(String actionKey, String context)
    throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException;
  
  /**
   * Takes only a group key, with no action key, and returns the bulk relation result.
   */
  public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionByGroupx(String groupKey, String context)
    throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException;
  
  /**
   * Selects the relations to remove by SearchCriteria instead of a single key.
   */
  public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionsx(SearchCriteria searchCriteria, String context)
    throws EntityModifyException, ValidationFailedException, NoSuchEntityException, AccessDeniedException;
  
  /**
   * Has the same shape as getAuditEventGroupEntityTypeActionsx: criteria, a raw attribute Set, a
   * raw context Map and the context string, with a raw List returned.
   */
  public List searchx(SearchCriteria criteria, Set returnAttrs, Map contextParams, String context)
    throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;
}
