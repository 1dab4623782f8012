/*
 * Client-side wrapper for a tcAAD server object. It binds to the server object through the
 * inherited bindToServer, then initializes it with two keys and a row version, so the inherited
 * link-data-object client works on that object.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcAAD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcAADClient extends tcLinkDataObjClient
{
    /**
     * Typed handle to the same server object that the base class receives in setInterface; the
     * protected constructor does not assign it.
     */
    protected tcAAD ioServerAAD;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcAADClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    /**
     * Null keys become "" and a null row version becomes an empty array, so the server call never
     * receives null; a null psUgpKey, for example, is sent as "" in the second slot of the key
     * array.
     */
    public tcAADClient(tcDataSet poDataSet, String psActKey, String psUgpKey, byte[] poAadRowver)
    {
        super(poDataSet);

        // Must run before initialization, because ioServerAAD is only assigned inside
        // setInterface.
        setInterface((tcAAD) bindToServer());

        if (psActKey == null) psActKey = "";
        if (psUgpKey == null) psUgpKey = "";
        if (poAadRowver == null) poAadRowver = new byte[0];

        try
        {
            ioServerAAD.LinkDataObj_initialize(new String[]{psActKey, psUgpKey}, poAadRowver);
        }
        catch (Exception e)
        {
            // A failed initialization is only logged, and the constructor still completes
            // normally.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcAADClient/tcAADClient", e.getMessage()), e);
        }
    }
    
    
    /**
     * Stores the narrowed reference and passes the same object to the base class, so both levels
     * share one server object.
     */
    protected void setInterface(tcAAD poChild)
    {
        ioServerAAD = poChild;
        super.setInterface(ioServerAAD);
    }    
}
