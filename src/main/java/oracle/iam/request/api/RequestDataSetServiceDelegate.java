/*
 * Forwards request data set create, delete, list and update calls to a remote EJB, adding a
 * context id to each call. The remote reference comes from a JNDI lookup in the one-argument
 * constructor, from the setter, or from a Spring bean after deserialization. Each operation runs
 * the same sequence: make sure a client context exists, wrap it into an id, call the x-suffixed
 * remote method, rethrow runtime causes of EJBException, and, when FINE is enabled on the client
 * performance logger, log the elapsed time with the nearest UI caller.
 */
package oracle.iam.request.api;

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
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.RequestServiceException;

import org.springframework.jndi.JndiTemplate;

public class RequestDataSetServiceDelegate
  implements RequestDataSetService, Serializable
{
  /**
   * Target of every forwarding method; the no-arg constructor leaves it null, so on such an
   * instance setRequestDataSetService must run before any operation is called.
   */
  private transient RequestDataSetServiceExtended requestDataSetService;

  public RequestDataSetServiceDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * On WebSphere the looked-up object must be narrowed through RMI-IIOP, so that branch narrows
   * the result of a lookup by interface name; other servers use a typed lookup by the EJB mapped
   * name. A NamingException from either lookup surfaces as NoSuchServiceException.
   */
  public RequestDataSetServiceDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try {
      if (OIMPlatformFactory.isWebSphere()) {
        this.requestDataSetService = ((RequestDataSetServiceExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.request.api.RequestDataSetServiceRemote"), RequestDataSetServiceExtended.class));
      }
      else {
        this.requestDataSetService = jndiTemplate.lookup("ejb.stateless.RequestDataSetService#oracle.iam.request.api.RequestDataSetServiceRemote", RequestDataSetServiceExtended.class);
      }
    }
    catch (NamingException namingException)
    {
      throw new NoSuchServiceException(namingException);
    }
  }

  public void createRequestDataSet(RequestDataSet requestDataSet)
    throws RequestServiceException
  {
    // A client context is set up only when none is present, so an existing context is the one
    // wrapContext wraps.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextId = null;
    // If wrapContext throws, the stack trace is printed and the remote call below still runs, with
    // contextId left null.
    try {
      contextId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The start time is taken after context handling, so the logged time covers the remote call
    // plus the stack walk in the finally block.
    long start = System.currentTimeMillis();
    String methodName = "createRequestDataSet";
    String wrapperVariableName = "requestDataSetService";
    try
    {
      this.requestDataSetService.createRequestDataSetx(requestDataSet, contextId);
    }
    catch (EJBException e) {
      // When the cause is a RuntimeException, that cause is thrown instead of the wrapper, so
      // callers see the underlying runtime error; a checked or null cause fails the instanceof
      // test and the EJBException is rethrown unchanged.
      Throwable rt = e.getCause();
      if ((rt instanceof RuntimeException)) {
        throw ((RuntimeException)rt);
      }
      throw e;
    }
    finally {
      // Logs call timing together with the first UI caller found on the stack
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      // Because this sits in finally, the timing entry is also written when the remote call threw;
      // the stack walk costs nothing unless FINE is enabled.
      if (perfLogger.isLoggable(Level.FINE)) {
        Exception e = new Exception();
        StackTraceElement[] sts = e.getStackTrace();
        StackTraceElement el = null;
        // The new Exception's trace starts at this method and moves outward, so the first class
        // name containing ".ui." is the closest UI caller; with frames for this delegate, then
        // a.b.ui.Page.save, then a servlet, el becomes the Page.save frame. With no match the log
        // shows NON-UI Class and NON-UI Method.
        for (int i = 0; (i < sts.length) && (el == null); i++) {
          if (sts[i].getClassName().contains(".ui."))
            el = sts[i];
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, wrapperVariableName, el != null ? el.getClassName() : "NON-UI Class", el != null ? el.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Same context, unwrapping and timing sequence as createRequestDataSet; the data set name and
   * request id reach deleteRequestDataSetx unchanged.
   */
  public void deleteRequestDataSet(String dataSetName, String requestId)
    throws RequestServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextId = null;
    try {
      contextId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    String methodName = "deleteRequestDataSet";
    String wrapperVariableName = "requestDataSetService";
    try
    {
      this.requestDataSetService.deleteRequestDataSetx(dataSetName, requestId, contextId);
    }
    catch (EJBException e) {
      Throwable rt = e.getCause();
      if ((rt instanceof RuntimeException)) {
        throw ((RuntimeException)rt);
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        Exception e = new Exception();
        StackTraceElement[] sts = e.getStackTrace();
        StackTraceElement el = null;
        for (int i = 0; (i < sts.length) && (el == null); i++) {
          if (sts[i].getClassName().contains(".ui."))
            el = sts[i];
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, wrapperVariableName, el != null ? el.getClassName() : "NON-UI Class", el != null ? el.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  public List getRequestDataSets(OIMType type, String key)
    throws RequestServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextId = null;
    try {
      contextId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    String methodName = "getRequestDataSets";
    String wrapperVariableName = "requestDataSetService";
    try
    {
      // The raw List from the remote side is returned as is; finally still runs after this
      // expression is evaluated, so the logged time includes the remote call.
      return this.requestDataSetService.getRequestDataSetsx(type, key, contextId);
    }
    catch (EJBException e) {
      Throwable rt = e.getCause();
      if ((rt instanceof RuntimeException)) {
        throw ((RuntimeException)rt);
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        Exception e = new Exception();
        StackTraceElement[] sts = e.getStackTrace();
        StackTraceElement el = null;
        for (int i = 0; (i < sts.length) && (el == null); i++) {
          if (sts[i].getClassName().contains(".ui."))
            el = sts[i];
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, wrapperVariableName, el != null ? el.getClassName() : "NON-UI Class", el != null ? el.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  public void updateRequestDataSet(RequestDataSet requestDataSet)
    throws RequestServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextId = null;
    try {
      contextId = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    String methodName = "updateRequestDataSet";
    String wrapperVariableName = "requestDataSetService";
    try
    {
      // Same sequence as createRequestDataSet, forwarding to updateRequestDataSetx.
      this.requestDataSetService.updateRequestDataSetx(requestDataSet, contextId);
    }
    catch (EJBException e) {
      Throwable rt = e.getCause();
      if ((rt instanceof RuntimeException)) {
        throw ((RuntimeException)rt);
      }
      throw e;
    }
    finally {
      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (perfLogger.isLoggable(Level.FINE)) {
        Exception e = new Exception();
        StackTraceElement[] sts = e.getStackTrace();
        StackTraceElement el = null;
        for (int i = 0; (i < sts.length) && (el == null); i++) {
          if (sts[i].getClassName().contains(".ui."))
            el = sts[i];
        }
        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, wrapperVariableName, el != null ? el.getClassName() : "NON-UI Class", el != null ? el.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  public void setRequestDataSetService(RequestDataSetServiceExtended requestDataSetService)
  {
    // A reference set here lasts only for this instance; a deserialized copy gets the Spring bean,
    // whatever was set.
    this.requestDataSetService = requestDataSetService;
  }

  // The service reference is transient, so it is fetched again after deserialization
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // defaultReadObject has to run first so the stream is consumed in the order Java serialization
    // expects; the bean named RequestDataSetServiceEJB then fills the transient field.
    this.requestDataSetService = SpringBeanFactory.getBean("RequestDataSetServiceEJB", RequestDataSetServiceExtended.class);
  }
}
