/*
 * Client-side wrapper for a tcADT server object. The constructor binds to the server object,
 * initializes it with two keys and a row version, and remembers the key that was used.
 * deleteATPEntries later passes that remembered key back to the server.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcADT;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcADTClient extends tcTableDataObjClient
{
    /**
     * Set only when ADT_initialize returns without throwing. It stays null after a failed
     * initialization or when the protected constructor is used.
     */
    private String isAdtKey = null;
    protected tcADT ioServerADT;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcADTClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    public tcADTClient(tcDataSet poDataSet, String psAdtKey, String psAdpKey, byte[] poAdtRowver)
    {
        super(poDataSet);

        setInterface((tcADT)bindToServer());

        // After these lines a null psAdtKey is remembered as "", not null.
        if (psAdtKey == null) psAdtKey = "";
        if (psAdpKey == null) psAdpKey = "";
        if (poAdtRowver == null) poAdtRowver = new byte[0];

        try
        {
            ioServerADT.ADT_initialize(psAdtKey, psAdpKey, poAdtRowver);
            // Assigned after the server call, so it records only a key the server accepted without
            // an exception.
            isAdtKey = psAdtKey;
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADTClient/tcADTClient", e.getMessage()), e);
        }
    }
    
    
    protected void setInterface(tcADT poChild)
    {
        ioServerADT = poChild;
        super.setInterface(ioServerADT);
    }
    
    // OPERATIONS
    public void deleteATPEntries()
    {
        try
        {
            // Uses the key from construction, not one supplied by the caller; errors are logged
            // and nothing is returned.
            ioServerADT.ADT_deleteATPEntries(isAdtKey);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADTClient/deleteATPEntries", e.getMessage()), e);
        }
    }    
}
