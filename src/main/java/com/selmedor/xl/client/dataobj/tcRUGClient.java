/*
 * Wraps a tcRUG server interface on the link data-object client. The constructor binds, stores the
 * interface, and defaults null keys and row version. It then initializes the link with the keys
 * ordered {psReqKey, psUgpKey}. Any exception from initialization is logged and not rethrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRUG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRUGClient extends tcLinkDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Performs no binding, so ioServerRUG stays null until setInterface is called.
	 */
	protected tcRUGClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRUGClient(tcDataSet poDataSet, String psReqKey, String psUgpKey, byte poRUGRowver[]) {
		super(poDataSet);
		setInterface((tcRUG)bindToServer());
		if(psReqKey == null)
			psReqKey = "";
		if(psUgpKey == null)
			psUgpKey = "";
		if(poRUGRowver == null)
			poRUGRowver = new byte[0];
		try{
			// Positional array: request key at index 0 and group key at index 1; null inputs
			// become "" before this call.
			ioServerRUG.LinkDataObj_initialize(new String[] { psReqKey, psUgpKey}, poRUGRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRUGClient/tcRUGClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRUG poChild)
	{
            ioServerRUG = poChild;
            super.setInterface(ioServerRUG);
	}
        protected tcRUG ioServerRUG;
}
