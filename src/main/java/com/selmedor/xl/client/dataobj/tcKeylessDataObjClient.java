/*
 * Client wrapper that binds to a keyless data-object server interface and initializes it with a
 * single key value and a row version. The two-argument constructor supplies an empty row version
 * and chains to the three-argument one, which binds, replaces nulls and initializes. The protected
 * constructor only builds the base so subclasses can bind their own interface.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.databeansimpl.tcKeylessDataObjectIntf;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcKeylessDataObjClient extends tcTableDataObjClient {
	
	/**
	 * Assigned in setInterface; it stays null when only the protected constructor has run.
	 */
	protected tcKeylessDataObjectIntf ioServerKeylessDataObj;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcKeylessDataObjClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	
	public tcKeylessDataObjClient(tcDataSet poDataSet, String psKeyValue) {
		// Same as passing an empty row version explicitly.
		this(poDataSet, psKeyValue, new byte[0]);
	}
	
	public tcKeylessDataObjClient(tcDataSet poDataSet, String psKeyValue, byte[] poRowverValue) { 
		super(poDataSet); 

		// Binding happens before initialize because that call reads ioServerKeylessDataObj; a
		// failed cast here is outside the try and propagates.
		setInterface((tcKeylessDataObjectIntf)bindToServer());

		// A null key becomes "" and a null row version becomes a zero-length array before reaching
		// the server.
		if(psKeyValue == null)
			psKeyValue = "";
		if(poRowverValue == null)
			poRowverValue = new byte[0];

		// Exceptions are logged, not rethrown, so construction completes even if server
		// initialization fails.
		try {
			//Initialize server side
			ioServerKeylessDataObj.initialize(psKeyValue, poRowverValue);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcKeylessDataObjClient/tcKeylessDataObjClient", e.getMessage()), e);
		}
	}

	/**
	 * Stores the typed reference and forwards the same reference to the parent's setInterface.
	 */
	protected void setInterface(tcKeylessDataObjectIntf poChild) {
		this.ioServerKeylessDataObj = poChild;
		super.setInterface(ioServerKeylessDataObj);
	}

}
