/*
 * Link-object client that binds to a tcMAV server object and initializes it with a three-part key
 * and a row version. Null key parts become empty strings, and initialization errors are logged so
 * that construction still completes.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcMAV;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcMAVClient extends tcLinkDataObjClient {
	
	/**
	 * Null until setInterface runs.
	 */
	protected tcMAV ioServerMAV;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcMAVClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	public tcMAVClient(tcDataSet poDataSet, String psMavKey, String psMilKey, String psAdvKey, byte[] poMavRowver) { 
		super(poDataSet); 

		// This must come before the initialize call that reads ioServerMAV.
		setInterface((tcMAV)bindToServer());

		// The null checks run in a different order from the array built below, which has no
		// effect; each null part simply becomes "".
		if(psAdvKey == null)
			psAdvKey = "";
		if(psMilKey == null)
			psMilKey = "";
		if(psMavKey == null)
			psMavKey = "";
		if(poMavRowver == null)
			poMavRowver = new byte[0];

		try {
        	//Initialize server side
			ioServerMAV.LinkDataObj_initialize(new String[] {psMavKey, psMilKey, psAdvKey}, poMavRowver);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMAVClient/tcMAVClient", e.getMessage()), e);
		}
	}

	/**
	 * Stores the typed reference and passes it to the parent's setInterface.
	 */
	protected void setInterface(tcMAV poChild) {
		this.ioServerMAV = poChild;
		super.setInterface(ioServerMAV);
	}

	
}
