/*
 * Wraps a tcRRL server interface. The constructor binds, stores the interface, and defaults a null
 * key to "" and a null row version to an empty array. It then calls initialize, logging rather
 * than rethrowing any failure.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRRL;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRRLClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	/**
	 * Performs no binding, so ioServerRRL remains null.
	 */
	protected tcRRLClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRRLClient(tcDataSet poDataSet, String psRRLKey, byte poRRLRowver[]) {
		super(poDataSet);
		setInterface((tcRRL)bindToServer());
		if(psRRLKey == null)
			psRRLKey = "";
		if(poRRLRowver == null)
			poRRLRowver = new byte[0];
		try{
			// Depends on the setInterface call above having set ioServerRRL.
			ioServerRRL.initialize(psRRLKey, poRRLRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRRLClient/tcRRLClient", e.getMessage()), e);
		}
	}

        protected tcRRL ioServerRRL;

	protected void setInterface(tcRRL poChild)
	{
            ioServerRRL = poChild;
            super.setInterface(ioServerRRL);
	}

}
