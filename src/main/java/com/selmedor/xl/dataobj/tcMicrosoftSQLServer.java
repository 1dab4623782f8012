package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
 * This class handles the SQL-specific calls for MS SQLServer.
 *
**/
public class tcMicrosoftSQLServer extends tcGenericDbFormatter
{
	private static Logger logger = Logger.getLogger("Xellerate.Server");
	
	/**
	 * Determines whether row version is set.
	 * @return boolean true
	 */
	public boolean needsRowVersionSet()
	{
		return true;
	}

	/**
	 * Gets SQL column type.
	 * @param pnVariantType Type of the variant
	 * @param pnLength Length of the sql column type
	 * @return SQL column type
	 */
	public String getSqlColumnType(int pnVariantType, int pnLength)
	{	
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcMicrosoftSQLServer/getSqlColumnType"));
		String msRetval = "";
		// The cases are variant type codes, and each one maps to the column type used by SQL
		// Server. Unknown codes return an empty string.
		switch(pnVariantType) {
		case 0:
			msRetval = "Unknown type";
			break;
		case 1:
			msRetval = "VARCHAR (" + pnLength + ")";
			break;
		case 2:
			msRetval = "BINARY (1)";
			break;
		case 3:
			msRetval = "BINARY (" + pnLength + ")";
			break;
		case 4:
			msRetval = "DATETIME";
			break;
		case 5:
			msRetval = "DECIMAL(38,2)";
			break;
		case 6:
			msRetval = "DECIMAL(38,2)";
			break;
		case 7:
			msRetval = "NUMERIC(10)";
			break;
		case 8:
			msRetval = "NUMERIC(19)";
			break;
		case 9:
			msRetval = "NUMERIC(5)";
			break;
		case 10:
			// Lengths above 4000 are stored as TEXT.
			if ( pnLength <= 4000 ) {
				msRetval = "VARCHAR(" + pnLength + ")";
			}
			else {
				msRetval = "TEXT";
			}
			break;
		case 11:
			msRetval = "DATETIME";
			break;
		case 12:
			msRetval = "BINARY (8)";
			break;
				
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcMicrosoftSQLServer/getSqlColumnType"));
		return msRetval;
	}
}
