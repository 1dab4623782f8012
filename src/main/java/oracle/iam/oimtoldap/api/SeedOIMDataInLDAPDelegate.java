/*
 * Client-side proxy that forwards four LDAP seeding calls (user, role, role membership, role
 * hierarchy) to a remote service through its extended interface, appending a serialized caller
 * context as the last argument. Every call follows the same path: ensure a context exists, wrap it
 * into a string, time the remote call, rethrow a runtime cause of an EJBException as itself, and
 * in a finally block log the elapsed time and the first caller frame from a '.ui.' package when
 * FINE logging is on. The remote reference comes from a JNDI lookup, the setter, or a Spring bean
 * after deserialization.
 */
package oracle.iam.oimtoldap.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.oimtoldap.exception.LDAPRoleCreationException;
import oracle.iam.oimtoldap.exception.LDAPRoleHierarchyCreationException;
import oracle.iam.oimtoldap.exception.LDAPRoleMembershipCreationException;
import oracle.iam.oimtoldap.exception.LDAPUserCreationException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class SeedOIMDataInLDAPDelegate
    implements SeedOIMDataInLDAP, Serializable
{
    /**
     * Transient, so it is not written out with the delegate; readObject fills it again from
     * Spring. It must be set before any create or add call.
     */
    private transient SeedOIMDataInLDAPExtended seedOIMDataInLDAP;
    
    /**
     * Leaves the remote reference unset, so the caller has to supply it through
     * setSeedOIMDataInLDAP before use.
     */
    public SeedOIMDataInLDAPDelegate() throws NoSuchServiceException
    {
        super();
    }
    
    /**
     * Resolves the remote reference once through the given JNDI template and rethrows any
     * NamingException as NoSuchServiceException.
     */
    public SeedOIMDataInLDAPDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException
    {
        super();
        
        try
        {
            // On WebSphere the looked-up object is an RMI-IIOP stub, which must be narrowed with
            // PortableRemoteObject before the cast. Elsewhere the typed lookup returns the
            // interface directly, and a type mismatch surfaces as a NamingException.
            if(OIMPlatformFactory.isWebSphere())
            {
                Object objectref = jndiTemplate.lookup("oracle.iam.oimtoldap.api.SeedOIMDataInLDAPRemote");
                seedOIMDataInLDAP  = (SeedOIMDataInLDAPExtended)PortableRemoteObject.narrow(objectref, SeedOIMDataInLDAPExtended.class);
            }
            else
            {
                seedOIMDataInLDAP  = (SeedOIMDataInLDAPExtended)jndiTemplate.lookup("ejb.stateless.SeedOIMDataInLDAP#oracle.iam.oimtoldap.api.SeedOIMDataInLDAPRemote", SeedOIMDataInLDAPExtended.class);
            }
        }
        catch(NamingException e)
        {
            throw new NoSuchServiceException(e);
        }
    }
    
    public void createUserInLDAP(String userKey, boolean flag)
        throws LDAPUserCreationException
    {
        // A client context is installed when none is present, so that wrapContext has something to
        // serialize.
        if(ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String wrappedContext = null;
        // If wrapping fails, only the stack trace is printed and the remote call still proceeds
        // with a null context string.
        try
        {
            wrappedContext = ContextManager.wrapContext();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // The start time is taken after the context setup, so the logged time covers the remote
        // call and little else.
        long startTime = 0L;
        startTime = System.currentTimeMillis();

        
        try
        {
            seedOIMDataInLDAP.createUserInLDAPx(userKey, flag, wrappedContext);
        }
        catch(EJBException e)
        {
            // Rethrowing the cause lets a runtime exception raised on the remote side reach the
            // caller as its own type. Any other EJBException is rethrown unchanged, and declared
            // checked LDAP exceptions are not caught here.
            if(e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            else
                throw e;
        }
        finally
        {
            //Performance Logging
            Logger slConLog = Logger.getLogger("oracle.iam.clientperf");
            // The stack walk below runs only when FINE is enabled on the clientperf logger, and
            // because it sits in finally it also runs after a failed call.
            if (slConLog.isLoggable(Level.FINE)) 
            {
                // Scans frames from innermost outward and stops at the first class name containing
                // '.ui.'. If no frame matches, the placeholders 'NON-UI Class' and 'NON-UI Method'
                // are logged instead.
                StackTraceElement[] stackTraces = (new Exception()).getStackTrace();
                StackTraceElement stackElement = null;
                for(int i = 0; i< stackTraces.length && stackElement == null; i++)
                {   
                    if(stackTraces[i].getClassName().contains(".ui."))
                    {
                        stackElement = stackTraces[i];
                    }
                }
                // Example: a 120 ms call from method save of class a.ui.Page logs
                // API:[createUserInLDAP,seedOIMDataInLDAP] UI:[a.ui.Page,save] TIME:[120].
                slConLog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]" , 
                                         new Object[] {"createUserInLDAP", "seedOIMDataInLDAP", stackElement != null ? stackElement.getClassName() :"NON-UI Class", stackElement != null ? stackElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis()-startTime)});
            }       
        }
    }

    /**
     * Same sequence as createUserInLDAP, forwarding the role key to createRoleInLDAPx and logging
     * under the name createRoleInLDAP.
     */
    public void createRoleInLDAP(String roleKey, boolean flag)
        throws LDAPRoleCreationException
    {
        if(ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String wrappedContext = null;
        try
        {
            wrappedContext = ContextManager.wrapContext();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        long startTime = 0L;
        startTime = System.currentTimeMillis();
        
        try
        {
            seedOIMDataInLDAP.createRoleInLDAPx(roleKey, flag, wrappedContext);
        }
        catch(EJBException e)
        {
            if(e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            else
                throw e;
        } 
        finally
        {
            //Performance Logging
            Logger slConLog = Logger.getLogger("oracle.iam.clientperf");
            if (slConLog.isLoggable(Level.FINE)) 
            {
                StackTraceElement[] stackTraces = (new Exception()).getStackTrace();
                StackTraceElement stackElement = null;
                for(int i = 0; i< stackTraces.length && stackElement == null; i++)
                {   
                    if(stackTraces[i].getClassName().contains(".ui."))
                    {
                        stackElement = stackTraces[i];
                    }
                }
                slConLog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]" , 
                                         new Object[] {"createRoleInLDAP", "seedOIMDataInLDAP", stackElement != null ? stackElement.getClassName() :"NON-UI Class", stackElement != null ? stackElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis()-startTime)});
            }       
        }
    }

    /**
     * Same sequence as createUserInLDAP, passing s and s1 in the same order to
     * addRoleMembershipInLDAPx.
     */
    public void addRoleMembershipInLDAP(String s, String s1, boolean flag)
        throws LDAPRoleMembershipCreationException
    {
        if(ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String wrappedContext = null;
        try
        {
            wrappedContext = ContextManager.wrapContext();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        long startTime = 0L;
        startTime = System.currentTimeMillis();
        
        try
        {
            seedOIMDataInLDAP.addRoleMembershipInLDAPx(s, s1, flag, wrappedContext);
        }
        catch(EJBException e)
        {
            if(e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            else
                throw e;
        }
        finally
        {
            //Performance Logging
            Logger slConLog = Logger.getLogger("oracle.iam.clientperf");
            if (slConLog.isLoggable(Level.FINE)) 
            {
                StackTraceElement[] stackTraces = (new Exception()).getStackTrace();
                StackTraceElement stackElement = null;
                for(int i = 0; i< stackTraces.length && stackElement == null; i++)
                {   
                    if(stackTraces[i].getClassName().contains(".ui."))
                    {
                        stackElement = stackTraces[i];
                    }
                }
                slConLog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]" , 
                                         new Object[] {"addRoleMembershipInLDAP", "seedOIMDataInLDAP", stackElement != null ? stackElement.getClassName() :"NON-UI Class", stackElement != null ? stackElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis()-startTime)});
            }       
        }
    }

    /**
     * Same sequence as createUserInLDAP, passing s and s1 in the same order to
     * addRoleHierarchyInLDAPx.
     */
    public void addRoleHierarchyInLDAP(String s, String s1, boolean flag)
        throws LDAPRoleHierarchyCreationException
    {
        if(ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String wrappedContext = null;
        try
        {
            wrappedContext = ContextManager.wrapContext();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        long startTime = 0L;
        startTime = System.currentTimeMillis();
        
        try
        {
            seedOIMDataInLDAP.addRoleHierarchyInLDAPx(s, s1, flag, wrappedContext);
        }
        catch(EJBException e)
        {
            if(e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            else
                throw e;
        }
        finally
        {
            //Performance Logging
            Logger slConLog = Logger.getLogger("oracle.iam.clientperf");
            if (slConLog.isLoggable(Level.FINE)) 
            {
                StackTraceElement[] stackTraces = (new Exception()).getStackTrace();
                StackTraceElement stackElement = null; 
                for(int i = 0; i< stackTraces.length && stackElement == null; i++)
                {   
                    if(stackTraces[i].getClassName().contains(".ui."))
                    {
                        stackElement = stackTraces[i];
                    }
                }
                slConLog.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]" , 
                                         new Object[] {"addRoleHierarchyInLDAP", "seedOIMDataInLDAP", stackElement != null ? stackElement.getClassName() :"NON-UI Class", stackElement != null ? stackElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis()-startTime)});
            }       
        }
    }
    
    /**
     * The only way to supply the remote reference when the no-argument constructor was used.
     */
    public void setSeedOIMDataInLDAP(SeedOIMDataInLDAPExtended seedOIMDataInLDAP)
    {
        this.seedOIMDataInLDAP = seedOIMDataInLDAP;
    }
    
    /**
     * Called during deserialization. After the default field restore, the transient reference is
     * still null, so it is fetched as the Spring bean "SeedOIMDataInLDAPEJB".
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
    {
        is.defaultReadObject();
        seedOIMDataInLDAP = (SeedOIMDataInLDAPExtended)SpringBeanFactory.getBean("SeedOIMDataInLDAPEJB",SeedOIMDataInLDAPExtended.class);
    }

}
