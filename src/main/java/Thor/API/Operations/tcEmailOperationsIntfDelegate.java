/*
 * Client-side proxy for the email operations service. Each public method first makes sure a client
 * context exists and turns it into a string with ContextManager.wrapContext. It then forwards its
 * arguments, plus that string, to the matching x-suffixed method of a
 * tcEmailOperationsIntfExtended target. The target comes from one of three places: a JNDI lookup
 * in the JndiTemplate constructor, settcEmailOperationsIntf, or, after deserialization, the Spring
 * bean factory in readObject, because the field is transient. Around every forwarded call, an
 * EJBException with a RuntimeException cause is replaced by that cause, and elapsed time is logged
 * at FINE.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidEmailTypeException;
import Thor.API.Exceptions.tcNoEmailAddressException;
import Thor.API.tcResultSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Map;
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

/**
 * Serializable, but only non-transient state goes into the stream; the target is obtained again in
 * readObject.
 */
public class tcEmailOperationsIntfDelegate implements tcEmailOperationsIntf, Serializable {
    /**
     * Target that receives every forwarded call. It stays unset after the no-arg constructor until
     * settcEmailOperationsIntf runs, and after default deserialization until readObject assigns
     * it.
     */
    private transient tcEmailOperationsIntfExtended tcEmailOperationsIntf;

    /**
     * Leaves the target unset, so settcEmailOperationsIntf must be called before any forwarding
     * method.
     */
    public tcEmailOperationsIntfDelegate() throws NoSuchServiceException {
    }

    /**
     * Looks up the remote bean through the given JNDI template; both the JNDI name and the way the
     * result is cast depend on OIMPlatformFactory.isWebSphere().
     */
    public tcEmailOperationsIntfDelegate(JndiTemplate template) throws NoSuchServiceException {
        try {
            // When that check is true, the object found under the remote interface name is
            // narrowed with PortableRemoteObject, as RMI-IIOP stubs require before a cast.
            // Otherwise the typed lookup under the ejb.stateless name performs the cast itself.
            if (OIMPlatformFactory.isWebSphere())
                this.tcEmailOperationsIntf = (tcEmailOperationsIntfExtended)PortableRemoteObject.narrow(
                        template.lookup(
                                "Thor.API.Operations.tcEmailOperationsIntfRemote"), tcEmailOperationsIntfExtended.class);
            else
                this.tcEmailOperationsIntf = template.lookup(
                        "ejb.stateless.tcEmailOperationsIntf#Thor.API.Operations.tcEmailOperationsIntfRemote", tcEmailOperationsIntfExtended.class);
        } catch (NamingException e) {
            // A failed lookup surfaces as NoSuchServiceException wrapping the NamingException, so
            // construction never completes with an unset target.
            throw new NoSuchServiceException(e);
        }
    }

    /**
     * Forwards to closex with the wrapped context; the steps in this body are repeated by every
     * forwarding method below.
     */
    public void close() {
        // A client context is set only when none is present, so one the caller already holds is
        // kept rather than replaced.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            // The current context is turned into a string that travels with the remote call as its
            // last argument.
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            // If wrapping fails, the stack trace is printed, context stays null, and the call
            // still goes ahead with null as its context.
            e.printStackTrace();
        }
        // This name and the service name below fill the API:[method,service] part of the
        // performance log line.
        String methodName = "close";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        // Performance output goes to the client perf logger and is written only when FINE is
        // enabled, which is checked in the finally block.
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            // Taken just before the remote call, so the logged time covers only that call and its
            // return.
            startTime = System.currentTimeMillis();
            this.tcEmailOperationsIntf.closex(context);
        } catch (EJBException e) {
            // Unwrapping lets callers catch the original unchecked type: an EJBException whose
            // cause is an IllegalStateException reaches the caller as that IllegalStateException.
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            // Any other EJBException, including one with no cause or a checked cause, is rethrown
            // unchanged; declared checked exceptions are not caught here and pass straight
            // through.
            throw e;
        } finally {
            // Runs on success and on failure alike, so failed calls are timed as well; the stack
            // walk costs nothing unless FINE is enabled.
            if (logger.isLoggable(Level.FINE)) {
                // A new, unthrown exception captures the current call stack, starting at this
                // method and moving outward.
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    // Picks the innermost frame whose class name contains .ui.; if no frame
                    // matches, uiElement stays null and the log shows NON-UI Class and NON-UI
                    // Method.
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                // Elapsed time is the end time minus startTime in milliseconds; a call that starts
                // at 5000 and finishes at 5120 logs TIME:[120].
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Passes the search map unchanged to findEmailDefinitionx and returns its result set. A
     * tcAPIException from the target is not caught here and reaches the caller directly.
     */
    public tcResultSet findEmailDefinition(Map map)
            throws tcAPIException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "findEmailDefinition";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            return this.tcEmailOperationsIntf.findEmailDefinitionx(map, context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Forwards the group key to getEmailAddressForGroupx. tcNoEmailAddressException and
     * tcAPIException come straight from the target, while runtime causes are unwrapped as in
     * close.
     */
    public String getEmailAddressForGroup(long groupKey)
            throws tcAPIException, tcNoEmailAddressException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "getEmailAddressForGroup";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            return this.tcEmailOperationsIntf.getEmailAddressForGroupx(groupKey, context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Forwards a single key to getEmailSubjectx and returns whatever subject string the target
     * gives back.
     */
    public String getEmailSubject(long key)
            throws tcAPIException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "getEmailSubject";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            return this.tcEmailOperationsIntf.getEmailSubjectx(key, context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Has no arguments of its own, so only the wrapped context is sent to getNamex.
     */
    public String getName()
            throws tcAPIException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "getName";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            return this.tcEmailOperationsIntf.getNamex(context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Forwards both keys to getProvisioningEmailBodyx in the same order;
     * tcInvalidEmailTypeException is one of the checked exceptions that pass through untouched.
     */
    public String getProvisioningEmailBody(long firstKey, long secondKey)
            throws tcAPIException, tcInvalidEmailTypeException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "getProvisioningEmailBody";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            return this.tcEmailOperationsIntf.getProvisioningEmailBodyx(firstKey, secondKey, context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Uses the same two-key forwarding as getProvisioningEmailBody, but calls
     * getProvisioningEmailFromx and declares only tcAPIException.
     */
    public String getProvisioningEmailFrom(long firstKey, long secondKey)
            throws tcAPIException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "getProvisioningEmailFrom";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            return this.tcEmailOperationsIntf.getProvisioningEmailFromx(firstKey, secondKey, context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Forwards the country string with the context. Nothing is stored in this object, so the value
     * is held only by the target.
     */
    public void setCountry(String country) {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "setCountry";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            this.tcEmailOperationsIntf.setCountryx(country, context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Forwards the language string to setLanguagex; like setCountry, it declares no checked
     * exceptions, so only runtime failures can reach the caller.
     */
    public void setLanguage(String language) {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "setLanguage";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            this.tcEmailOperationsIntf.setLanguagex(language, context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Forwards the variant string to setVariantx; it is the third of the country, language and
     * variant setters and follows the same pattern.
     */
    public void setVariant(String variant) {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        String context = null;
        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String methodName = "setVariant";
        Object serviceName = "tcEmailOperationsIntf";
        long startTime = 0L;
        StackTraceElement uiElement = null;
        StackTraceElement[] stackTrace = null;
        Logger logger = null;
        logger = Logger.getLogger("oracle.iam.clientperf");
        try {
            startTime = System.currentTimeMillis();
            this.tcEmailOperationsIntf.setVariantx(variant, context);
        } catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        } finally {
            if (logger.isLoggable(Level.FINE)) {
                stackTrace = new Exception().getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiElement = stackTrace[i];
                        break;
                    }
                }
                logger.log(java.util.logging.Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { methodName, serviceName, uiElement != null ? uiElement.getClassName() : "NON-UI Class", uiElement != null ? uiElement.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - startTime) });
            }
        }
    }

    /**
     * Replaces the target used by every forwarding method; an instance made with the no-arg
     * constructor depends on this call before it can be used.
     */
    public void settcEmailOperationsIntf(tcEmailOperationsIntfExtended operations) {
        this.tcEmailOperationsIntf = operations;
    }

    /**
     * Deserialization hook: defaultReadObject first restores the non-transient fields, then the
     * target is fetched as the Spring bean named tcEmailOperationsIntfEJB, since it is not in the
     * stream.
     */
    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        this.tcEmailOperationsIntf = SpringBeanFactory.getBean("tcEmailOperationsIntfEJB", tcEmailOperationsIntfExtended.class);
    }
}
