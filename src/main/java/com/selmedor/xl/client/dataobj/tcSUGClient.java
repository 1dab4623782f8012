/*
 * Builds a client for a server-side tcSUG object and initializes it with a two-part string key and
 * a row-version byte array. The constructor binds first and stores the typed reference through
 * setInterface, because the initialize call that follows goes through that reference.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSUG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSUGClient extends tcLinkDataObjClient {
	protected tcSUG ioServerSUG;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Neither binds nor initializes, so ioServerSUG stays null until a subclass or caller invokes
	 * setInterface.
	 */
	protected tcSUGClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcSUGClient(tcDataSet poDataSet, String psSvrKey, String psUgpKey,
			byte[] poSUGRowver) {
		super(poDataSet);
		setInterface((tcSUG) bindToServer());
		// A null key becomes "" and a null row version becomes an empty array, so the remote
		// initialize never receives null for these.
		if (psSvrKey == null)
			psSvrKey = "";
		if (psUgpKey == null)
			psUgpKey = "";
		if (poSUGRowver == null)
			poSUGRowver = new byte[0];
		try {
			// The keys are passed as an array with the server key first and the group key second;
			// any failure is logged and the constructor still returns.
			this.ioServerSUG.LinkDataObj_initialize(new String[] { psSvrKey,
					psUgpKey }, poSUGRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcSUGClient/tcSUGClient", e.getMessage()), e);
		}
	}

	/**
	 * Keeps the typed reference here and also passes it to the parent's setInterface.
	 */
	protected void setInterface(tcSUG poChild) {
		this.ioServerSUG = poChild;
		super.setInterface(ioServerSUG);
	}
}
