/*
 * Wraps a tcRML server interface on top of the link data-object client. Construction binds, stores
 * the interface, and defaults null keys and row version. It then initializes the link with a
 * two-element key array. The priority methods forward to the server. Every server call here
 * catches exceptions and logs them, so none reach the caller.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRML;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRMLClient extends tcLinkDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Does not bind, so ioServerRML is null and the priority methods would fail until setInterface
	 * is called.
	 */
	protected tcRMLClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcRMLClient(tcDataSet poDataSet, String psRulKey, String psMilKey, byte poRMLRowver[]) {
		super(poDataSet);
		setInterface((tcRML)bindToServer());
		if(psRulKey == null)
			psRulKey = "";
		if(psMilKey == null)
			psMilKey = "";
		if(poRMLRowver == null)
			poRMLRowver = new byte[0];
		try{
			// The array is positional: psRulKey first, psMilKey second; swapping them changes what
			// the server receives, for example {"", "7"} when psRulKey is null.
			ioServerRML.LinkDataObj_initialize(new String[] {		psRulKey, psMilKey }, poRMLRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRMLClient/tcRMLClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcRML poChild)
	{
		ioServerRML = poChild;
		super.setInterface(ioServerRML);
	}

	protected tcRML ioServerRML;

	/**
	 * Failures are logged and swallowed, so callers get no signal that the priority was not
	 * changed.
	 */
	public void increasePriority()
	{
		try {
			ioServerRML.increasePriority();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRMLClient/increasePriority", e.getMessage()), e);
		}
	}

	/**
	 * Behaves like increasePriority, including swallowing and logging any exception.
	 */
	public void decreasePriority()
	{
		try {
			ioServerRML.decreasePriority();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRMLClient/decreasePriority", e.getMessage()), e);
		}
	}
}
