/*
 * Binds a data set to a tcRAO link object and loads the row keyed by psObjKey and psEvtKey plus a
 * row version. After binding and setInterface, null keys become "" and a null row version becomes
 * an empty array. LinkDataObj_initialize then receives the pair, and any exception is logged
 * rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcRAO;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcRAOClient extends tcLinkDataObjClient
{
    protected tcRAO ioServerRAO;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerRAO stays null until setInterface runs.
     */
    protected tcRAOClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcRAOClient(tcDataSet poDataSet, String psObjKey, String psEvtKey, byte poRAORowver[])
    {
        super(poDataSet);
        setInterface((tcRAO)bindToServer());
        if(psObjKey == null)
            psObjKey = "";
        if(psEvtKey == null)
            psEvtKey = "";
        if(poRAORowver == null)
            poRAORowver = new byte[0];
        try
        {
            // The array keeps the parameter order; for example, psObjKey "2" and psEvtKey "6" are
            // sent as {"2", "6"}.
            ioServerRAO.LinkDataObj_initialize(new String[] {
                psObjKey, psEvtKey
            }, poRAORowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcRAOClient/tcRAOClient", poException.getMessage()), poException);
        }
    }

    /**
     * Keeps the typed reference and hands the same object to the superclass.
     */
    protected void setInterface(tcRAO poChild)
    {
        ioServerRAO = poChild;
        super.setInterface(ioServerRAO);
    }
}
