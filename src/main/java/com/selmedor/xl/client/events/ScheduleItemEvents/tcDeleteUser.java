/*
 * Schedule-item event whose implementation does no other work and only reports milestone status
 * "C" with a null reason.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

public class tcDeleteUser extends tcScheduleItemEvent
{

    String schStatus = "C";

    String schReason = null;

    public tcDeleteUser()
    {
        setEventName( "Deleting User" );
    }

    protected void implementation()
        throws Exception
    {
        updateMilestoneStatus( schStatus, schReason );
    }
}
