/*
 * Wraps a tcRLO server interface. The constructor binds, stores the interface, and defaults a null
 * key to "" and a null row version to an empty array. It then calls RLO_initialize, logging any
 * failure instead of throwing it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRLO;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRLOClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Leaves ioServerRLO null, because no binding happens here.
	 */
	protected tcRLOClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRLOClient(tcDataSet poDataSet, String psRLOKey, byte poRLORowver[]) {
		super(poDataSet);
		setInterface((tcRLO)bindToServer());
		if(psRLOKey == null)
			psRLOKey = "";
		if(poRLORowver == null)
			poRLORowver = new byte[0];
		try{
			// Relies on setInterface having run above; otherwise ioServerRLO would be null.
			ioServerRLO.RLO_initialize(psRLOKey, poRLORowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRLOClient/tcRLOClient", e.getMessage()), e);
		}
	}
    /**
     * This field is private, unlike the interface fields of the sibling clients.
     */
    private tcRLO ioServerRLO;

    protected void setInterface(tcRLO poInterface)
    {
        ioServerRLO = poInterface;
        super.setInterface(poInterface);
    }
}
