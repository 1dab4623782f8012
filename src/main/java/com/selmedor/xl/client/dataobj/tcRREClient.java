/*
 * Wraps a tcRRE server interface. The constructor binds, stores the interface through
 * setInterface, and turns a null key into "" and a null row version into an empty array. It then
 * calls initialize, and any exception is logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRRE;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRREClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	/**
	 * Performs no binding, so ioServerRRE remains null.
	 */
	protected tcRREClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRREClient(tcDataSet poDataSet, String psRREKey, byte poRRERowver[]) {
		super(poDataSet);
		setInterface((tcRRE)bindToServer());
		if(psRREKey == null)
			psRREKey = "";
		if(poRRERowver == null)
			poRRERowver = new byte[0];
		try{
			// Must follow setInterface, which is where ioServerRRE gets its value.
			ioServerRRE.initialize(psRREKey, poRRERowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRREClient/tcRREClient", e.getMessage()), e);
		}
	}

        protected tcRRE ioServerRRE;

	protected void setInterface(tcRRE poChild)
	{
            ioServerRRE = poChild;
            super.setInterface(ioServerRRE);
	}

}
