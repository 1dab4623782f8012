/*
 * Builds a client for a server-side tcTSA object, binding first and then initializing it with one
 * key and a row-version array. TSA_initialize depends on ioServerTSA having been set by
 * setInterface.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcTSA;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcTSAClient extends tcTableDataObjClient {
	private tcTSA ioServerTSA;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * No binding here; ioServerTSA stays null until setInterface is called.
	 */
	protected tcTSAClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcTSAClient(tcDataSet poDataSet, String psTsaKey, byte[] poTsaRowver) {
		super(poDataSet);
		setInterface((tcTSA) bindToServer());
		// Null arguments are replaced with "" and an empty byte array before the server call.
		if (psTsaKey == null)
			psTsaKey = "";
		if (poTsaRowver == null)
			poTsaRowver = new byte[0];
		try {
			// An exception is logged and the constructor still completes.
			this.ioServerTSA.TSA_initialize(psTsaKey, poTsaRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages
					.getMessage("ErrorMethodDebug",
							"tcTSAClient/tcTSAClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcTSA poInterface) {
		this.ioServerTSA = poInterface;
		super.setInterface(poInterface);
	}
}
