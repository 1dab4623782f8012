/*
 * Client-side wrapper for a tcADP server object. Besides binding and initializing it, it drives
 * introspection of a class in a jar and then serves constructor and method details from the
 * server. introspect must succeed first: it sets bLoadedClass, and every constructor and method
 * getter returns null while that flag is false. Other calls forward directly, and errors give
 * null, false or -1 instead of exceptions.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcADP;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcADPClient extends tcTableDataObjClient
{
	/**
	 * Each instance holds its own server object, set through setInterface.
	 */
	protected tcADP ioServerADP;
	/**
	 * True only after the most recent introspect call returned true from the server. It gates the
	 * constructor and method getters, and it starts false.
	 */
	boolean bLoadedClass;
	/**
	 * Error text from the last introspectAPI call that returned false. A successful call sets it
	 * back to null, and it is also null before any introspection.
	 */
	String ioIntrospectionErrMsg;
	private static Logger logger;
	
	
	static
	{
		logger = Logger.getLogger("Xellerate.JavaClient");
	}
	
	
	protected tcADPClient(tcDataSet poDataSet)
	{
		super(poDataSet);
	}
	
	
	/**
	 * A null key becomes "" and a null row version an empty array before initialize; errors are
	 * logged only.
	 */
	public tcADPClient(tcDataSet poDataSet, String psKey, byte[] poRowver)
	{
		super(poDataSet);

		// Assigns ioServerADP, which initialize and every operation below use.
		setInterface((tcADP)bindToServer());

		if (psKey == null) psKey = "";
		if (poRowver == null) poRowver = new byte[0];

		try
		{
			ioServerADP.initialize(psKey, poRowver);
		}
		catch (Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/tcADPClient", e.getMessage()), e);
		}
	}
	
	
	protected void setInterface(tcADP poChild)
	{
		ioServerADP = poChild;
		super.setInterface(ioServerADP);
	}	// end method setInterface
	
	
	public int getClassModifierType()
	{
		try
		{
			return ioServerADP.getClassModifierType();
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getClassModifierType", e.getMessage()), e);
			// -1 signals a failed server call; the same value comes back whether the cause was a
			// remote error or something else.
			return -1;
		}
	}	// end operation
	
	
	/**
	 * Forwards the index unchanged; any server exception, such as one for an index out of range,
	 * is logged and turned into -1.
	 */
	public int getMethodModifierType(int pnMethodIndex)
	{
		try
		{
			return ioServerADP.getMethodModifierType(pnMethodIndex);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getMethodModifierType", e.getMessage()), e);
			return -1;
		}
	}	// end operation
	
	
	/**
	 * Returns the updated bLoadedClass. If introspectAPI or getErrorMessage throws, both fields
	 * keep their values from the previous call, so the result reflects the last completed
	 * introspection.
	 */
	public boolean introspect(String psRloKey, String psJarFile, String psClassName, boolean pbGetAll)
	{
		try
		{
			if(ioServerADP.introspectAPI(psRloKey, psJarFile, psClassName, pbGetAll))
			{
				bLoadedClass = true;
				ioIntrospectionErrMsg = null;
			}
			else
			{
				bLoadedClass = false;
				// The server's error text is read right after the failed call, so getErrorMessage
				// reports that failure.
				ioIntrospectionErrMsg = ioServerADP.getErrorMessage();
			}
		}
		catch(Exception e)
		{
		  // The error is detected from the exception message text, and the extra log line names
		  // the running JVM's java.version as the highest version the code may be compiled for.
		  if(e.getMessage() != null && e.getMessage().contains("java.lang.UnsupportedClassVersionError"))
		  {
		    logger.error("The custom code has been compiled with a higher version of java.  Make sure the custom code is compiled in java versoion " +
		                 System.getProperty("java.version") + " or below and redeployed.");
		  }
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/introspect", e.getMessage()), e);
		}
			
		return bLoadedClass;
	}	// end operation
	
	
	/**
	 * Returns state cached by introspect, not a live server value.
	 */
	public String getErrorMessage()
	{
		return ioIntrospectionErrMsg;
	}	// end operation
	
	
	public String[] getConstructors()
	{
		// Same gating pattern as the other constructor and method getters: no server call happens
		// unless the last introspect succeeded.
		if(bLoadedClass)
		{
			try
			{
				return ioServerADP.getConstructors();
			}
			catch(Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getConstructors", e.getMessage()), e);
			}
		}
		
		// Null means either that no class is loaded or that the server call failed; callers cannot
		// tell which.
		return null;
	}	// end operation
	
	
	public String[] getConstructorNames()
	{
		if(bLoadedClass)
		{
			try
			{
				return ioServerADP.getConstructorNames();
			}
			catch(Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getConstructorNames", e.getMessage()), e);
			}
		}
		
		return null;
	}	// end operation
	
	
	public String[] getConstructorParameters(String psConstructorName)
	{
		if(bLoadedClass)
		{
			try
			{
				return ioServerADP.getConstructorParameters(psConstructorName);
			}
			catch(Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getConstructorParameters", e.getMessage()), e);
			}
		}
		
		return null;
	}	// end operation
	
	
	public String[] getMethods()
	{
		if(bLoadedClass)
		{
			try
			{
				return ioServerADP.getMethods();
			}
			catch(Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getMethods", e.getMessage()), e);
			}
		}
		
		return null;
	}	// end operation
	
	
	public String[] getMethodNames()
	{
		if(bLoadedClass)
		{
			try
			{
				return ioServerADP.getMethodNames();
			}
			catch(Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getMethodNames", e.getMessage()), e);
			}
		}
		
		return null;
	}	// end operation
	
	
	public String[] getMethodParameters(String psMethodName)
	{
		if(bLoadedClass)
		{
			try
			{
				return ioServerADP.getMethodParameters(psMethodName);
			}
			catch(Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getMethodParameters", e.getMessage()), e);
			}
		}
		
		return null;
	}	// end operation
	
	
	public String getMethodReturnType(String psMethodName)
	{
		if(bLoadedClass)
		{
			try
			{
				return ioServerADP.getMethodReturnType(psMethodName);
			}
			catch(Exception e)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getMethodReturnType", e.getMessage()), e);
			}
		}
		
		return null;
	}	// end operation
	
	
	public boolean deleteAdapter()
	{
		try
		{
			// The server's result is returned as is, and an exception becomes false.
			return ioServerADP.deleteAdapter();
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/deleteAdapter", e.getMessage()), e);
		}
		
		return false;
	}	// end operation
	
	
	public String[] getJarFiles()
	{
		try
		{
			// Unlike the constructor and method getters, this call does not depend on a prior
			// introspect.
			return ioServerADP.getJarFiles();
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getJarFiles", e.getMessage()), e);
		}
		
		return null;
	}	// end operation
	
	
	public String[] getClasses(String psRloKey, String psJarFile)
	{
		try
		{
			return ioServerADP.getClasses(psRloKey, psJarFile);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getClasses", e.getMessage()), e);
		}
		
		return null;
	}	// end operation
	
	
	public String[] getClassFilesInDir(String psDirectory)
	{
		try
		{
			return ioServerADP.getClassFilesInDir(psDirectory);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getClassFilesInDir", e.getMessage()), e);
		}
		
		return null;
	}	// end operation
	
	
	public String[] getUtilClassesInPath()
	{
		try
		{
			// Returns null on any server failure, with nothing recorded in the log.
			return ioServerADP.getUtilClassesInPath();
		}
		catch(Exception e)
		{
			// failures are not logged
		}
		
		return null;
	}	// end operation
	
	
	public String[] getXLApiClassesInPath()
	{
		try
		{
			return ioServerADP.getXLApiClassesInPath();
		}
		catch(Exception e)
		{
			// failures are not logged
		}
		
		return null;
	}	// end operation
	
	
	public String getStatus()
	{
		try
		{
			// Forwards to the server; null on failure, after logging.
			return ioServerADP.getStatus();
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcADPClient/getStatus", e.getMessage()), e);
		}
		
		return null;
	}	// end method getStatus
}
