/*
 * Builds a client for a server-side tcTSK object and initializes it with one key and a row-version
 * array. The constructor binds and calls setInterface before TSK_initialize, which uses
 * ioServerTSK.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcTSK;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcTSKClient extends tcTableDataObjClient {
	protected tcTSK ioServerTSK;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Skips binding, so ioServerTSK is null until setInterface runs.
	 */
	protected tcTSKClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcTSKClient(tcDataSet poDataSet, String psTSKKey, byte[] poTSKRowver) {
		super(poDataSet);
		setInterface((tcTSK) bindToServer());
		// Null inputs are mapped to "" and an empty array.
		if (psTSKKey == null)
			psTSKKey = "";
		if (poTSKRowver == null)
			poTSKRowver = new byte[0];
		try {
			// Failures are logged and swallowed, so the object is constructed regardless.
			this.ioServerTSK.TSK_initialize(psTSKKey, poTSKRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTSKClient/tcTSKClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcTSK poChild) {
		this.ioServerTSK = poChild;
		super.setInterface(ioServerTSK);
	}
}
