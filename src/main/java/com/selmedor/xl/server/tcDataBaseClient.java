/*
 * Client-side wrapper for the tcDataBase EJB interface that keeps the ioDataBaseIntf reference in
 * step with the parent class, so close releases it once and then clears it. finalize closes the
 * connection under this class's own class loader. connectSignature checks its URL and signature
 * message and serializes the message.
 */
package com.selmedor.xl.server;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.crypto.tcSignatureMessage;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.util.logging.LoggerMessages;

/**
*
* This class provides for access to the tcDataBase EJB.
*/

public class tcDataBaseClient extends com.selmedor.xl.dataaccess.tcDataBaseClient {
	
    private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");

    protected tcDataBaseClient() {
    	super();
    }

    @Override
    public void finalize()
        throws Throwable
    {
        ClassLoader saved= Thread.currentThread().getContextClassLoader();
        // Close and super.finalize run with this class's loader as context loader; the finally
        // block restores the caller's loader even if they fail.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        try
        {
            try
            {
                close();
            } catch(Throwable t)
            {
                // Errors are logged as warnings and swallowed so finalization still reaches
                // super.finalize.
                logger.warn(t.toString());
            }
        } finally
        {
            try
            {
                super.finalize();
            } catch(Throwable t)
            {
            	logger.warn(t.toString());
            }
            Thread.currentThread().setContextClassLoader(saved);
        }
    }

    @Override
    public void close()
        throws tcClientDataAccessException
    {
        // Clearing the field after the first close makes later calls do nothing.
        if(ioDataBaseIntf != null)
        {
            super.close();
            ioDataBaseIntf = null;
        }
    }

    @Override
    protected void setInterface(com.selmedor.xl.ejb.interfaces.tcDataBase poInterface)
    {
        // The field is set before the parent sees the interface.
        ioDataBaseIntf = poInterface;
        super.setInterface(poInterface);
    }

    public void connectSignature(String psURL, tcSignatureMessage poUserIDMessage)
        throws tcClientDataAccessException
    {
        // A null or blank URL fails with NULL_URL before the message is checked.
        if(psURL == null || psURL.trim().equals(""))
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.NULL_URL);
        if(poUserIDMessage == null)
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.SIGNATURE_MISSING);
        byte mabMsg[] = null;
        try
        {
            mabMsg = tcCryptoUtil.getSerializedMessage(poUserIDMessage);
        }
        catch(Exception e)
        {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataBaseClient/connectSignature",
                    e.getMessage()), e);
            // Any serialization error is logged and replaced by SERIALIZATION_FAILED.
            throw new tcClientDataAccessException(tcDataAccessExceptionCodes.SERIALIZATION_FAILED);
        }
        byte mabEncMsg[] = mabMsg;
        return;
    }

}
