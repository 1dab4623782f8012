/*
 * Builds a client for a server-side tcTEC object under an order-item-info parent and initializes
 * it with an orc key, a tec key and a row version. Binding and setInterface run first, since
 * TEC_initialize is called through ioServerTEC.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcTEC;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcTECClient extends tcOrderItemInfoClient {
	protected tcTEC ioServerTEC;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Does not bind, so ioServerTEC is null until setInterface is called.
	 */
	protected tcTECClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcTECClient(tcDataSet poDataSet, String psOrcKey, String psTecKey,
			byte[] poTecRowver) {
		super(poDataSet);
		setInterface((tcTEC) bindToServer());
		// Nulls are mapped to "" or an empty byte array before the remote call.
		if (psOrcKey == null)
			psOrcKey = "";
		if (psTecKey == null)
			psTecKey = "";
		if (poTecRowver == null)
			poTecRowver = new byte[0];
		try {
			// Any exception is logged and construction continues.
			this.ioServerTEC.TEC_initialize(psOrcKey, psTecKey, poTecRowver);
		} catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTECClient/tcTECClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcTEC poChild) {
		this.ioServerTEC = poChild;
		super.setInterface(ioServerTEC);
	}
}
