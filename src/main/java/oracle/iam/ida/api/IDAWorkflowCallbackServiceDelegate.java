/*
 * Forwards policy-violation workflow actions from a client to a remote stateless EJB: assign,
 * claim, complete, escalate, expire, proxy, release and route. Each of the eight operations
 * follows the same steps. It binds a client context if the thread has none and turns it into a
 * string with ContextManager.wrapContext. It then calls the x-suffixed remote method with that
 * string added as the last argument, and logs the elapsed time at FINE in a finally block. An
 * EJBException is unwrapped when its cause is a RuntimeException; checked exceptions from the
 * remote call are not caught and leave through the throws Exception clause. The remote reference
 * is transient and must be set by the JNDI constructor, the setter or readObject before any
 * operation is called.
 */
package oracle.iam.ida.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class IDAWorkflowCallbackServiceDelegate implements IDAWorkflowCallbackService, Serializable {

	/**
	 * Transient so that the remote stub is not serialized with the delegate; after deserialization
	 * readObject looks it up again by bean name.
	 */
	private transient IDAWorkflowCallbackServiceExtended IDAWorkflowCallbackService;

	public IDAWorkflowCallbackServiceDelegate() throws NoSuchServiceException {
	}

	/**
	 * Chooses the JNDI name by platform. WebSphere looks up the bare remote interface name and
	 * narrows the result with PortableRemoteObject; other platforms look up the ejb.stateless
	 * mapped name and pass the expected type. A NamingException is wrapped in
	 * NoSuchServiceException, so the constructor never returns without a reference.
	 */
	public IDAWorkflowCallbackServiceDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
		try {
			if (OIMPlatformFactory.isWebSphere()) {
				Object object = jndiTemplate.lookup("oracle.iam.ida.api.IDAWorkflowCallbackServiceRemote");
				this.IDAWorkflowCallbackService = (IDAWorkflowCallbackServiceExtended) PortableRemoteObject
						.narrow(object, IDAWorkflowCallbackServiceExtended.class);
			} else {
				this.IDAWorkflowCallbackService = jndiTemplate.lookup("ejb.stateless.IDAWorkflowCallbackService#oracle.iam.ida.api.IDAWorkflowCallbackServiceRemote", IDAWorkflowCallbackServiceExtended.class);
			}
		} catch (NamingException ne) {
			throw new NoSuchServiceException(ne);
		}
	}



    /**
     * Passes the violation key, target role, assignee and comment unchanged and in the same order,
     * followed by the wrapped context.
     */
    public void assignPolicyViolationCallback(String pViolationKey, String pTargetRole, String pAssignee, String pComment)
                                       throws Exception
                                       {

    	// Sets a client context only when the thread has none, so an existing caller context is
    	// kept and forwarded as it is.
    	if(ContextManager.getContext() == null)
		{
			ClientContextSetter.setClientContext();
		}

		String CONTEXT = null;

		try
		{
		   	// If wrapping throws, the trace is printed and CONTEXT stays null; the remote call
		   	// below is still made with null as the context argument.
		   	CONTEXT = ContextManager.wrapContext();
		}
		catch (Exception e)
		{

		    e.printStackTrace();
		}
	   // Recorded just before the remote call so that the logged time covers only that call,
	   // including calls that end in an exception.
	   long startTime = System.currentTimeMillis();
		try
		{
		     this.IDAWorkflowCallbackService.assignPolicyViolationCallbackx(pViolationKey,pTargetRole,pAssignee,pComment,CONTEXT);
		}
		catch(javax.ejb.EJBException e)
		{
			// A RuntimeException cause is rethrown without its EJB wrapper, so callers can catch
			// the server-side type directly; other EJBExceptions are rethrown unchanged.
			if(e.getCause() instanceof RuntimeException){
		    	throw (RuntimeException) e.getCause();
		    }
			throw e;
		}
	   finally{
		   // Runs after both success and failure; the logger is fetched on each call, and the
		   // stack walk below runs only when FINE is enabled.
		   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

		   if(perfLogger.isLoggable(Level.FINE)){
			   StackTraceElement[] trace = (new Exception()).getStackTrace();
			   StackTraceElement callerMethodsTrace = null;
			   // Walks the frames from this method outward and keeps the first whose class name
			   // contains ".ui.". For example, frames [this delegate, app.ui.ViolationBean.assign,
			   // ...] give UI [app.ui.ViolationBean, assign]; if no frame matches, the
			   // placeholders NON-UI Class and NON-UI Method are logged.
			   for(int index=0;index<trace.length && callerMethodsTrace == null;index++){
				   StackTraceElement element = trace[index];
				   if (element.getClassName().contains(".ui.")){
					   callerMethodsTrace = element;
				   }
			   }
			   // Arguments 0 to 4 fill the placeholders: operation name, service name, UI class,
			   // UI method and elapsed milliseconds.
			   perfLogger.log(Level.FINE,"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
					   new Object[]{"assignPolicyViolationCallback","IDAWorkflowCallbackService",
					   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
					   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
					   (System.currentTimeMillis() - startTime)});
		   }
	   }

                                       }



  /**
   * Sends the violation key, user and comment to the remote claim method, followed by the wrapped
   * context.
   */
  public void claimPolicyViolationCallback(String pViolationKey, String pUser, String pComment)
                                     throws Exception
                                     {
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
		    // Any exception thrown here still reaches the finally block, so a failed claim is
		    // logged with its duration.
		    this.IDAWorkflowCallbackService.claimPolicyViolationCallbackx(pViolationKey,pUser,pComment,CONTEXT);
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
					   new Object[]{"claimPolicyViolationCallback","IDAWorkflowCallbackService",
					   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
					   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
					   (System.currentTimeMillis() - startTime)});
		   }
	   }

                                     }



  /**
   * Takes only the violation key and user, without a comment, and forwards them with the wrapped
   * context.
   */
  public void completePolicyViolationCallback(String pViolationKey, String pUser)
                                        throws Exception
                                        {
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
		    // Completion follows the same unwrapping rule: only a RuntimeException cause is
		    // rethrown on its own.
		    this.IDAWorkflowCallbackService.completePolicyViolationCallbackx(pViolationKey,pUser,CONTEXT);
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
					   new Object[]{"completePolicyViolationCallback","IDAWorkflowCallbackService",
					   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
					   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
					   (System.currentTimeMillis() - startTime)});
		   }
	   }

                                        }


  /**
   * Forwards the violation key, target role and comment; unlike the assign operation, it sends no
   * assignee.
   */
  public void escalatePolicyViolationCallback(String pViolationKey, String pTargetRole, String pComment)
                                       throws Exception
                                       {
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
		     // The operation name in the timing log is escalatePolicyViolationCallback, not the
		     // x-suffixed remote name.
		     this.IDAWorkflowCallbackService.escalatePolicyViolationCallbackx(pViolationKey,pTargetRole,pComment,CONTEXT);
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
					   new Object[]{"escalatePolicyViolationCallback","IDAWorkflowCallbackService",
					   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
					   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
					   (System.currentTimeMillis() - startTime)});
		   }
	   }

                                       }



  /**
   * Forwards only the violation key and user, with no comment, in the same form as the complete
   * operation.
   */
  public void expirePolicyViolationCallback(String pViolationKey, String pUser)
                                     throws Exception
                                     {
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
		     // Expiry takes the same timing and error path as every other operation in this
		     // delegate.
		     this.IDAWorkflowCallbackService.expirePolicyViolationCallbackx(pViolationKey,pUser,CONTEXT);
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
					   new Object[]{"expirePolicyViolationCallback","IDAWorkflowCallbackService",
					   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
					   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
					   (System.currentTimeMillis() - startTime)});
		   }
	   }

                                     }



  /**
   * Forwards four strings plus the context.
   */
  public void proxyPolicyViolationCallback(String pViolationKey, String pProxyUser, String pTargetUser, String pComment)
                                    throws Exception
                                    {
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
		     // pProxyUser goes before pTargetUser. Both are String, so swapping them at this call
		     // would still compile.
		     this.IDAWorkflowCallbackService.proxyPolicyViolationCallbackx(pViolationKey,pProxyUser,pTargetUser, pComment,CONTEXT);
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
					   new Object[]{"proxyPolicyViolationCallback","IDAWorkflowCallbackService",
					   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
					   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
					   (System.currentTimeMillis() - startTime)});
		   }
	   }

                                    }



  /**
   * Sends the violation key, user and comment to the remote release method, followed by the
   * wrapped context.
   */
  public void releasePolicyViolationCallback(String pViolationKey, String pUser, String pComment)
                                      throws Exception
                                      {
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
		     // As in the other operations, a null context here means wrapContext failed above.
		     this.IDAWorkflowCallbackService.releasePolicyViolationCallbackx(pViolationKey,pUser,pComment,CONTEXT);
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
					   new Object[]{"releasePolicyViolationCallback","IDAWorkflowCallbackService",
					   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
					   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
					   (System.currentTimeMillis() - startTime)});
		   }
	   }

                                      }



  /**
   * Forwards the violation key, target user and comment, with the wrapped context added last.
   */
  public void routePolicyViolationCallback(String pViolationKey, String pTargetUser, String pComment)
                                    throws Exception
                                    {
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
		     // Route is the last of the eight operations and follows the same timing and
		     // unwrapping steps.
		     this.IDAWorkflowCallbackService.routePolicyViolationCallbackx(pViolationKey,pTargetUser,pComment,CONTEXT);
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
					   new Object[]{"routePolicyViolationCallback","IDAWorkflowCallbackService",
					   (callerMethodsTrace != null ? callerMethodsTrace.getClassName() : "NON-UI Class"),
					   (callerMethodsTrace != null ? callerMethodsTrace.getMethodName() : "NON-UI Method"),
					   (System.currentTimeMillis() - startTime)});
		   }
	   }

                                    }


	/**
	 * Supplies the remote reference when the delegate was built with the no-argument constructor;
	 * until then the reference is null.
	 */
	public void setIDAWorkflowCallbackService(IDAWorkflowCallbackServiceExtended value) {
        this.IDAWorkflowCallbackService = value;
	}

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        // Called after defaultReadObject so that the transient service is restored from the bean
        // named IDAWorkflowCallbackServiceEJB before the object is used.
        IDAWorkflowCallbackService = SpringBeanFactory.getBean("IDAWorkflowCallbackServiceEJB",IDAWorkflowCallbackServiceExtended.class);
    }

}
