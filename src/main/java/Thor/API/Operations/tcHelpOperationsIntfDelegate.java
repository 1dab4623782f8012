/*
 * Client-side proxy for the help operations: each public method forwards to a
 * tcHelpOperationsIntfExtended service reference. That reference comes from a JNDI lookup, the
 * setter, or a Spring bean after deserialization. Every forwarding method runs the same sequence.
 * It makes sure a context exists, wraps it into a string, and calls the matching x-suffixed method
 * with that string as the last argument. It then unwraps runtime causes from EJBException and, in
 * a finally block, may log timing. The service reference is the only state, and it is transient.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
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

import org.springframework.jndi.JndiTemplate;

public class tcHelpOperationsIntfDelegate
  implements tcHelpOperationsIntf, Serializable
{
  /**
   * Every public operation dereferences this reference. It stays null until the JndiTemplate
   * constructor, settcHelpOperationsIntf or readObject assigns it, and serialization never writes
   * it.
   */
  private transient tcHelpOperationsIntfExtended tcHelpOperationsIntf;

  /**
   * Leaves the service reference null, so settcHelpOperationsIntf must run before any forwarding
   * method is called.
   */
  public tcHelpOperationsIntfDelegate()
    throws NoSuchServiceException
  {
  }

  public tcHelpOperationsIntfDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try {
      // On WebSphere the object found under the remote interface name is passed through
      // PortableRemoteObject.narrow, which RMI-IIOP stubs need before a cast. Other servers use a
      // different JNDI name and the typed lookup overload.
      if (OIMPlatformFactory.isWebSphere()) {
        this.tcHelpOperationsIntf = ((tcHelpOperationsIntfExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("Thor.API.Operations.tcHelpOperationsIntfRemote"), tcHelpOperationsIntfExtended.class));
      }
      else
        this.tcHelpOperationsIntf = jndiTemplate.lookup("ejb.stateless.tcHelpOperationsIntf#Thor.API.Operations.tcHelpOperationsIntfRemote", tcHelpOperationsIntfExtended.class);
    }
    catch (NamingException ne) {
      // A failed lookup reaches callers only as NoSuchServiceException with the NamingException as
      // its cause.
      throw new NoSuchServiceException(ne);
    }
  }

  public void close()
  {
    // Wrapping needs a current context, so a client context is installed first when none exists.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String cmContext = null;
    try {
      // The wrapped string is the caller context sent with the remote call. If wrapping throws,
      // the trace is printed and the call still goes ahead with a null context string.
      cmContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Timing starts only after context setup, so the logged TIME mostly reflects the remote call.
    long tStart = System.currentTimeMillis();
    try {
      this.tcHelpOperationsIntf.closex(cmContext);
    } catch (EJBException e) {
      // A runtime exception thrown inside the bean can arrive wrapped in EJBException. Rethrowing
      // the cause lets callers catch the original type, for example IllegalArgumentException. With
      // any other cause, or none, the EJBException itself is rethrown.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      // Because this runs in finally, a line is logged whether the call returned or threw. Nothing
      // is built unless the clientperf logger accepts FINE.
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (perfLogger.isLoggable(Level.FINE)) {
        // A fresh exception captures the current call stack. The loop stops at the first frame
        // whose class name contains ".ui.", and its class and method are logged as the UI caller.
        // With no such frame, the NON-UI placeholders are logged.
        StackTraceElement[] stel = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stel.length) && (uiFrame == null); i++) {
          if (stel[i].getClassName().contains(".ui.")) {
            uiFrame = stel[i];
          }
        }
        // Example: tStart 1000 and a clock of 1042 at logging give TIME:[42], alongside
        // API:[close,tcHelpOperationsIntf].
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "tcHelpOperationsIntf", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - tStart) });
      }
    }
  }

  public Map getHelpAbout()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String cmContext = null;
    try {
      cmContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    long tStart = System.currentTimeMillis();
    try {
      // The map from the remote method is returned as is. Its checked tcAPIException passes
      // straight through, since only EJBException is caught here.
      return this.tcHelpOperationsIntf.getHelpAboutx(cmContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stel = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stel.length) && (uiFrame == null); i++) {
          if (stel[i].getClassName().contains(".ui.")) {
            uiFrame = stel[i];
          }
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getHelpAbout", "tcHelpOperationsIntf", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - tStart) });
      }
    }
  }

  public String getName()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String cmContext = null;
    try {
      cmContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    long tStart = System.currentTimeMillis();
    try {
      // Same sequence as getHelpAbout; only the forwarded method and the logged API name differ.
      return this.tcHelpOperationsIntf.getNamex(cmContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stel = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stel.length) && (uiFrame == null); i++) {
          if (stel[i].getClassName().contains(".ui.")) {
            uiFrame = stel[i];
          }
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "tcHelpOperationsIntf", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - tStart) });
      }
    }
  }

  public String getSortValue()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String cmContext = null;
    try {
      cmContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    long tStart = System.currentTimeMillis();
    try {
      // tcAPIException from the remote call propagates unchanged, and EJBException is unwrapped as
      // in close.
      return this.tcHelpOperationsIntf.getSortValuex(cmContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stel = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stel.length) && (uiFrame == null); i++) {
          if (stel[i].getClassName().contains(".ui.")) {
            uiFrame = stel[i];
          }
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getSortValue", "tcHelpOperationsIntf", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - tStart) });
      }
    }
  }

  public void setCountry(String country)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String cmContext = null;
    try {
      cmContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    long tStart = System.currentTimeMillis();
    try {
      // The country value is forwarded unchecked, so null or empty values reach the remote method
      // as given.
      this.tcHelpOperationsIntf.setCountryx(country, cmContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stel = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stel.length) && (uiFrame == null); i++) {
          if (stel[i].getClassName().contains(".ui.")) {
            uiFrame = stel[i];
          }
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "tcHelpOperationsIntf", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - tStart) });
      }
    }
  }

  public void setLanguage(String language)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String cmContext = null;
    try {
      cmContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    long tStart = System.currentTimeMillis();
    try {
      // The language value is passed through unchanged, ahead of the context string.
      this.tcHelpOperationsIntf.setLanguagex(language, cmContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stel = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stel.length) && (uiFrame == null); i++) {
          if (stel[i].getClassName().contains(".ui.")) {
            uiFrame = stel[i];
          }
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "tcHelpOperationsIntf", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - tStart) });
      }
    }
  }

  public void setVariant(String variant)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String cmContext = null;
    try {
      cmContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    long tStart = System.currentTimeMillis();
    try {
      // The variant value is passed through unchanged; the remote side decides what it accepts.
      this.tcHelpOperationsIntf.setVariantx(variant, cmContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (perfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] stel = new Exception().getStackTrace();
        StackTraceElement uiFrame = null;
        for (int i = 0; (i < stel.length) && (uiFrame == null); i++) {
          if (stel[i].getClassName().contains(".ui.")) {
            uiFrame = stel[i];
          }
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "tcHelpOperationsIntf", uiFrame != null ? uiFrame.getClassName() : "NON-UI Class", uiFrame != null ? uiFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - tStart) });
      }
    }
  }

  /**
   * Meant for instances built with the no-arg constructor. The injected reference is not
   * serialized, so after deserialization readObject replaces it with the Spring bean.
   */
  public void settcHelpOperationsIntf(tcHelpOperationsIntfExtended tcHelpOperationsIntf)
  {
    this.tcHelpOperationsIntf = tcHelpOperationsIntf;
  }

  /**
   * defaultReadObject restores the non-transient fields, of which this class declares none, before
   * the service reference is fetched again.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    // the transient service reference is re-resolved from the Spring context
    this.tcHelpOperationsIntf = SpringBeanFactory.getBean("tcHelpOperationsIntfEJB", tcHelpOperationsIntfExtended.class);
  }
}
