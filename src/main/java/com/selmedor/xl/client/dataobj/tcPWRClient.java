/*
 * Binds a data set to a tcPWR server object and loads one record by key and row version. The
 * public constructor binds and records the typed interface first, then turns null arguments into
 * "" or an empty array. After that it calls initialize, and it logs any exception that call
 * raises.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPWR;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPWRClient extends tcTableDataObjClient
{
    protected tcPWR ioServerPWR;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerPWR stays null until setInterface is called.
     */
    protected tcPWRClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcPWRClient(tcDataSet poDataSet, String psPWRKey, byte poPWRRowver[])
    {
        super(poDataSet);
        // Runs first, since initialize below is called through ioServerPWR.
        setInterface((tcPWR)bindToServer());
        if(psPWRKey == null)
            psPWRKey = "";
        if(poPWRRowver == null)
            poPWRRowver = new byte[0];
        try
        {
            ioServerPWR.initialize(psPWRKey, poPWRRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPWRClient/tcPWRClient", poException.getMessage()), poException);
        }
    }

    /**
     * Stores the typed reference and forwards the same object to the superclass.
     */
    protected void setInterface(tcPWR poChild)
    {
        ioServerPWR = poChild;
        super.setInterface(ioServerPWR);
    }
}
