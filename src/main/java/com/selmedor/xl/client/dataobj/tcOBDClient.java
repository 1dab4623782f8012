/*
 * Link-object client that binds to a tcOBD server object and initializes it with a parent key, a
 * child key and a row version. Nulls become empty values, and initialization errors are logged
 * instead of thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOBD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOBDClient extends tcLinkDataObjClient {
	
	/**
	 * Null until setInterface runs.
	 */
	protected tcOBD ioServerOBD;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcOBDClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	public tcOBDClient(tcDataSet poDataSet, String psParentKey, String psChildKey, byte[] poOBDRowver) { 
		super(poDataSet); 

		// Bound before the initialize call, which reads ioServerOBD.
		setInterface((tcOBD)bindToServer());

		// A null key becomes "" and a null row version becomes an empty byte array.
		if(psParentKey == null)
			psParentKey = "";
		if(psChildKey == null)
			psChildKey = "";
		if(poOBDRowver == null)
			poOBDRowver = new byte[0];

		try {
			//Initialize server side
			ioServerOBD.LinkDataObj_initialize(new String[] {psParentKey, psChildKey}, poOBDRowver);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBDClient/tcOBDClient", e.getMessage()), e);
		}	
	}

	/**
	 * Stores the typed reference and forwards it to the parent's setInterface.
	 */
	protected void setInterface(tcOBD poChild) {
		this.ioServerOBD = poChild;
		super.setInterface(ioServerOBD);
	}

	
}
