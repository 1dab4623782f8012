/*
 * Adds the DNS hosting tasks to an order content item when it is inserted. Inserts go through
 * generateAddMilestones, which adds three tasks through the inherited addProcessTask. Updates go
 * through checkIfChanged, which stops when a dns row already pairs this dns_key with this orc_key
 * and otherwise calls generateModifyMilestones.
 */
package com.selmedor.xl.client.events.OrderContentItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcDNSMilestone extends tcOrderContentItemEvent
{
	tcDataSet qds=new tcDataSet();
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcDNSMilestone()
    {
    	setEventName("Generate DNS Tasks");
    	logger.info("Generate Tasks::Generate Tasks");

    }

    protected void implementation()
        throws Exception
    {
        if(!getDataObject().isUpdating()) 
        {
         generateAddMilestones();
        }
        else {
        	checkIfChanged();

        }

    }
    
    protected void checkIfChanged() // checks if any of the values was changed
    throws Exception
    {
    	tcDataSet qds=new tcDataSet();

        qds.setQuery(getDataBase(),"select count(*) as changed from dns where dns_key="+getDataObject().getSqlText("dns_key")+" and orc_key="+getDataObject().getSqlText("orc_key"));
	    qds.executeQuery();
	    if (qds.getInt("changed")>0)
	    {
	    	return;
	    }
	    
	    generateModifyMilestones();
	
    }
    
    protected void generateAddMilestones()
    throws Exception
    {
       try {
        // Only thrown exceptions reach the catch below, where they are logged and not rethrown. An
        // unknown task name makes addProcessTask report an error and return false, and the next
        // task is still tried.
        addProcessTask("Verify Info for DNS Hosting from sales", "P"); 
        addProcessTask("Setup DNS Hosting", "W"); 
        addProcessTask("Transfer billing data for DNS to Portal", "W"); 

       }
       catch(Exception e){

       logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDNSMilestone/generateAddMilestones",e.getMessage()),e);
       }
    }

    protected void generateModifyMilestones()
    {
    }
}
