/*
 * Client wrapper for a server-side tcODF. The only constructor binds to the server, keeps the
 * typed reference through setInterface and initializes it with a key and row version. Any
 * initialization exception is logged and swallowed, so the object is still built.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcODF;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcODFClient extends tcTableDataObjClient
{

    /**
     * A null key is replaced by "" and a null row version by an empty array before the call. A
     * bound object that is not a tcODF fails the cast.
     */
    public tcODFClient(tcDataSet poDataSet, String psOdfKey, byte poOdfRowver[])
    {
        super(poDataSet);
        setInterface((tcODF)bindToServer());
        if(psOdfKey == null)
            psOdfKey = "";
        if(poOdfRowver == null)
            poOdfRowver = new byte[0];
        try
        {
            ioServerODF.initialize(psOdfKey, poOdfRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcODFClient/tcODFClient", e.getMessage()), e);
        }
    }

    /**
     * Stores the typed reference, then passes it to the parent.
     */
    protected void setInterface(tcODF poChild)
    {
        ioServerODF = poChild;
        super.setInterface(ioServerODF);
    }

    protected tcODF ioServerODF;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
