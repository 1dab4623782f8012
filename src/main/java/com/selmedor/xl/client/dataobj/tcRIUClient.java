/*
 * Wraps a tcRIU server interface for client use. The public constructor binds to the server and
 * stores the typed interface via setInterface. It turns null keys into "" and a null row version
 * into an empty array; psObiKey is passed unchanged. It then calls RIU_initialize, and failures
 * there are only logged.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRIU;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRIUClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	/**
	 * Skips binding and initialization, so ioServer is null here until setInterface is called.
	 */
	protected tcRIUClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRIUClient(tcDataSet poDataSet, String psRiuKey, String psReqKey, String psObjKey, String psUsrKey, String psOiuKey, String psObiKey, 
                byte poRiuRowver[]) {
		super(poDataSet);
		// Binding comes first, since RIU_initialize below goes through the ioServer field this
		// call assigns.
		setInterface((tcRIU)bindToServer());
		if(psRiuKey == null)
        	psRiuKey = "";
        if(psReqKey == null)
        	psReqKey = "";
        if(psObjKey == null)
        	psObjKey = "";
        if(psUsrKey == null)
        	psUsrKey = "";
        if(psOiuKey == null)
        	psOiuKey = "";
        if(poRiuRowver == null)
        	poRiuRowver = new byte[0];
        try{
        	// Any exception is caught and logged, so the caller cannot tell whether initialization
        	// succeeded.
        	ioServer.RIU_initialize(psRiuKey, psReqKey, psObjKey, psUsrKey, psOiuKey, psObiKey, poRiuRowver);
        } catch (Exception e) {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRIUClient/tcRIUClient", e.getMessage()), e);
        }
    }

    protected void setInterface(tcRIU poChild)
    {
        ioServer = poChild;
        super.setInterface(ioServer);
    }

    protected tcRIU ioServer;
}
