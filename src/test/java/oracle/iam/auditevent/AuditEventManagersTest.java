/*
 * Exercises the audit event managers, taken from Platform once the server is up. The first test
 * configures a CREATE action on Role83 and a group holding it. It logs three events for actor
 * 83301, checks which were kept, breaks one stored row in SQL to fail the integrity check, and
 * then deletes the events and the action. The second test needs no server: it round-trips value
 * maps through a bare AuditEvent. Actor and entity ids in the 833xx range tag the first test's
 * rows, so searching by actor sees only them.
 */
package oracle.iam.auditevent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.auditevent.api.AuditEventEntityTypeActionManager;
import oracle.iam.auditevent.api.AuditEventGroupManager;
import oracle.iam.auditevent.api.AuditEventManager;
import oracle.iam.auditevent.vo.AuditConstants;
import oracle.iam.auditevent.vo.AuditEvent;
import oracle.iam.auditevent.vo.AuditEventEntityTypeAction;
import oracle.iam.auditevent.vo.AuditEventGroup;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.junit.jupiter.api.Test;

/**
 * Audit events are logged as the entity-type actions and their groups say, kept with the hash
 * their integrity is checked by, searched and deleted.
 */
class AuditEventManagersTest {

    @Test
    void eventsAreLoggedAsConfiguredAndTheirIntegrityIsChecked() throws Exception {
        OIMServerSupport.start();
        AuditEventEntityTypeActionManager actions = Platform.getService(AuditEventEntityTypeActionManager.class);
        AuditEventGroupManager groups = Platform.getService(AuditEventGroupManager.class);
        AuditEventManager events = Platform.getService(AuditEventManager.class);

        AuditEventEntityTypeAction action = new AuditEventEntityTypeAction();
        action.setEntityTypeName("Role83");
        action.setEntityTypeActionName("CREATE");
        action.setAuditSuccess("true");
        action.setAuditFailures("false");
        // Successes of CREATE on Role83 are audited and failures are not. That is why the
        // logFailure call below is expected to leave no event.
        String actionKey = actions.create(action).getEntityId();
        AuditEventGroup group = new AuditEventGroup();
        group.setGroupName("Roles 83");
        String groupKey = groups.create(group).getEntityId();
        groups.addEntityTypeAction(groupKey, actionKey, null);
        // A second create of a group with the same name must be refused.
        assertThrows(EntityAlreadyExistsException.class, () -> groups.create(group));

        // Of the three events logged for actor 83301, only this one is expected to be kept. The
        // failure is not audited, and the third success comes after the group is disabled, so the
        // search finds one event with contained entity 83302 and status "S".
        events.logSuccess("83301", "CREATE", "83302", "made", "req-83", "Role83", "127.0.0.1");
        events.logFailure("83301", "CREATE", "83303", "not made", null, null, "ERR-83", "req-83", "Role83", "127.0.0.1");
        // The group is rebuilt from its key alone and marked disabled, so modify changes only that
        // setting.
        AuditEventGroup disabled = new AuditEventGroup(groupKey, false);
        disabled.setAuditDisabled("true");
        groups.modify(disabled);
        events.logSuccess("83301", "CREATE", "83304", "made", "req-83", "Role83", "127.0.0.1");

        SearchCriteria byActor = new SearchCriteria(AuditConstants.EVENT_ACTOR_ID, "83301", SearchCriteria.Operator.EQUAL);
        List<AuditEvent> logged = events.search(byActor, null, null);
        assertEquals(1, logged.size());
        assertEquals("83302", logged.get(0).getContainedEntityId());
        assertEquals("S", logged.get(0).getEventStatus());
        String id = logged.get(0).getEntityId();
        assertTrue(events.validateAuditEventIntegrity(id));
        // The row is changed behind the manager's back, so its stored integrity hash no longer
        // matches and validation turns false.
        OIMServerSupport.execute("update AUDIT_EVENT set ENTITY_ID = '83399' where AUDIT_EVENT_KEY = ?", Long.valueOf(id));
        assertFalse(events.validateAuditEventIntegrity(id));

        // The same actor criteria drive the bulk delete, which reports the one event it removed.
        assertEquals(1, events.deleteBulkAuditEvents(byActor, null).getResults().size());
        assertTrue(events.search(byActor, null, null).isEmpty());
        // Deleting the action must also drop its link to the group; deleting it a second time
        // throws NoSuchEntityException.
        actions.delete(actionKey);
        assertTrue(groups.getAuditEventGroupEntityTypeActions(
            new SearchCriteria(AuditConstants.GROUP_ID, groupKey, SearchCriteria.Operator.EQUAL), null, null).isEmpty());
        assertThrows(NoSuchEntityException.class, () -> actions.delete(actionKey));
    }

    /** The values an event records as removed (or added) are read back as they were given, quotes and all. */
    @Test
    void removedAndAddedValuesAreReadBackAsGiven() {
        // The Note value holds embedded double quotes, the case the round trip must keep. The same
        // map is given as both removed and added values.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("Title", "Clerk");
        values.put("Note", "said \"yes\" twice");
        values.put("City", "Rome");
        AuditEvent event = new AuditEvent();
        event.setEventValuesRemoved(values);
        event.setEventValuesAdded(values);
        assertEquals(values, event.getEventValuesRemovedAsMap());
        assertEquals(values, event.getEventValuesAddedAsMap());
    }
}
