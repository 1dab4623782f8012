/*
 * Client-side wrapper for a tcADL server object. It binds to the server object and initializes it
 * through ADL_initialize with two keys and a row version, logging any failure.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcADL;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcADLClient extends tcTableDataObjClient
{
    protected tcADL ioServerADL;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcADLClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    

    /**
     * A null psAdlKey or psAdtKey is sent as "" and a null row version as an empty array.
     */
    public tcADLClient(tcDataSet poDataSet, String psAdlKey, String psAdtKey, byte[] poAdlRowver)
    {
        super(poDataSet);

        // Assigns ioServerADL first, which the ADL_initialize call depends on.
        setInterface((tcADL) bindToServer());

        if (psAdlKey == null) psAdlKey = "";
        if (psAdtKey == null) psAdtKey = "";
        if (poAdlRowver == null) poAdlRowver = new byte[0];

        try
        {
            ioServerADL.ADL_initialize(psAdlKey, psAdtKey, poAdlRowver);
        }
        catch (Exception e)
        {
            // Failures are logged and swallowed, so the caller still receives a constructed
            // object.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADLClient/tcADLClient", e.getMessage()), e);
        }
    }
    
    
    /**
     * Stores the narrowed reference and passes the same instance to the base class.
     */
    protected void setInterface(tcADL poChild)
    {
        ioServerADL = poChild;
        super.setInterface(ioServerADL);
    }    
}
