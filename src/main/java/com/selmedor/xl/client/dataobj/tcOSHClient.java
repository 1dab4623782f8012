/*
 * Client wrapper for a server-side tcOSH. It binds to the server, keeps a typed reference and
 * initializes it with a key and row version. Any initialization exception is only logged.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOSH;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOSHClient extends tcTableDataObjClient
{

    /**
     * Leaves ioServerOSH null; setInterface must be called before it is used.
     */
    protected tcOSHClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * A null key becomes "" and a null row version becomes an empty array before OSH_initialize.
     * The cast fails if the bound object is not a tcOSH.
     */
    public tcOSHClient(tcDataSet poDataSet, String psOshKey, byte poOshRowver[])
    {
        super(poDataSet);
        setInterface((tcOSH)bindToServer());
        if(psOshKey == null)
            psOshKey = "";
        if(poOshRowver == null)
            poOshRowver = new byte[0];
        try
        {
            ioServerOSH.OSH_initialize(psOshKey, poOshRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOSHClient/tcOSHClient", e.getMessage()), e);
        }
    }

    /**
     * Assigns the typed field, then passes it to the parent.
     */
    protected void setInterface(tcOSH poChild)
    {
        ioServerOSH = poChild;
        super.setInterface(ioServerOSH);
    }

    protected tcOSH ioServerOSH;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
