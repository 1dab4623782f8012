/*
 * Stores groups as TYPE entities and each group-to-action link as a RELATION entity holding a
 * group id and an action id, all through the AuditEntities helpers. addEntityTypeAction creates
 * links and removeEntityTypeActions removes them; group deletion and the action manager's delete
 * both call it so no link is left naming a removed end. isAuditEnabled reads the event's action
 * through the action manager, then each group linked to it, and stops at the first refusal.
 */
package oracle.iam.auditevent.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.auditevent.api.AuditEventGroupManager;
import oracle.iam.auditevent.vo.AuditConstants;
import oracle.iam.auditevent.vo.AuditEvent;
import oracle.iam.auditevent.vo.AuditEventEntityTypeAction;
import oracle.iam.auditevent.vo.AuditEventGroup;
import oracle.iam.auditevent.vo.AuditEventGroupEntityTypeAction;
import oracle.iam.auditevent.vo.AuditEventGroupManagerBulkRelationResult;
import oracle.iam.auditevent.vo.AuditEventGroupManagerResult;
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
 * The groups of entity-type actions (a name, unique), each saying whether its actions are audited
 * at all, on success and on failure, and the actions of each group. An audit event is logged
 * when the action of its entity type and every group of that action let it: neither disabled
 * ("true") nor turned off ("false") for the event's status. An action that is not configured is
 * audited.
 */
public class AuditEventGroupManagerImpl implements AuditEventGroupManager {

    static final String TYPE = "AuditEventGroup";
    /**
     * Entity type of the links between a group and an action; each link holds both ids.
     */
    static final String RELATION = "AuditEventGroupEntityTypeAction";

    public AuditEventGroup getDetails(String key, Set<String> attrs)
            throws ValidationFailedException, NoSuchEntityException, EntitySearchException {
        // Refuses a null key as a validation failure and an unknown key as NoSuchEntityException
        // before reading.
        AuditEntities.check(TYPE, key);
        try {
            return AuditEntities.find(TYPE, key, attrs, new AuditEventGroup(key, false));
        } catch (Exception e) {
            throw new EntitySearchException(e.getMessage(), e);
        }
    }

    public List<AuditEventGroup> search(SearchCriteria criteria, Set<String> attributeNames, Map<String, Object> params)
            throws EntitySearchException {
        List<AuditEventGroup> found = new ArrayList<AuditEventGroup>();
        try {
            for (Entity entity : AuditEntities.search(TYPE, criteria, attributeNames, params)) {
                found.add(AuditEntities.copy(entity, new AuditEventGroup()));
            }
        } catch (Exception e) {
            throw new EntitySearchException(e.getMessage(), e);
        }
        return found;
    }

    public AuditEventGroupManagerResult create(AuditEventGroup group)
            throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException {
        if (group == null || group.getGroupName() == null) {
            throw new ValidationFailedException("An audit event group needs its name");
        }
        try {
            // Uniqueness rests on an EQUAL search by name; any match refuses the new group.
            if (!search(new SearchCriteria(AuditConstants.GROUP_NAME, group.getGroupName(), SearchCriteria.Operator.EQUAL),
                        null, null).isEmpty()) {
                throw new EntityAlreadyExistsException(group.getGroupName());
            }
            return new AuditEventGroupManagerResult(AuditEntities.create(group), AuditEntities.COMPLETED);
        } catch (EntityAlreadyExistsException e) {
            throw e;
        } catch (Exception e) {
            throw new EntityCreateException(e.getMessage(), e);
        }
    }

    public AuditEventGroupManagerResult modify(AuditEventGroup group)
            throws ValidationFailedException, EntityModifyException, NoSuchEntityException {
        if (group == null) {
            throw new ValidationFailedException("No audit event group");
        }
        // The group's own entity id picks the row to change; null or unknown ids are refused
        // first.
        AuditEntities.check(TYPE, group.getEntityId());
        try {
            // Attributes without a mapped column are skipped and null ones clear their column.
            AuditEntities.modify(TYPE, group.getEntityId(), group.getAttributes());
        } catch (Exception e) {
            throw new EntityModifyException(e.getMessage(), e);
        }
        return new AuditEventGroupManagerResult(group.getEntityId(), AuditEntities.COMPLETED);
    }

    /**
     * Removes the group and its actions' place in it.
     */
    public AuditEventGroupManagerResult delete(String key)
            throws EntityDeleteException, NoSuchEntityException, ValidationFailedException {
        AuditEntities.check(TYPE, key);
        try {
            // Links are removed before the group, so none is left pointing at a missing group; if
            // this step fails the group stays.
            removeEntityTypeActionByGroup(key);
            AuditEntities.delete(TYPE, key);
        } catch (Exception e) {
            throw new EntityDeleteException(e.getMessage(), e);
        }
        return new AuditEventGroupManagerResult(key, AuditEntities.COMPLETED);
    }

    /**
     * Puts the action into the group (once).
     */
    public AuditEventGroupManagerResult addEntityTypeAction(String groupKey, String actionKey, HashMap<String, Object> params)
            throws ValidationFailedException, EntityModifyException, NoSuchEntityException {
        // Both ends must exist: the group under TYPE and the action under the action manager's
        // type.
        AuditEntities.check(TYPE, groupKey);
        AuditEntities.check(AuditEventEntityTypeActionManagerImpl.TYPE, actionKey);
        try {
            // A link is created only when none joins this pair, so a repeated call changes nothing
            // and still reports COMPLETED.
            if (relations(groupKey, actionKey).isEmpty()) {
                AuditEntities.create(new AuditEventGroupEntityTypeAction(groupKey, actionKey));
            }
        } catch (Exception e) {
            throw new EntityModifyException(e.getMessage(), e);
        }
        return new AuditEventGroupManagerResult(groupKey, AuditEntities.COMPLETED);
    }

    public List<AuditEventGroupEntityTypeAction> getAuditEventGroupEntityTypeActions(SearchCriteria criteria,
            Set<String> attributeNames, Map<String, Object> params) throws EntitySearchException {
        List<AuditEventGroupEntityTypeAction> found = new ArrayList<AuditEventGroupEntityTypeAction>();
        try {
            for (Entity entity : AuditEntities.search(RELATION, criteria, attributeNames, params)) {
                found.add(AuditEntities.copy(entity, new AuditEventGroupEntityTypeAction()));
            }
        } catch (Exception e) {
            throw new EntitySearchException(e.getMessage(), e);
        }
        return found;
    }

    public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionByGroup(String groupKey)
            throws EntityModifyException {
        return removeEntityTypeActions(new SearchCriteria(AuditConstants.GROUP_ID, groupKey, SearchCriteria.Operator.EQUAL));
    }

    public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionByAction(String actionKey)
            throws EntityModifyException {
        // The action manager calls this before deleting an action.
        return removeEntityTypeActions(new SearchCriteria(AuditConstants.ENTITY_TYPE_ACTION_ID, actionKey,
                                                          SearchCriteria.Operator.EQUAL));
    }

    public AuditEventGroupManagerBulkRelationResult removeEntityTypeActions(SearchCriteria criteria)
            throws EntityModifyException {
        AuditEventGroupManagerBulkRelationResult result = new AuditEventGroupManagerBulkRelationResult();
        try {
            // Each matching link is deleted by its own id, one statement per link, with no row
            // limit on the search.
            for (AuditEventGroupEntityTypeAction relation : getAuditEventGroupEntityTypeActions(criteria, null, null)) {
                AuditEntities.delete(RELATION, relation.getEntityId());
                // Records the pair that was unlinked; a failure part way ends the loop after
                // earlier deletes have run, and no result is returned.
                result.addSuccess(relation.getGroupId(), relation.getEntityTypeActionId(), null);
            }
        } catch (Exception e) {
            throw new EntityModifyException(e.getMessage(), e);
        }
        return result;
    }

    public Boolean isAuditEnabled(AuditEvent event) throws EntitySearchException {
        // Anything but the failure status, null included, counts as success and selects the
        // success setting.
        boolean success = !AuditConstants.EVENT_STATUS_FAILURE.equals(event.getEventStatus());
        AuditEventEntityTypeAction action = new AuditEventEntityTypeActionManagerImpl()
            .find(event.getContainedEntityType(), event.getEventAction());
        // With no entry there are no links to follow, so no group can refuse the event.
        if (action == null) {
            return Boolean.TRUE;
        }
        // The action's own settings come before any group; e.g. a failed event on an action whose
        // failure setting equals AUDIT_CONFIG_FALSE returns FALSE at once.
        if (!audited(action.getAuditDisabled(), success ? action.getAuditSuccess() : action.getAuditFailures())) {
            return Boolean.FALSE;
        }
        // Every group linked to the action must allow the event too; the first that refuses
        // decides, so later groups are not read.
        for (AuditEventGroupEntityTypeAction relation : getAuditEventGroupEntityTypeActions(
                new SearchCriteria(AuditConstants.ENTITY_TYPE_ACTION_ID, action.getEntityId(), SearchCriteria.Operator.EQUAL),
                null, null)) {
            AuditEventGroup group;
            try {
                // The group is read by id without a prior check, so a link naming a missing group
                // fails the whole query as EntitySearchException.
                group = AuditEntities.find(TYPE, relation.getGroupId(), null, new AuditEventGroup());
            } catch (Exception e) {
                throw new EntitySearchException(e.getMessage(), e);
            }
            // Same rule as for the action, e.g. a group whose disabled setting equals
            // AUDIT_CONFIG_TRUE refuses every event of its actions.
            if (!audited(group.getAuditDisabled(), success ? group.getAuditSuccess() : group.getAuditFailures())) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Null settings allow auditing: audited(null, null) is true, while a disabled value equal to
     * AUDIT_CONFIG_TRUE or a status setting equal to AUDIT_CONFIG_FALSE makes it false.
     */
    private static boolean audited(String disabled, String forStatus) {
        return !AuditConstants.AUDIT_CONFIG_TRUE.equals(disabled) && !AuditConstants.AUDIT_CONFIG_FALSE.equals(forStatus);
    }

    /**
     * Links joining exactly this group and this action, matched by both ids with AND.
     */
    private List<AuditEventGroupEntityTypeAction> relations(String groupKey, String actionKey) throws EntitySearchException {
        return getAuditEventGroupEntityTypeActions(
            new SearchCriteria(new SearchCriteria(AuditConstants.GROUP_ID, groupKey, SearchCriteria.Operator.EQUAL),
                               new SearchCriteria(AuditConstants.ENTITY_TYPE_ACTION_ID, actionKey, SearchCriteria.Operator.EQUAL),
                               SearchCriteria.Operator.AND), null, null);
    }
}
