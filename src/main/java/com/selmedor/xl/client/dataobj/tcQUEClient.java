/*
 * Binds a data set to a tcQUE server object and loads one record by key and optional row version.
 * Both public constructors end up in the three-argument form. That form binds, stores the typed
 * interface and replaces null arguments with "" or an empty array. It then calls initialize and
 * logs any failure instead of throwing it.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcQUE;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcQUEClient extends tcTableDataObjClient
{
    protected tcQUE ioServerQUE;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerQUE stays null until setInterface runs.
     */
    protected tcQUEClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcQUEClient(tcDataSet poDataSet, String psQueKey)
    {
        // Supplies an empty row version; for example, tcQUEClient(ds, "5") behaves like
        // tcQUEClient(ds, "5", new byte[0]).
        this(poDataSet, psQueKey, new byte[0]);
    }

    public tcQUEClient(tcDataSet poDataSet, String psQueKey, byte poQueRowver[])
    {
        super(poDataSet);
        setInterface((tcQUE)bindToServer());
        if(psQueKey == null)
            psQueKey = "";
        if(poQueRowver == null)
            poQueRowver = new byte[0];
        try
        {
            ioServerQUE.initialize(psQueKey, poQueRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcQUEClient/tcQUEClient", poException.getMessage()), poException);
        }
    }

    /**
     * Stores the typed reference used by initialize and passes the same object to the superclass.
     */
    protected void setInterface(tcQUE poChild)
    {
        ioServerQUE = poChild;
        super.setInterface(ioServerQUE);
    }
}
