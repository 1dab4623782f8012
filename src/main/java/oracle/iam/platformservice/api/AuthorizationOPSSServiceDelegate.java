/*
 * Client-side proxy that forwards each authorization check to a remote service looked up over JNDI
 * or restored from Spring. Every check method takes the same path: make sure a client context
 * exists, wrap it into a string, call the matching service method with that string appended,
 * unwrap a runtime cause from an EJBException, and in a finally block log the elapsed time with
 * the first UI caller found on the stack. The service reference is the only state and is
 * transient, so it is set by the JNDI constructor, the setter, or readObject after
 * deserialization; the no-argument constructor sets nothing, so the setter must run before any
 * check.
 */
package oracle.iam.platformservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authopss.api.AuthorizationResult;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * <h1>Authorization Service - Command Bean API</h1> 
 * <h2> Delegate class for the AuthorizationOPSSService interface.</h2> This class is
 * used by the client .<br/>
*/


public class AuthorizationOPSSServiceDelegate
  implements AuthorizationOPSSService, Serializable
{
  /**
   * Remote service that every check method calls; null until a constructor, the setter or
   * readObject assigns it, and never written to the serialized form.
   */
  private transient AuthorizationOPSSServiceExtended authorizationOPSSService;
  

  /** 
   * Default constructor 
   * @throws NoSuchServiceException
   */
  public AuthorizationOPSSServiceDelegate()
    throws NoSuchServiceException
  {
  }

  /** 
   * Construct the delegate for Command Bean AuthorizationOPSSService 
   * @param jndiTemplate the JNDI template used to look up the service
   * @throws NoSuchServiceException
   */
  public AuthorizationOPSSServiceDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    // Any NamingException from either lookup turns into NoSuchServiceException, so construction
    // fails instead of returning a delegate whose lookup threw.
    try
    {
      // On WebSphere the lookup result is passed through PortableRemoteObject.narrow, the RMI-IIOP
      // way to convert a remote reference to the interface type before the cast.
      if (OIMPlatformFactory.isWebSphere()) {
        authorizationOPSSService = ((AuthorizationOPSSServiceExtended) PortableRemoteObject.narrow(jndiTemplate.lookup(
                "oracle.iam.platformservice.api.AuthorizationOPSSServiceRemote"), AuthorizationOPSSServiceExtended.class));
      }
      else {
        // Elsewhere the name joins the bean name and the remote interface name with '#', and
        // JndiTemplate's typed lookup checks the result against AuthorizationOPSSServiceExtended
        // itself, so no cast is needed.
        authorizationOPSSService = jndiTemplate.lookup( 
            "ejb.stateless.AuthorizationOPSSService#oracle.iam.platformservice.api.AuthorizationOPSSServiceRemote", AuthorizationOPSSServiceExtended.class);
      }
    }
    catch (NamingException e) {
      // The NamingException is kept as the cause, so the JNDI failure detail stays visible to
      // whoever catches NoSuchServiceException.
      throw new NoSuchServiceException(e);
    }

  }
  
  
  /**
   * Returns the map produced by the service's allowedActionsx for the user; each later check
   * method repeats these steps and differs only in its arguments and the service method it calls.
   */
  public Map allowedActions(String userId)
    throws AccessDeniedException
  {
    // Sets a client context only when ContextManager has none, so a context already present on the
    // thread is reused rather than replaced.
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    // If wrapping throws, the stack trace is printed and ctx stays null, and the remote call still
    // goes ahead with a null context string.
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Taken before the remote call, so the logged time covers the call and any exception handling
    // up to the finally block.
    long startTime = System.currentTimeMillis();


    try
    {
      // The wrapped context is always the last argument of the matching method on the service.
      return this.authorizationOPSSService.allowedActionsx(userId,ctx);

    } catch (EJBException e) {
      // Unwraps a RuntimeException cause so callers see the service's own runtime exception; any
      // other cause, or none, leaves the original EJBException to be rethrown as is.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      // Runs on both return and throw, so failed calls are timed too; the stack is only inspected
      // when FINE is enabled for the oracle.iam.clientperf logger, keeping the cost off normal
      // calls.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        // Frame 0 is this delegate method, whose class name lacks ".ui.", so the search moves
        // outward through the callers.
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        // Stops at the first frame whose class name contains ".ui."; if none matches, uime stays
        // null and the log shows NON-UI Class and NON-UI Method.
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        // Example: a call started at 1000 ms and finished at 1250 ms logs TIME:[250] together with
        // the API method name, the service name and the UI frame found.
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "allowedActions", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same steps as the one-argument form, but narrows to one resource and returns a list instead of
   * a map.
   */
  public List allowedActions(String userId, PolicyConstants.Resources resource)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();


    try
    {
      return this.authorizationOPSSService.allowedActionsx(userId,resource,ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "allowedActions", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Sends the whole resourceIds list in one remote call and gets back a single AuthorizationResult
   * covering all of them.
   */
  public AuthorizationResult bulkHasAccess(String userId, PolicyConstants.Resources resource, List resourceIds, PolicyConstants.Actions action)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
 

    try
    {
      return this.authorizationOPSSService.bulkHasAccessx(userId,resource,resourceIds,action,ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "bulkHasAccess", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Like the previous overload, with the params map forwarded unchanged just before the context.
   */
  public AuthorizationResult bulkHasAccess(String userId, PolicyConstants.Resources resource, List resourceIds, PolicyConstants.Actions action, Map params)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();


    try
    {
      return this.authorizationOPSSService.bulkHasAccessx(userId,resource,resourceIds,action,params, ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "bulkHasAccess", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Forwards both resource lists, the related resource type, the action and the flag in one remote
   * call; the flag is passed through without being read here.
   */
  public AuthorizationResult bulkHasAccessRelationship(String userId, PolicyConstants.Resources resource, List resourceIds, PolicyConstants.Resources relatedResource, List relatedResourceIds, PolicyConstants.Actions action, boolean flag)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();


    try
    {
      return this.authorizationOPSSService.bulkHasAccessRelationshipx(userId,resource,resourceIds,relatedResource,relatedResourceIds,action,flag,ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "bulkHasAccessRelationship", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Checks an action on a resource type with no resource ID.
   */
  public AuthorizationResult hasAccess(String userId, PolicyConstants.Resources resource, PolicyConstants.Actions action)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();


    try
    {
      return this.authorizationOPSSService.hasAccessx(userId,resource,action,ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "hasAccess", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Adds a single resource ID to the check.
   */
  public AuthorizationResult hasAccess(String userId, PolicyConstants.Resources resource, String resourceId, PolicyConstants.Actions action)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();


    try
    {
      return this.authorizationOPSSService.hasAccessx(userId,resource,resourceId,action,ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "hasAccess", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Passes an OperationContext in place of an action.
   */
  public AuthorizationResult hasAccess(String userId, PolicyConstants.Resources resource, String resourceId, OperationContext operationContext)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();


    try
    {
      return this.authorizationOPSSService.hasAccessx(userId,resource,resourceId,operationContext,ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "hasAccess", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Adds a params map, forwarded unchanged before the context.
   */
  public AuthorizationResult hasAccess(String userId, PolicyConstants.Resources resource, String resourceId, PolicyConstants.Actions action, Map params)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();


    try
    {
      return this.authorizationOPSSService.hasAccessx(userId,resource,resourceId,action,params,ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "hasAccess", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Single-ID form of the relationship check, with no flag argument.
   */
  public AuthorizationResult hasAccessRelationship(String userId, PolicyConstants.Resources resource, String resourceId, PolicyConstants.Resources relatedResource, String relatedResourceId, PolicyConstants.Actions action)
    throws AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
    	ClientContextSetter.setClientContext();
    }

    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();


    try
    {
      return this.authorizationOPSSService.hasAccessRelationshipx(userId,resource,resourceId,relatedResource,relatedResourceId,action,ctx);

    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }

      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uime = null;
        for (int i = 0; (i < ste.length) && (uime == null); i++) {
          if (ste[i].getClassName().contains(".ui.")) {
            uime = ste[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "hasAccessRelationship", "authorizationOPSSService", uime != null ? uime.getClassName() : "NON-UI Class", uime != null ? uime.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Lets code that used the no-argument constructor supply the service; since the field is
   * transient, a value set here is not serialized and readObject replaces it after
   * deserialization.
   */
  public void setAuthorizationOPSSService(AuthorizationOPSSServiceExtended authorizationOPSSService)
  {
    this.authorizationOPSSService = authorizationOPSSService;
  }
  
  /**
   * Needed because the transient field comes back null after deserialization; the replacement
   * always comes from the Spring bean AuthorizationOPSSServiceEJB, whichever way the reference was
   * set before.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
	  // Reads the non-transient state first, as the serialization contract requires before any
	  // custom field setup.
	  ois.defaultReadObject();
	  // the service reference is transient, so it is looked up again after deserialization
	  authorizationOPSSService = SpringBeanFactory.getBean("AuthorizationOPSSServiceEJB", AuthorizationOPSSServiceExtended.class);
  }
}
