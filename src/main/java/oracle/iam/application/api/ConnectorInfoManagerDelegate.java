/*
 * Serializable client proxy for the connector-type listing. A transient reference to the remote
 * bean is set by a JNDI lookup in the constructor, by setConnectorInfoManager, or by the Spring
 * bean factory when the object is deserialized. getAllInstalledConnectorTypes ensures a client
 * context exists, wraps it, and calls the context-taking remote method. It then rethrows unchecked
 * causes of EJBException directly and, at FINE level, logs elapsed milliseconds with the first
 * calling frame from a ".ui." class.
 */
package oracle.iam.application.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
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

public class ConnectorInfoManagerDelegate implements ConnectorInfoManager, Serializable
{
  /**
   * Null after the no-argument constructor until a setter call or deserialization assigns it.
   */
  private transient ConnectorInfoManagerExtended connectorInfoManager;
  
  public ConnectorInfoManagerDelegate() throws NoSuchServiceException {}
  
  public ConnectorInfoManagerDelegate(JndiTemplate template)
    throws NoSuchServiceException
  {
    try
    {
      // The platform check picks between an untyped lookup narrowed through PortableRemoteObject
      // and a typed lookup by qualified name. A NamingException from either becomes
      // NoSuchServiceException.
      if (OIMPlatformFactory.isWebSphere())
      {
        Object homeVar = template.lookup("oracle.iam.application.api.ConnectorInfoManagerRemote");
        
        connectorInfoManager = ((ConnectorInfoManagerExtended)PortableRemoteObject.narrow(homeVar, ConnectorInfoManagerExtended.class));
      }
      else
      {
        connectorInfoManager = template.lookup("ejb.stateless.ConnectorInfoManager#oracle.iam.application.api.ConnectorInfoManagerRemote", ConnectorInfoManagerExtended.class);
      }
    }
    catch (NamingException e)
    {
      throw new NoSuchServiceException(e);
    }
  }
  
  public List getAllInstalledConnectorTypes()
  {
    // A context is created only if none is present, so the wrapped string reflects the caller's
    // existing context when there is one.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    
    String ctxt = null;
    try
    {
      ctxt = ContextManager.wrapContext();
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
    
    // Elapsed time excludes context setup; for example, a start at 1000 ms and an end at 1250 ms
    // log TIME 250.
    long serviceMethodStartTime = System.currentTimeMillis();
    try
    {
      return connectorInfoManager.getAllInstalledConnectorTypesx(ctxt);
    }
    catch (EJBException e)
    {
      // Unwrapping lets callers catch the bean's own runtime exception type instead of the
      // container's EJBException.
      if ((e.getCause()instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger perf_logger = Logger.getLogger("oracle.iam.clientperf");
      if (perf_logger.isLoggable(Level.FINE))
      {
        Exception e = new Exception();
        StackTraceElement[] trace = e.getStackTrace();
        StackTraceElement jsfcaller = null;
        // The loop condition stops at the first matching frame, so the outermost UI frames are
        // never reached.
        for (int i = 0; (i < trace.length) && (jsfcaller == null); i++) {
          if (trace[i].getClassName().contains(".ui.")) {
            jsfcaller = trace[i];
          }
        }
        perf_logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAllInstalledConnectorTypes", "connectorInfoManager", jsfcaller != null ? jsfcaller.getClassName() : "NON-UI Class", jsfcaller != null ? jsfcaller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - serviceMethodStartTime) });
      }
    }
  }
  
  public void setConnectorInfoManager(ConnectorInfoManagerExtended impl)
  {
    connectorInfoManager = impl;
  }
  
  /**
   * Restores the transient remote reference from the Spring bean named ConnectorInfoManagerEJB
   * after default field restoration.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    connectorInfoManager = SpringBeanFactory.getBean("ConnectorInfoManagerEJB", ConnectorInfoManagerExtended.class);
  }
}
