/*
 * Builds a client for a server-side tcUDProcess under an order-item-info parent, described by
 * table name, orc key, primary key and string foreign keys, with a row version. A null table name
 * fails before binding. The other inputs are partly normalized before UDProcess_initialize is
 * called through the stored reference.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUDProcess;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcUDProcessClient extends tcOrderItemInfoClient {
	protected tcUDProcess ioServerUDProcess;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Does not bind, so ioServerUDProcess remains null until setInterface runs.
	 */
	protected tcUDProcessClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcUDProcessClient(tcDataSet poDataSet, String psTableName,
			String pnOrcKey, String psPrimaryKeyName, String plPrimaryKeyValue,
			String[] pasForeignKeyNames, String[] panForeignKeyValues,
			byte[] paoRowver) {
		super(poDataSet);
		// Raised before bindToServer, so no server object is bound for a missing table name.
		if (psTableName == null)
			throw new IllegalArgumentException("Table name cannot be null");
		setInterface((tcUDProcess) bindToServer());
		// Null names are overwritten with "" inside the caller's array; for example, {null, "B"}
		// becomes {"", "B"}. A null array becomes an empty one.
		if (!(pasForeignKeyNames == null)) {
			for (int mnKeys = 0; mnKeys < pasForeignKeyNames.length; mnKeys++)
				if (pasForeignKeyNames[mnKeys] == null)
					pasForeignKeyNames[mnKeys] = "";

		} else {
			pasForeignKeyNames = new String[0];
		}
		// Only the arrays and the row version get defaults; pnOrcKey, psPrimaryKeyName and
		// plPrimaryKeyValue are passed unchanged, and null entries inside panForeignKeyValues are
		// left as they are.
		if (panForeignKeyValues == null)
			panForeignKeyValues = new String[0];
		if (paoRowver == null)
			paoRowver = new byte[0];

		try {
			// An exception is logged and the constructor still returns.
			this.ioServerUDProcess.UDProcess_initialize(psTableName, pnOrcKey, psPrimaryKeyName, plPrimaryKeyValue, pasForeignKeyNames, panForeignKeyValues,paoRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcUDProcessClient/tcUDProcessClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcUDProcess poChild) {
		this.ioServerUDProcess = poChild;
		super.setInterface(ioServerUDProcess);
	}
}
