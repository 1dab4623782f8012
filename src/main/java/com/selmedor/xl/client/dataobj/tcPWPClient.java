/*
 * Binds a data set to a tcPWP link object and loads the row keyed by psPWRKey and psTOSKey plus a
 * row version. After bindToServer and setInterface, each null argument becomes "" or an empty
 * array. Both keys then go to LinkDataObj_initialize, and any exception is logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPWP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPWPClient extends tcLinkDataObjClient
{
    protected tcPWP ioServerPWP;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerPWP stays null until setInterface runs.
     */
    protected tcPWPClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcPWPClient(tcDataSet poDataSet, String psPWRKey, String psTOSKey, byte poPWPRowver[])
    {
        super(poDataSet);
        setInterface((tcPWP)bindToServer());
        if(psPWRKey == null)
            psPWRKey = "";
        if(psTOSKey == null)
            psTOSKey = "";
        if(poPWPRowver == null)
            poPWPRowver = new byte[0];
        try
        {
            // The array keeps the parameter order; for example, psPWRKey "3" and psTOSKey "9" are
            // sent as {"3", "9"}.
            ioServerPWP.LinkDataObj_initialize(new String[] {
                psPWRKey, psTOSKey
            }, poPWPRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPWPClient/tcPWPClient", poException.getMessage()), poException);
        }
    }

    /**
     * Keeps the tcPWP-typed reference for the constructor's call and passes the same object to the
     * superclass.
     */
    protected void setInterface(tcPWP poChild)
    {
        ioServerPWP = poChild;
        super.setInterface(ioServerPWP);
    }
}
