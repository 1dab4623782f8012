/*
 * Forwards each task definition call from a client to a stateless EJB and attaches the caller's
 * context as a string. Every public operation runs the same sequence: make sure a thread context
 * exists, wrap it with ContextManager, call the matching method ending in x on the extended
 * interface, replace an EJBException that has a runtime cause with that cause, and log the elapsed
 * time when the clientperf logger is at FINE. The target is transient. It is set by the JNDI
 * constructor, by the setter or by readObject, and after the no-arg constructor the setter must
 * run first.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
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

public class TaskDefinitionOperationsIntfDelegate
  implements TaskDefinitionOperationsIntf, Serializable
{
  /**
   * Not serialized; readObject looks it up again from Spring. Every operation uses it without a
   * null check.
   */
  private transient TaskDefinitionOperationsIntfExtended taskDefinitionOperationsIntf;

  /**
   * The target stays null until setTaskDefinitionOperationsIntf is called, and an operation
   * invoked before that fails.
   */
  public TaskDefinitionOperationsIntfDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * Looks up the bean once, when the delegate is built. Naming failures are wrapped in
   * NoSuchServiceException.
   */
  public TaskDefinitionOperationsIntfDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try {
      // WebSphere needs the bare remote interface name and a PortableRemoteObject narrow of the
      // RMI-IIOP stub. Other servers look up the mapped name with the stateless prefix and get a
      // typed reference directly.
      if (OIMPlatformFactory.isWebSphere()) {
        this.taskDefinitionOperationsIntf = ((TaskDefinitionOperationsIntfExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("Thor.API.Operations.TaskDefinitionOperationsIntfRemote"), TaskDefinitionOperationsIntfExtended.class));
      }
      else {
        this.taskDefinitionOperationsIntf = jndiTemplate.lookup("ejb.stateless.TaskDefinitionOperationsIntf#Thor.API.Operations.TaskDefinitionOperationsIntfRemote", TaskDefinitionOperationsIntfExtended.class);
      }
    }
    catch (NamingException ne) {
      throw new NoSuchServiceException(ne);
    }
  }

  public void close() {
    // Sets a client context only when none is bound to the thread, which preserves an existing
    // caller context.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    // A failure here only prints the trace. The call continues with contextInfo still null.
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The start time is taken after context setup, so the measured span is the remote call alone.
    long t1 = System.currentTimeMillis();
    try {
      this.taskDefinitionOperationsIntf.closex(contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      // Runs after both success and failure, so every call is timed. Stack capture happens only
      // when FINE is loggable.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        // Takes the innermost stack frame whose class name contains ".ui." as the UI caller. With
        // no match, "NON-UI Class" and "NON-UI Method" are logged.
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "taskDefinitionOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Returns the bean's name. A declared tcAPIException is not caught and reaches the caller as
   * thrown.
   */
  public String getName()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      return this.taskDefinitionOperationsIntf.getNamex(contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "taskDefinitionOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Passes taskId and the searchCriteria map to the bean unchanged, together with the context, and
   * returns its result set. A null map is handed on as is.
   */
  public tcResultSet getTaskDetail(long taskId, Map searchCriteria)
    throws tcAPIException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      // The context string is always the last argument, matching the extended interface's
      // signature.
      return this.taskDefinitionOperationsIntf.getTaskDetailx(taskId, searchCriteria, contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getTaskDetail", "taskDefinitionOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Forwards the country value and the context to the bean. The delegate holds no locale state of
   * its own.
   */
  public void setCountry(String country)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      this.taskDefinitionOperationsIntf.setCountryx(country, contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "taskDefinitionOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Forwards the language value with the wrapped context. Exceptions are handled the same way as
   * in the other calls.
   */
  public void setLanguage(String language)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      this.taskDefinitionOperationsIntf.setLanguagex(language, contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "taskDefinitionOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * Forwards the variant value with the wrapped context and logs the timing under "setVariant".
   */
  public void setVariant(String variant)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String contextInfo = null;
    try {
      contextInfo = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    long t1 = System.currentTimeMillis();
    try {
      this.taskDefinitionOperationsIntf.setVariantx(variant, contextInfo);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        StackTraceElement[] details = new Exception().getStackTrace();
        StackTraceElement uiInfo = null;
        for (int i = 0; (i < details.length) && (uiInfo == null); i++)
          if (details[i].getClassName().contains(".ui."))
            uiInfo = details[i];
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "taskDefinitionOperationsIntf", uiInfo != null ? uiInfo.getClassName() : "NON-UI Class", uiInfo != null ? uiInfo.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - t1) });
      }
    }
  }

  /**
   * The way to provide the target after the no-arg constructor. It overwrites any reference from a
   * JNDI lookup.
   */
  public void setTaskDefinitionOperationsIntf(TaskDefinitionOperationsIntfExtended taskDefinitionOperationsIntf)
  {
    this.taskDefinitionOperationsIntf = taskDefinitionOperationsIntf;
  }

  /**
   * Restores the default fields, then fetches the "TaskDefinitionOperationsIntfEJB" bean from
   * Spring. Without this the transient target would be null after deserialization.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    this.taskDefinitionOperationsIntf = SpringBeanFactory.getBean("TaskDefinitionOperationsIntfEJB", TaskDefinitionOperationsIntfExtended.class);
  }
}
