/*
 * Wraps a tcRRT server interface. The constructor binds, stores the interface, and replaces null
 * values for both keys and the row version with "" or an empty array. It then calls
 * RRT_initialize, and failures there are only logged.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRRT;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRRTClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	/**
	 * Leaves ioServerRRT null because it does not bind.
	 */
	protected tcRRTClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRRTClient(tcDataSet poDataSet, String psRRTKey, String psRREKey, byte poRRTRowver[]) {
		super(poDataSet);
		setInterface((tcRRT)bindToServer());
		if(psRRTKey == null)
			psRRTKey = "";
		if(psRREKey == null)
			psRREKey = "";
		if(poRRTRowver == null)
			poRRTRowver = new byte[0];
		try{
			// Argument order matters: psRRTKey first, then psRREKey, then the row version.
			ioServerRRT.RRT_initialize(psRRTKey, psRREKey, poRRTRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRRTClient/tcRRTClient", e.getMessage()), e);
		}
	}

        protected tcRRT ioServerRRT;

	protected void setInterface(tcRRT poChild)
	{
                ioServerRRT = poChild;
                super.setInterface(ioServerRRT);
	}
}
