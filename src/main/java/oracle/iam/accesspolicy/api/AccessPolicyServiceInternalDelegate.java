/*
 * Client-side implementation of AccessPolicyServiceInternal that forwards every call to a remote
 * AccessPolicyServiceInternalExtended bean. The bean reference comes from a JNDI lookup in one
 * constructor, from setAccessPolicyServiceInternal, or from the Spring bean factory after
 * deserialization. Each public method makes sure a platform context exists, wraps it into a string
 * and calls the matching x-suffixed method with that string. It then unwraps runtime causes of
 * EJBException. When the oracle.iam.clientperf logger is at FINE, it also logs the elapsed time
 * and the first calling frame from a .ui. package.
 */
package oracle.iam.accesspolicy.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationException;
import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationUnauthorizedException;
import oracle.iam.accesspolicy.exception.AccessPolicyServiceException;
import oracle.iam.accesspolicy.exception.NoSuchPolicyException;
import oracle.iam.accesspolicy.exception.UserNotActiveException;
import oracle.iam.accesspolicy.exception.UserPolicyEvalLifecycleMgmtException;
import oracle.iam.identity.exception.NoSuchOrganizationException;
import oracle.iam.identity.exception.NoSuchRoleException;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable so it can be kept in serialized state; the remote reference itself is not written
 * out but is restored in readObject.
 */
public class AccessPolicyServiceInternalDelegate
  implements AccessPolicyServiceInternal, Serializable
{
  /**
   * Target of every forwarded call. It is transient, so default deserialization leaves it null
   * until readObject reassigns it. After the no-argument constructor it stays null until the
   * setter is called.
   */
  private transient AccessPolicyServiceInternalExtended accessPolicyServiceInternal;

  /**
   * Leaves the target unset; callers must supply it through setAccessPolicyServiceInternal before
   * invoking any API method, otherwise the forwarded call has no object to run on.
   */
  public AccessPolicyServiceInternalDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * Resolves the remote bean through the given JndiTemplate, choosing the JNDI name and lookup
   * style according to the application server.
   */
  public AccessPolicyServiceInternalDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException
  {
    try {
      // On WebSphere the looked-up object is narrowed with PortableRemoteObject to the Extended
      // interface, using the plain remote interface name. Elsewhere the typed JndiTemplate lookup
      // with the ejb.stateless...# name returns it directly.
      if (OIMPlatformFactory.isWebSphere())
      {
        this.accessPolicyServiceInternal = ((AccessPolicyServiceInternalExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.accesspolicy.api.AccessPolicyServiceInternalRemote"), AccessPolicyServiceInternalExtended.class));
      }
      else
        this.accessPolicyServiceInternal = jndiTemplate.lookup("ejb.stateless.AccessPolicyServiceInternal#oracle.iam.accesspolicy.api.AccessPolicyServiceInternalRemote", AccessPolicyServiceInternalExtended.class);
    }
    catch (NamingException e) {
      // A failed lookup surfaces as NoSuchServiceException with the NamingException as its cause,
      // so no half-built delegate is returned.
      throw new NoSuchServiceException(e);
    }
  }

  /**
   * Runs policy evaluation for the user on the server side. The other forwarding methods below
   * repeat this exact sequence and differ only in the target method, the logged API name and
   * whether a result is returned.
   */
  public void evaluatePoliciesForUser(String userKey)
    throws NoSuchUserException, UserNotActiveException, AccessPolicyEvaluationUnauthorizedException, AccessPolicyServiceException, AccessPolicyEvaluationException
  {
    // Wrapping needs a current context, so a thread that has none first gets one from
    // ClientContextSetter.
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    // Stays null if wrapContext throws. In that case the exception's stack trace is printed and
    // the remote call still goes ahead with a null context string.
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Timing starts after the context is wrapped, so the logged duration covers only the remote
    // call and the exception handling.
    long start = System.currentTimeMillis();
    try {
      // The wrapped context travels as a plain string argument next to the key, because the remote
      // method takes it that way.
      this.accessPolicyServiceInternal.evaluatePoliciesForUserx(userKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      // Runs after both a normal return and a thrown exception, so a failing call is timed and
      // logged too; the logger is looked up on every call.
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        // A new Exception is created only to capture the current call stack; it is never thrown.
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        // Scans frames from the innermost outward and stops at the first class whose name contains
        // ".ui.", taking that frame as the UI caller; if none matches, element stays null.
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        // Fills placeholders {0}-{4} with the method name, the field name, the UI caller's class
        // and method (or the NON-UI placeholders) and the elapsed milliseconds. For example, a
        // call started at 1000 ms and finished at 1045 ms logs TIME:[45].
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "evaluatePoliciesForUser", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Forwards to isPolicyEvaluationInProgressx and returns its boolean unchanged, with the same
   * context, exception and timing steps as evaluatePoliciesForUser.
   */
  public boolean isPolicyEvaluationInProgress(String userKey)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try {
      // The return value is computed before the finally block runs, so the timing log is written
      // after the result exists but before it reaches the caller.
      return this.accessPolicyServiceInternal.isPolicyEvaluationInProgressx(userKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "isPolicyEvaluationInProgress", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Forwards to isPolicyEvaluationPendingx with the wrapped context and returns the remote answer
   * unchanged.
   */
  public boolean isPolicyEvaluationPending(String userKey)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try {
      return this.accessPolicyServiceInternal.isPolicyEvaluationPendingx(userKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "isPolicyEvaluationPending", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Forwards to setPolicyEvaluationInProgessx. The boolean it returns comes straight from the
   * remote bean, and the logged API name keeps the method's own spelling.
   */
  public boolean setPolicyEvaluationInProgess(String userKey)
    throws UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException, NoSuchUserException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try {
      return this.accessPolicyServiceInternal.setPolicyEvaluationInProgessx(userKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setPolicyEvaluationInProgess", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Forwards the organization key to setPolicyEvaluationRequiredForOrganizationMembersx;
   * NoSuchOrganizationException and the other checked exceptions pass through untouched.
   */
  public void setPolicyEvaluationRequiredForOrganizationMembers(String orgKey)
    throws NoSuchOrganizationException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try {
      this.accessPolicyServiceInternal.setPolicyEvaluationRequiredForOrganizationMembersx(orgKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setPolicyEvaluationRequiredForOrganizationMembers", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Forwards the policy key to setPolicyEvaluationRequiredForPolicyMembersx. Only EJBException is
   * caught, so NoSuchPolicyException reaches the caller exactly as the bean threw it.
   */
  public void setPolicyEvaluationRequiredForPolicyMembers(String policyKey)
    throws NoSuchPolicyException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try {
      this.accessPolicyServiceInternal.setPolicyEvaluationRequiredForPolicyMembersx(policyKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setPolicyEvaluationRequiredForPolicyMembers", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Forwards the role key to setPolicyEvaluationRequiredForRoleMembersx using the same wrap, call,
   * unwrap and log sequence.
   */
  public void setPolicyEvaluationRequiredForRoleMembers(String roleKey)
    throws NoSuchRoleException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try {
      this.accessPolicyServiceInternal.setPolicyEvaluationRequiredForRoleMembersx(roleKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setPolicyEvaluationRequiredForRoleMembers", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Forwards to setPolicyEvaluationRequiredForRoleMembersBatchx. Its only declared checked
   * exception is AccessPolicyServiceException, so any other failure reaches the caller as an
   * unwrapped runtime cause or as EJBException.
   */
  public void setPolicyEvaluationRequiredForRoleMembersBatch(String roleKey) throws AccessPolicyServiceException {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try {
      this.accessPolicyServiceInternal.setPolicyEvaluationRequiredForRoleMembersBatchx(roleKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setPolicyEvaluationRequiredForRoleMembersBatch", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Forwards the user key to setPolicyEvaluationRequiredForUserx. The logged API name is the
   * literal string "setPolicyEvaluationRequiredForUser", so renaming the method does not change
   * log output unless that literal is updated too.
   */
  public void setPolicyEvaluationRequiredForUser(String userKey)
    throws NoSuchUserException, UserPolicyEvalLifecycleMgmtException, AccessPolicyServiceException
  {
    if (ContextManager.getContext() == null) {
      ClientContextSetter.setClientContext();
    }
    String wrappedContext = null;
    try {
      wrappedContext = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long start = System.currentTimeMillis();
    try {
      this.accessPolicyServiceInternal.setPolicyEvaluationRequiredForUserx(userKey, wrappedContext);
    } catch (EJBException e) {
      if ((e.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)e.getCause());
      }
      throw e;
    } finally {
      Logger logger = Logger.getLogger("oracle.iam.clientperf");
      if (logger.isLoggable(Level.FINE)) {
        Exception exc = new Exception();
        StackTraceElement[] stackTrace = exc.getStackTrace();
        boolean foundUI = false;
        StackTraceElement element = null;
        for (int i = 0; (i < stackTrace.length) && (!foundUI); i++) {
          if (stackTrace[i].getClassName().contains(".ui.")) {
            foundUI = true;
            element = stackTrace[i];
          }
        }
        logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "setPolicyEvaluationRequiredForUser", "accessPolicyServiceInternal", 
          element != null ? element.getClassName() : "NON-UI Class", 
          element != null ? element.getMethodName() : "NON-UI Method", 
          new Long(System.currentTimeMillis() - start) });
      }
    }
  }

  /**
   * Injects the remote target, as needed after the no-argument constructor; it replaces any
   * reference obtained from JNDI.
   */
  public void setAccessPolicyServiceInternal(AccessPolicyServiceInternalExtended accessPolicyServiceInternal)
  {
    this.accessPolicyServiceInternal = accessPolicyServiceInternal;
  }

  /**
   * Custom deserialization hook: defaultReadObject restores the non-transient state, then the
   * transient target, which was not serialized, is fetched again.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Looks up the AccessPolicyServiceInternalEJB bean from SpringBeanFactory, so a deserialized
    // delegate points at the bean registered where it is read rather than at the reference it held
    // before serialization.
    this.accessPolicyServiceInternal = SpringBeanFactory.getBean("AccessPolicyServiceInternalEJB", AccessPolicyServiceInternalExtended.class);
  }
}
