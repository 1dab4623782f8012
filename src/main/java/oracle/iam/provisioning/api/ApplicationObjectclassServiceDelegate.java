/*
 * Client-side proxy for application objectclass operations: each public method makes sure a caller
 * context exists, encodes it with ContextManager.wrapContext, and forwards the call plus that
 * string to the matching "x" method of an ApplicationObjectclassServiceExtended reference. That
 * reference is set by the JNDI constructor, by the setter, or from a Spring bean during
 * deserialization, and one of these must happen before any operation runs. An EJBException from
 * the call is unwrapped to its runtime cause. When the oracle.iam.clientperf logger allows FINE,
 * each call's elapsed time is logged with the nearest calling UI frame.
 */
package oracle.iam.provisioning.api;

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

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.provisioning.exception.AppicationObjectclassNotFoundException;
import oracle.iam.provisioning.exception.DuplicateApplicationObjectclassException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.vo.ApplicationObjectclass;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable so the delegate can be stored or passed by value; only the non-transient state is
 * written, and the service reference is rebuilt in readObject.
 */
public class ApplicationObjectclassServiceDelegate implements ApplicationObjectclassService, Serializable {

	
	/**
	 * Transient because the reference is resolved per JVM rather than serialized; every operation
	 * dereferences it, so it must be non-null before the first call.
	 */
	private transient ApplicationObjectclassServiceExtended applicationObjectclassService;
	
	/**
	 * Leaves the service reference null, so setApplicationObjectclassService has to be called
	 * before any operation.
	 */
	public ApplicationObjectclassServiceDelegate() throws NoSuchServiceException {
		super();
	}
	
	/**
	 * Resolves the service through the given JndiTemplate, with the lookup name and narrowing
	 * style chosen by the application server type.
	 */
	public ApplicationObjectclassServiceDelegate(JndiTemplate jt) throws NoSuchServiceException {
		super();
		try {
			// On WebSphere the raw lookup result is narrowed with PortableRemoteObject so the
			// RMI-IIOP stub can be cast to the interface. Elsewhere the name is the bean name and
			// the remote interface joined by "#", and the template checks the type itself.
			if (OIMPlatformFactory.isWebSphere()) {
				Object o1 = jt.lookup("oracle.iam.provisioning.api.ApplicationObjectclassServiceRemote");
				applicationObjectclassService = (ApplicationObjectclassServiceExtended) PortableRemoteObject.narrow(o1, ApplicationObjectclassServiceExtended.class);
			} else {
				applicationObjectclassService = jt.lookup("ejb.stateless.ApplicationObjectclassService" + "#" + "oracle.iam.provisioning.api.ApplicationObjectclassServiceRemote",
						ApplicationObjectclassServiceExtended.class);
			}
		} catch (NamingException ne) {
			// Any naming failure surfaces to the caller as NoSuchServiceException, with the
			// NamingException kept as its cause.
			throw new NoSuchServiceException(ne);
		}
	}
	
	/**
	 * All six operations share this sequence: set up the context, wrap it, time and forward the
	 * remote call, unwrap EJB failures, then log in finally.
	 */
	public ApplicationObjectclass create(ApplicationObjectclass applicationObjectclass) throws DuplicateApplicationObjectclassException, 
		AccessDeniedException, GenericAppConfigException {
		// Client context is created only when none is bound, so an existing caller context is
		// reused rather than replaced.
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String encodedContext = null;
		try {
			// If wrapping throws, the exception is printed and encodedContext stays null, and the
			// remote call still goes ahead with that null.
			encodedContext = ContextManager.wrapContext();
		} catch (Exception ex) { ex.printStackTrace();}
		// Timing starts after context setup, so the logged time covers only the remote call.
		long t = System.currentTimeMillis();
		try {
			return applicationObjectclassService.createx(applicationObjectclass, encodedContext);
		} catch (EJBException ejbe) {
			// Rethrowing the cause lets callers catch the original unchecked exception instead of
			// the container wrapper. A checked cause, or a null cause (instanceof is false for
			// null), leaves the EJBException itself to propagate.
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException)ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			// Runs in finally, so the timing is logged whether the call returned or threw.
			// Building the stack trace is skipped entirely unless FINE is enabled.
			Logger l = Logger.getLogger("oracle.iam.clientperf");
			if (l.isLoggable(Level.FINE)) {
				StackTraceElement[] stEls = (new Exception()).getStackTrace();
				StackTraceElement uiStEl = null;
				// Walks the current stack from the innermost frame and stops at the first class
				// whose name contains ".ui.". For example, frames delegate, a.b.Service and
				// a.b.ui.Page yield a.b.ui.Page and its method. With no match, the NON-UI
				// placeholders are logged.
				for (int i = 0; i < stEls.length && uiStEl == null; i++) {

					if (stEls[i].getClassName().contains(".ui.")) {
						uiStEl = stEls[i];
					}
				}
				// Placeholders 0 and 1 name the operation and service, 2 and 3 the UI caller, and
				// 4 the elapsed milliseconds.
				l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{
					"create", "applicationObjectclassService", uiStEl != null ? uiStEl.getClassName() : "NON-UI Class",
					uiStEl != null ? uiStEl.getMethodName() : "NON-UI Method", System.currentTimeMillis() - t
				});
			}
		}
	}
	
	/**
	 * Returns the boolean from deletex unchanged, after the same context, unwrap and timing steps
	 * as create.
	 */
	public boolean delete(String applicationObjectclassKey) throws AppicationObjectclassNotFoundException, 
		AccessDeniedException, GenericAppConfigException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String encodedContext = null;
		try {
			encodedContext = ContextManager.wrapContext();
		} catch (Exception ex) { ex.printStackTrace();}
		long t = System.currentTimeMillis();
		try {
			return applicationObjectclassService.deletex(applicationObjectclassKey, encodedContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException)ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger l = Logger.getLogger("oracle.iam.clientperf");
			if (l.isLoggable(Level.FINE)) {
				StackTraceElement[] stEls = (new Exception()).getStackTrace();
				StackTraceElement uiStEl = null;
				for (int i = 0; i < stEls.length && uiStEl == null; i++) {

					if (stEls[i].getClassName().contains(".ui.")) {
						uiStEl = stEls[i];
					}
				}
				l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{
					"delete", "applicationObjectclassService", uiStEl != null ? uiStEl.getClassName() : "NON-UI Class",
					uiStEl != null ? uiStEl.getMethodName() : "NON-UI Method", System.currentTimeMillis() - t
				});
			}
		}  	
	}
	
	/**
	 * Search criteria and extended attributes are passed straight to findApplicationObjectclassx,
	 * and its untyped list is returned as is.
	 */
	public List findApplicationObjectclass(SearchCriteria searchCriteria, HashMap extendedAttrs) throws GenericAppConfigException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String encodedContext = null;
		try {
			encodedContext = ContextManager.wrapContext();
		} catch (Exception ex) { ex.printStackTrace();}
		long t = System.currentTimeMillis();
		try {
			return applicationObjectclassService.findApplicationObjectclassx(searchCriteria, extendedAttrs, encodedContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException)ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger l = Logger.getLogger("oracle.iam.clientperf");
			if (l.isLoggable(Level.FINE)) {
				StackTraceElement[] stEls = (new Exception()).getStackTrace();
				StackTraceElement uiStEl = null;
				for (int i = 0; i < stEls.length && uiStEl == null; i++) {

					if (stEls[i].getClassName().contains(".ui.")) {
						uiStEl = stEls[i];
					}
				}
				l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{
					"findApplicationObjectclass", "applicationObjectclassService", uiStEl != null ? uiStEl.getClassName() : "NON-UI Class",
					uiStEl != null ? uiStEl.getMethodName() : "NON-UI Method", System.currentTimeMillis() - t
				});
			}
		}
	}

	/**
	 * Lookup by key through findApplicationObjectclassByIDx, wrapped the same way as the other
	 * operations.
	 */
	public ApplicationObjectclass findApplicationObjectclassByID(String applicationObjectclassKey) throws AppicationObjectclassNotFoundException, GenericAppConfigException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String encodedContext = null;
		try {
			encodedContext = ContextManager.wrapContext();
		} catch (Exception ex) { ex.printStackTrace();}
		long t = System.currentTimeMillis();
		try {
			return applicationObjectclassService.findApplicationObjectclassByIDx(applicationObjectclassKey, encodedContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException)ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger l = Logger.getLogger("oracle.iam.clientperf");
			if (l.isLoggable(Level.FINE)) {
				StackTraceElement[] stEls = (new Exception()).getStackTrace();
				StackTraceElement uiStEl = null;
				for (int i = 0; i < stEls.length && uiStEl == null; i++) {

					if (stEls[i].getClassName().contains(".ui.")) {
						uiStEl = stEls[i];
					}
				}
				l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{
					"findApplicationObjectclassByID", "applicationObjectclassService", uiStEl != null ? uiStEl.getClassName() : "NON-UI Class",
					uiStEl != null ? uiStEl.getMethodName() : "NON-UI Method", System.currentTimeMillis() - t
				});
			}
		}
	}

	/**
	 * The string argument is forwarded to the name-based remote lookup
	 * findApplicationObjectclassByNamex.
	 */
	public ApplicationObjectclass findApplicationObjectclassByName(String applicationObjectclassKey) throws AppicationObjectclassNotFoundException, GenericAppConfigException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String encodedContext = null;
		try {
			encodedContext = ContextManager.wrapContext();
		} catch (Exception ex) { ex.printStackTrace();}
		long t = System.currentTimeMillis();
		try {
			return applicationObjectclassService.findApplicationObjectclassByNamex(applicationObjectclassKey, encodedContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException)ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger l = Logger.getLogger("oracle.iam.clientperf");
			if (l.isLoggable(Level.FINE)) {
				StackTraceElement[] stEls = (new Exception()).getStackTrace();
				StackTraceElement uiStEl = null;
				for (int i = 0; i < stEls.length && uiStEl == null; i++) {

					if (stEls[i].getClassName().contains(".ui.")) {
						uiStEl = stEls[i];
					}
				}
				l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{
					"findApplicationObjectclassByName", "applicationObjectclassService", uiStEl != null ? uiStEl.getClassName() : "NON-UI Class",
					uiStEl != null ? uiStEl.getMethodName() : "NON-UI Method", System.currentTimeMillis() - t
				});
			}
		}
	}

	/**
	 * Sends the whole objectclass to modifyx and returns the object it gives back.
	 */
	public ApplicationObjectclass modify(ApplicationObjectclass applicationObjectclass) throws AppicationObjectclassNotFoundException, 
		AccessDeniedException, GenericAppConfigException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String encodedContext = null;
		try {
			encodedContext = ContextManager.wrapContext();
		} catch (Exception ex) { ex.printStackTrace();}
		long t = System.currentTimeMillis();
		try {
			return applicationObjectclassService.modifyx(applicationObjectclass, encodedContext);
		} catch (EJBException ejbe) {
			if (ejbe.getCause() instanceof RuntimeException) {
				throw (RuntimeException)ejbe.getCause();
			} else {
				throw ejbe;
			}
		} finally {
			Logger l = Logger.getLogger("oracle.iam.clientperf");
			if (l.isLoggable(Level.FINE)) {
				StackTraceElement[] stEls = (new Exception()).getStackTrace();
				StackTraceElement uiStEl = null;
				for (int i = 0; i < stEls.length && uiStEl == null; i++) {

					if (stEls[i].getClassName().contains(".ui.")) {
						uiStEl = stEls[i];
					}
				}
				l.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[]{
					"modify", "applicationObjectclassService", uiStEl != null ? uiStEl.getClassName() : "NON-UI Class",
					uiStEl != null ? uiStEl.getMethodName() : "NON-UI Method", System.currentTimeMillis() - t
				});
			}
		}
	}
	
	/**
	 * Injection point used with the no-argument constructor; the reference is not checked for null
	 * here.
	 */
	public void setApplicationObjectclassService(ApplicationObjectclassServiceExtended applicationObjectclassService) {
		this.applicationObjectclassService = applicationObjectclassService;
	}
	
	/**
	 * defaultReadObject restores the non-transient state only, so the service reference is looked
	 * up again from the Spring bean named ApplicationObjectclassServiceEJB; without this step it
	 * would stay null after deserialization.
	 */
	private void readObject(ObjectInputStream in ) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.applicationObjectclassService = SpringBeanFactory.getBean("ApplicationObjectclassServiceEJB", ApplicationObjectclassServiceExtended.class);
	}
	
}
