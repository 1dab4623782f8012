/*
 * Client-side wrapper for a tcACP server object, initialized as a link data object from two keys
 * and a row version. The three-argument constructor delegates to the four-argument one with an
 * empty row version.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcACP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcACPClient extends tcLinkDataObjClient
{
    protected tcACP ioServerACP;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcACPClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    /**
     * Equivalent to passing an empty row version; both keys still go through the null handling of
     * the full constructor.
     */
    public tcACPClient(tcDataSet poDataSet, String psActKey, String psObjKey)
    {
        this(poDataSet, psActKey, psObjKey, new byte[0]);
    }
    
    
    /**
     * Nulls become "" or an empty array, and the keys are sent in the fixed order act then obj as
     * a two-element array.
     */
    public tcACPClient(tcDataSet poDataSet, String psActKey, String psObjKey, byte[] poACPRowver)
    {
        super(poDataSet);

        // Has to precede the initialize call, since ioServerACP is null until setInterface runs.
        setInterface((tcACP) bindToServer());

        if (psActKey == null) psActKey = "";
        if (psObjKey == null) psObjKey = "";
        if (poACPRowver == null) poACPRowver = new byte[0];

        try
        {
            ioServerACP.LinkDataObj_initialize(new String[]{psActKey, psObjKey}, poACPRowver);
        }
        catch (Exception e)
        {
            // Initialization errors are logged and the constructor returns normally.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACPClient/tcACPClient", e.getMessage()), e);
        }
    }
    
    
    /**
     * One server object is shared between this typed field and the base class.
     */
    protected void setInterface(tcACP poChild)
    {
        ioServerACP = poChild;
        super.setInterface(ioServerACP);
    }    
}
