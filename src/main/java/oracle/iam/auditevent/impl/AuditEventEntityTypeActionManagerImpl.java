/*
 * Keeps the entity-type actions as entities of type TYPE through the AuditEntities helpers. Bad
 * arguments and unknown keys are found before each try block and keep their own exception types;
 * any other failure is wrapped in the operation's create, modify, delete or search exception. The
 * group manager calls find to match an audit event to its action, and delete asks the group
 * manager service to drop the action's group links first.
 */
package oracle.iam.auditevent.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.api.AuditEventEntityTypeActionManager;
import oracle.iam.auditevent.api.AuditEventGroupManager;
import oracle.iam.auditevent.vo.AuditConstants;
import oracle.iam.auditevent.vo.AuditEventEntityTypeAction;
import oracle.iam.auditevent.vo.AuditEventEntityTypeActionManagerResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException;
import oracle.iam.platform.entitymgr.exception.EntityCreateException;
import oracle.iam.platform.entitymgr.exception.EntityDeleteException;
import oracle.iam.platform.entitymgr.exception.EntityModifyException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The actions on entity types that audit events are logged for (an entity type and an action
 * name, unique together), each saying whether it is audited at all, on success and on failure.
 */
public class AuditEventEntityTypeActionManagerImpl implements AuditEventEntityTypeActionManager {

    /**
     * Entity type name used for every lookup and change here; the group manager also checks action
     * keys against it.
     */
    static final String TYPE = "AuditEventEntityTypeAction";

    public AuditEventEntityTypeActionManagerResult create(AuditEventEntityTypeAction action)
            throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException {
        // Both names are needed because they form the pair that find and the duplicate check look
        // up.
        if (action == null || action.getEntityTypeName() == null || action.getEntityTypeActionName() == null) {
            throw new ValidationFailedException("An entity type action needs its entity type and its action name");
        }
        try {
            // Duplicates are found by a search on the pair; a failing search surfaces as
            // EntityCreateException.
            if (find(action.getEntityTypeName(), action.getEntityTypeActionName()) != null) {
                throw new EntityAlreadyExistsException(action.getEntityTypeName() + "." + action.getEntityTypeActionName());
            }
            return new AuditEventEntityTypeActionManagerResult(AuditEntities.create(action), AuditEntities.COMPLETED);
        } catch (EntityAlreadyExistsException e) {
            // Rethrown unwrapped so the catch below does not turn it into EntityCreateException.
            throw e;
        } catch (Exception e) {
            throw new EntityCreateException(e.getMessage(), e);
        }
    }

    /**
     * Removes the action and its place in the groups.
     */
    public AuditEventEntityTypeActionManagerResult delete(String key)
            throws EntityDeleteException, NoSuchEntityException, ValidationFailedException {
        // Runs before the try so a null or unknown key keeps its own exception type.
        AuditEntities.check(TYPE, key);
        try {
            // Group links go first, so none is left naming a removed action; if that step fails
            // the action row stays.
            Platform.getService(AuditEventGroupManager.class).removeEntityTypeActionByAction(key);
            AuditEntities.delete(TYPE, key);
        } catch (Exception e) {
            throw new EntityDeleteException(e.getMessage(), e);
        }
        return new AuditEventEntityTypeActionManagerResult(key, AuditEntities.COMPLETED);
    }

    public AuditEventEntityTypeAction getDetails(String key, Set<String> attrs)
            throws ValidationFailedException, NoSuchEntityException, EntitySearchException {
        AuditEntities.check(TYPE, key);
        try {
            // find copies the stored id and requested attributes into the fresh object it is
            // given.
            return AuditEntities.find(TYPE, key, attrs, new AuditEventEntityTypeAction(key, false));
        } catch (Exception e) {
            throw new EntitySearchException(e.getMessage(), e);
        }
    }

    public AuditEventEntityTypeActionManagerResult modify(AuditEventEntityTypeAction action)
            throws ValidationFailedException, EntityModifyException, NoSuchEntityException {
        if (action == null) {
            throw new ValidationFailedException("No entity type action");
        }
        // The entity id inside the object picks the row; a null id is refused as a validation
        // failure.
        AuditEntities.check(TYPE, action.getEntityId());
        try {
            // Every attribute of the object is passed; those set to null overwrite their column
            // with NULL and those without a column are ignored.
            AuditEntities.modify(TYPE, action.getEntityId(), action.getAttributes());
        } catch (Exception e) {
            throw new EntityModifyException(e.getMessage(), e);
        }
        return new AuditEventEntityTypeActionManagerResult(action.getEntityId(), AuditEntities.COMPLETED);
    }

    public List<AuditEventEntityTypeAction> search(SearchCriteria criteria, Set<String> attrs,
                                                   Map<String, Object> searchControls) throws EntitySearchException {
        List<AuditEventEntityTypeAction> found = new ArrayList<AuditEventEntityTypeAction>();
        try {
            // Each found entity is copied into a new value object; search controls may be null.
            for (Entity entity : AuditEntities.search(TYPE, criteria, attrs, searchControls)) {
                found.add(AuditEntities.copy(entity, new AuditEventEntityTypeAction()));
            }
        } catch (Exception e) {
            throw new EntitySearchException(e.getMessage(), e);
        }
        return found;
    }

    /** The action of the entity type with this name; null when there is none. */
    AuditEventEntityTypeAction find(String entityType, String action) throws EntitySearchException {
        // Matches both names with EQUAL joined by AND, without row limits or sort.
        List<AuditEventEntityTypeAction> found = search(
            new SearchCriteria(new SearchCriteria(AuditConstants.ENTITY_TYPE_NAME, entityType, SearchCriteria.Operator.EQUAL),
                               new SearchCriteria(AuditConstants.ENTITY_TYPE_ACTION_NAME, action, SearchCriteria.Operator.EQUAL),
                               SearchCriteria.Operator.AND), null, null);
        // Takes the first match if several exist, and null when none.
        return found.isEmpty() ? null : found.get(0);
    }
}
