/*
 * Binds a data set to a tcPUG link object and loads the row identified by psPkgKey, psUgpKey and a
 * row version. The public constructor binds first and keeps the typed interface. It then replaces
 * null keys with "" and a null row version with an empty array before calling
 * LinkDataObj_initialize, and only logs a failure.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPUG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPUGClient extends tcLinkDataObjClient
{
    protected tcPUG ioServerPUG;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerPUG stays null until setInterface is called.
     */
    protected tcPUGClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcPUGClient(tcDataSet poDataSet, String psPkgKey, String psUgpKey, byte poPUGRowver[])
    {
        super(poDataSet);
        setInterface((tcPUG)bindToServer());
        if(psPkgKey == null)
            psPkgKey = "";
        if(psUgpKey == null)
            psUgpKey = "";
        if(poPUGRowver == null)
            poPUGRowver = new byte[0];
        try
        {
            // The array keeps the parameter order; for example, psPkgKey "12" and psUgpKey "7" are
            // sent as {"12", "7"}.
            ioServerPUG.LinkDataObj_initialize(new String[] {
                psPkgKey, psUgpKey
            }, poPUGRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPUGClient/tcPUGClient", poException.getMessage()), poException);
        }
    }

    /**
     * Stores the typed reference used by the constructor, then gives the same object to the
     * superclass.
     */
    protected void setInterface(tcPUG poChild)
    {
        ioServerPUG = poChild;
        super.setInterface(ioServerPUG);
    }
}
