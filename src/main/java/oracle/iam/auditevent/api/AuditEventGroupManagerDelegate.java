/*
 * Client-side proxy for an audit event group manager service. Each public method of the
 * AuditEventGroupManager interface is forwarded to its x-suffixed counterpart on an
 * AuditEventGroupManagerExtended reference, with the string from ContextManager.wrapContext added
 * as the last argument. That reference comes from a JNDI lookup in one constructor, from
 * setAuditEventGroupManager, or, after deserialization, from the Spring bean factory, and it must
 * be set before any forwarding method runs. Every forwarding method takes the same steps in the
 * same order: it makes sure a context exists, obtains the wrapped context and times the call. It
 * then unwraps EJBExceptions whose cause is a RuntimeException, and in a finally block logs the
 * elapsed time at FINE together with the nearest caller frame whose class name contains ".ui.".
 */
package oracle.iam.auditevent.api;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.auditevent.vo.AuditEventGroupManagerBulkRelationResult;
import oracle.iam.auditevent.vo.AuditEventGroupManagerResult;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Implements the plain interface but holds the extended one, so callers never pass the extra
 * context argument themselves. It is Serializable, but the remote reference is rebuilt on read
 * instead of being written out.
 */
public class AuditEventGroupManagerDelegate implements AuditEventGroupManager, Serializable {
    /**
     * Target of every forwarding call. It is transient, so serialization leaves it out and
     * readObject fills it again. After the no-argument constructor it stays null until
     * setAuditEventGroupManager is called. A forwarding call on a null reference throws
     * NullPointerException inside its try block; that exception is not an EJBException, so it
     * passes straight out, though the timing log in finally still runs.
     */
    private transient AuditEventGroupManagerExtended auditEventGroupManager;
    /**
     * Leaves the target unset, so setAuditEventGroupManager must supply one before any forwarding
     * method is called. The declared NoSuchServiceException is never thrown by this empty body.
     */
    public AuditEventGroupManagerDelegate() throws NoSuchServiceException {
    }

    /**
     * Resolves the target through the given Spring JndiTemplate, and picks the JNDI name and the
     * lookup style by application server.
     */
    public AuditEventGroupManagerDelegate (JndiTemplate jndiTemplate) throws NoSuchServiceException {
        try {
            // On WebSphere the object bound under the remote interface name is passed through
            // PortableRemoteObject.narrow instead of a plain cast, as RMI-IIOP stubs require.
            // narrow throws ClassCastException if the object cannot be narrowed to
            // AuditEventGroupManagerExtended.
            if (OIMPlatformFactory.isWebSphere()) {
                Object obj = jndiTemplate.lookup("oracle.iam.auditevent.api.AuditEventGroupManagerRemote");
                auditEventGroupManager = (AuditEventGroupManagerExtended)PortableRemoteObject.narrow(obj,AuditEventGroupManagerExtended.class);
                
            }
                else
            {
                // On other servers the name joins a stateless bean mapping name and the remote
                // interface with '#'. The typed JndiTemplate lookup checks the class and reports a
                // mismatch as a NamingException subclass, so it is caught below.
                auditEventGroupManager = jndiTemplate.lookup("ejb.stateless.AuditEventGroupManager#oracle.iam.auditevent.api.AuditEventGroupManagerRemote",AuditEventGroupManagerExtended.class);  
            }
        } catch (NamingException e) {
            // A naming failure from either branch is rethrown as NoSuchServiceException with the
            // original as its cause, so the constructor either finishes with the lookup result
            // assigned or fails.
            throw new NoSuchServiceException(e);
        }
    }


    /**
     * Forwards the group key, action key and parameter map unchanged to addEntityTypeActionx, adds
     * the wrapped context, and returns the result as received. The steps below are repeated in
     * every forwarding method of this class; only the target method, the local names and the API
     * name written to the log differ.
     */
    public AuditEventGroupManagerResult addEntityTypeAction(java.lang.String groupKey,
                                                            java.lang.String actionKey,
                                                            java.util.HashMap params) throws oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                                                    oracle.iam.platform.entitymgr.exception.EntityModifyException,
                                                                                                                    oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                                                    oracle.iam.platform.entitymgr.exception.AccessDeniedException,
                                                                                                                    oracle.iam.platform.entitymgr.exception.EntityLockedException {

        // A client context is set up only when none is present, so wrapContext below runs after a
        // context exists; an existing context is left as it is.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        // Starts as null, so if wrapContext throws, the call below still goes ahead with a null
        // context argument.
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            // A failure to wrap the context is only printed to standard error and never thrown.
            // The target call is still made, and the target decides what a null context means.
            ex.printStackTrace();
        }

        // This null start value is never returned on an exception path, because any exception
        // leaves the method before the return; null comes back only when the target itself returns
        // null.
        AuditEventGroupManagerResult returnInstance_1 = null;
        // Taken before the call, so the time logged in finally covers the call and any exception
        // handling. For example, a start at 1000 ms and a finally at 1250 ms logs TIME:[250].
        long startTS1 = System.currentTimeMillis();
        try {
            // The wrapped context goes last, after the caller's own arguments, which is the
            // parameter order of every x method used in this class.
            returnInstance_1 =
                    auditEventGroupManager.addEntityTypeActionx(groupKey, actionKey, params,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            // When the cause is a RuntimeException, the cause itself is thrown, so callers see the
            // original unchecked type, for example an IllegalArgumentException rather than its
            // wrapper. A null or checked cause fails this instanceof test.
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            // Any other EJBException is rethrown unchanged.
            throw ejbEx;
        } finally {
            // Runs on success and on every exception path, so each call is timed whether or not it
            // fails. The logger is looked up by name on each call, and all the work below is
            // skipped unless FINE is enabled for it.
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                // A new Exception is created only to capture the current call stack and is never
                // thrown. Its frame 0 is this method, and higher indices are its callers in order.
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                // Scans outward from the innermost frame and stops at the first class name
                // containing ".ui.", so the nearest UI caller is recorded. For example, with
                // callers a.b.ui.GroupBean.save and then a.b.ui.Page.submit, the log shows
                // a.b.ui.GroupBean and save.
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                // The message parameters, in order, are the API method name, the field name, the
                // UI class, the UI method and the elapsed milliseconds. When no UI frame was
                // found, the two UI slots hold the fixed texts NON-UI Class and NON-UI Method.
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "addEntityTypeAction","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS1) });
            }
        }
        return (returnInstance_1);
    }

    /**
     * Forwards the new group entity to createx with the wrapped context. Only the exceptions in
     * this throws list can pass through as checked exceptions.
     */
    public AuditEventGroupManagerResult create(oracle.iam.auditevent.vo.AuditEventGroup entity) throws oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                                       oracle.iam.platform.entitymgr.exception.EntityAlreadyExistsException,
                                                                                                       oracle.iam.platform.entitymgr.exception.EntityCreateException,
                                                                                                       oracle.iam.platform.entitymgr.exception.AccessDeniedException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AuditEventGroupManagerResult returnInstance_2 = null;
        long startTS2 = System.currentTimeMillis();
        try {
            // The result from createx is returned without inspection; this method does not check
            // it for success or failure.
            returnInstance_2 = auditEventGroupManager.createx(entity,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                // The literal create is the API name in the log line, so a copied method must
                // change it or its timings are reported under the wrong name.
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "create","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS2) });
            }
        }
        return (returnInstance_2);
    }

    /**
     * Forwards the entity key to deletex. The key is not checked here, so a null or empty key is
     * passed on as it is.
     */
    public AuditEventGroupManagerResult delete(java.lang.String entityKey) throws oracle.iam.platform.entitymgr.exception.EntityDeleteException,
                                                                                  oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                  oracle.iam.platform.entitymgr.exception.AccessDeniedException,
                                                                                  oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                  oracle.iam.platform.entitymgr.exception.EntityLockedException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AuditEventGroupManagerResult returnInstance_3 = null;
        // Each method has its own numbered locals, so concurrent calls share nothing in this class
        // except the target reference.
        long startTS3 = System.currentTimeMillis();
        try {
            returnInstance_3 = auditEventGroupManager.deletex(entityKey,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "delete","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS3) });
            }
        }
        return (returnInstance_3);
    }

    /**
     * Forwards a search over a group's entity type actions to
     * getAuditEventGroupEntityTypeActionsx, passing the criteria, the set of attributes to return
     * and the parameter map unchanged. The raw List is returned as received, with no element type
     * checked here.
     */
    public List getAuditEventGroupEntityTypeActions(oracle.iam.platform.entitymgr.vo.SearchCriteria searchCriteria,
                                                    java.util.Set retAttrs,
                                                    java.util.Map params) throws oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                oracle.iam.platform.entitymgr.exception.AccessDeniedException,
                                                                                oracle.iam.platform.entitymgr.exception.EntitySearchException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The declared type is a raw List, so callers must cast its elements themselves.
        List returnInstance_4 = null;
        long startTS4 = System.currentTimeMillis();
        try {
            returnInstance_4 =
                    auditEventGroupManager.getAuditEventGroupEntityTypeActionsx(searchCriteria, retAttrs, params,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "getAuditEventGroupEntityTypeActions","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS4) });
            }
        }
        return (returnInstance_4);
    }

    /**
     * Fetches one group by key through getDetailsx; retAttrs is passed through to name the
     * attributes wanted, and the group object from the target is returned as is.
     */
    public oracle.iam.auditevent.vo.AuditEventGroup getDetails(java.lang.String entityKey,
                                                               java.util.Set retAttrs) throws oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                              oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                              oracle.iam.platform.entitymgr.exception.AccessDeniedException,
                                                                                              oracle.iam.platform.entitymgr.exception.EntitySearchException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        oracle.iam.auditevent.vo.AuditEventGroup returnInstance_5 = null;
        long startTS5 = System.currentTimeMillis();
        try {
            returnInstance_5 = auditEventGroupManager.getDetailsx(entityKey, retAttrs,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "getDetails","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS5) });
            }
        }
        return (returnInstance_5);
    }

    /**
     * Asks isAuditEnabledx whether auditing applies to the given event. The answer is a Boolean
     * object, so a null from the target reaches the caller as null, and unboxing it would throw
     * NullPointerException.
     */
    public java.lang.Boolean isAuditEnabled(oracle.iam.auditevent.vo.AuditEvent auditEvent) throws oracle.iam.platform.entitymgr.exception.EntitySearchException,
                                                                                                   oracle.iam.platform.entitymgr.exception.AccessDeniedException,
                                                                                                   oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                                   oracle.iam.platform.entitymgr.exception.ValidationFailedException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Kept as a Boolean object rather than a primitive, so a null result passes through
        // without being converted.
        java.lang.Boolean returnInstance_6 = null;
        long startTS6 = System.currentTimeMillis();
        try {
            returnInstance_6 = auditEventGroupManager.isAuditEnabledx(auditEvent,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "isAuditEnabled","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS6) });
            }
        }
        return (returnInstance_6);
    }

    /**
     * Forwards the modified entity to modifyx. Its throws list is the longest here and covers
     * stale, locked, unknown-attribute, data type, data format and provider failures; any of these
     * thrown by modifyx reach the caller unchanged.
     */
    public AuditEventGroupManagerResult modify(oracle.iam.auditevent.vo.AuditEventGroup entity) throws oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                                      oracle.iam.platform.entitymgr.exception.EntityModifyException,
                                                                                                      oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                                      oracle.iam.platform.entitymgr.exception.AccessDeniedException,
                                                                                                      oracle.iam.platform.entitymgr.exception.EntityLockedException,
                                                                                                      oracle.iam.platform.entitymgr.InvalidDataTypeException,
                                                                                                      oracle.iam.platform.entitymgr.StaleEntityException,
                                                                                                      oracle.iam.platform.entitymgr.InvalidDataFormatException,
                                                                                                      oracle.iam.platform.entitymgr.UnsupportedOperationException,
                                                                                                      oracle.iam.platform.entitymgr.UnknownAttributeException,
                                                                                                      oracle.iam.platform.entitymgr.ProviderException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AuditEventGroupManagerResult returnInstance_7 = null;
        long startTS7 = System.currentTimeMillis();
        try {
            returnInstance_7 = auditEventGroupManager.modifyx(entity,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "modify","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS7) });
            }
        }
        return (returnInstance_7);
    }

    /**
     * Forwards one action key to removeEntityTypeActionByActionx and returns the bulk relation
     * result from the target without reading it.
     */
    public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionByAction(java.lang.String actionKey) throws oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                                                         oracle.iam.platform.entitymgr.exception.EntityModifyException,
                                                                                                                         oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                                                         oracle.iam.platform.entitymgr.exception.AccessDeniedException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AuditEventGroupManagerBulkRelationResult returnInstance_8 = null;
        long startTS8 = System.currentTimeMillis();
        try {
            returnInstance_8 = auditEventGroupManager.removeEntityTypeActionByActionx(actionKey,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "removeEntityTypeActionByAction","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS8) });
            }
        }
        return (returnInstance_8);
    }

    /**
     * Works like the removal by action key but takes a group key, and forwards it to
     * removeEntityTypeActionByGroupx.
     */
    public AuditEventGroupManagerBulkRelationResult removeEntityTypeActionByGroup(java.lang.String groupKey) throws oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                                                      oracle.iam.platform.entitymgr.exception.EntityModifyException,
                                                                                                                      oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                                                      oracle.iam.platform.entitymgr.exception.AccessDeniedException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AuditEventGroupManagerBulkRelationResult returnInstance_9 = null;
        long startTS9 = System.currentTimeMillis();
        try {
            returnInstance_9 = auditEventGroupManager.removeEntityTypeActionByGroupx(groupKey,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "removeEntityTypeActionByGroup","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS9) });
            }
        }
        return (returnInstance_9);
    }

    /**
     * Forwards the search criteria to removeEntityTypeActionsx, which selects which links to
     * remove. The criteria object is passed as received and is not checked here.
     */
    public AuditEventGroupManagerBulkRelationResult removeEntityTypeActions(oracle.iam.platform.entitymgr.vo.SearchCriteria criteria) throws oracle.iam.platform.entitymgr.exception.EntityModifyException,
                                                                                                                                                oracle.iam.platform.entitymgr.exception.ValidationFailedException,
                                                                                                                                                oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                                                                                                                oracle.iam.platform.entitymgr.exception.AccessDeniedException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AuditEventGroupManagerBulkRelationResult returnInstance_10 = null;
        long startTS10 = System.currentTimeMillis();
        try {
            returnInstance_10 = auditEventGroupManager.removeEntityTypeActionsx(criteria,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "removeEntityTypeActions","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS10) });
            }
        }
        return (returnInstance_10);
    }

    /**
     * Searches groups through searchx with the criteria, the attributes to return and the
     * parameter map. Like getAuditEventGroupEntityTypeActions, it returns a raw List exactly as
     * the target gives it.
     */
    public List search(oracle.iam.platform.entitymgr.vo.SearchCriteria searchCriteria,
                                java.util.Set retAttrs,
                                java.util.Map params) throws oracle.iam.platform.entitymgr.exception.EntitySearchException,
                                                          oracle.iam.platform.entitymgr.exception.AccessDeniedException,
                                                          oracle.iam.platform.entitymgr.NoSuchEntityException,
                                                          oracle.iam.platform.entitymgr.exception.ValidationFailedException {

        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }
        
        String runAsContext = null;
        try {
            runAsContext = ContextManager.wrapContext();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List returnInstance_11 = null;
        long startTS11 = System.currentTimeMillis();
        try {
            returnInstance_11 = auditEventGroupManager.searchx(searchCriteria, retAttrs, params,runAsContext);
        } catch (javax.ejb.EJBException ejbEx) {
            if (ejbEx.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ejbEx.getCause();
            }
            throw ejbEx;
        } finally {
            Logger logger = Logger.getLogger("oracle.iam.clientperf");
            if (logger.isLoggable(Level.FINE)) {
                Exception traceEx = new Exception();
                StackTraceElement[] stackTrace = traceEx.getStackTrace();
                StackTraceElement uiStackTrace = null;
                for (int i = 0; i < stackTrace.length && uiStackTrace == null; i++) {
                    if (stackTrace[i].getClassName().contains(".ui.")) {
                        uiStackTrace = stackTrace[i];
                    }
                }
                // The name search in this log line is what separates these timings from the other
                // forwarding methods.
                logger.log(Level.FINE,
                           "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                           new Object[] { "search","auditEventGroupManager",uiStackTrace !=
                                                           null ? uiStackTrace.getClassName() : "NON-UI Class",
                                          uiStackTrace != null ? uiStackTrace.getMethodName() : "NON-UI Method",
                                          new Long(System.currentTimeMillis() - startTS11) });
            }
        }
        return (returnInstance_11);
    }


    /**
     * Replaces the target with no null check, so passing null puts the proxy back into the unset
     * state left by the no-argument constructor.
     */
    public void setAuditEventGroupManager(AuditEventGroupManagerExtended manager2) {
        auditEventGroupManager = manager2;
    }
        // The EJB reference is transient, so it is fetched again after deserialization.
        private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, java.lang.ClassNotFoundException {
            // Reads the default serialized form first, as the serialization protocol expects of a
            // custom readObject. The transient target is not part of that form and is still null
            // at this point.
            ois.defaultReadObject();
            // The target is taken from the Spring bean named AuditEventGroupManagerEJB with type
            // AuditEventGroupManagerExtended. This happens whether the instance was first set up
            // by JNDI lookup or by the setter before it was serialized.
            auditEventGroupManager = SpringBeanFactory.getBean("AuditEventGroupManagerEJB", AuditEventGroupManagerExtended.class);
    }

}
