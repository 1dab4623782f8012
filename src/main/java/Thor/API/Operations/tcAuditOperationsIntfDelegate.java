/*
 * Client-side proxy for audit operations: each public call of tcAuditOperationsIntf is forwarded
 * to the matching x-suffixed method of a tcAuditOperationsIntfExtended remote reference, with the
 * wrapped platform context passed as an extra trailing string. Every forwarded call follows the
 * same steps: it makes sure a client context exists, wraps it into a session id, calls the remote,
 * unwraps runtime causes from EJBException, and in a finally block logs the elapsed milliseconds
 * with the nearest UI caller. The remote reference is the only state. It comes from a JNDI lookup,
 * from the setter, or, after deserialization, from the Spring bean factory, and it must be present
 * before any operation is called.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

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

public class tcAuditOperationsIntfDelegate
  implements tcAuditOperationsIntf, Serializable
{
  /**
   * Remote target of every call. It is transient, so it is not written when this object is
   * serialized, and readObject supplies a fresh one instead.
   */
  private transient tcAuditOperationsIntfExtended tcAuditOperationsIntf;

  /**
   * Leaves the remote reference null, so settcAuditOperationsIntf must be called before any
   * operation; otherwise the forwarded call throws NullPointerException.
   */
  public tcAuditOperationsIntfDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * Resolves the remote reference through the given JNDI template and chooses the lookup name by
   * application server.
   */
  public tcAuditOperationsIntfDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try
    {
      // On WebSphere the looked-up object is narrowed with PortableRemoteObject to the extended
      // interface. Elsewhere a name of the form mapped-name#interface is looked up with the typed
      // lookup, which does the cast itself.
      if (OIMPlatformFactory.isWebSphere())
        tcAuditOperationsIntf = ((tcAuditOperationsIntfExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("Thor.API.Operations.tcAuditOperationsIntfRemote"), Thor.API.Operations.tcAuditOperationsIntfExtended.class));
      else
        tcAuditOperationsIntf = jndiTemplate.lookup("ejb.stateless.tcAuditOperationsIntf#Thor.API.Operations.tcAuditOperationsIntfRemote", Thor.API.Operations.tcAuditOperationsIntfExtended.class);
    }
    catch (NamingException namingException) {
      // A failed lookup surfaces as NoSuchServiceException with the naming error as its cause, so
      // construction fails instead of returning a delegate with no target.
      throw new NoSuchServiceException(namingException);
    }
  }

  /**
   * Forwards to closex and shows the common sequence that every operation below repeats, with only
   * the remote method, its arguments and the logged name changed.
   */
  @Override
  public void close()
  {
    // Sets a client context only when the thread has none, so an existing context is kept and
    // wrapped as it is.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    // If wrapping fails, the error is only printed and the remote call still runs with a null
    // session id.
    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Holds a currentTimeMillis reading, so the logged TIME is in milliseconds, not nanoseconds.
    long nanoStart = System.currentTimeMillis();
    try
    {
      // The wrapped context id travels as the last argument of each x-suffixed remote method.
      tcAuditOperationsIntf.closex(contextSessionId);
    } catch (EJBException e) {
      // An EJBException whose cause is a RuntimeException is replaced by that cause. Callers then
      // see, for example, an IllegalStateException thrown in the bean rather than the container
      // wrapper, and a checked tcAPIException passes through untouched because it is never caught
      // here.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      // A plain rethrow keeps the original EJBException when its cause is null or not a
      // RuntimeException.
      throw e;
    }
    finally
    {
      // Runs whether the call succeeded or threw, so failed calls are timed too. All the stack and
      // log work is skipped unless the clientperf logger is enabled at FINE.
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        // A fresh exception is created only to capture the current call stack and find who invoked
        // the delegate; it is never thrown.
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        // Stops at the first frame whose class name contains .ui. Frame 0 is this delegate method,
        // whose class never matches, so the hit is the nearest UI caller. For frames
        // [delegate.close, a.ui.Page.exit, main] it picks a.ui.Page.exit.
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        // Placeholders are filled as {0} the operation name, {1} the fixed interface label, {2}
        // and {3} the UI class and method (or NON-UI Class and NON-UI Method when no frame
        // matched), and {4} the elapsed milliseconds.
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Forwards the user key unchanged to generateGPASnapshotx. A tcAPIException from the bean
   * reaches the caller directly, because only EJBException is intercepted.
   */
  @Override
  public void generateGPASnapshot(long lUserKey)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      tcAuditOperationsIntf.generateGPASnapshotx(lUserKey, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        // Logged under the interface method name, not the x-suffixed remote name, so log lines
        // match what callers invoked.
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "generateGPASnapshot", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Same flow as close, forwarding lUserKey to generateSnapshotx.
   */
  @Override
  public void generateSnapshot(long lUserKey)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      tcAuditOperationsIntf.generateSnapshotx(lUserKey, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "generateSnapshot", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Same flow as close, forwarding lUserKey to generateSnapshotForUserOnlinex.
   */
  @Override
  public void generateSnapshotForUserOnline(long lUserKey)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      tcAuditOperationsIntf.generateSnapshotForUserOnlinex(lUserKey, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "generateSnapshotForUserOnline", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Returns whatever getNamex returns. The finally block still runs and logs before the value
   * reaches the caller.
   */
  @Override
  public String getName()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      return tcAuditOperationsIntf.getNamex(contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Returns the bean's tcResultSet as received, with no filtering or conversion here.
   */
  @Override
  public tcResultSet getUserProfile(long lUserKey)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      return tcAuditOperationsIntf.getUserProfilex(lUserKey, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getUserProfile", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Returns the array from getUsersWithNoSnapshotsx as it is, so an empty or null result is passed
   * straight to the caller.
   */
  @Override
  public String[] getUsersWithNoSnapshots()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      return tcAuditOperationsIntf.getUsersWithNoSnapshotsx(contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getUsersWithNoSnapshots", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * The int message key and the boolean result cross the remote call without conversion.
   */
  @Override
  public boolean processAuditMessageOnline(int auditMessageKey)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      return tcAuditOperationsIntf.processAuditMessageOnlinex(auditMessageKey, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "processAuditMessageOnline", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * All four strings are passed in their declared order ahead of the session id, matching the
   * parameter order of processIdentifierOfflinex.
   */
  @Override
  public void processIdentifierOffline(String auditClass, String auditKey, String userField, String organizationField)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      tcAuditOperationsIntf.processIdentifierOfflinex(auditClass, auditKey, userField, organizationField, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "processIdentifierOffline", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Forwards the class and the key, then the session id, to reIssueAuditMessageByIdentifierx.
   */
  @Override
  public void reIssueAuditMessageByIdentifier(String auditClass, String auditKey)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      tcAuditOperationsIntf.reIssueAuditMessageByIdentifierx(auditClass, auditKey, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "reIssueAuditMessageByIdentifier", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Declares no checked exception, matching setCountryx, so only runtime failures escape this
   * call.
   */
  @Override
  public void setCountry(String strCountry)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      tcAuditOperationsIntf.setCountryx(strCountry, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Same flow as setCountry, targeting setLanguagex.
   */
  @Override
  public void setLanguage(String strLanguage)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      tcAuditOperationsIntf.setLanguagex(strLanguage, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Same flow as setCountry, targeting setVariantx.
   */
  @Override
  public void setVariant(String strVariant)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String contextSessionId = null;
    try {
      contextSessionId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long nanoStart = System.currentTimeMillis();
    try
    {
      tcAuditOperationsIntf.setVariantx(strVariant, contextSessionId);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
  
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement stackTraceElement = null;
        for (int i = 0; (i < stackTraceElements.length) && (stackTraceElement == null); ++i)
          if (stackTraceElements[i].getClassName().contains(".ui."))
            stackTraceElement = stackTraceElements[i];
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "tcAuditOperationsIntf", stackTraceElement != null ? stackTraceElement.getClassName() : "NON-UI Class", stackTraceElement != null ? stackTraceElement.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - nanoStart) });
      }
    }
  }

  /**
   * Injects the remote reference, the route used with the no-argument constructor. It replaces any
   * reference resolved earlier.
   */
  public void settcAuditOperationsIntf(tcAuditOperationsIntfExtended tcAuditOperationsIntf)
  {
    this.tcAuditOperationsIntf = tcAuditOperationsIntf;
  }

  /**
   * Restores the transient remote reference after deserialization. Without it, a deserialized
   * delegate would hold null and every call would fail.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
  {
    ois.defaultReadObject();
    // Takes the reference from the Spring bean named tcAuditOperationsIntfEJB rather than from
    // JNDI, so the receiving side must have that bean defined.
    tcAuditOperationsIntf = SpringBeanFactory.getBean("tcAuditOperationsIntfEJB", Thor.API.Operations.tcAuditOperationsIntfExtended.class);
  }
}
