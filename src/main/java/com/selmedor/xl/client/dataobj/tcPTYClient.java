/*
 * Connects a tcPTY server object to a data set and loads one record chosen by a key and a row
 * version. The public constructor binds to the server and stores the typed interface through
 * setInterface. It then replaces null arguments and calls initialize, which logs an exception
 * instead of throwing it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPTY;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPTYClient extends tcTableDataObjClient
{
    private tcPTY ioServerPTY;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind to the server, so ioServerPTY stays null until setInterface
     * is called.
     */
    protected tcPTYClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcPTYClient(tcDataSet poDataSet, String psPtyKey, byte poPtyRowver[])
    {
        super(poDataSet);
        // Must run before the try block, because initialize is called through ioServerPTY, which
        // is null until setInterface assigns it.
        setInterface((tcPTY)bindToServer());
        if(psPtyKey == null)
            psPtyKey = "";
        if(poPtyRowver == null)
            poPtyRowver = new byte[0];
        try
        {
            ioServerPTY.initialize(psPtyKey, poPtyRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPTYClient/tcPTYClient", poException.getMessage()), poException);
        }
    }

    /**
     * Keeps a tcPTY-typed reference for calls such as initialize, and hands the same object to the
     * superclass.
     */
    protected void setInterface(tcPTY poInterface)
    {
        ioServerPTY = poInterface;
        super.setInterface(ioServerPTY);
    }
}
