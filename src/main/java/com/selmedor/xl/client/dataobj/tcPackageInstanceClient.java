/*
 * Binds a data set to a tcPackageInstance server object when it is constructed and forwards
 * getNewPackageInstance to it. The class does no initialize call, so the constructor only binds
 * and stores the typed interface.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPackageInstance;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPackageInstanceClient extends tcTableDataObjClient
{
    protected tcPackageInstance ioServerPackageInstance;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    public tcPackageInstanceClient(tcDataSet poDataSet)
    {
        super(poDataSet);
        setInterface((tcPackageInstance)bindToServer());
    }

    /**
     * Returns the server's value, or null when the call throws. The exception is logged and not
     * propagated, so a null result can mean either failure or a null from the server.
     */
    public String getNewPackageInstance()
    {
        String lsNewPackageInstance = null;
        try
        {
            lsNewPackageInstance = ioServerPackageInstance.getNewPackageInstance();
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPackageInstanceClient/tcPackageInstanceClient", e.getMessage()), e);
        }
        return lsNewPackageInstance;
    }

    /**
     * Stores the typed reference used by getNewPackageInstance and passes the same object to the
     * superclass.
     */
    protected void setInterface(tcPackageInstance poChild)
    {
        ioServerPackageInstance = poChild;
        super.setInterface(ioServerPackageInstance);
    }
}
