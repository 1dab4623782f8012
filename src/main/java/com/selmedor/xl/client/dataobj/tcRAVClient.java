/*
 * Binds a data set to a tcRAV link object and loads the row keyed by psSreKey and psAdvKey plus a
 * row version. The constructor binds and stores the typed interface, then replaces null arguments.
 * It calls LinkDataObj_initialize and logs any exception instead of throwing it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRAV;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRAVClient extends tcLinkDataObjClient
{
    protected tcRAV ioServerRAV;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerRAV stays null until setInterface is called.
     */
    protected tcRAVClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcRAVClient(tcDataSet poDataSet, String psSreKey, String psAdvKey, byte poDavRowver[])
    {
        super(poDataSet);
        setInterface((tcRAV)bindToServer());
        if(psAdvKey == null)
            psAdvKey = "";
        if(psSreKey == null)
            psSreKey = "";
        if(poDavRowver == null)
            poDavRowver = new byte[0];
        try
        {
            // The array follows the parameter order, not the order of the null checks; for
            // example, psSreKey "1" and psAdvKey "5" are sent as {"1", "5"}.
            ioServerRAV.LinkDataObj_initialize(new String[] {
                psSreKey, psAdvKey
            }, poDavRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRAVClient/tcRAVClient", poException.getMessage()), poException);
        }
    }

    /**
     * Stores the typed reference and passes the same object to the superclass.
     */
    protected void setInterface(tcRAV poChild)
    {
        ioServerRAV = poChild;
        super.setInterface(ioServerRAV);
    }
}
