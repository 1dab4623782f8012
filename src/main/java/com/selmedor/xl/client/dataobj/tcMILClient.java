package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcMIL;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * Client for one row addressed by a MIL key and a TOS key.
 */
public class tcMILClient extends tcTableDataObjClient {
	
	protected tcMIL ioServerMIL;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcMILClient(tcDataSet poDataSet) {
		super(poDataSet);
	}
	
	/**
	 * With no row version an empty byte array is passed.
	 */
	public tcMILClient(tcDataSet poDataSet, String psMilKey, String psTosKey) { 
		this(poDataSet, psMilKey, psTosKey, new byte[0]);
	}

	public tcMILClient(tcDataSet poDataSet, String psMilKey, String psTosKey, byte[] poMilRowver) { 
		super(poDataSet); 

		// Must precede initialize, which is called on this field.
		setInterface((tcMIL)bindToServer());

		// Null keys and row version become empty values.
		if(psMilKey == null)
			psMilKey = "";
		if(psTosKey == null)
			psTosKey = "";
		if(poMilRowver == null)
			poMilRowver = new byte[0];

		try {
			//Initialize server side
			ioServerMIL.MIL_initialize(psMilKey, psTosKey, poMilRowver);
		}
		catch(Exception e) {
			// Failure is logged and swallowed.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMILClient/tcMILClient", e.getMessage()), e);
		}
	}

	/** 
	 * Tells whether the flag of default status creating is switched on 
     * or off.
     * 
     * @return     specifies whether flag is on or off.
     **/
    public boolean isCreateDefaultStatuses() {
		// Stays false if the server call throws, so false can mean either "off" or "call failed".
		boolean lbResult = false;
		try {
			lbResult = ioServerMIL.isCreateDefaultStatuses();
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMILClient/isCreateDefaultStatuses", e.getMessage()), e);
		}

		return lbResult;
	}

	/** 
	 * Switches the flag of default status creating on or off.
     *
	 * @param pbFlag specifies whether flag should be on or off.
    **/
    public void setCreateDefaultStatuses(boolean pbFlag) {
		// A failure is logged and the flag may stay unchanged with no signal to the caller.
		try { 
			ioServerMIL.setCreateDefaultStatuses(pbFlag);
		}
		catch(Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMILClient/setCreateDefaultStatuses", e.getMessage()), e);
		}
	}

	/**
	 * Keeps the typed reference here and registers the same object with the parent.
	 */
	protected void setInterface(tcMIL poChild) {
		this.ioServerMIL = poChild;
		super.setInterface(ioServerMIL);
	}

}
