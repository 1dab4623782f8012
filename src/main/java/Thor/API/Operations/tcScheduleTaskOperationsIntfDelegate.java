/*
 * Forwards the client-facing schedule-task operations to a remote bean reference of type
 * tcScheduleTaskOperationsIntfExtended, adding a context id to every call. Each operation runs the
 * same steps in order. It makes sure ContextManager has a context, turns it into an id with
 * wrapContext, and calls the matching x-suffixed bean method. It then unwraps EJBException, and in
 * a finally block logs the elapsed time at FINE together with the first caller frame from a class
 * whose name contains ".ui.". The bean reference is the only state. It comes from the JNDI
 * constructor, the setter, or a Spring bean lookup in readObject, and it must be set before any
 * operation runs.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcTaskNotFoundException;

import com.selmedor.xl.dataobj.tcDataSet;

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

public class tcScheduleTaskOperationsIntfDelegate implements tcScheduleTaskOperationsIntf, Serializable
{
  /**
   * Transient, so serialization skips it and readObject rebuilds it. Every operation dereferences
   * it, so while it is null each call ends in a NullPointerException after the context steps, and
   * the finally block still logs.
   */
  private transient tcScheduleTaskOperationsIntfExtended tcScheduleTaskOperationsIntf;

  /**
   * Leaves the bean reference null, so callers using this constructor must call
   * settcScheduleTaskOperationsIntf before any operation.
   */
  public tcScheduleTaskOperationsIntfDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * Resolves the bean once, at construction. A NamingException from either lookup is rethrown as
   * NoSuchServiceException, so callers handle one exception type when the service cannot be found.
   */
  public tcScheduleTaskOperationsIntfDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try
    {
      if (OIMPlatformFactory.isWebSphere())
      {
        // WebSphere hands out an RMI-IIOP stub that has to be narrowed
        Object objref = jndiTemplate.lookup("Thor.API.Operations.tcScheduleTaskOperationsIntfRemote");
        // narrow returns Object, which is cast here to the extended interface. A
        // ClassCastException from narrow or from the cast is not caught, so it reaches the caller
        // as is rather than as NoSuchServiceException.
        this.tcScheduleTaskOperationsIntf = ((tcScheduleTaskOperationsIntfExtended)PortableRemoteObject.narrow(objref, tcScheduleTaskOperationsIntfExtended.class));
      }
      else
      {
        // Other platforms use Spring's typed lookup, where the name joins a bean name and the
        // remote interface name with '#'. If the bound object is not of the required type, Spring
        // throws a NamingException subtype, which the catch below also wraps.
        this.tcScheduleTaskOperationsIntf = jndiTemplate.lookup("ejb.stateless.tcScheduleTaskOperationsIntf#Thor.API.Operations.tcScheduleTaskOperationsIntfRemote", tcScheduleTaskOperationsIntfExtended.class);
      }
    }
    catch (NamingException e)
    {
      throw new NoSuchServiceException(e);
    }
  }

  /**
   * Sets the pattern every operation below repeats: context set-up, bean call, EJBException
   * unwrapping, then performance logging in finally. close forwards nothing but the context id.
   */
  public void close()
  {
    // wrapContext needs a current context, so when ContextManager has none a client context is
    // installed first to give it one to wrap.
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      // A failure to wrap is only printed. __ctxId stays null and the bean is still called, with a
      // null id.
      e.printStackTrace();
    }
    // Timing starts after context set-up, so the logged time covers only the bean call and the
    // exception handling.
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcScheduleTaskOperationsIntf.closex(__ctxId);
    }
    catch (EJBException e)
    {
      // A RuntimeException carried as the cause is rethrown bare, so callers see its original
      // type. Any other EJBException, including one with a null cause, is rethrown unchanged.
      // Checked exceptions from the bean are not EJBException and pass through without reaching
      // this block.
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      // Runs on success and on every exception, including the rethrows above.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      // The stack walk and the message are built only when FINE is enabled, so when it is off the
      // cost is a single level check.
      if (logger.isLoggable(Level.FINE))
      {
        // The throwaway Exception captures the current stack, with frame 0 being this method. The
        // loop keeps the first, innermost frame whose class name contains ".ui." and stops once
        // one is found. Example: frames [this close, com.a.ui.Form.save, com.a.ui.App.run] give
        // Form.save.
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        // Fills the pattern with the method name, the interface name, the UI class and method (or
        // the NON-UI placeholders when no frame matched) and the elapsed milliseconds. A call
        // started at 1000 ms and finished at 1042 ms logs TIME:[42].
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same wrapping as close; processKey and the map go to the bean unchanged.
   */
  public void createScheduleItem(String taskName, String itemName, Map attributes, long processKey)
    throws tcAPIException, tcProcessNotFoundException, tcTaskNotFoundException
  {
    // The checked exceptions declared here come straight from createScheduleItemx, and the
    // EJBException handling does not touch them.
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcScheduleTaskOperationsIntf.createScheduleItemx(taskName, itemName, attributes, processKey, __ctxId);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "createScheduleItem", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The tcDataSet goes to the bean as given, together with the context id. The context, error and
   * logging steps are those of close.
   */
  public void executeEscalationOnTask(tcDataSet taskInfo)
    throws tcAPIException, tcTaskNotFoundException
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcScheduleTaskOperationsIntf.executeEscalationOnTaskx(taskInfo, __ctxId);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "executeEscalationOnTask", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The only operation with a result. The finally logging runs after getNamex returns but before
   * the caller receives the name, so the logged time includes the whole bean call.
   */
  public String getName()
    throws tcAPIException
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      return this.tcScheduleTaskOperationsIntf.getNamex(__ctxId);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The delegate stores nothing itself. The country string goes only to the bean, together with
   * the context id.
   */
  public void setCountry(String country)
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcScheduleTaskOperationsIntf.setCountryx(country, __ctxId);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same forwarding as setCountry, for the language string.
   */
  public void setLanguage(String language)
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcScheduleTaskOperationsIntf.setLanguagex(language, __ctxId);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same forwarding as setCountry, for the variant string.
   */
  public void setVariant(String variant)
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcScheduleTaskOperationsIntf.setVariantx(variant, __ctxId);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Both strings go to the bean as given. tcITResourceNotFoundException and tcAPIException come
   * back from updateITResourceParameterx unchanged.
   */
  public void updateITResourceParameter(String parameterName, String parameterValue)
    throws tcITResourceNotFoundException, tcAPIException
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcScheduleTaskOperationsIntf.updateITResourceParameterx(parameterName, parameterValue, __ctxId);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "updateITResourceParameter", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The task name and the Map reach updateScheduleTaskx as given, with no checks on this side.
   */
  public void updateScheduleTask(String taskName, Map taskInfo)
    throws tcAPIException, tcTaskNotFoundException
  {
    if (ContextManager.getContext() == null)
    {
      ClientContextSetter.setClientContext();
    }

    String __ctxId = null;
    try
    {
      __ctxId = ContextManager.wrapContext();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try
    {
      this.tcScheduleTaskOperationsIntf.updateScheduleTaskx(taskName, taskInfo, __ctxId);
    }
    catch (EJBException e)
    {
      if ((e.getCause() instanceof RuntimeException))
      {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] stacki = new Exception().getStackTrace();
        StackTraceElement cur_elem = null;
        for (int i = 0; (i < stacki.length) && (cur_elem == null); i++)
        {
          if (stacki[i].getClassName().contains(".ui."))
          {
            cur_elem = stacki[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "updateScheduleTask", "tcScheduleTaskOperationsIntf", cur_elem != null ? cur_elem.getClassName() : "NON-UI Class", cur_elem != null ? cur_elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Replaces the bean reference without a null check, and accepts any implementation of the
   * extended interface. It is required after the no-arg constructor.
   */
  public void settcScheduleTaskOperationsIntf(tcScheduleTaskOperationsIntfExtended operationsIntf)
  {
    this.tcScheduleTaskOperationsIntf = operationsIntf;
  }

  /**
   * Deserialization depends on SpringBeanFactory being able to supply the bean named
   * tcScheduleTaskOperationsIntfEJB. The reference in use afterwards is that bean, not whatever
   * reference was held before serialization.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // The class has no non-transient instance fields, but this call still has to run before
    // anything else, so the stream is read in the order serialization wrote it.
    in.defaultReadObject();

    // the EJB reference is transient, so look it up again after deserialization
    this.tcScheduleTaskOperationsIntf = SpringBeanFactory.getBean("tcScheduleTaskOperationsIntfEJB", tcScheduleTaskOperationsIntfExtended.class);
  }
}
