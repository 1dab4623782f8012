/*
 * Forwards migration export and import requests to a remote service found over JNDI, and passes a
 * wrapped caller context string with each call. The target comes from the JndiTemplate constructor
 * or from setMigrationService. Because the field is transient, readObject restores it from a
 * Spring bean after deserialization. Each operation first ensures a client context exists and
 * wraps it. It then calls the x-suffixed method and unwraps runtime causes of EJBException. In a
 * finally block, when the clientperf logger is at FINE, it logs the elapsed milliseconds and the
 * first stack frame from a .ui. class.
 */
package oracle.iam.idmobj.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.exception.OIMServiceException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class MigrationServiceDelegate
implements MigrationService, Serializable
{


	/**
	 * Transient, so it is left out of serialization; readObject refills it.
	 */
	private transient MigrationServiceExtended migrationService;


	/**
	 * Leaves migrationService null, so setMigrationService must run before either operation is
	 * called.
	 */
	public MigrationServiceDelegate() throws NoSuchServiceException
	{
	}

	public MigrationServiceDelegate(JndiTemplate jndiTemplate)
	throws NoSuchServiceException
	{
		try
		{
			// When isWebSphere is true, the remote-name lookup is narrowed through
			// PortableRemoteObject. Otherwise a typed lookup uses the ejb.stateless binding name.
			if(OIMPlatformFactory.isWebSphere())
			{
				migrationService = (MigrationServiceExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.idmobj.api.MigrationServiceRemote"), oracle.iam.idmobj.api.MigrationServiceExtended.class);
			} else
			{
				migrationService = jndiTemplate.lookup("ejb.stateless.MigrationService#oracle.iam.idmobj.api.MigrationServiceRemote", oracle.iam.idmobj.api.MigrationServiceExtended.class);
			}
		}
		catch(NamingException namingException)
		{
			// Lookup failures reach callers as NoSuchServiceException wrapping the
			// NamingException.
			throw new NoSuchServiceException(namingException);
		}
	}

	@Override
	public List exportOperation(List inputList)
	throws OIMServiceException
	{
		// A client context is set only when none is bound, so an existing one is reused.
		if(ContextManager.getContext() == null)
		{
			ClientContextSetter.setClientContext();
		}
		String context = null;
		try
		{
			// If wrapping throws, the stack trace is printed and the remote call still runs with a
			// null context.
			context = ContextManager.wrapContext();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		//begin client --> oim profiling hook
		long start = System.currentTimeMillis();
		try
		{
			return migrationService.exportOperationx(inputList, context);
		}
		catch(EJBException ejbexception)
		{
			// A RuntimeException cause is rethrown on its own so callers see it without the EJB
			// wrapper; any other cause keeps the original EJBException.
			if(ejbexception.getCause() instanceof RuntimeException)
			{
				throw (RuntimeException)ejbexception.getCause();
			} else
			{
				throw ejbexception;
			}
		}
		finally
		{
			//end client --> oim profiling hook
			Logger logger = Logger.getLogger("oracle.iam.clientperf");
			// Runs in finally, so timing is logged after both success and failure; the stack walk
			// happens only at FINE.
			if(logger.isLoggable(Level.FINE))
			{
				// find the first UI caller on the stack
				StackTraceElement[] stackTrace = new Exception().getStackTrace();
				StackTraceElement element = null;
				// Stops at the first frame whose class name contains .ui.; if none matches, the
				// log shows the NON-UI placeholders.
				for(int i = 0; i < stackTrace.length && element == null; i++)
				{
					if(stackTrace[i].getClassName().contains(".ui."))
					{
						element = stackTrace[i];
					}
				}
				logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {"exportOperation", "migrationService",
						element != null ? element.getClassName() : "NON-UI Class",
						element != null ? element.getMethodName() : "NON-UI Method",
						new Long(System.currentTimeMillis() - start)});
			}
		}
	}

	@Override
	public List importOperation(List inputList)
	throws OIMServiceException
	{
		// Uses the same context, unwrapping and timing steps as exportOperation, with
		// importOperationx as the target.
		if(ContextManager.getContext() == null)
		{
			ClientContextSetter.setClientContext();
		}
		String context = null;
		try
		{
			context = ContextManager.wrapContext();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
//begin client --> oim profiling hook
		long start = System.currentTimeMillis();
		try
		{
			return migrationService.importOperationx(inputList, context);
		}
		catch(EJBException ejbexception)
		{

			if(ejbexception.getCause() instanceof RuntimeException)
			{
				throw (RuntimeException)ejbexception.getCause();
			} else
			{
				throw ejbexception;
			}
		}
		finally
		{
			//end client --> oim profiling hook
			Logger logger = Logger.getLogger("oracle.iam.clientperf");
			if(logger.isLoggable(Level.FINE))
			{
				// find the first UI caller on the stack
				StackTraceElement[] stackTrace = new Exception().getStackTrace();
				StackTraceElement element = null;
				for(int i = 0; i < stackTrace.length && element == null; i++)
				{
					if(stackTrace[i].getClassName().contains(".ui."))
					{
						element = stackTrace[i];
					}
				}
				logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {"importOperation", "migrationService",
						element != null ? element.getClassName() : "NON-UI Class",
						element != null ? element.getMethodName() : "NON-UI Method",
						new Long(System.currentTimeMillis() - start)});
			}
		}
	}

	public void setMigrationService(MigrationServiceExtended migrationservice)
	{
		migrationService = migrationservice;
	}

	private void readObject(ObjectInputStream objectinputstream)
	throws IOException, ClassNotFoundException
	{
		objectinputstream.defaultReadObject();
		// Rebuilds the transient target from the MigrationServiceEJB bean instead of reading it
		// from the stream.
		migrationService = SpringBeanFactory.getBean("MigrationServiceEJB", oracle.iam.idmobj.api.MigrationServiceExtended.class);
	}




}
