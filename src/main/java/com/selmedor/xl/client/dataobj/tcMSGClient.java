/*
 * Link-object client that binds to a tcMSG server object and initializes it with a three-part key
 * and a row version. Null parts are replaced with empty values first, and any initialization error
 * is logged rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcMSG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcMSGClient extends tcLinkDataObjClient {
	
	/**
	 * Null until setInterface runs.
	 */
	protected tcMSG ioServerMSG;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcMSGClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	public tcMSGClient(tcDataSet poDataSet, String psMilKey, String psStaKey, String psUgpKey, byte[] poMsgRowver) { 
		super(poDataSet); 

		// This must precede the initialize call, which reads ioServerMSG.
		setInterface((tcMSG)bindToServer());

		// Each null key becomes "" and a null row version becomes an empty array.
		if(psMilKey == null)
			psMilKey = "";
		if(psStaKey == null)
			psStaKey = "";
		if(psUgpKey == null)
			psUgpKey = "";
		if(poMsgRowver == null)
			poMsgRowver = new byte[0];

		try {
		  	//Initialize server side
			ioServerMSG.LinkDataObj_initialize(new String[] {psMilKey, psStaKey, psUgpKey}, poMsgRowver);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMSGClient/tcMSGClient", e.getMessage()), e);
		}
	}

	/**
	 * Keeps the typed reference and passes the same one to the parent's setInterface.
	 */
	protected void setInterface(tcMSG poChild) {
		this.ioServerMSG = poChild;
		super.setInterface(ioServerMSG);
	}

	
}
