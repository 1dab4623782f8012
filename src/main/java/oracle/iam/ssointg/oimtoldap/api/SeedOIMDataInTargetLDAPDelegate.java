/*
 * Client-side proxy that implements the seeding service by forwarding each call to a remote bean,
 * whose methods take the same arguments plus a serialized context string. The JndiTemplate
 * constructor looks the bean up under a WebSphere-specific name or a generic stateless-bean name.
 * The no-argument constructor leaves the reference null until setSeedOIMDataInTargetLDAP or
 * deserialization supplies it. Each of the four operations follows the same order: ensure a
 * platform context exists, wrap it into a string, call the remote method, rethrow a runtime cause
 * found inside an EJBException, and in finally log elapsed time to the oracle.iam.clientperf
 * logger when FINE is enabled. The remote reference is transient and is rebuilt in readObject from
 * a Spring bean, so Java serialization never writes the stub itself.
 */
package oracle.iam.ssointg.oimtoldap.api;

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
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleHierarchyCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPRoleMembershipCreationException;
import oracle.iam.ssointg.oimtoldap.exception.LDAPUserCreationException;

import org.springframework.jndi.JndiTemplate;

public class SeedOIMDataInTargetLDAPDelegate implements SeedOIMDataInTargetLDAP, Serializable {

    /**
     * Must be set before any operation is called, because each operation dereferences it without a
     * null check.
     */
    private transient SeedOIMDataInTargetLDAPExtended seedOIMDataInTargetLDAP;

    /**
     * Declares NoSuchServiceException but performs no lookup, so the reference has to be injected
     * afterwards.
     */
    public SeedOIMDataInTargetLDAPDelegate() throws NoSuchServiceException {}

    public SeedOIMDataInTargetLDAPDelegate(JndiTemplate jndiTemplate)
            throws NoSuchServiceException {
        try {
            // On WebSphere the lookup uses the bare remote interface name and passes the result
            // through PortableRemoteObject.narrow before the cast, as RMI-IIOP references require;
            // other servers use the mapped-name#interface form with a typed lookup.
            if (OIMPlatformFactory.isWebSphere() ) {
                Object ref = jndiTemplate.lookup("oracle.iam.ssointg.oimtoldap.api.SeedOIMDataInTargetLDAPRemote");
                ref = PortableRemoteObject.narrow(ref,SeedOIMDataInTargetLDAPExtended.class);
                seedOIMDataInTargetLDAP = (oracle.iam.ssointg.oimtoldap.api.SeedOIMDataInTargetLDAPExtended)ref;
            } else {
                seedOIMDataInTargetLDAP = jndiTemplate
                        .lookup(
                                "ejb.stateless.SeedOIMDataInTargetLDAP#oracle.iam.ssointg.oimtoldap.api.SeedOIMDataInTargetLDAPRemote",
                                SeedOIMDataInTargetLDAPExtended.class);
            }
        } catch (NamingException namingException) {
            // Naming failures are wrapped so that the constructor exposes only
            // NoSuchServiceException.
            throw new NoSuchServiceException(namingException);
        }
    }
    
     

    @Override
    public void addRoleHierarchyInLDAP(String parentRoleKey, String childRoleKey,
            boolean fromThinClient) throws LDAPRoleHierarchyCreationException {
        // A client context is created only when the thread has none, so an existing caller context
        // is kept and wrapped as it is.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String contextBytes = null;
        try {
            // If wrapping fails, the stack trace is printed, contextBytes stays null, and the
            // remote call still goes ahead with a null context.
            contextBytes= ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Taken after context setup, so the logged time covers the remote call and the caller
        // search in finally, not the wrapping.
        long startTime = System.currentTimeMillis(); 

        try{
            this.seedOIMDataInTargetLDAP.addRoleHierarchyInLDAPx(parentRoleKey, childRoleKey,
                    fromThinClient, contextBytes);
        }catch (EJBException e) {
                if(e.getCause() instanceof RuntimeException){
                      throw (RuntimeException)e.getCause();
                } else {
                     throw e;
                }
        } finally {
              // Runs on success and on failure alike; with FINE disabled the only cost is the
              // logger lookup and the level check.
              Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
              if (perfLogger.isLoggable(Level.FINE)) {
                      // A fresh exception's stack is scanned from the innermost frame outward, and
                      // the loop stops at the first class whose name contains .ui.; for example, a
                      // stack of this delegate, then a.ui.Page.save, then a servlet yields
                      // a.ui.Page and save.
                      StackTraceElement[] stack = (new Exception()).getStackTrace();
                      StackTraceElement frame =null;
                      // search for the caller
                      boolean found = false;
                      for(int frameCount =0; frameCount<stack.length &&frame ==null; frameCount++){
                              String className = stack[frameCount].getClassName();
                              if(className.contains(".ui.")){
                                   frame =stack[frameCount];
                                      found=true;
                              }
                      }
                      // Placeholders 0 to 4 receive the operation name, a fixed service label, the
                      // UI class and method or the NON-UI fallbacks, and the elapsed milliseconds.
                      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",     new Object[] {"addRoleHierarchyInLDAP", "seedOIMDataInTargetLDAP",found ?frame.getClassName() :"NON-UI Class",found ?frame.getMethodName() :"NON-UI Method",(System.currentTimeMillis() - startTime)});
              }
        }
    }

    /**
     * Follows the same context, call, unwrap and timing sequence as addRoleHierarchyInLDAP and
     * passes roleKey before userKey to the remote method.
     */
    @Override
    public void addRoleMembershipInLDAP(String roleKey, String userKey,
            boolean fromThinClient) throws LDAPRoleMembershipCreationException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String contextBytes = null;
        try {
            contextBytes= ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis(); 

        try{
            this.seedOIMDataInTargetLDAP.addRoleMembershipInLDAPx(roleKey, userKey,
                    fromThinClient, contextBytes);
        }catch (EJBException e) {
                if(e.getCause() instanceof RuntimeException){
                      throw (RuntimeException)e.getCause();
                } else {
                     throw e;
                }
        } finally {
              Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
              if (perfLogger.isLoggable(Level.FINE)) {
                      StackTraceElement[] stack = (new Exception()).getStackTrace();
                      StackTraceElement frame =null;
                      // search for the caller
                      boolean found = false;
                      for(int frameCount =0; frameCount<stack.length &&frame ==null; frameCount++){
                              String className = stack[frameCount].getClassName();
                              if(className.contains(".ui.")){
                                   frame =stack[frameCount];
                                      found=true;
                              }
                      }
                      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",     new Object[] {"addRoleMembershipInLDAP", "seedOIMDataInTargetLDAP",found ?frame.getClassName() :"NON-UI Class",found ?frame.getMethodName() :"NON-UI Method",(System.currentTimeMillis() - startTime)});
              }
        }
    }

    /**
     * Same sequence again with a single role key; only the remote method and the logged operation
     * name differ.
     */
    @Override
    public void createRoleInLDAP(String roleKey, boolean fromThinClient)
            throws LDAPRoleCreationException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String contextBytes = null;
        try {
            contextBytes= ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis(); 

        try{
            this.seedOIMDataInTargetLDAP.createRoleInLDAPx(roleKey, fromThinClient, contextBytes);
        }catch (EJBException e) {
                if(e.getCause() instanceof RuntimeException){
                      throw (RuntimeException)e.getCause();
                } else {
                     throw e;
                }
        } finally {
              Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
              if (perfLogger.isLoggable(Level.FINE)) {
                      StackTraceElement[] stack = (new Exception()).getStackTrace();
                      StackTraceElement frame =null;
                      // search for the caller
                      boolean found = false;
                      for(int frameCount =0; frameCount<stack.length &&frame ==null; frameCount++){
                              String className = stack[frameCount].getClassName();
                              if(className.contains(".ui.")){
                                   frame =stack[frameCount];
                                      found=true;
                              }
                      }
                      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",     new Object[] {"createRoleInLDAP", "seedOIMDataInTargetLDAP",found ?frame.getClassName() :"NON-UI Class",found ?frame.getMethodName() :"NON-UI Method",(System.currentTimeMillis() - startTime)});
              }
        }
    }

    /**
     * Same sequence for a single user key, logged under createUserInLDAP.
     */
    @Override
    public void createUserInLDAP(String userKey, boolean fromThinClient)
            throws LDAPUserCreationException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String contextBytes = null;
        try {
            contextBytes= ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis(); 

        try{
            this.seedOIMDataInTargetLDAP.createUserInLDAPx(userKey, fromThinClient, contextBytes);
        }catch (EJBException e) {
                if(e.getCause() instanceof RuntimeException){
                      throw (RuntimeException)e.getCause();
                } else {
                     throw e;
                }
        } finally {
              Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
              if (perfLogger.isLoggable(Level.FINE)) {
                      StackTraceElement[] stack = (new Exception()).getStackTrace();
                      StackTraceElement frame =null;
                      // search for the caller
                      boolean found = false;
                      for(int frameCount =0; frameCount<stack.length &&frame ==null; frameCount++){
                              String className = stack[frameCount].getClassName();
                              if(className.contains(".ui.")){
                                   frame =stack[frameCount];
                                      found=true;
                              }
                      }
                      perfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",     new Object[] {"createUserInLDAP", "seedOIMDataInTargetLDAP",found ?frame.getClassName() :"NON-UI Class",found ?frame.getMethodName() :"NON-UI Method",(System.currentTimeMillis() - startTime)});
              }
        }
    }
    
    /**
     * Injects the remote reference directly without JNDI, which lets an instance built with the
     * no-argument constructor work.
     */
    public void setSeedOIMDataInTargetLDAP(SeedOIMDataInTargetLDAPExtended ref) {
        seedOIMDataInTargetLDAP = ref;
    }
    
    /**
     * Reads the default fields first, then restores the transient reference from the Spring bean
     * named SeedOIMDataInTargetLDAPEJB instead of doing a JNDI lookup.
     */
    private void readObject(ObjectInputStream out)
            throws IOException, ClassNotFoundException {
        out.defaultReadObject();
        seedOIMDataInTargetLDAP = SpringBeanFactory
                .getBean("SeedOIMDataInTargetLDAPEJB",
                        SeedOIMDataInTargetLDAPExtended.class);
    }
}
