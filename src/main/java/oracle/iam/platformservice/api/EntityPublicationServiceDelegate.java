/*
 * Forwards each EntityPublicationService call to an EntityPublicationServiceExtended bean and
 * passes the caller's wrapped identity context as an extra string argument. The bean reference
 * comes from one of three places: a JNDI lookup in the constructor, setEntityPublicationService,
 * or a Spring bean factory after deserialization, since the field is transient. Every public
 * operation follows the same steps. It makes sure a context exists on the thread and wraps it into
 * a string, then times the remote call. It turns an EJBException whose cause is a runtime
 * exception back into that cause. Last, in a finally block, it logs the elapsed time at FINE
 * together with the nearest calling frame from a ".ui." package.
 */
package oracle.iam.platformservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.EntityPublicationSearchCriteria;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * The Class EntityPublicationServiceDelegate.
 */
public class EntityPublicationServiceDelegate implements EntityPublicationService, Serializable {

	/** The entity publication service. */
	private transient EntityPublicationServiceExtended entityPublicationService = null;

	/**
	 * Instantiates a new entity publication service delegate.
	 * 
	 * @param jndiTemplate
	 *            the jndi template
	 * @throws NoSuchServiceException
	 *             the no such service exception
	 */
	public EntityPublicationServiceDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
		// Looks up the remote bean through the supplied JndiTemplate; the lookup name depends on
		// the application server platform reported by OIMPlatformFactory.
		try {
			// On WebSphere the raw lookup result is passed through PortableRemoteObject.narrow,
			// the RMI-IIOP way to convert a remote reference to the interface type; other
			// platforms use the typed lookup with an "ejb.stateless...#interface" style name
			// instead.
			if (OIMPlatformFactory.isWebSphere())
				entityPublicationService = (EntityPublicationServiceExtended) PortableRemoteObject.narrow(jndiTemplate
						.lookup("oracle.iam.platformservice.api.EntityPublicationServiceRemote"),
						EntityPublicationServiceExtended.class);
			else
				entityPublicationService = jndiTemplate.lookup(
						"ejb.stateless.EntityPublicationService#oracle.iam.platformservice.api.EntityPublicationServiceRemote",
						EntityPublicationServiceExtended.class);
		} catch (NamingException e) {
			// A failed lookup is rethrown as NoSuchServiceException wrapping the NamingException,
			// so construction fails instead of leaving the field null.
			throw new NoSuchServiceException(e);
		}
	}

	/**
	 * Instantiates a new entity publication service delegate.
	 * 
	 * @throws NoSuchServiceException
	 *             the no such service exception
	 */
	public EntityPublicationServiceDelegate() throws NoSuchServiceException {
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#addEntityPublications(java.util.List)
	 */
	public List addEntityPublications(List entityPublications) {
		// If the current thread has no context, a client context is installed first so that
		// wrapContext below has one to wrap.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		// identityContext stays null if wrapping throws; the exception is only printed, and the
		// remote call still goes ahead with a null context.
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		// Start time is taken after context setup, so the logged time covers only the remote call;
		// it is read again in finally, which means failed calls are timed too.
		long t1 = System.currentTimeMillis();
		try {
			// The list from the bean is returned as is; the identity context always travels as the
			// last argument of the x-suffixed method.
			return entityPublicationService.addEntityPublicationsx(entityPublications, identityContext);
		} catch (EJBException ejbe) {
			// A null cause fails this instanceof test. Only a RuntimeException cause is unwrapped
			// and thrown, so callers see the server's original unchecked exception; any other
			// cause leaves the EJBException itself to be rethrown.
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			// Runs on success and on exception alike; all stack and timing work is skipped unless
			// the "oracle.iam.clientperf" logger is enabled for FINE.
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				// The new Exception is created only to capture the current stack; the scan starts
				// at this method's own frame and stops at the first frame whose class name
				// contains ".ui.".
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// Fills {0} to {4}: operation label, service label, UI class, UI method, elapsed
				// milliseconds. If no ".ui." frame was found the class and method read "NON-UI
				// Class" and "NON-UI Method". Example: t1 = 1000 and finishing at 1250 gives
				// TIME:[250].
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"addEntityPublications", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#addEntityPublications(java.util.List, boolean)
	 */
	public List addEntityPublications(List entityPublications, boolean overrideCollision) {
		// Same context setup as the one-argument overload; a missing context is created before
		// wrapping.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			// A wrapping failure is printed and the call proceeds with a null identity context.
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// overrideCollision is passed through unchanged, followed by the wrapped identity
			// context.
			return entityPublicationService.addEntityPublicationsx(entityPublications, overrideCollision, identityContext);
		} catch (EJBException ejbe) {
			// Unwraps a runtime cause exactly as in the other operations; checked or absent causes
			// leave the EJBException as thrown.
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// The label is "addEntityPublications" for both overloads, so log entries do not
				// tell this variant apart from the one-argument version.
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"addEntityPublications", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#listEntityPublicationInScope(oracle.iam.platform.authopss.api.PolicyConstants.Resources, java.lang.String, java.lang.String, boolean, java.util.Map)
	 */
	public List listEntityPublicationInScope(PolicyConstants.Resources resourceName, String entityType, String entityKey, boolean iteratedSearch,
			Map otherCriteria) {
		// Installs a client context when none is present on the thread.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// All five query arguments, including the iteratedSearch flag and the otherCriteria
			// map, are forwarded in order; the identity context is appended last.
			return entityPublicationService.listEntityPublicationInScopex(resourceName, entityType, entityKey, iteratedSearch, otherCriteria,
					identityContext);
		} catch (EJBException ejbe) {
			// Runtime causes are rethrown unwrapped; anything else propagates as the EJBException.
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// The elapsed time includes the remote query and the transfer of its result list.
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"listEntityPublicationInScope", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#listEntityPublications(oracle.iam.platform.authopss.api.PolicyConstants.Resources, java.lang.String, java.util.Map)
	 */
	public List listEntityPublications(PolicyConstants.Resources resourceName, String entityType, Map otherCriteria) {
		// Context setup comes before wrapping; otherwise wrapContext would have no thread context
		// to work on.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// Forwards resource, entity type and criteria map unchanged, with the wrapped identity
			// context appended.
			return entityPublicationService.listEntityPublicationsx(resourceName, entityType, otherCriteria, identityContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				// The original runtime exception from the server side is exposed to the caller.
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// Shares its label with the overload that takes an OperationContext.
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"listEntityPublications", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#listEntityPublications(oracle.iam.platform.authopss.api.PolicyConstants.Resources, java.lang.String, java.util.Map, oracle.iam.platform.authopss.vo.OperationContext)
	 */
	public List listEntityPublications(PolicyConstants.Resources resourceName, String entityType, Map otherCriteria, OperationContext requestContext) {
		// Ensures a thread context before wrapping, as in every operation here.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// requestContext is forwarded as a separate argument, and the wrapped identity context
			// still comes after it in last position.
			return entityPublicationService.listEntityPublicationsx(resourceName, entityType, otherCriteria, requestContext, identityContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				// Unwraps a runtime cause; a checked cause keeps the EJBException wrapper.
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// The label matches the three-argument listEntityPublications, so timings from
				// both overloads share one name.
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"listEntityPublications", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#listEntityPublicationsInScope(oracle.iam.platform.authopss.api.PolicyConstants.Resources, java.lang.String, java.util.Map)
	 */
	public List listEntityPublicationsInScope(PolicyConstants.Resources resourceName, String entityType, Map otherCriteria) {
		// Installs a client context when the thread has none.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// Forwards the three query arguments with the identity context appended; the result
			// list is returned as is.
			return entityPublicationService.listEntityPublicationsInScopex(resourceName, entityType, otherCriteria, identityContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				// A runtime cause is thrown directly so callers can catch the server's own
				// exception type.
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"listEntityPublicationsInScope", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#removeEntityPublications(java.util.List)
	 */
	public boolean removeEntityPublications(List entityPublications) {
		// Context setup precedes wrapping for the remove call as well.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// Returns the bean's boolean result directly; this delegate adds no check of its own
			// on the list.
			return entityPublicationService.removeEntityPublicationsx(entityPublications, identityContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				// Runtime causes are unwrapped; other failures stay wrapped in EJBException.
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// No boolean result appears in the log, only timing and the calling UI frame.
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"removeEntityPublications", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#removeEntityPublications(java.util.List, boolean)
	 */
	public boolean removeEntityPublications(List entityPublications, boolean removeDependencies) {
		// Ensures a thread context exists before wrapping it.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// removeDependencies is passed through as given, before the identity context.
			return entityPublicationService.removeEntityPublicationsx(entityPublications, removeDependencies, identityContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				// Unwraps a runtime cause and rethrows it; otherwise the EJBException is rethrown.
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// Shares the "removeEntityPublications" label with the one-argument overload.
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"removeEntityPublications", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#search(oracle.iam.platform.authopss.vo.EntityPublicationSearchCriteria, java.util.Map)
	 */
	public List search(EntityPublicationSearchCriteria searchCriteria, Map additionalParameters) {
		// Creates a client context first if the thread lacks one.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// Criteria object and additional parameter map go to searchx unchanged, with the
			// identity context appended.
			return entityPublicationService.searchx(searchCriteria, additionalParameters, identityContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				// A runtime cause reaches the caller unwrapped.
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// Logged under the label "search"; the frame scan works the same as in every other
				// operation.
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"search", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platformservice.api.EntityPublicationService#updateEntityPublications(java.util.List)
	 */
	public boolean updateEntityPublications(List entityPublications) {
		// Ensures a thread context before wrapping, as in the other operations.
		if (ContextManager.getContext() == null)
			ClientContextSetter.setClientContext();
		String identityContext = null;
		try {
			identityContext = ContextManager.wrapContext();
		} catch (Exception idctxex) {
			idctxex.printStackTrace();
		}
		long t1 = System.currentTimeMillis();
		try {
			// Returns the bean's boolean result for the update without further interpretation.
			return entityPublicationService.updateEntityPublicationsx(entityPublications, identityContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				// Runtime causes are unwrapped; checked causes stay inside the EJBException.
				throw (RuntimeException) ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger pLogger = Logger.getLogger("oracle.iam.clientperf");
			if (pLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] s = new Exception().getStackTrace();
				StackTraceElement apiCls = null;
				for (int i = 0; i < s.length && apiCls == null; i++) {
					String cNM = s[i].getClassName();
					if (cNM.contains(".ui."))
						apiCls = s[i];
				}
				// Logs the update timing under its own "updateEntityPublications" label.
				pLogger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] {
						"updateEntityPublications", "entityPublicationService", ((apiCls != null) ? apiCls.getClassName() : "NON-UI Class"),
						((apiCls != null) ? apiCls.getMethodName() : "NON-UI Method"), new Long((System.currentTimeMillis() - t1)) });
			}
		}
	}

	/**
	 * Sets the entity publication service.
	 * 
	 * @param entityPublicationService
	 *            the new entity publication service
	 */
	public void setEntityPublicationService(EntityPublicationServiceExtended entityPublicationService) {
		// Replaces the bean reference; an instance built with the no-arg constructor has a null
		// reference until this is called, and every operation forwards through it.
		this.entityPublicationService = entityPublicationService;
	}

	/**
	 * Read object.
	 * 
	 * @param in
	 *            the in
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException
	 *             the class not found exception
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Restores the non-transient state; the transient bean reference comes back null and must
		// be reassigned before any operation runs.
		in.defaultReadObject();
		// After deserialization the bean comes from the Spring factory under
		// "EntityPublicationServiceEJB", not from JNDI, so the restored delegate uses whatever
		// that factory supplies.
		entityPublicationService = SpringBeanFactory.getBean("EntityPublicationServiceEJB",
				EntityPublicationServiceExtended.class);
	}

}
