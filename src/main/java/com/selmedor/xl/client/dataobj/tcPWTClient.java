/*
 * Binds a data set to a tcPWT server object and loads the record given by psPWTKey, psPWRKey and a
 * row version. After binding and the null-to-empty replacement, the constructor first writes
 * pwr_key into the caller's data set. It then calls PWT_initialize with both keys, and each step
 * logs its own failure without stopping construction.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPWT;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPWTClient extends tcTableDataObjClient
{
    protected tcPWT ioServerPWT;
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * This constructor does not bind, so ioServerPWT stays null until setInterface is called.
     */
    protected tcPWTClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }

    public tcPWTClient(tcDataSet poDataSet, String psPWTKey, String psPWRKey, byte poPWTRowver[])
    {
        super(poDataSet);
        setInterface((tcPWT)bindToServer());
        if(psPWTKey == null)
            psPWTKey = "";
        if(psPWRKey == null)
            psPWRKey = "";
        if(poPWTRowver == null)
            poPWTRowver = new byte[0];
        try
        {
            // Runs before PWT_initialize and has its own try block, so a failure here is logged
            // and the server call still happens. A null psPWRKey is written as "".
            poDataSet.setString("pwr_key", psPWRKey);
        }
        catch(Exception poException)
        {
            logger.info("tcPWTClient. Error setting pwr_key");
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPWTClient/tcPWTClient", poException.getMessage()), poException);
        }
        try
        {
            // Passes the keys as separate arguments, psPWTKey first, using the same psPWRKey value
            // just stored in the data set.
            ioServerPWT.PWT_initialize(psPWTKey, psPWRKey, poPWTRowver);
        }
        catch(Exception poException)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPWTClient/tcPWTClient", poException.getMessage()), poException);
        }
    }

    /**
     * Keeps the typed reference for PWT_initialize and passes the same object to the superclass.
     */
    protected void setInterface(tcPWT poChild)
    {
        ioServerPWT = poChild;
        super.setInterface(ioServerPWT);
    }
}
