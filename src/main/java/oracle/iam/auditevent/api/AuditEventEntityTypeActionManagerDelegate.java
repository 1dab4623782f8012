/*
 * Client-side implementation of AuditEventEntityTypeActionManager that forwards each call to an
 * AuditEventEntityTypeActionManagerExtended target. The target comes from a JNDI lookup, from the
 * setter, or, after deserialization, from a Spring bean. Every operation runs the same sequence:
 * make sure a context exists, wrap it into a String, and call the matching x-suffixed method with
 * that string. It then unwraps an EJBException whose cause is a RuntimeException, and in a finally
 * block logs the elapsed time at FINE to the oracle.iam.clientperf logger. The target must be set
 * before any operation is called.
 */
package oracle.iam.auditevent.api;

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

import oracle.iam.auditevent.vo.AuditEventEntityTypeAction;
import oracle.iam.auditevent.vo.AuditEventEntityTypeActionManagerResult;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.InvalidDataFormatException;
import oracle.iam.platform.entitymgr.InvalidDataTypeException;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.StaleEntityException;
import oracle.iam.platform.entitymgr.UnknownAttributeException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException;
import oracle.iam.platform.entitymgr.exception.EntityCreateException;
import oracle.iam.platform.entitymgr.exception.EntityDeleteException;
import oracle.iam.platform.entitymgr.exception.EntityLockedException;
import oracle.iam.platform.entitymgr.exception.EntityModifyException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable, but the target is transient, so nothing of it is written; readObject rebuilds it
 * on the receiving side.
 */
public class AuditEventEntityTypeActionManagerDelegate implements AuditEventEntityTypeActionManager, Serializable {
  /**
   * Target of every forwarded call; it stays null after the no-arg constructor until
   * setAuditEventEntityTypeActionManager is called, which must happen before any operation.
   */
  private transient AuditEventEntityTypeActionManagerExtended offlineRemote;

  /**
   * Leaves the target unset, so it must be injected through the setter.
   */
  public AuditEventEntityTypeActionManagerDelegate() throws NoSuchServiceException {
  }

  /**
   * Resolves the remote target through the given JndiTemplate; a NamingException from either
   * lookup is rethrown as NoSuchServiceException.
   */
  public AuditEventEntityTypeActionManagerDelegate(JndiTemplate jt) throws NoSuchServiceException {
    try {
      // When isWebSphere reports true, the plain interface name is looked up and the result is
      // narrowed with PortableRemoteObject, as RMI-IIOP stubs require instead of a direct cast.
      if (OIMPlatformFactory.isWebSphere()) {
        Object obj = jt.lookup("oracle.iam.auditevent.api.AuditEventEntityTypeActionManagerRemote");
        this.offlineRemote = ((AuditEventEntityTypeActionManagerExtended)PortableRemoteObject.narrow(obj, AuditEventEntityTypeActionManagerExtended.class));
      } else {
        // Otherwise the name joins the bean name and the remote interface with '#'. The typed
        // JndiTemplate lookup rejects an object of the wrong type with a NamingException, which
        // also ends up as NoSuchServiceException.
        this.offlineRemote = jt.lookup("ejb.stateless.AuditEventEntityTypeActionManager#oracle.iam.auditevent.api.AuditEventEntityTypeActionManagerRemote", AuditEventEntityTypeActionManagerExtended.class);
      }
    } catch (NamingException e) {
      throw new NoSuchServiceException(e);
    }
  }

  /**
   * Forwards to createx; delete, getDetails, modify and search repeat these steps, changing only
   * the target method and the logged API name.
   */
  public AuditEventEntityTypeActionManagerResult create(AuditEventEntityTypeAction action) throws ValidationFailedException, EntityAlreadyExistsException, EntityCreateException, AccessDeniedException
  {
    // wrapContext packs the current context, so one is set first when the thread has none; this
    // order must be kept.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    // If wrapping throws, the stack trace is printed and ctx stays null, so null is forwarded as
    // the context.
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Taken before the call so the finally block can report the duration even when the call
    // throws.
    long begin = System.currentTimeMillis();
    try {
      return this.offlineRemote.createx(action, ctx);
    } catch (EJBException e) {
      // A RuntimeException carried inside an EJBException is rethrown bare, so callers see the
      // original unchecked exception; any other EJBException goes up unchanged. Declared checked
      // exceptions are not caught and pass straight through.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause()); } 
      else {
        throw e;
      }
    } finally { Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        // A fresh exception's stack trace captures the current call chain, starting with this
        // method.
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement frameToLog = null;
        // Stops at the first frame whose class name contains ".ui.", which is the innermost UI
        // caller. For a chain create, a.ui.Form.save, a.ui.Page.submit, the logged pair is
        // a.ui.Form and save.
        for (int i = 0; (i < stack.length) && (frameToLog == null); i++) {
          if (stack[i].getClassName().contains(".ui.")) {
            frameToLog = stack[i];
          }
        }
        // If no UI frame was found, the placeholders read NON-UI Class and NON-UI Method. TIME is
        // in milliseconds: begin 1000 and end 1250 log TIME:[250].
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "create", "auditEventEntityTypeActionManager", frameToLog != null ? frameToLog.getClassName() : "NON-UI Class", frameToLog != null ? frameToLog.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - begin) });
      }
    }
  }

  /**
   * Same sequence as create, passing the key to deletex and logging API name delete.
   */
  public AuditEventEntityTypeActionManagerResult delete(String key) throws EntityDeleteException, NoSuchEntityException, AccessDeniedException, ValidationFailedException, EntityLockedException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }

    long begin = System.currentTimeMillis();
    try {
      return this.offlineRemote.deletex(key, ctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause()); } 
      else {
        throw e;
      }
    } finally { Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement frameToLog = null;
        for (int i = 0; (i < stack.length) && (frameToLog == null); i++) {
          if (stack[i].getClassName().contains(".ui.")) {
            frameToLog = stack[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "delete", "auditEventEntityTypeActionManager", frameToLog != null ? frameToLog.getClassName() : "NON-UI Class", frameToLog != null ? frameToLog.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - begin) });
      }
    }
  }

  /**
   * Same sequence as create via getDetailsx; attrs is passed on as given.
   */
  public AuditEventEntityTypeAction getDetails(String key, Set attrs) throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }

    long begin = System.currentTimeMillis();
    try {
      return this.offlineRemote.getDetailsx(key, attrs, ctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause()); } 
      else {
        throw e;
      }
    } finally { Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement frameToLog = null;
        for (int i = 0; (i < stack.length) && (frameToLog == null); i++) {
          if (stack[i].getClassName().contains(".ui.")) {
            frameToLog = stack[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getDetails", "auditEventEntityTypeActionManager", frameToLog != null ? frameToLog.getClassName() : "NON-UI Class", frameToLog != null ? frameToLog.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - begin) });
      }
    }
  }

  /**
   * Same sequence as create via modifyx; its longer checked-exception list passes through
   * uncaught.
   */
  public AuditEventEntityTypeActionManagerResult modify(AuditEventEntityTypeAction action)
    throws ValidationFailedException, EntityModifyException, NoSuchEntityException, AccessDeniedException, EntityLockedException, InvalidDataTypeException, StaleEntityException, InvalidDataFormatException, oracle.iam.platform.entitymgr.UnsupportedOperationException, UnknownAttributeException, ProviderException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }

    long begin = System.currentTimeMillis();
    try {
      return this.offlineRemote.modifyx(action, ctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause()); } 
      else {
        throw e;
      }
    } finally { Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement frameToLog = null;
        for (int i = 0; (i < stack.length) && (frameToLog == null); i++) {
          if (stack[i].getClassName().contains(".ui.")) {
            frameToLog = stack[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "modify", "auditEventEntityTypeActionManager", frameToLog != null ? frameToLog.getClassName() : "NON-UI Class", frameToLog != null ? frameToLog.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - begin) });
      }
    }
  }

  /**
   * Same sequence as create via searchx, returning the target's list directly.
   */
  public List search(SearchCriteria criteria, Set attrs, Map searchControls) throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String ctx = null;
    try {
      ctx = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }

    long begin = System.currentTimeMillis();
    try {
      return this.offlineRemote.searchx(criteria, attrs, searchControls, ctx);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause()); } 
      else {
        throw e;
      }
    } finally { Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        StackTraceElement frameToLog = null;
        for (int i = 0; (i < stack.length) && (frameToLog == null); i++) {
          if (stack[i].getClassName().contains(".ui.")) {
            frameToLog = stack[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "search", "auditEventEntityTypeActionManager", frameToLog != null ? frameToLog.getClassName() : "NON-UI Class", frameToLog != null ? frameToLog.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - begin) });
      }
    }
  }

  /**
   * Replaces the target; required after the no-arg constructor, and it can swap the target at any
   * time.
   */
  public void setAuditEventEntityTypeActionManager(AuditEventEntityTypeActionManagerExtended auditEventEntityTypeActionManager)
  {
    this.offlineRemote = auditEventEntityTypeActionManager;
  }

  /**
   * Deserialization hook: restores default fields, then re-fetches the target, because the
   * transient field comes back null.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Fetches the target as the Spring bean AuditEventEntityTypeActionManagerEJB, so a
    // deserialized delegate needs that bean available where it is read.
    this.offlineRemote = SpringBeanFactory.getBean("AuditEventEntityTypeActionManagerEJB", AuditEventEntityTypeActionManagerExtended.class);
  }
}
