/*
 * Binds a data set to a tcRGP link object and loads the row keyed by psRulKey and psUgpKey plus a
 * row version. After binding and setInterface, null keys become "" and a null row version becomes
 * an empty array. LinkDataObj_initialize then runs, and any exception is logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRGP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRGPClient extends tcLinkDataObjClient
{
    protected tcRGP ioServerRGP;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerRGP stays null until setInterface runs.
     */
    protected tcRGPClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcRGPClient(tcDataSet poDataSet, String psRulKey, String psUgpKey, byte poRGPRowver[])
    {
        super(poDataSet);
        setInterface((tcRGP)bindToServer());
        if(psRulKey == null)
            psRulKey = "";
        if(psUgpKey == null)
            psUgpKey = "";
        if(poRGPRowver == null)
            poRGPRowver = new byte[0];
        try
        {
            // The array keeps the parameter order; for example, psRulKey "3" and psUgpKey "11" are
            // sent as {"3", "11"}.
            ioServerRGP.LinkDataObj_initialize(new String[] {
                psRulKey, psUgpKey
            }, poRGPRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRGPClient/tcRGPClient", poException.getMessage()), poException);
        }
    }

    /**
     * Stores the typed reference and passes the same object to the superclass.
     */
    protected void setInterface(tcRGP poChild)
    {
        ioServerRGP = poChild;
        super.setInterface(ioServerRGP);
    }
}
