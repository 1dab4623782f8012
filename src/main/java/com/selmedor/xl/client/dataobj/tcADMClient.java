/*
 * Client-side wrapper for a tcADM server object. It is bound and initialized from two keys and a
 * row version, and it exposes one extra operation, allowAdpStatusUpdate, forwarded to the server.
 * Server errors are logged in every method, not rethrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcADM;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcADMClient extends tcTableDataObjClient
{
    protected tcADM ioServerADM;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcADMClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    /**
     * Null keys become "" and a null row version an empty array, so ADM_initialize gets adm key,
     * atp key and row version, none of them null.
     */
    public tcADMClient(tcDataSet poDataSet, String psAdmKey, String psAtpKey, byte[] poAdmRowver)
    {
        super(poDataSet);

        // Needed before ADM_initialize and before allowAdpStatusUpdate, both of which use
        // ioServerADM.
        setInterface((tcADM) bindToServer());

        if (psAdmKey == null) psAdmKey = "";
        if (psAtpKey == null) psAtpKey = "";
        if (poAdmRowver == null) poAdmRowver = new byte[0];

        try
        {
            ioServerADM.ADM_initialize(psAdmKey, psAtpKey, poAdmRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADMClient/tcADMClient", e.getMessage()), e);
        }
    }
    
    
    /**
     * One server object is referenced both here and in the base class.
     */
    protected void setInterface(tcADM poChild)
    {
        ioServerADM = poChild;
        super.setInterface(ioServerADM);
    }

    // OPERATIONS
    public void allowAdpStatusUpdate(boolean pbAllow)
    {
        try
        {
            // Passes the flag straight to the server; a failure is logged and the caller gets no
            // indication, since the method returns void.
            ioServerADM.allowAdpStatusUpdate(pbAllow);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADMClient/allowAdpStatusUpdate", e.getMessage()), e);
        }
    }
}
