/*
 * Wraps a server-side tcScheduleItem and initializes it from three string keys and two row-version
 * arrays. A short constructor supplies empty row versions and delegates to the full constructor.
 * escalate forwards the request to the bound server object. Binding through setInterface must
 * precede ScheduleItem_initialize, because that call goes through ioServerScheduleItem.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcScheduleItem;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcScheduleItemClient extends tcBusinessObjClient {
	protected tcScheduleItem ioServerScheduleItem;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Leaves ioServerScheduleItem null, because neither bindToServer nor setInterface runs here.
	 */
	protected tcScheduleItemClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcScheduleItemClient(tcDataSet poDataSet, String psSchKey,
			String psOrcKey, String psMilKey) {
		// Uses two fresh empty arrays as the row versions, so a caller with only keys gets the
		// same path as one passing empty arrays explicitly.
		this(poDataSet, psSchKey, psOrcKey, psMilKey, new byte[0], new byte[0]);
	}

	/**
	 * Calls escalate on the inherited ioServerDataObject, cast to tcScheduleItem; an exception,
	 * including from the cast, is logged and the method returns normally without reporting
	 * failure.
	 */
	public void escalate() {
		try {
			((tcScheduleItem) this.ioServerDataObject).escalate();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcScheduleItemClient/escalate", e.getMessage()), e);
		}
	}

	public tcScheduleItemClient(tcDataSet poDataSet, String psSchKey,
			String psOrcKey, String psMilKey, byte[] poSchRowver,
			byte[] poOsiRowver) {
		super(poDataSet);
		// Stores the bound object before the null checks and the initialize call, which would
		// otherwise use a null reference.
		setInterface((tcScheduleItem) bindToServer());
		// Each null key becomes "" and each null row version becomes an empty array, so the five
		// values passed to the server are never null.
		if (psSchKey == null)
			psSchKey = "";
		if (psOrcKey == null)
			psOrcKey = "";
		if (psMilKey == null)
			psMilKey = "";
		if (poSchRowver == null)
			poSchRowver = new byte[0];
		if (poOsiRowver == null)
			poOsiRowver = new byte[0];
		try
        {
            // Arguments go in the order sch key, orc key, mil key, sch row version, osi row
            // version; a failure is only logged.
            this.ioServerScheduleItem.ScheduleItem_initialize(psSchKey, psOrcKey, psMilKey, poSchRowver, poOsiRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcScheduleItemClient/tcScheduleItemClient", e.getMessage()), e);
        }
	}

	protected void setInterface(tcScheduleItem poChild) {
		this.ioServerScheduleItem = poChild;
		super.setInterface(poChild);
	}
}
