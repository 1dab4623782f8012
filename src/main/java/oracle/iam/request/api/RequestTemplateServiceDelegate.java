/*
 * Client-side implementation of the template API that forwards every call to a remote EJB. The EJB
 * comes from a JNDI lookup, from the setter, or from a Spring bean after deserialization. Each API
 * method runs the same steps. It makes sure the thread has a platform context and wraps that
 * context into a string with ContextManager.wrapContext. It then calls the matching x-suffixed
 * method on RequestTemplateServiceExtended with that string appended, and rethrows a
 * RuntimeException cause of an EJBException. In a finally block it logs the elapsed time and the
 * nearest calling frame from a class whose name contains ".ui.", but only when the
 * oracle.iam.clientperf logger is enabled for FINE.
 */
package oracle.iam.request.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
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
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.request.vo.RequestTemplateSearchCriteria;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable so the delegate can be stored or passed in serialized form; the remote reference
 * itself is not serialized but is rebuilt in readObject.
 */
public class RequestTemplateServiceDelegate 
	implements RequestTemplateService, Serializable
{
/**
 * Transient because a remote EJB reference is not meant to be serialized with the delegate; every
 * API method dereferences it, so it must be set before any call.
 */
private transient RequestTemplateServiceExtended requestTemplateService;

/**
 * Leaves the service reference null, so setRequestTemplateService must be called before any API
 * method is used.
 */
public RequestTemplateServiceDelegate()
  throws NoSuchServiceException
{
}

/**
 * Looks up the remote EJB once at construction; the JNDI name and lookup style depend on the
 * application server platform.
 */
public RequestTemplateServiceDelegate(JndiTemplate jndiTemplate)
  throws NoSuchServiceException
{
  try {
    // On WebSphere the lookup result is passed through PortableRemoteObject.narrow to get a typed
    // RMI-IIOP stub; otherwise JndiTemplate's typed lookup casts the result directly.
    if (OIMPlatformFactory.isWebSphere()) {
      this.requestTemplateService = ((RequestTemplateServiceExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.request.api.RequestTemplateServiceRemote"), RequestTemplateServiceExtended.class));
    } else this.requestTemplateService = jndiTemplate.lookup("ejb.stateless.RequestTemplateService#oracle.iam.request.api.RequestTemplateServiceRemote", RequestTemplateServiceExtended.class);

  }
  catch (NamingException ne)
  {
    // A failed lookup is reported as NoSuchServiceException with the NamingException as its cause,
    // so no half-built delegate is returned.
    throw new NoSuchServiceException(ne);
  }
}

/**
 * Returns the templates for a category and status through getTemplatesx; this method's steps are
 * repeated in each API method below, with only the target method and the logged name differing.
 */
public List getTemplates(String category, String status)
  throws RequestServiceException
{
  // If the calling thread has no platform context yet, one is set up first so that wrapContext has
  // something to wrap.
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  // Stays null if wrapping fails, and the remote call is still made with that null value.
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   // The exception is only printed; the method goes on to the remote call.
   e.printStackTrace();
 }
  
 // The start time is taken after context wrapping, so the logged time covers only the remote call
 // and its exception handling.
 long mTime = System.currentTimeMillis();
 try
 {
    // Appends the wrapped context as the last argument, so the server side receives the caller's
    // context together with the request.
    return this.requestTemplateService.getTemplatesx(category, status , wrapped_context);
 }
 catch (EJBException ejbex)
 {
   // Unwraps an EJBException whose cause is a RuntimeException so callers see the original runtime
   // error. Any other cause, including a null one, leaves the EJBException to be rethrown as is.
   // RequestServiceException is not caught here and passes straight through.
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   // Runs in finally, so timing is logged for successful calls and for failed ones alike.
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   // Building a stack trace costs time, so the frame search and the log call run only when FINE is
   // enabled.
   if (perfLogger.isLoggable(Level.FINE))
   {
     // A fresh exception's stack trace starts at this method, so index 0 is the delegate method
     // and higher indexes are its callers.
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     // Stops at the first match, so the innermost ".ui." frame wins. For example, if stk[2] is a
     // ".ui." bean method and stk[5] is another ".ui." class, only stk[2] is logged.
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     // Fills the placeholders with the API name, the service name, the UI class and method (or
     // "NON-UI Class"/"NON-UI Method" when no frame matched) and the elapsed milliseconds. For
     // example, a start time of 1000 and an end of 1250 logs TIME:[250].
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getTemplates", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Returns template names for a category through getTemplateNamesx, using the same steps as
 * getTemplates.
 */
public List getTemplateNames(String category)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    return this.requestTemplateService.getTemplateNamesx(category, wrapped_context);
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getTemplateNames", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Creates a template through the two-argument createTemplatex, using the same steps as
 * getTemplates.
 */
public RequestTemplate createTemplate(RequestTemplate template)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    return this.requestTemplateService.createTemplatex(template , wrapped_context);
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     // Both createTemplate overloads log the same API name, so their timings cannot be told apart
     // in the perf log.
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "createTemplate", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Creates a template and passes role names through the three-argument createTemplatex, using the
 * same steps as getTemplates.
 */
public RequestTemplate createTemplate(RequestTemplate template, List roleNames)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    return this.requestTemplateService.createTemplatex(template, roleNames , wrapped_context);
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "createTemplate", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Sends the modified template through modifyTemplatex and returns the result, using the same steps
 * as getTemplates.
 */
public RequestTemplate modifyTemplate(RequestTemplate template)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    return this.requestTemplateService.modifyTemplatex(template , wrapped_context);
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "modifyTemplate", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Deletes through deleteTemplatex, passing the id and timestamp unchanged, using the same steps as
 * getTemplates.
 */
public void deleteTemplate(Long templateId, Timestamp timestamp)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    this.requestTemplateService.deleteTemplatex(templateId, timestamp , wrapped_context);
    // This return sits inside try, so the finally block still logs the timing after a successful
    // delete.
    return;
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "deleteTemplate", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Grants the template to the named roles through grantTemplateToRolesx, using the same steps as
 * getTemplates.
 */
public void grantTemplateToRoles(Long templateId, List roleNames)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    this.requestTemplateService.grantTemplateToRolesx(templateId, roleNames , wrapped_context);
    return;
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "grantTemplateToRoles", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Revokes the template from the named roles through revokeTemplateFromRolesx, using the same steps
 * as getTemplates.
 */
public void revokeTemplateFromRoles(Long templateId, List roleNames)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    this.requestTemplateService.revokeTemplateFromRolesx(templateId, roleNames , wrapped_context);
    return;
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "revokeTemplateFromRoles", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Returns the roles linked to a template id through getGrantedRolesWithTemplatex, using the same
 * steps as getTemplates.
 */
public List getGrantedRolesWithTemplate(Long templateId)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    return this.requestTemplateService.getGrantedRolesWithTemplatex(templateId , wrapped_context);
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getGrantedRolesWithTemplate", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Passes search criteria and query parameters unchanged to searchTemplatesx, using the same steps
 * as getTemplates.
 */
public List searchTemplates(RequestTemplateSearchCriteria criteria, Map queryParam)
  throws RequestServiceException
{
  if (ContextManager.getContext() == null) {
    ClientContextSetter.setClientContext();
  }
  String wrapped_context =null;
  
 try
 {
   wrapped_context = ContextManager.wrapContext();
 }
 catch (Exception e)
 {
   e.printStackTrace();
 }
  
 long mTime = System.currentTimeMillis();
 try
 {
    return this.requestTemplateService.searchTemplatesx(criteria, queryParam , wrapped_context);
 }
 catch (EJBException ejbex)
 {
   if ((ejbex.getCause() instanceof RuntimeException))
     throw ((RuntimeException)ejbex.getCause());
   throw ejbex;
 }
 finally
 {
   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
   if (perfLogger.isLoggable(Level.FINE))
   {
     StackTraceElement[] stk = new Exception().getStackTrace();
     StackTraceElement ste = null;
     for (int i = 0; (i < stk.length) && (ste == null); i++)
     {
       if (stk[i].getClassName().contains(".ui.")) {
         ste = stk[i];
       }
     }
     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "searchTemplates", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
   }
 }
}

/**
 * Injection point for the remote service, used instead of the JNDI constructor; it replaces any
 * reference already held.
 */
public void setRequestTemplateService(RequestTemplateServiceExtended requestTemplateService)
{
  this.requestTemplateService = requestTemplateService;
}

/**
 * Default deserialization leaves the transient service field null, so it is fetched again from the
 * Spring bean named "RequestTemplateServiceEJB". Without this step, a deserialized delegate would
 * fail on its first API call.
 */
private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
{
  in.defaultReadObject();
  this.requestTemplateService = SpringBeanFactory.getBean("RequestTemplateServiceEJB", RequestTemplateServiceExtended.class);
}


/**
 * Looks up one template by name through getTemplatex, using the same steps as getTemplates.
 */
public RequestTemplate getTemplate(String templatename)
		  throws RequestServiceException
		{
		  if (ContextManager.getContext() == null) {
		    ClientContextSetter.setClientContext();
		  }
		  String wrapped_context =null;
		  
		 try
		 {
		   wrapped_context = ContextManager.wrapContext();
		 }
		 catch (Exception e)
		 {
		   e.printStackTrace();
		 }
		  
		 long mTime = System.currentTimeMillis();
		 try
		 {
		    return this.requestTemplateService.getTemplatex(templatename, wrapped_context);
		 }
		 catch (EJBException ejbex)
		 {
		   if ((ejbex.getCause() instanceof RuntimeException))
		     throw ((RuntimeException)ejbex.getCause());
		   throw ejbex;
		 }
		 finally
		 {
		   Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
		   if (perfLogger.isLoggable(Level.FINE))
		   {
		     StackTraceElement[] stk = new Exception().getStackTrace();
		     StackTraceElement ste = null;
		     for (int i = 0; (i < stk.length) && (ste == null); i++)
		     {
		       if (stk[i].getClassName().contains(".ui.")) {
		         ste = stk[i];
		       }
		     }
		     perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getTemplate", "requestTemplateService" , (ste != null ? ste.getClassName() : "NON-UI Class" ), (ste != null ? ste.getMethodName() : "NON-UI Method" ), new Long(System.currentTimeMillis() - mTime)});
		   }
		 }
		}
}
