/*
 * Client-side implementation of the audit event API that forwards every call to a remote
 * AuditEventManagerExtended bean. The remote reference comes from a JNDI lookup in the
 * JndiTemplate constructor, from setAuditEventManager, or from the SpringBeanFactory when an
 * instance is deserialized. Each overridden method follows the same sequence: it makes sure a
 * thread context exists, wraps that context into a string, and calls the matching x-suffixed
 * remote method with the wrapped context as the last argument. An EJBException whose cause is a
 * runtime exception is unwrapped before it reaches the caller. A finally block times the call and,
 * at FINE level, logs it together with the nearest caller frame from a class whose name contains
 * ".ui.".
 */
package oracle.iam.auditevent.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.auditevent.vo.AuditEvent;
import oracle.iam.auditevent.vo.AuditEventManagerBulkResult;
import oracle.iam.auditevent.vo.AuditEventManagerResult;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.AuditEventCreateException;
import oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException;
import oracle.iam.platform.entitymgr.exception.EntityCreateException;
import oracle.iam.platform.entitymgr.exception.EntityDeleteException;
import oracle.iam.platform.entitymgr.exception.EntityLockedException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Presents only the public AuditEventManager signatures to callers and hides the extra trailing
 * context parameter that the extended remote methods require. Being Serializable lets the delegate
 * travel with objects that hold it, but only its non-transient state goes into the stream.
 */
public class AuditEventManagerDelegate
        implements AuditEventManager, Serializable {
    /**
     * The remote reference used by every API method. It is transient, so it is not written on
     * serialization, and readObject rebuilds it. After the no-argument constructor it stays null
     * until setAuditEventManager is called, and the delegation step of any API method needs it to
     * be set.
     */
    private transient AuditEventManagerExtended auditEventManager;

    /**
     * Performs no lookup. The remote reference must be supplied through setAuditEventManager
     * before any API method is called.
     */
    public AuditEventManagerDelegate()
            throws NoSuchServiceException {
    }

    /**
     * Resolves the remote bean once, at construction. The JNDI name depends on whether
     * OIMPlatformFactory reports a WebSphere runtime.
     */
    public AuditEventManagerDelegate(JndiTemplate jndiTemplate)
            throws NoSuchServiceException {
        try {
            // On WebSphere the plain interface name is looked up and the result is narrowed with
            // PortableRemoteObject, which an RMI-IIOP stub needs before it can be cast. Elsewhere
            // the stateless-bean mapped name, with its '#' interface suffix, is looked up and
            // typed directly by JndiTemplate.
            if (OIMPlatformFactory.isWebSphere())
                auditEventManager =
                        (AuditEventManagerExtended) PortableRemoteObject
                                .narrow(jndiTemplate.lookup("oracle.iam.auditevent.api.AuditEventManagerRemote"),
                                        AuditEventManagerExtended.class);
            else
                auditEventManager =
                        jndiTemplate.lookup("ejb.stateless.AuditEventManager#oracle.iam.auditevent.api.AuditEventManagerRemote",
                                                                        AuditEventManagerExtended.class);
        } catch (NamingException e) {
            // Any naming failure, including a missing binding, surfaces as NoSuchServiceException
            // with the NamingException as its cause, so the constructor never returns a delegate
            // whose lookup failed.
            throw new NoSuchServiceException(e);
        }
    }

    /**
     * Creates a single audit event remotely and returns the remote result object as received.
     */
    @Override
    public AuditEventManagerResult create(
            AuditEvent auditEvent)
            throws ValidationFailedException, EntityAlreadyExistsException,
                   EntityLockedException, EntityCreateException,
                   AccessDeniedException {

        // If the calling thread has no context yet, a client context is created here so that
        // wrapContext below has one to work from. An existing context is left untouched and
        // reused.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // Stays null if wrapping fails, and in that case null is passed to the remote method as
        // the context argument.
        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            // A wrapping error is only printed to standard error. The remote call still proceeds
            // instead of the method failing.
            e.printStackTrace();
        }

        // Marks the start of the timing window. Context setup above happens earlier and is
        // therefore not counted in the logged time.
        long startTime = System.currentTimeMillis();
        try {
            // The extended method takes the same arguments as the public one, plus the wrapped
            // context as its final parameter.
            return auditEventManager.createx(auditEvent, context);

        } catch (EJBException exp) {
            // EJB containers wrap unchecked exceptions from a bean in EJBException, so unwrapping
            // lets callers catch the original runtime type. For example, a cause of
            // IllegalArgumentException is rethrown as that IllegalArgumentException. A null cause
            // fails the instanceof test, as does a checked cause, so in both cases the
            // EJBException itself propagates.
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                // Reached when the cause is absent or is not a RuntimeException. The EJBException
                // is rethrown unchanged.
                throw exp;
            }
        } finally {
            // Runs after both normal return and exception, so failed calls are timed too. Every
            // method in this class shares this logger name, and entries are produced only when it
            // is enabled at FINE or finer.
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                // A new exception is built only to capture the current call stack. This happens
                // inside the isLoggable check, so the cost arises only when FINE logging is on.
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                // Walks from the innermost frame outward and stops at the first class name
                // containing ".ui.". With frames AuditEventManagerDelegate.create and then
                // app.ui.AuditPage.save, the first frame does not match and the second does,
                // giving UI:[app.ui.AuditPage,save]. If no frame matches, the UI slots read NON-UI
                // Class and NON-UI Method.
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                // Placeholders 0 and 1 name the API method and this manager, 2 and 3 give the UI
                // caller, and 4 gives the elapsed milliseconds. A call started at 1000 ms and
                // finished at 1042 ms logs TIME:[42].
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "create", "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * Sends the whole list in one remote call rather than one call per event. The raw-typed list
     * is forwarded without inspection, so its element types and the handling of an empty or null
     * list are left to the remote side.
     */
    @Override
    public AuditEventManagerBulkResult createBulkAuditEvents(
            List auditEvents) throws ValidationFailedException,
                                     EntityAlreadyExistsException,
                                     EntityLockedException,
                                     EntityCreateException,
                                     AccessDeniedException {
        // Context preparation is the same as in create: ensure a context exists, then wrap it. A
        // wrapping failure leaves the context argument null.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();
        try {
            // Returns the bulk result object from the remote side unchanged. Nothing here splits
            // the list or merges per-item outcomes.
            return auditEventManager.createBulkAuditEventsx(auditEvents, context);

        } catch (EJBException exp) {
            // As in create, only a runtime cause is unwrapped. Any other cause leaves the
            // EJBException to propagate.
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            // The timing entry names createBulkAuditEvents, so one entry covers the entire batch;
            // per-event times are not logged.
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "createBulkAuditEvents",
                                     "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * Deletion is chosen by SearchCriteria rather than by a list of ids. The criteria and
     * extraInputs map are passed to the remote method with the wrapped context appended.
     */
    @Override
    public AuditEventManagerBulkResult deleteBulkAuditEvents(
            SearchCriteria criteria, Map extraInputs)
            throws NoSuchEntityException, UnsupportedOperationException,
                   ProviderException, EntityLockedException,
                   EntityDeleteException {
        // This runs before any criteria are sent, so the remote delete always receives the
        // caller's current or newly created context.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // The remote side decides which events match and returns the bulk outcome. No
            // filtering or counting happens in this delegate.
            return auditEventManager.deleteBulkAuditEventsx(criteria, extraInputs, context);

        } catch (EJBException exp) {
            // Only EJBException is caught here. Other exceptions, including the declared checked
            // ones such as EntityDeleteException, are not intercepted and reach the caller as
            // thrown.
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "deleteBulkAuditEvents",
                                     "auditEventManager",
                                     uicall != null ? uicall.getClassName() : "NON-UI Class",
                                     uicall != null ? uicall.getMethodName() : "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * Fetches one event by its identifier. attrNames is passed as given to select the attributes
     * the remote side returns.
     */
    @Override
    public AuditEvent getDetails(String uniqueIdentifier,
                                 Set attrNames) throws NoSuchEntityException,
                                                       EntitySearchException,
                                                       ValidationFailedException,
                                                       AccessDeniedException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // The AuditEvent returned by the remote call is handed back directly, with no local
            // caching or copying.
            return auditEventManager.getDetailsx(uniqueIdentifier, attrNames, context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            // This block runs before the returned AuditEvent reaches the caller, so the logged
            // time includes the whole remote fetch.
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "getDetails", "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * Records an already built AuditEvent. Unlike create it returns nothing, so a failure shows up
     * only as AuditEventCreateException, AccessDeniedException or a runtime exception.
     */
    @Override
    public void log(AuditEvent auditEvent) throws AuditEventCreateException,
                                                  AccessDeniedException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // The void remote call is made for its side effect. On normal completion, control
            // falls straight through to the timing block.
            auditEventManager.logx(auditEvent, context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                // The stack captured here starts inside log, so the ".ui." search begins with this
                // delegate's own frame, which never matches because its package name has no ".ui."
                // segment.
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "log", "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * This is the shortest failure overload. Five descriptive strings are passed positionally to
     * logFailurex in the order received, so swapping two string arguments at a call site still
     * compiles.
     */
    @Override
    public void logFailure(String actorId, String eventType,
                           String targetId, String comment,
                           String errorCode) throws AuditEventCreateException,
                                                 AccessDeniedException {
        // The same context preparation is repeated in every overload; none of them delegates to
        // another overload of this class.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // The wrapped context is the sixth and last argument of this remote call.
            auditEventManager.logFailurex(actorId, eventType, targetId, comment, errorCode,
                                          context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                // Every logFailure overload logs under the same API name, so the timing entries do
                // not show which overload ran.
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "logFailure",
                                     "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }

    }

    /**
     * Forwards requestMap and responseMap to the server unchanged, in addition to the basic failure
     * fields.
     */
    @Override
    public void logFailure(String actorId, String eventType,
                           String targetId, String comment,
                           Map requestMap, Map responseMap, String errorCode)
            throws AuditEventCreateException, AccessDeniedException {
        // The maps are neither copied nor checked here before delegation. They reach the remote
        // side as the caller passed them.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // On the remote side the two maps sit between comment and errorCode, so errorCode is
            // the seventh of eight arguments, with the context last.
            auditEventManager.logFailurex(actorId, eventType, targetId, comment, requestMap,
                                          responseMap, errorCode, context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "logFailure",
                                     "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * This is the widest failure overload. The request id, business type and client address are
     * passed before the context argument.
     */
    @Override
    public void logFailure(String actorId, String eventType,
                           String targetId, String comment,
                           Map requestMap, Map responseMap, String errorCode,
                           String requestId, String eventBusinessType,
                           String requestClientIpAddr) throws AuditEventCreateException,
                                                 AccessDeniedException {
        // Preparation is identical to the narrower overloads. The extra request fields do not
        // affect how the context is set up or wrapped.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // Eleven arguments reach logFailurex: the ten parameters in their declared order,
            // followed by the context.
            auditEventManager.logFailurex(actorId, eventType, targetId, comment, requestMap,
                                          responseMap, errorCode, requestId, eventBusinessType, requestClientIpAddr,
                                          context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "logFailure",
                                     "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }

    }

    /**
     * Success counterpart of the shortest logFailure. It takes four descriptive strings and no
     * error code.
     */
    @Override
    public void logSuccess(String actorId, String eventType,
                           String targetId,
                           String comment) throws AuditEventCreateException,
                                                    AccessDeniedException {

        // Context setup happens before the start time is taken, so the timing covers only the
        // remote logging call.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // The context follows comment as the fifth and final argument.
            auditEventManager.logSuccessx(actorId, eventType, targetId, comment,
                                          context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "logSuccess", "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * Forwards requestMap and responseMap to the server unchanged, in addition to the basic success
     * fields.
     */
    @Override
    public void logSuccess(String actorId, String eventType,
                           String targetId, String comment,
                           Map requestMap, Map responseMap)
            throws AuditEventCreateException, AccessDeniedException {
        // The two maps add request and response details. Otherwise the flow matches the shorter
        // logSuccess.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // The maps follow comment, and then comes the context. Success overloads never carry
            // an error code.
            auditEventManager.logSuccessx(actorId, eventType, targetId, comment,
                                          requestMap, responseMap, context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "logSuccess", "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * Passes the request id, business type and client address instead of attribute maps.
     */
    @Override
    public void logSuccess(String actorId, String eventType,
                           String targetId, String comment,
                           String requestId, String eventBusinessType,
                           String requestClientIpAddr) throws AuditEventCreateException,
                                                   AccessDeniedException {
        // Context handling is the same here. A null context can still reach the remote side if
        // wrapping fails.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // Every argument to logSuccessx in this call is a String: the seven parameters in
            // declared order, then the context. Only position tells the remote side which value is
            // the request id, the business type or the client address.
            auditEventManager.logSuccessx(actorId, eventType, targetId, comment, requestId,
                                          eventBusinessType, requestClientIpAddr, context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "logSuccess", "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * This is the widest success overload. It combines the attribute maps with the request id,
     * business type and client address.
     */
    @Override
    public void logSuccess(String actorId, String eventType,
                           String targetId, String comment,
                           Map requestMap, Map responseMap, String requestId,
                           String eventBusinessType, String requestClientIpAddr)
            throws AuditEventCreateException, AccessDeniedException {
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // Ten arguments are forwarded: the nine parameters in declared order, with the context
            // last.
            auditEventManager.logSuccessx(actorId, eventType, targetId, comment, requestMap,
                                          responseMap, requestId, eventBusinessType, requestClientIpAddr, context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            // As in the other overloads, the log entry reads logSuccess, so it cannot be told
            // apart from the narrower success calls.
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "logSuccess", "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }

    }

    /**
     * Returns a raw List straight from searchx. The element type and the meaning of extraInfo are
     * decided only by the remote side, which receives extraInfo untouched.
     */
    @Override
    public List search(SearchCriteria criteria, Set attrNames,
                       Map extraInfo) throws EntitySearchException,
                                             NoSuchEntityException,
                                             ValidationFailedException,
                                             AccessDeniedException {

        // A search with no thread context still runs, because a client context is created here
        // first.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // The remote list is returned as received. This delegate does no paging, sorting or
            // trimming of its own.
            return auditEventManager.searchx(criteria, attrNames, extraInfo, context);

        } catch (EJBException exp) {
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            // The returned list has already been received when this block runs, so the logged time
            // includes the transfer of the results.
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "search", "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * Returns the boolean from validateAuditEventIntegrityx unchanged for the event identified by
     * auditEventId. CryptoException is declared in addition to the lookup and access exceptions
     * shared with the other read methods.
     */
    @Override
    public boolean validateAuditEventIntegrity(
            String auditEventId) throws NoSuchEntityException,
                                        EntitySearchException,
                                        ValidationFailedException,
                                        AccessDeniedException,
                                        CryptoException {
        // The integrity check follows the same context rules as every other method here. Nothing
        // in it depends on the event id.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String context = null;

        try {
            context = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long startTime = System.currentTimeMillis();
        try {
            // A false result comes back as a plain return value rather than an exception, so
            // callers must test the boolean.
            return auditEventManager.validateAuditEventIntegrityx(auditEventId, context);

        } catch (EJBException exp) {
            // Only EJBException is intercepted. Declared exceptions such as CryptoException pass
            // through as thrown.
            if (exp.getCause() instanceof RuntimeException) {
                throw (RuntimeException) exp.getCause();
            } else {
                throw exp;
            }
        } finally {
            Logger clientLogger = Logger.getLogger("oracle.iam.clientperf");
            if (clientLogger.isLoggable(Level.FINE)) {
                StackTraceElement[] estack = new Exception().getStackTrace();
                java.lang.StackTraceElement uicall = null;
                for (int i = 0;
                      i < estack.length && uicall == null; i++) {
                    String lcname = estack[i].getClassName();
                    if (lcname.contains(".ui.")) {
                        uicall = estack[i];
                    }
                }
                clientLogger.log(Level.FINE,
                                 "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                                 new Object[] {
                                     "validateAuditEventIntegrity",
                                     "auditEventManager",
                                     uicall !=
                                     null ? uicall.getClassName() :
                                     "NON-UI Class",
                                     uicall !=
                                     null ? uicall.getMethodName() :
                                     "NON-UI Method",
                                     new Long(System.currentTimeMillis() -
                                              startTime)
                                 });
            }
        }
    }

    /**
     * Replaces the remote reference that every API method uses. It is required after the
     * no-argument constructor, and no null check is made.
     */
    public void setAuditEventManager(
            AuditEventManagerExtended auditEventManager) {
        this.auditEventManager = auditEventManager;
    }

    /**
     * Custom deserialization hook. defaultReadObject must run first to consume the serialized
     * fields in stream order. The transient reference was not written, so it is then rebuilt from
     * the Spring bean named AuditEventManagerEJB rather than by JNDI lookup, and a reference
     * installed through the setter before serialization is not carried over.
     */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        // Read in non-transient fields of object
        s.defaultReadObject();
        // Get bean instance
        auditEventManager =
                SpringBeanFactory.getBean("AuditEventManagerEJB",
                                                                      AuditEventManagerExtended.class);
    }
}
