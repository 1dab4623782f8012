/*
 * Client-side wrapper for a tcAAP server object. It binds to the server object, normalizes four
 * keys and a row version, and calls AAP_initialize so the inherited table-data-object client works
 * on that object. Failures during construction are logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcAAP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcAAPClient extends tcTableDataObjClient
{
    private tcAAP ioServerAAP;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcAAPClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    /**
     * Each null key is replaced by "" and a null row version by an empty array before the server
     * call, so AAP_initialize always gets four non-null strings in the order aap, obj, sdk, act.
     */
    public tcAAPClient(tcDataSet poDataSet, String psAapKey, String psObjKey, String psSdkKey, String psActKey, byte[] poAapRowver)
    {
        super(poDataSet);

        // Assigns ioServerAAP, which the initialize call below needs.
        setInterface((tcAAP) bindToServer());

        if (psAapKey == null) psAapKey = "";
        if (psObjKey == null) psObjKey = "";
        if (psSdkKey == null) psSdkKey = "";
        if (psActKey == null) psActKey = "";
        if (poAapRowver == null) poAapRowver = new byte[0];

        try
        {
            ioServerAAP.AAP_initialize(psAapKey, psObjKey, psSdkKey, psActKey, poAapRowver);
        }
        catch (Exception e)
        {
            // The exception is swallowed after logging, so callers cannot tell from construction
            // alone whether initialization succeeded.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAAPClient/tcAAPClient", e.getMessage()), e);
        }
    }
    
    
    /**
     * Keeps a private typed copy and registers the same object with the base class.
     */
    protected void setInterface(tcAAP poInterface)
    {
        ioServerAAP = poInterface;
        super.setInterface(poInterface);
    }    
}
