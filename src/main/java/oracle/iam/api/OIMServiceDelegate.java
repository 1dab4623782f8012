/*
 * Client-side proxy that forwards doOperation to a remote session bean obtained by JNDI lookup, or
 * from the Spring bean factory after deserialization. Each call first makes sure a client context
 * exists, wraps it into a string and passes it to doOperationx as an extra argument. When the
 * container wraps an unchecked exception in an EJBException, the original exception is rethrown.
 * At FINE level on the clientperf logger, each call's elapsed time is logged together with the
 * calling UI frame.
 */
package oracle.iam.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.exception.OIMServiceException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.request.vo.RequestData;
import oracle.iam.vo.OperationResult;

import org.springframework.jndi.JndiTemplate;

public class OIMServiceDelegate implements OIMService, Serializable
{
  /**
   * Transient because the remote stub is not serialized; readObject fetches it again, and the
   * no-argument constructor leaves it null until setOIMService is called.
   */
  private transient OIMServiceExtended OIMService;
  
  public OIMServiceDelegate() throws NoSuchServiceException {}
  
  public OIMServiceDelegate(JndiTemplate template) throws NoSuchServiceException {
    try {
      // On this platform the raw lookup result must be narrowed to the remote type; elsewhere the
      // typed lookup uses the bean's qualified JNDI name.
      if (OIMPlatformFactory.isWebSphere())
      {
        Object homeVar = template.lookup("oracle.iam.api.OIMServiceRemote");
        OIMService = ((OIMServiceExtended)PortableRemoteObject.narrow(homeVar, OIMServiceExtended.class));
      } else {
        OIMService = template.lookup("ejb.stateless.OIMService#oracle.iam.api.OIMServiceRemote", OIMServiceExtended.class);
      }
    }
    catch (NamingException e)
    {
      throw new NoSuchServiceException(e);
    }
  }
  
  public OperationResult doOperation(RequestData data, OIMService.Intent intent) throws OIMServiceException
  {
    // A client context is set up only when ContextManager reports none, so an existing context is
    // reused.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    
    java.lang.String ctxt = null;
    try {
      ctxt = ContextManager.wrapContext();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    
    // Timing starts after context wrapping, so the logged time covers only the remote call.
    long serviceMethodStartTime = System.currentTimeMillis();
    try
    {
      return OIMService.doOperationx(data, intent, ctxt);
    }
    catch (EJBException e) {
      // An unchecked cause is rethrown as itself: an IllegalStateException raised inside the bean
      // reaches the caller as IllegalStateException. Any other EJBException propagates unchanged.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger perf_logger = Logger.getLogger("oracle.iam.clientperf");
      if (perf_logger.isLoggable(Level.FINE)) {
        Exception e = new Exception();
        StackTraceElement[] trace = e.getStackTrace();
        StackTraceElement jsfcaller = null;
        // The scan stops at the first frame whose class name contains ".ui."; if no frame matches,
        // the log shows the NON-UI placeholders.
        for (int i=0; (i < trace.length) && (jsfcaller == null); i++) {
          if (trace[i].getClassName().contains(".ui.")) {
            jsfcaller = trace[i];
          }
        }
        perf_logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "doOperation", "OIMService", jsfcaller != null ? jsfcaller.getClassName() : "NON-UI Class", jsfcaller != null ? jsfcaller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - serviceMethodStartTime) });
      }
    }
  }
  
  public void setOIMService(OIMServiceExtended impl)
  {
    OIMService = impl;
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    OIMService = SpringBeanFactory.getBean("OIMServiceEJB", OIMServiceExtended.class);
  }
}
