package oracle.iam.certification.dao;

import java.util.List;

import oracle.iam.certification.vo.EventTriggerData;

import org.springframework.dao.DataAccessException;

/**
 * Data access for event trigger data, keyed both by object id and by rule set name.
 */
public interface EventTriggerDataDao {
	/**
	 * Insert event trigger data
	 * 
	 * @param triggerData
	 *            event trigger data instance
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public void insertTriggerData(EventTriggerData triggerData)
			throws DataAccessException;

	/**
	 * Insert event trigger data
	 * 
	 * @param triggerDataList
	 *            list of event trigger data instance
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public void insertTriggerData(List<EventTriggerData> triggerDataList)
			throws DataAccessException;

	/**
	 * Gets the list of EventTriggerData for the specified object id
	 * 
	 * @param objectId
	 *            object id specified as filter
	 * @return list of EventTriggerData instances
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public List<EventTriggerData> getTriggerDataByObjectId(String objectId)
			throws DataAccessException;

	/**
	 * Gets the list of EventTriggerData for the specified rule set name
	 * 
	 * @param ruleSetName
	 *            rule set name specified as filter
	 * @return list of EventTriggerData instances for the specified rule set
	 *         name
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public List<EventTriggerData> getTriggerDataByRuleSetName(String ruleSetName)
			throws DataAccessException;

	/**
	 * Gets the count of EventTriggerData for the specified rule set name
	 * 
	 * @param ruleSetName
	 *            rule set name specified as filter
	 * @return count of EventTriggerData instances for the specified rule
	 *         set name
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public Integer getTriggerDataCountByRuleSetName(String ruleSetName)
			throws DataAccessException;

	/**
	 * Get the list of unique rule set names from the trigger data
	 * 
	 * @return list of rule set names
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public List<String> getRuleSetNamesFromTriggerData()
			throws DataAccessException;

	/**
	 * Delete the trigger data entries for a specified object id
	 * 
	 * @param objectId
	 *            object id
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public void deleteTriggerDataByObjectId(String objectId)
			throws DataAccessException;

	/**
	 * Delete the trigger data entries for a specified rule set name
	 * 
	 * @param ruleSetName
	 *            rule set name
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public void deleteTriggerDataByRuleSetName(String ruleSetName)
			throws DataAccessException;

	/**
	 * Delete all the trigger data
	 * 
	 * @throws DataAccessException
	 *             unexpected condition raised during data access
	 */
	public void deleteAllTriggerData() throws DataAccessException;

}
