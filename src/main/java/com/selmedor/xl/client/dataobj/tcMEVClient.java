/*
 * Client wrapper that binds to a tcMEV server object and initializes it with three separate keys
 * and a row version, after turning nulls into empty values. Failures during initialization are
 * logged and swallowed.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcMEV;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcMEVClient extends tcTableDataObjClient {
	/**
	 * Private, and set only by setInterface.
	 */
	private tcMEV ioServerMEV;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	protected tcMEVClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}

	public tcMEVClient(tcDataSet poDataSet, String psMevKey, String psMilKey, String psEmdKey, byte poMevRowver[])
	{
		super(poDataSet);
		// Bound before MEV_initialize, which reads ioServerMEV.
		setInterface((tcMEV)bindToServer());
		// Each null key becomes "" and a null row version becomes a zero-length array, so the
		// server never sees null.
		if(psMevKey == null)
			psMevKey = "";
		if(psEmdKey == null)
			psEmdKey = "";
		if(psMilKey == null)
			psMilKey = "";
		if(poMevRowver == null)
			poMevRowver = new byte[0];
		try
		{
			// The keys go as separate arguments in constructor order rather than as one array. An
			// exception is logged and construction still completes.
			ioServerMEV.MEV_initialize(psMevKey, psMilKey, psEmdKey, poMevRowver);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMEVClient/tcMEVClient", e.getMessage()), e);
		}
	}

	/**
	 * Stores the reference and forwards it to the parent's setInterface.
	 */
	protected void setInterface(tcMEV poInterface)
	{
		ioServerMEV = poInterface;
		super.setInterface(poInterface);
	}
}
