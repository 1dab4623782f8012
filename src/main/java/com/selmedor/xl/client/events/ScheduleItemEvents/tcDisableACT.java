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

public class tcDisableACT extends tcScheduleItemEvent
{
    //------------------- DECLARATIONS  --------------------------------------------------
    String isSchStatus;		// status of schedule item.
    String isSchReason;		// reason for status of schedule item.
    String isActKey;		// act_key of the event being processed
    String isDisabledBy;
    byte[] isActRowver;		// row version to use when updating ACT table


    //------------------- INITIALISATIONS ------------------------------------------------
    public tcDisableACT()
    {
        isSchStatus = "C";	// status completed unless exception raised to cause R status
        setEventName( "Disabling the Organization" );
    }
//--------------------------------------------------------------------------------------


//------------------- IMPLEMENTATION  ------------------------------------------------
    protected void implementation() throws Exception
    {
        // If the key lookup fails nothing is changed and only the "R" status with its reason is
        // reported.
        boolean mbProceed = setKeyValues();
        if( mbProceed )
        {
            //set the organization status
            setOrganizationStatus( "Disabled" );
            // Unlike deletion, failures here are not combined into a result; each method sets "R"
            // and its reason itself.
            disableUsers();
            disableChildOrganizations();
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
            String qry = "select act.act_key, act_rowver "
                    + "from orc orc, act act "
                    + "where orc.act_key=act.act_key and orc_key="
                    + getDataObject().getSqlText( "orc_key" );
            tcDataSet qds = new tcDataSet();
            qds.setQuery( getDataBase(), qry );
            qds.executeQuery();
            // Read with getString here, unlike the delete handler, before being joined into later
            // SQL.
            isActKey = qds.getString( "act_key" );
            isActRowver = qds.getByteArray( "act_rowver" );
            return true;
        }
        catch( Exception e )
        {
            handleError( "EVT.VALUES_NOT_RETRIEVED", e );
            isSchStatus = "R";	// process will need to be run again
            isSchReason = "There was an error retrieving the key values: " + e.getMessage();
            return false;
        }
    }
//------------------------------------------------------------------------------------

//USED BY : implementation()
//PURPOSE : This method sets the status of the ACT to the passed status.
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
            // Replaces any reason already set instead of appending to it.
            isSchReason = "The system was unable to set the organization status";
        }
    }
//------------------------------------------------------------------------------------

//USED BY : implementation()
//PURPOSE : This method disables the active users of this organization.
    private void disableUsers()
    {
        try
        {
            tcDataSet qds = new tcDataSet();
            // The query already limits rows to active users that are not disabled, so the check
            // below matches every returned row.
            qds.setQuery( getDataBase(), "select usr_key, usr_disabled, usr_rowver from " + "usr where act_key=" + isActKey
                    + " and (usr_disabled is null or usr_disabled='0') and usr_status='Active'" );
            qds.executeQuery();
            for( int i = 0; i < qds.getRowCount(); i++ )
            {
                qds.goToRow( i );
                String msUsrDisabled = qds.getString( "usr_disabled" );
                // don't need to change it if it is already disabled.
                if( msUsrDisabled == null || msUsrDisabled.equals( "0" ) || msUsrDisabled.trim().equals( "" ) )
                {
                    tcUSR moUsr = new tcUSR( getDataObject(), qds.getString( "usr_key" ), qds.getByteArray( "usr_rowver" ) );
                    moUsr.addErrorReceiver( getDataObject() );
                    moUsr.setString( "usr_disabled", "1" );
                    // set to 1 so that we can determine that this is one that needs to be
                    // enabled again if the organization is re-enabled
                    moUsr.setString( "usr_disabled_by_parent", "1" );
                    // To set the Reason for Audit change in Event_Handler
                    tcDataSet qdsEVTKey = new tcDataSet();
                    qdsEVTKey.setQuery( getDataBase(), "select evt_key from evt where evt_name='tcDisableACT'" );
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
                        isSchReason += "The system was unable to disable a user. ";
                    }
                    UserManagerImpl.userSaved( "MODIFY", qds.getString( "usr_key" ) );
                }
            }

        }
        catch( Exception e )
        {
            handleError( "EVT.ERROR_DISABLING_USERS", e );
            isSchStatus = "R";	// process will need to be run again
            if( isSchReason == null )
                isSchReason = "";
            isSchReason += "There was an error disabling the users: " + e.getMessage();
        }
    }
//------------------------------------------------------------------------------------

//USED BY : implementation()
//PURPOSE : This method disables the active child organizations.
    private void disableChildOrganizations()
    {
        try
        {
            tcDataSet qds = new tcDataSet();
            // Only active direct children not yet disabled are selected, each flagged so the
            // enable handler can find it.
            qds.setQuery( getDataBase(), "select act_key, act_disabled, act_rowver from " + "act where parent_key=" + isActKey
                    + " and (act_disabled is null or act_disabled='0') and act_status='Active'" );
            qds.executeQuery();
            for( int i = 0; i < qds.getRowCount(); i++ )
            {
                qds.goToRow( i );
                String msActDisabled = qds.getString( "act_disabled" );
                // don't need to change it if it is already disabled.
                if( msActDisabled == null || msActDisabled.equals( "0" ) || msActDisabled.trim().equals( "" ) )
                {
                    tcACT moAct = new tcACT( getDataObject(), qds.getString( "act_key" ), qds.getByteArray( "act_rowver" ) );
                    moAct.addErrorReceiver( getDataObject() );
                    moAct.setString( "act_disabled", "1" );
                    // set to 1 so that we can determine that this is one that needs to be
                    // enabled again if the organization is re-enabled
                    moAct.setString( "act_disabled_by_parent", "1" );
                    boolean mbActSaved = moAct.save();
                    moAct.removeErrorReceiver( getDataObject() );
                    if( !mbActSaved )
                    {
                        isSchStatus = "R";	// process will need to be run again
                        if( isSchReason == null )
                            isSchReason = "";
                        isSchReason += "The system was unable to disable a child organization. ";
                    }
                }
            }

        }
        catch( Exception e )
        {
            handleError( "EVT.ERROR_DISABLING_CHILDACT", e );
            isSchStatus = "R";	// process will need to be run again
            if( isSchReason == null )
                isSchReason = "";
            isSchReason += "There was an error disabling the child organizations: " + e.getMessage();
        }
    }
//------------------------------------------------------------------------------------

//------------------- END OF CLASS  --------------------------------------------------
}
//**************************************************************************************
