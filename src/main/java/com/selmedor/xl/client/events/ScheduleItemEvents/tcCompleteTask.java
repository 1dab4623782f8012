/*
 * Marks its schedule item's milestone completed with status "C" whenever it runs.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

public class tcCompleteTask extends tcScheduleItemEvent
{

  public tcCompleteTask()
  {
    setEventName("Completing a Task");
  }

  protected void implementation()
	throws Exception
  {
	this.updateMilestoneStatus("C");
  }
}
