/*
 * Client-side delegate that implements ErrorOperationsIntf by forwarding each call to an
 * ErrorOperationsIntfExtended service reference, adding the caller's wrapped context string as a
 * final argument. Every public operation runs the same sequence: make sure a context exists, wrap
 * it into a string, time the remote call, rethrow a RuntimeException cause in place of its
 * EJBException wrapper, and log the elapsed time at FINE. The reference is set by the JNDI
 * constructor, by setErrorOperationsIntf, or by readObject after deserialization; the no-arg
 * constructor leaves it null, so one of the other paths must run before any operation is called.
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

public class ErrorOperationsIntfDelegate
  implements ErrorOperationsIntf, Serializable
{
  /**
   * Not written by serialization; readObject fills it in again, so a deserialized delegate never
   * depends on the sending side's reference.
   */
  private transient ErrorOperationsIntfExtended errorOperationsIntf;

  /**
   * Leaves the service reference null; callers using this constructor must supply it through
   * setErrorOperationsIntf before invoking any operation.
   */
  public ErrorOperationsIntfDelegate()
    throws NoSuchServiceException
  {
  }
  public ErrorOperationsIntfDelegate(JndiTemplate ctx)
    throws NoSuchServiceException
  {
    try
    {
      // On WebSphere the remote interface name is looked up and converted with
      // PortableRemoteObject.narrow; on other servers a "mapped name#interface" key is looked up
      // and cast to the typed interface in one step.
      if (OIMPlatformFactory.isWebSphere())
      {
        this.errorOperationsIntf = (ErrorOperationsIntfExtended)PortableRemoteObject.narrow(ctx.lookup("Thor.API.Operations.ErrorOperationsIntfRemote"), ErrorOperationsIntfExtended.class);
      }
      else
      {
        this.errorOperationsIntf = ctx.lookup("ejb.stateless.ErrorOperationsIntf#Thor.API.Operations.ErrorOperationsIntfRemote", ErrorOperationsIntfExtended.class);
      }
    }
    catch (NamingException ne)
    {
      // Both lookup branches report failure only through this wrapped NoSuchServiceException, so
      // callers deal with a single failure type.
      throw new NoSuchServiceException(ne);
    }
  }

  public void close()
  {
    // Sets a client context only when none is bound to the current thread, so an existing context
    // is reused rather than replaced.
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      // If wrapping fails, the stack trace is printed and ctx stays null; the remote call still
      // goes ahead with a null context.
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Timing starts after the context has been prepared, so the logged figure covers the remote
    // call and not the context setup.
    long start = System.currentTimeMillis();
    try
    {
      this.errorOperationsIntf.closex(ctx);
    }
    catch (EJBException e) {
      EJBException ejbEx = e;
      // A RuntimeException cause is thrown directly so the caller sees the server-side exception;
      // any other cause, checked or null, leaves the EJBException itself to be thrown.
      if ((ejbEx.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbEx.getCause());
      }
      throw ejbEx;
    }
    finally {
      // Log call timing together with the first UI caller found on the stack
      Logger PERF_LOGGER = Logger.getLogger("oracle.iam.clientperf");
      // The stack walk and message building happen only when FINE is enabled, so at normal log
      // levels the finally block costs only a logger lookup.
      if (PERF_LOGGER.isLoggable(Level.FINE))
      {
        // A fresh exception captures the current call stack with this method at index 0; the loop
        // stops at the first frame whose class name contains ".ui.". For a stack
        // [ErrorOperationsIntfDelegate.close, a.ui.Panel.onClick, ...] it picks a.ui.Panel and
        // onClick; with no match the log shows the NON-UI placeholders.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiElem = null;
        for (int i = 0; (i < stackTrace.length) && (uiElem == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui."))
            uiElem = stackTrace[i];
        }
        // Fills placeholders {0} to {4} with the API method name, the field name, the UI class,
        // the UI method and the elapsed milliseconds.
        PERF_LOGGER.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "errorOperationsIntf", uiElem != null ? uiElem.getClassName() : "NON-UI Class", 
          uiElem != null ? uiElem.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * A tcAPIException from the remote service passes through untouched because only EJBException is
   * caught; the finally block still logs timing whether the call returns or throws.
   */
  public tcResultSet getErrorDetails(String errorCode)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      return this.errorOperationsIntf.getErrorDetailsx(errorCode, ctx);
    }
    catch (EJBException e) {
      EJBException ejbEx = e;
      if ((ejbEx.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbEx.getCause());
      }
      throw ejbEx;
    }
    finally {
      Logger PERF_LOGGER = Logger.getLogger("oracle.iam.clientperf");
      if (PERF_LOGGER.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiElem = null;
        for (int i = 0; (i < stackTrace.length) && (uiElem == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui."))
            uiElem = stackTrace[i];
        }
        PERF_LOGGER.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getErrorDetails", "errorOperationsIntf", uiElem != null ? uiElem.getClassName() : "NON-UI Class", 
          uiElem != null ? uiElem.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Follows the same context, timing and unwrapping sequence as getErrorDetails, returning the
   * service's name string.
   */
  public String getName()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      return this.errorOperationsIntf.getNamex(ctx);
    }
    catch (EJBException e) {
      EJBException ejbEx = e;
      if ((ejbEx.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbEx.getCause());
      }
      throw ejbEx;
    }
    finally {
      Logger PERF_LOGGER = Logger.getLogger("oracle.iam.clientperf");
      if (PERF_LOGGER.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiElem = null;
        for (int i = 0; (i < stackTrace.length) && (uiElem == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui."))
            uiElem = stackTrace[i];
        }
        PERF_LOGGER.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "errorOperationsIntf", uiElem != null ? uiElem.getClassName() : "NON-UI Class", 
          uiElem != null ? uiElem.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * The country value is handed to the remote service with the context; the delegate keeps no copy
   * of it.
   */
  public void setCountry(String country)
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      this.errorOperationsIntf.setCountryx(country, ctx);
    }
    catch (EJBException e) {
      EJBException ejbEx = e;
      if ((ejbEx.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbEx.getCause());
      }
      throw ejbEx;
    }
    finally {
      Logger PERF_LOGGER = Logger.getLogger("oracle.iam.clientperf");
      if (PERF_LOGGER.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiElem = null;
        for (int i = 0; (i < stackTrace.length) && (uiElem == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui."))
            uiElem = stackTrace[i];
        }
        PERF_LOGGER.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "errorOperationsIntf", uiElem != null ? uiElem.getClassName() : "NON-UI Class", 
          uiElem != null ? uiElem.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Like setCountry, the language is only forwarded and is not kept on this object.
   */
  public void setLanguage(String language)
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      this.errorOperationsIntf.setLanguagex(language, ctx);
    }
    catch (EJBException e) {
      EJBException ejbEx = e;
      if ((ejbEx.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbEx.getCause());
      }
      throw ejbEx;
    }
    finally {
      Logger PERF_LOGGER = Logger.getLogger("oracle.iam.clientperf");
      if (PERF_LOGGER.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiElem = null;
        for (int i = 0; (i < stackTrace.length) && (uiElem == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui."))
            uiElem = stackTrace[i];
        }
        PERF_LOGGER.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "errorOperationsIntf", uiElem != null ? uiElem.getClassName() : "NON-UI Class", 
          uiElem != null ? uiElem.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Like the other locale setters, the variant is forwarded with the wrapped context and not
   * stored locally.
   */
  public void setVariant(String variant)
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      this.errorOperationsIntf.setVariantx(variant, ctx);
    }
    catch (EJBException e) {
      EJBException ejbEx = e;
      if ((ejbEx.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ejbEx.getCause());
      }
      throw ejbEx;
    }
    finally {
      Logger PERF_LOGGER = Logger.getLogger("oracle.iam.clientperf");
      if (PERF_LOGGER.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement uiElem = null;
        for (int i = 0; (i < stackTrace.length) && (uiElem == null); i++) {
          if (stackTrace[i].getClassName().contains(".ui."))
            uiElem = stackTrace[i];
        }
        PERF_LOGGER.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "errorOperationsIntf", uiElem != null ? uiElem.getClassName() : "NON-UI Class", 
          uiElem != null ? uiElem.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Replaces any reference set earlier; this is the way to make an instance built with the no-arg
   * constructor usable.
   */
  public void setErrorOperationsIntf(ErrorOperationsIntfExtended errorOperationsIntf)
  {
    this.errorOperationsIntf = errorOperationsIntf;
  }
  // The service reference is transient, so look it up again after deserialization
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    // Default field reading has to come first to keep the stream in step, and only then is the
    // transient reference restored.
    ois.defaultReadObject();
    // The reference comes from the Spring bean named "ErrorOperationsIntfEJB", not from JNDI, so a
    // deserialized instance may point to a different object than the one that was sent.
    this.errorOperationsIntf = SpringBeanFactory.getBean("ErrorOperationsIntfEJB", ErrorOperationsIntfExtended.class);
  }
}
