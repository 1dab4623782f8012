/*
 * Handles a schedule item that enables a user. It reads the user linked to the item's process
 * instance and refuses the enable when that user was disabled through its organization. Otherwise
 * it reads back the user's stored status. Each step records its outcome in the shared isSchStatus
 * and isSchReason fields, and implementation always finishes by writing them to the item through
 * updateMilestoneStatus. setKeyValues must run first, because it fills isUsrKey and
 * isDisabledByParent, which the later steps read.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

public class tcEnableUser extends tcScheduleItemEvent {

    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * Starts as "C" and is switched to "R" by whichever step fails. isSchReason stays null until a
     * step sets it, and a null reason writes the status alone.
     */
    String isSchStatus = "C";
    String isSchReason;
    String isUsrKey;
    byte[] isUsrRowver;
    String isDisabledByParent;


	public tcEnableUser(){
		setEventName("Enabling the User");
	}
	
	protected void implementation() throws Exception {
		
		// Each check runs only if the one before it returned true. The status write below runs in
		// every case, so a failure still leaves "R" and its reason on the item.
		boolean mbProceed = setKeyValues();
		if(mbProceed)
		{
			mbProceed = checkEnableAllowed();
			if(mbProceed)
			{
				checkUserStatus(isUsrKey);
			}
				
		}
		
		updateMilestoneStatus(isSchStatus, isSchReason);
		
	}

	private boolean setKeyValues()
	{
		try
		{
			// Joins the process instance to its user by orc_key, so one query yields the user key,
			// the row version and the flag that checkEnableAllowed reads.
			String qry = "select usr.usr_key, usr_disabled_by_parent, usr_rowver from orc orc, usr usr where orc.usr_key=usr.usr_key and orc_key="
				+ getDataObject().getSqlText("orc_key");
			
			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(), qry);
			qds.executeQuery();
			
			isUsrKey = qds.getSqlText("usr_key");
			isUsrRowver = qds.getByteArray("usr_rowver");
			isDisabledByParent = qds.getString("usr_disabled_by_parent");
			
		}
		catch(Exception e)
		{
			// Any exception here, including a failed query, marks the item "R" with the exception
			// message in the reason and returns false, so no later check runs.
			handleError("EVT.VALUES_NOT_RETRIEVED", e);
			isSchStatus = "R";
			isSchReason = "There was an error retrieving the key values: " + e.getMessage();
			return false;
		}
		
		return true;
	}
	
	private boolean checkEnableAllowed()
	{
		// A null flag counts as allowed, and trim lets a padded " 1" still block the enable.
		if(isDisabledByParent != null && isDisabledByParent.trim().equals("1"))
		{
			handleError("EVT.USR_DISABLED_BY_ACT");
			isSchStatus = "R";
			isSchReason = "Cannot enable this user as it was disabled due to its organization being disabled";
			return false;
		}
		
		return true;
	}
//Method used to enable the user	
	private void setUserStatus(String psUsrStatus)
	{
        UserManager um = Platform.getService(UserManager.class);
		try
		{
			tcDataSet qds =  new tcDataSet();
			qds.setQuery(getDataBase(), "select evt_key from evt where evt_name='tcEnableUser'");
			qds.executeQuery();
            ContextManager.pushContext(String.valueOf(qds.getLong("evt_key")), 
                                       ContextManager.ContextTypes.POLICY, 
                                       "Event Handler");

            boolean mbUsrSaved = false;

            try {
                um.enable(isUsrKey, false);
                mbUsrSaved = true;
			} catch(Exception e) {
            }
            ContextManager.popContext();

			if (!mbUsrSaved)
            {            
				isSchStatus = "R";
				isSchReason = "The system was unable to set the user status";
			}
		}
		catch(Exception e)
		{	 	
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEnableUser/resetToDisabled", e.getMessage()), e);
		}
	}
	

	private void resetToDisabled()
	{
        UserManager um = Platform.getService(UserManager.class);
		try
		{
			tcDataSet qds =  new tcDataSet();
			qds.setQuery(getDataBase(), "select evt_key from evt where evt_name='tcEnbleUser'");
			qds.executeQuery();
            ContextManager.pushContext(String.valueOf(qds.getLong("evt_key")), 
                                       ContextManager.ContextTypes.POLICY, 
                                       "Event Handler");

            boolean mbUsrSaved = false;

			try
			{
                um.disable(isUsrKey, false);
				mbUsrSaved = true;
			}
			catch(Exception e)
			{
			}
            ContextManager.popContext();

			if (!mbUsrSaved)
            {            
				isSchReason += "\nThe system was unable to reset the user back to disabled";
			}
		}
		catch(Exception e)
		{	 	
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEnableUser/resetToDisabled", e.getMessage()), e);
		}
	}

	//Method to check the status of the user with the given key.
	private void checkUserStatus(String isUsrKey)
	{
		tcDataSet moDataSet = new tcDataSet();
		String userStatus= "";
		String qry=null;
		// The parameter shadows the field of the same name; implementation passes isUsrKey, so
		// both hold the same key.
		qry= "select usr_status,usr_disabled from usr where usr_key="+isUsrKey;		
		try
		{
			moDataSet.setQuery(getDataBase(), qry);
			moDataSet.executeQuery();
			moDataSet.goToRow(0);
			userStatus= moDataSet.getString("usr_status");

    	}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcEnableUser/checkUserStatus", e.getMessage()), e);
		}
        
		// userStatus starts as "", so a failed query lands in the "R" branch. Only "Active" in any
		// letter case, such as "ACTIVE", yields "C".
		if(userStatus.equalsIgnoreCase("Active"))
		{
			isSchStatus = "C";
			isSchReason = "User status successfully set to Active";
		}
		else
		{
			isSchStatus = "R";
			isSchReason = "User status not set to Active";
		}
		
	}

}
