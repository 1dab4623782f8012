/*
 * Records and reads audit events through the AuditEntities store under the entity type TYPE. Each
 * log method builds an event with event() and hands it to log. log asks AuditEventGroupManager
 * whether auditing applies and only then calls create. create requires an action, stamps the
 * event's SHA-256 hash, stores it and writes the new id back onto the event. Reading goes through
 * getDetails and search; bulk deletion runs a search and then deletes each found event;
 * validateAuditEventIntegrity recomputes a stored event's hash and compares it with the saved one.
 */
package oracle.iam.auditevent.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.api.AuditEventGroupManager;
import oracle.iam.auditevent.api.AuditEventManager;
import oracle.iam.auditevent.vo.AuditConstants;
import oracle.iam.auditevent.vo.AuditEvent;
import oracle.iam.auditevent.vo.AuditEventManagerBulkResult;
import oracle.iam.auditevent.vo.AuditEventManagerResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.exception.AuditEventCreateException;
import oracle.iam.platform.entitymgr.exception.EntityCreateException;
import oracle.iam.platform.entitymgr.exception.EntityDeleteException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The audit events: each is stored with the hash of its fields (AuditEvent.getSHA256Hash), by which
 * its integrity is checked later. Logging an event stores it when the audit configuration lets it
 * (AuditEventGroupManager.isAuditEnabled). The log calls make the event of the actor, the action
 * (eventType) on the entity (targetId, of the type eventBusinessType) and the request; their
 * comment, request and response values and client address have no field in an event and are not
 * kept.
 */
public class AuditEventManagerImpl implements AuditEventManager {

    /**
     * Entity type name used by every read, search and delete in the store; create instead passes
     * the event object itself.
     */
    static final String TYPE = "AuditEvent";

    public void log(AuditEvent auditEvent) throws AuditEventCreateException {
        try {
            // The group manager is fetched from Platform on every call. When it answers false the
            // event is dropped without any error.
            if (Platform.getService(AuditEventGroupManager.class).isAuditEnabled(auditEvent).booleanValue()) {
                create(auditEvent);
            }
        } catch (Exception e) {
            // Every failure becomes AuditEventCreateException with the original as cause. That
            // includes a failing configuration check and the ValidationFailedException that create
            // throws for an event without an action.
            throw new AuditEventCreateException(e.getMessage(), e);
        }
    }

    public void logSuccess(String actorId, String eventType, String targetId, String comment)
            throws AuditEventCreateException {
        log(event(actorId, eventType, targetId, null, null, null));
    }

    public void logSuccess(String actorId, String eventType, String targetId, String comment, Map<String, Object> requestMap,
                           Map<String, Object> responseMap) throws AuditEventCreateException {
        log(event(actorId, eventType, targetId, null, null, null));
    }

    public void logSuccess(String actorId, String eventType, String targetId, String comment, String requestId,
                           String eventBusinessType, String requestClientIpAddr) throws AuditEventCreateException {
        log(event(actorId, eventType, targetId, null, requestId, eventBusinessType));
    }

    public void logSuccess(String actorId, String eventType, String targetId, String comment, Map<String, Object> requestMap,
                           Map<String, Object> responseMap, String requestId, String eventBusinessType,
                           String requestClientIpAddr) throws AuditEventCreateException {
        log(event(actorId, eventType, targetId, null, requestId, eventBusinessType));
    }

    public void logFailure(String actorId, String eventType, String targetId, String comment, String errorCode)
            throws AuditEventCreateException {
        log(event(actorId, eventType, targetId, errorCode, null, null));
    }

    public void logFailure(String actorId, String eventType, String targetId, String comment, Map<String, Object> requestMap,
                           Map<String, Object> responseMap, String errorCode) throws AuditEventCreateException {
        log(event(actorId, eventType, targetId, errorCode, null, null));
    }

    public void logFailure(String actorId, String eventType, String targetId, String comment, Map<String, Object> requestMap,
                           Map<String, Object> responseMap, String errorCode, String requestId, String eventBusinessType,
                           String requestClientIpAddr) throws AuditEventCreateException {
        log(event(actorId, eventType, targetId, errorCode, requestId, eventBusinessType));
    }

    /**
     * The event of a log call; a failure when it has an error code.
     */
    private static AuditEvent event(String actorId, String eventType, String targetId, String errorCode, String requestId,
                                    String entityType) {
        AuditEvent event = new AuditEvent();
        // A null actor is recorded as the anonymous user, so every event built here carries an
        // actor.
        event.setEventActorId(actorId == null ? AuditConstants.ANONYMOUS_USER : actorId);
        event.setEventAction(eventType);
        event.setContainedEntityId(targetId);
        event.setContainedEntityType(entityType);
        event.setEventRequestId(requestId);
        // Without an error code the status is left as a new AuditEvent has it. With one, say "E42"
        // from logFailure, the status becomes failure and "E42" is the fail reason.
        if (errorCode != null) {
            event.setEventStatus(AuditConstants.EVENT_STATUS_FAILURE);
            event.setEventFailReason(errorCode);
        }
        return event;
    }

    public AuditEventManagerResult create(AuditEvent auditEvent) throws ValidationFailedException, EntityCreateException {
        // Checked before hashing, so an event without an action is never stored; a null event is
        // rejected the same way.
        if (auditEvent == null || auditEvent.getEventAction() == null) {
            throw new ValidationFailedException("An audit event needs its action");
        }
        // The hash is set before the store call so that it is saved with the event.
        // validateAuditEventIntegrity later recomputes it from the loaded fields.
        auditEvent.setEventHash(auditEvent.getSHA256Hash());
        try {
            String id = AuditEntities.create(auditEvent);
            // The id assigned by the store is written onto the caller's event as well as returned
            // in the result.
            auditEvent.setEntityId(id);
            return new AuditEventManagerResult(id, AuditEntities.COMPLETED);
        } catch (Exception e) {
            throw new EntityCreateException(e.getMessage(), e);
        }
    }

    public AuditEventManagerBulkResult createBulkAuditEvents(List<AuditEvent> auditEvents)
            throws ValidationFailedException, EntityCreateException {
        AuditEventManagerBulkResult result = new AuditEventManagerBulkResult();
        // Events are created one at a time through create, with none of the audit configuration
        // check that log does. The first failure throws; events stored before it stay stored, and
        // their results are not returned.
        for (AuditEvent event : auditEvents) {
            result.addResult(create(event));
        }
        return result;
    }

    public AuditEvent getDetails(String eventId, Set<String> returnAttrs)
            throws NoSuchEntityException, EntitySearchException, ValidationFailedException {
        if (eventId == null) {
            throw new ValidationFailedException("No audit event id");
        }
        try {
            return AuditEntities.find(TYPE, eventId, returnAttrs, new AuditEvent(eventId, false));
        } catch (NoSuchEntityException e) {
            // Rethrown unchanged so a caller can tell a missing event from a failed search, which
            // the next clause wraps.
            throw e;
        } catch (Exception e) {
            throw new EntitySearchException(e.getMessage(), e);
        }
    }

    public List<AuditEvent> search(SearchCriteria searchCriteria, Set<String> returnAttrs, Map<String, Object> contextParams)
            throws EntitySearchException {
        List<AuditEvent> found = new ArrayList<AuditEvent>();
        try {
            for (Entity entity : AuditEntities.search(TYPE, searchCriteria, returnAttrs, contextParams)) {
                // Each found entity is copied into a new AuditEvent, so callers receive event
                // objects rather than raw store entities.
                found.add(AuditEntities.copy(entity, new AuditEvent()));
            }
        } catch (Exception e) {
            throw new EntitySearchException(e.getMessage(), e);
        }
        return found;
    }

    public AuditEventManagerBulkResult deleteBulkAuditEvents(SearchCriteria searchCriteria, Map<String, Object> contextParams)
            throws ProviderException, EntityDeleteException {
        AuditEventManagerBulkResult result = new AuditEventManagerBulkResult();
        try {
            // An empty attribute set is asked for because only each event's id is needed to delete
            // it. A search failure arrives here as EntitySearchException and is rewrapped as
            // EntityDeleteException.
            for (AuditEvent event : search(searchCriteria, new HashSet<String>(), contextParams)) {
                // Deletes run one by one. If one fails, those before it stay deleted and the
                // partial result is discarded by the throw.
                AuditEntities.delete(TYPE, event.getEntityId());
                result.addResult(new AuditEventManagerResult(event.getEntityId(), AuditEntities.COMPLETED));
            }
        } catch (Exception e) {
            throw new EntityDeleteException(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Whether the stored event still has the fields its hash was made of.
     */
    public boolean validateAuditEventIntegrity(String eventId)
            throws NoSuchEntityException, EntitySearchException, ValidationFailedException {
        // getDetails supplies the null-id check and the not-found error. The result is true only
        // when the hash recomputed from the loaded fields equals the stored hash string.
        AuditEvent event = getDetails(eventId, null);
        return event.getSHA256Hash().equals(event.getEventHash());
    }
}
