/*
 * Client wrapper that binds to a tcGPP server object and initializes it with a two-part link key
 * and a row version. The public constructor binds, stores the interface, replaces null arguments
 * with empty values, and then calls the server initializer. The protected constructor builds only
 * the base and leaves binding to subclasses.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcGPP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcGPPClient extends tcLinkDataObjClient {
	
	/**
	 * Set only through setInterface, so it stays null after the protected constructor until a
	 * subclass binds.
	 */
	protected tcGPP ioServerGPP;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcGPPClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	public tcGPPClient(tcDataSet poDataSet, String psGPPUgpKey, String psUgpKey, byte[] poGPPRowver) { 
		super(poDataSet); 

		// This must run before the initialize call below, which reads ioServerGPP. The cast sits
		// outside the try, so a ClassCastException escapes the constructor.
		setInterface((tcGPP)bindToServer());

		// Nulls become empty values, so the server never receives null; for example, a null
		// psUgpKey is sent as "".
		if(psGPPUgpKey == null)
			psGPPUgpKey = "";
		if(psUgpKey == null)
			psUgpKey = "";
		if(poGPPRowver == null)
			poGPPRowver = new byte[0];

		// Failures are logged and swallowed, so the object is still constructed even when server
		// initialization throws.
		try {
        //Initialize server side
			ioServerGPP.LinkDataObj_initialize(new String[] {psGPPUgpKey, psUgpKey}, poGPPRowver);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcGPPClient/tcGPPClient", e.getMessage()), e);
		}
	}

	/**
	 * Keeps the typed reference here and passes the same reference to the parent's setInterface.
	 */
	protected void setInterface(tcGPP poChild) {
		this.ioServerGPP = poChild;
		super.setInterface(ioServerGPP);
	}

}
