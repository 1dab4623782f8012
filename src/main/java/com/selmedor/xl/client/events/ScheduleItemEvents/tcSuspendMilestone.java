/*
 * Event handler that, when a schedule item is updated and now has status 'S', reschedules the open
 * tasks of the same process. implementation reads the keys from the data object, checkIfChanged
 * confirms the status with a count query, and suspendProcessingStatus does the rescheduling. For
 * each suspended item of the process it takes that item's planned length in days. Then, for each
 * milestone task of the process that is not 'C' and not 'System Validation', it sets the projected
 * end to today plus the milestone's mil_day plus that length, and sets the status to 'W'. Each
 * save runs under an audit reason.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.client.events.tcBaseEvent;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcScheduleItem;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Calendar;

/**
 * Event handler that, when a schedule item has been updated to suspended status,
 * moves out the projected end dates of the process's open tasks and sets them to waiting.
 */
public class  tcSuspendMilestone extends tcBaseEvent
{

	// data members
	tcDataSet qds = new tcDataSet();
	String isMilName;
	String isMilKey;
	String isSchKey;
	String isOrcKey;
	Calendar idtCurrentDate;
	Calendar idtTomorrow;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");



    /**
     * Constructor for this event handler class.
     */
    public tcSuspendMilestone()
    {
        // Sets the name of this event.
        setEventName("Suspend Processing");
       	logger.info("tcSuspendMilestone::tcSuspendMilestone");
    }

    /**
     * This method contains the programmatic logic of the event.
     */
    protected void implementation() throws Exception
    {
    	// These fields must be set before checkIfChanged and suspendProcessingStatus run, because
    	// both build their queries from isSchKey and isOrcKey.
    	isMilKey = getDataObject().getString("mil_key");
	    isMilName = getDataObject().getString("mil_name");
	    isSchKey = getDataObject().getString("sch_key");
	    isOrcKey = getDataObject().getSqlText("orc_key");

		// update only in case of update
		if (getDataObject().isUpdating())
		{
			// On insert or delete nothing is checked or rescheduled.
			checkIfChanged();
		}

    }


    protected void checkIfChanged() throws Exception
	{
		// get the changed status
		qds.setQuery(getDataBase(), "select count(*) as changed from sch sch where sch.sch_key=" + isSchKey + " and sch.sch_status = 'S'");
		qds.executeQuery();

		// A count above zero means the row with this sch_key is now in status 'S'; otherwise the
		// handler does nothing.
		if (qds.getInt("changed") > 0)
		{
			suspendProcessingStatus();
		}
		else
		{
			return;
		}
	}

	protected void suspendProcessingStatus()
    {
    	Calendar idtCurrentDate = Calendar.getInstance();
    	Calendar idtTomorrow = Calendar.getInstance();
    	idtTomorrow.add(Calendar.DATE, 1);

    	java.sql.Date moCurrent = new java.sql.Date(idtCurrentDate.getTime().getTime());
    	java.sql.Date moNextDay = new java.sql.Date(idtTomorrow.getTime().getTime());

    	try
    	{
    		tcDataSet moQds = new tcDataSet();
	    	// Each row is a suspended schedule item of this process, and diff is its projected
	    	// length in whole days from start to end.
	    	moQds.setQuery(getDataBase(), "select orc.orc_key, osi.sch_key, sch.sch_proj_start, sch_proj_end, datediff(dd, sch.sch_proj_start, sch.sch_proj_end) as diff, osi_rowver, sch_rowver from orc orc, osi osi, sch sch where orc.orc_key = osi.orc_key and osi.sch_key = sch.sch_key and sch.sch_status = 'S' and orc.orc_key = " + this.isOrcKey);
	    	moQds.executeQuery();
	    	for (int i = 0; i < moQds.getRowCount(); i++)
	    	{
				moQds.goToRow(i);
				int DateDiff = moQds.getInt("diff");
				tcDataSet moQds1 = new tcDataSet();
				// Selects the process's schedule items whose milestone has a dep row, skipping
				// status 'C' and the 'System Validation' milestone. This query depends only on
				// orc_key, so with several suspended rows the same items are rewritten once per
				// row and the last row's diff is what remains.
				moQds1.setQuery(getDataBase(), "select o.sch_key, o.orc_key, d.mil_key, m.mil_day, o.osi_rowver, s.sch_rowver, s.sch_status from osi o, dep d, sch s, mil m where o.orc_key = " + moQds.getSqlText("orc_key") + " and " +
											   "o.mil_key = d.mil_key and m.mil_name != 'System Validation'  and o.sch_key = s.sch_key " +
											   "and s.sch_status != 'C'  and d.dep_key = m.mil_key ");

				moQds1.executeQuery();
				for (int j = 0; j < moQds1.getRowCount(); j++)
				{
				    logger.info ("Inner loop count " + j);
                    moQds1.goToRow(j);
					tcScheduleItem schItem = new tcScheduleItem(getDataObject(), moQds1.getSqlText("sch_key"), moQds.getString("orc_key"), moQds1.getString("mil_key"), moQds1.getByteArray("sch_rowver"), moQds1.getByteArray("osi_rowver"));
					java.sql.Date proj_start = schItem.getDate("sch_proj_start");
					java.sql.Date proj_end = schItem.getDate("sch_proj_end");

					Calendar start = Calendar.getInstance();
					Calendar end = Calendar.getInstance();
					start.setTime(proj_start);
					end.setTime(proj_end);

					Calendar currentEnd = Calendar.getInstance();
					int Interval = 0;

					try
					{
						// A missing or non-numeric mil_day throws here and is logged. Interval
						// then stays 0, so only DateDiff moves the date.
						Interval = Integer.parseInt(moQds1.getString("mil_day"));
					}
					catch (Exception ex)
					{
						logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSuspendMilestone/suspendProcessingStatus", ex.getMessage()), ex);
					}

					logger.info ("Project already ended");
					logger.info("Current Date " + moCurrent);
					logger.info("Proj End " + end.getTime());
					// The new end counts from now, not from the old end. With mil_day 3 and diff 5
					// it becomes today plus 8 days, at the current time of day.
					currentEnd.add(Calendar.DATE, Interval);
				  	currentEnd.add(Calendar.DATE, DateDiff);

					java.sql.Date setEnd = new java.sql.Date(currentEnd.getTime().getTime());
					schItem.setTimestamp("sch_proj_end", new java.sql.Timestamp(setEnd.getTime()));
					schItem.setString("sch_status", "W");

	   				AuditEngine engine = AuditEngine.getAuditEngine(getDataBase());
					// The audit reason is pushed before save so the change is recorded under it,
					// and popped afterwards.
					engine.pushReason("Event Handler", 0L);
					// A failed save is reported through error, with the event name in the message.
					if(!schItem.save())
	                {
	                    error("Event handler " + getEventName() + " could not update tasks");
	                }
	                engine.popReason();
	                    logger.info("sch_proj_start : " + schItem.getTimestamp("sch_proj_start"));
		            logger.info("sch_proj_end : " + schItem.getTimestamp("sch_proj_end"));
			          // Detaches the triggering data object that was passed to the tcScheduleItem
			          // constructor.
			          schItem.removeErrorReceiver(getDataObject());
			    }

			}
    	} catch (Exception e){
            // Any exception from the queries or saves stops the remaining rows and is only logged,
            // not rethrown to implementation.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcSuspendMilestone/suspendProcessingStatus", e.getMessage()), e);
    	}
    }
}
