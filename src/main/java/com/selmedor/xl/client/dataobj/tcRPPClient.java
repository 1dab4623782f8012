/*
 * Wraps a tcRPP server interface. The constructor binds and stores the interface. It defaults a
 * null name key to "" and a null row version to an empty array, while piRppSeqno is passed through
 * unchanged. It then calls RPP_initialize, logging any failure.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRPP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRPPClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * No binding here, so ioServerRPP is null until setInterface runs.
	 */
	protected tcRPPClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRPPClient(tcDataSet poDataSet, String psRptNameKey, int piRppSeqno, byte poRppRowver[]) {
		super(poDataSet);
		setInterface((tcRPP)bindToServer());
		if(psRptNameKey == null)
			psRptNameKey = "";
		if(poRppRowver == null)
			poRppRowver = new byte[0];
		try{
			// piRppSeqno is a primitive int, so it needs no null default; 0 or a negative number
			// is passed as is.
			ioServerRPP.RPP_initialize(psRptNameKey, piRppSeqno, poRppRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRPPClient/tcRPPClient", e.getMessage()), e);
		}
	}

	/**
	 * Stores the typed interface in this class's field and passes it to the superclass as well.
	 */
	protected void setInterface(tcRPP poInterface)
	{
		ioServerRPP = poInterface;
		super.setInterface(ioServerRPP);

	}
        private tcRPP ioServerRPP;
}
