/*
 * Client-side proxy for the migration service. Each public call makes sure a caller context exists
 * and packs it into a string with ContextManager.wrapContext. It then forwards the request, plus
 * that string, to the matching x-suffixed method of an OIMMigrationServiceExtended reference. That
 * reference comes from the JNDI lookup in the template constructor, from setOIMMigrationService,
 * or from the Spring bean factory after deserialization. An EJBException caused by a
 * RuntimeException is replaced by that cause, and each call's elapsed time is logged at FINE
 * together with the nearest calling frame whose class name contains ".ui.".
 */
package oracle.iam.OIMMigration.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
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

import org.springframework.jndi.JndiTemplate;

public class OIMMigrationServiceDelegate
  implements OIMMigrationService, Serializable
{
  /**
   * Target of every forwarded call. Because it is transient it is not serialized, and readObject
   * restores it. It stays null after the no-argument constructor until setOIMMigrationService is
   * called.
   */
  private transient OIMMigrationServiceExtended OIMMigrationService;

  /**
   * Performs no lookup, so the service reference must be supplied through setOIMMigrationService
   * before any method is invoked; otherwise the forwarded call dereferences null.
   */
  public OIMMigrationServiceDelegate() throws NoSuchServiceException
  {
  }

  public OIMMigrationServiceDelegate(JndiTemplate template)
    throws NoSuchServiceException
  {
    try
    {
      Object obj;
      // On WebSphere the looked-up remote object goes through PortableRemoteObject.narrow, as
      // RMI-IIOP stubs need. Elsewhere the template's typed lookup, using a name that joins the
      // bean name and remote interface with '#', checks the result against the interface.
      if (OIMPlatformFactory.isWebSphere())
        obj = PortableRemoteObject.narrow(template.lookup("oracle.iam.OIMMigration.api.OIMMigrationServiceRemote"), OIMMigrationServiceExtended.class);
      else {
        obj = template.lookup("ejb.stateless.OIMMigrationService#oracle.iam.OIMMigration.api.OIMMigrationServiceRemote", OIMMigrationServiceExtended.class);
      }
      // The cast requires the remote object to implement the extended interface with the
      // x-suffixed methods; a mismatch surfaces as ClassCastException, not NoSuchServiceException.
      this.OIMMigrationService = ((OIMMigrationServiceExtended)obj);
    } catch (NamingException nex) {
      // Naming failures, including a typed lookup whose result has the wrong type, reach the
      // caller as NoSuchServiceException.
      throw new NoSuchServiceException(nex);
    }
  }

  /**
   * Forwards an export request with the caller's wrapped context and returns the list from
   * exportJarsx as is. Every other public method repeats these steps, changing only the target
   * method, its arguments and the logged API name.
   */
  public List exportJars(SearchCriteria searchCriteria, String transactionID)
  {
    // A context is created only when ContextManager has none, so a context the caller already set
    // is reused rather than replaced.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      // The wrapped string travels as the extra trailing argument. If wrapping throws, the stack
      // trace is printed and the call still goes ahead with globalContext null.
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    // The clock starts after context setup, so the logged time covers only the forwarded call.
    startTime = System.currentTimeMillis();

    try {
      // The finally block runs after this return as well as after an exception, so timing is
      // logged either way.
      return this.OIMMigrationService.exportJarsx(searchCriteria, transactionID, globalContext); } catch (EJBException e) {
      // If the target threw an unchecked exception, the caller receives that exception itself
      // instead of the EJBException wrapper. Any other cause, or no cause, lets the EJBException
      // propagate unchanged.
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      // The stack walk and message building run only when FINE is enabled on this logger, so
      // ordinary calls pay just the isLoggable check.
      if (apiPerfLogger.isLoggable(Level.FINE)) {
        // A fresh exception's stack trace begins at this method, so the later frames are its
        // callers, nearest first.
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        // The loop stops at the first frame whose class name contains ".ui.". For example, frames
        // [OIMMigrationServiceDelegate.exportJars, a.b.ui.ExportPage.submit, a.b.ui.Main.run]
        // yield ExportPage.submit; with no such frame, NON-UI Class and NON-UI Method are logged.
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        // The arguments fill {0} to {4}: API method, service name, UI class, UI method and elapsed
        // milliseconds. A call taking 250 ms logs TIME:[250].
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "exportJars", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same forwarding as exportJars, calling exportPluginsx and logging as exportPlugins.
   */
  public List exportPlugins(SearchCriteria searchCriteria, String transactionID)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    startTime = System.currentTimeMillis();

    try {
      return this.OIMMigrationService.exportPluginsx(searchCriteria, transactionID, globalContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (apiPerfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "exportPlugins", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same forwarding as exportJars, calling exportResourceBundlesx and logging as
   * exportResourceBundles.
   */
  public List exportResourceBundles(SearchCriteria searchCriteria, String transactionID)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    startTime = System.currentTimeMillis();

    try {
      return this.OIMMigrationService.exportResourceBundlesx(searchCriteria, transactionID, globalContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (apiPerfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "exportResourceBundles", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Takes no transaction ID. The map of CSV file names goes to getExportListx with the wrapped
   * context, and the map it returns is passed back unchanged.
   */
  public HashMap getExportList(HashMap csvFileNames)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    startTime = System.currentTimeMillis();

    try {
      return this.OIMMigrationService.getExportListx(csvFileNames, globalContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (apiPerfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getExportList", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Returns nothing, so success means no exception was thrown. Failures reach the caller through
   * the same EJBException unwrapping.
   */
  public void importPackage(HashMap importData)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    startTime = System.currentTimeMillis();

    try {
      this.OIMMigrationService.importPackagex(importData, globalContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (apiPerfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "importPackage", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same as importPackage, forwarding the import data to importPluginsx.
   */
  public void importPlugins(HashMap importData)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    startTime = System.currentTimeMillis();

    try {
      this.OIMMigrationService.importPluginsx(importData, globalContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (apiPerfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "importPlugins", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Same as importPackage, forwarding the import data to importResourceBundlesx.
   */
  public void importResourceBundles(HashMap importData)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    startTime = System.currentTimeMillis();

    try {
      this.OIMMigrationService.importResourceBundlesx(importData, globalContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (apiPerfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "importResourceBundles", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * The type string is passed on untouched; the listDatax implementation decides what it selects.
   */
  public ArrayList listData(String type)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    startTime = System.currentTimeMillis();

    try {
      return this.OIMMigrationService.listDatax(type, globalContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (apiPerfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "listData", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Sends only the wrapped context and returns nothing to the caller.
   */
  public void printErrorReport()
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }

    String globalContext = null;
    try {
      globalContext = ContextManager.wrapContext();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    long startTime = 0L;
    startTime = System.currentTimeMillis();

    try {
      this.OIMMigrationService.printErrorReportx(globalContext); } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    }
    finally {
      Logger apiPerfLogger = Logger.getLogger("oracle.iam.clientperf");

      if (apiPerfLogger.isLoggable(Level.FINE)) {
        StackTraceElement[] ste = new Exception().getStackTrace();
        StackTraceElement uiste = null;
        for (int i = 0; (i < ste.length) && (uiste == null); i++)
        {
          if (ste[i].getClassName().contains(".ui."))
            uiste = ste[i];
        }
        apiPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "printErrorReport", "OIMMigrationService", uiste != null ? uiste.getClassName() : "NON-UI Class", uiste != null ? uiste.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }

  /**
   * Paired with the no-argument constructor, or used to swap the target. The new reference takes
   * effect for every later call on this instance.
   */
  public void setOIMMigrationService(OIMMigrationServiceExtended OIMMigrationService)
  {
    this.OIMMigrationService = OIMMigrationService;
  }

  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    // Reads the default serialized fields. As a result, a deserialized instance always gets its
    // service from the bean factory, whichever constructor built the original.
    stream.defaultReadObject();
    // the transient service reference is re-resolved from the Spring context
    this.OIMMigrationService = SpringBeanFactory.getBean("OIMMigrationServiceEJB", OIMMigrationServiceExtended.class);
  }
}
