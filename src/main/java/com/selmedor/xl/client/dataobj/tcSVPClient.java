/*
 * Builds a client for a server-side tcSVP object, binding to the server and then initializing it
 * with one key and a row-version array. The typed reference is stored by setInterface before
 * SVP_initialize, which depends on it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSVP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSVPClient extends tcTableDataObjClient {
	private tcSVP ioServerSVP;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Does not bind, so ioServerSVP is null until setInterface is called.
	 */
	protected tcSVPClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcSVPClient(tcDataSet poDataSet, String psSvpKey, byte[] poSvpRowver) {
		super(poDataSet);
		setInterface((tcSVP) bindToServer());
		// Null arguments become "" and an empty byte array, so SVP_initialize never receives null.
		if (psSvpKey == null)
			psSvpKey = "";
		if (poSvpRowver == null)
			poSvpRowver = new byte[0];
		try {
			// A failing call is logged, not rethrown, so the constructor completes either way.
			this.ioServerSVP.SVP_initialize(psSvpKey, poSvpRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages
					.getMessage("ErrorMethodDebug",
							"tcSVPClient/tcSVPClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcSVP poInterface) {
		this.ioServerSVP = poInterface;
		super.setInterface(poInterface);
	}
}
