/*
 * Builds a client for a server-side tcUDObject named by table, primary key and foreign keys, with
 * a row version. A null table name is rejected before any binding. Other null inputs are
 * normalized before UDObject_initialize is called through the stored reference.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcUDObject;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcUDObjectClient extends tcObjectItemInfoClient {
	protected tcUDObject ioServerUDObject;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	/**
	 * Does not bind, so ioServerUDObject is null until setInterface is called.
	 */
	protected tcUDObjectClient(tcDataSet poDataSet) {
		super(poDataSet);
	}

	public tcUDObjectClient(tcDataSet poDataSet, String psTableName,
			String psPrimaryKeyName, long plPrimaryKeyValue,
			String[] pasForeignKeyNames, long[] palForeignKeyValues,
			byte[] paoRowver) {
		super(poDataSet);
		// Thrown before bindToServer, so a bad table name never binds a server object.
		if (psTableName == null)
			throw new IllegalArgumentException("Table name cannot be null");
		setInterface((tcUDObject) bindToServer());
		// Null entries are replaced in the caller's own array, so {"A", null} becomes {"A", ""} as
		// seen by the caller too; a null array becomes an empty one.
		if (!(pasForeignKeyNames == null)) {
			for (int mnKeys = 0; mnKeys < pasForeignKeyNames.length; mnKeys++)
				if (pasForeignKeyNames[mnKeys] == null)
					pasForeignKeyNames[mnKeys] = "";

		} else{
			pasForeignKeyNames= new String[0];
		}

		// Only the arrays are normalized; psPrimaryKeyName and the primitive key value are passed
		// through as given.
		if (palForeignKeyValues == null)
			palForeignKeyValues = new long[0];
		if (paoRowver == null)
			paoRowver = new byte[0];
		try {
			// A failure is logged and the constructor completes.
			this.ioServerUDObject.UDObject_initialize(psTableName, psPrimaryKeyName, plPrimaryKeyValue, pasForeignKeyNames, palForeignKeyValues, paoRowver);
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcUDObjectClient/tcUDObjectClient", e.getMessage()), e);
		}
	}

	protected void setInterface(tcUDObject poChild) {
		this.ioServerUDObject = poChild;
		super.setInterface(ioServerUDObject);
	}
}
