/*
 * Client wrapper for a server-side tcORD. The object is initialized from two keys and a row
 * version. A convenience constructor supplies an empty row version, and initialization failures
 * are logged rather than thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcORD;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcORDClient extends tcTableDataObjClient
{

    /**
     * Leaves ioServerORD null; a subclass must call setInterface.
     */
    protected tcORDClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * Delegates to the four-argument constructor with a new zero-length row version.
     */
    public tcORDClient(tcDataSet poDataSet, String psOrdKey, String psActKey)
    {
        this(poDataSet, psOrdKey, psActKey, new byte[0]);
    }

    /**
     * Null keys become "" and a null row version becomes an empty array before ORD_initialize. A
     * bound object that is not a tcORD fails the cast.
     */
    public tcORDClient(tcDataSet poDataSet, String psOrdKey, String psActKey, byte poOrdRowver[])
    {
        super(poDataSet);
        setInterface((tcORD)bindToServer());
        if(psOrdKey == null)
            psOrdKey = "";
        if(psActKey == null)
            psActKey = "";
        if(poOrdRowver == null)
            poOrdRowver = new byte[0];
        try
        {
            ioServerORD.ORD_initialize(psOrdKey, psActKey, poOrdRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORDClient/tcORDClient", e.getMessage()), e);
        }
    }

    /**
     * Stores the typed field first, then passes the same object to the parent.
     */
    protected void setInterface(tcORD poChild)
    {
        ioServerORD = poChild;
        super.setInterface(poChild);
    }

    protected tcORD ioServerORD;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
