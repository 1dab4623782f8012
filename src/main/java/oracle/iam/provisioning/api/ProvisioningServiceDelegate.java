/*
 * Client-side implementation of ProvisioningService that hands each interface call to a remote
 * ProvisioningServiceExtended reference. The reference comes from a JNDI lookup in the
 * JndiTemplate constructor, from setProvisioningService, or from a Spring bean lookup when an
 * instance is deserialized. Each API method runs the same steps in the same order: make sure a
 * client context exists, wrap the current context into a string, call the matching method with an
 * x suffix using the original arguments plus that string, and unwrap an EJBException whose cause
 * is a RuntimeException. When the clientperf logger is at FINE, the method then logs the elapsed
 * time and the first caller frame whose class name contains ".ui.". The transient remote reference
 * is the only state the methods share.
 */
package oracle.iam.provisioning.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.provisioning.exception.AccountNotFoundException;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.BulkProvisioningException;
import oracle.iam.provisioning.exception.EntitlementAlreadyProvisionedException;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.EntitlementNotProvisionedException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.ImproperAccountStateException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;

import org.springframework.jndi.JndiTemplate;

/**
 * Delegate that holds one remote reference and adds client-context setup, exception unwrapping and
 * optional timing around each call. It implements Serializable, but its only field is transient,
 * so a serialized instance carries no service state. readObject rebuilds that state from the
 * Spring bean factory. An instance made with the no-argument constructor has no remote reference
 * until setProvisioningService is called. Before that, any API method fails when it dereferences
 * the null field.
 */
public class ProvisioningServiceDelegate
    implements ProvisioningService, Serializable
{
    /**
     * Remote service target shared by every API method. It is transient because a remote stub is
     * not written into the serialized form. It starts null and is assigned by the JndiTemplate
     * constructor, by setProvisioningService, or by readObject. No API method checks it for null
     * before use.
     */
    private transient ProvisioningServiceExtended provisioningService = null;

    /**
     * Leaves provisioningService null, so the caller must inject a reference with
     * setProvisioningService before calling any API method. The NoSuchServiceException in the
     * signature is never thrown from this empty body.
     */
    public ProvisioningServiceDelegate() throws NoSuchServiceException {
    }

    /**
     * Resolves the remote service through the given JndiTemplate. The lookup differs by platform,
     * and any NamingException from either path surfaces as NoSuchServiceException. A null
     * jndiTemplate is not checked and fails on the first lookup call.
     */
    public ProvisioningServiceDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
        try {
            // The platform check picks between two JNDI names and two ways of turning the lookup
            // result into a ProvisioningServiceExtended.
            if (OIMPlatformFactory.isWebSphere()) {
                Object obj = jndiTemplate.lookup("oracle.iam.provisioning.api.ProvisioningServiceRemote");
                // On this path the raw lookup result is passed through PortableRemoteObject.narrow
                // instead of a plain cast. narrow throws ClassCastException if the object cannot
                // be narrowed to the interface, and that exception is not caught here.
                provisioningService = (ProvisioningServiceExtended)PortableRemoteObject.narrow(obj, ProvisioningServiceExtended.class);
            } else {
                // On this path JndiTemplate's typed lookup does the type check itself. It throws a
                // NamingException subtype when the bound object is not a
                // ProvisioningServiceExtended, so a wrong type also ends up as
                // NoSuchServiceException.
                provisioningService = jndiTemplate.lookup("ejb.stateless.ProvisioningService#oracle.iam.provisioning.api.ProvisioningServiceRemote",
                                                                                       ProvisioningServiceExtended.class);
            }
        } catch (NamingException namingException) {
            // The naming failure is handed to the NoSuchServiceException constructor, so callers
            // catch a single service-level exception whichever lookup branch failed.
            throw new NoSuchServiceException(namingException);
        }
    }

    /**
     * Forwards string, role and role1, in that order, to addRoleRelationshipx and returns the long
     * it gives back without change. This method shows the sequence every other API method here
     * repeats: context setup, context wrapping, timed remote call, EJBException unwrapping, then
     * optional logging in finally. The declared checked exceptions are not caught, so they reach
     * the caller exactly as the remote side throws them.
     */
    public long addRoleRelationship(String string,
                                    Role role,
                                    Role role1) throws AccessDeniedException,
                                                       GenericProvisioningException {

        // A client context is created only when ContextManager reports none. An existing context
        // is left in place, and this check runs before wrapContext is called.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // The wrapped context string starts as null and keeps that value if wrapContext fails, so
        // the remote call below can receive null as its last argument.
        String testString = null;
        try {
            // The wrapped string is the extra last argument on every x-suffixed remote method. It
            // is how this delegate passes the caller's context along with the request.
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            // A failure while wrapping is printed to standard error and then dropped. The method
            // goes on to the remote call with a null context string instead of failing here.
            e.printStackTrace();
        }
        // The logger is looked up by name on each call. Its FINE level decides later, in finally,
        // whether any timing work is done.
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        // The timer starts after context setup and wrapping, so the logged TIME covers only the
        // remote call and the exception handling around it.
        final long timerStart = System.currentTimeMillis();
        try {
            // The remote result is computed before finally runs. The logged time therefore
            // includes the whole remote round trip, and the value still reaches the caller after
            // logging.
            return provisioningService.addRoleRelationshipx(string, role, role1, testString);
        } catch (EJBException ex) {
            // An EJBException whose cause is a RuntimeException is unwrapped, so the caller sees
            // the original unchecked exception instead of the container wrapper.
            if (ex.getCause() instanceof RuntimeException) {
                // Rethrowing the cause drops the EJBException wrapper and keeps the cause's own
                // stack trace.
                throw (RuntimeException)ex.getCause();
            } else {
                // If the cause is null or a checked exception, the EJBException itself is rethrown
                // unchanged. Other exception types are never caught and pass straight through.
                throw ex;
            }
        } finally {
            // Finally runs on normal return and on every thrown exception, so a timing line is
            // written for failed calls too, but only when FINE is enabled. At any coarser level
            // none of the stack-walking below happens.
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                // A fresh Exception is created only to capture the current call stack; it is never
                // thrown.
                final Exception e = new Exception();
                // Index 0 of this array is the delegate method itself, and higher indexes are its
                // callers, outward.
                final StackTraceElement[] stackTrace = e.getStackTrace();
                // Stays null if no frame matches, which selects the NON-UI placeholders in the log
                // call.
                StackTraceElement theElement = null;
                // The loop stops at the first match because its condition also tests theElement ==
                // null. Only the innermost caller whose class contains ".ui." is reported, even if
                // several such frames exist.
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    // A plain substring test on the fully qualified class name. For a caller class
                    // a.ui.Page, ".ui." matches and that frame is kept. This delegate's own
                    // package has no ".ui." segment, so its own frame is skipped.
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // The parameters fill MessageFormat slots {0}..{4}: the API name, the fixed label
                // "provisioningService", the UI class and method or their placeholders, and the
                // elapsed milliseconds. A call started at 1000 ms and finished at 1250 ms logs
                // TIME:[250].
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "addRoleRelationship", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards accountKey and the password array to changeAccountPasswordx and returns nothing.
     * The array reference is passed to the remote call unchanged, and a null array is not checked
     * here. AccountNotFoundException and the other declared checked exceptions come from the
     * remote call and pass through untouched.
     */
    public void changeAccountPassword(long accountKey,
                                      char[] password) throws AccessDeniedException,
                                                           AccountNotFoundException,
                                                           GenericProvisioningException {

        // This check has to come before wrapContext below, so that a caller with no context gets
        // one before the string is built.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // Null until wrapping succeeds; a wrapping failure leaves it null for the remote call.
        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetched per call, like in every other method; no logger is cached in a field of this
        // class.
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // This is a void remote call, so only exceptions come back. Timing still happens in
            // finally once the call ends, whether it ends normally or not.
            provisioningService.changeAccountPasswordx(accountKey, password, testString);
        } catch (EJBException ex) {
            // A RuntimeException raised inside the remote bean surfaces here as itself instead of
            // inside an EJBException.
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            // At FINE, the log line for this call carries the name changeAccountPassword; the
            // password itself does not appear in it.
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logs under the name changeAccountPassword with the caller frame found above, or
                // NON-UI Class and NON-UI Method when no ".ui." frame was on the stack.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "changeAccountPassword", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards to changeAccountTypex with the enum value as given. A null accountType is not
     * checked here and goes on to the remote call.
     */
    public void changeAccountType(long accountKey,
                                  Account.ACCOUNT_TYPE accountType) throws AccessDeniedException,
                                                                            AccountNotFoundException,
                                                                            GenericProvisioningException {

        // Context setup runs before the account type is forwarded, so the remote side receives a
        // context string even when the caller started without one.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // If wrapping throws, this stays null and the change-type request still goes out with a
        // null context string.
        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logger lookup and timer start come after context wrapping here too, so setup time is not
        // counted in TIME.
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // accountKey and accountType go to the remote method in the same order, followed by
            // the wrapped context string.
            provisioningService.changeAccountTypex(accountKey, accountType, testString);
        } catch (EJBException ex) {
            // Only an EJBException is examined. A declared checked exception such as
            // AccountNotFoundException is outside this catch and reaches the caller directly.
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            // The timing block is skipped entirely when FINE is off, so the stack capture costs
            // nothing at normal log levels.
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // The API name in this log line is changeAccountType.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "changeAccountType", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards accountKey and the password array to confirmAccountPasswordx and returns its
     * boolean as is. No check happens locally: the boolean comes entirely from the remote side. A
     * false result and an exception are different outcomes; an unknown account surfaces as the
     * declared AccountNotFoundException only if the remote side throws it.
     */
    public boolean confirmAccountPassword(long accountKey,
                                       char[] password) throws AccessDeniedException,
                                                                           AccountNotFoundException,
                                                                           GenericProvisioningException {

        // A missing context is created here so that the password check runs with a client context
        // attached.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // The wrapped context starts as null; it is passed as null if wrapContext throws.
        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same per-call logger lookup; nothing about the password is logged.
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The boolean is computed in try, and finally then logs before it is handed back, so
            // the elapsed time reflects the full confirmation round trip.
            return provisioningService.confirmAccountPasswordx(accountKey, password, testString);
        } catch (EJBException ex) {
            // An unchecked failure thrown by the remote check is unwrapped from its EJBException
            // and rethrown.
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            // At FINE, one timing line is written whether the result was true, false, or an
            // exception.
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as confirmAccountPassword, with the caller's class and method when it is
                // a ".ui." class.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "confirmAccountPassword", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards string and role to deleteRolex and returns the long from the remote call without
     * change. Neither argument is checked for null here; both reach the remote side exactly as
     * given.
     */
    public long deleteRole(String string,
                           Role role) throws AccessDeniedException,
                                                   GenericProvisioningException {

        // As in every method, context creation happens only when ContextManager returns null.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // This string, possibly null, becomes the third argument of deleteRolex.
        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Timing for deleteRole starts after context handling is finished.
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The remote long is returned to the caller after finally has run.
            return provisioningService.deleteRolex(string, role, testString);
        } catch (EJBException ex) {
            // The unwrapping keeps the caller's exception type the same as the one thrown inside
            // the bean.
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            // Stack capture and the frame scan run only at FINE.
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under deleteRole.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "deleteRole", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards accountKey to disablex and returns nothing. The declared
     * ImproperAccountStateException, like the other checked exceptions, is not caught here and
     * comes straight from the remote call, so any state rule for disabling is enforced remotely.
     */
    public void disable(long accountKey) throws AccountNotFoundException,
                                       ImproperAccountStateException,
                                       AccessDeniedException,
                                       GenericProvisioningException {

        // The context is created if absent, before the string is built for the disable request.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // Holds the wrapped context, or null if wrapping failed.
        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The clock starts here, after wrapping.
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // Only accountKey and the context string are sent; this method passes no other account
            // data.
            provisioningService.disablex(accountKey, testString);
        } catch (EJBException ex) {
            // An unchecked remote failure is unwrapped so the caller can catch it by its own type.
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            // One FINE-level line per disable call, written from finally so failures are timed
            // too.
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as disable.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "disable", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Mirror of disable: forwards accountKey to enablex, returns nothing, and lets
     * ImproperAccountStateException and the other declared checked exceptions propagate unchanged
     * from the remote call.
     */
    public void enable(long accountKey) throws AccountNotFoundException,
                                      ImproperAccountStateException,
                                      AccessDeniedException,
                                      GenericProvisioningException {

        // The same context guard; an existing context is not replaced.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // If wrapContext fails, enablex receives null as its context argument.
        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Timing begins after setup, so TIME measures only the remote enable.
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The void remote call; its completion or failure triggers the finally block below.
            provisioningService.enablex(accountKey, testString);
        } catch (EJBException ex) {
            // Runtime causes are unwrapped, and every other EJBException is rethrown as it is.
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            // The enable timing line is written only at FINE.
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as enable.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "enable", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards roleKey to findEntitlementsForRolex and returns the raw List the remote side
     * produces. Its element type is not stated in this code. An empty or null result is passed
     * back as is; no defaulting happens here.
     */
    public List findEntitlementsForRole(String roleKey) throws AccessDeniedException,
                                                             GenericProvisioningException {

        // The context is set before any role lookup is sent.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        // The context argument for the lookup; it is null after a wrapping failure.
        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timer starts after the context steps.
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The List reference from the remote call is returned without copying or filtering.
            return provisioningService.findEntitlementsForRolex(roleKey, testString);
        } catch (EJBException ex) {
            // A RuntimeException inside the EJBException is rethrown in place of the wrapper.
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            // At FINE, the lookup time is logged even when the remote call failed.
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as findEntitlementsForRole.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "findEntitlementsForRole", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Single-key overload: forwards accountKey to getAccountDetailsx(long, String) and returns the
     * Account it yields. Account-not-found handling is entirely remote, signalled through the
     * declared AccountNotFoundException rather than by a null check here.
     */
    public Account getAccountDetails(long accountKey) throws AccountNotFoundException,
                                                    AccessDeniedException,
                                                    GenericProvisioningException {

        // The context guard runs before the details request.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // Overload resolution picks the long variant of getAccountDetailsx because accountKey
            // is a primitive long.
            return provisioningService.getAccountDetailsx(accountKey, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Both getAccountDetails overloads log the same API name, so a FINE line does not
                // show which overload ran.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getAccountDetails", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Bulk overload: forwards the accountKeys array to getAccountDetailsx(long[], String) and
     * returns the remote List. Only GenericProvisioningException is declared here. A null or empty
     * array is not checked and reaches the remote call as given.
     */
    public List getAccountDetails(long[] accountKeys) throws GenericProvisioningException {

        // The same context setup as the single-key overload.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The array is passed by reference; this delegate neither checks its length nor
            // removes duplicate keys.
            return provisioningService.getAccountDetailsx(accountKeys, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Uses the same name as the single-key overload, getAccountDetails, in the log.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getAccountDetails", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin alone to getAccountsProvisionedToUserx and returns its List unchanged. It
     * is the shortest of the four getAccountsProvisionedToUser overloads; each adds arguments and
     * maps to a remote overload with the same shape plus the context string. UserNotFoundException
     * comes only from the remote side.
     */
    public List getAccountsProvisionedToUser(String userLogin) throws UserNotFoundException,
                                                                   GenericProvisioningException {

        // The context is created if absent before the user's accounts are requested.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // Maps to the remote overload that takes just userLogin and the context string.
            return provisioningService.getAccountsProvisionedToUserx(userLogin, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // All four getAccountsProvisionedToUser overloads log the same API name, so their
                // timings cannot be told apart in the log.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getAccountsProvisionedToUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin and withDetails to the matching remote overload and returns the List as
     * it comes. The withDetails flag is not read here; it is just passed to the remote side with
     * the other arguments.
     */
    public List getAccountsProvisionedToUser(String userLogin,
                                             boolean withDetails) throws UserNotFoundException,
                                                                                 GenericProvisioningException {

        // The context guard; it runs before the flag or login is used.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The argument order is userLogin, withDetails, then the wrapped context.
            return provisioningService.getAccountsProvisionedToUserx(userLogin, withDetails, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under getAccountsProvisionedToUser, the same name as the other overloads.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getAccountsProvisionedToUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin, searchCriteria and the parameters HashMap to the remote overload and
     * returns its List. Neither the criteria nor the map is read, copied or checked for null in
     * this method. Any filtering is done by the remote call.
     */
    public List getAccountsProvisionedToUser(String userLogin,
                                             SearchCriteria searchCriteria,
                                             HashMap parameters) throws UserNotFoundException,
                                                                     GenericProvisioningException {

        // The context is created if missing, before the search request is built.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The three caller arguments keep their order, with the context string added last.
            return provisioningService.getAccountsProvisionedToUserx(userLogin, searchCriteria, parameters, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as getAccountsProvisionedToUser.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getAccountsProvisionedToUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * The widest overload: forwards userLogin, searchCriteria, parameters and withDetails to the
     * remote overload with matching parameters and returns its List. As with the other overloads,
     * every argument reaches the remote call untouched.
     */
    public List getAccountsProvisionedToUser(String userLogin,
                                             SearchCriteria searchCriteria,
                                             HashMap parameters,
                                             boolean withDetails) throws UserNotFoundException,
                                                                                 GenericProvisioningException {

        // The same context guard as the narrower overloads.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // withDetails sits after the parameters map and before the context string.
            return provisioningService.getAccountsProvisionedToUserx(userLogin, searchCriteria, parameters, withDetails, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under the shared name getAccountsProvisionedToUser.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getAccountsProvisionedToUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Looks up one entitlement instance by its key through getEntitlementInstancex(long, String)
     * and returns it. A missing instance is reported by the declared
     * EntitlementInstanceNotFoundException from the remote side; nothing here turns it into null.
     */
    public EntitlementInstance getEntitlementInstance(long entitlementInstanceKey) throws AccessDeniedException,
                                                                     EntitlementInstanceNotFoundException,
                                                                     GenericProvisioningException {

        // The context is created if absent before the lookup.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // With a single long argument, the one-key remote overload is chosen.
            return provisioningService.getEntitlementInstancex(entitlementInstanceKey, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Shares the getEntitlementInstance name with the two-key overload in the log.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getEntitlementInstance", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Looks up an entitlement instance by accountKey and entitlementKey through the two-key remote
     * overload and returns the result. Swapping the two longs would compile, so the argument order
     * matters to callers: account key first, then entitlement key.
     */
    public EntitlementInstance getEntitlementInstance(long accountKey,
                                                      long entitlementKey) throws AccessDeniedException,
                                                                                         EntitlementInstanceNotFoundException,
                                                                                         GenericProvisioningException {

        // The context guard runs before the two-key lookup.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // Both keys go to the remote call in the same order as received, followed by the
            // context string.
            return provisioningService.getEntitlementInstancex(accountKey, entitlementKey, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as getEntitlementInstance, the same name as the single-key overload.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getEntitlementInstance", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards entitlement, searchCriteria and entitlementValues to
     * getEntitlementInstanceForEntitlementx and returns its List. It is the only method here that
     * also declares EntitlementNotFoundException together with GenericEntitlementServiceException;
     * like all checked exceptions, both pass through from the remote call.
     */
    public List getEntitlementInstanceForEntitlement(Entitlement entitlement,
                                                     SearchCriteria searchCriteria,
                                                     HashMap entitlementValues) throws GenericProvisioningException,
                                                                             AccessDeniedException,
                                                                             EntitlementNotFoundException,
                                                                             GenericEntitlementServiceException {

        // The context is set before the query.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The argument order is kept, and the wrapped context is added as the last argument.
            return provisioningService.getEntitlementInstanceForEntitlementx(entitlement, searchCriteria, entitlementValues, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under getEntitlementInstanceForEntitlement.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getEntitlementInstanceForEntitlement", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards the entitlementInstanceKeys array to getEntitlementInstancesx and returns the
     * remote List. Only GenericProvisioningException is declared. The array is not checked for
     * null, emptiness or repeated keys before it is sent.
     */
    public List getEntitlementInstances(long[] entitlementInstanceKeys) throws GenericProvisioningException {

        // The same context guard as elsewhere; the blank line inside the block changes nothing.
        if (ContextManager.getContext() == null) {
        	
           // Runs only when no context exists, so that wrapContext below has a context to work
           // with.
           ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
        	
            // A failure here leaves the context argument null, exactly as in the other methods.
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
      
            // The array reference and the context string are the only arguments sent.
            return provisioningService.getEntitlementInstancesx(entitlementInstanceKeys, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getEntitlementInstances", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards the accessPolicyKeys List and accessPolicyContext Map to
     * getEntitlementsForAccessPoliciesx and returns its List. Both collections are raw types and
     * are passed by reference without any check, so their content rules are defined by the remote
     * side.
     */
    public List getEntitlementsForAccessPolicies(List accessPolicyKeys,
                                                 Map accessPolicyContext) throws AccessDeniedException,
                                                                 GenericProvisioningException {

        // The context is created if missing before the policy lookup.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The collections and the context string go out in that order.
            return provisioningService.getEntitlementsForAccessPoliciesx(accessPolicyKeys, accessPolicyContext, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as getEntitlementsForAccessPolicies.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getEntitlementsForAccessPolicies", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin alone to getEntitlementsForUserx and returns its List.
     * UserNotFoundException comes from the remote call. This delegate does not validate the login
     * string.
     */
    public List getEntitlementsForUser(String userLogin) throws UserNotFoundException,
                                                             GenericProvisioningException {

        // The context guard runs before the entitlement query for the user.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // Selects the one-argument remote overload plus the context string.
            return provisioningService.getEntitlementsForUserx(userLogin, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Shares the getEntitlementsForUser log name with the three-argument overload.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getEntitlementsForUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin, searchCriteria and entitlementValues to the three-argument remote
     * overload and returns the List. The HashMap is passed as given; no defaults are filled in
     * here when it is null or empty.
     */
    public List getEntitlementsForUser(String userLogin,
                                       SearchCriteria searchCriteria,
                                       HashMap entitlementValues) throws UserNotFoundException,
                                                               GenericProvisioningException {

        // The context is created if absent.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The order is login, criteria, values, then context.
            return provisioningService.getEntitlementsForUserx(userLogin, searchCriteria, entitlementValues, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under getEntitlementsForUser, the same as the one-argument overload.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getEntitlementsForUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards accountKey to getMinimalAccountDetailsx and returns the Account it yields. The
     * difference from getAccountDetails lies entirely in which remote method is called; this
     * delegate trims no fields itself.
     */
    public Account getMinimalAccountDetails(long accountKey) throws AccountNotFoundException,
                                                           AccessDeniedException,
                                                           GenericProvisioningException {

        // The context guard runs before the lookup.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The Account reference from the remote call is returned as received.
            return provisioningService.getMinimalAccountDetailsx(accountKey, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as getMinimalAccountDetails, a name separate from getAccountDetails.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getMinimalAccountDetails", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin and applicationInstanceKey to getNumberOfUserAccountsx and returns its
     * int. The count is produced remotely. Unknown users or application instances surface as the
     * declared exceptions, not as a zero count created here.
     */
    public int getNumberOfUserAccounts(String userLogin,
                                       long applicationInstanceKey) throws UserNotFoundException,
                                                                           ApplicationInstanceNotFoundException,
                                                                           AccessDeniedException,
                                                                           GenericProvisioningException {

        // The context is set before the count request.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The int is returned unchanged after finally logs the timing.
            return provisioningService.getNumberOfUserAccountsx(userLogin, applicationInstanceKey, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as getNumberOfUserAccounts.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getNumberOfUserAccounts", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin to getPasswordResettableAccountsForUserx and returns the List. The choice
     * of which accounts count as resettable is made entirely by the remote call.
     */
    public List getPasswordResettableAccountsForUser(String userLogin) throws UserNotFoundException,
                                                                           GenericProvisioningException {

        // The context guard comes first here as well.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The login and the context string are the only arguments.
            return provisioningService.getPasswordResettableAccountsForUserx(userLogin, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under getPasswordResettableAccountsForUser.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getPasswordResettableAccountsForUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards applicationInstanceKey, which is a String here even though other methods take a
     * long application instance key, along with searchCriteria and parameters to
     * getProvisionedAccountsForAppInstancex, and returns the List. No conversion between key forms
     * happens in this delegate.
     */
    public List getProvisionedAccountsForAppInstance(String applicationInstanceKey,
                                                     SearchCriteria searchCriteria,
                                                     HashMap parameters) throws GenericProvisioningException,
                                                                             AccessDeniedException {

        // The context is created if missing.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The three arguments and the context string go out in order.
            return provisioningService.getProvisionedAccountsForAppInstancex(applicationInstanceKey, searchCriteria, parameters, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as getProvisionedAccountsForAppInstance.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getProvisionedAccountsForAppInstance", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin and the long applicationInstanceKey to
     * getUserAccountDetailsInApplicationInstancex and returns its List. The declared
     * UserNotFoundException and ApplicationInstanceNotFoundException come only from the remote
     * side.
     */
    public List getUserAccountDetailsInApplicationInstance(String userLogin,
                                                           long applicationInstanceKey) throws UserNotFoundException,
                                                                                 ApplicationInstanceNotFoundException,
                                                                                 AccessDeniedException,
                                                                                 GenericProvisioningException {

        // The same context guard as elsewhere.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // Picks the two-argument remote overload plus the context string.
            return provisioningService.getUserAccountDetailsInApplicationInstancex(userLogin, applicationInstanceKey, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Shares its log name with the overload that takes withDetails.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getUserAccountDetailsInApplicationInstance", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Adds the withDetails flag to the two-argument form and forwards all three arguments to the
     * matching remote overload. The List is returned as received.
     */
    public List getUserAccountDetailsInApplicationInstance(String userLogin,
                                                           long applicationInstanceKey,
                                                           boolean withDetails) throws UserNotFoundException,
                                                                                 ApplicationInstanceNotFoundException,
                                                                                 AccessDeniedException,
                                                                                 GenericProvisioningException {

        // The context is set before the request.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // withDetails comes after the key and before the context string.
            return provisioningService.getUserAccountDetailsInApplicationInstancex(userLogin, applicationInstanceKey, withDetails, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under getUserAccountDetailsInApplicationInstance, so both overloads
                // appear the same in the log.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "getUserAccountDetailsInApplicationInstance", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards one EntitlementInstance to grantEntitlementx and returns nothing. Each of the
     * declared checked exceptions, including EntitlementAlreadyProvisionedException for a repeated
     * grant, is thrown by the remote call and is not caught here.
     */
    public void grantEntitlement(EntitlementInstance entitlementInstance) throws AccountNotFoundException,
                                                                                 ImproperAccountStateException,
                                                                                 EntitlementNotFoundException,
                                                                                 EntitlementAlreadyProvisionedException,
                                                                                 AccessDeniedException,
                                                                                 GenericProvisioningException {

        // The context is created if absent before the grant.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The instance object and the context string are the only arguments; this delegate
            // does not read the instance.
            provisioningService.grantEntitlementx(entitlementInstance, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Shares the grantEntitlement log name with the account-key overload.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "grantEntitlement", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Grants an Entitlement to the account given by accountKey through the two-argument
     * grantEntitlementx. This overload takes an Entitlement plus a key instead of an
     * EntitlementInstance, and relies on the remote overload to pair the two.
     */
    public void grantEntitlement(long accountKey,
                                 Entitlement entitlement) throws AccountNotFoundException,
                                                                                          ImproperAccountStateException,
                                                                                          EntitlementNotFoundException,
                                                                                          EntitlementAlreadyProvisionedException,
                                                                                          AccessDeniedException,
                                                                                          GenericProvisioningException {

        // The same context guard as elsewhere.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The argument order is accountKey, entitlement, then context.
            provisioningService.grantEntitlementx(accountKey, entitlement, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as grantEntitlement, the same as the instance overload.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "grantEntitlement", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Bulk grant: forwards the raw List of entitlement instances to grantEntitlementsx. Only
     * BulkProvisioningException is declared. Partial-failure reporting, if any, is carried by that
     * remote exception; nothing is collected here.
     */
    public void grantEntitlements(List entitlementInstances) throws BulkProvisioningException {

        // The context is set once for the whole list, before the single remote call.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // One remote call for the entire list; this delegate does not loop over or split the
            // entries.
            provisioningService.grantEntitlementsx(entitlementInstances, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // One timing line covers the whole bulk grant.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "grantEntitlements", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Bulk grant against one account: forwards accountKey and the entitlements List to the
     * two-argument grantEntitlementsx. Like the list-only overload, only BulkProvisioningException
     * is declared.
     */
    public void grantEntitlements(long accountKey,
                                  List entitlements) throws BulkProvisioningException {

        // The context guard runs before the bulk request.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The key, the list reference and the context string are sent in one call.
            provisioningService.grantEntitlementsx(accountKey, entitlements, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as grantEntitlements; both bulk overloads share this name.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "grantEntitlements", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin and the ApplicationInstance object to
     * isApplicationInstanceProvisionedToUserx and returns its boolean. Not-found cases come back
     * as the declared exceptions; false is only whatever the remote side answers.
     */
    public boolean isApplicationInstanceProvisionedToUser(String userLogin,
                                                          ApplicationInstance applicationInstance) throws UserNotFoundException,
                                                                                 ApplicationInstanceNotFoundException,
                                                                                 GenericProvisioningException,
                                                                                 AccessDeniedException {

        // The context is created if missing.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The boolean from the remote call is returned after the timing is logged.
            return provisioningService.isApplicationInstanceProvisionedToUserx(userLogin, applicationInstance, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under isApplicationInstanceProvisionedToUser.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "isApplicationInstanceProvisionedToUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards userLogin and an Entitlement to isEntitlementProvisionedToUserx and returns its
     * boolean unchanged. EntitlementNotFoundException and UserNotFoundException are raised
     * remotely, not here.
     */
    public boolean isEntitlementProvisionedToUser(String userLogin,
                                                  Entitlement entitlement) throws UserNotFoundException,
                                                                                  EntitlementNotFoundException,
                                                                                  AccessDeniedException,
                                                                                  GenericProvisioningException {

        // The context is set before the check.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The login, the entitlement and the context string are passed in that order.
            return provisioningService.isEntitlementProvisionedToUserx(userLogin, entitlement, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as isEntitlementProvisionedToUser.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "isEntitlementProvisionedToUser", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards the Account object to modifyx and returns nothing. The account's key and data are
     * read only by the remote side. This delegate neither checks the account for null nor changes
     * it.
     */
    public void modify(Account account) throws AccountNotFoundException,
                                               AccessDeniedException,
                                               GenericProvisioningException {

        // The context guard runs before the modify request.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The Account reference and the context string are the only arguments.
            provisioningService.modifyx(account, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as modify.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "modify", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards organizationKey and role to modifyRolex and returns the long from the remote call.
     * The first parameter is named organizationKey here, while deleteRole and provisionRoleToOrg
     * call the same position string; only the name differs.
     */
    public long modifyRole(String organizationKey,
                           Role role) throws AccessDeniedException,
                                                               GenericProvisioningException {

        // The context is created if absent.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The long result is returned as given, after finally.
            return provisioningService.modifyRolex(organizationKey, role, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as modifyRole.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "modifyRole", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Provisions the given Account to userLogin through provisionx and returns the long it yields.
     * The declared UserNotFoundException and ApplicationInstanceNotFoundException are raised
     * remotely; nothing is checked here before the call.
     */
    public long provision(String userLogin,
                          Account account) throws UserNotFoundException,
                                                          ApplicationInstanceNotFoundException,
                                                          AccessDeniedException,
                                                          GenericProvisioningException {

        // The context is set before provisioning.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The login, the account and the context string go out in one call, and the long comes
            // back unchanged.
            return provisioningService.provisionx(userLogin, account, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as provision.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "provision", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards string and role to provisionRoleToOrgx and returns its long. The arguments are
     * passed exactly as received, in the same order.
     */
    public long provisionRoleToOrg(String string,
                                   Role role) throws AccessDeniedException,
                                                     GenericProvisioningException {

        // The same context guard.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The result is handed back after the FINE timing line, if any, has been written.
            return provisioningService.provisionRoleToOrgx(string, role, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged under provisionRoleToOrg.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "provisionRoleToOrg", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Counterpart of addRoleRelationship with the same three arguments, string, role and role1, in
     * the same order. It returns nothing, whereas addRoleRelationship returns a long.
     */
    public void removeRoleRelationship(String string,
                                       Role role,
                                       Role role1) throws AccessDeniedException,
                                                               GenericProvisioningException {

        // The context is created if missing.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // A void remote call with the three arguments and the context string.
            provisioningService.removeRoleRelationshipx(string, role, role1, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as removeRoleRelationship.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "removeRoleRelationship", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards accountKey to revokex and returns nothing. Unlike disable and enable, no
     * ImproperAccountStateException is declared; only the exceptions listed here can come back as
     * checked ones.
     */
    public void revoke(long accountKey) throws AccountNotFoundException,
                                      AccessDeniedException,
                                      GenericProvisioningException {

        // The context guard runs before the revoke.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // Only the key and the context string are sent.
            provisioningService.revokex(accountKey, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as revoke.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "revoke", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards one EntitlementInstance to revokeEntitlementx. EntitlementNotProvisionedException,
     * thrown by the remote side when it rejects the revoke, reaches the caller unchanged.
     */
    public void revokeEntitlement(EntitlementInstance entitlementInstance) throws AccountNotFoundException,
                                                                                  EntitlementNotProvisionedException,
                                                                                  AccessDeniedException,
                                                                                  GenericProvisioningException {

        // The context is created if absent.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The instance reference is passed without being read here.
            provisioningService.revokeEntitlementx(entitlementInstance, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as revokeEntitlement.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "revokeEntitlement", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Bulk revoke: forwards the raw List to revokeEntitlementsx in one call. Only
     * BulkProvisioningException is declared, in the same form as the bulk grant.
     */
    public void revokeEntitlements(List entitlementInstances) throws BulkProvisioningException {

        // The context is set once before the bulk call.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // One remote call for the whole list; entries are not checked or deduplicated here.
            provisioningService.revokeEntitlementsx(entitlementInstances, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as revokeEntitlements, one line for the whole list.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "revokeEntitlements", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Forwards one EntitlementInstance to updateEntitlementx and returns nothing.
     * EntitlementNotFoundException and AccountNotFoundException come only from the remote call.
     */
    public void updateEntitlement(EntitlementInstance entitlementInstance) throws AccountNotFoundException,
                                                                                  EntitlementNotFoundException,
                                                                                  AccessDeniedException,
                                                                                  GenericProvisioningException {

        // The same context guard.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The instance and the context string are the only arguments.
            provisioningService.updateEntitlementx(entitlementInstance, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as updateEntitlement.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "updateEntitlement", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Bulk update: forwards the raw List to updateEntitlementsx. It matches the other bulk methods
     * in declaring only BulkProvisioningException and making a single remote call.
     */
    public void updateEntitlements(List entitlementInstances) throws BulkProvisioningException {

        // The context is created if missing, once for the whole batch.
        if (ContextManager.getContext() == null) {
            ClientContextSetter.setClientContext();
        }

        String testString = null;
        try {
            testString = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Logger clientPerfLogger = Logger.getLogger("oracle.iam.clientperf");
        final long timerStart = System.currentTimeMillis();
        try {
            // The list reference goes to the remote side as given.
            provisioningService.updateEntitlementsx(entitlementInstances, testString);
        } catch (EJBException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException)ex.getCause();
            } else {
                throw ex;
            }
        } finally {
            if (clientPerfLogger.isLoggable(Level.FINE)) {
                final Exception e = new Exception();
                final StackTraceElement[] stackTrace = e.getStackTrace();
                StackTraceElement theElement = null;
                for (int i = 0; i < stackTrace.length && theElement == null; i++) {
                    final StackTraceElement element = stackTrace[i];
                    if (element.getClassName().contains(".ui.")) {
                        theElement = element;
                    }
                }
                // Logged as updateEntitlements. This is the last timing line written by the API
                // methods.
                clientPerfLogger.log(Level.FINE,
                        "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
                        new Object[] {
                        "updateEntitlements", "provisioningService",
                        (theElement != null) ? theElement.getClassName() : "NON-UI Class",
                        (theElement != null) ? theElement.getMethodName() : "NON-UI Method",
                        System.currentTimeMillis()-timerStart});
            }
        }
    }

    /**
     * Injects the remote reference directly, bypassing any JNDI lookup. This is what makes a
     * no-argument instance usable. A null argument is stored as given, and the next API call then
     * fails on dereference.
     */
    public void setProvisioningService(ProvisioningServiceExtended provisioningServiceExtended) {
        // Replaces any earlier reference, including one obtained in the JndiTemplate constructor.
        this.provisioningService = provisioningServiceExtended;
    }

    /**
     * Custom deserialization hook that the serialization mechanism calls. It fills the transient
     * field, which would otherwise stay null after deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Called first so the stream's default field data is consumed in the expected order before
        // the transient reference is rebuilt. Here that is nothing beyond the class descriptor,
        // since the only field is transient.
        in.defaultReadObject();

        // The service reference is transient, so re-acquire it after deserialization.
        this.provisioningService = SpringBeanFactory.getBean("ProvisioningServiceEJB", ProvisioningServiceExtended.class);
    }

}
