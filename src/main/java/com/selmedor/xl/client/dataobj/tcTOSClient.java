/*
 * Builds a client for a server-side tcTOS object and initializes it with one key and a row-version
 * array. The bound object must be stored through setInterface before initialize, which is called
 * through ioServerTOS.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcTOS;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcTOSClient extends tcTableDataObjClient {
	protected tcTOS ioServerTOS;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Leaves ioServerTOS null, because no binding happens here.
	 */
	protected tcTOSClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcTOSClient(tcDataSet poDataSet, String psTosKey, byte[] poTosRowver) {
		super(poDataSet);
		setInterface((tcTOS) bindToServer());
		// Null inputs become "" and an empty byte array.
		if (psTosKey == null)
			psTosKey = "";
		if (poTosRowver == null)
			poTosRowver = new byte[0];
		try {
			// Calls the generic initialize rather than a prefixed variant; errors are logged, not
			// rethrown.
			this.ioServerTOS.initialize(psTosKey, poTosRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages
					.getMessage("ErrorMethodDebug",
							"tcTOSClient/tcTOSClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcTOS poChild) {
		this.ioServerTOS = poChild;
		super.setInterface(ioServerTOS);
	}
}
