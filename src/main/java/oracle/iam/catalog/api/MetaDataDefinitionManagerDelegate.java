/*
 * Client-side proxy for metadata definition management: each MetaDataDefinitionManager call is
 * forwarded to a remote MetaDataDefinitionManagerExtended bean, with the caller's context turned
 * into a string and passed as an extra argument. The bean reference is found by JNDI in one
 * constructor, injected through the setter, or fetched from the Spring bean factory after
 * deserialization, since the field is transient. All six operations run one sequence: make sure a
 * client context exists, wrap it, time the remote call, unwrap EJBException, and log the timing
 * with the nearest UI caller when the clientperf logger is at FINE.
 */
package oracle.iam.catalog.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.vo.MetaDataDefinition;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class MetaDataDefinitionManagerDelegate
  implements MetaDataDefinitionManager, Serializable
{
  /**
   * Transient, so it is not written when the delegate is serialized; readObject fetches it again.
   */
  private transient MetaDataDefinitionManagerExtended metaDataDefinitionManager;

  /**
   * Leaves the bean reference null; calling any operation before setMetaDataDefinitionManager
   * throws NullPointerException at the forwarding line, after which the finally block still runs.
   */
  public MetaDataDefinitionManagerDelegate()
    throws NoSuchServiceException
  {
  }

  public MetaDataDefinitionManagerDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
    try {
      // On WebSphere the lookup uses the bare remote interface name and the result is narrowed
      // through PortableRemoteObject; on other servers a typed lookup is done under the bean name
      // joined to the interface name with #.
      if (OIMPlatformFactory.isWebSphere())
        this.metaDataDefinitionManager = ((MetaDataDefinitionManagerExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.catalog.api.MetaDataDefinitionManagerRemote"), MetaDataDefinitionManagerExtended.class));
      else {
        this.metaDataDefinitionManager = jndiTemplate.lookup("ejb.stateless.MetaDataDefinitionManager#oracle.iam.catalog.api.MetaDataDefinitionManagerRemote", MetaDataDefinitionManagerExtended.class);
      }
    }
    catch (NamingException namingException)
    {
      // A failed lookup surfaces as NoSuchServiceException with the NamingException as its cause,
      // so construction fails instead of leaving a null reference.
      throw new NoSuchServiceException(namingException);
    }
  }

  @Override
  public Result addMetadata(MetaDataDefinition metaDataDefinition) throws CatalogException
  {
    // Creates a client context only when the thread has none, so a context already set by the
    // caller is reused and not replaced.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String opContext = null;
    try {
      // The wrapped string is what the remote side receives as its context; if wrapping throws,
      // the stack trace is printed and the call still goes ahead with a null context.
      opContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Taken before the remote call so the elapsed time logged in finally covers it, including
    // calls that end in an exception.
    long startTime = System.currentTimeMillis();

    Result result = null;
    try
    {
      result = this.metaDataDefinitionManager.addMetadatax(metaDataDefinition, opContext);
    } catch (EJBException ex) {
      // An EJBException wrapping a RuntimeException is unwrapped so callers see the original
      // unchecked exception; any other EJBException, including one with a checked or null cause,
      // is rethrown as is. A CatalogException from the bean is not caught here and passes straight
      // through.
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    } finally {
      Logger l = Logger.getLogger("oracle.iam.clientperf");
      // The stack walk and message array are built only when FINE is enabled for
      // oracle.iam.clientperf, so ordinary calls cost only this level check.
      if (l.isLoggable(Level.FINE))
      {
        StackTraceElement caller = null;
        StackTraceElement[] elements = new Exception().getStackTrace();

        // Picks the innermost frame whose class name contains .ui.; frame 0 is this method, whose
        // class has no .ui. in it, so the match is always a caller. For example, frames of this
        // delegate, then app.svc.Helper, then app.ui.Form log app.ui.Form with its method; if
        // nothing matches, NON-UI Class and NON-UI Method are logged.
        for (int i = 0; (i < elements.length) && (caller == null); i++)
        {
          if (elements[i].getClassName().contains(".ui.")) {
            caller = elements[i];
          }
        }
        // Argument 0 names this operation and argument 4 is the elapsed milliseconds, so a start
        // of 1000 and an end of 1042 log TIME:[42].
        l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "addMetadata", "metaDataDefinitionManager", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }

    // Null here only if the bean itself returned null, since every failure path leaves by an
    // exception.
    return result;
  }

  @Override
  public Result deleteMetadata(MetaDataDefinition metaDataDefinition) throws CatalogException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String opContext = null;
    try {
      opContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    long startTime = System.currentTimeMillis();

    Result result = null;
    try
    {
      // Same sequence as addMetadata (context, timing, EJBException unwrapping and perf logging),
      // forwarding to deleteMetadatax.
      result = this.metaDataDefinitionManager.deleteMetadatax(metaDataDefinition, opContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    } finally {
      Logger l = Logger.getLogger("oracle.iam.clientperf");
      if (l.isLoggable(Level.FINE))
      {
        StackTraceElement caller = null;
        StackTraceElement[] elements = new Exception().getStackTrace();

        for (int i = 0; (i < elements.length) && (caller == null); i++)
        {
          if (elements[i].getClassName().contains(".ui.")) {
            caller = elements[i];
          }
        }
        l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "deleteMetadata", "metaDataDefinitionManager", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }

    return result;
  }

  @Override
  public Map getCollectionOfSortingColumnForCatalog() throws CatalogException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String opContext = null;
    try {
      opContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    long startTime = System.currentTimeMillis();

    Map result = null;
    try
    {
      // Takes no arguments of its own, so only the wrapped context is sent to the bean.
      result = this.metaDataDefinitionManager.getCollectionOfSortingColumnForCatalogx(opContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    } finally {
      Logger l = Logger.getLogger("oracle.iam.clientperf");
      if (l.isLoggable(Level.FINE))
      {
        StackTraceElement caller = null;
        StackTraceElement[] elements = new Exception().getStackTrace();

        for (int i = 0; (i < elements.length) && (caller == null); i++)
        {
          if (elements[i].getClassName().contains(".ui.")) {
            caller = elements[i];
          }
        }
        l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getCollectionOfSortingColumnForCatalog", "metaDataDefinitionManager", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }

    return result;
  }

  @Override
  public List getMetadataForCatalogItem()
    throws CatalogException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String opContext = null;
    try {
      opContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    long startTime = System.currentTimeMillis();

    List result = null;
    try
    {
      // Forwards only the wrapped context, like getCollectionOfSortingColumnForCatalog, and
      // returns the raw List it receives.
      result = this.metaDataDefinitionManager.getMetadataForCatalogItemx(opContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    } finally {
      Logger l = Logger.getLogger("oracle.iam.clientperf");
      if (l.isLoggable(Level.FINE))
      {
        StackTraceElement caller = null;
        StackTraceElement[] elements = new Exception().getStackTrace();

        for (int i = 0; (i < elements.length) && (caller == null); i++)
        {
          if (elements[i].getClassName().contains(".ui.")) {
            caller = elements[i];
          }
        }
        l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getMetadataForCatalogItem", "metaDataDefinitionManager", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }

    return result;
  }

  @Override
  public List search(SearchCriteria searchCriteria) throws CatalogException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String opContext = null;
    try {
      opContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    long startTime = System.currentTimeMillis();

    List result = null;
    try
    {
      // The SearchCriteria goes to the bean together with the context, and the perf log labels
      // this call search.
      result = this.metaDataDefinitionManager.searchx(searchCriteria, opContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    } finally {
      Logger l = Logger.getLogger("oracle.iam.clientperf");
      if (l.isLoggable(Level.FINE))
      {
        StackTraceElement caller = null;
        StackTraceElement[] elements = new Exception().getStackTrace();

        for (int i = 0; (i < elements.length) && (caller == null); i++)
        {
          if (elements[i].getClassName().contains(".ui.")) {
            caller = elements[i];
          }
        }
        l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "search", "metaDataDefinitionManager", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }

    return result;
  }

  @Override
  public Result updateMetadata(MetaDataDefinition metaDataDefinition) throws CatalogException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String opContext = null;
    try {
      opContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    long startTime = System.currentTimeMillis();

    Result result = null;
    try
    {
      // Forwards to updateMetadatax under the same pattern, logged under the name updateMetadata.
      result = this.metaDataDefinitionManager.updateMetadatax(metaDataDefinition, opContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    } finally {
      Logger l = Logger.getLogger("oracle.iam.clientperf");
      if (l.isLoggable(Level.FINE))
      {
        StackTraceElement caller = null;
        StackTraceElement[] elements = new Exception().getStackTrace();

        for (int i = 0; (i < elements.length) && (caller == null); i++)
        {
          if (elements[i].getClassName().contains(".ui.")) {
            caller = elements[i];
          }
        }
        l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "updateMetadata", "metaDataDefinitionManager", caller != null ? caller.getClassName() : "NON-UI Class", caller != null ? caller.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
      }
    }

    return result;
  }

  /**
   * Supplies the bean without JNDI and replaces any reference already held, including one found by
   * the JNDI constructor.
   */
  public void setMetaDataDefinitionManager(MetaDataDefinitionManagerExtended metaDataDefinitionManager)
  {
    this.metaDataDefinitionManager = metaDataDefinitionManager;
  }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    // Restores the non-transient state first, then takes the bean reference from the Spring
    // factory under the name MetaDataDefinitionManagerEJB rather than from JNDI, so a deserialized
    // delegate needs that bean to be defined.
    s.defaultReadObject();
    this.metaDataDefinitionManager = SpringBeanFactory.getBean("MetaDataDefinitionManagerEJB", MetaDataDefinitionManagerExtended.class);
  }
}
