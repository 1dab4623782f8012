/*
 * Forwards cancel, suspend, reactivate, enable and disable requests to a remote
 * tcProcessUtilitiesExtended bean and appends the caller's serialized platform context to each
 * call. The transient bean reference comes from a JNDI lookup in the locator constructor, from the
 * setter, or from the Spring bean tcProcessUtilitiesEJB when an instance is deserialized. Each
 * public method takes the same steps in order: make sure a context exists, wrap it, call the bean,
 * and unwrap runtime causes of EJBException. A finally block then logs the elapsed time with the
 * nearest calling frame from a '.ui.' package.
 */
package com.selmedor.xl.ejb.interfaces;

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

public class tcProcessUtilitiesDelegate implements tcProcessUtilities, Serializable {

  /**
   * Null after the no-argument constructor. Every operation dereferences it, so
   * settcProcessUtilities must run before the first call on such a delegate.
   */
  private transient tcProcessUtilitiesExtended tcProcessUtilities;

  public tcProcessUtilitiesDelegate() throws NoSuchServiceException {
  }

  public tcProcessUtilitiesDelegate(JndiTemplate locator) throws NoSuchServiceException {
    try {
      // The JNDI name depends on the server. WebSphere binds the remote interface under its class
      // name and returns a stub that must be narrowed. The other path asks JndiTemplate for the
      // stateful bean by its qualified name and type.
      if(OIMPlatformFactory.isWebSphere()) {
        tcProcessUtilities = (tcProcessUtilitiesExtended)PortableRemoteObject.narrow(locator.lookup("com.selmedor.xl.ejb.interfaces.tcProcessUtilitiesRemote"), tcProcessUtilitiesExtended.class);
      }
      else {
        tcProcessUtilities = locator.lookup("ejb.stateful.tcProcessUtilities#com.selmedor.xl.ejb.interfaces.tcProcessUtilitiesRemote", tcProcessUtilitiesExtended.class);
      }
    }
    catch(NamingException ex) {
      // The naming error is wrapped, so callers of this constructor handle only
      // NoSuchServiceException.
      throw new NoSuchServiceException(ex);
    }
  }

  /**
   * Returns the bean's answer for the identifier. A normal exit always assigns it, so the initial
   * false is never what a successful call returns.
   */
  public boolean cancelProcess(String processId) {
    boolean returnValue = false;
        // An already bound context is kept and serialized as it is; only an empty slot gets the
        // default client context.
        if(ContextManager.getContext()==null){
            ClientContextSetter.setClientContext();
        }
        String serializedContext = null;
        try {
            // The wrapped string is what the bean receives as serializedContext. If wrapping
            // throws, the trace is printed and null is sent instead.
            serializedContext = ContextManager.wrapContext();
        } catch(Exception e) {
            e.printStackTrace();
        }
    // Timing starts after the context work, so context setup is not part of the logged time.
    long st = System.currentTimeMillis();
        try {
      returnValue = tcProcessUtilities.cancelProcessx(processId, serializedContext);
        }
    catch(EJBException e){
      // Unwrapping lets a caller catch the bean's own runtime exception: an
      // IllegalArgumentException raised by the bean arrives as itself and not inside EJBException.
      if(e.getCause() instanceof RuntimeException){
        throw (RuntimeException)e.getCause();
      }
      else
        throw e;
      }
        finally{
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            // The stack walk and the log line are skipped unless the oracle.iam.clientperf logger
            // accepts FINE.
            if (perfLogger.isLoggable(Level.FINE)) {
                Exception e = new Exception();
                StackTraceElement stes[] = e.getStackTrace();
                StackTraceElement uiSte = null;
                // Index 0 is this method, and higher indexes are outer callers. If a.ui.Form calls
                // b.ui.Shell, which calls here, the loop stops at the nearer b.ui.Shell.
                for (int i = 0; i < stes.length && uiSte == null; i++) {
                    if (stes[i].getClassName().contains(".ui.")) {
                        uiSte = stes[i];
                    }
                }
                perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"cancelProcess", "tcProcessUtilities",
                    (uiSte!=null)? uiSte.getClassName() : "NON-UI Class",
                    (uiSte!=null)? uiSte.getMethodName() : "NON-UI Method",
                    new Long(System.currentTimeMillis() - st)});
            }
        }
    return returnValue;
  }

  /**
   * Sends the process name to disableProcessx and returns the boolean the bean reports.
   */
  public boolean disableProcess(String processName) {
    boolean returnValue = false;
        if(ContextManager.getContext()==null){
            ClientContextSetter.setClientContext();
        }
        String serializedContext = null;
        try {
            serializedContext = ContextManager.wrapContext();
        } catch(Exception e) {
            e.printStackTrace();
        }
    long st = System.currentTimeMillis();
        try {
      returnValue = tcProcessUtilities.disableProcessx(processName, serializedContext);
        }
    catch(EJBException e){
      // A non-runtime cause cannot be thrown bare from a method that declares no checked
      // exceptions, so it stays inside the original EJBException.
      if(e.getCause() instanceof RuntimeException){
        throw (RuntimeException)e.getCause();
      }
      else
        throw e;
      }
        finally{
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (perfLogger.isLoggable(Level.FINE)) {
                Exception e = new Exception();
                StackTraceElement stes[] = e.getStackTrace();
                StackTraceElement uiSte = null;
                for (int i = 0; i < stes.length && uiSte == null; i++) {
                    if (stes[i].getClassName().contains(".ui.")) {
                        uiSte = stes[i];
                    }
                }
                // The first two placeholders are fixed per method, here disableProcess and
                // tcProcessUtilities, so log lines can be grouped by operation.
                perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"disableProcess", "tcProcessUtilities",
                    (uiSte!=null)? uiSte.getClassName() : "NON-UI Class",
                    (uiSte!=null)? uiSte.getMethodName() : "NON-UI Method",
                    new Long(System.currentTimeMillis() - st)});
            }
        }
    return returnValue;
  }

  /**
   * Mirror of disableProcess that calls enableProcessx with the same name argument.
   */
  public boolean enableProcess(String processName) {
    boolean returnValue = false;
        if(ContextManager.getContext()==null){
            ClientContextSetter.setClientContext();
        }
        String serializedContext = null;
        try {
            serializedContext = ContextManager.wrapContext();
        } catch(Exception e) {
            e.printStackTrace();
        }
    long st = System.currentTimeMillis();
        try {
      returnValue = tcProcessUtilities.enableProcessx(processName, serializedContext);
        }
    catch(EJBException e){
      if(e.getCause() instanceof RuntimeException){
        throw (RuntimeException)e.getCause();
      }
      else
        throw e;
      }
        finally{
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            // The level is checked on every call, so enabling FINE at runtime turns these lines on
            // without rebuilding the delegate.
            if (perfLogger.isLoggable(Level.FINE)) {
                Exception e = new Exception();
                StackTraceElement stes[] = e.getStackTrace();
                StackTraceElement uiSte = null;
                for (int i = 0; i < stes.length && uiSte == null; i++) {
                    if (stes[i].getClassName().contains(".ui.")) {
                        uiSte = stes[i];
                    }
                }
                perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"enableProcess", "tcProcessUtilities",
                    (uiSte!=null)? uiSte.getClassName() : "NON-UI Class",
                    (uiSte!=null)? uiSte.getMethodName() : "NON-UI Method",
                    new Long(System.currentTimeMillis() - st)});
            }
        }
    return returnValue;
  }

  /**
   * Sends the process identifier to reactivateProcessx. There is no retry, so a failure reaches
   * the caller directly.
   */
  public boolean reactivateProcess(String processId) {
    boolean returnValue = false;
        if(ContextManager.getContext()==null){
            ClientContextSetter.setClientContext();
        }
        String serializedContext = null;
        try {
            serializedContext = ContextManager.wrapContext();
        } catch(Exception e) {
            e.printStackTrace();
        }
    long st = System.currentTimeMillis();
        try {
      returnValue = tcProcessUtilities.reactivateProcessx(processId, serializedContext);
        }
    catch(EJBException e){
      if(e.getCause() instanceof RuntimeException){
        throw (RuntimeException)e.getCause();
      }
      else
        throw e;
      }
        finally{
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (perfLogger.isLoggable(Level.FINE)) {
                Exception e = new Exception();
                StackTraceElement stes[] = e.getStackTrace();
                StackTraceElement uiSte = null;
                for (int i = 0; i < stes.length && uiSte == null; i++) {
                    if (stes[i].getClassName().contains(".ui.")) {
                        uiSte = stes[i];
                    }
                }
                perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"reactivateProcess", "tcProcessUtilities",
                    (uiSte!=null)? uiSte.getClassName() : "NON-UI Class",
                    (uiSte!=null)? uiSte.getMethodName() : "NON-UI Method",
                    new Long(System.currentTimeMillis() - st)});
            }
        }
    return returnValue;
  }

  /**
   * Sends the process identifier to suspendProcessx, with the same context, timing and exception
   * rules as cancelProcess.
   */
  public boolean suspendProcess(String processId) {
    boolean returnValue = false;
        if(ContextManager.getContext()==null){
            ClientContextSetter.setClientContext();
        }
        String serializedContext = null;
        try {
            serializedContext = ContextManager.wrapContext();
        } catch(Exception e) {
            e.printStackTrace();
        }
    long st = System.currentTimeMillis();
        try {
      returnValue = tcProcessUtilities.suspendProcessx(processId, serializedContext);
        }
    catch(EJBException e){
      if(e.getCause() instanceof RuntimeException){
        throw (RuntimeException)e.getCause();
      }
      else
        throw e;
      }
        finally{
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (perfLogger.isLoggable(Level.FINE)) {
                Exception e = new Exception();
                StackTraceElement stes[] = e.getStackTrace();
                StackTraceElement uiSte = null;
                for (int i = 0; i < stes.length && uiSte == null; i++) {
                    if (stes[i].getClassName().contains(".ui.")) {
                        uiSte = stes[i];
                    }
                }
                perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{"suspendProcess", "tcProcessUtilities",
                    (uiSte!=null)? uiSte.getClassName() : "NON-UI Class",
                    (uiSte!=null)? uiSte.getMethodName() : "NON-UI Method",
                    new Long(System.currentTimeMillis() - st)});
            }
        }
    return returnValue;
  }

  /**
   * Every later operation on this delegate uses the new reference, with no lookup or null check.
   */
  public void settcProcessUtilities(tcProcessUtilitiesExtended obj) {
    this.tcProcessUtilities = obj;
  }

  private void readObject(ObjectInputStream inputstream) throws IOException, ClassNotFoundException {
    inputstream.defaultReadObject();
    // Deserialization leaves the transient reference null, so the Spring bean
    // tcProcessUtilitiesEJB is fetched to fill it again.
    tcProcessUtilities = SpringBeanFactory.getBean("tcProcessUtilitiesEJB", tcProcessUtilitiesExtended.class);
  }


}
