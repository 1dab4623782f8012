/*
 * Forwards login-session created and destroyed notifications to a remote
 * ClientLoginSessionServiceExtended. That remote reference is obtained by a JNDI lookup in the
 * constructor, injected through the setter, or fetched again from the Spring bean factory after
 * deserialization. Each notification first makes sure a client context exists and wraps it into a
 * string. It then passes that string with the session id to the matching "x" method and unwraps
 * runtime causes from EJBException. At FINE level on the "oracle.iam.clientperf" logger it records
 * the call time and the nearest UI caller.
 */
package oracle.iam.platformservice.api;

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

public class ClientLoginSessionServiceDelegate implements ClientLoginSessionService, Serializable {


    /**
     * Transient because the remote reference is not serialized; readObject restores it. It stays
     * null after the no-arg constructor until the setter is called.
     */
    private transient ClientLoginSessionServiceExtended clientLoginSessionService;

    /**
     * Leaves the service reference null, so setClientLoginSessionService must run before either
     * notification method or the remote call fails with a NullPointerException.
     */
    public ClientLoginSessionServiceDelegate() throws NoSuchServiceException {
    }

    public ClientLoginSessionServiceDelegate(JndiTemplate template) 
        throws NoSuchServiceException {
        try {
            // WebSphere needs the remote reference narrowed; other platforms use the native JNDI name
            if(OIMPlatformFactory.isWebSphere()) {
                String JNDI_NAME = "oracle.iam.platformservice.api.ClientLoginSessionServiceRemote";
                Object object = template.lookup(JNDI_NAME);
                this.clientLoginSessionService =
                        (ClientLoginSessionServiceExtended)PortableRemoteObject.narrow(object,
                                                                                       ClientLoginSessionServiceExtended.class);
            } else {
                String nativeJndiName =
                    "ejb.stateless.ClientLoginSessionService#oracle.iam.platformservice.api.ClientLoginSessionServiceRemote";
                this.clientLoginSessionService =
                    template.lookup(nativeJndiName, ClientLoginSessionServiceExtended.class);
            }
        } catch (NamingException e) {
            throw new NoSuchServiceException(e);
        }
    }

    public void loginSessionCreated(String sessionId) {

        // Only creates a client context when none is set, so a context already present for the
        // caller is reused and wrapped.
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String context = null;
        // A failure to wrap is printed and ignored; context then stays null and null is passed on
        // to the remote call.
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Timing starts after context wrapping, so the logged time covers only the remote call.
        long methodStart = System.currentTimeMillis();
        try {
            clientLoginSessionService.loginSessionCreatedx(sessionId, context);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        } finally {
            // Runs in finally, so the time is logged whether the call returned or threw.
            Logger l = Logger.getLogger("oracle.iam.clientperf");
            if (l.isLoggable(Level.FINE)) {
                // The stack walk happens only when FINE is enabled. It scans from the innermost
                // frame for the first class name containing ".ui."; e.g. frames [delegate,
                // x.ui.LoginBean, ...] pick LoginBean, while no match logs the NON-UI
                // placeholders.
                StackTraceElement[] elements = (new Exception()).getStackTrace();
                StackTraceElement uiClass = null;
                for (int i = 0; i < elements.length && uiClass == null; ++i)
                    if (elements[i].getClassName().contains(".ui."))
                        uiClass = elements[i];
                l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] { "loginSessionCreated", "clientLoginSessionService",
                            uiClass != null ?
                            uiClass.getClassName() : "NON-UI Class",
                            uiClass != null ?
                            uiClass.getMethodName() : "NON-UI Method",
                            new Long (System.currentTimeMillis() - methodStart) });
            }
        }
    }


    public void loginSessionDestroyed(String sessionId) {

        // Same context, unwrapping and timing steps as loginSessionCreated, but it calls
        // loginSessionDestroyedx and logs under "loginSessionDestroyed".
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long methodStart = System.currentTimeMillis();
        try {
            clientLoginSessionService.loginSessionDestroyedx(sessionId, context);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw e;
        } finally {
            Logger l = Logger.getLogger("oracle.iam.clientperf");
            if (l.isLoggable(Level.FINE)) {
                StackTraceElement[] elements = (new Exception()).getStackTrace();
                StackTraceElement uiClass = null;
                for (int i = 0; i < elements.length && uiClass == null; ++i)
                    if (elements[i].getClassName().contains(".ui."))
                        uiClass = elements[i];
                l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] { "loginSessionDestroyed", "clientLoginSessionService",
                        uiClass !=
                            null ? uiClass.getClassName() : "NON-UI Class",
                        uiClass !=
                            null ? uiClass.getMethodName() : "NON-UI Method",
                        new Long (System.currentTimeMillis() - methodStart) });
            }
        }
    }

    /**
     * Lets the service be supplied without a JNDI lookup; this is required after the no-arg
     * constructor.
     */
    public void setClientLoginSessionService(ClientLoginSessionServiceExtended clientLoginSessionService) {
        this.clientLoginSessionService = clientLoginSessionService;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // The transient reference is not restored by defaultReadObject, so it is fetched again
        // from the Spring bean named "ClientLoginSessionServiceEJB".
        clientLoginSessionService =
                SpringBeanFactory.getBean("ClientLoginSessionServiceEJB",
                                                                             ClientLoginSessionServiceExtended.class);
    }
}
