/*
 * Wraps a tcROP server interface on top of the link data-object client. The constructor binds,
 * stores the interface, and defaults null keys and row version. It then initializes the link with
 * the keys ordered {psRulKey, psObjKey}. Two public methods forward ordering changes to the
 * server. Each call logs exceptions instead of propagating them.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcROP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcROPClient extends tcLinkDataObjClient {

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	/**
	 * Performs no binding, so ioServerROP stays null until setInterface is called.
	 */
	protected tcROPClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcROPClient(tcDataSet poDataSet, String psRulKey, String psObjKey, byte poRopRowver[]) {
		super(poDataSet);
		setInterface((tcROP)bindToServer());
		if(psRulKey == null)
			psRulKey = "";
		if(psObjKey == null)
			psObjKey = "";
		if(poRopRowver == null)
			poRopRowver = new byte[0];
		try{
			// The key order in this array is fixed: rule key at index 0, object key at index 1.
			ioServerROP.LinkDataObj_initialize(new String[] {
				psRulKey, psObjKey
			}, poRopRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcROPClient/tcROPClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcROP poChild)
	{
		ioServerROP = poChild;
		super.setInterface(ioServerROP);
	}
    protected tcROP ioServerROP;

	/**
	 * Any exception from the server call is logged under the name "decreaseSequence" and not
	 * rethrown.
	 */
	public void decreaseSequence()
	{
		try {
			ioServerROP.decreasePriority();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcROPClient/decreaseSequence", e.getMessage()), e);
		}
	}

	/**
	 * Calls the server's increasePriority and swallows failures after logging them.
	 */
	public void increasepriority()
	{
		try {
			ioServerROP.increasePriority();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcROPClient/increasepriority", e.getMessage()), e);
		}
	}
}
