/*
 * Client-side proxy for the catalog harvest service. Each public operation first makes sure the
 * thread has a caller context and packs it into a string. It then forwards the call to the
 * matching x-suffixed method of a HarvestCatalogExtended reference, passing that string as the
 * last argument. A RuntimeException cause wrapped in EJBException is rethrown unwrapped, and when
 * FINE logging is on each call is timed and logged with the first calling frame from a UI package.
 * The remote reference is found by JNDI, injected through the setter, or fetched again from Spring
 * after deserialization.
 */
package oracle.iam.catalog.harvest.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.exception.CatalogHarvestException;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;

import org.springframework.jndi.JndiTemplate;

/**
 * Implements Serializable, but its only field is transient, so a deserialized copy holds no
 * reference until readObject fills it again.
 */
public class HarvestCatalogDelegate implements HarvestCatalog, Serializable
{
  
  /**
   * Target of every forwarding call below; the five operations only delegate to it and add
   * context, unwrapping and timing around the call.
   */
  private transient HarvestCatalogExtended harvestCatalog;
  
  /**
   * Leaves harvestCatalog null, so setHarvestCatalog must be called before any operation;
   * otherwise the first call fails with NullPointerException at the delegation line.
   */
  public HarvestCatalogDelegate() throws NoSuchServiceException
  {
    super();
  }
  
  /**
   * Resolves the remote service through the given JNDI template when the object is built. Any
   * NamingException becomes NoSuchServiceException, so a failed lookup yields no instance at all.
   */
  public HarvestCatalogDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException
  {
    
    try 
    {
      if(OIMPlatformFactory.isWebSphere())
      {
        // On WebSphere the looked-up object is narrowed with PortableRemoteObject, because an
        // RMI-IIOP stub cannot simply be cast to the interface.
        this.harvestCatalog = (HarvestCatalogExtended)PortableRemoteObject.narrow(jndiTemplate
                                    .lookup("oracle.iam.catalog.harvest.api.HarvestCatalogRemote"),
                            HarvestCatalogExtended.class);
      }
      else 
      {
        // On other servers the template's typed lookup checks the bound object against
        // HarvestCatalogExtended itself, so no narrowing is needed.
        this.harvestCatalog = jndiTemplate
                                    .lookup("ejb.stateless.HarvestCatalog#oracle.iam.catalog.harvest.api.HarvestCatalogRemote",
                                   HarvestCatalogExtended.class);
      }
    }
    catch(NamingException ex)
    {
      throw new NoSuchServiceException(ex);
    }
       
  }
  
  /**
   * Forwards a harvest of the given catalogs for one operation. A CatalogException thrown by the
   * remote call is not caught and propagates as declared; only EJBException is intercepted.
   */
  @Override
  public Result harvestCatalogData(Operation operationEnum, List catalogs) throws CatalogException
  {
    // The remote side receives the context only as a string, so one is created here when the
    // thread has none, before it is wrapped.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String ctxStr = null;
    try 
    {
      // If wrapping throws, the trace is printed and the call still goes ahead with a null context
      // string.
      ctxStr = ContextManager.wrapContext();
    } 
    catch (Exception exception) 
    {
      exception.printStackTrace();
    }
    // Timing starts after context setup, so the logged time covers the remote call and the
    // unwrapping below, not the context work.
    long startTime = System.currentTimeMillis();
    try 
    {
      return this.harvestCatalog.harvestCatalogDatax(operationEnum, catalogs, ctxStr);
    }
    catch (EJBException ex) 
    {
      // A RuntimeException cause is rethrown bare so callers see the service's own exception type.
      // Any other cause leaves the EJBException to propagate as is.
      if (ex.getCause() instanceof RuntimeException) {
        throw (RuntimeException)ex.getCause();
      }
      throw ex;
    }
    finally
    {
      // Runs on success and on failure alike. The stack walk below is costly, so it is done only
      // when the oracle.iam.clientperf logger accepts FINE.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = null;
        // Scans from the innermost frame outward and stops at the first class name containing
        // ".ui.". For example, a frame in com.x.ui.SearchBean.search is reported as that class and
        // method; with no match, both fields read NON-UI.
        for (int i = 0; (i < elements.length) && (caller == null); i++) 
        {
          if (elements[i].getClassName().contains(".ui."))
          {
            caller = elements[i];
          }
        }
        // Fields logged are the API name, the service name, the UI caller's class and method, and
        // elapsed milliseconds; a start at 1000 and an end at 1250 logs TIME:[250].
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "harvestCatalogData", "harvestCatalog", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Same flow as the first overload, forwarding mode, date and types. It declares no checked
   * exception and logs under the same API name, so the perf log cannot tell the two overloads
   * apart.
   */
  @Override
  public List harvestCatalogData(Mode currentMode, Date harvestDate, OIMType[] types)
    {
      if (ContextManager.getContext() == null) {
        ClientContextSetter.setClientContext();
      }
      String ctxStr = null;
      try 
      {
        ctxStr = ContextManager.wrapContext();
      } 
      catch (Exception exception) 
      {
        exception.printStackTrace();
      }
      long startTime = System.currentTimeMillis();
      try 
      {
        return this.harvestCatalog.harvestCatalogDatax(currentMode, harvestDate, types, ctxStr);
      }
      catch (EJBException ex) 
      {
        if (ex.getCause() instanceof RuntimeException) {
          throw (RuntimeException)ex.getCause();
        }
        throw ex;
      }
      finally
      {
        Logger logger = Logger.getLogger("oracle.iam.clientperf");
        if (logger.isLoggable(Level.FINE))
        {
          StackTraceElement[] elements = new Exception().getStackTrace();
          StackTraceElement caller = null;
          for (int i = 0; (i < elements.length) && (caller == null); i++) 
          {
            if (elements[i].getClassName().contains(".ui."))
            {
              caller = elements[i];
            }
          }
          logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "harvestCatalogData", "harvestCatalog", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
        }
      }
  }
  
  /**
   * Forwards tag recalculation for the given types with the same context, unwrapping and timing
   * steps, logged as recalculateTags.
   */
  @Override
  public List recalculateTags(OIMType[] types)
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String ctxStr = null;
    try 
    {
      ctxStr = ContextManager.wrapContext();
    } 
    catch (Exception exception) 
    {
      exception.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try 
    {
      return this.harvestCatalog.recalculateTagsx(types, ctxStr);
    }
    catch (EJBException ex) 
    {
      if (ex.getCause() instanceof RuntimeException) {
        throw (RuntimeException)ex.getCause();
      }
      throw ex;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < elements.length) && (caller == null); i++) 
        {
          if (elements[i].getClassName().contains(".ui."))
          {
            caller = elements[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "recalculateTags", "harvestCatalog", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  
  /**
   * Passes mode and the fileNames string on unchanged, following the same context and timing
   * pattern.
   */
  @Override
  public Result seedCatalogMetadata(Mode currentMode, String fileNames) {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String ctxStr = null;
    try 
    {
      ctxStr = ContextManager.wrapContext();
    } 
    catch (Exception exception) 
    {
      exception.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try 
    {
      return this.harvestCatalog.seedCatalogMetadatax(currentMode, fileNames, ctxStr);
    }
    catch (EJBException ex) 
    {
      if (ex.getCause() instanceof RuntimeException) {
        throw (RuntimeException)ex.getCause();
      }
      throw ex;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < elements.length) && (caller == null); i++) 
        {
          if (elements[i].getClassName().contains(".ui."))
          {
            caller = elements[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "seedCatalogMetadata", "harvestCatalog", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }
  
  /**
   * Forwards the glossary code string. A CatalogHarvestException from the remote side propagates
   * as declared, and only EJBException is unwrapped.
   */
  @Override
  public Result seedTechincalGlossary(String glossaryCodes) throws CatalogHarvestException {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String ctxStr = null;
    try 
    {
      ctxStr = ContextManager.wrapContext();
    } 
    catch (Exception exception) 
    {
      exception.printStackTrace();
    }
    long startTime = System.currentTimeMillis();
    try 
    {
      return this.harvestCatalog.seedTechincalGlossaryx(glossaryCodes, ctxStr);
    }
    catch (EJBException ex) 
    {
      if (ex.getCause() instanceof RuntimeException) {
        throw (RuntimeException)ex.getCause();
      }
      throw ex;
    }
    finally
    {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE))
      {
        StackTraceElement[] elements = new Exception().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; (i < elements.length) && (caller == null); i++) 
        {
          if (elements[i].getClassName().contains(".ui."))
          {
            caller = elements[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "seedTechincalGlossary", "harvestCatalog", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }
  }


  /**
   * Replaces the remote reference; this is the only way an instance built with the no-argument
   * constructor becomes usable.
   */
  public void setHarvestCatalog(HarvestCatalogExtended harvestCatalog)
  {
    this.harvestCatalog = harvestCatalog;
  }
  
  /**
   * The transient reference is not in the stream, so after the default fields are read it is
   * fetched again as the Spring bean HarvestCatalogEJB, whatever reference the instance held when
   * it was written.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    this.harvestCatalog = SpringBeanFactory.getBean("HarvestCatalogEJB", HarvestCatalogExtended.class);
  }
}
