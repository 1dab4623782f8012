/*
 * Common base for clients of table-backed server objects. The constructor binds, stores the
 * reference and initializes the object with one key and a row version. The table-name and key-name
 * accessors then forward to that same reference. Subclasses store their own typed reference and
 * pass it here through setInterface, so these accessors reach the subclass's server object.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.databeansimpl.tcTableDataObjectIntf;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcTableDataObjClient extends tcDataObjClient {
	/**
	 * Set only by setInterface; every accessor below dereferences it, so it must be set before any
	 * of them is called.
	 */
	protected tcTableDataObjectIntf ioServerTableDataObj;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Neither binds nor initializes, leaving ioServerTableDataObj null until a subclass calls
	 * setInterface.
	 */
	protected tcTableDataObjClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcTableDataObjClient(tcDataSet poDataSet, String psKeyValue,
			byte[] poRowverValue) {
		super(poDataSet);
		// Must run before initialize, which goes through ioServerTableDataObj.
		setInterface((tcTableDataObjectIntf) bindToServer());
		// A null key becomes "" and a null row version becomes an empty array.
		if (psKeyValue == null)
			psKeyValue = "";
		if (poRowverValue == null)
			poRowverValue = new byte[0];
		try {
			this.ioServerTableDataObj.initialize(psKeyValue, poRowverValue);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTableDataObjClient/tcTableDataObjClient", e.getMessage()), e);
		}
	}

	public void setTableName(String psTableName) {
		// A null name is sent as "", and a server failure is logged rather than thrown.
		if (psTableName == null)
			psTableName = "";
		try {
			this.ioServerTableDataObj.setTableName(psTableName);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTableDataObjClient/setTableName", e.getMessage()), e);
		}
	}

	/**
	 * Returns null when the call fails, for example when no interface has been set, so callers
	 * must check for null.
	 */
	public String getTableName() {
		try {
			return ioServerTableDataObj.getTableName();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTableDataObjClient/getTableName", e.getMessage()), e);
			return null;
		}
	}

	/**
	 * Like setTableName, maps null to "" and logs any failure instead of throwing.
	 */
	public void setKeyName(String psKeyName) {
		if (psKeyName == null)
			psKeyName = "";
		try {
			this.ioServerTableDataObj.setKeyName(psKeyName);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcTableDataObjClient/setKeyName", e.getMessage()), e);
		}
	}

	/**
	 * Returns null on failure, after logging the exception.
	 */
	public String getKeyName() {
		try {
			return this.ioServerTableDataObj.getKeyName();
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcTableDataObjClient/getKeyName", e.getMessage()), e);
			return null;
		}
	}

	/**
	 * Keeps this layer's reference and passes it on to the parent's setInterface.
	 */
	protected void setInterface(tcTableDataObjectIntf poChild) {
		this.ioServerTableDataObj = poChild;
		super.setInterface(ioServerTableDataObj);
	}
}
