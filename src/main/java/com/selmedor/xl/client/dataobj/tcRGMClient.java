/*
 * Binds a data set to a tcRGM link object and loads the row keyed by psRscKey and psMilKey plus a
 * row version. The constructor binds, keeps the typed interface in a private field and replaces
 * null inputs with "" or an empty array. It then calls LinkDataObj_initialize and only logs an
 * exception from it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRGM;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRGMClient extends tcLinkDataObjClient
{
    private tcRGM ioServerRGM;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerRGM stays null until setInterface is called.
     */
    protected tcRGMClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcRGMClient(tcDataSet poDataSet, String psRscKey, String psMilKey, byte poRGMRowver[])
    {
        super(poDataSet);
        setInterface((tcRGM)bindToServer());
        if(psRscKey == null)
            psRscKey = "";
        if(psMilKey == null)
            psMilKey = "";
        if(poRGMRowver == null)
            poRGMRowver = new byte[0];
        try
        {
            // The array keeps the parameter order; for example, psRscKey "10" and psMilKey "20"
            // are sent as {"10", "20"}.
            ioServerRGM.LinkDataObj_initialize(new String[] {
                psRscKey, psMilKey
            }, poRGMRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRGMClient/tcRGMClient", poException.getMessage()), poException);
        }
    }

    /**
     * The superclass receives the same object that is stored in ioServerRGM, so both views refer
     * to one server binding.
     */
    protected void setInterface(tcRGM poInterface)
    {
        ioServerRGM = poInterface;
        super.setInterface(poInterface);
    }
}
