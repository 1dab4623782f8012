/*
 * Client-side implementation of ApplicationManager that forwards each call to an
 * ApplicationManagerExtended EJB reference, obtained by JNDI lookup, by a setter, or from a Spring
 * bean after deserialization. Each forwarding method first makes sure a context exists and wraps
 * it into a string with ContextManager.wrapContext. It then passes that string as the last
 * argument of the matching x-suffixed remote method. An EJBException whose cause is a
 * RuntimeException is replaced by that cause, and a finally block logs the elapsed time to the
 * oracle.iam.clientperf logger at FINE. The remote reference is the only state, and it must be set
 * before any forwarding method runs.
 */
package oracle.iam.application.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.ApplicationUIMetadata;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable, but the remote reference it wraps is transient, so a deserialized copy holds only
 * what readObject puts back into the field.
 */
public class ApplicationManagerDelegate implements ApplicationManager, Serializable
{
    /**
     * Remote target for every forwarding method. It is transient because a live EJB reference is
     * not sent with the serialized delegate. It is set by the JNDI constructor, by
     * setApplicationManager, or by readObject, and it stays null after the no-argument
     * constructor.
     */
    private transient ApplicationManagerExtended applicationManager;

    /**
     * Leaves applicationManager null. A caller using this constructor must call
     * setApplicationManager before any API method, or the forwarding call dereferences null.
     */
    public ApplicationManagerDelegate()
        throws NoSuchServiceException {
    }

    public ApplicationManagerDelegate(JndiTemplate jndiTemplate)
        throws NoSuchServiceException
    {
        try {
            // Picks the lookup style by server type. On WebSphere the raw remote name is looked up
            // and narrowed, and elsewhere a mapped name with the bean name, a '#', and the
            // interface is used with a typed lookup.
            if (OIMPlatformFactory.isWebSphere()) {
                Object ref = jndiTemplate.lookup("oracle.iam.application.api.ApplicationManagerRemote");
                // PortableRemoteObject.narrow is the RMI-IIOP way to turn a looked-up reference
                // into the interface type. A plain cast is not used on this branch. If the object
                // cannot be narrowed, narrow throws ClassCastException, which the catch below does
                // not handle.
                this.applicationManager = (ApplicationManagerExtended)PortableRemoteObject.narrow(ref, ApplicationManagerExtended.class);
            } else {
                // Spring's typed lookup checks the result against ApplicationManagerExtended and
                // reports a mismatch as a NamingException subclass, so that case also ends in the
                // catch below.
                this.applicationManager = jndiTemplate.lookup(
                        "ejb.stateless.ApplicationManager#oracle.iam.application.api.ApplicationManagerRemote",
                        ApplicationManagerExtended.class);
            }
        }
        catch (NamingException ne) {
            // Any naming failure, including a missing binding or a wrong type from the typed
            // lookup, reaches the caller as NoSuchServiceException with the original exception as
            // its cause. No partially built delegate is returned.
            throw new NoSuchServiceException(ne);
        }
    }

    /**
     * Template that every later API method repeats: ensure a context, wrap it, time the remote
     * call, unwrap EJB runtime failures, and log in finally. Here the name goes unchanged to
     * clonex and nothing is returned.
     */
    public void clone(String name)
        throws Exception
    {
        // A client context is created only when ContextManager reports none, so an existing
        // context is reused and not replaced. wrapContext below needs a context to be present.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            // If wrapping fails, the stack trace is printed and fwkCtx stays null. The remote call
            // still goes ahead, with null as its context argument.
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The clock starts after the context work, so TIME in the log covers the remote call and
        // the finally block's own stack scan, not context setup.
        long start = System.currentTimeMillis();
        try {
            // The delegate adds only fwkCtx. Arguments and results are neither checked nor changed
            // on the client side.
            this.applicationManager.clonex(name, fwkCtx);
        }
        catch (EJBException e) {
            // The EJB container wraps runtime failures in EJBException. Rethrowing the cause lets
            // callers catch the original unchecked type, for example an IllegalArgumentException
            // raised by the server, and not the container wrapper.
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            // When the cause is missing or is a checked exception, the EJBException itself
            // propagates. Checked exceptions thrown by clonex are not caught here and pass
            // straight through.
            throw e;
        }
        finally {
            // Runs on both success and failure, so a call that throws is still timed and logged.
            // The logger is looked up on each call.
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                // The exception is created only to capture the current call stack and is never
                // thrown. Its first frame is this delegate method, whose class name has no ".ui."
                // in it.
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                // Stops at the first frame whose class name contains ".ui.", so the nearest UI
                // caller wins. For a stack of [ApplicationManagerDelegate.clone,
                // x.ui.AppBean.save, x.ui.Page.submit], index 1 matches and the loop ends with
                // AppBean.save.
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                // Fills the MessageFormat placeholders in order: API name, the fixed
                // "applicationManager" label, UI class, UI method, and elapsed milliseconds. With
                // start at 1000 and the clock at 1250 here, TIME logs 250. Without a UI frame, the
                // two UI slots read "NON-UI Class" and "NON-UI Method".
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "clone", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Same flow as clone, forwarding appName to compileScriptx and returning nothing. Any runtime
     * failure in that remote call reaches the caller unwrapped from EJBException.
     */
    public void compileScript(String appName)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            // The timed span begins just before this call. Nothing after it in the try block
            // depends on its outcome.
            this.applicationManager.compileScriptx(appName, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "compileScript", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Sends the Application object to createx as given. There is no null check on app, so whatever
     * the remote side does with null decides the outcome.
     */
    public void create(Application app)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            this.applicationManager.createx(app, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                // Only the direct cause is examined. A RuntimeException nested deeper than one
                // level stays inside the EJBException.
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "create", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Forwards app to createInstanceFromApplicationx, following the same context, unwrap and
     * timing steps as clone.
     */
    public void createInstanceFromApplication(Application app)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            this.applicationManager.createInstanceFromApplicationx(app, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "createInstanceFromApplication", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Forwards app to createTemplatex. The log entry names this method "createTemplate", which
     * keeps it apart from create in the perf log.
     */
    public void createTemplate(Application app)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            this.applicationManager.createTemplatex(app, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "createTemplate", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Passes criteria and configParams through unchanged, and returns the server's list as is. The
     * return statement inside try still runs the finally block, so the timing is logged after the
     * result is produced.
     */
    public List findApplications(SearchCriteria criteria, HashMap configParams)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            // Checked exceptions from findApplicationsx bypass the EJBException catch and
            // propagate unchanged, while the finally block still logs the timing.
            return this.applicationManager.findApplicationsx(criteria, configParams, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            // The stack capture and scan run only when FINE is enabled for oracle.iam.clientperf,
            // so calls pay for them only while perf logging is switched on.
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "findApplications", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Returns the remote list for criteria as is. The list is neither copied nor filtered, and it
     * comes back through the return inside try after the finally block logs.
     */
    public List findTemplates(SearchCriteria criteria)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.findTemplatesx(criteria, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "findTemplates", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Looks up one application by appName through getApplicationx and returns the remote result
     * directly. A null name is passed through unchanged.
     */
    public Application getApplication(String appName)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.getApplicationx(appName, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getApplication", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * The only argument sent is the wrapped context. The timing and UI-caller logging are the same
     * as in the other methods.
     */
    public ApplicationUIMetadata getApplicationUIMetadata()
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.getApplicationUIMetadatax(fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getApplicationUIMetadata", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Returns the remote result of getConnectorServersx unchanged. On failure the finally block
     * still logs, so failed calls appear in the perf log too.
     */
    public List getConnectorServers()
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.getConnectorServersx(fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getConnectorServers", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Same flow as getApplication, but routed to getTemplatex, so templates and applications are
     * fetched by separate remote methods.
     */
    public Application getTemplate(String appName)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.getTemplatex(appName, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getTemplate", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Forwards bundleName, templateName and readAttributeType in that order. FileNotFoundException
     * is declared separately, but like any checked exception it simply passes through here.
     */
    public Application getTemplateFromBundle(String bundleName, String templateName, boolean readAttributeType)
        throws FileNotFoundException, Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.getTemplateFromBundlex(bundleName, templateName, readAttributeType, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                // Both getTemplateFromBundle overloads log the same API name, so perf log entries
                // cannot tell the two apart.
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getTemplateFromBundle", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Overload that adds appName between templateName and readAttributeType, keeping the same
     * argument order in the remote call.
     */
    public Application getTemplateFromBundle(String bundleName, String templateName, String appName, boolean readAttributeType)
        throws FileNotFoundException, Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.getTemplateFromBundlex(bundleName, templateName, appName, readAttributeType, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getTemplateFromBundle", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Forwards only the includeIT flag. Both listAvailableConnectors overloads log under the same
     * name, as the getTemplateFromBundle pair does.
     */
    public List listAvailableConnectors(boolean includeIT)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.listAvailableConnectorsx(includeIT, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                // TIME is computed when the log arguments are built, after the stack scan, so it
                // is a little larger than the remote call's duration alone.
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "listAvailableConnectors", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Overload that also names a server. serverName precedes includeIT in the remote call,
     * matching this signature.
     */
    public List listAvailableConnectors(String serverName, boolean includeIT)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return this.applicationManager.listAvailableConnectorsx(serverName, includeIT, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "listAvailableConnectors", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Forwards app and appInstName to readSchemaAttributesFromBundlex and returns its list without
     * conversion.
     */
    public List readSchemaAttributesFromBundle(Application app, String appInstName)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            return
                this.applicationManager.readSchemaAttributesFromBundlex(
                    app, appInstName, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "readSchemaAttributesFromBundle", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Returns nothing. Any error from testConnectionx reaches the caller as an exception, with
     * EJB-wrapped runtime causes unwrapped as in clone.
     */
    public void testConnection(Application app)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            this.applicationManager.testConnectionx(app, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "testConnection", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Forwards app to updatex. There is no client-side check of app before the remote call.
     */
    public void update(Application app)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            this.applicationManager.updatex(app, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                // The first argument names the API method for the log entry. It is written by hand
                // in each method, so it must be kept in step when a method is added or renamed.
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "update", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Template counterpart of update, sent to updateTemplatex with the same context and error
     * handling.
     */
    public void updateTemplate(Application app)
        throws Exception
    {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String fwkCtx = null;
        try {
            fwkCtx = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        try {
            this.applicationManager.updateTemplatex(app, fwkCtx);
        }
        catch (EJBException e) {
            if ((e.getCause() instanceof RuntimeException)) {
                throw ((RuntimeException)e.getCause());
            }
            throw e;
        }
        finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception exception = new Exception();
                StackTraceElement[] stack = exception.getStackTrace();
                StackTraceElement uiClient = null;
                for (int i = 0; (i < stack.length) && (uiClient == null); i++) {
                    if (stack[i].getClassName().contains(".ui.")) {
                        uiClient = stack[i];
                    }
                }
                logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "updateTemplate", "applicationManager", uiClient != null ? uiClient.getClassName() : "NON-UI Class", uiClient != null ? uiClient.getMethodName() : "NON-UI Method", new Long(System.currentTimeMillis() - start) });
            }
        }
    }

    /**
     * Supplies the remote target directly, for example after the no-argument constructor. It
     * replaces any reference already held, and a null argument makes later calls dereference null.
     */
    public void setApplicationManager(ApplicationManagerExtended manager) {
        this.applicationManager = manager;
    }

    /**
     * Custom deserialization hook. Because the field is transient, it would otherwise be null
     * after reading, and every forwarding call would dereference null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the non-transient state first. Java serialization expects defaultReadObject
        // before any other reads from the stream.
        in.defaultReadObject();
        // Rebuilds the reference from the SpringBeanFactory bean named "ApplicationManagerEJB"
        // with the expected type, and not by repeating the JNDI lookup of the constructor.
        this.applicationManager = SpringBeanFactory.getBean(
            "ApplicationManagerEJB", ApplicationManagerExtended.class);
    }
}
