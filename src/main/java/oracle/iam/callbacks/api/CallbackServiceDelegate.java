/*
 * Forwards callback-failure searches from a client to a remote callback service held in a
 * transient field. That service is set by a JNDI lookup in the JndiTemplate constructor, by
 * setCallbackService, or after deserialization from a Spring bean factory; the no-argument
 * constructor leaves it null, so one of the other paths must run before getCallbackFailures is
 * called. Each search makes sure a client context exists, wraps it into a string sent along with
 * the query, unwraps runtime causes of EJB exceptions, and logs the elapsed time at FINE level.
 */
package oracle.iam.callbacks.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.callbacks.exception.CallbackException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Delegate class that encapsulates the CallbackServiceEJB and redirects the information calls to the CallbackService.
 */
public class CallbackServiceDelegate implements CallbackService, Serializable
{
  /**
   * Remote service that every search is forwarded to; it is transient, so readObject has to
   * restore it after deserialization.
   */
  private transient CallbackServiceExtended m_cbkService;


  /**
   * Constructor
   *
   */
  public CallbackServiceDelegate() throws NoSuchServiceException
  {
    super();
  }

  /**
   * Constructor.
   *
   * @param jndi The JNDI template to be used
   */
  public CallbackServiceDelegate(final JndiTemplate jndi) throws NoSuchServiceException
  {
    super();
    try {
      // On WebSphere the raw lookup result is narrowed through PortableRemoteObject; on other
      // platforms a typed lookup under a different name is used instead.
      if (OIMPlatformFactory.isWebSphere()) {
         this.m_cbkService =
          (CallbackServiceExtended)PortableRemoteObject.narrow(jndi.lookup("oracle.iam.callbacks.api.CallbackServiceRemote"),
                                                               CallbackServiceExtended.class);  
      } else {
        this.m_cbkService =
          jndi.lookup("ejb.stateless.CallbackService#oracle.iam.callbacks.api.CallbackServiceRemote",
                      CallbackServiceExtended.class);
      }
    } catch (final NamingException namingException) {
      // A failed lookup surfaces as NoSuchServiceException, with the naming error kept as its
      // cause.
      throw new NoSuchServiceException(namingException);
    }
  }

  /**
   * @see oracle.iam.callbacks.api.CallbackService#getCallbackFailures(java.lang.String)
   */
  @Override
  public List getCallbackFailures(String searchString) throws CallbackException 
  {
  
    String lParameter = null;
    // A client context is set only when none exists, so that wrapContext below has a context to
    // wrap.
    if(ContextManager.getContext()==null)
    {
      ClientContextSetter.setClientContext();
    }
    try
    {
      lParameter= ContextManager.wrapContext();
    }
    catch(Exception e)
    {
      // A wrap failure is only printed; lParameter then stays null and the remote call goes ahead
      // with null.
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.m_cbkService.getCallbackFailuresx(searchString, lParameter);
    } catch (EJBException e) {
      // A runtime cause is rethrown on its own, so callers see the service's exception rather than
      // the EJB wrapper; other EJB exceptions propagate unchanged.
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException)e.getCause();
      } else {
        throw e;
      }
    } finally {
      // Log the timing information at FINE level
      Logger logger = Logger.getLogger("oracle.iam.clientperf"); 
      // The finally block runs whether the call returns or throws, so the timing is logged on both
      // paths, but only when FINE is enabled.
      if(logger.isLoggable(java.util.logging.Level.FINE))
      {
      
      
      Exception e = new Exception(); //just to dump stack trace
      StackTraceElement[] stack = e.getStackTrace();
      
      StackTraceElement source = null;
      // The first stack frame whose class name contains ".ui." is taken as the calling UI code; if
      // no frame matches, source stays null.
      for(int i=0; i<stack.length; i++)
      {
        if(stack[i].getClassName().contains(".ui."))
        {
          source = stack[i];
          break;
        }
      }
      String nonuiclassName = "NON-UI Class";
      String nonuiMethodName = "NON-UI Method";
      
      // For example, a call taking 120 ms with no UI frame on the stack logs TIME:[120] with the
      // NON-UI Class and NON-UI Method placeholders.
      logger.log(Level.FINE,"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", 
      new Object[]{ "getCallbackFailures",
                  "callbackService",
                 (source != null ? source.getClassName() : nonuiclassName),
                 (source != null ? source.getMethodName() : nonuiMethodName), new java.lang.Long(System.currentTimeMillis() - startTime) });   
      }
    }
  }

  /**
   * Lets a caller supply the service directly, for example after using the no-argument
   * constructor; this replaces any service that was looked up.
   */
  public void setCallbackService(CallbackServiceExtended theCallbackService)
  {
    this.m_cbkService= theCallbackService;
  }


  /**
   * Read the object. The callbackService is transient, so we need
   * to take care of setting it.
   *
   * @param stream The input stream.
   * @throws IOException In case of error.
   * @throws ClassNotFoundException The class not found.
   */
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    // The non-transient fields are restored first; the service field then deserializes as null and
    // is fetched again from the Spring bean named CallbackServiceEJB.
    stream.defaultReadObject();

    this.m_cbkService = SpringBeanFactory.getBean("CallbackServiceEJB",
                                                                           CallbackServiceExtended.class);
  }


  }
