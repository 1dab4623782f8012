/*
 * Client-side proxy for adapter operations that forwards every call to a remote
 * tcAdapterOperationsIntfExtended reference. Each of the seven interface methods runs the same
 * steps: make sure a client context exists, turn it into a string with ContextManager.wrapContext,
 * and call the matching "x"-suffixed method with the arguments plus that string. It also unwraps
 * runtime failures carried inside EJBException, and logs timing at FINE in a finally block. The
 * remote reference is held in a transient field, filled by the JndiTemplate constructor, by the
 * setter, or from a Spring bean after deserialization. Each interface method needs that reference
 * to be set before it runs.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcNoAdapterException;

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

public class tcAdapterOperationsIntfDelegate  implements tcAdapterOperationsIntf, Serializable
{

      /**
       * Forwards to closex, passing only the wrapped context string.
       */
      public void close()
      {
        // A new client context is set only when ContextManager reports none, so a context the
        // caller already has is kept rather than replaced.
        if (ContextManager.getContext() == null)
        {
          ClientContextSetter.setClientContext();
        }
        String l_wrappedContext = null;
        // If wrapping throws, the exception is only printed and l_wrappedContext stays null, so
        // the remote call still goes ahead with a null context string.
        try {
          l_wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long startTime;
        // The clock starts after context setup, so the logged time covers the remote call and
        // whatever runs before the finally block.
        startTime=System.currentTimeMillis();
        try {
            tcAdapterOperationsIntf.closex( l_wrappedContext);
        }
        catch (EJBException e) 
        {
          // When the container wrapped an unchecked exception in an EJBException, the cause is
          // rethrown so callers see the original RuntimeException. Otherwise the EJBException
          // itself propagates; declared checked exceptions are not caught here.
          if (e.getCause() instanceof RuntimeException) 
            {
              throw (RuntimeException)e.getCause();
            }
          else 
            {
              throw e;
            }
        }
        finally 
        {
            // The finally block runs whether the call returns or throws, so failed calls are timed
            // too; the stack walk below happens only when FINE logging is enabled.
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                // A fresh Exception captures the current call stack, and the loop keeps the first
                // (innermost) frame whose class name contains ".ui.". For frames [delegate close,
                // com.x.ui.Panel.onClick, ...], the log shows UI:[com.x.ui.Panel,onClick]; with no
                // such frame it shows the NON-UI placeholders.
                StackTraceElement[] callStack = new Exception().getStackTrace();
                StackTraceElement uiStackFrame = null;
                for (int i=0 ; i<callStack.length && uiStackFrame == null; i++) {
                    if (callStack[i].getClassName().contains(".ui.")) {
                        uiStackFrame = callStack[i];
                    }
                }
                // Placeholders {0} to {4} take the API method name, the interface name, the UI
                // class and method, and the elapsed milliseconds.
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[]{"close",
                                    "tcAdapterOperationsIntf",
                                    uiStackFrame != null ? uiStackFrame.getClassName() : "NON-UI Class",
                                    uiStackFrame != null ? uiStackFrame.getMethodName() : "NON-UI Method", 
                                    new Long(System.currentTimeMillis() - startTime)});            
            }
        }
      }
  
      /**
       * Same forwarding sequence as close, passing adapterName to compileAdapterx ahead of the
       * context string.
       */
      public void compileAdapter(String adapterName)
        throws tcAPIException, tcNoAdapterException
      {
        if (ContextManager.getContext() == null)
        {
          ClientContextSetter.setClientContext();
        }
        String l_wrappedContext = null;
        try {
          l_wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long startTime;
        startTime=System.currentTimeMillis();
        try {
            // tcAPIException and tcNoAdapterException from the remote side pass straight through
            // to the caller, since only EJBException is caught.
            tcAdapterOperationsIntf.compileAdapterx( adapterName, l_wrappedContext);
        }
        catch (EJBException e) 
        {
          if (e.getCause() instanceof RuntimeException) 
            {
              throw (RuntimeException)e.getCause();
            }
          else 
            {
              throw e;
            }
        }
        finally 
        {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                StackTraceElement[] callStack = new Exception().getStackTrace();
                StackTraceElement uiStackFrame = null;
                for (int i=0 ; i<callStack.length && uiStackFrame == null; i++) {
                    if (callStack[i].getClassName().contains(".ui.")) {
                        uiStackFrame = callStack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[]{"compileAdapter",
                                    "tcAdapterOperationsIntf",
                                    uiStackFrame != null ? uiStackFrame.getClassName() : "NON-UI Class",
                                    uiStackFrame != null ? uiStackFrame.getMethodName() : "NON-UI Method", 
                                    new Long(System.currentTimeMillis() - startTime)});            
            }
        }
      }
  
      /**
       * Forwards to compileAllx with only the context string; tcBulkException and tcAPIException
       * propagate unchanged.
       */
      public void compileAll()
        throws tcBulkException, tcAPIException
      {
        if (ContextManager.getContext() == null)
        {
          ClientContextSetter.setClientContext();
        }
        String l_wrappedContext = null;
        try {
          l_wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long startTime;
        startTime=System.currentTimeMillis();
        try {
            tcAdapterOperationsIntf.compileAllx( l_wrappedContext);
        }
        catch (EJBException e) 
        {
          if (e.getCause() instanceof RuntimeException) 
            {
              throw (RuntimeException)e.getCause();
            }
          else 
            {
              throw e;
            }
        }
        finally 
        {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                StackTraceElement[] callStack = new Exception().getStackTrace();
                StackTraceElement uiStackFrame = null;
                for (int i=0 ; i<callStack.length && uiStackFrame == null; i++) {
                    if (callStack[i].getClassName().contains(".ui.")) {
                        uiStackFrame = callStack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[]{"compileAll",
                                    "tcAdapterOperationsIntf",
                                    uiStackFrame != null ? uiStackFrame.getClassName() : "NON-UI Class",
                                    uiStackFrame != null ? uiStackFrame.getMethodName() : "NON-UI Method", 
                                    new Long(System.currentTimeMillis() - startTime)});            
            }
        }
      }
  
      /**
       * The only interface method here that returns a value: the name from getNamex, unchanged.
       */
      public String getName()
        throws tcAPIException
      {
        if (ContextManager.getContext() == null)
        {
          ClientContextSetter.setClientContext();
        }
        String l_wrappedContext = null;
        try {
          l_wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long startTime;
        startTime=System.currentTimeMillis();
        try {
            // The return value is computed first; the finally logging then runs before the value
            // reaches the caller, so the logged time includes the remote call.
            return  tcAdapterOperationsIntf.getNamex( l_wrappedContext);
        }
        catch (EJBException e) 
        {
          if (e.getCause() instanceof RuntimeException) 
            {
              throw (RuntimeException)e.getCause();
            }
          else 
            {
              throw e;
            }
        }
        finally 
        {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                StackTraceElement[] callStack = new Exception().getStackTrace();
                StackTraceElement uiStackFrame = null;
                for (int i=0 ; i<callStack.length && uiStackFrame == null; i++) {
                    if (callStack[i].getClassName().contains(".ui.")) {
                        uiStackFrame = callStack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[]{"getName",
                                    "tcAdapterOperationsIntf",
                                    uiStackFrame != null ? uiStackFrame.getClassName() : "NON-UI Class",
                                    uiStackFrame != null ? uiStackFrame.getMethodName() : "NON-UI Method", 
                                    new Long(System.currentTimeMillis() - startTime)});            
            }
        }
      }
  
      /**
       * Forwards country to setCountryx together with the context string; no checked exceptions
       * are declared.
       */
      public void setCountry(String country)
      {
        if (ContextManager.getContext() == null)
        {
          ClientContextSetter.setClientContext();
        }
        String l_wrappedContext = null;
        try {
          l_wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long startTime;
        startTime=System.currentTimeMillis();
        try {
            tcAdapterOperationsIntf.setCountryx( country, l_wrappedContext);
        }
        catch (EJBException e) 
        {
          if (e.getCause() instanceof RuntimeException) 
            {
              throw (RuntimeException)e.getCause();
            }
          else 
            {
              throw e;
            }
        }
        finally 
        {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                StackTraceElement[] callStack = new Exception().getStackTrace();
                StackTraceElement uiStackFrame = null;
                for (int i=0 ; i<callStack.length && uiStackFrame == null; i++) {
                    if (callStack[i].getClassName().contains(".ui.")) {
                        uiStackFrame = callStack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[]{"setCountry",
                                    "tcAdapterOperationsIntf",
                                    uiStackFrame != null ? uiStackFrame.getClassName() : "NON-UI Class",
                                    uiStackFrame != null ? uiStackFrame.getMethodName() : "NON-UI Method", 
                                    new Long(System.currentTimeMillis() - startTime)});            
            }
        }
      }
  
      /**
       * Forwards language to setLanguagex together with the context string, with the same
       * unwrapping and timing as the other methods.
       */
      public void setLanguage(String language)
      {
        if (ContextManager.getContext() == null)
        {
          ClientContextSetter.setClientContext();
        }
        String l_wrappedContext = null;
        try {
          l_wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long startTime;
        startTime=System.currentTimeMillis();
        try {
            tcAdapterOperationsIntf.setLanguagex( language, l_wrappedContext);
        }
        catch (EJBException e) 
        {
          if (e.getCause() instanceof RuntimeException) 
            {
              throw (RuntimeException)e.getCause();
            }
          else 
            {
              throw e;
            }
        }
        finally 
        {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                StackTraceElement[] callStack = new Exception().getStackTrace();
                StackTraceElement uiStackFrame = null;
                for (int i=0 ; i<callStack.length && uiStackFrame == null; i++) {
                    if (callStack[i].getClassName().contains(".ui.")) {
                        uiStackFrame = callStack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[]{"setLanguage",
                                    "tcAdapterOperationsIntf",
                                    uiStackFrame != null ? uiStackFrame.getClassName() : "NON-UI Class",
                                    uiStackFrame != null ? uiStackFrame.getMethodName() : "NON-UI Method", 
                                    new Long(System.currentTimeMillis() - startTime)});            
            }
        }
      }
  
      /**
       * Forwards variant to setVariantx together with the context string, with the same unwrapping
       * and timing as the other methods.
       */
      public void setVariant(String variant)
      {
        if (ContextManager.getContext() == null)
        {
          ClientContextSetter.setClientContext();
        }
        String l_wrappedContext = null;
        try {
          l_wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long startTime;
        startTime=System.currentTimeMillis();
        try {
            tcAdapterOperationsIntf.setVariantx( variant, l_wrappedContext);
        }
        catch (EJBException e) 
        {
          if (e.getCause() instanceof RuntimeException) 
            {
              throw (RuntimeException)e.getCause();
            }
          else 
            {
              throw e;
            }
        }
        finally 
        {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                StackTraceElement[] callStack = new Exception().getStackTrace();
                StackTraceElement uiStackFrame = null;
                for (int i=0 ; i<callStack.length && uiStackFrame == null; i++) {
                    if (callStack[i].getClassName().contains(".ui.")) {
                        uiStackFrame = callStack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[]{"setVariant",
                                    "tcAdapterOperationsIntf",
                                    uiStackFrame != null ? uiStackFrame.getClassName() : "NON-UI Class",
                                    uiStackFrame != null ? uiStackFrame.getMethodName() : "NON-UI Method", 
                                    new Long(System.currentTimeMillis() - startTime)});            
            }
        }
      }
  // End of Interface methods
  
      private transient tcAdapterOperationsIntfExtended tcAdapterOperationsIntf;
  
      /**
       * Leaves the remote reference null, so settcAdapterOperationsIntf must be called first;
       * otherwise each forwarding call throws NullPointerException.
       */
      public tcAdapterOperationsIntfDelegate() throws NoSuchServiceException
      {
      }
  
      /**
       * Looks up the remote bean through the given JndiTemplate and stores it as the reference
       * that every interface method forwards to.
       */
      public tcAdapterOperationsIntfDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException
      {
        try
        {
  	// On WebSphere the object bound under the remote interface name is narrowed with
  	// PortableRemoteObject before the cast, as RMI-IIOP stubs need. Other platforms use a typed
  	// lookup under a name that joins the stateless bean name and the remote interface name with
  	// '#'.
  	if (OIMPlatformFactory.isWebSphere())
                      this.tcAdapterOperationsIntf = ((tcAdapterOperationsIntfExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("Thor.API.Operations.tcAdapterOperationsIntfRemote"),tcAdapterOperationsIntfExtended.class));
                  else
                      this.tcAdapterOperationsIntf = jndiTemplate.lookup("ejb.stateless.tcAdapterOperationsIntf#Thor.API.Operations.tcAdapterOperationsIntfRemote",tcAdapterOperationsIntfExtended.class);
        }
        catch (NamingException ex)
        {
          // A NamingException from either lookup is wrapped, so the constructor only declares
          // NoSuchServiceException.
          throw new NoSuchServiceException(ex);
        }
      }
  
      /**
       * Replaces the remote reference directly, for example when it is injected instead of looked
       * up; later calls use whatever is set here.
       */
      public void settcAdapterOperationsIntf(tcAdapterOperationsIntfExtended tcAdapterOperationsIntf)
      {
        this.tcAdapterOperationsIntf = tcAdapterOperationsIntf;
      }
  
      /**
       * The remote reference is transient, so default serialization does not carry it.
       */
      private void readObject(ObjectInputStream p_inputStream) throws IOException, ClassNotFoundException
      {
        p_inputStream.defaultReadObject();
        // After the non-transient state is restored, the reference is fetched again as the Spring
        // bean "tcAdapterOperationsIntfEJB" rather than through JNDI.
        this.tcAdapterOperationsIntf =SpringBeanFactory.getBean("tcAdapterOperationsIntfEJB",tcAdapterOperationsIntfExtended.class);
      }
}
