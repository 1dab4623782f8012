/*
 * Client-side wrapper for a tcADJ server object. It binds to the server object and calls
 * ADJ_initialize with two keys and a row version so the inherited table-data-object client works
 * on it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcADJ;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcADJClient extends tcTableDataObjClient
{
    protected tcADJ ioServerADJ;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcADJClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    /**
     * Nulls become "" or an empty array before the server call, so ADJ_initialize receives adj
     * key, adp key and row version, none of them null.
     */
    public tcADJClient(tcDataSet poDataSet, String psAdjKey, String psAdpKey, byte[] poAdjRowver)
    {
        super(poDataSet);

        // Must come before ADJ_initialize, since ioServerADJ is assigned only in setInterface.
        setInterface((tcADJ) bindToServer());

        if (psAdjKey == null) psAdjKey = "";
        if (psAdpKey == null) psAdpKey = "";
        if (poAdjRowver == null) poAdjRowver = new byte[0];

        try
        {
            ioServerADJ.ADJ_initialize(psAdjKey, psAdpKey, poAdjRowver);
        }
        catch(Exception e)
        {
            // Construction completes even when initialization throws; the failure only appears in
            // the log.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADJClient/tcADJClient", e.getMessage()), e);
        }
    }
    
    
    /**
     * Shares one server object between this typed field and the base class.
     */
    protected void setInterface(tcADJ poChild)
    {
        ioServerADJ = poChild;
        super.setInterface(ioServerADJ);
    }
}
