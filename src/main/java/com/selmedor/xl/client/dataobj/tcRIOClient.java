/*
 * Wraps a tcRIO server interface for client use. The public constructor binds to the server, keeps
 * the typed interface through setInterface, and replaces null keys and a null row version with
 * empty values; psObiKey is passed as given. It then calls RIO_initialize. Any exception from that
 * call is logged and not rethrown, so construction still succeeds.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRIO;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRIOClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	/**
	 * Neither binds nor initializes, so ioServer stays null until a caller or subclass invokes
	 * setInterface.
	 */
	protected tcRIOClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRIOClient(tcDataSet poDataSet, String psRioKey, String psReqKey, String psObjKey, String psActKey, String psOioKey, String psObiKey, 
            byte poRioRowver[]) {
		super(poDataSet);
		// Must run before RIO_initialize, because ioServer is only assigned inside setInterface.
		setInterface((tcRIO)bindToServer());
		if(psRioKey == null)
            psRioKey = "";
        if(psReqKey == null)
            psReqKey = "";
        if(psObjKey == null)
            psObjKey = "";
        if(psActKey == null)
            psActKey = "";
        if(psOioKey == null)
            psOioKey = "";
        if(poRioRowver == null)
            poRioRowver = new byte[0];
        try{
        	// A null psRioKey arrives here as "", and a null row version as a zero-length array.
        	ioServer.RIO_initialize(psRioKey, psReqKey, psObjKey, psActKey, psOioKey, psObiKey, poRioRowver);
        } catch (Exception e) {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRIOClient/tcRIOClient", e.getMessage()), e);
        }
    }

    /**
     * Holds the interface in the typed field and also passes it up, so both levels refer to one
     * server object.
     */
    protected void setInterface(tcRIO poChild)
    {
        ioServer = poChild;
        super.setInterface(ioServer);
    }

    protected tcRIO ioServer;
}
