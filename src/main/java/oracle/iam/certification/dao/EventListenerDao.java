package oracle.iam.certification.dao;

import java.util.List;

import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.dao.DataAccessException;

/**
 * Data access for event listeners, which are looked up by name or by the rule set they are tied
 * to.
 */
public interface EventListenerDao {
	/**
	 * Insert EventListener
	 * 
	 * @param eventListener
	 *            event listener
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public void insertEventListener(EventListener eventListener)
			throws DataAccessException;

	/**
	 * Update EventListener
	 * 
	 * @param eventListener
	 *            event listener
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public void updateEventListener(EventListener eventListener)
			throws DataAccessException;

	/**
	 * Delete EventListener
	 * 
	 * @param name
	 *            name of the event listener
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public void deleteEventListener(String name) throws DataAccessException;

	/**
	 * Get EventListener By Name
	 * 
	 * @param name
	 *            name of the event listener
	 * @return Event listener
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public EventListener getEventListener(String name)
			throws DataAccessException;

	/**
	 * Get EventListener By Rule Set Name
	 * 
	 * @param ruleSetName
	 *            name of the rule set associated with the event listener
	 * @return Event listener
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public EventListener getEventListenerByRuleSetName(String ruleSetName)
			throws DataAccessException;

	/**
	 * Get All EventListeners
	 * 
	 * @return List of event listeners
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	@Deprecated
	public List<EventListener> getAllEventListeners()
			throws DataAccessException;

	/**
	 * Get EventListeners by specified criteria and pagination information
	 * 
	 * @param filter
	 *            the search criteria for the event listeners
	 * @param pagination
	 *            pagination context contains limit and offset values
	 * @return list of event listeners
	 * @throws DataAccessException
	 */
	public List<EventListener> getAllEventListeners(
			SearchCriteria filter, PaginationContext pagination)
			throws DataAccessException;
	/**
	 * Get All ACTIVE EventListeners
	 * 
	 * @return List of ACTIVE event listeners
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public List<EventListener> getActiveEventListeners()
			throws DataAccessException;

	/**
	 * Get Event Listener Count for a specified listener name
	 * 
	 * @param listenerName
	 *            name of the event listener
	 * @return the count of event listener
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public long getEventListenerCount(String listenerName)
			throws DataAccessException;

	/**
	 * Get Event Listener Count for all event listeners
	 * 
	 * @return the count of event listener
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public long getEventListenerCount() throws DataAccessException;

	/**
	 * Get All eventlisteners names for a specified certification definition
	 * 
	 * @param certificationDefinition
	 *            name of the certification definition
	 * @return the list of event listener names
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public List<String> getEventListenerNamesByCertificationDefinition(
			String certificationDefinition) throws DataAccessException;

}
