/*
 * Client-side implementation of AccessPolicyService that forwards every call to a remote
 * AccessPolicyServiceExtended held in intf. Each public method runs the same sequence: make sure
 * the thread has a platform context, wrap it into a string, and call the x-suffixed remote method
 * with that string appended. It then rethrows runtime causes out of EJBException and, in a finally
 * block, logs the elapsed time along with the first calling frame from a ".ui." class. intf must
 * be set before any call, either by the JNDI constructor, by setAccessPolicyService, or by
 * readObject from the Spring bean factory after deserialization.
 */
package oracle.iam.accesspolicy.api;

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

import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationException;
import oracle.iam.accesspolicy.exception.AccessPolicyEvaluationUnauthorizedException;
import oracle.iam.accesspolicy.exception.AccessPolicyServiceException;
import oracle.iam.accesspolicy.exception.NoSuchPolicyException;
import oracle.iam.accesspolicy.vo.AccessPolicy;
import oracle.iam.accesspolicy.vo.DefaultData;
import oracle.iam.identity.exception.NoSuchUserException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable with intf transient, so a serialized delegate carries no remote reference;
 * readObject rebuilds it.
 */
public class AccessPolicyServiceDelegate
  implements AccessPolicyService, Serializable
{
  // Remote EJB; not serialized, looked up again in readObject
  private transient AccessPolicyServiceExtended intf;

  /**
   * Leaves intf null, so setAccessPolicyService must be called before any service method is used.
   */
  public AccessPolicyServiceDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * Looks up the remote bean once, at construction, under a different JNDI name depending on the
   * platform.
   */
  public AccessPolicyServiceDelegate(JndiTemplate jndi)
    throws NoSuchServiceException
  {
    try
    {
      // On WebSphere the lookup yields an RMI-IIOP object, which must be narrowed to the interface
      // with PortableRemoteObject before the cast.
      if (OIMPlatformFactory.isWebSphere()) {
        this.intf = ((AccessPolicyServiceExtended)PortableRemoteObject.narrow(jndi.lookup("oracle.iam.accesspolicy.api.AccessPolicyServiceRemote"), AccessPolicyServiceExtended.class));
      } else {
        // On other platforms the name joins the bean name and the remote interface with '#'.
        // JndiTemplate's typed lookup checks the type itself and reports a mismatch as a
        // NamingException subclass, which is caught below.
        this.intf = jndi.lookup("ejb.stateless.AccessPolicyService#oracle.iam.accesspolicy.api.AccessPolicyServiceRemote", AccessPolicyServiceExtended.class);
      }
    }
    catch (NamingException x)
    {
      // Any lookup failure becomes NoSuchServiceException with the NamingException as cause, so no
      // delegate with a null intf comes out of this constructor.
      throw new NoSuchServiceException(x);
    }
  }


  /**
   * Returns the String from the remote createAccessPolicyx unchanged; the methods below repeat
   * these steps, with only the remote call and the logged method name changed.
   */
  public String createAccessPolicy(AccessPolicy policy)
    throws AccessDeniedException, AccessPolicyServiceException {
        // A client context is set only when the thread has none, so an existing caller context is
        // kept and is the one wrapContext turns into a string.
        if (ContextManager.getContext() == null)
          ClientContextSetter.setClientContext();
        String context = null;
        try {
          // If wrapping throws, the stack trace is printed and context stays null, and the remote
          // call still proceeds with a null context string.
          context = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Timing starts after context preparation, so the logged TIME covers only the remote call.
        long ts = System.currentTimeMillis();
        try {
          return intf.createAccessPolicyx(policy, context);
        } catch (EJBException ejbx) {
          // A RuntimeException cause is rethrown so callers see it directly rather than the
          // EJBException wrapper; any other EJBException is rethrown as is. Checked exceptions
          // from the remote method are not caught here and pass through unchanged.
          if ((ejbx.getCause() instanceof RuntimeException))
            throw ((RuntimeException)ejbx.getCause());
          throw ejbx;
        } finally {
          // Runs whether the call returned or threw, so failed calls are timed and logged too.
          Logger clog = Logger.getLogger("oracle.iam.clientperf");
          // When FINE is off, this guard skips the stack capture entirely.
          if (clog.isLoggable(Level.FINE)) {
            // Creating an Exception without throwing it captures the current stack; trace[0] is
            // this method.
            StackTraceElement[] trace = new Exception().getStackTrace();
            StackTraceElement sel = null;
            // Stops at the first frame whose class name contains ".ui.". For example, with frames
            // AccessPolicyServiceDelegate.createAccessPolicy followed by app.ui.PolicyBean.save,
            // sel becomes the second frame and the log shows PolicyBean and save.
            for (int i = 0; (i < trace.length) && (sel == null); i++) {
              if (trace[i].getClassName().contains(".ui."))
                sel = trace[i];
            }
            // The five values fill {0} to {4} in order: method name, service name, caller class,
            // caller method and elapsed milliseconds. The caller class and method fall back to the
            // NON-UI placeholders when no frame matched.
            clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "createAccessPolicy", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) });
          }
        }
      }

  public void deleteAccessPolicy(String policyId, boolean revoke)
    throws AccessDeniedException, AccessPolicyServiceException
        { 
        // Same context preparation as in createAccessPolicy; the policy id and revoke flag are
        // forwarded unchanged.
        if (ContextManager.getContext() == null)
          ClientContextSetter.setClientContext();
        String context = null;
        try {
          context = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long ts = System.currentTimeMillis();
        try {
          // Returns nothing, so a failed delete shows up only as an exception from
          // deleteAccessPolicyx.
          intf.deleteAccessPolicyx(policyId, revoke, context);
        } catch (EJBException ejbx) {
          if ((ejbx.getCause() instanceof RuntimeException))
            throw ((RuntimeException)ejbx.getCause());
          throw ejbx;
        } finally {
          Logger clog = Logger.getLogger("oracle.iam.clientperf");
          if (clog.isLoggable(Level.FINE)) {
            StackTraceElement[] trace = new Exception().getStackTrace();
            StackTraceElement sel = null;
            for (int i = 0; (i < trace.length) && (sel == null); i++) {
              if (trace[i].getClassName().contains(".ui."))
                sel = trace[i];
            }
            clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "deleteAccessPolicy", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) });
          }
        }
     }

  /**
   * Checked user and evaluation exceptions from evalutePoliciesForUserx propagate untouched,
   * because only EJBException is caught.
   */
  public void evalutePoliciesForUser(String userKey)
    throws NoSuchUserException, AccessPolicyEvaluationUnauthorizedException, AccessPolicyServiceException, AccessPolicyEvaluationException
         {
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String context = null;
    try {
      context = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long ts = System.currentTimeMillis();
    try {
      this.intf.evalutePoliciesForUserx(userKey, context);
    } catch (EJBException ejbx) {
      if ((ejbx.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbx.getCause());
      throw ejbx;
    } finally {
      Logger clog = Logger.getLogger("oracle.iam.clientperf");
      if (clog.isLoggable(Level.FINE)) {
        StackTraceElement[] trace = new Exception().getStackTrace();
        StackTraceElement sel = null;
        for (int i = 0; (i < trace.length) && (sel == null); i++) {
          if (trace[i].getClassName().contains(".ui."))
            sel = trace[i];
        }
        clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "evalutePoliciesForUser", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) }); 
      }
      }
    }

  /**
   * Declared with raw List and Map to match findAccessPoliciesx; the remote list is returned as
   * is.
   */
  public List findAccessPolicies(SearchCriteria criteria, Map configParams)
    throws AccessDeniedException, AccessPolicyServiceException
        {
        if (ContextManager.getContext() == null)
          ClientContextSetter.setClientContext();
        String context = null;
        try {
          context = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long ts = System.currentTimeMillis();
        try {
          return this.intf.findAccessPoliciesx(criteria, configParams, context);
        } catch (EJBException ejbx) {
          if ((ejbx.getCause() instanceof RuntimeException))
            throw ((RuntimeException)ejbx.getCause());
          throw ejbx;
        } finally {
          Logger clog = Logger.getLogger("oracle.iam.clientperf");
          if (clog.isLoggable(Level.FINE)) {
            StackTraceElement[] trace = new Exception().getStackTrace();
            StackTraceElement sel = null;
            for (int i = 0; (i < trace.length) && (sel == null); i++) {
              if (trace[i].getClassName().contains(".ui."))
                sel = trace[i];
            }
            clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "findAccessPolicies", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) }); 
          }
        }
      }

  public AccessPolicy getAccessPolicy(String policyId, boolean withElements)
    throws AccessDeniedException, AccessPolicyServiceException
{
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String context = null;
    try {
      context = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long ts = System.currentTimeMillis();
    try {
      // The AccessPolicy from the remote call is returned as is.
      return this.intf.getAccessPolicyx(policyId, withElements, context);
    } catch (EJBException ejbx) {
      if ((ejbx.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbx.getCause());
      throw ejbx;
    } finally {
      Logger clog = Logger.getLogger("oracle.iam.clientperf");
      if (clog.isLoggable(Level.FINE)) {
        StackTraceElement[] trace = new Exception().getStackTrace();
        StackTraceElement sel = null;
        for (int i = 0; (i < trace.length) && (sel == null); i++) {
          if (trace[i].getClassName().contains(".ui."))
            sel = trace[i];
        }
        clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAccessPolicy", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) });
      }
      } 
    }

  public List getAccessPolicyDefaultChildData(String policyId, String objectId, long formId, String childFormName, SearchCriteria criteria, Map configParams)
    throws AccessDeniedException, AccessPolicyServiceException
{
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String context = null;
    try {
      context = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long ts = System.currentTimeMillis();
    try {
      // All six arguments keep their order, and the context string follows them as the seventh.
      return this.intf.getAccessPolicyDefaultChildDatax(policyId, objectId, formId, childFormName, criteria, configParams, context);
    } catch (EJBException ejbx) {
      if ((ejbx.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbx.getCause());
      throw ejbx;
    } finally {
      Logger clog = Logger.getLogger("oracle.iam.clientperf");
      if (clog.isLoggable(Level.FINE)) {
        StackTraceElement[] trace = new Exception().getStackTrace();
        StackTraceElement sel = null;
        for (int i = 0; (i < trace.length) && (sel == null); i++) {
          if (trace[i].getClassName().contains(".ui."))
            sel = trace[i];
        }
        clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAccessPolicyDefaultChildData", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) });
      }
      } 
    }

  /**
   * Same pattern; withChildData is forwarded unchanged.
   */
  public DefaultData getAccessPolicyDefaultData(String policyId, String objectId, boolean withChildData)
    throws AccessDeniedException, AccessPolicyServiceException
{
    if (ContextManager.getContext() == null)
      ClientContextSetter.setClientContext();
    String context = null;
    try {
      context = ContextManager.wrapContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    long ts = System.currentTimeMillis();
    try {
      // The DefaultData from the remote call is returned as is.
      return this.intf.getAccessPolicyDefaultDatax(policyId, objectId, withChildData, context);
    } catch (EJBException ejbx) {
      if ((ejbx.getCause() instanceof RuntimeException))
        throw ((RuntimeException)ejbx.getCause());
      throw ejbx;
    } finally {
      Logger clog = Logger.getLogger("oracle.iam.clientperf");
      if (clog.isLoggable(Level.FINE)) {
        StackTraceElement[] trace = new Exception().getStackTrace();
        StackTraceElement sel = null;
        for (int i = 0; (i < trace.length) && (sel == null); i++) {
          if (trace[i].getClassName().contains(".ui."))
            sel = trace[i];
        }
        clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAccessPolicyDefaultData", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) });
      }
      } 
    }

  /**
   * Declares only NoSuchPolicyException and takes a numeric key rather than a String id.
   */
  public List getAssignedRoles(long policyKey)
    throws NoSuchPolicyException
    {
        if (ContextManager.getContext() == null)
          ClientContextSetter.setClientContext();
        String context = null;
        try {
          context = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long ts = System.currentTimeMillis();
        try {
          return intf.getAssignedRolesx(policyKey, context);
        } catch (EJBException ejbx) {
          if ((ejbx.getCause() instanceof RuntimeException))
            throw ((RuntimeException)ejbx.getCause());
          throw ejbx;
        } finally {
          Logger clog = Logger.getLogger("oracle.iam.clientperf");
          if (clog.isLoggable(Level.FINE)) {
            StackTraceElement[] trace = new Exception().getStackTrace();
            StackTraceElement sel = null;
            for (int i = 0; (i < trace.length) && (sel == null); i++) {
              if (trace[i].getClassName().contains(".ui."))
                sel = trace[i];
            }
            clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getAssignedRoles", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) });
          }
        }
      }

  public int getLowestPriority()
    throws AccessPolicyServiceException
    {
        if (ContextManager.getContext() == null)
          ClientContextSetter.setClientContext();
        String context = null;
        try {
          context = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long ts = System.currentTimeMillis();
        try {
          // With no arguments, the context string is the only value sent, and the int result is
          // returned unchanged.
          return intf.getLowestPriorityx(context);
        } catch (EJBException ejbx) {
          if ((ejbx.getCause() instanceof RuntimeException))
            throw ((RuntimeException)ejbx.getCause());
          throw ejbx;
        } finally {
          Logger clog = Logger.getLogger("oracle.iam.clientperf");
          if (clog.isLoggable(Level.FINE)) {
            StackTraceElement[] trace = new Exception().getStackTrace();
            StackTraceElement sel = null;
            for (int i = 0; (i < trace.length) && (sel == null); i++) {
              if (trace[i].getClassName().contains(".ui."))
                sel = trace[i];
            }
            clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getLowestPriority", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) });
          }
          }
      }

  public void updateAccessPolicy(AccessPolicy policy)
    throws AccessDeniedException, AccessPolicyServiceException
    {
        if (ContextManager.getContext() == null)
          ClientContextSetter.setClientContext();
        String context = null;
        try {
          context = ContextManager.wrapContext();
        } catch (Exception e) {
          e.printStackTrace();
        }
        long ts = System.currentTimeMillis();
        try {
          // Like deleteAccessPolicy, returns nothing, so only an exception signals a failed
          // update.
          intf.updateAccessPolicyx(policy, context);
        } catch (EJBException ejbx) {
          if ((ejbx.getCause() instanceof RuntimeException))
            throw ((RuntimeException)ejbx.getCause());
          throw ejbx;
        } finally {
          Logger clog = Logger.getLogger("oracle.iam.clientperf");
          if (clog.isLoggable(Level.FINE)) {
            StackTraceElement[] trace = new Exception().getStackTrace();
            StackTraceElement sel = null;
            for (int i = 0; (i < trace.length) && (sel == null); i++) {
              if (trace[i].getClassName().contains(".ui."))
                sel = trace[i];
            }
            clog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "updateAccessPolicy", "accessPolicyService", sel!=null?sel.getClassName():"NON-UI Class", sel!=null?sel.getMethodName():"NON-UI Method", new Long(System.currentTimeMillis() - ts) });
          }
          }
      }

  /**
   * Replaces intf directly without any JNDI lookup, which lets a delegate built with the
   * no-argument constructor receive its remote service.
   */
  public void setAccessPolicyService(AccessPolicyServiceExtended service) {
    this.intf = service;
  }

  // Restores the transient service reference from the Spring context after deserialization
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    // defaultReadObject must run first to consume the default field data in the stream; the class
    // has no non-transient fields, so nothing else is restored here.
    in.defaultReadObject();
    // The restored reference comes from the Spring bean named AccessPolicyServiceEJB, not from the
    // JNDI names used in the constructor.
    this.intf = SpringBeanFactory.getBean("AccessPolicyServiceEJB", AccessPolicyServiceExtended.class);
  }
}
