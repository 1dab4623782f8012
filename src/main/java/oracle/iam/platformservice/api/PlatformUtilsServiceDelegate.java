/*
 * Client-side proxy for the platform utility operations: each public operation attaches a
 * serialized context string and forwards the call to the matching x-suffixed method of a
 * PlatformUtilsServiceExtended reference. Every operation follows the same sequence: establish a
 * context if none exists, wrap it into a string, time the call, unwrap EJBException, and log the
 * elapsed time in a finally block. The reference comes from a JNDI lookup, from the setter, or
 * from a Spring bean after deserialization. Because it is transient, the serializable fields carry
 * no service state.
 */
package oracle.iam.platformservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Set;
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
import oracle.iam.platformservice.exception.InvalidCacheCategoryException;
import oracle.iam.platformservice.exception.PlatformServiceException;

import org.springframework.jndi.JndiTemplate;

public class PlatformUtilsServiceDelegate
  implements PlatformUtilsService, Serializable
{
  /**
   * Transient, so it is null right after deserialization until readObject restores it; every
   * delegating method dereferences it without a null check.
   */
  private transient PlatformUtilsServiceExtended platformUtilsService;
  
  /**
   * This constructor leaves platformUtilsService null, so setPlatformUtilsService must be called
   * before any operation or the delegated call will throw NullPointerException.
   */
  public PlatformUtilsServiceDelegate()
    throws NoSuchServiceException {}
  
  public PlatformUtilsServiceDelegate(JndiTemplate template)
    throws NoSuchServiceException
  {
    try
    {
      // The JNDI name and lookup style depend on the application server: WebSphere uses a plain
      // remote interface name, and other servers use the name with an ejb.stateless prefix and a #
      // separator.
      if (OIMPlatformFactory.isWebSphere()) {
        // PortableRemoteObject.narrow converts the object returned by the lookup into the
        // requested interface, as remote IIOP stubs require, before it is cast.
        this.platformUtilsService = ((PlatformUtilsServiceExtended)PortableRemoteObject.narrow(template.lookup("oracle.iam.platformservice.api.PlatformUtilsServiceRemote"), PlatformUtilsServiceExtended.class));
      } else {
        // The typed lookup of JndiTemplate checks the returned object against the interface, and a
        // mismatch is also reported as a NamingException.
        this.platformUtilsService = template.lookup("ejb.stateless.PlatformUtilsService#oracle.iam.platformservice.api.PlatformUtilsServiceRemote", PlatformUtilsServiceExtended.class);
      }
    }
    catch (NamingException e)
    {
      // Any lookup failure becomes the constructor's declared NoSuchServiceException, with the
      // NamingException kept as its cause.
      throw new NoSuchServiceException(e);
    }
  }
  
  @Override
  public void deleteJars(Set set)
    throws PlatformServiceException
  {
    // When ContextManager holds no context, ClientContextSetter sets one first, so the following
    // wrapContext has a context to work from.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      // If wrapping fails, the stack trace is printed and the call still proceeds with a null
      // context string instead of aborting.
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The start time is taken after the context setup, so the logged duration covers only the
    // delegated call and the unwrapping.
    long startTime = System.currentTimeMillis();
    try
    {
      // A declared PlatformServiceException is not caught here; it passes straight to the caller.
      this.platformUtilsService.deleteJarsx(set, context);
    }
    catch (EJBException e)
    {
      // When the EJB container wraps an unchecked exception, its cause is rethrown, so callers see
      // the original RuntimeException type instead of EJBException.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      // An EJBException without a RuntimeException cause is rethrown unchanged.
      throw e;
    }
    finally
    {
      // Log call duration together with the first UI caller found on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      // Nothing below runs unless the clientperf logger is enabled at FINE, so the stack capture
      // costs nothing in normal operation; because it sits in finally, it also runs when the call
      // throws.
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        // The scan stops at the first frame whose class name contains ".ui.", which is the
        // innermost such caller, because the element check ends the loop.
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        // Placeholders {0} to {4} are the operation name, the fixed service label, the UI class
        // and method, and the elapsed milliseconds; a call from 1000 ms to 1250 ms with no UI
        // frame logs UI:[NON-UI Class,NON-UI Method] TIME:[250].
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "deleteJars", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  @Override
  public void deleteResourceBundles(Set set)
    throws PlatformServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // The same context, unwrapping and timing steps as deleteJars apply here; only the delegated
      // method and the logged operation name differ.
      this.platformUtilsService.deleteResourceBundlesx(set, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "deleteResourceBundles", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  @Override
  public void downloadJars(Set set)
    throws PlatformServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // Forwards the set unchanged; any handling of an empty or null set is left to the service
      // implementation.
      this.platformUtilsService.downloadJarsx(set, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "downloadJars", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  @Override
  public void downloadResourceBundles(Set set)
    throws PlatformServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // The logged operation name below must be kept in step with the delegated method when this
      // block is copied or changed.
      this.platformUtilsService.downloadResourceBundlesx(set, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "downloadResourceBundles", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  @Override
  public boolean hasCache(String category)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // The return value is computed before the finally block runs, so the timing log never
      // changes the boolean handed back to the caller.
      return this.platformUtilsService.hasCachex(category, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "hasCache", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  @Override
  public void purgeCache(String category)
    throws InvalidCacheCategoryException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // InvalidCacheCategoryException is the only checked exception declared here, and it
      // propagates without wrapping.
      this.platformUtilsService.purgeCachex(category, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "purgeCache", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Unlike the other Set operations, this one declares no checked exception, matching updateJarsx
   * in the extended interface.
   */
  @Override
  public void updateJars(Set set)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.platformUtilsService.updateJarsx(set, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "updateJars", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  @Override
  public void uploadJars(Set set)
    throws PlatformServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // The behaviour matches deleteJars: a RuntimeException cause is unwrapped and the timing is
      // logged in finally.
      this.platformUtilsService.uploadJarsx(set, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "uploadJars", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  @Override
  public void uploadResourceBundles(Set set)
    throws PlatformServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String context = null;
    try
    {
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // This is the last delegating operation; it has the same context and exception handling as
      // the others.
      this.platformUtilsService.uploadResourceBundlesx(set, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "uploadResourceBundles", "platformUtilsService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Replaces the reference used by every operation; this is the only way to make an instance built
   * with the no-argument constructor usable.
   */
  public void setPlatformUtilsService(PlatformUtilsServiceExtended platformUtilsService)
  {
    this.platformUtilsService = platformUtilsService;
  }
  
  // The transient service reference is looked up again after deserialization
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    // The default field data is read first, as custom readObject logic requires, before the
    // transient reference is filled in.
    stream.defaultReadObject();
    // The reference is taken from the Spring bean named PlatformUtilsServiceEJB instead of a new
    // JNDI lookup, so the two construction paths may resolve the service differently.
    this.platformUtilsService = SpringBeanFactory.getBean("PlatformUtilsServiceEJB", PlatformUtilsServiceExtended.class);
  }
}
