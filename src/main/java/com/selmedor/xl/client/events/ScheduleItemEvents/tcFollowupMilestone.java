/*
 * Reacts to an update of a schedule item by advancing the 'Pre-Testing' tasks of the same process
 * instance. implementation copies the item's keys into fields. Only on an update does
 * checkIfChanged count the tasks of the 'Receive Access ID' milestone still in status 'R' for that
 * instance. If none remain, followupProcessingStatus sets every 'R' task of the 'Pre-Testing'
 * milestone for that instance to "UC". Errors in either step are logged and not rethrown.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.client.events.tcBaseEvent;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcFollowupMilestone
extends tcBaseEvent
{
	 tcDataSet     qds = new tcDataSet();
	 String        isMilName;
	 String        isMilKey;
	 String        isSchKey;
	 String        isOrcKey;

    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	 public tcFollowupMilestone() 
	 { 
		 setEventName("Follow-up Task Processing");
		 logger.info("tcFollowupMilestone::tcFollowupMilestone");
	 }
	
	 protected void implementation()
	throws Exception
	{   

		 isMilKey= getDataObject().getSqlText("mil_key");
		 isMilName = getDataObject().getString("mil_name");
		 isSchKey = getDataObject().getSqlText("sch_key");
		 isOrcKey= getDataObject().getSqlText("orc_key");

		 // Inserts skip the follow-up entirely; only updates run the check.
		 if (getDataObject().isUpdating()) checkIfChanged();

	 }

	 protected void checkIfChanged()
	 throws Exception
	 {
		 try
		 {

			 qds.setQuery(getDataBase(), "select count(*) as changed "
						  + "from mil mil, osi osi, sch sch "
						  + "where osi.orc_key=" + isOrcKey 
						  + " and osi.sch_key = sch.sch_key "
						  + " and sch.sch_status = 'R' "
						  + " and mil.mil_name = 'Receive Access ID' "
						  + " and osi.mil_key = mil.mil_key " ); 

			 qds.executeQuery();

			 // A count such as 2 means open 'Receive Access ID' tasks remain, so nothing is
			 // advanced yet. Only a count of 0 reaches the follow-up.
			 if (qds.getInt("changed") > 0) return;
			 else followupProcessingStatus();
		 }
		 catch(Exception e)
		 {
			 logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFollowupMilestone/checkIfChanged",e.getMessage()),e);
		 }
	 }    

	 protected void followupProcessingStatus() 
	 {	        

		 try
		 {

			 tcDataSet moQds1 = new tcDataSet();
			 moQds1.setQuery(getDataBase(), "select mil_key from mil where mil_name = 'Pre-Testing'");
			 moQds1.executeQuery();
			 // Overwrites the key copied from the data object. From here on isMilKey names the
			 // 'Pre-Testing' milestone, and each tcScheduleItem below also receives it.
			 isMilKey = moQds1.getSqlText("mil_key");

			 tcDataSet moQds = new tcDataSet();
			 moQds.setQuery(getDataBase(), "select osi.sch_key, "
							+ "osi.orc_key, "
							+ "sch.sch_proj_start, "
							+ "sch_proj_end, "
							+ "osi_rowver, "
							+ "sch_rowver, "
							+ "sch.sch_data "
							+ "from osi osi, sch sch "
							+ "where osi.sch_key = sch.sch_key "
							+ "and sch.sch_status = 'R'  "
							+ "and osi.mil_key = '" + isMilKey + "' "
							+ "and osi.orc_key = " +isOrcKey);

			 moQds.executeQuery();
             
             AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());

			 tcScheduleItem schItem;
			 for (int i=0; i < moQds.getRowCount(); i++)
			 {
				 moQds.goToRow(i);
				 logger.info("Now updating task");
				 // Each item is built from its own row's keys and both row versions, so every
				 // matching task is saved separately.
				 schItem = new tcScheduleItem(getDataObject(), moQds.getString("sch_key"),
											  moQds.getString("orc_key"), isMilKey, 
											  moQds.getByteArray("sch_rowver"), moQds.getByteArray("osi_rowver"));
				 schItem.setString("sch_status", "UC");
                 // The audit reason is pushed just before each save and popped after it, so it
                 // covers only that task's save.
                 engine.pushReason("Event Handler", 0L);
				 if(!schItem.save())
				 {
					 error("Event Handler " + getEventName() + " could not update tasks");
				 }
                 engine.popReason();
			 }

		 }
		 catch(Exception e)
		 {
			 logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFollowupMilestone/followupProcessingStatus",e.getMessage()),e);
		 }
	 }
	 
}
