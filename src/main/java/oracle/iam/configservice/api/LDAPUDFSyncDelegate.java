/*
 * Client-side proxy for the LDAP UDF operations. Each call makes sure a platform context exists on
 * the thread, wraps it into a string, and forwards the arguments plus that string to the matching
 * ...x method of an LDAPUDFSyncExtended reference. The reference comes from a JNDI lookup in the
 * JndiTemplate constructor, from setLDAPUDFSync, or from SpringBeanFactory on deserialization. A
 * finally block logs call timing and the nearest UI caller when FINE is enabled.
 */
package oracle.iam.configservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.AttributeValidationFailedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
   * A delegate object to expose the LDAPUDFSync methods to client APIs.
   *
   * The delegate class is serializable; the remote reference is transient and
   * is re-acquired after deserialization.
   */
  public class LDAPUDFSyncDelegate implements LDAPUDFSync, Serializable
  {
      /**
       * Target of every forwarded call, and null until a lookup, setLDAPUDFSync or readObject
       * fills it. Its name matches the LDAPUDFSync interface; in LDAPUDFSync.addUDFwithLDAPx Java
       * resolves the name to this field, because a variable in scope wins over a type.
       */
      private transient LDAPUDFSyncExtended LDAPUDFSync = null;

      /**
       * Leaves the reference null, so setLDAPUDFSync has to be called before addUDFwithLDAP or
       * deleteUDFwithLDAP is used.
       */
      public LDAPUDFSyncDelegate() throws NoSuchServiceException
      {
          // purposely empty
      }

      /**
       * Any NamingException from either lookup is rethrown as NoSuchServiceException, so a missing
       * binding shows up at construction rather than at the first call.
       */
      public LDAPUDFSyncDelegate(JndiTemplate template) throws NoSuchServiceException
      {
          try
          {
              // on WebSphere the lookup result is narrowed with
              // PortableRemoteObject.narrow()
              if (OIMPlatformFactory.isWebSphere())
              {
                  Object objref = template.lookup("oracle.iam.configservice.api.LDAPUDFSyncRemote");
                  // narrow turns the raw IIOP stub into an object that can be cast to
                  // LDAPUDFSyncExtended, which a plain cast on the stub may not allow.
                  LDAPUDFSync = (LDAPUDFSyncExtended) PortableRemoteObject.narrow(objref,
                          LDAPUDFSyncExtended.class);
              }
              else
              {
                  // Other platforms look up a composite name, the bean name and the remote
                  // interface name joined by '#', and JndiTemplate checks the result against
                  // LDAPUDFSyncExtended.
                  LDAPUDFSync = template.lookup("ejb.stateless.LDAPUDFSync" +
                          "#" + "oracle.iam.configservice.api.LDAPUDFSyncRemote", LDAPUDFSyncExtended.class);
              }
          }
          catch (NamingException e)
          {
              throw new NoSuchServiceException(e);
          }
      }

    @Override
    public void addUDFwithLDAP(Entity entity, String name, String dataset,
            boolean encrypt) throws AccessDeniedException,
            NoSuchEntityException, AttributeValidationFailedException,
            ConfigManagerException, AttributeAlreadyExistsException,
            NoSuchAttributeException
    {
        // A client context is created only when the thread has none, so an existing caller context
        // is reused rather than replaced.
        if (ContextManager.getContext() == null)
        {
            ClientContextSetter.setClientContext();
        }

        String contextString = null;
        try
        {
            // Turns the current context into the string passed as the last argument of
            // addUDFwithLDAPx; if wrapping throws, the trace is printed and the call still goes
            // ahead with a null context string.
            contextString = ContextManager.wrapContext();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        long preAPITime = System.currentTimeMillis();
        try
        {
            LDAPUDFSync.addUDFwithLDAPx(entity, name, dataset, encrypt, contextString);
        }
        catch (EJBException e)
        {
            // An EJBException whose cause is a RuntimeException is rethrown as that cause so
            // callers see its own type; any other cause, or none, lets the EJBException itself
            // propagate.
            if (e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException) e.getCause();
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            // Runs on success and on failure, but only does work when the oracle.iam.clientperf
            // logger accepts FINE.
            Logger perflogger = Logger.getLogger("oracle.iam.clientperf");
            if (perflogger.isLoggable(Level.FINE))
            {
                // A fresh Exception captures the current stack, and the loop stops at the first
                // frame, counting outward from this method, whose class name contains ".ui.". With
                // frames [LDAPUDFSyncDelegate.addUDFwithLDAP, a.b.ui.Form.save,
                // a.b.ui.Page.submit], the logged caller is a.b.ui.Form.save.
                Exception excp = new Exception();
                StackTraceElement[] callStack = excp.getStackTrace();
                StackTraceElement uicall = null;
                for (int i = 0; i < callStack.length && uicall == null; i++)
                {
                    if (callStack[i].getClassName().contains(".ui."))
                    {
                        uicall = callStack[i];
                    }
                }
                // Slots {0} to {8} take the API name, the service name, the UI class and method
                // (or the NON-UI fallbacks), the elapsed milliseconds, and then the four
                // arguments; "" + value renders a null argument as the text null.
                perflogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]  ARGS: [arg0:{5}  arg1:{6}  arg2:{7}  arg3:{8}  ]",
                        new Object[] { "addUDFwithLDAP", "LDAPUDFSync",
                                uicall != null ? uicall.getClassName()
                                        : "NON-UI Class",
                                uicall != null ? uicall.getMethodName()
                                        : "NON-UI Method",
                                System.currentTimeMillis() - preAPITime, "" + entity,
                                "" + name, "" + dataset, "" + encrypt
                        });
            }
        }
    }

    @Override
    public void deleteUDFwithLDAP(Entity entity, String name)
            throws NoSuchEntityException, NoSuchAttributeException,
            ConfigManagerException, AccessDeniedException
    {
        // Uses the same context setup as addUDFwithLDAP, here feeding deleteUDFwithLDAPx.
        if (ContextManager.getContext() == null)
        {
            ClientContextSetter.setClientContext();
        }

        String contextString = null;
        try
        {
            contextString = ContextManager.wrapContext();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        long preAPITime = System.currentTimeMillis();
        try
        {
            LDAPUDFSync.deleteUDFwithLDAPx(entity, name, contextString);
        }
        catch (EJBException e)
        {
            if (e.getCause() instanceof RuntimeException)
            {
                throw (RuntimeException) e.getCause();
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            Logger perflogger = Logger.getLogger("oracle.iam.clientperf");
            if (perflogger.isLoggable(Level.FINE))
            {
                Exception excp = new Exception();
                StackTraceElement[] callStack = excp.getStackTrace();
                StackTraceElement uicall = null;
                for (int i = 0; i < callStack.length && uicall == null; i++)
                {
                    if (callStack[i].getClassName().contains(".ui."))
                    {
                        uicall = callStack[i];
                    }
                }
                // Only two ARGS slots are used, {5} for entity and {6} for name, matching this
                // method's parameters.
                perflogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]  ARGS: [arg0:{5}  arg1:{6}  ]",
                        new Object[] { "deleteUDFwithLDAP", "LDAPUDFSync",
                                uicall != null ? uicall.getClassName()
                                        : "NON-UI Class",
                                uicall != null ? uicall.getMethodName()
                                        : "NON-UI Method",
                                System.currentTimeMillis() - preAPITime, "" + entity,
                                "" + name
                        });
            }
        }
    }

      /**
       * Replaces the transient LDAPUDFSync reference.
       */
      public void setLDAPUDFSync(LDAPUDFSyncExtended LDAPUDFSync)
      {
          this.LDAPUDFSync = LDAPUDFSync;
      }

      /**
       * After a deserialization of this object, re-acquire the LDAPUDFSync
       * reference through SpringBeanFactory.
       *
       * @param stream the serialized object stream
       * @throws IOException on IO errors
       * @throws ClassNotFoundException when bootstrapping
       */
      private void readObject(java.io.ObjectInputStream stream)
              throws IOException, ClassNotFoundException
      {
          // defaultReadObject must run first to consume the serialized fields before the transient
          // reference is set.
          stream.defaultReadObject();
          // The bean named LDAPUDFSyncEJB replaces the reference whichever constructor or setter
          // supplied it before serialization.
          this.LDAPUDFSync = SpringBeanFactory.getBean("LDAPUDFSyncEJB", LDAPUDFSyncExtended.class);
      }
}
