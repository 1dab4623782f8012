/*
 * Client wrapper that binds to a tcMAP server object and initializes it with one key and a row
 * version. Any initialization failure is logged instead of thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcMAP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcMAPClient extends tcTableDataObjClient {
	
	/**
	 * Null until setInterface runs.
	 */
	protected tcMAP ioServerMAP;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcMAPClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	public tcMAPClient(tcDataSet poDataSet, String psMapKey, byte[] poMapRowver) { 
		super(poDataSet); 

		// Bound before MAP_initialize, which reads ioServerMAP.
		setInterface((tcMAP)bindToServer());

		// A null key becomes "" and a null row version becomes a zero-length array.
		if(psMapKey == null)
			psMapKey = "";
		if(poMapRowver == null)
			poMapRowver = new byte[0];

		try {
			//Initialize server side
			ioServerMAP.MAP_initialize(psMapKey, poMapRowver);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMAPClient/tcMAPClient", e.getMessage()), e);
		}
	}

	/**
	 * Keeps the typed reference and hands the same one to the parent's setInterface.
	 */
	protected void setInterface(tcMAP poChild) {
		this.ioServerMAP = poChild;
		super.setInterface(ioServerMAP);
	}

	
}
