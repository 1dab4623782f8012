/*
 * Implements PolicyViolationManager on the client by relaying seven operations to a
 * PolicyViolationManagerExtended endpoint, with the wrapped caller context appended as the last
 * argument. The seven are assign, close, complete, find by entity, action history, details and
 * search. The endpoint is resolved by JNDI in one constructor, injected through the setter, or
 * fetched as the Spring bean PolicyViolationManagerEJB when a serialized instance is read back.
 * Every operation ensures a client context, wraps it, calls the endpoint and unwraps runtime
 * causes of EJBException. In finally it logs the elapsed time and nearest UI caller to
 * oracle.iam.clientperf at FINE.
 */
package oracle.iam.ida.api;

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

import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.Remediator;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable for holders such as sessions, but only non-transient state is written; the endpoint
 * is restored in readObject.
 */
public class PolicyViolationManagerDelegate implements PolicyViolationManager, Serializable {

	/**
	 * Transient because a remote stub is not written during serialization; it is null after
	 * default deserialization until readObject runs.
	 */
	private transient PolicyViolationManagerExtended policyViolationManager;

	/**
	 * Builds an instance with no endpoint; every operation throws NullPointerException until
	 * setPolicyViolationManager supplies one.
	 */
	public PolicyViolationManagerDelegate() throws NoSuchServiceException {
		super();
	}

	/**
	 * Resolves the endpoint immediately, so a missing or wrongly typed binding fails at
	 * construction rather than on the first call.
	 */
	public PolicyViolationManagerDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
		super();
		try {
			// The WebSphere branch narrows the plain name's result for RMI-IIOP. Elsewhere a
			// '#'-joined bean and interface name is looked up with the typed JndiTemplate lookup,
			// which rejects a bound object of another type with a NamingException.
			if (OIMPlatformFactory.isWebSphere()) {
				Object objRef = jndiTemplate.lookup("oracle.iam.ida.api.PolicyViolationManagerRemote");
				policyViolationManager = (PolicyViolationManagerExtended) PortableRemoteObject.narrow(objRef, PolicyViolationManagerExtended.class);
			} else {
				policyViolationManager = jndiTemplate.lookup("ejb.stateless.PolicyViolationManager#oracle.iam.ida.api.PolicyViolationManagerRemote", PolicyViolationManagerExtended.class);
			}
		} catch (NamingException e) {
			// Lookup errors, type mismatches included, are rethrown as NoSuchServiceException with
			// the NamingException as cause.
			throw new NoSuchServiceException(e);
		}

	}

	/**
	 * The list, the user id and the RemediatorType pass through unchanged; assignedUser becomes
	 * userId on the endpoint side.
	 */
	public void assignPolicyViolations(List policyViolations, String assignedUser, Remediator.RemediatorType assignmentType) throws IDAEngineException {
		// Sets a client context only if the thread lacks one, keeping any context the caller
		// already established.
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}

		String context = null;
		try {
			// A wrapping failure is only printed, and context stays null; the endpoint is still
			// called and must cope with a null context.
			context = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Timing starts after context handling, so TIME reflects the endpoint call alone.
		long startTime = System.currentTimeMillis();
		try {
			policyViolationManager.assignPolicyViolationsx(policyViolations, assignedUser, assignmentType, context);
		} catch (EJBException e) {
			// A RuntimeException cause is rethrown as itself so callers see its real type;
			// otherwise the EJBException propagates as is.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} finally {
			// In finally, so successful and failing calls are both logged; everything below is
			// skipped unless FINE is enabled on oracle.iam.clientperf.
			Logger loggerPerf = Logger.getLogger("oracle.iam.clientperf");
			if (loggerPerf.isLoggable(Level.FINE)) {
				StackTraceElement stackTraceElement[] = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;

				// Takes the first frame whose class name contains ".ui." and then stops. With
				// frames [delegate, helper, a.ui.Page], uiCaller is a.ui.Page; with no such frame,
				// uiCaller stays null.
				for (int i = 0; i < stackTraceElement.length && uiCaller == null; i++) {
					if (stackTraceElement[i].getClassName().contains(".ui.")) {
						uiCaller = stackTraceElement[i];
					}
				}
				// A null uiCaller logs "NON-UI Class" and "NON-UI Method"; TIME is end minus start
				// in milliseconds, for example 4020 - 4000 = 20.
				loggerPerf.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] { "assignPolicyViolations", "policyViolationManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Closing forwards a free-text comment with the id; complete, by contrast, sends only the id.
	 */
	public void closePolicyViolation(String violationId, String comments) throws IDAEngineException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}

		String context = null;
		try {
			// Context failure here leads to a null context argument to closePolicyViolationx, not
			// to an exception.
			context = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long startTime = System.currentTimeMillis();
		try {
			policyViolationManager.closePolicyViolationx(violationId, comments, context);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} finally {
			Logger loggerPerf = Logger.getLogger("oracle.iam.clientperf");
			if (loggerPerf.isLoggable(Level.FINE)) {
				StackTraceElement stackTraceElement[] = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;

				for (int i = 0; i < stackTraceElement.length && uiCaller == null; i++) {
					if (stackTraceElement[i].getClassName().contains(".ui.")) {
						uiCaller = stackTraceElement[i];
					}
				}
				loggerPerf.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] { "closePolicyViolation", "policyViolationManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Marks a violation complete with just its id and the wrapped context; there is no comment
	 * parameter, unlike closePolicyViolation.
	 */
	public void completePolicyViolation(String violationId) throws IDAEngineException {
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
			policyViolationManager.completePolicyViolationx(violationId, context);
		} catch (EJBException e) {
			// Runtime causes are rethrown as themselves; other EJBExceptions propagate unchanged.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} finally {
			Logger loggerPerf = Logger.getLogger("oracle.iam.clientperf");
			if (loggerPerf.isLoggable(Level.FINE)) {
				StackTraceElement stackTraceElement[] = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;

				for (int i = 0; i < stackTraceElement.length && uiCaller == null; i++) {
					if (stackTraceElement[i].getClassName().contains(".ui.")) {
						uiCaller = stackTraceElement[i];
					}
				}
				loggerPerf.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] { "completePolicyViolation", "policyViolationManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * The four entity strings are passed positionally, orchUID arriving as orchID, so their order
	 * must match the endpoint signature exactly.
	 */
	public List findPolicyViolationsForEntity(String orchUID, String entityType, String entityID, String entityKey) throws IDAEngineException {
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
			// The list from the endpoint is returned directly, with no filtering or copying in
			// this method.
			return policyViolationManager.findPolicyViolationsForEntityx(orchUID, entityType, entityID, entityKey, context);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} finally {
			Logger loggerPerf = Logger.getLogger("oracle.iam.clientperf");
			if (loggerPerf.isLoggable(Level.FINE)) {
				StackTraceElement stackTraceElement[] = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;

				for (int i = 0; i < stackTraceElement.length && uiCaller == null; i++) {
					if (stackTraceElement[i].getClassName().contains(".ui.")) {
						uiCaller = stackTraceElement[i];
					}
				}
				loggerPerf.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] { "findPolicyViolationsForEntity", "policyViolationManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Fetches the action history for one id, passing additionalParams through unchanged to the
	 * endpoint.
	 */
	public List getActionHistory(String policyId, Map additionalParams) throws IDAEngineException {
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
			// Whatever list the endpoint returns, empty or null, reaches the caller unmodified.
			return policyViolationManager.getActionHistoryx(policyId, additionalParams, context);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} finally {
			Logger loggerPerf = Logger.getLogger("oracle.iam.clientperf");
			if (loggerPerf.isLoggable(Level.FINE)) {
				StackTraceElement stackTraceElement[] = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;

				for (int i = 0; i < stackTraceElement.length && uiCaller == null; i++) {
					if (stackTraceElement[i].getClassName().contains(".ui.")) {
						uiCaller = stackTraceElement[i];
					}
				}
				loggerPerf.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] { "getActionHistory", "policyViolationManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Returns the single PolicyViolation for the id, restricted to attrNames as the endpoint
	 * interprets them.
	 */
	public PolicyViolation getDetails(String policyId, Set attrNames) throws IDAEngineException {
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
			return policyViolationManager.getDetailsx(policyId, attrNames, context);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} finally {
			Logger loggerPerf = Logger.getLogger("oracle.iam.clientperf");
			if (loggerPerf.isLoggable(Level.FINE)) {
				StackTraceElement stackTraceElement[] = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;

				for (int i = 0; i < stackTraceElement.length && uiCaller == null; i++) {
					if (stackTraceElement[i].getClassName().contains(".ui.")) {
						uiCaller = stackTraceElement[i];
					}
				}
				// The second log field, policyViolationManager, separates these entries from the
				// cause manager's getDetails entries in the same perf log.
				loggerPerf.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] { "getDetails", "policyViolationManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Search passes criteria, attribute names and extra parameters unchanged; only the context
	 * argument is added.
	 */
	public List search(SearchCriteria searchCriteria, Set attrNames, Map additionalParams) throws IDAEngineException {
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
			// Searches run through the same EJBException unwrapping as the other operations.
			return policyViolationManager.searchx(searchCriteria, attrNames, additionalParams, context);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} finally {
			Logger loggerPerf = Logger.getLogger("oracle.iam.clientperf");
			if (loggerPerf.isLoggable(Level.FINE)) {
				StackTraceElement stackTraceElement[] = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;

				for (int i = 0; i < stackTraceElement.length && uiCaller == null; i++) {
					if (stackTraceElement[i].getClassName().contains(".ui.")) {
						uiCaller = stackTraceElement[i];
					}
				}
				// Logged as "search" under policyViolationManager, with the nearest ".ui." frame
				// found by the loop above.
				loggerPerf.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] { "search", "policyViolationManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * The only way to give a no-arg instance its endpoint before use; it also overrides one found
	 * by JNDI.
	 */
	public void setPolicyViolationManager(PolicyViolationManagerExtended policyViolationManager) {
		this.policyViolationManager = policyViolationManager;
	}

	/**
	 * Restores the endpoint from the Spring bean PolicyViolationManagerEJB after reading the other
	 * fields, since the transient reference is not in the stream.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		this.policyViolationManager = SpringBeanFactory.getBean("PolicyViolationManagerEJB", PolicyViolationManagerExtended.class);
	}
}
