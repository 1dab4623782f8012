/*
 * Client-side proxy for reconciliation profile configuration that forwards each ReconConfigService
 * call to a ReconConfigServiceExtended remote bean. Every public operation runs the same steps: it
 * makes sure a client context exists and wraps it into a string. It then calls the matching
 * x-suffixed remote method with that string as the last argument, unwraps EJBException causes and
 * logs timing in a finally block. The remote reference comes from a JNDI lookup in the constructor
 * or from the setter. After deserialization it is fetched again from the Spring bean factory,
 * because the field is transient.
 */
package oracle.iam.reconciliation.api;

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
import oracle.iam.reconciliation.config.vo.Profile;

import org.springframework.jndi.JndiTemplate;

public class ReconConfigServiceDelegate implements ReconConfigService, Serializable {
  /**
   * Transient, so it is not written during serialization and readObject restores it. With the
   * no-argument constructor it stays null until setReconConfigService is called, and any call
   * before that throws NullPointerException.
   */
  private transient ReconConfigServiceExtended reconConfigService;

  @SuppressWarnings({"UnusedDeclaration"})
  public ReconConfigServiceDelegate() throws NoSuchServiceException {
  }

  public ReconConfigServiceDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
    try {
      // On WebSphere the looked-up object is an RMI-IIOP reference that must be narrowed to the
      // interface with PortableRemoteObject. The other branch uses a different JNDI name and the
      // typed JndiTemplate lookup.
      if (OIMPlatformFactory.isWebSphere()) {
        this.reconConfigService = ((ReconConfigServiceExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.reconciliation.api.ReconConfigServiceRemote"), ReconConfigServiceExtended.class));
      }
      else {
        this.reconConfigService = jndiTemplate.lookup("ejb.stateless.ReconConfigService#oracle.iam.reconciliation.api.ReconConfigServiceRemote", ReconConfigServiceExtended.class);
      }
    } catch (NamingException e) {
      // A NamingException from either lookup is rethrown wrapped in NoSuchServiceException.
      throw new NoSuchServiceException(e);
    }
  }

  public void configure(Profile profile)
  {
    // A client context has to exist before wrapContext runs, so a thread without one first gets
    // one from ClientContextSetter.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wctx = null;
    try {
      wctx = ContextManager.wrapContext();
    } catch (Exception cme) {
      cme.printStackTrace();
    }
    // Start time for the elapsed milliseconds logged in the finally block.
    long start = System.currentTimeMillis();
    try
    {
      this.reconConfigService.configurex(profile, wctx);
    } catch (EJBException e) {
      // The EJB container wraps runtime exceptions from the bean in EJBException. Rethrowing the
      // cause lets callers catch the original type, while an EJBException whose cause is not a
      // RuntimeException is rethrown as is.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    } finally {
      // The finally block runs on success and on failure, so every call is timed. The stack walk
      // and the log entry are skipped unless FINE is enabled on this logger.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stes = new Exception().getStackTrace();
        StackTraceElement ste = null;
        // Frame 0 is this method, so the first frame whose class name contains ".ui." is the
        // nearest UI caller. A call from a.ui.Page.save logs that class and method, and with no
        // such frame "NON-UI Class" and "NON-UI Method" are logged instead.
        for (int i = 0; (i < stes.length) && (ste == null); i++) {
          if (stes[i].getClassName().contains(".ui.")) {
            ste = stes[i];
          }
        }
        // Logs the API name, the service name, the UI caller and the elapsed time. A start at 1000
        // ms and an end at 1250 ms gives TIME:[250].
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "configure", "reconConfigService", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Same steps as configure, passing objectName on to configureProfilex.
   */
  public void configureProfile(String objectName)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wctx = null;
    try {
      wctx = ContextManager.wrapContext();
    } catch (Exception cme) {
      cme.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      this.reconConfigService.configureProfilex(objectName, wctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stes = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stes.length) && (ste == null); i++) {
          if (stes[i].getClassName().contains(".ui.")) {
            ste = stes[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "configureProfile", "reconConfigService", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Same steps, passing the profile name on to deleteProfilex.
   */
  public void deleteProfile(String name)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wctx = null;
    try {
      wctx = ContextManager.wrapContext();
    } catch (Exception cme) {
      cme.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      this.reconConfigService.deleteProfilex(name, wctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stes = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stes.length) && (ste == null); i++) {
          if (stes[i].getClassName().contains(".ui.")) {
            ste = stes[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "deleteProfile", "reconConfigService", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Returns the string from exportProfilex, and the finally block still logs after that value has
   * been computed.
   */
  public String exportProfile(String name)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wctx = null;
    try {
      wctx = ContextManager.wrapContext();
    } catch (Exception cme) {
      cme.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      return this.reconConfigService.exportProfilex(name, wctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stes = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stes.length) && (ste == null); i++) {
          if (stes[i].getClassName().contains(".ui.")) {
            ste = stes[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "exportProfile", "reconConfigService", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Returns the Profile from getProfilex, with the same unwrapping and timing as the other calls.
   */
  public Profile getProfile(String name)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wctx = null;
    try {
      wctx = ContextManager.wrapContext();
    } catch (Exception cme) {
      cme.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      return this.reconConfigService.getProfilex(name, wctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stes = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stes.length) && (ste == null); i++) {
          if (stes[i].getClassName().contains(".ui.")) {
            ste = stes[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getProfile", "reconConfigService", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Passes the xml string on to importProfilex with the wrapped context, unwrapped and timed like
   * the others.
   */
  public void importProfile(String xml)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wctx = null;
    try {
      wctx = ContextManager.wrapContext();
    } catch (Exception cme) {
      cme.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try
    {
      this.reconConfigService.importProfilex(xml, wctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stes = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stes.length) && (ste == null); i++) {
          if (stes[i].getClassName().contains(".ui.")) {
            ste = stes[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "importProfile", "reconConfigService", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Needed after the no-argument constructor, and it also replaces any reference the JNDI
   * constructor looked up.
   */
  public void setReconConfigService(ReconConfigServiceExtended reconConfigService) {
    this.reconConfigService = reconConfigService;
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    // Default deserialization leaves the transient service null, so it is fetched again from the
    // Spring factory by the bean name "ReconConfigServiceEJB".
    this.reconConfigService = SpringBeanFactory.getBean("ReconConfigServiceEJB", ReconConfigServiceExtended.class);
  }
}
