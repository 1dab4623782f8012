/*
 * Inserts two listeners and three recorded changes in one transaction. It then reads a listener by
 * rule set name, counts and lists the rule sets the changes name, and pages a filtered, sorted
 * listener search one row at a time. Last, it deletes the changes of one rule set.
 */
package oracle.iam.certification.dao.jpa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The event listeners and the object changes recorded for them, which the certification event
 * trigger job reads (by rule set) and clears; written and read through the DAOs' EntityManager on
 * the started program.
 */
class EventListenerDaoTest {

    private final JpaEventListenerDaoImpl listeners = new JpaEventListenerDaoImpl();
    private final JpaEventTriggerDataDaoImpl triggers = new JpaEventTriggerDataDaoImpl();

    @Test
    void listenersAndTheirRecordedChanges() {
        OIMServerSupport.start();
        TransactionTemplate tx = new TransactionTemplate(Platform.getPlatformTransactionManager());
        // All inserts commit together, so every read below sees them.
        tx.executeWithoutResult(status -> {
            listeners.insertEventListener(listener("Hires", "Quarterly review"));
            listeners.insertEventListener(listener("Transfers", "Manager review"));
            triggers.insertTriggerData(Arrays.asList(change("11", "Hires"), change("12", "Hires"), change("13", "Transfers")));
        });

        // a listener inserted without a rule set listens under its own name
        assertEquals("Quarterly review", listeners.getEventListenerByRuleSetName("Hires").getDefinition());
        // Two of the three recorded changes name Hires.
        assertEquals(2, triggers.getTriggerDataCountByRuleSetName("Hires"));
        // Each rule set appears once, in this order, though Hires has two rows.
        assertEquals(Arrays.asList("Hires", "Transfers"), triggers.getRuleSetNamesFromTriggerData());

        // the search of listeners: a filter on the definition, sorted by name, second page of one
        PaginationContext page = new PaginationContext();
        // Descending by name with one row per page: Transfers comes first and Hires on the page
        // after.
        page.setSortAttribute("listenerName");
        page.setSortOrder("desc");
        page.setRowsToFetch(1);
        // CONTAINS review matches both definitions, so only the paging decides which one is
        // returned.
        List<EventListener> found = listeners.getAllEventListeners(
            new SearchCriteria("definition", "review", SearchCriteria.Operator.CONTAINS), page);
        assertEquals(Collections.singletonList("Transfers"), names(found));
        // Skipping one row on the same context gives the second page.
        page.setRowsToSkip(1);
        assertEquals(Collections.singletonList("Hires"), names(listeners.getAllEventListeners(
            new SearchCriteria("definition", "review", SearchCriteria.Operator.CONTAINS), page)));

        // Only the Hires rows go; the Transfers change stays.
        tx.executeWithoutResult(status -> triggers.deleteTriggerDataByRuleSetName("Hires"));
        assertEquals(Collections.singletonList("Transfers"), triggers.getRuleSetNamesFromTriggerData());
    }

    /**
     * Builds a listener with no rule set, which the read by rule set name above relies on.
     */
    private static EventListener listener(String name, String definition) {
        EventListener l = new EventListener();
        l.setListenerName(name);
        l.setDefinition(definition);
        l.setMaxEvents(100);
        return l;
    }

    /**
     * Builds a change to a User object, filed under the given rule set.
     */
    private static EventTriggerData change(String objectId, String ruleSet) {
        EventTriggerData d = new EventTriggerData();
        d.setObjectId(objectId);
        d.setObjectType("User");
        d.setRuleSetName(ruleSet);
        return d;
    }

    private static List<String> names(List<EventListener> found) {
        return found.stream().map(EventListener::getListenerName).collect(java.util.stream.Collectors.toList());
    }
}
