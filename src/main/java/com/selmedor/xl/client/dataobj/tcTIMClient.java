/*
 * Builds a client for a server-side tcTIM object and initializes it with three string keys and a
 * row-version array. setInterface stores the bound reference first, because TIM_initialize is
 * invoked through ioServerTIM.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcTIM;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcTIMClient extends tcTableDataObjClient {
	protected tcTIM ioServerTIM;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Skips binding, leaving ioServerTIM null until setInterface runs.
	 */
	protected tcTIMClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcTIMClient(tcDataSet poDataSet, String psTimKey, String psUsrKey,
			String psActKey, byte[] poTimRowver) {
		super(poDataSet);
		setInterface((tcTIM) bindToServer());
		// Each of the three keys falls back to "" when null, and a null row version becomes an
		// empty array.
		if (psTimKey == null)
			psTimKey = "";
		if (psUsrKey == null)
			psUsrKey = "";
		if (psActKey == null)
			psActKey = "";
		if (poTimRowver == null)
			poTimRowver = new byte[0];
		try {
			// The keys are sent in the order tim, usr, act; a failure is logged and the object is
			// still returned to the caller.
			this.ioServerTIM.TIM_initialize(psTimKey, psUsrKey, psActKey, poTimRowver);
		} catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTIMClient/tcTIMClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcTIM poChild) {
		this.ioServerTIM = poChild;
		super.setInterface(poChild);
	}
}
