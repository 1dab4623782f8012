/*
 * Wraps a tcRSC server interface. The constructor binds, stores the interface, and replaces a null
 * psRscKey, psMilKey or row version with "" or an empty array. It then calls RSC_initialize,
 * logging any exception instead of passing it on.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRSC;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRSCClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * No binding happens here, so ioServerRSC is null until setInterface is called.
	 */
	protected tcRSCClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRSCClient(tcDataSet poDataSet, String psRscKey, String psMilKey, byte poRscRowver[]) {
		super(poDataSet);
		setInterface((tcRSC)bindToServer());
		if(psRscKey == null)
			psRscKey = "";
		if(psMilKey == null)
			psMilKey = "";
		if(poRscRowver == null)
			poRscRowver = new byte[0];
		try {
			// Uses ioServerRSC, which setInterface assigned earlier in this constructor.
			ioServerRSC.RSC_initialize( psRscKey, psMilKey, poRscRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRSCClient/tcRSCClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRSC poChild)
	{
		ioServerRSC = poChild;
		super.setInterface(ioServerRSC);
	}

        protected tcRSC ioServerRSC;

}
