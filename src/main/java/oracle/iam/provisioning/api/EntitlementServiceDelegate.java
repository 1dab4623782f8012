/*
 * Client-side proxy for entitlement operations. Each public method makes sure a client context
 * exists and turns it into a string. It then forwards the call, with that string as a trailing
 * argument, to the matching x-suffixed method of an EntitlementServiceExtended reference and logs
 * how long the call took. The reference comes from a JNDI lookup in one constructor, from
 * setEntitlementService, or from a Spring bean after deserialization, and it must be set before
 * any service method runs. Every service method shares the same EJBException unwrapping and the
 * same timing block in finally.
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
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.provisioning.exception.BulkException;
import oracle.iam.provisioning.exception.DuplicateEntitlementException;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.FormFieldNotFoundException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ITResourceNotFoundException;
import oracle.iam.provisioning.exception.LookupValueNotFoundException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.vo.Entitlement;

import org.springframework.jndi.JndiTemplate;

public class EntitlementServiceDelegate implements EntitlementService, Serializable
{
  /**
   * Not serialized. The no-arg constructor leaves it null, so it has to be filled by the JNDI
   * constructor, setEntitlementService or readObject before any forwarding call, or that call
   * throws NullPointerException.
   */
  private transient EntitlementServiceExtended entitlementService;

  /**
   * Leaves the service reference null; use it together with setEntitlementService.
   */
  public EntitlementServiceDelegate()
    throws NoSuchServiceException
  {
  }

  public EntitlementServiceDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try
    {
      // On WebSphere the JNDI result is an RMI-IIOP stub, which has to go through
      // PortableRemoteObject.narrow before it can be cast to the interface. Other servers use a
      // typed lookup whose name joins the bean name and the remote interface with '#'.
      if (OIMPlatformFactory.isWebSphere())
        this.entitlementService = ((EntitlementServiceExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.provisioning.api.EntitlementServiceRemote"), EntitlementServiceExtended.class));
      else
        this.entitlementService = jndiTemplate.lookup("ejb.stateless.EntitlementService#oracle.iam.provisioning.api.EntitlementServiceRemote", EntitlementServiceExtended.class);
    }
    catch (NamingException ne)
    {
      // Any naming failure surfaces as NoSuchServiceException with the NamingException as its
      // cause, so construction never completes without a service reference.
      throw new NoSuchServiceException(ne);
    }
  }

  public Entitlement addEntitlement(Entitlement entitlement)
    throws ITResourceNotFoundException, ObjectNotFoundException, DuplicateEntitlementException, GenericEntitlementServiceException, FormFieldNotFoundException, LookupValueNotFoundException, FormNotFoundException, AccessDeniedException
  {
    // A client context is installed only when ContextManager reports none, so an existing context
    // is reused rather than replaced.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      // The context is flattened to a string so it can travel with the remote call. If wrapping
      // fails, the error is only printed, and null is sent as the context.
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    // The clock starts after context setup, so the logged time covers the remote call itself.
    long startTime = System.currentTimeMillis();
    try
    {
      return this.entitlementService.addEntitlementx(entitlement, wrappedContext);
    }
    catch (EJBException e)
    {
      // Runtime failures arrive wrapped in EJBException, and rethrowing the cause gives callers
      // the original unchecked exception. If the cause is null or checked, instanceof is false and
      // the EJBException itself propagates. Checked exceptions declared on this method are not
      // caught and pass straight through.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      // The finally block runs on success and on failure, so failed calls are timed too. All of
      // the work below is skipped unless the clientperf logger is enabled at FINE.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        // A fresh Exception captures the current call stack. The loop picks the innermost frame
        // whose class name contains ".ui.", for example frames [this delegate, app.svc.Helper,
        // app.ui.Page] yield app.ui.Page. When no frame matches, placeholder names are logged.
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        // A call from app.ui.Page.save that takes 42 ms logs
        // API:[addEntitlement,entitlementService] UI:[app.ui.Page,save] TIME:[42].
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "addEntitlement", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Bulk add, following the same sequence as addEntitlement. Only BulkException is declared, so
   * other failures reach the caller as unchecked exceptions.
   */
  public List addEntitlements(List entitlements)
    throws BulkException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // The list is handed over unchanged, and the returned list is whatever the remote side
      // produced.
      return this.entitlementService.addEntitlementsx(entitlements, wrappedContext);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "addEntitlements", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same sequence as addEntitlement, but keyed by a numeric id.
   */
  public boolean deleteEntitlement(long entitlementId)
    throws GenericEntitlementServiceException, AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      // The boolean comes straight from deleteEntitlementx and is not interpreted here.
      return this.entitlementService.deleteEntitlementx(entitlementId, wrappedContext);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "deleteEntitlement", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Bulk delete by an array of ids; nothing is returned, so a failure shows only as an exception.
   */
  public void deleteEntitlements(long[] entitlementIds)
    throws BulkException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.entitlementService.deleteEntitlementsx(entitlementIds, wrappedContext);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "deleteEntitlements", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Looks an entitlement up by id with only the wrapped context attached.
   */
  public Entitlement findEntitlement(long entitlementId) throws GenericEntitlementServiceException, EntitlementNotFoundException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.entitlementService.findEntitlementx(entitlementId, wrappedContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "findEntitlement", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * This overload also passes the caller's OperationContext alongside the wrapped context. Both
   * overloads log the API name "findEntitlement", so the timing log cannot tell them apart.
   */
  public Entitlement findEntitlement(long entitlementId, OperationContext entOperationContext) throws GenericEntitlementServiceException, EntitlementNotFoundException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.entitlementService.findEntitlementx(entitlementId, entOperationContext, wrappedContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "findEntitlement", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The search criteria and the params map go to the remote call unchanged, and the raw result
   * list is returned as is.
   */
  public List findEntitlements(SearchCriteria entitlementsCriteria, HashMap params)
    throws GenericEntitlementServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.entitlementService.findEntitlementsx(entitlementsCriteria, params, wrappedContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "findEntitlements", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Single update; declared checked exceptions pass through, and EJBException is unwrapped as in
   * the other methods.
   */
  public Entitlement updateEntitlement(Entitlement entitlement)
    throws EntitlementNotFoundException, GenericEntitlementServiceException, AccessDeniedException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.entitlementService.updateEntitlementx(entitlement, wrappedContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "updateEntitlement", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Bulk update, mirroring addEntitlements, with only BulkException declared.
   */
  public List updateEntitlements(List entitlements)
    throws BulkException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception e2) {
      e2.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.entitlementService.updateEntitlementsx(entitlements, wrappedContext);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < stack.length) && (caller == null); i++) {
          if (stack[i].getClassName().contains(".ui."))
            caller = stack[i];
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { 
          "updateEntitlements", 
          "entitlementService", 
          caller != null ? caller.getClassName() : "NON-UI Class", 
          caller != null ? caller.getMethodName() : "NON-UI Method", 
          Long.valueOf(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Replaces the current reference without a null check. This is how an instance made by the
   * no-arg constructor becomes usable.
   */
  public void setEntitlementService(EntitlementServiceExtended entitlementService)
  {
    this.entitlementService = entitlementService;
  }
  // The service reference is transient; look it up again after deserialization.
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    // The default fields must be read first, as the serialization stream protocol requires, before
    // any transient state is rebuilt.
    ois.defaultReadObject();
    // Resolves the reference from the Spring bean "EntitlementServiceEJB" whichever way the
    // serialized instance got its reference, JNDI or setter.
    this.entitlementService = SpringBeanFactory.getBean("EntitlementServiceEJB", EntitlementServiceExtended.class);
  }
}
