/*
 * Client-side wrapper for a tcACS server object. It is bound through the inherited bindToServer
 * and initialized as a link data object from two keys and a row version, with errors logged rather
 * than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcACS;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcACSClient extends tcLinkDataObjClient
{
    protected tcACS ioServerACS;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcACSClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    /**
     * Null keys are sent as "" and a null row version as an empty array; the key array order is
     * act, then svr.
     */
    public tcACSClient(tcDataSet poDataSet, String psActKey, String psSvrKey, byte[] poAcsRowver)
    {
        super(poDataSet);

        // Sets ioServerACS, which the initialize call below dereferences.
        setInterface((tcACS)bindToServer());

        if (psActKey == null) psActKey = "";
        if (psSvrKey == null) psSvrKey = "";
        if (poAcsRowver == null) poAcsRowver = new byte[0];

        try
        {
            ioServerACS.LinkDataObj_initialize(new String[]{psActKey, psSvrKey}, poAcsRowver);
        }
        catch (Exception e)
        {
            // Logging replaces propagation here, so the object exists even if the server rejected
            // initialization.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACSClient/tcACSClient", e.getMessage()), e);
        }
    }
    
    
    /**
     * Stores the typed reference and hands the same instance to the base class.
     */
    protected void setInterface(tcACS poChild)
    {
        ioServerACS = poChild;
        super.setInterface(ioServerACS);
    }    
}
