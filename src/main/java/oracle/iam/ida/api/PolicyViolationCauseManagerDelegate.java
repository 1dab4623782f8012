/*
 * Implements PolicyViolationCauseManager on the client by forwarding each call to a
 * PolicyViolationCauseManagerExtended endpoint, with the caller's wrapped context string added as
 * the last argument. The endpoint comes from a JNDI lookup in one constructor, from the setter, or
 * from a Spring bean after deserialization. Each public operation first makes sure a client
 * context exists and wraps it. It then calls the matching method ending in x and unwraps
 * EJBException causes that are runtime exceptions. In a finally block it logs the elapsed time and
 * the nearest UI caller when the performance logger accepts FINE.
 */
package oracle.iam.ida.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.ida.exception.IDAEngineException;
import oracle.iam.ida.exception.InvalidRiskAcceptedExpirationDateException;
import oracle.iam.ida.vo.PolicyViolationCause;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable, but the remote reference itself is never written out; readObject rebuilds it.
 */
public class PolicyViolationCauseManagerDelegate implements PolicyViolationCauseManager, Serializable {

	/**
	 * Transient, so it is null right after default deserialization until readObject assigns it.
	 */
	private transient PolicyViolationCauseManagerExtended policyViolationCauseManager;

	/**
	 * Leaves the endpoint null, so setPolicyViolationCauseManager must be called before any
	 * operation; otherwise the forwarding call throws NullPointerException, which passes the
	 * EJBException handler untouched.
	 */
	public PolicyViolationCauseManagerDelegate() throws NoSuchServiceException {
		super();
	}

	public PolicyViolationCauseManagerDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
		super();
		try {
			// The WebSphere branch narrows the raw lookup result to the remote interface. The
			// other branch looks up one name that joins the bean name and interface name with '#'.
			// There the typed JndiTemplate lookup fails with a NamingException if the bound object
			// is not of the requested type.
			if (OIMPlatformFactory.isWebSphere()) {
				Object objRef = jndiTemplate.lookup("oracle.iam.ida.api.PolicyViolationCauseManagerRemote");
				policyViolationCauseManager = (PolicyViolationCauseManagerExtended) PortableRemoteObject.narrow(objRef, PolicyViolationCauseManagerExtended.class);
			} else {
				policyViolationCauseManager = jndiTemplate.lookup("ejb.stateless.PolicyViolationCauseManager#oracle.iam.ida.api.PolicyViolationCauseManagerRemote", PolicyViolationCauseManagerExtended.class);
			}
		} catch (NamingException e) {
			// Any lookup or type-mismatch failure reaches the caller as NoSuchServiceException, so
			// construction needs only that one exception handled.
			throw new NoSuchServiceException(e);
		}

	}

	public PolicyViolationCause getDetails(String policyId, Set attrNames) throws IDAEngineException {
		// A client context is created only when the thread has none, so a context the caller
		// already set is reused rather than replaced.
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}

		String context = null;
		try {
			// If wrapping fails, the stack trace is printed and context stays null; the remote
			// call still proceeds with a null context instead of aborting.
			context = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The timer starts after context setup, so the logged time covers only the endpoint call.
		long startTime = System.currentTimeMillis();
		try {
			return policyViolationCauseManager.getDetailsx(policyId, attrNames, context);
		} catch (EJBException e) {
			// A runtime cause is rethrown directly, so callers catch its real type rather than
			// EJBException; a checked cause or no cause lets the EJBException itself propagate.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} finally {
			// Runs whether the call returns or throws, so failed calls are timed too; the costly
			// stack walk happens only when oracle.iam.clientperf accepts FINE.
			Logger loggerPerf = Logger.getLogger("oracle.iam.clientperf");
			if (loggerPerf.isLoggable(Level.FINE)) {
				StackTraceElement stackTraceElement[] = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;

				// Stops at the first frame whose class name contains ".ui.". If frames 0 to 2 lack
				// it and frame 3 has it, uiCaller is frame 3. With no match, both UI fields log
				// the NON-UI placeholders.
				for (int i = 0; i < stackTraceElement.length && uiCaller == null; i++) {
					if (stackTraceElement[i].getClassName().contains(".ui.")) {
						uiCaller = stackTraceElement[i];
					}
				}
				// Arguments fill {0} to {4}: operation, manager, UI class, UI method and elapsed
				// milliseconds; a call started at 1000 ms and ending at 1250 ms logs TIME:[250].
				loggerPerf.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] { "getDetails", "policyViolationCauseManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Same context, error and timing sequence as getDetails; the endpoint's list is returned
	 * directly, with no further processing here.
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
			return policyViolationCauseManager.searchx(searchCriteria, attrNames, additionalParams, context);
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
						new Object[] { "search", "policyViolationCauseManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Declares only InvalidRiskAcceptedExpirationDateException. Any other failure reaches the
	 * caller unchecked, and runtime causes are still unwrapped from EJBException.
	 */
	public void submitRemediatorActions(List policyViolations, PolicyViolationCause.Action action, String comment, Date expirationDate) throws InvalidRiskAcceptedExpirationDateException {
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
			policyViolationCauseManager.submitRemediatorActionsx(policyViolations, action, comment, expirationDate, context);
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
						new Object[] { "submitRemediatorActions", "policyViolationCauseManager", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class", uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method", Long.valueOf(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Supplies the endpoint for instances built with the no-arg constructor, and replaces any
	 * endpoint set by the JNDI constructor.
	 */
	public void setPolicyViolationCauseManager(PolicyViolationCauseManagerExtended policyViolationCauseManager) {
		this.policyViolationCauseManager = policyViolationCauseManager;
	}

	/**
	 * Default field reading comes first, then the transient endpoint is fetched from the Spring
	 * bean PolicyViolationCauseManagerEJB, because the pre-serialization reference is not in the
	 * stream.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		this.policyViolationCauseManager = SpringBeanFactory.getBean("PolicyViolationCauseManagerEJB", PolicyViolationCauseManagerExtended.class);
	}
}
