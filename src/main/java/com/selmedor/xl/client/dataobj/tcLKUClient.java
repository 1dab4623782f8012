/*
 * Client wrapper that binds to a tcLKU server object and initializes it with one key and a row
 * version, replacing null arguments first. Server errors during initialization are logged rather
 * than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcLKU;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcLKUClient extends tcTableDataObjClient {
	
	/**
	 * Null until setInterface runs; the protected constructor never sets it.
	 */
	protected tcLKU ioServerLKU;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcLKUClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	public tcLKUClient(tcDataSet poDataSet, String psLkuKey, byte[] poLkuRowver) { 
		super(poDataSet); 

		// This must precede LKU_initialize, which dereferences ioServerLKU.
		setInterface((tcLKU)bindToServer());

		// A null key becomes "" and a null row version becomes an empty byte array.
		if(psLkuKey == null)
			psLkuKey = "";
		if(poLkuRowver == null)
			poLkuRowver = new byte[0];

		try {
			//Initialize server side
			ioServerLKU.LKU_initialize(psLkuKey, poLkuRowver);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcLKUClient/tcLKUClient", e.getMessage()), e);
		}
	}

	/**
	 * Keeps the typed reference and passes it to the parent's setInterface.
	 */
	protected void setInterface(tcLKU poChild) {
		this.ioServerLKU = poChild;
		super.setInterface(ioServerLKU);
	}

}
