/*
 * Binds a data set to a tcRES server object and loads the record given by psResKey, psAdpKey and a
 * row version. Binding and setInterface come first, because RES_initialize is called through
 * ioServerRES. Null keys become "" and a null row version becomes an empty array. A failure in
 * RES_initialize is logged and construction still completes.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRES;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRESClient extends tcTableDataObjClient
{
    protected tcRES ioServerRES;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerRES stays null until setInterface runs.
     */
    protected tcRESClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcRESClient(tcDataSet poDataSet, String psResKey, String psAdpKey, byte poResRowver[])
    {
        super(poDataSet);
        setInterface((tcRES)bindToServer());
        if(psResKey == null)
            psResKey = "";
        if(psAdpKey == null)
            psAdpKey = "";
        if(poResRowver == null)
            poResRowver = new byte[0];
        try
        {
            // Passes the two keys as separate arguments, psResKey first, rather than as an array.
            ioServerRES.RES_initialize(psResKey, psAdpKey, poResRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRESClient/tcRESClient", poException.getMessage()), poException);
        }
    }

    /**
     * Keeps the typed reference for RES_initialize and passes the same object to the superclass.
     */
    protected void setInterface(tcRES poChild)
    {
        ioServerRES = poChild;
        super.setInterface(ioServerRES);
    }
}
