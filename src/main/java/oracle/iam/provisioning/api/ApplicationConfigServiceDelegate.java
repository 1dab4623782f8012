/*
 * Client-side ApplicationConfigService that forwards each call to a remote bean found by JNDI,
 * passing along the caller's wrapped context string. Each call makes sure a client context exists,
 * wraps it, and calls getSchemax. It rethrows the RuntimeException cause of an EJBException and,
 * at FINE, logs elapsed time to oracle.iam.clientperf with the nearest UI caller. The bean
 * reference is transient and reacquired from SpringBeanFactory on deserialization. With the no-arg
 * constructor it stays null until setApplicationConfigService is called.
 */
package oracle.iam.provisioning.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class ApplicationConfigServiceDelegate
  implements ApplicationConfigService, Serializable
{
  /**
   * This field is not serialized, and readObject restores it after deserialization.
   */
  private transient ApplicationConfigServiceExtended applicationConfigService;

  /**
   * This leaves the service null, so setApplicationConfigService must be called before either
   * getSchema.
   */
  public ApplicationConfigServiceDelegate()
    throws NoSuchServiceException
  {
  }

  public ApplicationConfigServiceDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
    try {
      // On WebSphere the lookup yields a remote stub that must be narrowed with
      // PortableRemoteObject. Other servers look up the stateless bean binding name typed
      // directly.
      if (OIMPlatformFactory.isWebSphere()) {
        Object obj = jndiTemplate.lookup("oracle.iam.provisioning.api.ApplicationConfigServiceRemote");
        this.applicationConfigService = ((ApplicationConfigServiceExtended)PortableRemoteObject.narrow(obj, ApplicationConfigServiceExtended.class));
      } else {
        this.applicationConfigService = jndiTemplate.lookup("ejb.stateless.ApplicationConfigService#" + "oracle.iam.provisioning.api.ApplicationConfigServiceRemote", ApplicationConfigServiceExtended.class);
      }
    } catch (NamingException ne) {
      // A naming failure surfaces as NoSuchServiceException with the original as cause.
      throw new NoSuchServiceException(ne);
    }
  }

  @Override
  public Set getSchema(String applicationName)
    throws AccessDeniedException, Exception
  {
    // This ensures that wrapContext has a context to wrap when the caller has not set one.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String context = null;
    try {
      // If wrapping fails, the stack trace is printed and the call still proceeds with a null
      // context.
      context = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Timing starts before the call, and the finally block measures it even when the call throws.
    long t1 = System.currentTimeMillis();
    String methodName = "getSchema";
    String perfLoggerName = "applicationConfigService";
    try
    {
      return this.applicationConfigService.getSchemax(applicationName, context);
    } catch (EJBException e) {
      // The EJB container wraps runtime exceptions thrown by a bean in EJBException. Rethrowing
      // the cause gives the caller the original, while other EJBExceptions pass through unchanged.
      Throwable cause = e.getCause();
      if ((cause != null) && ((cause instanceof RuntimeException))) {
        throw ((RuntimeException)cause);
      }
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        // The exception is created only to capture the current stack. The loop stops at the first
        // frame whose class name contains ".ui.", and placeholders are logged if there is none.
        Exception e = new Exception();
        StackTraceElement[] stList = e.getStackTrace();
        StackTraceElement st = null;
        for (int i = 0; (i < stList.length) && (st == null); i++) {
          if (stList[i].getClassName().contains(".ui.")) {
            st = stList[i];
          }
        }

        // The last argument is the elapsed milliseconds since t1.
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, perfLoggerName, st != null ? st.getClassName() : "NON-UI Class", st != null ? st.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  @Override
  public Set getSchema(SearchCriteria searchCriteria, Map submitedFormData) throws AccessDeniedException, Exception
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String context = null;
    try {
      context = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }

    long t1 = System.currentTimeMillis();
    String methodName = "getSchema";
    String perfLoggerName = "applicationConfigService";
    try
    {
      // This follows the same wrapping, unwrapping and timing steps as the name-based overload.
      return this.applicationConfigService.getSchemax(searchCriteria, submitedFormData, context);
    } catch (EJBException e) {
      Throwable cause = e.getCause();
      if ((cause != null) && ((cause instanceof RuntimeException))) {
        throw ((RuntimeException)cause);
      }
      throw e;
    }
    finally
    {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        Exception e = new Exception();
        StackTraceElement[] stList = e.getStackTrace();
        StackTraceElement st = null;
        for (int i = 0; (i < stList.length) && (st == null); i++) {
          if (stList[i].getClassName().contains(".ui.")) {
            st = stList[i];
          }
        }

        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, perfLoggerName, st != null ? st.getClassName() : "NON-UI Class", st != null ? st.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  public void setApplicationConfigService(ApplicationConfigServiceExtended service) {
    this.applicationConfigService = service;
  }
  /**
   * After the default fields are read, the service is fetched from the Spring bean
   * "ApplicationConfigServiceEJB" rather than by JNDI.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();

    this.applicationConfigService = SpringBeanFactory.getBean("ApplicationConfigServiceEJB", ApplicationConfigServiceExtended.class);
  }
}
