/*
 * Client wrapper for a server-side tcORR. The typed reference is held in the field ioServer. The
 * constructor binds, replaces null inputs and initializes the server object with a key, an object
 * key, a rule, an action and a row version. Failures during initialization are logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcORR;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcORRClient extends tcTableDataObjClient
{

    /**
     * No binding here; ioServer remains null until setInterface is called.
     */
    protected tcORRClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * Each null string argument becomes "" and a null row version becomes a zero-length array. The
     * values are then passed to ORR_initialize in parameter order.
     */
    public tcORRClient(tcDataSet poDataSet, String psOrrKey, String psObjKey, String psOrrRule, String psOrrAction, byte poOrrRowver[])
    {
        super(poDataSet);
        setInterface((tcORR)bindToServer());
        if(psOrrKey == null)
            psOrrKey = "";
        if(psObjKey == null)
            psObjKey = "";
        if(psOrrRule == null)
            psOrrRule = "";
        if(psOrrAction == null)
            psOrrAction = "";
        if(poOrrRowver == null)
            poOrrRowver = new byte[0];
        try
        {
            ioServer.ORR_initialize(psOrrKey, psObjKey, psOrrRule, psOrrAction, poOrrRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORRClient/tcORRClient", e.getMessage()), e);
        }
    }

    /**
     * Sets ioServer, then hands the same object to the parent.
     */
    protected void setInterface(tcORR poChild)
    {
        ioServer = poChild;
        super.setInterface(ioServer);
    }

    protected tcORR ioServer;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
