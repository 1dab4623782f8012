/*
 * Builds a client for a server-side tcSVD object, binding to the server and then initializing it
 * with one key and a row-version array. setInterface must run before SVD_initialize, because that
 * call is made through the stored ioServerSVD.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSVD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSVDClient extends tcTableDataObjClient {
	private tcSVD ioServerSVD;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Skips binding and initialization, so ioServerSVD remains null until setInterface is called.
	 */
	protected tcSVDClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcSVDClient(tcDataSet poDataSet, String psSvdKey, byte[] poSvdRowver) {
		super(poDataSet);
		setInterface((tcSVD) bindToServer());

		// Null inputs are replaced with "" and an empty byte array before the remote call.
		if (psSvdKey == null)
			psSvdKey = "";
		if (poSvdRowver == null)
			poSvdRowver = new byte[0];
		try {
			// If initialization throws, the error is logged and the object is still constructed.
			this.ioServerSVD.SVD_initialize(psSvdKey, poSvdRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages
					.getMessage("ErrorMethodDebug",
							"tcSVDClient/tcSVDClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcSVD poInterface) {
		this.ioServerSVD = poInterface;
		super.setInterface(poInterface);
	}
}
