/*
 * Adds the Add User to Exchange task, status P, to the order content item whenever the event
 * fires.
 */
package com.selmedor.xl.client.events.OrderContentItemEvents;

public class tcInsertExchangeMilestone extends tcOrderContentItemEvent
{
	
	public tcInsertExchangeMilestone()
    {
    	setEventName("Insert Exchange Task");
    }

    protected void implementation()
        throws Exception
    {
       addProcessTask("Add User to Exchange", "P");
    }
}
