/*
 * Client-side proxy that forwards each permission operation to a remote bean, adding client
 * context and timing around the call. The constructor that takes a JndiTemplate looks the bean up.
 * The no-argument constructor leaves the reference null, so settcPermissionOperationsIntf must run
 * before any other method. Every public operation follows the same sequence: make sure a client
 * context exists, wrap it into a string, call the matching x-suffixed bean method with that
 * string, rethrow a runtime cause of an EJBException, and log the elapsed time at FINE. After
 * deserialization, readObject takes a fresh reference from the Spring bean factory.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.vo.Operation;
import com.selmedor.xl.vo.OperationPermissions;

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
 * Serializable, but the only field is transient, so nothing of the delegate's state is written and
 * readObject must rebuild the bean reference.
 */
@SuppressWarnings("serial")
public class tcPermissionOperationsIntfDelegate
  implements tcPermissionOperationsIntf, Serializable {

/**
 * Remote bean behind every call. It is null after the no-argument constructor until the setter
 * assigns it, and it is restored by readObject after deserialization.
 */
private transient tcPermissionOperationsIntfExtended tcPermissionOperationsIntf;

public tcPermissionOperationsIntfDelegate()
  throws NoSuchServiceException
{
}

/**
 * Resolves the remote bean once through the given JNDI template and reuses it for all later calls.
 */
public tcPermissionOperationsIntfDelegate(JndiTemplate jndiTemplate)
  throws NoSuchServiceException
{
  try {
    // When isWebSphere is true, the bare remote-interface name is looked up and the raw object is
    // narrowed with PortableRemoteObject, as RMI-IIOP references require. Otherwise the mapped
    // stateless-bean name is looked up and JndiTemplate casts it directly.
    if (OIMPlatformFactory.isWebSphere()){
        Object objref = jndiTemplate.lookup("Thor.API.Operations.tcPermissionOperationsIntfRemote");
        tcPermissionOperationsIntf =
                     (tcPermissionOperationsIntfExtended)PortableRemoteObject.narrow(objref,tcPermissionOperationsIntfExtended.class);
    }
    else
      tcPermissionOperationsIntf = jndiTemplate.lookup("ejb.stateless.tcPermissionOperationsIntf#Thor.API.Operations.tcPermissionOperationsIntfRemote", tcPermissionOperationsIntfExtended.class);
  } catch (NamingException e) {
    // A failed lookup becomes NoSuchServiceException, so this constructor never yields an instance
    // whose reference is unresolved.
    throw new NoSuchServiceException(e);
  }
}

@Override
public void close()
{
  // Creates a client context only when the thread has none, so an existing context is forwarded as
  // it is.
  if (ContextManager.getContext() == null){
    ClientContextSetter.setClientContext();
  }
  String juContext = null;
  try {
    // Turns the current context into the string every x-suffixed method takes. If this fails, the
    // stack trace is printed and the call continues with juContext still null.
    juContext = ContextManager.wrapContext();
  } catch (Exception e) {
    e.printStackTrace();
  }

  // Timing starts after the context setup, so the logged time covers the remote call only.
  long sTime = System.currentTimeMillis();
  try {
    tcPermissionOperationsIntf.closex(juContext);

    return;
  } catch (EJBException ec) {
    // Only EJBException is caught, so checked exceptions such as tcAPIException reach the caller
    // unchanged.
    Exception e = ec;
    // A runtime cause is rethrown in place of the container wrapper. A checked cause or no cause
    // at all leaves the EJBException itself to be rethrown.
    if ((e.getCause() instanceof RuntimeException)) {
      throw ((RuntimeException)e.getCause());
    }
    throw ec;
  } finally {
    Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
    if (perfLogger.isLoggable(Level.FINE)) {
      // The stack of this new exception starts at this delegate method, whose class name lacks
      // ".ui.", so the scan settles on a caller frame.
      StackTraceElement[] stackTrace = new Exception().getStackTrace();
      StackTraceElement elem = null;
      // The loop stops at the first match. If frames 0 and 1 lack ".ui." and frame 2 contains it,
      // frame 2 is chosen and later frames are ignored.
      for (int i = 0; (i < stackTrace.length) && (elem == null); i++) {
        if (stackTrace[i].getClassName().contains(".ui.")) {
          elem = stackTrace[i];
        }
      }
      // When no frame matched, placeholders fill the UI fields. A call that starts at 1000 ms and
      // ends at 1012 ms logs TIME:[12].
      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "close", "tcPermissionOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
    }
  }
}

/**
 * Returns the name reported by the remote bean, using the same context, unwrap and timing steps as
 * close.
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
    return tcPermissionOperationsIntf.getNamex(juContext);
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
      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getName", "tcPermissionOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
    }
  }
}

/**
 * Sends the whole operations array in one remote call and returns the bean's OperationPermissions.
 * The array is passed as given, with no null or empty check on this side.
 */
@Override
public OperationPermissions hasPermission(Operation[] operations)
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
    return tcPermissionOperationsIntf.hasPermissionx(operations, juContext);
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
      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "hasPermission", "tcPermissionOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
    }
  }
}

/**
 * Forwards the country with the wrapped context. It declares no checked exception, so failures
 * arrive only as runtime exceptions.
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
    tcPermissionOperationsIntf.setCountryx(country, juContext);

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
      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setCountry", "tcPermissionOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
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
    tcPermissionOperationsIntf.setLanguagex(language, juContext);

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
      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setLanguage", "tcPermissionOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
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
    tcPermissionOperationsIntf.setVariantx(variant, juContext);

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
      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setVariant", "tcPermissionOperationsIntf", elem != null ? elem.getClassName() : "NON-UI Class", elem != null ? elem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - sTime) });
    }
  }
}
/**
 * Replaces the bean reference that every call uses. It is required after the no-argument
 * constructor.
 */
public void settcPermissionOperationsIntf(tcPermissionOperationsIntfExtended ref){
  tcPermissionOperationsIntf = ref;
}
/**
 * Java serialization calls this method. defaultReadObject consumes the stream first, then the
 * transient reference comes from the Spring bean tcPermissionOperationsIntfEJB rather than from a
 * JNDI lookup.
 */
private void readObject(ObjectInputStream s)
  throws IOException, ClassNotFoundException{
    s.defaultReadObject();
    tcPermissionOperationsIntf = SpringBeanFactory.getBean("tcPermissionOperationsIntfEJB",tcPermissionOperationsIntfExtended.class);
}
}
