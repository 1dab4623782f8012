/*
 * Base for schedule item events that write results back to the item being processed. Both forms of
 * updateMilestoneStatus build a tcScheduleItem from the data object's sch_key, orc_key, mil_key
 * and row versions. They set the new values and save while an "Event Handler" audit reason is
 * pushed. getStatusBucket maps the item's current status to its bucket through the sta table.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.client.events.tcBaseEvent;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;

public abstract class tcScheduleItemEvent extends tcBaseEvent {

	
	public void updateMilestoneStatus(String psStatus){
		
		tcScheduleItem moSCHItem = new tcScheduleItem(getDataObject(), getDataObject().getString("sch_key"), getDataObject().getString("orc_key"), getDataObject().getString("mil_key"), getDataObject().getByteArray("sch_rowver"), getDataObject().getByteArray("osi_rowver"));
	    try
	    { 
			// The data object receives the item's errors while the status is saved and is detached
			// afterward.
			moSCHItem.addErrorReceiver(getDataObject());
			moSCHItem.setString("sch_status", psStatus);
            AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
            engine.pushReason("Event Handler", 0L);
			moSCHItem.save();
            engine.popReason();
			moSCHItem.removeErrorReceiver(getDataObject());  		
	    	}
	    	catch(Exception ex)
	    	{
	    	error("Status save failed");
	    	}
	
	}
	
	
	public void updateMilestoneStatus(String psStatus, String psReason){
		// A null or blank reason, such as "  ", falls back to the status-only write, so no empty
		// line is appended.
		if ((psReason == null) || (psReason.trim().length() == 0)) {
			updateMilestoneStatus(psStatus);
		}else{
			tcScheduleItem moSCHItem = new tcScheduleItem(getDataObject(), getDataObject().getString("sch_key"), getDataObject().getString("orc_key"), getDataObject().getString("mil_key"), getDataObject().getByteArray("sch_rowver"), getDataObject().getByteArray("osi_rowver"));
			try
			{	
				moSCHItem.addErrorReceiver(getDataObject());
				String msOldReason = moSCHItem.getString("sch_reason");
		 		// The new reason goes on its own line: an old reason of "Waiting" plus "Done"
		 		// becomes "Waiting\nDone".
		 		String msNewReason = msOldReason + "\n" + psReason;
		 			
		 		moSCHItem.setString("sch_status", psStatus);
		 		moSCHItem.setString("sch_reason", msNewReason);
                AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
                engine.pushReason("Event Handler", 0L);
				moSCHItem.save();
                engine.popReason();
				moSCHItem.removeErrorReceiver(getDataObject()); 
			}
			catch(Exception ex)
			{
				error("Status & Reason save failed");
			}
		}
	}
	
	
	/**
	 * Returns the status bucket for the particular schedule item status
	 *
	 * @return The status bucket
	 */

	public String getStatusBucket()
	{
		String msStaBucket = "";
		String msSchStatus = null;

		try
		{
			msSchStatus = getDataObject().getString("sch_status");

			tcDataSet qds = new tcDataSet();
			qds.setQuery(getDataBase(), "select sta_bucket from sta where sta_status='" + msSchStatus + "'");
			qds.executeQuery();
			// The bucket is trimmed and upper-cased, so " pending " returns "PENDING". On a data
			// set error handleError runs and the empty default is returned.
			msStaBucket = qds.getString("sta_bucket").trim().toUpperCase();
		}
		catch(tcDataSetException poException)
		{
			handleError("DOBJ.SCHTM_STATUS_READ_FAILED", new String[] {msSchStatus}, new String[0], poException);
		}

		return msStaBucket;
	}
	
		
	
}
