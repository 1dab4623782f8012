/*
 * Client wrapper for a server-side tcOIO. The constructor binds and initializes it with a key and
 * row version, then exposes enable, disable and revoke calls. Each of those forwards to the server
 * and turns any exception into a logged error and a false result. The logger is static and shared
 * by every instance.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOIO;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOIOClient extends tcTableDataObjClient
{

    /**
     * Binding is skipped here, so ioServerOIO remains null until setInterface runs.
     */
    protected tcOIOClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * A null key becomes "" and a null row version becomes an empty array. An initialization
     * exception is logged and construction continues.
     */
    public tcOIOClient(tcDataSet poDataSet, String psOioKey, byte poOioRowver[])
    {
        super(poDataSet);
        setInterface((tcOIO)bindToServer());
        if(psOioKey == null)
            psOioKey = "";
        if(poOioRowver == null)
            poOioRowver = new byte[0];
        try
        {
            ioServerOIO.OIO_initialize(psOioKey, poOioRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIOClient/tcOIOClient", e.getMessage()), e);
        }
    }

    protected void setInterface(tcOIO poInterface)
    {
        ioServerOIO = poInterface;
        super.setInterface(poInterface);
    }

    /**
     * Returns false both when the server answers false and when the call throws. Callers therefore
     * cannot tell a refusal from a failure.
     */
    public boolean enableObjectInstance()
    {
        try
        {
            return ioServerOIO.enableObjectInstance();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIOClient/enableObjectInstance", e.getMessage()), e);
        }
        return false;
    }

    /**
     * Same shape as enableObjectInstance: a false result may mean refusal or a logged exception.
     */
    public boolean disableObjectInstance()
    {
        try
        {
            return ioServerOIO.disableObjectInstance();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIOClient/disableObjectInstance", e.getMessage()), e);
        }
        return false;
    }

    /**
     * Any exception, including one from a null interface, is caught and reported as false.
     */
    public boolean revokeObjectInstance()
    {
        try
        {
            return ioServerOIO.revokeObjectInstance();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOIOClient/revokeObjectInstance", e.getMessage()), e);
        }
        return false;
    }

    private tcOIO ioServerOIO;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
