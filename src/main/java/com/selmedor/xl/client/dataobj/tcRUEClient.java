/*
 * Wraps a tcRUE server interface. The constructor binds, stores the interface, and defaults null
 * keys and row version. It then calls RUE_initialize. Two public methods forward sequence moves to
 * the server. Every server call logs and swallows exceptions, so nothing reaches the caller.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRUE;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRUEClient extends tcTableDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Does not bind, so the sequence methods would fail on a null ioServerRUE until setInterface
	 * runs.
	 */
	protected tcRUEClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRUEClient(tcDataSet poDataSet, String psRueKey, String psRulKey, byte poRueRowver[]) {
		super(poDataSet);
		setInterface((tcRUE)bindToServer());
		if(psRueKey == null)
			psRueKey = "";
		if(psRulKey == null)
			psRulKey = "";
		if(poRueRowver == null)
			poRueRowver = new byte[0];
		try{
			// A null psRueKey arrives as "", so the call is always made with non-null strings.
			ioServerRUE.RUE_initialize(psRueKey, psRulKey, poRueRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRUEClient/tcRUEClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRUE poChild)
	{
		ioServerRUE = poChild;
		super.setInterface(ioServerRUE);
	}

    protected tcRUE ioServerRUE;


	/**
	 * Failures are logged and swallowed; the caller cannot tell whether the sequence changed.
	 */
	public void decreaseSequence()
	{
		try {
			ioServerRUE.decreaseSequence();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRUEClient/decreaseSequence", e.getMessage()), e);
		}
	}

	/**
	 * Same behavior as decreaseSequence, forwarding the opposite move.
	 */
	public void increaseSequence()
	{
		try {
			ioServerRUE.increaseSequence();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRUEClient/increaseSequence", e.getMessage()), e);
		}
	}
}
