/*
 * Database formatter whose getFormatterInfo returns a one-line label built from the product name,
 * product version and formatter name held by the parent class.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSQLServer extends com.selmedor.xl.dataobj.tcGenericDbFormatter {
	private static com.selmedor.util.logging.Logger logger = com.selmedor.util.logging.Logger.getLogger("Xellerate.Server");

	public String getFormatterInfo() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSQLServer/getFormatterInfo"));
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSQLServer/getFormatterInfo"));
		return "[Sybase] " + databaseProductName + " v. "
				+ databaseProductVersion + ", Formatter class "
				+ "com.selmedor.xl.util." + formatterName;
	}
}
