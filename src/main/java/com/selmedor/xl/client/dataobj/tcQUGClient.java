/*
 * Binds a data set to a tcQUG link object and loads the row keyed by psQueKey and psUgpKey plus a
 * row version. Binding and setInterface come first, because LinkDataObj_initialize is called
 * through ioServerQUG. Null keys become "" and a null row version becomes an empty array. Any
 * exception from initialization is logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcQUG;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcQUGClient extends tcLinkDataObjClient
{
    protected tcQUG ioServerQUG;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerQUG stays null until setInterface is called.
     */
    protected tcQUGClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcQUGClient(tcDataSet poDataSet, String psQueKey, String psUgpKey, byte poQugRowver[])
    {
        super(poDataSet);
        setInterface((tcQUG)bindToServer());
        if(psQueKey == null)
            psQueKey = "";
        if(psUgpKey == null)
            psUgpKey = "";
        if(poQugRowver == null)
            poQugRowver = new byte[0];
        try
        {
            // The array keeps the parameter order; for example, psQueKey "4" and psUgpKey "8" are
            // sent as {"4", "8"}.
            ioServerQUG.LinkDataObj_initialize(new String[] {
                psQueKey, psUgpKey
            }, poQugRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcQUGClient/tcQUGClient", poException.getMessage()), poException);
        }
    }

    /**
     * Keeps the typed reference and forwards the same object to the superclass.
     */
    protected void setInterface(tcQUG poChild)
    {
        ioServerQUG = poChild;
        super.setInterface(ioServerQUG);
    }
}
