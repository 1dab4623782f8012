/*
 * Client wrapper for a server-side tcOSI, built on the keyless data object base. The constructor
 * binds, stores the typed reference and initializes the server object from three keys and a row
 * version. Exceptions from initialization are logged and do not stop construction.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOSI;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOSIClient extends tcKeylessDataObjClient
{

    /**
     * Skips binding, so ioServerOSI is null until setInterface is called.
     */
    protected tcOSIClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * Each null key becomes "" and a null row version becomes a zero-length array. The keys are
     * passed to OSI_initialize in parameter order.
     */
    public tcOSIClient(tcDataSet poDataSet, String psSchKey, String psOrcKey, String psMilKey, byte poOsiRowver[])
    {
        super(poDataSet);
        setInterface((tcOSI)bindToServer());
        if(psSchKey == null)
            psSchKey = "";
        if(psOrcKey == null)
            psOrcKey = "";
        if(psMilKey == null)
            psMilKey = "";
        if(poOsiRowver == null)
            poOsiRowver = new byte[0];
        try
        {
            ioServerOSI.OSI_initialize(psSchKey, psOrcKey, psMilKey, poOsiRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOSIClient/tcOSIClient", e.getMessage()), e);
        }
    }

    /**
     * Stores the typed field, then registers it with the parent.
     */
    protected void setInterface(tcOSI poChild)
    {
        ioServerOSI = poChild;
        super.setInterface(ioServerOSI);
    }

    protected tcOSI ioServerOSI;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
