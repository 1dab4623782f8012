/*
 * Adds two tasks on each firing: Check # of Users for ASP Customer with status C, then Add User
 * with status P.
 */
package com.selmedor.xl.client.events.OrderContentItemEvents;

public class tcInsertAddUserMilestone extends tcOrderContentItemEvent
{
    
	public tcInsertAddUserMilestone()
    {
    	setEventName("Insert Add User Task");
    }

    protected void implementation()
        throws Exception
    {
    	
       addProcessTask("Check # of Users for ASP Customer", "C");
       addProcessTask("Add User", "P");
       
    }
}
