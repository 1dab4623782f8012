/*
 * Forwards identity-audit configuration requests from a client to a remote stateless EJB and
 * reports how long each call took. Each public operation first makes sure a platform context
 * exists and turns it into a string with ContextManager.wrapContext. It then passes that string as
 * the last argument of the matching x-suffixed remote method. An EJBException whose cause is a
 * RuntimeException is unwrapped so callers see the original failure, and a finally block logs
 * timing at FINE on the oracle.iam.clientperf logger. The remote reference is transient and is set
 * by the JNDI constructor, the setter or readObject; the no-argument constructor leaves it null.
 */
package oracle.iam.ida.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.ida.vo.IDAConfiguration;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class IDAConfigurationManagerDelegate implements IDAConfigurationManager, Serializable {

    /**
     * Transient because the remote stub is not written out with the delegate; readObject fills it
     * again from the Spring bean factory.
     */
    private transient IDAConfigurationManagerExtended IDAConfigurationManager;

    public IDAConfigurationManagerDelegate() throws NoSuchServiceException {
    }

    /**
     * On WebSphere the remote interface name is looked up and the result is narrowed with
     * PortableRemoteObject; on other platforms the mapped name is looked up with the target type.
     * A NamingException becomes a NoSuchServiceException, so construction fails instead of
     * producing a delegate with no reference.
     */
    public IDAConfigurationManagerDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
        try {
            if (OIMPlatformFactory.isWebSphere()) {
                Object object = jndiTemplate.lookup("oracle.iam.ida.api.IDAConfigurationManagerRemote");
                this.IDAConfigurationManager = (IDAConfigurationManagerExtended) PortableRemoteObject
                        .narrow(object, IDAConfigurationManagerExtended.class);
            } else {
                this.IDAConfigurationManager = jndiTemplate.lookup("ejb.stateless.IDAConfigurationManager#oracle.iam.ida.api.IDAConfigurationManagerRemote", IDAConfigurationManagerExtended.class);
            }
        } catch (NamingException ne) {
            throw new NoSuchServiceException(ne);
        }
    }



    public Map getIdentityAuditComposites(String userIdentifier)  {

		// A client context is created only when none is bound, so that wrapContext below has
		// something to wrap.
		if(ContextManager.getContext() == null)
		{
			ClientContextSetter.setClientContext();
		}

        String CONTEXT = null;

        try
        {
           	// If wrapping fails, the stack trace is printed, CONTEXT stays null and the remote
           	// call below still runs with null.
           	CONTEXT = ContextManager.wrapContext();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
       // Taken before the remote call so that the finally block measures its duration whether it
       // returns or throws.
       long startTime = System.currentTimeMillis();
        try
        {
            return this.IDAConfigurationManager.getIdentityAuditCompositesx(userIdentifier,CONTEXT);
        }
        catch(javax.ejb.EJBException e)
        {
        	// A RuntimeException cause is rethrown on its own so callers catch the server-side
        	// exception type; any other EJBException propagates unchanged.
        	if(e.getCause() instanceof RuntimeException){
            	throw (RuntimeException) e.getCause();
            }
        	throw e;
        }
       finally{
    	   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

    	   if(perfLogger.isLoggable(Level.FINE)){
    		   StackTraceElement[] trace = (new Exception()).getStackTrace();
    		   StackTraceElement callerMethodsTrace = null;
    		   // Scans from the top of the current stack and stops at the first frame whose class
    		   // name contains ".ui.". For example, with frames [this delegate,
    		   // some.app.ui.Page.load, ...] the log shows some.app.ui.Page and load; with no such
    		   // frame it shows NON-UI Class and NON-UI Method.
    		   for(int index=0;index<trace.length && callerMethodsTrace == null;index++){
    			   StackTraceElement element = trace[index];
    			   if (element.getClassName().contains(".ui.")){
    				   callerMethodsTrace = element;
    			   }
    		   }
    		   // TIME is wall-clock milliseconds since startTime; the API pair names the logical
    		   // operation and service, not the remote x method.
    		   perfLogger.log(Level.FINE,"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
    				   new Object[]{"getIdentityAuditComposites","IDAConfigurationManager",
    				   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
    				   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
    				   (System.currentTimeMillis() - startTime)});
    	   }
       }

    }



    public IDAConfiguration loadIDAConfiguration()  {
    	if(ContextManager.getContext() == null)
    	{
    		ClientContextSetter.setClientContext();
    	}

        String CONTEXT = null;

        try
        {
           	CONTEXT = ContextManager.wrapContext();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
       long startTime = System.currentTimeMillis();
        try
        {
            // The remote result is returned directly, and the finally block still logs before the
            // value reaches the caller.
            return this.IDAConfigurationManager.loadIDAConfigurationx(CONTEXT);
        }
        catch(javax.ejb.EJBException e)
        {
        	if(e.getCause() instanceof RuntimeException){
            	throw (RuntimeException) e.getCause();
            }
        	throw e;
        }
       finally{
    	   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

    	   if(perfLogger.isLoggable(Level.FINE)){
    		   StackTraceElement[] trace = (new Exception()).getStackTrace();
    		   StackTraceElement callerMethodsTrace = null;
    		   for(int index=0;index<trace.length && callerMethodsTrace == null;index++){
    			   StackTraceElement element = trace[index];
    			   if (element.getClassName().contains(".ui.")){
    				   callerMethodsTrace = element;
    			   }
    		   }
    		   perfLogger.log(Level.FINE,"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
    				   new Object[]{"loadIDAConfiguration","IDAConfigurationManager",
    				   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
    				   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
    				   (System.currentTimeMillis() - startTime)});
    	   }
       }

    }



    public void saveIDAConfiguration(IDAConfiguration idaConf)  {

        if(ContextManager.getContext() == null)
        {
        	ClientContextSetter.setClientContext();
        }

        String CONTEXT = null;

        try
        {
            CONTEXT = ContextManager.wrapContext();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
       long startTime = System.currentTimeMillis();
        try
        {
            // Follows the same context, unwrapping and timing steps as the other operations;
            // nothing is returned on success.
            this.IDAConfigurationManager.saveIDAConfigurationx(idaConf,CONTEXT);
        }
        catch(javax.ejb.EJBException e)
        {
        	if(e.getCause() instanceof RuntimeException){
            	throw (RuntimeException) e.getCause();
            }
        	throw e;
        }
       finally{
    	   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

    	   if(perfLogger.isLoggable(Level.FINE)){
    		   StackTraceElement[] trace = (new Exception()).getStackTrace();
    		   StackTraceElement callerMethodsTrace = null;
    		   for(int index=0;index<trace.length && callerMethodsTrace == null;index++){
    			   StackTraceElement element = trace[index];
    			   if (element.getClassName().contains(".ui.")){
    				   callerMethodsTrace = element;
    			   }
    		   }
    		   perfLogger.log(Level.FINE,"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
    				   new Object[]{"saveIDAConfiguration","IDAConfigurationManager",
    				   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
    				   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
    				   (System.currentTimeMillis() - startTime)});
    	   }
       }


    }



    /**
     * Supplies the remote reference for delegates built with the no-argument constructor.
     */
    public void setIDAConfigurationManager(IDAConfigurationManagerExtended value) {
        this.IDAConfigurationManager = value;
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        // Runs after default field reading to restore the transient reference from the bean named
        // IDAConfigurationManagerEJB.
        IDAConfigurationManager = SpringBeanFactory.getBean("IDAConfigurationManagerEJB",IDAConfigurationManagerExtended.class);
    }
}
