/*
 * Client wrapper for a server-side tcOST. It binds through bindToServer, keeps the typed reference
 * and initializes it with a key and row version. Initialization failures are logged and swallowed.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOST;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOSTClient extends tcTableDataObjClient
{

    /**
     * No binding is done here; ioServerOST stays null until setInterface runs.
     */
    protected tcOSTClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * A null key becomes "" and a null row version becomes an empty array. A bound object that is
     * not a tcOST fails the cast.
     */
    public tcOSTClient(tcDataSet poDataSet, String psOstKey, byte poOstRowver[])
    {
        super(poDataSet);
        setInterface((tcOST)bindToServer());
        if(psOstKey == null)
            psOstKey = "";
        if(poOstRowver == null)
            poOstRowver = new byte[0];
        try
        {
            ioServerOST.OST_initialize(psOstKey, poOstRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOSTClient/tcOSTClient", e.getMessage()), e);
        }
    }

    /**
     * Assigns the private typed field, then passes the same object to the parent.
     */
    protected void setInterface(tcOST poInterface)
    {
        ioServerOST = poInterface;
        super.setInterface(poInterface);
    }

    private tcOST ioServerOST;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
