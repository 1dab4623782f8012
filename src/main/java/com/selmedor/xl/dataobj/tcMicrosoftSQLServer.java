package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcVariantTypes;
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
		case tcVariantTypes.UNKNOWN:
			msRetval = "Unknown type";
			break;
		case tcVariantTypes.BOOLEAN:
			msRetval = "VARCHAR (" + pnLength + ")";
			break;
		case tcVariantTypes.BYTE:
			msRetval = "BINARY (1)";
			break;
		case tcVariantTypes.BYTE_ARRAY:
			msRetval = "BINARY (" + pnLength + ")";
			break;
		case tcVariantTypes.DATE:
			msRetval = "DATETIME";
			break;
		case tcVariantTypes.DOUBLE:
			msRetval = "DECIMAL(38,2)";
			break;
		case tcVariantTypes.FLOAT:
			msRetval = "DECIMAL(38,2)";
			break;
		case tcVariantTypes.INT:
			msRetval = "NUMERIC(10)";
			break;
		case tcVariantTypes.LONG:
			msRetval = "NUMERIC(19)";
			break;
		case tcVariantTypes.SHORT:
			msRetval = "NUMERIC(5)";
			break;
		case tcVariantTypes.STRING:
			// Lengths above 4000 are stored as TEXT.
			if ( pnLength <= 4000 ) {
				msRetval = "VARCHAR(" + pnLength + ")";
			}
			else {
				msRetval = "TEXT";
			}
			break;
		case tcVariantTypes.TIME:
			msRetval = "DATETIME";
			break;
		case tcVariantTypes.TIMESTAMP:
			msRetval = "BINARY (8)";
			break;
				
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug","tcMicrosoftSQLServer/getSqlColumnType"));
		return msRetval;
	}
}
