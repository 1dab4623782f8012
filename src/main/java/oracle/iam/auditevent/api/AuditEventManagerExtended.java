/*
 * Lists the same fourteen operations as AuditEventManager, one for each method there, in a
 * different order. Writes come first, then reads, and the logging overloads are grouped by name.
 * Because the parameters are raw, the compiler accepts a List of anything in
 * createBulkAuditEventsx, and searchx returns a List that the caller must cast. When a new
 * overload is added to AuditEventManager, its twin here should keep the same argument order before
 * context, as the existing pairs do. Unlike AuditEventManager, this interface carries no @Service
 * annotation.
 */
package oracle.iam.auditevent.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.vo.AuditEvent;
import oracle.iam.auditevent.vo.AuditEventManagerBulkResult;
import oracle.iam.auditevent.vo.AuditEventManagerResult;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.AuditEventCreateException;
import oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException;
import oracle.iam.platform.entitymgr.exception.EntityCreateException;
import oracle.iam.platform.entitymgr.exception.EntityDeleteException;
import oracle.iam.platform.entitymgr.exception.EntityLockedException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.crypto.CryptoException;

/**
 * Mirrors AuditEventManager with an x suffix and a trailing context on every method, using raw
 * generic types.
 */
public abstract interface AuditEventManagerExtended
{
  /**
   * Returns the same result type as create, with no wrapper specific to this interface.
   */
  public abstract AuditEventManagerResult createx(AuditEvent auditEvent, String context)
    throws ValidationFailedException, EntityAlreadyExistsException, EntityLockedException, EntityCreateException, AccessDeniedException;
  
  /**
   * auditEvents is a raw List, so the compiler accepts elements of any type.
   */
  public abstract AuditEventManagerBulkResult createBulkAuditEventsx(List auditEvents, String context)
    throws ValidationFailedException, EntityAlreadyExistsException, EntityLockedException, EntityCreateException, AccessDeniedException;
  
  /**
   * The context argument comes last, after the criteria and context map.
   */
  public abstract AuditEventManagerBulkResult deleteBulkAuditEventsx(SearchCriteria searchCriteria, Map contextParams, String context)
    throws NoSuchEntityException, UnsupportedOperationException, ProviderException, EntityLockedException, EntityDeleteException;
  
  /**
   * Returns one AuditEvent for eventId, and returnAttrs is a raw Set here.
   */
  public abstract AuditEvent getDetailsx(String eventId, Set returnAttrs, String context)
    throws NoSuchEntityException, EntitySearchException, ValidationFailedException, AccessDeniedException;
  
  /**
   * Every method here keeps its AuditEventManager counterpart's exceptions, with context
   * appended last.
   */
  public abstract void logx(AuditEvent auditevent, String context)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * Argument order matches logFailure, so errorCode comes before context.
   */
  public abstract void logFailurex(String actorId, String eventType, String targetId, String comment, String errorCode, String context)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * The maps come between comment and errorCode, as in the seven-argument logFailure.
   */
  public abstract void logFailurex(String actorId, String eventType, String targetId, String comment, Map requestMap, Map responseMap, String errorCode, String context)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * errorCode comes before request id, business type and client address, and context comes after
   * them.
   */
  public abstract void logFailurex(String actorId, String eventType, String targetId, String comment, Map requestMap, Map responseMap, String errorCode, String requestId, String eventBusinessType, String requestClientIpAddr, String context)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * The narrowest success form: four strings, then context.
   */
  public abstract void logSuccessx(String actorId, String eventType, String targetId, String comment, String context)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * The request and response maps are raw here, whereas logSuccess takes Map<String, Object>.
   */
  public abstract void logSuccessx(String actorId, String eventType, String targetId, String comment, Map requestMap, Map responseMap, String context)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * The three request strings follow comment directly, with no maps, and context comes last.
   */
  public abstract void logSuccessx(String actorId, String eventType, String targetId, String comment, String requestId, String eventBusinessType, String requestClientIpAddr, String context)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * Mirrors the widest logSuccess, with context appended last.
   */
  public abstract void logSuccessx(String actorId, String eventType, String targetId, String comment, Map requestMap, Map responseMap, String requestId, String eventBusinessType, String requestClientIpAddr, String context)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * Returns a raw List, so elements must be cast to AuditEvent, whereas search returns
   * List<AuditEvent>.
   */
  public abstract List searchx(SearchCriteria searchCriteria, Set returnAttrs, Map contextParams, String context)
    throws EntitySearchException, NoSuchEntityException, ValidationFailedException, AccessDeniedException;
  
  /**
   * Returns a primitive boolean like validateAuditEventIntegrity and keeps its CryptoException.
   */
  public abstract boolean validateAuditEventIntegrityx(String eventId, String context)
    throws NoSuchEntityException, EntitySearchException, ValidationFailedException, AccessDeniedException, CryptoException;
}
