/*
 * Declares the audit event service. It writes events through log, the logSuccess and logFailure
 * overloads, create and bulk create, and also offers lookup, search, bulk delete by criteria and a
 * per-event integrity check. The logSuccess and logFailure overloads widen in steps: first request
 * and response maps are added, then request id, business type and client address. Every logFailure
 * overload carries an errorCode. Unlike AuditEventManagerExtended, it uses generic types and takes
 * no trailing context string.
 */
package oracle.iam.auditevent.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.vo.AuditEvent;
import oracle.iam.auditevent.vo.AuditEventManagerBulkResult;
import oracle.iam.auditevent.vo.AuditEventManagerResult;
import oracle.iam.platform.annotations.Service;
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

@Service
public abstract interface AuditEventManager
{
  /**
   * Takes a prepared AuditEvent, whereas the overloads below take its parts as separate strings
   * and maps.
   */
  public abstract void log(AuditEvent auditEvent)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * The narrowest success form, taking four strings.
   */
  public abstract void logSuccess(String actorId, String eventType, String targetId, String comment)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * Adds request and response maps typed Map<String, Object> after comment.
   */
  public abstract void logSuccess(String actorId, String eventType, String targetId, String comment, Map<String, Object> requestMap, Map<String, Object> responseMap)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * Adds request id, business type and client address after comment, without the maps.
   */
  public abstract void logSuccess(String actorId, String eventType, String targetId, String comment, String requestId, String eventBusinessType, String requestClientIpAddr)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * Places the maps before the three request strings.
   */
  public abstract void logSuccess(String actorId, String eventType, String targetId, String comment, Map<String, Object> requestMap, Map<String, Object> responseMap, String requestId, String eventBusinessType, String requestClientIpAddr)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * errorCode is the last argument, after comment.
   */
  public abstract void logFailure(String actorId, String eventType, String targetId, String comment, String errorCode)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * The maps come between comment and errorCode.
   */
  public abstract void logFailure(String actorId, String eventType, String targetId, String comment, Map<String, Object> requestMap, Map<String, Object> responseMap, String errorCode)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * errorCode comes before request id, business type and client address.
   */
  public abstract void logFailure(String actorId, String eventType, String targetId, String comment, Map<String, Object> requestMap, Map<String, Object> responseMap, String errorCode, String requestId, String eventBusinessType, String requestClientIpAddr)
    throws AuditEventCreateException, AccessDeniedException;
  
  /**
   * Returns a result object and declares validation, duplicate, lock and create failures. The log
   * methods declare only create and access failures.
   */
  public abstract AuditEventManagerResult create(AuditEvent auditEvent)
    throws ValidationFailedException, EntityAlreadyExistsException, EntityLockedException, EntityCreateException, AccessDeniedException;
  
  /**
   * The bulk form of create, taking a List<AuditEvent> and returning one bulk result rather than
   * one result per event.
   */
  public abstract AuditEventManagerBulkResult createBulkAuditEvents(List<AuditEvent> auditEvents)
    throws ValidationFailedException, EntityAlreadyExistsException, EntityLockedException, EntityCreateException, AccessDeniedException;
  
  /**
   * returnAttrs is a Set<String>. The method returns the single AuditEvent for eventId.
   */
  public abstract AuditEvent getDetails(String eventId, Set<String> returnAttrs)
    throws NoSuchEntityException, EntitySearchException, ValidationFailedException, AccessDeniedException;
  
  /**
   * Returns a typed List<AuditEvent>, so no cast is needed, unlike searchx.
   */
  public abstract List<AuditEvent> search(SearchCriteria searchCriteria, Set<String> returnAttrs, Map<String, Object> contextParams)
    throws EntitySearchException, NoSuchEntityException, ValidationFailedException, AccessDeniedException;
  
  /**
   * The only method here without AccessDeniedException or ValidationFailedException. Its
   * UnsupportedOperationException is the java.lang one because no platform class of that name is
   * imported, so the throws clause does not force callers to catch it.
   */
  public abstract AuditEventManagerBulkResult deleteBulkAuditEvents(SearchCriteria searchCriteria, Map<String, Object> contextParams)
    throws NoSuchEntityException, UnsupportedOperationException, ProviderException, EntityLockedException, EntityDeleteException;
  
  /**
   * Returns a primitive boolean for one event id. It is the only method here that declares
   * CryptoException.
   */
  public abstract boolean validateAuditEventIntegrity(String eventId)
    throws NoSuchEntityException, EntitySearchException, ValidationFailedException, AccessDeniedException, CryptoException;
}
