/*
 * Adapts the PolicyTypeManager API onto a PolicyTypeManagerExtended EJB. Each public query first
 * ensures a client context exists and wraps it into a string. It then forwards its own arguments
 * plus that string to the matching x-suffixed method on the EJB reference. Runtime failures are
 * unwrapped from EJBException, and the call time is logged at FINE. The single EJB reference is
 * shared by all methods and must be set before any query runs. It comes from the JNDI constructor,
 * the setter, or the Spring lookup done on deserialization.
 */
package oracle.iam.policyengine.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.policyengine.exception.PolicyTypeManagerException;
import oracle.iam.policyengine.vo.PolicyType;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable so it can be held in serialized state. Only non-transient fields survive
 * serialization, and the EJB reference is rebuilt in readObject.
 */
public class PolicyTypeManagerDelegate
  implements PolicyTypeManager, Serializable
{

  /**
   * Transient because a live EJB stub is not serialized with the delegate. Every API method
   * dereferences it without a null check.
   */
  private transient PolicyTypeManagerExtended policyTypeManager;

  /**
   * Leaves the EJB reference null. setPolicyTypeManager must be called before any API method, or
   * the first forwarded call fails with a NullPointerException.
   */
  public PolicyTypeManagerDelegate()
    throws NoSuchServiceException
  {

  }

  /**
   * Resolves the EJB once at construction through the supplied JndiTemplate. Every later call goes
   * through that one reference.
   */
  public PolicyTypeManagerDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try
    {
      // On WebSphere, the looked-up object is converted with PortableRemoteObject.narrow before it
      // is used as the interface. Elsewhere, the typed JndiTemplate lookup returns it directly,
      // under a different JNDI name.
      if (OIMPlatformFactory.isWebSphere())
        this.policyTypeManager = ((PolicyTypeManagerExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.policyengine.api.PolicyTypeManagerRemote"), PolicyTypeManagerExtended.class));
      else
        this.policyTypeManager = jndiTemplate.lookup("ejb.stateless.PolicyTypeManager#oracle.iam.policyengine.api.PolicyTypeManagerRemote", PolicyTypeManagerExtended.class);
    }
    catch (NamingException namingException)
    {
      // A lookup failure surfaces as NoSuchServiceException, so the constructor never completes
      // with an unset reference on this path.
      throw new NoSuchServiceException(namingException);
    }
  }

  public List getAllowedAttributePathElements(String policyTypeName)
    throws PolicyTypeManagerException
  {
    // Creates a client context only when none exists, so that wrapContext below has a context to
    // wrap. An existing context is left untouched.
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      // If wrapping fails, the exception is printed and the call still proceeds with
      // wrappedContext left as null.
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    // Taken before the remote call, so the logged time includes the whole EJB round trip, and also
    // failed calls, because the log runs in finally.
    long startTime = System.currentTimeMillis();
    try
    {
      // Arguments are forwarded in the same order they were received, with the wrapped context
      // appended last.
      return this.policyTypeManager.getAllowedAttributePathElementsx(policyTypeName, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      // The container may wrap an application runtime exception in EJBException. If the cause is a
      // RuntimeException, that cause is rethrown so callers see the original type.
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      // If the cause is checked or null, the EJBException itself propagates. Declared checked
      // exceptions are not caught here and pass through unchanged.
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      // Checked first so that the stack capture and the scan below cost nothing unless FINE
      // logging is enabled.
      if (perfLogger.isLoggable(Level.FINE))
      {
        // A fresh exception is used only to read the current thread's stack. Frame 0 is this
        // delegate method, whose class name has no ".ui." in it.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        // Stops at the first frame whose class name contains ".ui.". For example, a stack of
        // PolicyTypeManagerDelegate, then x.ui.Page.load, then more frames picks x.ui.Page.load.
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        // Fills the placeholders as {0} API method, {1} manager name, {2} and {3} UI class and
        // method (or NON-UI fallbacks), and {4} elapsed milliseconds. A start of 1000 and an end
        // of 1250 logs TIME:[250].
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAllowedAttributePathElements", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Overload that adds pathElements and configParams and passes both unchanged to the
   * four-argument EJB method. It follows the same context, unwrap and timing steps as the
   * one-argument form.
   */
  public List getAllowedAttributePathElements(String policyTypeName, List pathElements, Map configParams)
    throws PolicyTypeManagerException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.getAllowedAttributePathElementsx(policyTypeName, pathElements, configParams, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        // Logs under the same API name as the one-argument overload, so the perf lines do not tell
        // the two overloads apart.
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAllowedAttributePathElements", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Adds a SearchCriteria between the path elements and the config map. The EJB receives all four
   * arguments in this order, followed by the wrapped context.
   */
  public List getAllowedAttributeValuePathElements(String policyTypeName, List pathElements, SearchCriteria criteria, Map configParams)
    throws PolicyTypeManagerException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.getAllowedAttributeValuePathElementsx(policyTypeName, pathElements, criteria, configParams, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAllowedAttributeValuePathElements", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Return-attribute counterpart of getAllowedAttributePathElements. It takes only the type name
   * and calls the two-argument EJB method.
   */
  public List getAllowedReturnAttributePathElements(String policyTypeName)
    throws PolicyTypeManagerException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.getAllowedReturnAttributePathElementsx(policyTypeName, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAllowedReturnAttributePathElements", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Overload with pathElements and configParams. It is logged under the same name as the
   * one-argument return-attribute form.
   */
  public List getAllowedReturnAttributePathElements(String policyTypeName, List pathElements, Map configParams)
    throws PolicyTypeManagerException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.getAllowedReturnAttributePathElementsx(policyTypeName, pathElements, configParams, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAllowedReturnAttributePathElements", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Return-attribute counterpart of getAllowedAttributeValuePathElements, with the same four
   * arguments in the same order.
   */
  public List getAllowedReturnAttributeValuePathElements(String policyTypeName, List pathElements, SearchCriteria criteria, Map configParams)
    throws PolicyTypeManagerException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.getAllowedReturnAttributeValuePathElementsx(policyTypeName, pathElements, criteria, configParams, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAllowedReturnAttributeValuePathElements", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Declares entity-manager exceptions instead of PolicyTypeManagerException. Since only
   * EJBException is caught, these reach the caller exactly as the EJB throws them.
   */
  public PolicyType getDetails(String policyTypeName, Set attributes)
    throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.getDetailsx(policyTypeName, attributes, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getDetails", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Forwards the path string with the type name. The element list returned by the EJB is handed
   * back as is.
   */
  public List getPathElements(String policyTypeName, String path)
    throws PolicyTypeManagerException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.getPathElementsx(policyTypeName, path, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getPathElements", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same shape as getPathElements but calls getReturnPathElementsx. Its perf log line carries its
   * own API name.
   */
  public List getReturnPathElements(String policyTypeName, String path)
    throws PolicyTypeManagerException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.getReturnPathElementsx(policyTypeName, path, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getReturnPathElements", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Passes criteria, attribute set and config map straight through, and returns the EJB's raw List
   * unchanged.
   */
  public List search(SearchCriteria criteria, Set attributes, Map configParams)
    throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String wrappedContext = null;
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrapException)
    {
      wrapException.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.policyTypeManager.searchx(criteria, attributes, configParams, wrappedContext);
    }
    catch (EJBException ejbException)
    {
      if ((ejbException.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbException.getCause());
      throw ejbException;
    }
    finally
    {
      // Logs the call duration together with the first UI frame found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stackTrace.length) && (uiFrame == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            uiFrame = stackTrace[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "search", "policyTypeManager", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Lets a caller of the no-argument constructor supply the EJB. It replaces whatever reference
   * was set before, for all later calls.
   */
  public void setPolicyTypeManager(PolicyTypeManagerExtended policyTypeManager)
  {
    this.policyTypeManager = policyTypeManager;
  }

  /**
   * Runs during Java deserialization. The non-transient state is restored first, and then the
   * transient reference is filled in.
   */
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();
    // The transient EJB reference is looked up again after deserialization
    this.policyTypeManager = SpringBeanFactory.getBean("PolicyTypeManagerEJB", PolicyTypeManagerExtended.class);
  }
}
