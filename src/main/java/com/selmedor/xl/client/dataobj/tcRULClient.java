/*
 * Wraps a tcRUL server interface. The constructor binds, stores the interface, and turns a null
 * key into "" and a null row version into an empty array. It then calls initialize, logging any
 * exception instead of throwing it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRUL;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRULClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Leaves ioServerRUL null because it does not bind.
	 */
	protected tcRULClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRULClient(tcDataSet poDataSet, String psRulKey, byte poRulRowver[]) {
		super(poDataSet);
		setInterface((tcRUL)bindToServer());
		if(psRulKey == null)
			psRulKey = "";
		if(poRulRowver == null)
			poRulRowver = new byte[0];
		try{
			// Relies on setInterface above having assigned ioServerRUL before this call.
			ioServerRUL.initialize(psRulKey, poRulRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRULClient/tcRULClient", e.getMessage()), e);
		}
	}

    protected tcRUL ioServerRUL;

    protected void setInterface(tcRUL poChild)
    {
        ioServerRUL = poChild;
        super.setInterface(ioServerRUL);
    }

}
