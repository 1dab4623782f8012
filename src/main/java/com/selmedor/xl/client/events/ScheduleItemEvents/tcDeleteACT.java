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

public class tcDeleteACT extends tcScheduleItemEvent
{
    //------------------- DECLARATIONS  --------------------------------------------------
    String isSchStatus;		// status of schedule item.
    String isSchReason;		// reason for status of schedule item.
    String isActKey;		// act_key of the event being processed
    byte[] isActRowver;		// row version to use when updating ACT table


    //------------------- INITIALISATIONS ------------------------------------------------
    public tcDeleteACT()
    {
        isSchStatus = "C";	// status completed unless exception raised to cause R status
        setEventName( "Deleting the Organization" );
    }
//--------------------------------------------------------------------------------------


//------------------- IMPLEMENTATION  ------------------------------------------------
    protected void implementation() throws Exception
    {
        // Returns false only when the key lookup threw; isSchStatus is then already "R" with a
        // reason.
        boolean mbProceed = setKeyValues();
        if( mbProceed )
        {
            // The organization is marked Deleted before its users and child organizations are
            // touched, so a later failure overwrites it with "Delete Failed".
            setOrganizationStatus( "Deleted" );
            boolean mbProceed1 = deleteUsers();
            boolean mbProceed2 = this.deleteChildOrganizations();
            // Both steps run even if the first fails, since the non-short-circuit & evaluates both
            // calls before combining them; each one records its own failure reason.
            mbProceed = mbProceed1 & mbProceed2;
        }
        // Reached when key lookup failed too; isActKey is then still null and the status save runs
        // against that null key.
        if( !mbProceed )
            setOrganizationStatus( "Delete Failed" );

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
                    + "where orc.act_key=act.act_key and orc_key = "
                    + getDataObject().getSqlText( "orc_key" );
            tcDataSet qds = new tcDataSet();
            qds.setQuery( getDataBase(), qry );
            qds.executeQuery();
            // Read with getSqlText because the key is pasted straight into later SQL text.
            isActKey = qds.getSqlText( "act_key" );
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
        // The row version last read is passed along so the save checks against that
        // version of the ACT row.
        tcACT moAct = new tcACT( getDataObject(), isActKey, isActRowver );
        moAct.addErrorReceiver( getDataObject() );
        moAct.setString( "act_status", psActStatus );
        boolean mbActSaved = moAct.save();
        moAct.removeErrorReceiver( getDataObject() );
        if( !mbActSaved )
        {
            isSchStatus = "R";
            // Reasons from several steps are appended to one string, so it is started empty before
            // the first append.
            if( isSchReason == null )
                isSchReason = "";
            isSchReason += "The system was unable to set the organization status";
        }
        else
        {
            try
            {
                tcDataSet qds = new tcDataSet();
                qds.setQuery( getDataBase(), "select act_rowver from act where act_key=" + isActKey );
                qds.executeQuery();
                isActRowver = qds.getByteArray( "act_rowver" );
            }
            catch( Exception e )
            {
                handleError( "EVT.VALUES_NOT_RETRIEVED", e );
            }
        }
    }
//------------------------------------------------------------------------------------

//USED BY : implementation()
//PURPOSE : This method sets the status of the users of this organization to "Deleted".
    private boolean deleteUsers()
    {
        try
        {
            tcDataSet qds = new tcDataSet();
            // Every user of the organization is returned, deleted or not; already deleted ones are
            // skipped below.
            qds.setQuery( getDataBase(), "select usr_key, usr_status, usr_rowver from usr where act_key=" + isActKey );
            qds.executeQuery();
            boolean mbAllSaved = true;
            for( int i = 0; i < qds.getRowCount(); i++ )
            {
                qds.goToRow( i );
                String msUsrStatus = qds.getString( "usr_status" );
                // don't need to change it if it is already deleted.
                if( !msUsrStatus.equalsIgnoreCase( "Deleted" ) )
                {
                    tcUSR moUsr = new tcUSR( getDataObject(), qds.getString( "usr_key" ), qds.getByteArray( "usr_rowver" ) );
                    moUsr.addErrorReceiver( getDataObject() );
                    moUsr.setString( "usr_status", "Deleted" );
                    // To set the Reason for Audit change in Event_Handler
                    tcDataSet qdsEvtKey = new tcDataSet();
                    // The event key is looked up again for every user changed.
                    qdsEvtKey.setQuery( getDataBase(), "select evt_key from evt where evt_name='tcDeleteACT'" );
                    qdsEvtKey.executeQuery();
                    AuditEngine engine = AuditEngine.getAuditEngine( getDataBase() );
                    // The audit reason is pushed around each save so the user change is recorded
                    // as made by this event handler; it is popped right after.
                    engine.pushReason( "Event Handler", qdsEvtKey.getLong( "evt_key" ) );
                    // A user that fails to save makes this method return false.
                    if( !moUsr.save() )
                        mbAllSaved = false;
                    engine.popReason();
                    moUsr.removeErrorReceiver( getDataObject() );
                    UserManagerImpl.userSaved( "MODIFY", qds.getString( "usr_key" ) );
                }
            }

            if( !mbAllSaved )
            {
                isSchStatus = "R";
                if( isSchReason == null )
                    isSchReason = "";
                isSchReason += "The system was unable to delete the users";
                return false;
            }
            return true;
        }
        catch( Exception e )
        {
            handleError( "EVT.ERROR_DELETING_USERS", e );
            isSchStatus = "R";
            if( isSchReason == null )
                isSchReason = "";
            isSchReason += "There was an error deleting the users: " + e.getMessage();
            return false;
        }
    }
//------------------------------------------------------------------------------------

//USED BY : implementation()
//PURPOSE : This method sets the status of the child organizations to "Deleted".
    private boolean deleteChildOrganizations()
    {
        try
        {
            tcDataSet qds = new tcDataSet();
            // Only direct children whose parent_key is this organization are selected;
            // grandchildren are not reached here.
            qds.setQuery( getDataBase(), "select act_key, act_status, act_rowver from act where parent_key=" + isActKey );
            qds.executeQuery();
            boolean mbAllSaved = true;
            for( int i = 0; i < qds.getRowCount(); i++ )
            {
                qds.goToRow( i );
                String msActStatus = qds.getString( "act_status" );
                // don't need to change it if it is already deleted.

                if( !msActStatus.equalsIgnoreCase( "Deleted" ) )
                {
                    tcACT moAct = new tcACT( getDataObject(), qds.getString( "act_key" ), qds.getByteArray( "act_rowver" ) );
                    moAct.addErrorReceiver( getDataObject() );
                    moAct.setString( "act_status", "Deleted" );
                    // A child organization that fails to save makes this method return false.
                    if( !moAct.save() )
                        mbAllSaved = false;
                    moAct.removeErrorReceiver( getDataObject() );
                }
            }

            if( !mbAllSaved )
            {
                isSchStatus = "R";
                if( isSchReason == null )
                    isSchReason = "";
                isSchReason += "The system was unable to delete the child organizations";
                return false;
            }
            return true;
        }
        catch( Exception e )
        {
            handleError( "EVT.ERROR_DELETING_CHILDACT", e );
            isSchStatus = "R";
            if( isSchReason == null )
                isSchReason = "";
            // Appended to any earlier reason, so one run can report several failures.
            isSchReason += "There was an error disabling the child organizations: " + e.getMessage();
            return false;
        }
    }
//------------------------------------------------------------------------------------

//------------------- END OF CLASS  --------------------------------------------------
}
//**************************************************************************************
