/*
 * Forwards four application-instance and form queries from a client to a remote EJB helper, adding
 * the caller's wrapped context string as an extra argument. The helper comes from a JNDI lookup in
 * the constructor, from the setter, or from a Spring bean after deserialization, since the field
 * is not serialized. Each method repeats one sequence: ensure a client context exists, wrap it,
 * time the remote call, unwrap EJBException runtime causes, and finally log the elapsed time at
 * FINE together with the first calling frame from a ".ui." class.
 */
package oracle.iam.provisioning.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormInfo;

import org.springframework.jndi.JndiTemplate;

public class ApplicationInstanceInternalServiceDelegate implements ApplicationInstanceInternalService,
		Serializable {

	/**
	 * Transient, so it is null right after deserialization until readObject looks it up again.
	 */
	private transient ApplicationInstanceInternalServiceExtended appInstanceServiceHelper;

	/**
	 * Leaves the helper unset, so setApplicationInstanceInternalService must be called before any
	 * service method.
	 */
	public ApplicationInstanceInternalServiceDelegate()
			throws NoSuchServiceException {

	}

	/**
	 * Resolves the remote helper once, and every later call goes through it; any NamingException
	 * ends construction with NoSuchServiceException.
	 */
	public ApplicationInstanceInternalServiceDelegate(JndiTemplate jndiTemplate)
			throws NoSuchServiceException {

		try {
			// WebSphere needs the remote stub narrowed; other platforms use the mapped EJB name
			if (OIMPlatformFactory.isWebSphere()) {
				appInstanceServiceHelper = (ApplicationInstanceInternalServiceExtended) 
				PortableRemoteObject
						.narrow(
								jndiTemplate
										.lookup("oracle.iam.provisioning.api.ApplicationInstanceInternalServiceRemote"),
								ApplicationInstanceInternalServiceExtended.class);
			} else {
				// The JNDI name is the mapped EJB name, then '#', then the remote interface name.
				appInstanceServiceHelper = jndiTemplate
						.lookup(
								"ejb.stateless.ApplicationInstanceInternalService#oracle.iam.provisioning.api.ApplicationInstanceInternalServiceRemote",
								ApplicationInstanceInternalServiceExtended.class);
			}
		} catch (NamingException namEx) {
			throw new NoSuchServiceException(namEx);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.ArrayList findChildForms(String objectKey)
			throws FormNotFoundException, AccessDeniedException,
			GenericAppInstanceServiceException {

		// set client info
		if (ContextManager.getContext() == null) {
			// Only sets a context when none is present, so a context already bound to this thread
			// is reused as is.
			ClientContextSetter.setClientContext();
		}

		String context = null;
		try {
			// Turns the current context into the string the remote side receives; if wrapping
			// throws, the trace is printed and the call still proceeds with a null context.
			context = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Timing starts after the context setup, so the logged time covers the remote call and
		// exception unwrapping only.
		final long perfStartTime = System.currentTimeMillis();
		try {
			return appInstanceServiceHelper.findChildFormsx(objectKey, context);
		} catch (EJBException e) {
			// The container wraps runtime failures in EJBException; a RuntimeException cause is
			// rethrown so callers see the original type, while declared checked exceptions pass
			// through untouched.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			} else {
				throw e;
			}
		} finally {
			// Runs whether the call returned or threw, so failed calls are timed too.
			final Logger perfLogger = Logger
					.getLogger("oracle.iam.clientperf");
			// The stack walk and parameter array are built only when FINE is enabled for this
			// logger.
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement sTraceElem = null;
				final StackTraceElement[] sTrace = (new Exception())
						.getStackTrace();
				// Stops at the innermost frame whose class name contains ".ui."; for a chain such
				// as a.ui.Page.load calling this method, it logs class a.ui.Page and method load,
				// otherwise the NON-UI placeholders.
				for (int svcIdx = 0; svcIdx < sTrace.length && sTraceElem == null; svcIdx++) {
					if (sTrace[svcIdx].getClassName().contains(".ui.")) {
						sTraceElem = sTrace[svcIdx];
					}
				}
				// Fills placeholders {0} to {4} in order; a call taking 37 ms ends the message
				// with TIME:[37].
				final Object[] logParams = new Object[] { "findChildForms",
						"applicationInstanceInternalService",
						sTraceElem != null ? sTraceElem.getClassName()
								: "NON-UI Class",
						sTraceElem != null ? sTraceElem.getMethodName()
								: "NON-UI Method",
						new Long(System.currentTimeMillis() - perfStartTime) };
				perfLogger.log(Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						logParams);
			}
		}
	}

	/**
	 * Same context, timing, unwrapping and logging sequence as findChildForms, forwarded to
	 * findParentFormDetailsForObjectx.
	 */
	@Override
	public oracle.iam.provisioning.vo.FormInfo findParentFormDetailsForObject(
			String objectKey) throws ObjectNotFoundException,
			AccessDeniedException, GenericAppInstanceServiceException {

		// set client info
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		final long perfStartTime = System.currentTimeMillis();
		try {
			return appInstanceServiceHelper.findParentFormDetailsForObjectx(
					objectKey, context);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			} else {
				throw e;
			}
		} finally {
			final Logger perfLogger = Logger
					.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement sTraceElem = null;
				final StackTraceElement[] sTrace = (new Exception())
						.getStackTrace();
				for (int svcIdx = 0; svcIdx < sTrace.length && sTraceElem == null; svcIdx++) {
					if (sTrace[svcIdx].getClassName().contains(".ui.")) {
						sTraceElem = sTrace[svcIdx];
					}
				}
				final Object[] logParams = new Object[] {
						"findParentFormDetailsForObject",
						"applicationInstanceInternalService",
						sTraceElem != null ? sTraceElem.getClassName()
								: "NON-UI Class",
						sTraceElem != null ? sTraceElem.getMethodName()
								: "NON-UI Method",
						new Long(System.currentTimeMillis() - perfStartTime) };
				perfLogger.log(Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						logParams);
			}
		}
	}

	/**
	 * Same sequence as findChildForms, passing the numeric entitlement key through unchanged.
	 */
	@Override
	public oracle.iam.provisioning.vo.ApplicationInstance getAppInstanceForEntitlement(
			long entitlementKey) throws GenericAppInstanceServiceException,
			GenericEntitlementServiceException {

		// set client info
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		final long perfStartTime = System.currentTimeMillis();
		try {
			return appInstanceServiceHelper.getAppInstanceForEntitlementx(
					entitlementKey, context);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			} else {
				throw e;
			}
		} finally {
			final Logger perfLogger = Logger
					.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement sTraceElem = null;
				final StackTraceElement[] sTrace = (new Exception())
						.getStackTrace();
				for (int svcIdx = 0; svcIdx < sTrace.length && sTraceElem == null; svcIdx++) {
					if (sTrace[svcIdx].getClassName().contains(".ui.")) {
						sTraceElem = sTrace[svcIdx];
					}
				}
				final Object[] logParams = new Object[] {
						"getAppInstanceForEntitlement",
						"applicationInstanceInternalService",
						sTraceElem != null ? sTraceElem.getClassName()
								: "NON-UI Class",
						sTraceElem != null ? sTraceElem.getMethodName()
								: "NON-UI Method",
						new Long(System.currentTimeMillis() - perfStartTime) };
				perfLogger.log(Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						logParams);
			}
		}
	}

	/**
	 * Same sequence as findChildForms, forwarding both keys in their given order ahead of the
	 * context.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public FormInfo getFormInfo(String formKey, String objectKey)
			throws FormNotFoundException, AccessDeniedException,
			GenericAppInstanceServiceException {

		// set client info
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		final long perfStartTime = System.currentTimeMillis();
		try {
			return appInstanceServiceHelper.getFormInfox(formKey, objectKey,
					context);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			} else {
				throw e;
			}
		} finally {
			final Logger perfLogger = Logger
					.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement sTraceElem = null;
				final StackTraceElement[] sTrace = (new Exception())
						.getStackTrace();
				for (int svcIdx = 0; svcIdx < sTrace.length && sTraceElem == null; svcIdx++) {
					if (sTrace[svcIdx].getClassName().contains(".ui.")) {
						sTraceElem = sTrace[svcIdx];
					}
				}
				final Object[] logParams = new Object[] { "getFormInfo",
						"applicationInstanceInternalService",
						sTraceElem != null ? sTraceElem.getClassName()
								: "NON-UI Class",
						sTraceElem != null ? sTraceElem.getMethodName()
								: "NON-UI Method",
						new Long(System.currentTimeMillis() - perfStartTime) };
				perfLogger.log(Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						logParams);
			}
		}
	}

	/**
	 * Replaces the helper used by all four service methods.
	 */
	public void setApplicationInstanceInternalService(
			ApplicationInstanceInternalServiceExtended service) {
		this.appInstanceServiceHelper = service;
	}

	/**
	 * Restores the transient helper after default field reading by fetching the
	 * "ApplicationInstanceInternalServiceEJB" bean, so a deserialized delegate works without a
	 * JNDI lookup.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		this.appInstanceServiceHelper = SpringBeanFactory.getBean(
				"ApplicationInstanceInternalServiceEJB",
				ApplicationInstanceInternalServiceExtended.class);
	}

}
