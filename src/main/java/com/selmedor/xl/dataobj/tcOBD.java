package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataobj._tcOBDIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;

/**
Data object for the obd table, which links a parent object to a child object.
Inserting a link that would create a cyclic dependency is rejected.

@see com.selmedor.xl.orb.dataobj._tcOBDIntfOperations
@see com.selmedor.xl.dataobj.tcLinkDataObj
 **/

public class tcOBD extends tcLinkDataObj implements _tcOBDIntfOperations
{
	private static Logger logger = Logger.getLogger("Xellerate.Server");

	/**
	 * tcOBD class constructor.
	**/

	public tcOBD()
	{
		isTableName = "obd";
	}

	/**
	 * tcOBD class constructor.
	 * @param poCreator It is the tcOrbServerObject object
	 */
	protected tcOBD(tcOrbServerObject poCreator)
	{
		super(poCreator);
		isTableName = "obd";
	}

	/**
	 * tcOBD class constructor.
	 * @param poCreator It is the tcOrbServerObject object
	 * @param psParentKey Parent Key of the obd
	 * @param psChildKey Child Key of the obd
	 * @param poOBDRowver Row Version of the obd
	 */
	public tcOBD(tcOrbServerObject poCreator, String psParentKey, String psChildKey, byte[] poOBDRowver)
	{
		super(poCreator);
		isTableName = "obd";
		initialize(new String[] {psParentKey,psChildKey}, poOBDRowver);
	}

	/**
	 * Sets the key column names of the obd table.
	**/
	protected void names()
	{
		isKeyNames = new String[2];
		isKeyNames[0] = "obd_parent_key";
		isKeyNames[1] = "obd_child_key";
	}

	/**
	 * This method is called by the framework before the
	 * tcOBD record is inserted in the obd table.
	 * Checks if cyclic dependencies exists between the object records or not.
	**/

	protected void eventPreInsert()
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOBD/eventPreInsert"));
		// The key columns are set first so that getSqlText reads the parent and child keys that
		// are about to be inserted.
		setKeyValues(); 
		
		try {
	   		String msParentObjQuery = "select obj.obj_key,obj_type from obj obj where obj.obj_key=" + getSqlText("obd_parent_key");
			tcDataSet moParentObjDS = new tcDataSet();
			moParentObjDS.setQuery(getDataBase(),msParentObjQuery);
			moParentObjDS.executeQuery();
			// The value is read but not used.
			moParentObjDS.getString("obj_type");
	   	
	   		String msChildObjQuery = "select obj.obj_key,obj_type from obj obj where obj.obj_key=" + getSqlText("obd_child_key");
			tcDataSet moChildObjDS = new tcDataSet();
			moChildObjDS.setQuery(getDataBase(),msChildObjQuery);
			moChildObjDS.executeQuery();
			moChildObjDS.getString("obj_type");

	   		// The check asks whether the new parent is already reachable upward from the child. If
	   		// it is, the new link would close a loop.
	   		if (checkCircularDependency(getSqlText("obd_child_key"), getSqlText("obd_parent_key")) == true) {
				logger.error(LoggerMessages.getMessage("CyDepenExists","tcOBD/eventPreInsert"));
				handleError("DOBJ.GEN_ERROR", new String[] {"Cyclic Dependencies Exists"}, new String[0]);	
	   		}
		} catch (Exception e) {
			handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred in Event Pre Insert of RBD object, contact system administrator."}, new String[0], e );
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOBD/eventPreInsert",e.getMessage()),e);
		}

		super.eventPreInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOBD/eventPreInsert"));
	}


	/**
	 * Checks if cyclic dependencies exists or not.
	 * @param psChildKey Parameter psChildKey specifies the value of 
	 *							obd_child_key 
	 * @param psParentKey Parameter psParentKey specifies the value of 
	 *							obd_parent_key
	 * @return true or false, depending on whether cyclic dependency exists.
	 **/
	private boolean checkCircularDependency(String psChildKey, String psParentKey)
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOBD/checkCircularDependency"));
		// A link from an object to itself counts as a cycle. The walk follows each parent of
		// psParentKey recursively.
		if (psChildKey.equals(psParentKey)) {
			return true;
		}
		try {
			tcDataSet ds =  new tcDataSet();
			// psParentKey is inserted into the SQL unquoted, so the key value must be numeric.
			ds.setQuery(getDataBase(), "select obd_parent_key from obd obd where obd_child_key=" + psParentKey + "");
			ds.executeQuery();
			
			String msParentKey;
			
			for (int i=0; i < ds.getRowCount(); i++) {
				ds.goToRow(i);
				msParentKey = ds.getString("obd_parent_key");
				boolean circleExists = checkCircularDependency(psChildKey, msParentKey); 
				if (circleExists == true) {
					return true;
				}
			}
		} catch (Exception e) {
			handleError("DOBJ.GEN_ERROR", new String[] {"Error occurred in checkCircularDependency of RBD object, contact system administrator."}, new String[0], e );
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcOBD/checkCircularDependency",e.getMessage()),e);
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOBD/checkCircularDependency"));
		return false;
	}

	/**
	 * Allows the operation if one of the current user's groups has write
	 * access to the parent object.
	 *@param psAllowField Select private field SEL_INSERT_ALLOW, 
								SEL_UPDATE_ALLOW, or SEL_DELETE_ALLOW
	 *@return true if operation allowed
	 **/
	public boolean isOperationAllowed(String psAllowField)
	throws Exception
	{
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcOBD/isOperationAllowed"));
		// When a parent data object is present, permission is not checked here.
		if (ioParentDataObj != null) return true;

		Boolean mbOperationAllowed = null;
		
		// Return the cached result if this field was already checked

		if((mbOperationAllowed = (Boolean)ihOperationAllowed.get(psAllowField)) != null)
			return mbOperationAllowed.booleanValue();

		ArrayList msMemberOf =  APIUtils.dataSetToArrayList(tcUSR.getMemberOf(getDataBase(),getDataBase().getUser()),"ugp_key");
		String msColumnName = "";
		boolean mbAllowed= false;
		
		// All three operations need write access; any other field name is refused and is not
		// cached.
		if(psAllowField.equalsIgnoreCase("SEL_INSERT_ALLOW"))
			msColumnName = "oug_write";
		else if (psAllowField.equalsIgnoreCase("SEL_UPDATE_ALLOW"))
			msColumnName = "oug_write";
		else if (psAllowField.equalsIgnoreCase("SEL_DELETE_ALLOW"))
			msColumnName = "oug_write";
		else
			return false;

			tcDataSet qdsOUG =  new tcDataSet();
			// Only the user's groups are counted, so a user in no permitted group gets a count of
			// zero and is refused.
			qdsOUG.setQuery(getDataBase(),"SELECT count(*) as count FROM oug WHERE oug_write='1' AND obj_key=" + 
						getSqlText("obd_parent_key") + " " + APIUtils.getInClause(
						msMemberOf, "ugp_key"));
			qdsOUG.executeQuery();

			if (qdsOUG.getInt("count") > 0)
				mbAllowed = true;
			else
				mbAllowed = false;

		ihOperationAllowed.put(psAllowField, new Boolean(mbAllowed));
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcOBD/isOperationAllowed"));
		return mbAllowed;
	}

}
