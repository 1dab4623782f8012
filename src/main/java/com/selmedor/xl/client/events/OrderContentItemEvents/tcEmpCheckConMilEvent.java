/*
 * Adds onboarding tasks to an order content item according to the yes/no fields of a new employee
 * record. implementation copies nine fields from the data object into instance fields. On insert
 * or update, performCheck then adds a fixed group of tasks for each field set to "1", each through
 * addProcessTask with its default status.
 */
package com.selmedor.xl.client.events.OrderContentItemEvents;

import com.selmedor.util.logging.Logger;

public class tcEmpCheckConMilEvent extends tcOrderContentItemEvent
{
    String isCreditCard;
    String isCellR;
    String isConf;
    String isTelExt;
    String isTelPhoF;
    String isTelPhoR;
    String isCellF;
    String isStOpt;
    String isBusC;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcEmpCheckConMilEvent()
    {
        setEventName("tcEmpCheckConMilEvent");
        logger.info("add condtional tasks to new employee");        
    }

    protected void implementation()
        throws Exception
    {
        isCellR = getDataObject().getString("EMP_CELL");
        isConf = getDataObject().getString("EMP_CONFIDENTIALITY");
        isCreditCard = getDataObject().getString("EMP_CREDIT_CARD");
        isCellF = getDataObject().getString("EMP_CELL_PHONE");
        isTelExt = getDataObject().getString("EMP_EXTENSION");
        isTelPhoF = getDataObject().getString("EMP_TELEPHONE_NUMBER");
        isTelPhoR = getDataObject().getString("EMP_TELEPHONE");
        isStOpt = getDataObject().getString("EMP_STOCK_OPTION");
        isBusC = getDataObject().getString("EMP_BUSINESS_CARDS");

        logger.info("In check coditional milstones   ");

        // On any other operation the fields are read but no tasks are added.
        if(getDataObject().isUpdating() || getDataObject().isInserting())
            performCheck();
    }

    private void performCheck()
    {
    	try {
    		// Cell phone tasks are added only when a cell phone is requested and the cell number
    		// is blank after trimming.
    		if(isCellR.equalsIgnoreCase("1") && isCellF.trim().length()==0) {
    		    addProcessTask("Approve Cell Phone");
    		    addProcessTask("Provide Cell Phone");
    		    addProcessTask("Unlock Cell Phone");
    		    }
    		if (isConf.equalsIgnoreCase("1"))
    		{
    			addProcessTask("Sign/Date Confidentiality Agreement");
    		}
    		
    		
    		if (isCreditCard.equalsIgnoreCase("1")) {
    			addProcessTask("Submit Credit Card Application");
    			addProcessTask("Approve Credit Card");
    			addProcessTask("Complete Credit Card Application,Submit to Finance");
    			addProcessTask("Process Credit Card Application");
    			addProcessTask("File Credit Card Application");
    		}
    		
    		if(isStOpt.equalsIgnoreCase("1"))
    		{
    			addProcessTask("Sign/Date Stock Option Agreement");
    		}
    		
    		if(isBusC.equalsIgnoreCase("1"))
    		{
    			addProcessTask("Complete Business Card Request Form");
    			addProcessTask("Request Business Cards");
    		}
    		
    		if(isTelPhoR.equals("1")) {
    			
    	
    			// Example: EMP_TELEPHONE "1", an empty number and extension "204" add only Procure
    			// Physical Phone. With the extension also empty, both phone tasks are added.
    			if(isTelPhoF.length()==0)
    				addProcessTask("Procure Physical Phone");

    		    if ((isTelPhoF.length()==0) && ( isTelExt.length()==0 ))
    		    		addProcessTask("Setup Phone Extension");
    		}
    		

    		
    		
    	}catch(Exception ex){
    		// A null field makes its comparison throw. The exception is only logged: tasks added
    		// before it stay, and the later groups are skipped.
    		logger.info ( "Exception caught in tcEmpCheckConMilEvent :  " +ex);
    	}
    }   
}
