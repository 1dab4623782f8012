/*
 * Binds a data set to a tcQUM link object and loads the row keyed by psQueKey and psUgpKey plus a
 * row version. The constructor binds and records the typed interface before the null-to-empty
 * replacement. It then calls LinkDataObj_initialize, logging any exception so that construction
 * still finishes.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcQUM;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcQUMClient extends tcLinkDataObjClient
{
    protected tcQUM ioServerQUM;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerQUM stays null until setInterface is called.
     */
    protected tcQUMClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcQUMClient(tcDataSet poDataSet, String psQueKey, String psUgpKey, byte poQumRowver[])
    {
        super(poDataSet);
        setInterface((tcQUM)bindToServer());
        if(psQueKey == null)
            psQueKey = "";
        if(psUgpKey == null)
            psUgpKey = "";
        if(poQumRowver == null)
            poQumRowver = new byte[0];
        try
        {
            // The array keeps the parameter order; for example, psQueKey "4" and psUgpKey "8" are
            // sent as {"4", "8"}.
            ioServerQUM.LinkDataObj_initialize(new String[] {
                psQueKey, psUgpKey
            }, poQumRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcQUMClient/tcQUMClient", poException.getMessage()), poException);
        }
    }

    /**
     * Stores the typed reference used above and passes the same object to the superclass.
     */
    protected void setInterface(tcQUM poChild)
    {
        ioServerQUM = poChild;
        super.setInterface(ioServerQUM);
    }
}
