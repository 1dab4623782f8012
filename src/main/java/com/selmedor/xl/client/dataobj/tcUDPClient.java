/*
 * Builds a client for a server-side tcUDP object and initializes it with a two-part string key and
 * a row-version array. setInterface runs first, because LinkDataObj_initialize is called through
 * ioServerUDP.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUDP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcUDPClient extends tcLinkDataObjClient {
	protected tcUDP ioServerUDP;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Skips binding, leaving ioServerUDP null until setInterface is called.
	 */
	protected tcUDPClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcUDPClient(tcDataSet poDataSet, String psUptKey,
			String psUdpRefKey, byte[] poUdpRowver) {
		super(poDataSet);
		setInterface((tcUDP) bindToServer());
		// Null keys become "" and a null row version becomes an empty array, so no null reaches
		// the server.
		if (psUptKey == null)
			psUptKey = "";
		if (psUdpRefKey == null)
			psUdpRefKey = "";
		if (poUdpRowver == null)
			poUdpRowver = new byte[0];
		try {
			// The keys are passed as an array with upt first and udp ref second; errors are logged
			// and not rethrown.
			this.ioServerUDP.LinkDataObj_initialize(new String[] {
					psUptKey, psUdpRefKey }, poUdpRowver);
		} catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcUDPClient/tcUDPClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcUDP poChild) {
		this.ioServerUDP = poChild;
		super.setInterface(ioServerUDP);
	}
}
