/*
 * Reacts to an update of a schedule item by advancing the 'Receive Access ID' tasks of the same
 * process instance. It first counts the 'Pre-Testing' tasks still in status 'R' for that instance.
 * If none remain, it sets every 'R' task of the 'Receive Access ID' milestone for that instance to
 * "UC". implementation copies the keys from the data object into fields, and
 * followupProcessingStatus replaces isMilKey with the looked-up milestone key before it builds the
 * schedule items. Errors are logged and not rethrown.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.client.events.tcBaseEvent;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcFollowupMilestone2
extends tcBaseEvent
{
	 tcDataSet     qds = new tcDataSet();
	 String        isMilName;
	 String        isMilKey;
	 String        isSchKey;
	 String        isOrcKey;

    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	 public tcFollowupMilestone2() 
	 { 
		 setEventName("Follow-up Task Processing");
		 logger.info("tcFollowupMilestone2::tcFollowupMilestone2");
	 }
	
	 protected void implementation()
	throws Exception
	{   

		 isMilKey= getDataObject().getSqlText("mil_key");
		 isMilName = getDataObject().getString("mil_name");
		 isSchKey = getDataObject().getSqlText("sch_key");
		 isOrcKey= getDataObject().getSqlText("orc_key");

		 // Only updates of the item run the check; inserts do nothing here.
		 if (getDataObject().isUpdating()) checkIfChanged();

	 }

	 protected void checkIfChanged()
	 throws Exception
	 {
		 try
		 {

			 qds.setQuery(getDataBase(), "select count(*) as changed "
						  + "from mil mil, osi osi, sch sch "
						  + "where osi.orc_key='" + isOrcKey + "'"
						  + " and osi.sch_key = sch.sch_key "
						  + " and sch.sch_status = 'R' "
						  + " and mil.mil_name = 'Pre-Testing' "
						  + " and osi.mil_key = mil.mil_key " ); 

			 qds.executeQuery();

			 // Any remaining 'Pre-Testing' task in 'R', for example a count of 1, stops here. A
			 // count of 0 moves the 'Receive Access ID' tasks on.
			 if (qds.getInt("changed") > 0) return;
			 else followupProcessingStatus();

		 }
		 catch(Exception e)
		 {
			 logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFollowupMilestone2/checkIfChanged",e.getMessage()),e);
		 }
	 }
    
	 protected void followupProcessingStatus() 
	 {        
		 try
		 {

			 tcDataSet moQds2 = new tcDataSet();
			 moQds2.setQuery(getDataBase(), "select mil_key from mil where mil_name = 'Receive Access ID'");
			 moQds2.executeQuery();
			 // From here on isMilKey holds the 'Receive Access ID' key, which is used both in the
			 // task query and in each tcScheduleItem.
			 isMilKey = moQds2.getSqlText("mil_key");

			 tcDataSet moQds0 = new tcDataSet();
			 moQds0.setQuery(getDataBase(),
							 "select osi.sch_key, osi.orc_key, sch.sch_proj_start, sch_proj_end, osi_rowver, sch_rowver, sch.sch_data from osi osi, sch sch "
							 + "where osi.sch_key = sch.sch_key "
							 + "and sch.sch_status = 'R'  "
							 + "and osi.mil_key = " + isMilKey + " "
							 + "and osi.orc_key = '" +isOrcKey + "'");

			 moQds0.executeQuery();
             
             AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());

			 tcScheduleItem schItem;
			 // goToRow selects each matching row before its columns are read, and each task is
			 // saved on its own.
			 for (int i=0; i < moQds0.getRowCount(); i++)
			 {
				 moQds0.goToRow(i);
				 logger.info("Now updating task");
				 schItem = new tcScheduleItem(getDataObject(), moQds0.getSqlText("sch_key"),
											  moQds0.getSqlText("orc_key"), isMilKey, moQds0.getByteArray("sch_rowver"),
											  moQds0.getByteArray("osi_rowver"));
				 schItem.setString("sch_status", "UC");
                 // The audit reason is pushed and popped around each single save.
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
			 logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcFollowupMilestone2/followupProcessingStatus",e.getMessage()),e);
		 }
	 }
}
