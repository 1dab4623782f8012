/*
 * Declares the context-carrying form of the entity-type-action operations. Each method mirrors one
 * of AuditEventEntityTypeActionManager and adds a trailing String context. The delegate fills that
 * argument from ContextManager.wrapContext() and calls these methods on its looked-up target, so
 * each call carries the caller's context along.
 */
package oracle.iam.auditevent.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.vo.AuditEventEntityTypeAction;
import oracle.iam.auditevent.vo.AuditEventEntityTypeActionManagerResult;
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
 * Plain interface; the remote interface extends it to expose these methods remotely, and the
 * delegate types its target with it.
 */
public abstract interface AuditEventEntityTypeActionManagerExtended
{
  /**
   * Create counterpart; context is the delegate's wrapped context string, or null if wrapping
   * failed.
   */
  public abstract AuditEventEntityTypeActionManagerResult createx(AuditEventEntityTypeAction action, String context)
    throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException, AccessDeniedException;

  /**
   * Delete by key, with the same trailing context.
   */
  public abstract AuditEventEntityTypeActionManagerResult deletex(String key, String context)
    throws EntityDeleteException, NoSuchEntityException, AccessDeniedException, ValidationFailedException, EntityLockedException;

  /**
   * Takes a raw Set of attribute names, matching the delegate's raw-typed getDetails, which passes
   * attrs through.
   */
  public abstract AuditEventEntityTypeAction getDetailsx(String key, Set attrs, String context)
    throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;

  /**
   * Modify counterpart; it declares the same checked exceptions as modify, so the delegate can let
   * them pass uncaught.
   */
  public abstract AuditEventEntityTypeActionManagerResult modifyx(AuditEventEntityTypeAction action, String context)
    throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException, EntityLockedException, InvalidDataTypeException, StaleEntityException, InvalidDataFormatException, oracle.iam.platform.entitymgr.UnsupportedOperationException, UnknownAttributeException, ProviderException;

  /**
   * Search counterpart; the delegate returns this raw List unchanged.
   */
  public abstract List searchx(SearchCriteria criteria, Set attrs, Map searchControls, String context)
    throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;
}
