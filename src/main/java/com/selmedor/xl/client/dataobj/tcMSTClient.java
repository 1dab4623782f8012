/*
 * Link-object client that binds to a tcMST server object and initializes it with a three-part key
 * and a row version. Nulls become empty values before the call, and any exception is logged so
 * that construction completes.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcMST;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcMSTClient extends tcLinkDataObjClient {

	/**
	 * Private; set only through setInterface.
	 */
	private tcMST ioServerMST;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcMSTClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcMSTClient(tcDataSet poDataSet, String psOstKey, String psStaKey, String psMilKey, byte poMstRowver[])
	{
		super(poDataSet);
		// Bound before LinkDataObj_initialize, which reads ioServerMST.
		setInterface((tcMST)bindToServer());
		// The checks run in the reverse of array order, which has no effect; each null becomes "".
		if(psMilKey == null)
			psMilKey = "";
		if(psStaKey == null)
			psStaKey = "";
		if(psOstKey == null)
			psOstKey = "";
		if(poMstRowver == null)
			poMstRowver = new byte[0];
		try
		{
			// Array order matches the constructor parameters: psOstKey, psStaKey, psMilKey.
			ioServerMST.LinkDataObj_initialize(new String[] {
				psOstKey, psStaKey, psMilKey
			}, poMstRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMSTClient/tcMSTClient", e.getMessage()), e);
		}
	}

	/**
	 * Stores the reference and forwards it to the parent's setInterface.
	 */
	protected void setInterface(tcMST poInterface)
	{
		ioServerMST = poInterface;
		super.setInterface(poInterface);
	}
}
