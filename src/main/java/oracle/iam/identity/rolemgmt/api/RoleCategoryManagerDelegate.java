/*
 * Implements RoleCategoryManager on the client side by forwarding each role category operation to
 * a remote RoleCategoryManagerExtended bean, adding the caller's context as a trailing string
 * argument. Every public operation runs the same steps in order: install a client context if none
 * exists, wrap it with ContextManager.wrapContext, note the start time, call the matching
 * x-suffixed remote method, and rethrow a RuntimeException cause out of any EJBException. A
 * finally block then logs the elapsed time and the nearest UI caller, but only if FINE logging is
 * enabled. The remote reference comes from a JNDI lookup in the constructor, from the setter, or
 * from a Spring bean after deserialization.
 */
package oracle.iam.identity.rolemgmt.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.identity.exception.NoSuchRoleCategoryException;
import oracle.iam.identity.exception.RoleCategoryAlreadyExistsException;
import oracle.iam.identity.exception.RoleCategoryBrowseException;
import oracle.iam.identity.exception.RoleCategoryCreateException;
import oracle.iam.identity.exception.RoleCategoryDeleteException;
import oracle.iam.identity.exception.RoleCategoryLookupException;
import oracle.iam.identity.exception.RoleCategoryModifyException;
import oracle.iam.identity.exception.RoleCategorySearchException;
import oracle.iam.identity.exception.SearchKeyNotUniqueException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/*
 * The delegation class for the Role Category APIs  
*/
public class RoleCategoryManagerDelegate
  implements RoleCategoryManager, Serializable
{
  /**
   * Remote bean that receives every call. It is transient, so it is not written when this delegate
   * is serialized, and readObject restores it. It must be set before any operation runs, because
   * each one dereferences it.
   */
  private transient RoleCategoryManagerExtended roleCategoryManager;
  
  /**
   * Leaves the remote reference unset, so the caller must call setRoleCategoryManager before using
   * any operation. It declares NoSuchServiceException but throws nothing itself.
   */
  public RoleCategoryManagerDelegate()
    throws NoSuchServiceException
  {
  }
  
  public RoleCategoryManagerDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try
    {
      // On WebSphere the lookup result goes through PortableRemoteObject.narrow, the RMI-IIOP way
      // to turn a remote stub into the interface type, instead of a plain cast. Other servers use
      // a typed lookup under a name made of a mapped name, a '#' and the remote interface's class
      // name.
      if (OIMPlatformFactory.isWebSphere())
      {
        this.roleCategoryManager = (RoleCategoryManagerExtended)
  	PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.identity.rolemgmt.api.RoleCategoryManagerRemote"), RoleCategoryManagerExtended.class);
      }
      else
      {
        this.roleCategoryManager = jndiTemplate.lookup("ejb.stateless.RoleCategoryManager#oracle.iam.identity.rolemgmt.api.RoleCategoryManagerRemote", RoleCategoryManagerExtended.class);
      }
    }
    catch (NamingException e)
    {
      // Any naming failure, including a missing binding, reaches the caller as
      // NoSuchServiceException with the NamingException as its cause.
      throw new NoSuchServiceException(e);
    }
  }
  
  /**
   * Browses role categories, passing attrNames and params unchanged to browsex together with the
   * wrapped context. Every operation below repeats this sequence step for step and differs only in
   * the remote method called and the operation name logged.
   */
  public List browse(Set attrNames, Map params)
    throws AccessDeniedException, RoleCategoryBrowseException
  {
    String wrappedContext = null;
    // A client context is installed only when none exists, so a context the caller has already set
    // is reused rather than replaced.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    try
    {
      // Turns the current context into the string that travels with the remote call. If wrapping
      // throws, the stack trace is printed, wrappedContext stays null, and the remote call still
      // goes ahead with null.
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Taken before the remote call so that the finally block can log the elapsed milliseconds
    // whether the call returned or threw.
    long startTime = System.currentTimeMillis();
    try
    {
       // The remote result is returned as is. Exceptions that are not EJBException, including the
       // declared checked ones, propagate unchanged.
       return roleCategoryManager.browsex(attrNames, params, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      // When an EJBException from the remote call has a RuntimeException as its cause, that cause
      // is rethrown so callers see the original unchecked type. Any other EJBException, including
      // one with no cause, is rethrown unchanged.
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      // The stack walk and the message are built only when the oracle.iam.clientperf logger
      // accepts FINE, so normal calls skip this cost.
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        // Created only to capture the current call stack and never thrown.
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        // Scans from the innermost frame outward and stops at the first class name containing
        // '.ui.', which is the nearest UI caller. For example, with frames
        // RoleCategoryManagerDelegate.browse, then a.ui.Page.load, index 0 does not match and
        // index 1 does, so a.ui.Page and load are logged. If no frame matches, 'NON-UI Class' and
        // 'NON-UI Method' are logged instead.
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        // Placeholders {0} to {4} receive the operation name, the fixed label
        // 'roleCategoryManager', the UI class, the UI method and the elapsed milliseconds. For
        // example, a call started at 1000 that ends at 1250 logs TIME:[250].
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "browse", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Creates a role category through createx and logs it as 'create'.
   * RoleCategoryAlreadyExistsException and the other checked exceptions arrive from the remote
   * side unchanged.
   */
  public RoleManagerResult create(RoleCategory roleCategory)
    throws ValidationFailedException, AccessDeniedException, RoleCategoryAlreadyExistsException, RoleCategoryCreateException
  {
    
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
       return roleCategoryManager.createx(roleCategory, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "create", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Deletes a category identified by its name through the two-argument deletex.
   */
  public RoleManagerResult delete(String roleCategoryName)
    throws ValidationFailedException, AccessDeniedException, RoleCategoryDeleteException, NoSuchRoleCategoryException
  {
    
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
       return roleCategoryManager.deletex(roleCategoryName, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "delete", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Deletes the category located by attrName and attrValue through the three-argument deletex.
   * Both delete overloads log the operation as 'delete', so the performance log does not tell them
   * apart.
   */
  public RoleManagerResult delete(String attrName, Object attrValue)
    throws SearchKeyNotUniqueException, ValidationFailedException, AccessDeniedException, RoleCategoryDeleteException, NoSuchRoleCategoryException, RoleCategoryLookupException
  {
    String wrappedContext = null;
    if (ContextManager.getContext() == null)
    {
       ClientContextSetter.setClientContext();
    }
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
       return roleCategoryManager.deletex(attrName, attrValue, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "delete", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Fetches one category by name, passing attrNames through to getDetailsx.
   */
  public RoleCategory getDetails(String roleCategoryName, Set attrNames)
    throws AccessDeniedException, NoSuchRoleCategoryException, RoleCategoryLookupException
  {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
       return roleCategoryManager.getDetailsx(roleCategoryName, attrNames, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getDetails", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Fetches one category located by attrName and attrValue. It is logged as 'getDetails', the same
   * name as the by-name overload.
   */
  public RoleCategory getDetails(String attrName, Object attrValue, Set attrNames)
    throws SearchKeyNotUniqueException, AccessDeniedException, NoSuchRoleCategoryException, RoleCategoryLookupException
  {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
       return roleCategoryManager.getDetailsx(attrName, attrValue, attrNames, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getDetails", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Modifies the category described by roleCategory through the two-argument modifyx.
   */
  public RoleManagerResult modify(RoleCategory roleCategory)
    throws ValidationFailedException, AccessDeniedException, RoleCategoryModifyException, NoSuchRoleCategoryException
  {
    
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
       return roleCategoryManager.modifyx(roleCategory, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "modify", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Modifies the category located by attrName and attrValue, sending roleCategory along to the
   * four-argument modifyx. Like the other attribute-keyed variants, it adds
   * SearchKeyNotUniqueException and RoleCategoryLookupException to what the by-name form declares.
   */
  public RoleManagerResult modify(String attrName, Object attrValue, RoleCategory roleCategory)
    throws ValidationFailedException, AccessDeniedException, RoleCategoryModifyException, NoSuchRoleCategoryException, SearchKeyNotUniqueException, RoleCategoryLookupException
  {
 
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
       return roleCategoryManager.modifyx(attrName, attrValue, roleCategory, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "modify", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Passes the criteria, attrNames and params to searchx and returns its list unchanged.
   */
  public List search(SearchCriteria criteria, Set attrNames, Map params)
    throws AccessDeniedException, RoleCategorySearchException
  {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    try
    {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
       return roleCategoryManager.searchx(criteria, attrNames, params, wrappedContext);
      
    }
    catch (EJBException ejbExp)
    {
      if (ejbExp.getCause() instanceof RuntimeException)
      {
        throw (RuntimeException)ejbExp.getCause();
      }
      throw ejbExp;
    }
    finally
    {
      Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
      if (clientPerfLogger.isLoggable(Level.FINE))
      {
        Exception dummyExp = new Exception();
        
        StackTraceElement topMostUIFrame = null;
        StackTraceElement[] traceEls = dummyExp.getStackTrace();
        
        for (int i = 0; (i < traceEls.length) && (topMostUIFrame == null); i++)
        {
          if (traceEls[i].getClassName().contains(".ui."))
          {
            topMostUIFrame = traceEls[i];
          }
        }
        clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "search", "roleCategoryManager", topMostUIFrame != null ? topMostUIFrame.getClassName() : "NON-UI Class", topMostUIFrame != null ? topMostUIFrame.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Injects the remote bean directly without using JNDI. This is the only way to make a delegate
   * built with the no-argument constructor usable.
   */
  public void setRoleCategoryManager(RoleCategoryManagerExtended roleCategoryManager) {
    this.roleCategoryManager = roleCategoryManager;
  }
  
  /**
   * After the default state is read, the transient remote reference is fetched again from the
   * Spring bean named RoleCategoryManagerEJB. A deserialized delegate is therefore bound to that
   * bean even if it was first built from a JNDI template or through the setter.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    this.roleCategoryManager = SpringBeanFactory.getBean("RoleCategoryManagerEJB", RoleCategoryManagerExtended.class);
  }
}
