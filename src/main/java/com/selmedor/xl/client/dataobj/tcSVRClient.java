/*
 * Builds a client for a server-side tcSVR object, binding to the server and initializing it with
 * one key and a row-version array. Binding and setInterface come first because SVR_initialize is
 * called through the stored ioServerSVR.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSVR;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSVRClient extends tcTableDataObjClient {
	private tcSVR ioServerSVR;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * No binding happens here, so ioServerSVR stays null until setInterface is called.
	 */
	protected tcSVRClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcSVRClient(tcDataSet poDataSet, String psSvrKey, byte[] poSvrRowver) {
		super(poDataSet);
		setInterface((tcSVR) bindToServer());

		// Null arguments become "" and an empty array before being sent to the server.
		if (psSvrKey == null)
			psSvrKey = "";
		if (poSvrRowver == null)
			poSvrRowver = new byte[0];
		try {
			// Exceptions are logged and swallowed, so construction never fails at this step.
			this.ioServerSVR.SVR_initialize(psSvrKey, poSvrRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages
					.getMessage("ErrorMethodDebug",
							"tcSVRClient/tcSVRClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcSVR poInterface) {
		this.ioServerSVR = poInterface;
		super.setInterface(poInterface);
	}
}
