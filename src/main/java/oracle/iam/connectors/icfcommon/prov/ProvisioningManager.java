package oracle.iam.connectors.icfcommon.prov;

import java.util.Map;

/**
 * ProvisioningManager interface to provisioning operations
 */
public interface ProvisioningManager {
	/**
	 * Trigger prov create event
	 * 
	 * @param objectName name of object to create
	 * @return taskName
	 */
	public String createObject(String objectName);
	
	/**
	 * Delete object with given object name. If object is created by this prov it
	 * will be deleted in target system and in OIM. If object is created by
	 * reconciliation, only OIM object will be deleted.
	 * 
	 * @param objectName
	 * @return taskName
	 */
	public String deleteObject(String objectName);
	
	/**
	 * Prov update single attribute.
	 * 
	 * @param objectName
	 * @param attributeName mapping name
	 * @return taskName
	 */
	public String updateAttributeValue(String objectName, String attributeName);
	
	/**
	 * Prov update multiple attributes.
	 * @param objectName
	 * @param attributeNameValueMap mapping name - > value
	 * @return taskName
	 */
	public String updateAttributeValues(String objectName, Map<String,String> attributeNameValueMap);
	
	/**
	 * Prov update multiple attributes.
	 * @param objectName
	 * @param attributeNameValueMap mapping name - > new value
	 * @param attributeNameOldValueMap mapping name -> old value
	 * @return taskName
	 */
	public String updateAttributeValues(String objectName, Map<String,String> attributeNameValueMap, Map<String,String> attributeNameOldValueMap);
	
	/**
	 * Triggers update of child table.
	 * @param objectName
	 * @param childFormName Child table label
	 * @return taskName
	 */
	public String updateChildTableValues(String objectName, String childFormName);
	
	/**
	 * Enables user in target system. Only if object is user.
	 * @return taskName
	 * @deprecated
	 */
	@Deprecated
	public String enableUser();
	
	/**
	 * Disables user in target system. Only if object is user.
	 * @return taskName
	 * @deprecated
	 */
	@Deprecated
	public String disableUser();
	
	/**
	 * Enables object in target system.
	 * @param objectName 
	 * @return taskName
	 */
	public String enableObject(String objectName);
	
	/**
	 * Disables object in target system.
	 * @param objectName 
	 * @return taskName
	 */
	public String disableObject(String objectName);
	
	/**
	 * Prov child table add event
	 * @param objectName
	 * @param childFormName
	 * @param rowId new row id
	 * @return taskName
	 */
	public String addChildTableValue(String objectName, String childFormName, long rowId);
	
	/**
	 * Prov delete row from child form using row index
	 * @param objectName
	 * @param childFormName
	 * @param row row index
	 * @return taskName
	 */
	public String removeChildTableValue(String objectName, String childFormName,Integer row);
	
	/**
	 * Prov child table row update event
	 * @param objectName
	 * @param childFormName
	 * @param rowIndex updated row index
	 * @param rowId updated row id
	 * @return taskName
	 */
	public String updateChildTableValue(String objectName, String childFormName, Integer rowIndex, long rowId);

}
