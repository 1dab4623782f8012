/*
 * Adds four tasks in a fixed order with status P. A name with no matching task is reported, and
 * the rest are still tried.
 */
package com.selmedor.xl.client.events.OrderContentItemEvents;

public class tcSampleServiceRoute extends tcOrderContentItemEvent
{
    public tcSampleServiceRoute()
    {
    	setEventName("Sample Process Route");
    }

    protected void implementation()
        throws Exception
    {
       addProcessTask("Submit to Billing System");
       addProcessTask("Submit to LEC for PIC");
       addProcessTask("Receive TCSI Response");
       addProcessTask("Receive Billing System Response");
    }
}
