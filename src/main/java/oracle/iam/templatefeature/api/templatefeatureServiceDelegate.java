/*
 * Client-side implementation of the service interface that forwards each of its three calls to a
 * remote templatefeatureServiceExtended, adding a wrapped caller context as an extra string
 * argument. The remote reference comes from a JNDI lookup in the one-argument constructor, from
 * the setter, or from a Spring bean after deserialization, and it must be set before any call.
 * Each call makes sure a context exists, wraps it, invokes the matching remote method, unwraps
 * runtime causes from EJBException, and in a finally block logs elapsed time and the nearest UI
 * caller when the client performance logger is at FINE.
 */
package oracle.iam.templatefeature.api;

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
import oracle.iam.templatefeature.exception.MoreThanOneSpaceException;
import oracle.iam.templatefeature.exception.NoSpaceException;
import oracle.iam.templatefeature.vo.Result;

import org.springframework.jndi.JndiTemplate;

public class templatefeatureServiceDelegate implements templatefeatureService, Serializable {

    /**
     * Remote reference shared by all three calls; being transient, it is not serialized with the
     * delegate, so readObject has to restore it.
     */
    private transient templatefeatureServiceExtended templatefeatureService;

    /**
     * Leaves the remote reference null, so settemplatefeatureService must be called before any
     * service method or the call fails with a NullPointerException.
     */
    public templatefeatureServiceDelegate() throws NoSuchServiceException {
    }

    /**
     * Resolves the remote reference through the given JNDI template; a NamingException from either
     * lookup is rethrown as NoSuchServiceException carrying the original as its cause.
     */
    public templatefeatureServiceDelegate(JndiTemplate jndiTemplate)
        throws NoSuchServiceException {
        try {
            // On WebSphere the object found under the remote interface name is converted with
            // PortableRemoteObject.narrow before being cast to the interface.
            if (OIMPlatformFactory.isWebSphere()) {
                    this.templatefeatureService =
                        (templatefeatureServiceExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.templatefeature.api.templatefeatureServiceRemote"),
                                                                           templatefeatureServiceExtended.class);
            }
            else {
                // On other platforms a longer JNDI name is used, and JndiTemplate's typed lookup
                // checks the result against the interface class.
                this.templatefeatureService =
                        jndiTemplate.lookup("ejb.stateless.templatefeatureService#oracle.iam.templatefeature.api.templatefeatureServiceRemote",
                                                                           templatefeatureServiceExtended.class);
            }
                            

        } catch (NamingException e) {
            throw new NoSuchServiceException(e);
        }
    }



    /**
     * Forwards to challengeNotSetReversex; the returned Result and the two checked exceptions come
     * straight from the remote side.
     */
    @Override
    public Result challengeNotSetReverse(String str) throws NoSpaceException,
                                                            MoreThanOneSpaceException {
        // A client context is installed only when none is present, so an existing context is kept
        // and wrapped as is.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String clientContext = null;
        // If wrapping throws, the stack trace is printed and the remote call still goes ahead with
        // a null context string.
        try {
            clientContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Taken after context setup, so the logged time covers only the remote call and the
        // exception handling that follows it.
        long startTime = System.currentTimeMillis();
        try
        {
            return this.templatefeatureService.challengeNotSetReversex(str, clientContext);
        } catch (EJBException e) {
            // Rethrowing a runtime cause lets callers see the original exception type rather than
            // the EJBException wrapper around it.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            }
            // An EJBException whose cause is checked or null is rethrown unchanged.
            throw e;
        } finally {
            // Runs after both success and failure; the stack walk and the message are built only
            // when this logger is enabled at FINE.
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (perfLogger.isLoggable(Level.FINE)) {
                // A new exception's stack trace captures the current call chain, innermost frame
                // first, starting at this method.
                StackTraceElement[] ste = new Exception().getStackTrace();
                StackTraceElement callerm = null;

                // Stops at the first frame whose class name contains ".ui."; with frames [this
                // delegate, a.b.ui.Page, a.b.ui.Shell] it picks a.b.ui.Page.
                for (int index = 0;
                     (index < ste.length) && (callerm == null);
                     index++) {
                    String callerClassName =
                        ste[index].getClassName();
                    if (callerClassName.contains(".ui.")) {
                        callerm = ste[index];
                    }
                }
                // Placeholders are method name, service name, UI class, UI method and elapsed
                // milliseconds; a start of 1000 and an end of 1045 log TIME:[45], and with no UI
                // frame both UI fields read NON-UI.
                perfLogger.log(Level.FINE,
                               "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                               new Object[] { "challengeNotSetReverse",
                                              "templatefeatureService",
                                              callerm != null ?
                                              callerm.getClassName() :
                                              "NON-UI Class",
                                              callerm != null ?
                                              callerm.getMethodName() :
                                              "NON-UI Method",
                                              new Long(System.currentTimeMillis() -
                                                       startTime) });
            }
        }
    }





    /**
     * Same flow as challengeNotSetReverse, but delegates to reversex and logs under the method
     * name "reverse".
     */
    @Override
    public Result reverse(String str) throws NoSpaceException,
                                                            MoreThanOneSpaceException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String clientContext = null;
        try {
            clientContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();
        try
        {
            // Checked exceptions thrown remotely propagate untouched, since only EJBException is
            // caught here.
            return this.templatefeatureService.reversex(str, clientContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            }
            throw e;
        } finally {
            // The log line is tagged "reverse", so timings from the three methods can be told
            // apart.
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (perfLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] ste = new Exception().getStackTrace();
                StackTraceElement callerm = null;

                for (int index = 0;
                     (index < ste.length) && (callerm == null);
                     index++) {
                    String callerClassName =
                        ste[index].getClassName();
                    if (callerClassName.contains(".ui.")) {
                        callerm = ste[index];
                    }
                }
                perfLogger.log(Level.FINE,
                               "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                               new Object[] { "reverse",
                                              "templatefeatureService",
                                              callerm != null ?
                                              callerm.getClassName() :
                                              "NON-UI Class",
                                              callerm != null ?
                                              callerm.getMethodName() :
                                              "NON-UI Method",
                                              new Long(System.currentTimeMillis() -
                                                       startTime) });
            }
        }
    }



    /**
     * Same flow again, forwarding to unauthenticatedReversex; a client context is still installed
     * and wrapped before the call.
     */
    @Override
    public Result unauthenticatedReverse(String str) throws NoSpaceException,
                                                            MoreThanOneSpaceException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String clientContext = null;
        try {
            clientContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();
        try
        {
            // The context string may be null here if wrapping failed above.
            return this.templatefeatureService.unauthenticatedReversex(str, clientContext);
        } catch (EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            }
            throw e;
        } finally {
            Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (perfLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] ste = new Exception().getStackTrace();
                StackTraceElement callerm = null;

                for (int index = 0;
                     (index < ste.length) && (callerm == null);
                     index++) {
                    String callerClassName =
                        ste[index].getClassName();
                    if (callerClassName.contains(".ui.")) {
                        callerm = ste[index];
                    }
                }
                perfLogger.log(Level.FINE,
                               "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                               new Object[] { "unauthenticatedReverse",
                                              "templatefeatureService",
                                              callerm != null ?
                                              callerm.getClassName() :
                                              "NON-UI Class",
                                              callerm != null ?
                                              callerm.getMethodName() :
                                              "NON-UI Method",
                                              new Long(System.currentTimeMillis() -
                                                       startTime) });
            }
        }
    }


    /**
     * Sets or replaces the remote reference; this is the only way to make a delegate built with
     * the no-argument constructor usable.
     */
    public void settemplatefeatureService(templatefeatureServiceExtended service) {
        this.templatefeatureService = service;
    }

    /**
     * Deserialization hook: default fields are read first, then the transient remote reference,
     * which comes back null, is fetched again.
     */
    private void readObject(ObjectInputStream aInputStream) throws IOException,
                                                                   ClassNotFoundException {
        aInputStream.defaultReadObject();
        // The restored reference is the Spring bean "templatefeatureServiceEJB", not whatever the
        // JNDI lookup or setter supplied before serialization.
        this.templatefeatureService =
                SpringBeanFactory.getBean("templatefeatureServiceEJB",
                                                                     templatefeatureServiceExtended.class);
    }
}
