/*
 * Client wrapper that binds to a tcOBI server object and initializes it with one key and a row
 * version. It replaces null arguments with empty values first and logs any initialization failure
 * rather than throwing.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcOBI;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcOBIClient extends tcTableDataObjClient {
    /**
     * Private; set only through setInterface.
     */
    private tcOBI ioServerOBI;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
    
    protected tcOBIClient(tcDataSet poDataSet) {
        super(poDataSet);
    }

    public tcOBIClient(tcDataSet poDataSet, String psObiKey, byte[] poObiRowver) { 
        super(poDataSet); 
        // This must run before OBI_initialize, which reads ioServerOBI. The cast is outside the
        // try, so a mismatch escapes the constructor.
        this.setInterface((tcOBI) bindToServer());
        
        // A null key becomes "" and a null row version becomes a zero-length array.
        if(psObiKey == null)
            psObiKey = "";
        if(poObiRowver == null)
            poObiRowver = new byte[0];
        // Exceptions are logged and swallowed, so the object is constructed even if server
        // initialization fails.
        try {
            //Initialize server side
            ioServerOBI.OBI_initialize(psObiKey, poObiRowver);
        }
        catch(Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOBIClient/tcOBIClient", e.getMessage()), e);
        }
    }

    /**
     * Keeps the typed reference and passes the same one to the parent's setInterface.
     */
    protected void setInterface(tcOBI poInterface) {
        this.ioServerOBI = poInterface;
        super.setInterface(poInterface);
    }

}
