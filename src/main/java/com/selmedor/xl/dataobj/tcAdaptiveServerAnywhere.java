/*
 * Produces the SQL text for one database dialect by overriding the generic formatter. It asks for
 * row versions, writes timestamps as quoted literals, and maps variant types to column types,
 * passing any unmapped type to the superclass.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.Serializable;
import java.sql.Timestamp;

public class tcAdaptiveServerAnywhere extends tcGenericDbFormatter implements Serializable
{

    private static Logger		logger;

    public tcAdaptiveServerAnywhere()
    {
    }

    /**
     * Returning true tells callers that a row version value must be set for this database.
     */
    public boolean needsRowVersionSet()
    {
        return true;
    }

    /**
     * A timestamp of exactly 0 ms and 0 ns since the epoch returns null; this test does not depend
     * on the time zone. Any other value is quoted around Timestamp.toString (yyyy-mm-dd
     * hh:mm:ss.f...), and a null value becomes the text 'null'. sqlType is not read.
     */
    public String format(Timestamp value, int sqlType)
    {
        logger.debug(LoggerMessages.getMessage( "EnteredMethodDebug", "tcAdaptiveServerAnywhere/String format"));
        // The Unix epoch instant maps to SQL NULL.
        // It matches whatever the JVM default zone is.
        if(value != null && value.getTime() == 0L && value.getNanos() == 0)
            return null;
        
        logger.debug(LoggerMessages.getMessage( "LeftMethodDebug", "tcAdaptiveServerAnywhere/String format"));
        return "'" + String.valueOf(value) + "'";
        
    }

    /**
     * DOUBLE and FLOAT both map to NUMERIC(38, 17), and TIME and DATE both map to DATE. TIMESTAMP
     * maps to an 8-byte VARBINARY. pnLength is used only for BYTE_ARRAY, so 16 gives "VARBINARY
     * (16)".
     */
    public String getSqlColumnType(int pnVariantType, int pnLength)
    {
        logger.debug(LoggerMessages.getMessage( "EnteredMethodDebug", "tcAdaptiveServerAnywhere/getSqlColumnType"));
        
        String msRetval = "";
        switch(pnVariantType)
        {
        case tcVariantTypes.BYTE:
            msRetval = "VARBINARY (1)";
            break;

        case tcVariantTypes.BYTE_ARRAY:
            msRetval = "VARBINARY (" + pnLength + ")";
            break;

        case tcVariantTypes.DOUBLE:
            msRetval = "NUMERIC(38, 17)";
            break;

        case tcVariantTypes.FLOAT:
            msRetval = "NUMERIC(38, 17)";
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

        case tcVariantTypes.TIME:
            msRetval = "DATE";
            break;

        case tcVariantTypes.DATE:
            msRetval = "DATE";
            break;

        case tcVariantTypes.TIMESTAMP:
            msRetval = "VARBINARY (8)";
            break;

        default:
            msRetval = super.getSqlColumnType(pnVariantType, pnLength);
            break;
        }
        logger.debug(LoggerMessages.getMessage( "LeftMethodDebug", "tcAdaptiveServerAnywhere/getSqlColumnType"));
        
        return msRetval;
    }

    static 
    {
        logger = Logger.getLogger("Xellerate.Server");
    }
}
