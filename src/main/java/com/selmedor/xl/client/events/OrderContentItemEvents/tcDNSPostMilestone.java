/*
 * Handles an order content item for DNS: on insert it makes sure the item's package instance has a
 * Customer Install Process item carrying a Complete DNS Hosting task, and on update it only runs a
 * count query. createCustInstall finds the customer service and this item's package instance key.
 * It then either creates the customer item and adds the task, or reuses the existing item and adds
 * the task when no pending one is found. For the task step the data object is loaded with the
 * customer item's row and restored afterwards, because addProcessTask reads orc_key from the data
 * object.
 */
package com.selmedor.xl.client.events.OrderContentItemEvents;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcORC;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcDNSPostMilestone extends tcOrderContentItemEvent
{
	tcDataSet qds=new tcDataSet();
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcDNSPostMilestone()
    {
        setEventName("Customer Install-DNS");
        logger.info("Customer Install-DNS::Customer Install-DNS");   
    }

    protected void implementation()
        throws Exception
    {
        if(getDataObject().isUpdating()) {
        	checkIfChanged();
        }
        else {
        	createCustInstall();
        }

    }
    
    protected void checkIfChanged()
    throws Exception
    {
    	tcDataSet qds=new tcDataSet();

        qds.setQuery(getDataBase(),"select count(*) as changed from dns where dom_key="+getDataObject().getSqlText("dns_key")+" and orc_key="+getDataObject().getSqlText("orc_key"));
	    qds.executeQuery();
	    if (qds.getInt("changed")>0)
	    {
	    	return;
	    }
    }
    
    public void createCustInstall () 
    {
    	try {
    		String msOrcKey = "";
    		// Get the customer process tos
                     	   
    		tcDataSet myTos = new tcDataSet();
    		// Takes the tos_key of the service in the package named Customer Install Process. It
    		// becomes the service of a newly created item below.
    		myTos.setQuery(getDataBase(),"select tos.tos_key from " +
                                      "tos tos, "+
                                      "pkg pkg "+
                                     "where " +
                                     "pkg.pkg_name = 'Customer Install Process' " +
                                     "and tos.pkg_key=pkg.pkg_key ");
    		myTos.executeQuery();
    		String isTosKey = myTos.getString("tos_key");
    		
    		//Get the package Instance key
    		
    		tcDataSet myQds = new tcDataSet();
            // The package instance key links this item to its order's other items. Every later
            // query uses it to find the Customer Install Process item.
            myQds.setQuery( getDataBase(),"select orc_package_instance_key from orc where orc_key = "+getDataObject().getSqlText("orc_key"));
            myQds.executeQuery();
            String isPkgInstanceKey = myQds.getString("orc_package_instance_key");
           
            
    		
    		
            logger.info("Ord key "+getDataObject().getString("ord_key"));
            logger.info("Pkg key "+getDataObject().getString("pkg_key"));
            logger.info("Tos key "+isTosKey);
    		
    		
            tcDataSet moQds = new tcDataSet();
   		    moQds.setQuery(getDataBase(),"select count(*) as counter from tos tos, "+
				                                "pkg pkg, "+
				                                "orc orc "+
				                                "where orc.orc_package_instance_key = "+isPkgInstanceKey +
				                                " and pkg.pkg_key=tos.pkg_key and pkg.pkg_name = 'Customer Install Process' " +
				                                "and tos.tos_key = orc.tos_key");
		    moQds.executeQuery();
		    // A count of zero means the package instance has no Customer Install Process item yet,
		    // so one is created; otherwise the existing item is reused.
		    if (moQds.getInt("counter") == 0) {
		    	 // create a Customer Install Process order content

                tcORC myORC = new tcORC(getDataObject(),msOrcKey,getDataObject().getString("ord_key"),isTosKey,getDataObject().getString("pkg_key"), new byte[]{0});
                try
                {
                    myORC.addErrorReceiver(getDataObject());
                    myORC.setString("orc_package_instance_key",isPkgInstanceKey);
                    // For package instance key 42 the instance key becomes "Customer 42".
                    myORC.setString("orc_tos_instance_key","Customer " + isPkgInstanceKey);
                    myORC.save();
                    myORC.removeErrorReceiver(getDataObject());
                              
                    logger.info("Orc Key after save "+msOrcKey);
			
                    tcDataSet myDs = new tcDataSet();
                    // The new item's key is read back from myORC after the save so its row can be
                    // loaded into the data object.
                    myDs.setQuery(getDataBase(),"select orc_key, ord_key, act_key, tos_key, pkg_key from orc where orc_key = "+myORC.getSqlText("orc_key"));
		    myDs.executeQuery();

                    // Use the new ORC object
                    tcDataSet oldDS = new tcDataSet();
                    // The current row is copied first so the finally block can put it back.
                    // Without the restore, later code using this data object would see the
                    // customer item instead of the DNS item.
                    getDataObject().extractDataSet(oldDS);
                    getDataObject().loadDataSet(myDs);
                    try {

                    addProcessTask("Complete DNS Hosting","P");
		
                   
                    } finally {
                    // Revert back to Starting ORC object
                    getDataObject().loadDataSet(oldDS);
                    }
                           
                }
                catch(Exception ex)
                {
                        // Failures while creating the item or adding its task are logged and not
                        // rethrown.
                        logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDNSPostMilestone/createCustInstall",ex.getMessage()),ex);

                }
           
			
			
		    }
		    else
		    {
		    	
			

			tcDataSet moMil = new tcDataSet();
			// Counts Complete DNS Hosting tasks on the customer item whose schedule status maps to
			// the Pending bucket. Tasks in any other bucket are not counted.
			moMil.setQuery(getDataBase(),"select count(*) as counter from tos tos, "+
				                                "orc orc, "+
							                    "osi osi, "+
							                    "sch sch, "+
							                    "sta sta, "+
				                                "pkg pkg, "+
				                                "mil mil "+
				                                "where orc.orc_package_instance_key = "+isPkgInstanceKey+
				                                " and pkg.pkg_name = 'Customer Install Process' and pkg.pkg_key=tos.pkg_key " +
				                                "and tos.tos_key = orc.tos_key "+
							                    "and orc.orc_key = osi.orc_key " +
							                    "and osi.mil_key = mil.mil_key "+
							                    "and mil.mil_name= 'Complete DNS Hosting' "+
							                    "and osi.sch_key = sch.sch_key "+
							                    "and sch.sch_status = sta.sta_status "+ 
							                    "and sta_bucket = 'Pending'");
			moMil.executeQuery();
			// Even when no pending task exists, addProcessTask still adds nothing if any task of
			// that milestone is already on the item and the milestone does not allow multiples.
			if(moMil.getInt("counter") == 0){ //Mil not present
					                       
				  /* Get the key of the Customer Install Process order content */
			        tcDataSet moOrc = new tcDataSet();
			        moOrc.setQuery(getDataBase(), "select orc.orc_key from orc orc, tos tos, pkg pkg where " +
			        		"orc.orc_package_instance_key = "+ isPkgInstanceKey +
			        		" and pkg.pkg_key=tos.pkg_key and pkg.pkg_name = 'Customer Install Process' " +
			        		"and orc.tos_key = tos.tos_key ");
			        moOrc.executeQuery();
			        msOrcKey = moOrc.getString("orc_key");
			        
			        
			        tcDataSet myDs1 = new tcDataSet();
			        myDs1.setQuery(getDataBase(),"select orc_key, ord_key, act_key, tos_key, pkg_key from orc where orc_key = "+moOrc.getSqlText("orc_key"));
		       	    myDs1.executeQuery();

                    // Use the new ORC object
                    tcDataSet oldDS = new tcDataSet();
                    getDataObject().extractDataSet(oldDS);
                    getDataObject().loadDataSet(myDs1);
                    try {

                    addProcessTask("Complete DNS Hosting","P");
                    
                    } finally {
			        // Revert back to Starting ORC object
                    getDataObject().loadDataSet(oldDS);
                    }
			        
			        
			    }
			
		    }
	    
	    }
	    catch(Exception e)
	    {
	    	// Failures in the lookups are logged here and swallowed, so createCustInstall throws
	    	// nothing to its caller.
	    	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDNSPostMilestone/createCustInstall",e.getMessage()),e);
  	    }
     
    }
 
}
