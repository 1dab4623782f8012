/*
 * Client wrapper for a server-side tcOQE link object. It binds, keeps a typed reference and
 * initializes it with a queue key, an object key and a row version. Any exception from
 * initialization is logged and swallowed.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOQE;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOQEClient extends tcLinkDataObjClient
{

    /**
     * No binding happens here, so ioServerOQE is null until setInterface runs.
     */
    protected tcOQEClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * Keys are passed as {queue key, object key} in that order. Null keys become "" and a null row
     * version becomes a zero-length array.
     */
    public tcOQEClient(tcDataSet poDataSet, String psQueKey, String psObjKey, byte poOqeRowver[])
    {
        super(poDataSet);
        setInterface((tcOQE)bindToServer());
        if(psQueKey == null)
            psQueKey = "";
        if(psObjKey == null)
            psObjKey = "";
        if(poOqeRowver == null)
            poOqeRowver = new byte[0];
        try
        {
            ioServerOQE.LinkDataObj_initialize(new String[] {
                psQueKey, psObjKey
            }, poOqeRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOQEClient/tcOQEClient", e.getMessage()), e);
        }
    }

    /**
     * Assigns the typed field, then delegates to the parent's setInterface.
     */
    protected void setInterface(tcOQE poChild)
    {
        ioServerOQE = poChild;
        super.setInterface(ioServerOQE);
    }

    protected tcOQE ioServerOQE;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
