/*
 * Client-side proxy that forwards IT resource definition calls to a remote service, which it gets
 * by JNDI lookup or, after deserialization, from a Spring bean factory. Every public operation
 * runs the same sequence. It makes sure a client context exists and serializes it with
 * ContextManager.wrapContext. It passes that string as the last argument of the matching
 * x-suffixed method on the held tcITResourceDefinitionOperationsIntfExtended, rethrows runtime
 * causes of EJBException, and logs timing at FINE in finally. The only shared state is the
 * transient service reference, set by the JNDI constructor, the setter or readObject, and it must
 * be non-null before any operation runs.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.tcResultSet;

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

/**
 * Serializable although the service reference cannot travel with it; the class has no other
 * fields, so a serialized delegate holds no state of its own and readObject rebuilds the link.
 */
public class tcITResourceDefinitionOperationsIntfDelegate implements tcITResourceDefinitionOperationsIntf, java.io.Serializable
{
  /**
   * Every operation dereferences this without a null check, so it has to be assigned before the
   * first call.
   */
  private transient tcITResourceDefinitionOperationsIntfExtended tcITResourceDefinitionOperationsIntf;

  /**
   * Leaves the service reference null, so a delegate made this way needs
   * settcITResourceDefinitionOperationsIntf or deserialization before any operation is called.
   */
  public tcITResourceDefinitionOperationsIntfDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * Resolves the remote service eagerly, so a missing binding fails here as NoSuchServiceException
   * rather than on the first call.
   */
  public tcITResourceDefinitionOperationsIntfDelegate(JndiTemplate template)
    throws NoSuchServiceException
  {
    try
    {
      // On WebSphere the raw lookup result is narrowed with PortableRemoteObject under the bare
      // remote interface name; elsewhere the typed lookup uses a name joining the stateless bean
      // name and the remote interface with '#'.
      if (OIMPlatformFactory.isWebSphere()) {
        this.tcITResourceDefinitionOperationsIntf = ((tcITResourceDefinitionOperationsIntfExtended)PortableRemoteObject.narrow(template
          .lookup("Thor.API.Operations.tcITResourceDefinitionOperationsIntfRemote"), tcITResourceDefinitionOperationsIntfExtended.class));
      }
      else
      {
        this.tcITResourceDefinitionOperationsIntf = template
          .lookup("ejb.stateless.tcITResourceDefinitionOperationsIntf#Thor.API.Operations.tcITResourceDefinitionOperationsIntfRemote", 
          tcITResourceDefinitionOperationsIntfExtended.class);
      }

    }
    catch (NamingException e)
    {
      // Only naming failures are wrapped; a ClassCastException from narrow is not caught here and
      // reaches the caller unchanged.
      throw new NoSuchServiceException(e);
    }
  }

  public void close()
  {
    // A client context is created only when the thread has none, so a context already set by the
    // caller is reused and wrapped as it is.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String wrappedContextString = null;
    try
    {
      // If wrapping fails, the stack trace is printed and the call still goes ahead, passing a
      // null context string to the remote method.
      wrappedContextString = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Timing starts after context preparation, so the logged duration covers only the remote call.
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcITResourceDefinitionOperationsIntf.closex(wrappedContextString);
    }
    catch (EJBException e)
    {
      // A RuntimeException cause is rethrown on its own so callers see the server-side failure
      // type; any other cause lets the EJBException itself propagate, and declared checked
      // exceptions are not caught at all.
      if ((e.getCause() instanceof RuntimeException)) throw ((RuntimeException)e.getCause()); throw e;
    }
    finally
    {
      // Because this runs in finally, timing is logged after success and after every exception
      // path alike.
      Logger _logger = Logger.getLogger("oracle.iam.clientperf");

      if (_logger.isLoggable(Level.FINE)) {
        // A new exception is built only to read the current call stack; its first frame is this
        // method itself.
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement ste = null;
        // The loop stops at the first frame whose class name contains '.ui.', so the nearest UI
        // caller is reported; if none matches, the NON-UI placeholders are logged.
        for (int i = 0; (i < stackTraceElements.length) && (ste == null); i++)
        {
          if (stackTraceElements[i].getClassName().contains(".ui.")) {
            ste = stackTraceElements[i];
          }
        }

        // Example: a call that starts at 1000 ms and returns at 1042 ms logs TIME:[42] next to
        // API:[close,tcITResourceDefinitionOperationsIntf].
        _logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "tcITResourceDefinitionOperationsIntf", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The caller's map is handed on as given; no local check of its keys, values or null is made.
   */
  public tcResultSet getITResourceDefinition(Map parameters) throws tcAPIException {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String wrappedContextString = null;
    try
    {
      wrappedContextString = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // The remote result is returned directly, and the finally block still writes its log entry
      // before the value reaches the caller.
      return this.tcITResourceDefinitionOperationsIntf.getITResourceDefinitionx(parameters, wrappedContextString);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) throw ((RuntimeException)e.getCause()); throw e;
    }
    finally
    {
      Logger _logger = Logger.getLogger("oracle.iam.clientperf");

      if (_logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stackTraceElements.length) && (ste == null); i++)
        {
          if (stackTraceElements[i].getClassName().contains(".ui.")) {
            ste = stackTraceElements[i];
          }
        }

        // Operation and interface names in the log are literal strings, so renaming a method means
        // updating its label here by hand.
        _logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getITResourceDefinition", "tcITResourceDefinitionOperationsIntf", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The key is a primitive long, so there is no null case; any existence or range check is left to
   * the remote method.
   */
  public tcResultSet getITResourceDefinitionParameters(long itResourceDefinitionKey) throws tcITResourceDefinitionNotFoundException, tcAPIException {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String wrappedContextString = null;
    try
    {
      wrappedContextString = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.tcITResourceDefinitionOperationsIntf.getITResourceDefinitionParametersx(itResourceDefinitionKey, wrappedContextString);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) throw ((RuntimeException)e.getCause()); throw e;
    }
    finally
    {
      Logger _logger = Logger.getLogger("oracle.iam.clientperf");

      if (_logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stackTraceElements.length) && (ste == null); i++)
        {
          if (stackTraceElements[i].getClassName().contains(".ui.")) {
            ste = stackTraceElements[i];
          }
        }

        _logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getITResourceDefinitionParameters", "tcITResourceDefinitionOperationsIntf", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Takes no argument of its own, so the wrapped context string is the only data sent.
   */
  public String getName() throws tcAPIException {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String wrappedContextString = null;
    try
    {
      wrappedContextString = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.tcITResourceDefinitionOperationsIntf.getNamex(wrappedContextString);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) throw ((RuntimeException)e.getCause()); throw e;
    }
    finally
    {
      Logger _logger = Logger.getLogger("oracle.iam.clientperf");

      if (_logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stackTraceElements.length) && (ste == null); i++)
        {
          if (stackTraceElements[i].getClassName().contains(".ui.")) {
            ste = stackTraceElements[i];
          }
        }

        _logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "tcITResourceDefinitionOperationsIntf", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Each locale part is forwarded per call and nothing is cached, so the delegate keeps no locale
   * state between operations.
   */
  public void setCountry(String inCountry) {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String wrappedContextString = null;
    try
    {
      wrappedContextString = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcITResourceDefinitionOperationsIntf.setCountryx(inCountry, wrappedContextString);

      // Returning inside try still runs finally, so the timing entry is written before control
      // leaves.
      return;
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) throw ((RuntimeException)e.getCause()); throw e;
    }
    finally
    {
      Logger _logger = Logger.getLogger("oracle.iam.clientperf");

      if (_logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stackTraceElements.length) && (ste == null); i++)
        {
          if (stackTraceElements[i].getClassName().contains(".ui.")) {
            ste = stackTraceElements[i];
          }
        }

        _logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "tcITResourceDefinitionOperationsIntf", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Works like setCountry for the language part; the delegate imposes no order among the three
   * locale setters.
   */
  public void setLanguage(String inLanguage) {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String wrappedContextString = null;
    try
    {
      wrappedContextString = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcITResourceDefinitionOperationsIntf.setLanguagex(inLanguage, wrappedContextString);

      return;
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) throw ((RuntimeException)e.getCause()); throw e;
    }
    finally
    {
      Logger _logger = Logger.getLogger("oracle.iam.clientperf");

      if (_logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stackTraceElements.length) && (ste == null); i++)
        {
          if (stackTraceElements[i].getClassName().contains(".ui.")) {
            ste = stackTraceElements[i];
          }
        }

        _logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "tcITResourceDefinitionOperationsIntf", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  public void setVariant(String inVariant) {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String wrappedContextString = null;
    try
    {
      wrappedContextString = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcITResourceDefinitionOperationsIntf.setVariantx(inVariant, wrappedContextString);

      return;
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) throw ((RuntimeException)e.getCause()); throw e;
    }
    finally
    {
      Logger _logger = Logger.getLogger("oracle.iam.clientperf");

      if (_logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stackTraceElements.length) && (ste == null); i++)
        {
          if (stackTraceElements[i].getClassName().contains(".ui.")) {
            ste = stackTraceElements[i];
          }
        }

        _logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "tcITResourceDefinitionOperationsIntf", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The only operation here declaring tcInvalidAttributeException; updateInfo goes to the remote
   * method without local validation.
   */
  public void updateITResourceDefinitionName(long itResourceDefKey, Map updateInfo) throws tcITResourceDefinitionNotFoundException, tcAPIException, tcInvalidAttributeException {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String wrappedContextString = null;
    try
    {
      wrappedContextString = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcITResourceDefinitionOperationsIntf.updateITResourceDefinitionNamex(itResourceDefKey, updateInfo, wrappedContextString);

      return;
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) throw ((RuntimeException)e.getCause()); throw e;
    }
    finally
    {
      Logger _logger = Logger.getLogger("oracle.iam.clientperf");

      if (_logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement ste = null;
        for (int i = 0; (i < stackTraceElements.length) && (ste == null); i++)
        {
          if (stackTraceElements[i].getClassName().contains(".ui.")) {
            ste = stackTraceElements[i];
          }
        }

        _logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "updateITResourceDefinitionName", "tcITResourceDefinitionOperationsIntf", ste != null ? ste.getClassName() : "NON-UI Class", ste != null ? ste.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Replaces the service reference without a null check, so passing null leaves later operations
   * with no target.
   */
  public void settcITResourceDefinitionOperationsIntf(tcITResourceDefinitionOperationsIntfExtended tcITResourceDefinitionOperationsIntf) { this.tcITResourceDefinitionOperationsIntf = tcITResourceDefinitionOperationsIntf; }

  /**
   * The replacement comes from the SpringBeanFactory bean tcITResourceDefinitionOperationsIntfEJB,
   * not from JNDI, whichever way the original reference was obtained.
   */
  private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
  {
    ois.defaultReadObject();
    // The service reference is transient, so fetch it again after deserialization
    this.tcITResourceDefinitionOperationsIntf = SpringBeanFactory.getBean("tcITResourceDefinitionOperationsIntfEJB", tcITResourceDefinitionOperationsIntfExtended.class);
  }
}
