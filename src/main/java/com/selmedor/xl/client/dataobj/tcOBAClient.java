/*
 * Link-object client that binds to a tcOBA server object and initializes it with a two-part key
 * and a row version. It then forwards priority changes to the server. Each server call sits in its
 * own try block, so errors are logged and the caller gets no signal of failure.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOBA;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOBAClient extends tcLinkDataObjClient {
	
	/**
	 * Null until setInterface runs; the priority methods rely on it being set.
	 */
	protected tcOBA ioServerOBA;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcOBAClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	public tcOBAClient(tcDataSet poDataSet, String psObjKey, String psUgpKey, byte[] poOBARowver) { 
		super(poDataSet); 

		// This must come before the initialize call that reads ioServerOBA.
		setInterface((tcOBA)bindToServer());

		// A null key part becomes "" and a null row version becomes a zero-length array.
		if(psObjKey == null)
			psObjKey = "";
		if(psUgpKey == null)
			psUgpKey = "";
		if(poOBARowver == null)
			poOBARowver = new byte[0];

		try {
			//Initialize server side
			ioServerOBA.LinkDataObj_initialize(new String[] {psObjKey, psUgpKey}, poOBARowver);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBAClient/tcOBAClient", e.getMessage()), e);
		}
	}

	/**
	 * Keeps the typed reference and passes it to the parent's setInterface.
	 */
	protected void setInterface(tcOBA poChild) {
		this.ioServerOBA = poChild;
		super.setInterface(ioServerOBA);
	}

	/**
	 * Delegates the change to the server. Nothing is returned, so the caller cannot tell whether
	 * it succeeded.
	 */
	public void increasePriority() {
		try {
			ioServerOBA.increasePriority();
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBAClient/increasePriority", e.getMessage()), e);
		}
	}

	/**
	 * Counterpart of increasePriority, with the same logging-only error handling.
	 */
	public void decreasePriority() {
		try {
			ioServerOBA.decreasePriority();
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBAClient/decreasePriority", e.getMessage()), e);
		}
	}

	/**
	 * Passes piPriority to the server unchanged, with no range check on this side. If ioServerOBA
	 * is null, the NullPointerException is caught and logged like any other error.
	 */
	public void setPriority(int piPriority) {
		try { 
			ioServerOBA.setPriority(piPriority);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBAClient/setPriority", e.getMessage()), e);
		}
	}

}
