/*
 * Client wrapper that binds to a tcLKV server object and replaces a null key or row version with
 * an empty value. It then calls LKV_initialize, logging any failure instead of throwing.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcLKV;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcLKVClient extends tcTableDataObjClient {
	/**
	 * Private, so subclasses cannot read it directly; it is set only through setInterface.
	 */
	private tcLKV ioServerLKV;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcLKVClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcLKVClient(tcDataSet poDataSet, String psLkvKey, byte poLkvRowver[])
	{
		super(poDataSet);
		// Bound before the initialize call that reads ioServerLKV. The cast is outside the try, so
		// a type mismatch escapes the constructor.
		setInterface((tcLKV)bindToServer());
		if(psLkvKey == null)
			psLkvKey = "";
		if(poLkvRowver == null)
			poLkvRowver = new byte[0];
		try
		{
			// If this throws, the error is only logged and the caller still gets the constructed
			// object.
			ioServerLKV.LKV_initialize(psLkvKey, poLkvRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcLKVClient/tcLKVClient", e.getMessage()), e);
		}
	}

	/**
	 * Stores the reference and passes the same one to the parent's setInterface.
	 */
	protected void setInterface(tcLKV poInterface)
	{
		ioServerLKV = poInterface;
		super.setInterface(poInterface);
	}
}
