/*
 * Client wrapper for a server-side tcODV link object. It binds through bindToServer, keeps the
 * typed reference and initializes it with a two-key array plus a row version. Initialization
 * failures are logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcODV;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcODVClient extends tcLinkDataObjClient
{

    /**
     * Leaves ioServerODV null; a subclass must call setInterface before using it.
     */
    protected tcODVClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * Keys are sent as the array {object key, event key} in that order. Null keys become "" and a
     * null row version becomes a zero-length array.
     */
    public tcODVClient(tcDataSet poDataSet, String psObjKey, String psEvtKey, byte poODVRowver[])
    {
        super(poDataSet);
        setInterface((tcODV)bindToServer());
        if(psObjKey == null)
            psObjKey = "";
        if(psEvtKey == null)
            psEvtKey = "";
        if(poODVRowver == null)
            poODVRowver = new byte[0];
        try
        {
            ioServerODV.LinkDataObj_initialize(new String[] {
                psObjKey, psEvtKey
            }, poODVRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcODVClient/tcODVClient", e.getMessage()), e);
        }
    }

    /**
     * Assigns the typed field, then hands the same object to the parent.
     */
    protected void setInterface(tcODV poChild)
    {
        ioServerODV = poChild;
        super.setInterface(ioServerODV);
    }

    protected tcODV ioServerODV;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
