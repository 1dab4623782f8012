/*
 * Client wrapper for a server-side tcOIU. The constructor binds and initializes it with a key and
 * row version. Enable, disable and revoke are forwarded to the server. Each catches any exception,
 * logs it under a "class/method" tag and returns false.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOIU;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOIUClient extends tcTableDataObjClient
{

    /**
     * Skips binding; ioServerOIU is null until setInterface is called.
     */
    protected tcOIUClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * A null key becomes "" and a null row version becomes a zero-length array before
     * OIU_initialize. Failures are only logged.
     */
    public tcOIUClient(tcDataSet poDataSet, String psOiuKey, byte poOiuRowver[])
    {
        super(poDataSet);
        setInterface((tcOIU)bindToServer());
        if(psOiuKey == null)
            psOiuKey = "";
        if(poOiuRowver == null)
            poOiuRowver = new byte[0];
        try
        {
            ioServerOIU.OIU_initialize(psOiuKey, poOiuRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIUClient/tcOIUClient", e.getMessage()), e);
        }
    }

    protected void setInterface(tcOIU poInterface)
    {
        ioServerOIU = poInterface;
        super.setInterface(poInterface);
    }

    /**
     * A false result covers both a server refusal and a caught exception.
     */
    public boolean enableObjectInstance()
    {
        try
        {
            return ioServerOIU.enableObjectInstance();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIUClient/enableObjectInstance", e.getMessage()), e);
        }
        return false;
    }

    /**
     * As with enableObjectInstance, false can mean a refusal or a logged error.
     */
    public boolean disableObjectInstance()
    {
        try
        {
            return ioServerOIU.disableObjectInstance();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIUClient/disableObjectInstance", e.getMessage()), e);
        }
        return false;
    }

    /**
     * Returns the server's answer, or false after logging any exception.
     */
    public boolean revokeObjectInstance()
    {
        try
        {
            return ioServerOIU.revokeObjectInstance();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIUClient/revokeObjectInstance", e.getMessage()), e);
        }
        return false;
    }

    private tcOIU ioServerOIU;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
