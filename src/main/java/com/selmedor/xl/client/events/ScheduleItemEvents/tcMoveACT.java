/*
 * Writes its default status "C" to the current schedule item; isSchReason is null, so no reason is
 * appended.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

public class tcMoveACT extends tcScheduleItemEvent {

	String isSchStatus = "C";
    String isSchReason;
    String isActKey;
    byte[] isActRowver;

	public tcMoveACT(){
		setEventName("Relocating Organization.");
	}
	
	
	protected void implementation() throws Exception  {
		 updateMilestoneStatus(isSchStatus, isSchReason);
	}

}
