/*
 * Client-side wrapper for a tcACT server object, initialized from one key and a row version. It
 * also overrides delete so that a successful server delete refreshes the attached data set and
 * adjusts its row flags.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcACT;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcACTClient extends tcTableDataObjClient
{
    protected tcACT ioServerACT;
    private static Logger logger;
    
    
    static
    {
        logger = Logger.getLogger("Xellerate.JavaClient");
    }
    
    
    protected tcACTClient(tcDataSet poDataSet)
    {
        super(poDataSet);
    }
    
    
    /**
     * A null key becomes "" and a null row version an empty array before initialize is called;
     * failures are logged only.
     */
    public tcACTClient(tcDataSet poDataSet, String psActKey, byte[] poActRowver)
    {
        super(poDataSet);

        setInterface((tcACT)bindToServer());

        if (psActKey == null) psActKey = "";
        if (poActRowver == null) poActRowver = new byte[0];

        try
        {
            ioServerACT.initialize(psActKey, poActRowver);
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACTClient/tcACTClient", e.getMessage()), e);
        }
    }
    
    
    protected void setInterface(tcACT poChild)
    {
        ioServerACT = poChild;
        super.setInterface(ioServerACT);
    }    // end method setInterface
    
    
	/**
	 * Delegates to the inherited ioServerDataObject, which refers to the same object passed to
	 * setInterface. It returns the server's result, or false if that call throws.
	 */
	public boolean delete()
	{
		try
		{
			boolean retval = ioServerDataObject.delete();

            // The data set is only touched when the delete reported success and a data set is
            // attached.
            if(retval && ioDataSet != null)
            {
				// Pulls the current server state back into the data set before its flags are
				// changed.
				extractDataSet(ioDataSet);

                try
                {
                    // Errors in this block are logged separately, so a successful delete still
                    // returns true even if the flag update fails.
                    ioDataSet.removeRowFlag(2);
                    ioDataSet.removeRowFlag(4);
                    ioDataSet.getDataSetData().ibEmpty = false;
                }
                catch (Exception e)
                {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACTClient/delete", e.getMessage()), e);
                }
			}
			
            return retval;
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcACTClient/delete", e.getMessage()), e);
		}

		// Reached only when the server delete or the data set refresh threw.
		return false;
	}    
}
