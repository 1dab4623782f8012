package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcUSR;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * This class is a component of the user feature.
 * It acts as an event handler to be attached to a process
 * --- used in scheduler
 **/

public class tcDisableUser extends tcScheduleItemEvent
{
//------------------- DECLARATIONS  --------------------------------------------------
  private static Logger logger = Logger.getLogger( "Xellerate.JavaClient" );
  String isSchStatus;   //status of schedule item.
  String isSchReason;   //reason for status of schedule item.
  String isUsrKey;      //usr_key of the event being processed
  byte[] isUsrRowver;    //row version to use when updating USR table

  //------------------- INITIALISATIONS ------------------------------------------------
  public tcDisableUser()
  {
    isSchStatus = "C";    // status completed unless exception raised to cause R status
    setEventName("Disabling the User");
  }
//--------------------------------------------------------------------------------------



//------------------- IMPLEMENTATION  ------------------------------------------------
  protected void implementation() throws Exception
  {
    // The check below reads the user again by key; nothing in this handler changes the user
    // status.
    boolean mbProceed = setKeyValues();
    if (mbProceed)
    {
      //verify that the user status has been set to Disabled
      this.checkUserStatus(isUsrKey);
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
      String qry = "select usr.usr_key, usr_rowver "
                 + "from orc orc, usr usr "
                 + "where orc.usr_key=usr.usr_key and orc_key = "
                 + getDataObject().getSqlText("orc_key");
      tcDataSet qds = new tcDataSet();
      qds.setQuery(getDataBase(), qry);
      qds.executeQuery();
      isUsrKey = qds.getString("usr_key");
      isUsrRowver = qds.getByteArray("usr_rowver");
      return true;
    }
    catch (Exception e)
    {
      handleError("EVT.VALUES_NOT_RETRIEVED", e);
      isSchStatus = "R";    // process will need to be run again
      isSchReason = "There was an error retrieving the key values: " +  e.getMessage();
      return false;
    }
  }
//------------------------------------------------------------------------------------

//USED BY : not called
//PURPOSE : This method sets the status of the USR to the passed status.
  private void setUserStatus( String psUsrStatus )
  {
    tcUSR moUsr = new tcUSR( getDataObject(), isUsrKey, isUsrRowver );
    moUsr.addErrorReceiver(getDataObject());
    moUsr.setString("usr_status", psUsrStatus);
    try
    {
      tcDataSet qds = new tcDataSet();
      qds.setQuery( getDataBase(), "select evt_key from evt where evt_name='tcDisableUser'" );
      qds.executeQuery();
      AuditEngine engine = AuditEngine.getAuditEngine( getDataBase() );
      engine.pushReason( "Event Handler", qds.getLong( "evt_key" ) );
      boolean mbUsrSaved = moUsr.save();
      engine.popReason();
      moUsr.removeErrorReceiver(getDataObject());
      if (!mbUsrSaved)
      {
        isSchStatus = "R";
        isSchReason = "The system was unable to set the user status";
      }
    }
    catch(Exception ex)
    {
        // Errors are only logged here, so the schedule status is not set to "R" by an exception.
        logger.error( LoggerMessages.getMessage( "ErrorMethodDebug","tcDisableUser/setUserStatus",ex.getMessage() ),ex );
    }
  }

//USED BY : implementation()
//PURPOSE : Sets the schedule item status depending on whether the user is Disabled
private void checkUserStatus(String isUsrKey)
{
  // Status is read from the database, so the result depends on whatever set the user status
  // earlier.
  tcDataSet moDataSet = new tcDataSet();
  // Starts empty so that a failed query leaves a value that is not "Disabled" and the item is
  // marked "R".
  String userStatus = "";
  String user_disabled_Check_Box = "";
  String qry = "select usr_status,usr_disabled from usr where usr_key=" + isUsrKey;
  try
  {
    moDataSet.setQuery(getDataBase(), qry);
    moDataSet.executeQuery();
    moDataSet.goToRow(0);
    userStatus = moDataSet.getString("usr_status");

  }
  catch (Exception ex)
  {
     logger.error(LoggerMessages.getMessage( "ErrorMethodDebug","tcDisableUser/checkUserStatus",ex.getMessage() ),ex );
  }
  // Compared without regard to case, so "disabled" also counts as done.
  if(userStatus.equalsIgnoreCase("Disabled"))
  {
    isSchStatus = "C";
    isSchReason = "User status successfully set to Disabled";
  }
  else
  {
    isSchStatus = "R";
    isSchReason = "User status not set to Disabled";
  }
}

//------------------------------------------------------------------------------------


//------------------- END OF CLASS  --------------------------------------------------
}
//**************************************************************************************
