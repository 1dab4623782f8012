/*
 * Client-side proxy that forwards property lookups and locale settings to a remote property bean,
 * wrapping each call with client context and performance logging. The JndiTemplate constructor
 * resolves the bean. With the no-argument constructor, settcPropertyOperationsIntf must supply the
 * bean before any call. Each operation ensures a thread context exists, wraps it into a string,
 * and passes that string with its arguments to the matching x-suffixed bean method. It then
 * rethrows a runtime cause of an EJBException and logs the elapsed time at FINE in a finally
 * block. readObject restores the transient reference from the Spring bean factory.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicatePropertyException;
import Thor.API.Exceptions.tcPropertyNotFoundException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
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

/**
 * No serialVersionUID is declared and the annotation silences that warning. Since the only field
 * is transient, no state is written.
 */
@SuppressWarnings("serial")
public class tcPropertyOperationsIntfDelegate
  implements tcPropertyOperationsIntf, Serializable {

	  /**
	   * Bean reference behind every call. It is absent after deserialization until readObject
	   * reassigns it, and null after the no-argument constructor until the setter runs.
	   */
	  private transient tcPropertyOperationsIntfExtended tcPropertyOperationsIntf;

	  public tcPropertyOperationsIntfDelegate()
	    throws NoSuchServiceException
	  {
	  }

	  public tcPropertyOperationsIntfDelegate(JndiTemplate jndiTemplate)
	    throws NoSuchServiceException
	  {
	    try {
	      // The isWebSphere branch looks up the bare remote-interface name and narrows the
	      // returned object. The other branch uses the mapped stateless-bean name and lets
	      // JndiTemplate cast it.
	      if (OIMPlatformFactory.isWebSphere()){
	          Object objref = jndiTemplate.lookup("Thor.API.Operations.tcPropertyOperationsIntfRemote");
	          tcPropertyOperationsIntf =
	                       (tcPropertyOperationsIntfExtended)PortableRemoteObject.narrow(objref,tcPropertyOperationsIntfExtended.class);
	      }
	      else
	        tcPropertyOperationsIntf = jndiTemplate.lookup("ejb.stateless.tcPropertyOperationsIntf#Thor.API.Operations.tcPropertyOperationsIntfRemote", tcPropertyOperationsIntfExtended.class);
	    } catch (NamingException e) {
	      // Wraps the naming failure, so construction either yields a bound reference or throws.
	      throw new NoSuchServiceException(e);
	    }
	  }

	  @Override
	  public void close()
	  {
	    // Sets a client context only when none is bound, so a caller's existing context is kept.
	    if (ContextManager.getContext() == null){
	      ClientContextSetter.setClientContext();
	    }
	    String juContext = null;
	    try {
	      // Wrapping errors are printed and swallowed. The remote call still runs, with juContext
	      // left null.
	      juContext = ContextManager.wrapContext();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }

	    // Timing starts after the context setup, so the log measures the remote call only.
	    long sTime = System.currentTimeMillis();
	    try {
	      tcPropertyOperationsIntf.closex(juContext);

	      return;
	    } catch (EJBException ec) {
	      Exception e = ec;
	      // Replaces the container's EJBException with its runtime cause when there is one. A
	      // checked cause or no cause keeps the EJBException.
	      if ((e.getCause() instanceof RuntimeException)) {
	        throw ((RuntimeException)e.getCause());
	      }
	      throw ec;
	    } finally {
	      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
	      if (perfLogger.isLoggable(Level.FINE)) {
	        // The stack of this new exception begins at the delegate's own method. The loop picks
	        // the first frame whose class name contains ".ui." to attribute the call to a UI
	        // caller.
	        StackTraceElement[] stackTrace = new Exception().getStackTrace();
	        StackTraceElement elem = null;
	        for (int i = 0; (i < stackTrace.length) && (elem == null); i++) {
	          if (stackTrace[i].getClassName().contains(".ui.")) {
	            elem = stackTrace[i];
	          }
	        }
	        // Logs the operation and interface names, the UI caller or the NON-UI placeholders,
	        // and the elapsed milliseconds. For example, a call running from 200 to 205 ms logs
	        // TIME:[5].
	        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "tcPropertyOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
	      }
	    }
	  }

	  /**
	   * Fetches the bean's name with the wrapped context. A checked tcAPIException from the bean
	   * is not caught and reaches the caller directly.
	   */
	  @Override
	  public String getName()
	    throws tcAPIException
	  {
	    if (ContextManager.getContext() == null){
	      ClientContextSetter.setClientContext();
	    }
	    String juContext = null;
	    try {
	      juContext = ContextManager.wrapContext();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }

	    long sTime = System.currentTimeMillis();
	    try {
	      return tcPropertyOperationsIntf.getNamex(juContext);
	    } catch (EJBException ec) {
	      Exception e = ec;
	      if ((e.getCause() instanceof RuntimeException)) {
	        throw ((RuntimeException)e.getCause());
	      }
	      throw ec;
	    } finally {
	      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
	      if (perfLogger.isLoggable(Level.FINE)) {
	        StackTraceElement[] stackTrace = new Exception().getStackTrace();
	        StackTraceElement elem = null;
	        for (int i = 0; (i < stackTrace.length) && (elem == null); i++) {
	          if (stackTrace[i].getClassName().contains(".ui.")) {
	            elem = stackTrace[i];
	          }
	        }
	        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "tcPropertyOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
	      }
	    }
	  }

	  /**
	   * Returns the value the remote bean holds for propertyKey. tcPropertyNotFoundException and
	   * tcDuplicatePropertyException pass straight through, since only EJBException is
	   * intercepted.
	   */
	  @Override
	  public String getPropertyValue(String propertyKey)
	    throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException
	  {
	    if (ContextManager.getContext() == null){
	      ClientContextSetter.setClientContext();
	    }
	    String juContext = null;
	    try {
	      juContext = ContextManager.wrapContext();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }

	    long sTime = System.currentTimeMillis();
	    try {
	      // The key is forwarded as given, with no null or blank check on this side.
	      return tcPropertyOperationsIntf.getPropertyValuex(propertyKey, juContext);
	    } catch (EJBException ec) {
	      Exception e = ec;
	      if ((e.getCause() instanceof RuntimeException)) {
	        throw ((RuntimeException)e.getCause());
	      }
	      throw ec;
	    } finally {
	      // Runs whether the lookup returned or threw, so failed lookups are timed as well.
	      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
	      if (perfLogger.isLoggable(Level.FINE)) {
	        StackTraceElement[] stackTrace = new Exception().getStackTrace();
	        StackTraceElement elem = null;
	        for (int i = 0; (i < stackTrace.length) && (elem == null); i++) {
	          if (stackTrace[i].getClassName().contains(".ui.")) {
	            elem = stackTrace[i];
	          }
	        }
	        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getPropertyValue", "tcPropertyOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
	      }
	    }
	  }

	  /**
	   * Sends the country to the remote bean. It declares no checked exception, so failures arrive
	   * only as runtime exceptions.
	   */
	  @Override
	  public void setCountry(String country)
	  {
	    if (ContextManager.getContext() == null){
	      ClientContextSetter.setClientContext();
	    }
	    String juContext = null;
	    try {
	      juContext =  ContextManager.wrapContext();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }

	    long sTime = System.currentTimeMillis();
	    try {
	      tcPropertyOperationsIntf.setCountryx(country, juContext);

	      return;
	    } catch (EJBException ec) {
	      Exception e = ec;
	      if ((e.getCause() instanceof RuntimeException)) {
	        throw ((RuntimeException)e.getCause());
	      }
	      throw ec;
	    } finally {
	      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
	      if (perfLogger.isLoggable(Level.FINE)) {
	        StackTraceElement[] stackTrace = new Exception().getStackTrace();
	        StackTraceElement elem = null;
	        for (int i = 0; (i < stackTrace.length) && (elem == null); i++) {
	          if (stackTrace[i].getClassName().contains(".ui.")) {
	            elem = stackTrace[i];
	          }
	        }
	        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "tcPropertyOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
	      }
	    }
	  }

	  /**
	   * Same flow as setCountry, forwarding the language value.
	   */
	  @Override
	  public void setLanguage(String language)
	  {
	    if (ContextManager.getContext() == null){
	      ClientContextSetter.setClientContext();
	    }
	    String juContext = null;
	    try {
	      juContext =  ContextManager.wrapContext();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }

	    long sTime = System.currentTimeMillis();
	    try {
	      tcPropertyOperationsIntf.setLanguagex(language, juContext);

	      return;
	    } catch (EJBException ec) {
	      Exception e = ec;
	      if ((e.getCause() instanceof RuntimeException)) {
	        throw ((RuntimeException)e.getCause());
	      }
	      throw ec;
	    } finally {
	      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
	      if (perfLogger.isLoggable(Level.FINE)) {
	        StackTraceElement[] stackTrace = new Exception().getStackTrace();
	        StackTraceElement elem = null;
	        for (int i = 0; (i < stackTrace.length) && (elem == null); i++) {
	          if (stackTrace[i].getClassName().contains(".ui.")) {
	            elem = stackTrace[i];
	          }
	        }
	        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "tcPropertyOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
	      }
	    }
	  }

	  /**
	   * Same flow as setCountry, forwarding the variant value.
	   */
	  @Override
	  public void setVariant(String variant)
	  {
	    if (ContextManager.getContext() == null){
	      ClientContextSetter.setClientContext();
	    }
	    String juContext = null;
	    try {
	        juContext =  ContextManager.wrapContext();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }

	    long sTime = System.currentTimeMillis();
	    try {
	      tcPropertyOperationsIntf.setVariantx(variant, juContext);

	      return;
	    } catch (EJBException ec) {
	      Exception e = ec;
	      if ((e.getCause() instanceof RuntimeException)) {
	        throw ((RuntimeException)e.getCause());
	      }
	      throw ec;
	    } finally {
	      Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
	      if (perfLogger.isLoggable(Level.FINE)) {
	        StackTraceElement[] stackTrace = new Exception().getStackTrace();
	        StackTraceElement elem = null;
	        for (int i = 0; (i < stackTrace.length) && (elem == null); i++) {
	          if (stackTrace[i].getClassName().contains(".ui.")) {
	            elem = stackTrace[i];
	          }
	        }
	        perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "tcPropertyOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
	      }
	    }
	  }
	  /**
	   * Injects the bean reference used by every call. It is needed after the no-argument
	   * constructor and overrides any reference obtained by lookup.
	   */
	  public void settcPropertyOperationsIntf(tcPropertyOperationsIntfExtended ref){
		  tcPropertyOperationsIntf = ref;
	  }
	 /**
	  * Java serialization calls this method. After defaultReadObject reads the stream, the
	  * transient reference is fetched from the Spring bean tcPropertyOperationsIntfEJB, so a
	  * deserialized delegate works without a JndiTemplate.
	  */
	 private void readObject(ObjectInputStream s)
		  throws IOException, ClassNotFoundException{
		    s.defaultReadObject();
		    tcPropertyOperationsIntf = SpringBeanFactory.getBean("tcPropertyOperationsIntfEJB",tcPropertyOperationsIntfExtended.class);
	}

}
