/*
 * Client wrapper for a server-side tcOOD link object. It binds to the server, stores the typed
 * reference and initializes it with a two-key array and a row version. Initialization errors are
 * logged and not propagated.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOOD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOODClient extends tcLinkDataObjClient
{

    /**
     * Leaves ioServerOOD null; setInterface must be called before the field is used.
     */
    protected tcOODClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * The array order follows the parameter order, child key then object key, even though the null
     * checks handle the object key first. Null keys become "" and a null row version becomes an
     * empty array.
     */
    public tcOODClient(tcDataSet poDataSet, String psChildKey, String psObjectKey, byte poOODRowver[])
    {
        super(poDataSet);
        setInterface((tcOOD)bindToServer());
        if(psObjectKey == null)
            psObjectKey = "";
        if(psChildKey == null)
            psChildKey = "";
        if(poOODRowver == null)
            poOODRowver = new byte[0];
        try
        {
            ioServerOOD.LinkDataObj_initialize(new String[] {
                psChildKey, psObjectKey
            }, poOODRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOODClient/tcOODClient", e.getMessage()), e);
        }
    }

    /**
     * Sets the typed field, then registers the same object with the parent.
     */
    protected void setInterface(tcOOD poChild)
    {
        ioServerOOD = poChild;
        super.setInterface(ioServerOOD);
    }

    protected tcOOD ioServerOOD;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
