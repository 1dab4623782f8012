/*
 * Client wrapper for a server-side tcORF. It binds through bindToServer, keeps a typed reference
 * and initializes it with a key and row version. Initialization exceptions are logged and
 * swallowed.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcORF;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcORFClient extends tcTableDataObjClient
{

    /**
     * Binding is skipped, so ioServerORF is null until setInterface runs.
     */
    protected tcORFClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    /**
     * A null key is replaced by "" and a null row version by a zero-length array. A failed
     * initialize leaves only a log entry.
     */
    public tcORFClient(tcDataSet poDataSet, String psORFKey, byte poORFRowver[])
    {
        super(poDataSet);
        setInterface((tcORF)bindToServer());
        if(psORFKey == null)
            psORFKey = "";
        if(poORFRowver == null)
            poORFRowver = new byte[0];
        try
        {
            ioServerORF.initialize(psORFKey, poORFRowver);
        }
        catch(Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcORFClient/tcORFClient", e.getMessage()), e);
        }
    }

    /**
     * Assigns the typed field, then registers it with the parent.
     */
    protected void setInterface(tcORF poChild)
    {
        ioServerORF = poChild;
        super.setInterface(ioServerORF);
    }

    protected tcORF ioServerORF;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

}
