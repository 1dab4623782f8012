package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.tcACT;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;

import oracle.iam.identity.usermgmt.impl.UserManagerImpl;

/**
 * This class is a component of the Organizations feature.
 * It acts as an event handler to be attached to a process
 * --- used in scheduler
 **/

public class tcEnableACT extends tcScheduleItemEvent
{
	//------------------- DECLARATIONS  --------------------------------------------------
	String			isSchStatus;		// status of schedule item.
	String			isSchReason;		// reason for status of schedule item.
	String			isActKey;			// act_key of the event being processed
	String			isDisabledByParent;	// act_disabled_by_parent of the event being processed
	byte[]		isActRowver;		// row version to use when updating ACT table


	//------------------- INITIALISATIONS ------------------------------------------------
	public tcEnableACT()
    {
		isSchStatus = "C";	// status completed unless exception raised to cause R status
		setEventName( "Enabling the Organization" );
    }
//--------------------------------------------------------------------------------------


//------------------- IMPLEMENTATION  ------------------------------------------------
	protected void implementation() throws Exception
    {
		boolean mbProceed = setKeyValues();
        if( mbProceed )
		{
			// An organization flagged as disabled by its parent is not enabled; it is put back to
			// disabled and the item is marked "R".
			mbProceed = checkEnableAllowed();
			if( mbProceed )
			{
				//set the organization status
				setOrganizationStatus( "Active" );
				enableUsers();
				enableChildOrganizations();
			}
			else
			{
				resetToDisabled();
			}
		}

        //update the milestone status of the schedule item
        updateMilestoneStatus( isSchStatus, isSchReason );
    }
//--------------------------------------------------------------------------------------


//------------------- METHODS --------------------------------------------------------
//USED BY : implementation()
//PURPOSE : Sets the key values (eg the tc key) by finding them from data base
    private boolean setKeyValues()
    {
		try
		{
			String qry =  "select act.act_key, act_disabled_by_parent, act_rowver "
							+ "from orc orc, act act "
							+ "where orc.act_key=act.act_key and orc_key="
							+ getDataObject().getSqlText( "orc_key" );
			tcDataSet qds = new tcDataSet();
			qds.setQuery( getDataBase(), qry );
			qds.executeQuery();
			isActKey = qds.getSqlText( "act_key" );
			isActRowver = qds.getByteArray( "act_rowver" );
			// May be null when the organization was never disabled by a parent; checkEnableAllowed
			// treats null as allowed.
			isDisabledByParent = qds.getString( "act_disabled_by_parent" );
			return true;
		}
		catch( Exception e )
		{
			handleError( "EVT.VALUES_NOT_RETRIEVED", e );
			isSchStatus = "R";	// process will need to be run again
			isSchReason = "There was an error retrieving the key values: " +  e.getMessage();
			return false;
		}
    }
//------------------------------------------------------------------------------------

//USED BY : implementation()
//PURPOSE : Checks whether this organization may be enabled
	private boolean checkEnableAllowed()
	{
		//If this Organization was disabled because its parent Organization was disabled, then it
		// cannot be enabled via this event.
		if( isDisabledByParent != null && isDisabledByParent.trim().equals( "1" ) )
		{
			handleError( "EVT.ACT_DISABLED_BY_ACT" );
			isSchStatus = "R";	// process will need to be run again
			isSchReason = "Cannot enable this organization as it was disabled due to parent organization being disabled";
			return false;
		}
		else
		{
			return true;
		}
	}
	//------------------------------------------------------------------------------------
	
	//USED BY : implementation()
	//PURPOSE : This method sets the status of the ACT to the passed status
		private void setOrganizationStatus( String psActStatus )
		{
				tcACT moAct = new tcACT( getDataObject(), isActKey, isActRowver );
				moAct.addErrorReceiver( getDataObject() );
				moAct.setString( "act_status", psActStatus );
				boolean mbActSaved = moAct.save();
				moAct.removeErrorReceiver( getDataObject() );
				if( !mbActSaved )
				{
					isSchStatus = "R";		
					isSchReason = "The system was unable to set the organization status";
				}	
		}
    //------------------------------------------------------------------------------------
	
	//USED BY : implementation()
	//PURPOSE : This method enables the users that were disabled because this organization was disabled
    private void enableUsers() 
    {
		try
		{
			tcDataSet qds = new tcDataSet();
			// Only rows flagged both disabled and disabled-by-parent are selected, so users
			// disabled for other reasons stay disabled.
			qds.setQuery( getDataBase(), "select usr_key, usr_disabled, usr_rowver from "
										+ "usr where act_key=" + isActKey
										+ " and usr_disabled='1' and usr_disabled_by_parent='1'" );
			qds.executeQuery();
			for( int i = 0; i < qds.getRowCount(); i++ )
			{
				qds.goToRow( i );
				String msUsrDisabled = qds.getString( "usr_disabled" );
				if( msUsrDisabled.equals( "1" ) )
				{
					tcUSR moUsr = new tcUSR( getDataObject(), qds.getString( "usr_key" ), qds.getByteArray( "usr_rowver" ) );
					moUsr.addErrorReceiver( getDataObject() );
					moUsr.setString( "usr_disabled", "0" );
					// remove the indicator that says this record was disabled due to parent act being disabled
					moUsr.setNull( "usr_disabled_by_parent", true );
					// To set the Reason for Audit change in Event_Handler
					tcDataSet qdsEVTKey = new tcDataSet();
					qdsEVTKey.setQuery( getDataBase(), "select evt_key from evt where evt_name='tcEnableACT'"  );
					qdsEVTKey.executeQuery();
					AuditEngine engine = AuditEngine.getAuditEngine( getDataBase() );
					engine.pushReason( "Event Handler", qdsEVTKey.getLong( "evt_key" ) );
					boolean mbUsrSaved = moUsr.save();
					engine.popReason();
					moUsr.removeErrorReceiver( getDataObject() );
					if( !mbUsrSaved )
					{
						isSchStatus = "R";	// process will need to be run again
						if( isSchReason == null )
							isSchReason = "";
						isSchReason += "The system was unable to enable a user. ";
					}
					UserManagerImpl.userSaved( "MODIFY", qds.getString( "usr_key" ) );
				}
			}

		}
		catch( Exception e )
		{
			handleError( "EVT.ERROR_ENABLING_USERS", e );
			isSchStatus = "R";	// process will need to be run again
			if( isSchReason == null )
				isSchReason = "";
			isSchReason += "There was an error enabling the users: " + e.getMessage();
		}
    }
    //------------------------------------------------------------------------------------

	//USED BY : implementation()
	//PURPOSE : This method enables the child organizations that were disabled because this organization was disabled
	private void enableChildOrganizations()
	{
		try
		{
			tcDataSet qds = new tcDataSet();
			// Only direct children disabled by this organization are enabled; their own children
			// are not handled here.
			qds.setQuery( getDataBase(), "select act_key, act_disabled, act_rowver from "
				+ "act where parent_key=" + isActKey
				+ " and act_disabled='1' and act_disabled_by_parent='1'" );
			qds.executeQuery();
			for( int i = 0; i < qds.getRowCount(); i++ )
			{
				qds.goToRow( i );
				String msActDisabled = qds.getString( "act_disabled" );
				if( msActDisabled.equals( "1" ) )
				{
					tcACT moAct = new tcACT( getDataObject(), qds.getString( "act_key" ), qds.getByteArray( "act_rowver" ) );
					moAct.addErrorReceiver( getDataObject() );
					moAct.setString( "act_disabled", "0" );
					// remove the indicator that says this record was disabled due to parent act being disabled
					moAct.setNull( "act_disabled_by_parent", true );
					boolean mbActSaved = moAct.save();
					moAct.removeErrorReceiver( getDataObject() );
					if( !mbActSaved )
					{
						isSchStatus = "R";	// process will need to be run again
						if( isSchReason == null )
							isSchReason = "";
						isSchReason += "The system was unable to enable a child organization. ";
					}
				}
			}

		}
		catch( Exception e )
		{
			handleError( "EVT.ERROR_ENABLING_CHILDACT", e );
			isSchStatus = "R";	// process will need to be run again
			if( isSchReason == null )
				isSchReason = "";
			isSchReason += "There was an error enabling the child organizations: " + e.getMessage();
		}
	}
//------------------------------------------------------------------------------------
//USED BY : implementation()
//PURPOSE : This method marks the Organization as disabled again when it may not be enabled
// because it was disabled by its parent organization being disabled
	private void resetToDisabled()
	{
		//Update the status to 'Disabled' again
		tcACT moAct = new tcACT( getDataObject(), isActKey, isActRowver );
		// Only act_disabled is set back; act_status is left as it is.
		moAct.addErrorReceiver( getDataObject() );
		moAct.setString( "act_disabled", "1" );
		boolean mbActSaved = moAct.save();
		moAct.removeErrorReceiver( getDataObject() );
		if( !mbActSaved )
			isSchReason += "\nThe system was unable to reset the organization back to disabled";
	}
//------------------------------------------------------------------------------------


//------------------- END OF CLASS  --------------------------------------------------
}
//**************************************************************************************
