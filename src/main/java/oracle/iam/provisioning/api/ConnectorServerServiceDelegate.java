/*
 * Client-side proxy that forwards every connector-server operation to a remote service and adds
 * the caller's context to each call. Each public method follows the same sequence. It makes sure a
 * context exists on the current thread and wraps it into a string. It then times the matching
 * x-suffixed remote call and unwraps runtime causes from EJBException. In a finally block it logs
 * the elapsed time with the nearest UI caller. The only shared state is the transient remote
 * reference, which the JNDI constructor, the setter or deserialization must set before any
 * operation runs.
 */
package oracle.iam.provisioning.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.provisioning.exception.AuthorizationFailedException;
import oracle.iam.provisioning.exception.ConnectorServerNotFoundException;
import oracle.iam.provisioning.exception.DuplicateConnectorServerException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.vo.ConnectorServer;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable, but its only field is transient, so a deserialized copy relies on readObject to
 * get a working service again.
 */
public class ConnectorServerServiceDelegate
  implements ConnectorServerService, Serializable
{
  /**
   * Remote service every operation calls through. It stays null after the no-argument constructor
   * until setConnectorServerService is called, so any operation before that ends in a
   * NullPointerException.
   */
  private transient ConnectorServerServiceExtended connectorServerService;

  /**
   * Leaves the service reference unset; the caller must supply it through
   * setConnectorServerService before use. The declared NoSuchServiceException is never thrown
   * here.
   */
  public ConnectorServerServiceDelegate()
    throws NoSuchServiceException
  {
  }

  public ConnectorServerServiceDelegate(JndiTemplate template)
    throws NoSuchServiceException
  {
    try
    {
      // WebSphere hands back an RMI-IIOP stub that must be narrowed with PortableRemoteObject
      // before the cast can succeed. Other platforms use the typed lookup with the
      // mapped-name#interface JNDI form.
      if (OIMPlatformFactory.isWebSphere())
        this.connectorServerService = ((ConnectorServerServiceExtended)PortableRemoteObject.narrow(template.lookup("oracle.iam.provisioning.api.ConnectorServerServiceRemote"), ConnectorServerServiceExtended.class));
      else
        this.connectorServerService = template.lookup("ejb.stateless.ConnectorServerService#oracle.iam.provisioning.api.ConnectorServerServiceRemote", ConnectorServerServiceExtended.class);
    }
    catch (NamingException e)
    {
      // A failed lookup surfaces as NoSuchServiceException with the NamingException as its cause.
      throw new NoSuchServiceException(e);
    }
  }

  @Override
  public ConnectorServer create(ConnectorServer server)
    throws GenericAppConfigException, DuplicateConnectorServerException, AuthorizationFailedException
  {
    // Sets up a client context on this thread when none exists, so wrapContext below has a context
    // to wrap.
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String context = null;
    try
    {
      // The wrapped string becomes the extra argument of the remote call. If wrapping throws, the
      // error is only printed and the call proceeds with a null context.
      context = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Timing starts after context setup, so the logged duration covers the remote call and its
    // exception handling only.
    long startTime = System.currentTimeMillis();
    try
    {
      // Checked exceptions declared by createx pass through to the caller unchanged.
      return this.connectorServerService.createx(server, context);
    }
    catch (EJBException e)
    {
      // The EJB container wraps unchecked exceptions from the bean in EJBException. Rethrowing the
      // cause gives callers the original exception; for example, an IllegalArgumentException
      // raised remotely arrives as itself. EJBExceptions with a checked or null cause are rethrown
      // as they are.
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      // Runs in finally, so failed calls are timed too. The stack walk and the log record are
      // built only when FINE is enabled for this logger.
      if (logger.isLoggable(Level.FINE))
      {
        // Frame 0 is this method, so the search starts at the delegate and moves outward through
        // its callers.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        // Stops at the first frame whose class name contains ".ui.". For a call from
        // a.b.ui.ServerPage.save, that frame supplies the class and method. With no such frame,
        // the placeholders NON-UI Class and NON-UI Method are logged.
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        // Arguments fill the pattern in order: operation name, service name, UI class, UI method
        // and elapsed milliseconds. A start of 1000 and an end of 1250 logs TIME:[250].
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "create", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same context, timing and unwrapping sequence as create but with no result.
   * ConnectorServerNotFoundException from deletex reaches the caller as declared.
   */
  @Override
  public void delete(ConnectorServer server) throws GenericAppConfigException, ConnectorServerNotFoundException, AuthorizationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      this.connectorServerService.deletex(server, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "delete", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Sends only the context. The untyped List from getAllConnectorServersx is returned as received.
   */
  @Override
  public List getAllConnectorServers() throws GenericAppConfigException, AuthorizationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      return this.connectorServerService.getAllConnectorServersx(context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAllConnectorServers", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Forwards the server unchanged and returns the remote List as received; the signature fixes no
   * element type.
   */
  @Override
  public List getApplicationsConfigured(ConnectorServer server) throws GenericAppConfigException, AuthorizationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      return this.connectorServerService.getApplicationsConfiguredx(server, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getApplicationsConfigured", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same pass-through as getApplicationsConfigured, but against getConnectorsDeployedx.
   */
  @Override
  public List getConnectorsDeployed(ConnectorServer server) throws GenericAppConfigException, AuthorizationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      return this.connectorServerService.getConnectorsDeployedx(server, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getConnectorsDeployed", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Both the criteria and the HashMap are forwarded unchanged; this delegate neither reads nor
   * checks them.
   */
  @Override
  public List search(SearchCriteria criteria, HashMap map) throws GenericAppConfigException, AuthorizationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      return this.connectorServerService.searchx(criteria, map, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "search", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Returns whatever searchByIDx yields for the id. No null or empty check on the id happens here.
   */
  @Override
  public ConnectorServer searchByID(String id) throws GenericAppConfigException, AuthorizationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      return this.connectorServerService.searchByIDx(id, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "searchByID", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Returns a List rather than a single ConnectorServer, unlike searchByID.
   */
  @Override
  public List searchByName(String name) throws GenericAppConfigException, AuthorizationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      return this.connectorServerService.searchByNamex(name, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "searchByName", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Declares only GenericAppConfigException, matching testConnectionx. No result comes back, so a
   * failed test can reach the caller only as an exception.
   */
  @Override
  public void testConnection(ConnectorServer server) throws GenericAppConfigException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      this.connectorServerService.testConnectionx(server, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "testConnection", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Returns the ConnectorServer handed back by updatex rather than the argument passed in.
   */
  @Override
  public ConnectorServer update(ConnectorServer server) throws GenericAppConfigException, ConnectorServerNotFoundException, AuthorizationFailedException
  {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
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
      return this.connectorServerService.updatex(server, context);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
        throw ((RuntimeException)e.getCause());
      throw e;
    }
    finally
    {
      // Log the call time together with the first UI caller on the stack
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (element == null); i++)
          if (stackTrace[i].getClassName().contains(".ui."))
            element = stackTrace[i];
        // Logged under the operation name update; the pattern and UI lookup are the same as in the
        // other methods.
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "update", "connectorServerService", element != null ? element.getClassName() : "NON-UI Class", element != null ? element.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Injection point used with the no-argument constructor; it replaces any reference set earlier,
   * including one from JNDI.
   */
  public void setConnectorServerService(ConnectorServerServiceExtended connectorServerService)
  {
    this.connectorServerService = connectorServerService;
  }

  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    // Restores the non-transient state first. The bean named ConnectorServerServiceEJB then
    // supplies the reference, even when the delegate was first built from a JndiTemplate lookup.
    stream.defaultReadObject();
    // The service reference is transient, so look it up again after deserialization
    this.connectorServerService = SpringBeanFactory.getBean("ConnectorServerServiceEJB", ConnectorServerServiceExtended.class);
  }
}
