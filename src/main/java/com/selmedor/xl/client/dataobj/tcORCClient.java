/*
 * Client wrapper for a server-side tcORC. The constructor binds and initializes it from four keys
 * and a row version. Later calls forward to the server for instance-key updates, status changes,
 * an automatic save and suspending, cancelling or reactivating child records. Every method catches
 * any exception and logs it. Boolean methods then return false, and void methods return without
 * any signal to the caller.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcORC;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcORCClient extends tcTableDataObjClient
{

    /**
     * Skips binding; ioServerORC stays null until setInterface is called.
     */
    protected tcORCClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * Each null key becomes "" and a null row version becomes a zero-length array. The keys are
     * then passed to ORC_initialize in parameter order. A failure is logged and construction
     * completes anyway.
     */
    public tcORCClient(tcDataSet poDataSet, String psOrcKey, String psOrdKey, String psTosKey, String psPkgKey, byte poOrcRowver[])
    {
        super(poDataSet);
        setInterface((tcORC)bindToServer());
        if(psOrcKey == null)
            psOrcKey = "";
        if(psOrdKey == null)
            psOrdKey = "";
        if(psTosKey == null)
            psTosKey = "";
        if(psPkgKey == null)
            psPkgKey = "";
        if(poOrcRowver == null)
            poOrcRowver = new byte[0];
        try
        {
            ioServerORC.ORC_initialize(psOrcKey, psOrdKey, psTosKey, psPkgKey, poOrcRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORCClient/tcORCClient", e.getMessage()), e);
        }
    }

    /**
     * A null key is sent as "". Errors are only logged, so the caller cannot tell whether the key
     * was set.
     */
    public void setTosInstanceKey(String psTosInstanceKey)
    {
        if(psTosInstanceKey == null)
            psTosInstanceKey = "";
        try
        {
            ioServerORC.setTosInstanceKey(psTosInstanceKey);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORCClient/setTosInstanceKey", e.getMessage()), e);
        }
    }

    /**
     * A null status is sent as "". The method returns false both when the server rejects the
     * status and when the call throws.
     */
    public boolean setOrderContentItemStatus(String psStatus)
    {
        if(psStatus == null)
            psStatus = "";
        try
        {
            return ioServerORC.setOrderContentItemStatus(psStatus);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORCClient/setOrderContentItemStatus", e.getMessage()), e);
        }
        return false;
    }

    /**
     * Returns the server's result, or false after logging any exception.
     */
    public boolean autoDOBSave()
    {
        try
        {
            return ioServerORC.autoDOBSave();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORCClient/autoDOBSave", e.getMessage()), e);
        }
        return false;
    }

    protected void setInterface(tcORC poChild)
    {
        ioServerORC = poChild;
        super.setInterface(ioServerORC);
    }

    /**
     * Void forward; a failure is visible only in the log.
     */
    public void suspendChildOrcs()
    {
        try
        {
            ioServerORC.suspendChildOrcs();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORCClient/suspendChildOrcs", e.getMessage()), e);
        }
    }

    /**
     * Like suspendChildOrcs, exceptions are logged and not rethrown.
     */
    public void cancelChildOrcs()
    {
        try
        {
            ioServerORC.cancelChildOrcs();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORCClient/cancelChildOrcs", e.getMessage()), e);
        }
    }

    /**
     * Always passes the fixed argument "P"; callers cannot choose another value through this
     * method.
     */
    public void reactivateChildOrcs()
    {
        try
        {
            ioServerORC.reactivateChildOrcs("P");
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORCClient/reactivateChildOrcs", e.getMessage()), e);
        }
    }

    protected tcORC ioServerORC;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
