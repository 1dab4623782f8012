/*
 * Client-side ChallengeResponseService that forwards each call to a
 * ChallengeResponseServiceExtended bean, adding a wrapped context string from ContextManager as
 * the last argument. The bean reference comes from a JNDI lookup in the JndiTemplate constructor,
 * from setChallengeResponseService, or from SpringBeanFactory after deserialization; the no-arg
 * constructor leaves it null, so the setter must run before any forwarding call. Each of the four
 * forwarding methods ensures a client context exists, wraps it, calls the matching x-suffixed
 * method, and unwraps an EJBException whose cause is a RuntimeException. In a finally block each
 * one logs elapsed time and the nearest UI-layer caller to the oracle.iam.clientperf logger at
 * FINE.
 */
package oracle.iam.passwordmgmt.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.passwordmgmt.exception.ChallengeResponseException;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class ChallengeResponseServiceDelegate implements ChallengeResponseService, Serializable {

    /**
     * Transient, so it is not written out with the delegate; readObject fills it again after
     * deserialization.
     */
    private transient ChallengeResponseServiceExtended challengeResponseService;

    /**
     * Leaves the service field null; the instance cannot forward calls until
     * setChallengeResponseService supplies the bean.
     */
    public ChallengeResponseServiceDelegate()
        throws NoSuchServiceException {

    }

    /**
     * Resolves the remote bean through JNDI at construction time, so a failed lookup surfaces here
     * rather than on the first call.
     */
    public ChallengeResponseServiceDelegate(final JndiTemplate jndiTemplate)
        throws NoSuchServiceException {
        try {
            // On WebSphere the lookup uses the remote interface name and the result goes through
            // PortableRemoteObject.narrow; elsewhere the bean-name#interface form is looked up and
            // JndiTemplate checks the type against ChallengeResponseServiceExtended.
            this.challengeResponseService=OIMPlatformFactory.isWebSphere() ? (ChallengeResponseServiceExtended)PortableRemoteObject.narrow(jndiTemplate.lookup("oracle.iam.passwordmgmt.api.ChallengeResponseServiceRemote"), ChallengeResponseServiceExtended.class) : jndiTemplate.lookup("ejb.stateless.ChallengeResponseService#oracle.iam.passwordmgmt.api.ChallengeResponseServiceRemote", ChallengeResponseServiceExtended.class);
        }
        catch (NamingException e) {
            // Any NamingException from either branch, including a type mismatch reported by
            // JndiTemplate, is rethrown as NoSuchServiceException.
            throw new NoSuchServiceException(e);
        }
    }

    /**
     * Fetches challenges through getChallengesx, using the locale the caller passes.
     */
    public Set getChallenges(final Locale locale)
        throws ChallengeResponseException {
        // Creates a client context only when ContextManager has none, so an existing context is
        // reused rather than replaced.
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String securedText = null;
        try {
            // A wrapping failure is only printed to stderr; the remote call still runs, with
            // securedText left null.
            securedText = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Timing starts after context setup, so TIME covers the remote call, and also the stack
        // scan done in finally before the end time is read.
        long startTime = System.currentTimeMillis();
        try {
            return this.challengeResponseService.getChallengesx(locale,securedText);
        }catch(final EJBException e) {
            // Rethrows the cause when it is a RuntimeException so callers see that exception
            // rather than the EJBException wrapper; a checked cause or no cause leaves the
            // EJBException thrown as is.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        } finally {
            // Runs on success and on failure alike, so each call is logged when FINE is enabled;
            // the level check skips the stack walk otherwise.
            Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
            if(clientPerfLogger.isLoggable(Level.FINE)) {
                // A fresh Exception captures the current call stack; the loop stops at the
                // innermost frame whose class name contains ".ui.", e.g. frames
                // [delegate.getChallenges, app.ui.Page.load] give class app.ui.Page and method
                // load.
                StackTraceElement[] elementsArr = new Exception().getStackTrace();
                StackTraceElement uiLyrCallerElem = null;
                for(int index = 0; index < elementsArr.length && uiLyrCallerElem ==null; index++) {
                    if(elementsArr[index].getClassName().contains(".ui.")) {
                        uiLyrCallerElem = elementsArr[index];
                    }
                }
                // Placeholders: {0} the API method name, {1} the service field name, {2} and {3}
                // the UI caller or the NON-UI defaults, {4} the elapsed milliseconds, e.g.
                // TIME:[42].
                clientPerfLogger.log(Level.FINE,
                            "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                             new Object[]{
                                    "getChallenges","challengeResponseService",
                                    uiLyrCallerElem!=null?uiLyrCallerElem.getClassName():"NON-UI Class",
                                    uiLyrCallerElem!=null?uiLyrCallerElem.getMethodName():"NON-UI Method",
                                    new Long(System.currentTimeMillis()-startTime)});
            }
        }
    }

    /**
     * Same sequence as getChallenges, forwarding to getChallengesForLoggedInUserx.
     */
    public Set getChallengesForLoggedInUser(final Locale locale)
    throws ChallengeResponseException
    {
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String securedText = null;
        try {
            securedText = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            return this.challengeResponseService.getChallengesForLoggedInUserx(locale,securedText);
        }catch(final EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        } finally {
            Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
            if(clientPerfLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] elementsArr = new Exception().getStackTrace();
                StackTraceElement uiLyrCallerElem = null;
                for(int index = 0; index < elementsArr.length && uiLyrCallerElem ==null; index++) {
                    if(elementsArr[index].getClassName().contains(".ui.")) {
                        uiLyrCallerElem = elementsArr[index];
                    }
                }
                clientPerfLogger.log(Level.FINE,
                                    "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                     new Object[]{
                                             "getChallengesForLoggedInUser","challengeResponseService",
                                             uiLyrCallerElem!=null?uiLyrCallerElem.getClassName():"NON-UI Class",
                                             uiLyrCallerElem!=null?uiLyrCallerElem.getMethodName():"NON-UI Method",
                                             new Long(System.currentTimeMillis()-startTime)});
            }
        }
    }

    /**
     * Same sequence, forwarding userLogin unchanged to getChallengesForUserx.
     */
    public Set getChallengesForUser(final String userLogin, final Locale locale)
        throws ChallengeResponseException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String securedText = null;
        try {
            securedText = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            return this.challengeResponseService.getChallengesForUserx(userLogin, locale,securedText);

        } catch (final EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }

            throw e;
        }
        finally {
            Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] elementsArr = new Exception().getStackTrace();
                StackTraceElement uiLyrCallerElem = null;
                for (int index = 0; index < elementsArr.length && uiLyrCallerElem == null; ++index )
                    if (elementsArr[index].getClassName().contains(".ui."))

                        uiLyrCallerElem = elementsArr[index];

                clientPerfLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getChallengesForUser", "challengeResponseService", (uiLyrCallerElem != null) ? uiLyrCallerElem.getClassName() : "NON-UI Class", (uiLyrCallerElem != null) ? uiLyrCallerElem.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Same sequence for a call with no result, forwarding the set to
     * setChallengeResponsesForLoggedInUserx.
     */
    public void setChallengeResponsesForLoggedInUser(final Set challengeResponses)
    throws ChallengeResponseException
    {
        if (ContextManager.getContext() == null)
            ClientContextSetter.setClientContext();
        String securedText = null;
        try {
            securedText = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            this.challengeResponseService.setChallengeResponsesForLoggedInUserx(challengeResponses,securedText);

        }
        catch(final EJBException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        } finally {
            Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
            if(clientPerfLogger.isLoggable(Level.FINE))
            {
               StackTraceElement[] elementsArr = new Exception().getStackTrace();
               StackTraceElement uiLyrCallerElem = null;
               for(int index = 0; index < elementsArr.length && uiLyrCallerElem ==null; index++)
               {
                   if(elementsArr[index].getClassName().contains(".ui."))
                   {
                       uiLyrCallerElem = elementsArr[index];
                   }
               }
               clientPerfLogger.log(Level.FINE,
                                   "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[]{"setChallengeResponsesForLoggedInUser","challengeResponseService",
                                              uiLyrCallerElem!=null?uiLyrCallerElem.getClassName():"NON-UI Class",
                                              uiLyrCallerElem!=null?uiLyrCallerElem.getMethodName():"NON-UI Method",
                                              new Long(System.currentTimeMillis()-startTime)});
           }
        }
    }

    /**
     * Injection point; required after the no-arg constructor, and a null argument makes every
     * forwarding call throw NullPointerException.
     */
    public void setChallengeResponseService(final ChallengeResponseServiceExtended challengeResponse) {
        this.challengeResponseService = challengeResponse;
    }

    /**
     * defaultReadObject must run first to restore the non-transient state; the bean is then
     * fetched as "ChallengeResponseServiceEJB" from SpringBeanFactory, which must be usable
     * wherever the object is deserialized.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.challengeResponseService = SpringBeanFactory.getBean("ChallengeResponseServiceEJB", ChallengeResponseServiceExtended.class);
    }
}
