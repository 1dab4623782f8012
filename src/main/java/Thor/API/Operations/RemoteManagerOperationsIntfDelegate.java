/*
 * Forwards each remote manager call from a client to an EJB and attaches the caller's context as a
 * string. Every public operation follows the same steps: make sure a thread context exists, wrap
 * it with ContextManager, call the matching method ending in x on the extended interface, replace
 * an EJBException that has a runtime cause with that cause, and log the elapsed time when the
 * clientperf logger is at FINE. The target reference is transient. It is filled by the JNDI
 * constructor, by the setter or by readObject, and after the no-arg constructor the setter must
 * run before any operation.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.remotemanager.RMSData;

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

public class RemoteManagerOperationsIntfDelegate
  implements RemoteManagerOperationsIntf, Serializable
{
  /**
   * Transient, so it is never written to the stream. readObject fills it again from the Spring
   * bean factory, and every operation dereferences it without a null check.
   */
  private transient RemoteManagerOperationsIntfExtended remoteManagerOperationsIntf;

  /**
   * Leaves the target null, so setRemoteManagerOperationsIntf has to be called before any
   * operation runs.
   */
  public RemoteManagerOperationsIntfDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * Resolves the remote bean once, at construction time. A NamingException is wrapped in
   * NoSuchServiceException, so callers handle a single exception type for a missing service.
   */
  public RemoteManagerOperationsIntfDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try {
      // On WebSphere the bare remote interface name is looked up and the result is narrowed with
      // PortableRemoteObject, as RMI-IIOP stubs need. Other servers use the mapped name with the
      // stateful prefix, and JndiTemplate casts it to the requested type.
      if (OIMPlatformFactory.isWebSphere()) {
        this.remoteManagerOperationsIntf = ((RemoteManagerOperationsIntfExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("Thor.API.Operations.RemoteManagerOperationsIntfRemote"), RemoteManagerOperationsIntfExtended.class));
      }
      else {
        this.remoteManagerOperationsIntf = jndiTemplate.lookup("ejb.stateful.RemoteManagerOperationsIntf#Thor.API.Operations.RemoteManagerOperationsIntfRemote", RemoteManagerOperationsIntfExtended.class);
      }
    }
    catch (NamingException ne) {
      throw new NoSuchServiceException(ne);
    }
  }

  public void close() {
    // A client context is set only when the thread has none, so a context the caller already bound
    // is reused and not replaced.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    // If wrapping throws, the trace is printed and contextInfo stays null, but the remote call
    // below still goes ahead with that null.
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Timing starts after the context setup, so the logged time covers only the remote call and
    // any exception unwrapping.
    long t1 = System.currentTimeMillis();
    try {
      this.remoteManagerOperationsIntf.closex(contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      // Because this is a finally block, the time is logged on success and on failure alike. The
      // level check keeps the cost of capturing the stack off the normal path.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        // A new exception's stack trace is the current call stack. The loop stops at the first,
        // innermost frame whose class name contains ".ui."; when no frame matches, the
        // placeholders are logged instead.
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        // The placeholders are {0} the operation, {1} the delegated field, {2} and {3} the UI
        // caller's class and method, and {4} the elapsed milliseconds, for example "TIME:[12]".
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "remoteManagerOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Returns the remote bean's name. A tcAPIException from getNamex passes through unchanged
   * because only EJBException is caught.
   */
  public String getName()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      return this.remoteManagerOperationsIntf.getNamex(contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "remoteManagerOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Passes rmData to the bean unchanged along with the wrapped context and returns the bean's
   * answer. tcAPIException propagates as declared.
   */
  public boolean isRMRunning(RMSData rmData)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      return this.remoteManagerOperationsIntf.isRMRunningx(rmData, contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "isRMRunning", "remoteManagerOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Sends the country value to the bean together with the caller context. Nothing is stored
   * locally.
   */
  public void setCountry(String country) {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      this.remoteManagerOperationsIntf.setCountryx(country, contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "remoteManagerOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Sends the language value to the bean with the wrapped context. The delegate keeps no copy of
   * it.
   */
  public void setLanguage(String language) {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      this.remoteManagerOperationsIntf.setLanguagex(language, contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "remoteManagerOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Sends the variant value to the bean with the wrapped context. The same exception and timing
   * handling applies as in the other operations.
   */
  public void setVariant(String variant) {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      this.remoteManagerOperationsIntf.setVariantx(variant, contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "remoteManagerOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Supplies the target after the no-arg constructor. It also replaces a reference found by the
   * JNDI constructor.
   */
  public void setRemoteManagerOperationsIntf(RemoteManagerOperationsIntfExtended remoteManagerOperationsIntf)
  {
    this.remoteManagerOperationsIntf = remoteManagerOperationsIntf;
  }

  /**
   * defaultReadObject restores the non-transient state first. The target is then taken from the
   * Spring bean "RemoteManagerOperationsIntfEJB", so a deserialized delegate is usable in the
   * receiving VM without a new JNDI lookup.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    this.remoteManagerOperationsIntf = SpringBeanFactory.getBean("RemoteManagerOperationsIntfEJB", RemoteManagerOperationsIntfExtended.class);
  }
}
