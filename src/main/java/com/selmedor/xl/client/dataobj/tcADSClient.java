/*
 * Client-side wrapper for a tcADS server object. It binds to the server object and runs
 * ADS_initialize with two keys and a row version, logging and swallowing any failure.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcADS;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcADSClient extends tcTableDataObjClient
{
    protected tcADS ioServerADS;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcADSClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    /**
     * Null ads or adt keys are sent as "" and a null row version as an empty array.
     */
    public tcADSClient(tcDataSet poDataSet, String psAdsKey, String psAdtKey, byte[] poAdsRowver)
    {
        super(poDataSet);

        // ioServerADS is set here and must be in place before ADS_initialize runs.
        setInterface((tcADS)bindToServer());

        if (psAdsKey == null) psAdsKey = "";
        if (psAdtKey == null) psAdtKey = "";
        if (poAdsRowver == null) poAdsRowver = new byte[0];

        try
        {
            ioServerADS.ADS_initialize(psAdsKey, psAdtKey, poAdsRowver);
        }
        catch(Exception e)
        {
            // The failure is only logged; the constructor still returns normally.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADSClient/tcADSClient", e.getMessage()), e);
        }
        
    }
    
    
    /**
     * Stores the typed reference and passes the same instance to the base class.
     */
    protected void setInterface(tcADS poChild)
    {
        ioServerADS = poChild;
        super.setInterface(ioServerADS);
    }    
}
