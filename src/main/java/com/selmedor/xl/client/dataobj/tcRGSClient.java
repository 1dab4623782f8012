/*
 * Binds a data set to a tcRGS server object and loads one record by key and row version. The
 * constructor binds and records the typed interface, then replaces null arguments with "" or an
 * empty array. It calls initialize and logs any exception from that call rather than propagating
 * it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRGS;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRGSClient extends tcTableDataObjClient
{
    protected tcRGS ioServerRGS;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerRGS stays null until setInterface is called.
     */
    protected tcRGSClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcRGSClient(tcDataSet poDataSet, String psRGSKey, byte poRGSRowver[])
    {
        super(poDataSet);
        // Must precede the try block, since initialize is called through ioServerRGS.
        setInterface((tcRGS)bindToServer());
        if(psRGSKey == null)
            psRGSKey = "";
        if(poRGSRowver == null)
            poRGSRowver = new byte[0];
        try
        {
            ioServerRGS.initialize(psRGSKey, poRGSRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRGSClient/tcRGSClient", poException.getMessage()), poException);
        }
    }

    /**
     * Keeps the typed reference and forwards the same object to the superclass.
     */
    protected void setInterface(tcRGS poChild)
    {
        ioServerRGS = poChild;
        super.setInterface(ioServerRGS);
    }
}
