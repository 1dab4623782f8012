/*
 * Wraps a server-side tcOBJ object for client code. The constructor binds through bindToServer and
 * stores the result as a typed reference. It then initializes the server object with a key and a
 * row version. Failures during construction are only logged, while configureReconProfile logs the
 * failure and then rethrows it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOBJ;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOBJClient extends tcTableDataObjClient
{

    /**
     * This constructor skips binding, so ioServerOBJ stays null until setInterface is called.
     */
    protected tcOBJClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * A null key becomes "" and a null row version becomes a zero-length array before the remote
     * call. The cast throws ClassCastException if the bound object is not a tcOBJ.
     */
    public tcOBJClient(tcDataSet poDataSet, String psObjKey, byte poObjRowver[])
    {
        super(poDataSet);
        setInterface((tcOBJ)bindToServer());
        if(psObjKey == null)
            psObjKey = "";
        if(poObjRowver == null)
            poObjRowver = new byte[0];
        try
        {
            ioServerOBJ.OBJ_initialize(psObjKey, poObjRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBJClient/tcOBJClient", e.getMessage()), e);
        }
    }

    /**
     * The typed field is assigned first, then the same object is handed to the parent.
     */
    protected void setInterface(tcOBJ poInterface)
    {
        ioServerOBJ = poInterface;
        super.setInterface(poInterface);
    }

    public void configureReconProfile() throws Exception
    {
        try
        {
            ioServerOBJ.configureReconProfile();
        }
        catch(Exception e)
        {
            logger.error("Error configuring reconciliation profile", e);
            throw e;
        }
    }

    private tcOBJ ioServerOBJ;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
