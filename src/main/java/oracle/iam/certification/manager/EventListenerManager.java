package oracle.iam.certification.manager;

import java.util.List;

import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Manages the CRUD operations on Event Listeners.
 *
 */
public interface EventListenerManager {

    /**
     * Inserts an event listener entry.
     * @param eventListener a valid event listener object
     */
    void insertEventListener(EventListener eventListener);

    /**
     * Updates the given event listener object.
     * @param eventListener a valid event listener object
     */
    void updateEventListener(EventListener eventListener);

    /**
     * Deletes the given event listener record.
     * @param name the name of the event listener.
     */
    void deleteEventListener(String name);

    /**
     * Gets the event listener by its name.
     * @param name the name of the event listener.
     * @return event listener object
     */
    EventListener getEventListener(String name);

    /**
     * Gets the eventListener by the given RULESET name.
     * @param name rule set name
     * @return valid EventListener object
     */
    EventListener getEventListenerByRuleSetName(String name);

    /**
     * Gets all the event listener records.
     * @return list of event listeners
     */
    @Deprecated
    List<EventListener> getAllEventListeners();

    /**
     * Gets all the event listener records.
     * @param searchCriteria search criteria
     * @param paginationContext pagination context
     * @return list of event listeners
     */
    List<EventListener> getAllEventListeners(SearchCriteria searchCriteria, PaginationContext paginationContext);

    /**
     * Gets the count of all event listeners.
     * @return count of event listeners.
     */
    Long getEventListenerCount();
    
    /**
     * Returns list of EventListeners from DB for which Listener is in an active status.
     * @return List<EventListener>
     */
    List<EventListener> getActiveEventListeners();

    /**
     * Checks if an event listener record exists.
     * @param name name of the event listener
     * @return status of the operation
     */
    boolean eventListenerExist(String name);

    /**
     * Gets the event listener names by the given certification definition.
     * @param certificationDefinitionName certification definition name
     * @return list of event listener names
     */
    List<String> getEventListenerNamesByCertificationDefinition(String certificationDefinitionName);
}
