/*
 * Wraps a tcRPW server interface on the link data-object client. The constructor binds, stores the
 * interface, and defaults null keys and row version. It then initializes the link with {psRulKey,
 * psObjKey}. Three public methods forward priority changes, and each logs and swallows any
 * exception. Because of that, callers never learn whether a change was applied.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRPW;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRPWClient extends tcLinkDataObjClient {
    /**
     * Stays null when the protected constructor is used until setInterface assigns it.
     */
    protected tcRPW ioServerRPW;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Does not bind, so the priority methods would hit a null ioServerRPW unless setInterface is
	 * called first.
	 */
	protected tcRPWClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRPWClient(tcDataSet poDataSet, String psRulKey, String psObjKey, byte poRPWRowver[]) {
		super(poDataSet);
		setInterface((tcRPW)bindToServer());
		if(psRulKey == null)
			psRulKey = "";
		if(psObjKey == null)
			psObjKey = "";
		if(poRPWRowver == null)
			poRPWRowver = new byte[0];
		try{
			// Index 0 holds the rule key and index 1 the object key; a null psObjKey arrives as
			// "".
			ioServerRPW.LinkDataObj_initialize(new String[] {
																psRulKey, psObjKey
																}, poRPWRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRPWClient/tcRPWClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRPW poChild)
	{
		ioServerRPW = poChild;
		super.setInterface(ioServerRPW);
	}

	
	public void increasePriority()
	{
		try {
			ioServerRPW.increasePriority();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRPWClient/increasePriority", e.getMessage()), e);
		}
	}

	
	public void decreasePriority()
	{
		try {
			ioServerRPW.decreasePriority();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRPWClient/decreasePriority", e.getMessage()), e);
		}
	}

	
	/**
	 * piPriority goes to the server unchecked, so range rules, if any, are enforced there; a
	 * rejection is only logged.
	 */
	public void setPriority(int piPriority)
	{
		try {
			ioServerRPW.setPriority(piPriority);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRPWClient/setPriority", e.getMessage()), e);
		}
	}
}
