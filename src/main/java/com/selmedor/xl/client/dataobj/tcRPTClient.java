/*
 * Wraps a tcRPT server interface on the keyless data-object client. The constructor binds, stores
 * the interface, defaults a null name key to "" and a null row version to an empty array, and then
 * calls initialize. Exceptions from that call are logged and dropped.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRPT;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRPTClient extends tcKeylessDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Leaves ioServerRPT null, since no server binding happens.
	 */
	protected tcRPTClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRPTClient(tcDataSet poDataSet, String psRptNameKey, byte poRptRowver[]) {
		super(poDataSet);
		setInterface((tcRPT)bindToServer());
		if(psRptNameKey == null)
			psRptNameKey = "";
		if(poRptRowver == null)
			poRptRowver = new byte[0];
		try{
			// Requires setInterface above to have assigned ioServerRPT first.
			ioServerRPT.initialize(psRptNameKey, poRptRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRPTClient/tcRPTClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRPT poChild)
	{
		ioServerRPT = poChild;
		super.setInterface(ioServerRPT);

	}
    protected tcRPT ioServerRPT;
}
