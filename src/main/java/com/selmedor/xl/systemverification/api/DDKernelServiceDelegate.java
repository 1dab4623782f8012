/*
 * Implements the client kernel interface by forwarding each call to a DDKernelServiceExtended
 * bean, adding the caller's context as a string. Each public method follows the same path. It
 * creates a client context if none exists and wraps it into a string. It calls the matching
 * x-suffixed bean method and unwraps runtime causes from EJBException. Finally it logs elapsed
 * time at FINE level. The bean reference is transient and comes from the JNDI constructor, the
 * setter, or a Spring lookup after deserialization.
 */
package com.selmedor.xl.systemverification.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.FailedEventResultIsNullException;
import oracle.iam.platform.kernel.ProcessNotInFailedStageException;
import oracle.iam.platform.kernel.vo.FailedEventResult;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

public class DDKernelServiceDelegate implements DDKernelService, Serializable {
	/**
	 * Not serialized; readObject refills it, and the no-arg constructor leaves it null until
	 * setDDKernelService is called, so any call before that fails with NullPointerException.
	 */
	private transient DDKernelServiceExtended DDKernelService;

	public DDKernelServiceDelegate() throws NoSuchServiceException {
	}

	public DDKernelServiceDelegate(JndiTemplate jtemplate) throws NoSuchServiceException {
		try {
			// WebSphere needs the looked-up stub narrowed by the plain remote interface name;
			// other servers get a typed lookup of the mapped stateless name. A NamingException
			// from either branch becomes NoSuchServiceException.
			if (OIMPlatformFactory.isWebSphere())
				this.DDKernelService = (DDKernelServiceExtended) PortableRemoteObject.narrow(
						jtemplate.lookup("com.selmedor.xl.systemverification.api.DDKernelServiceRemote"),
						DDKernelServiceExtended.class);
			else {
				this.DDKernelService = jtemplate.lookup(
						"ejb.stateless.DDKernelService#com.selmedor.xl.systemverification.api.DDKernelServiceRemote",
						DDKernelServiceExtended.class);
			}
		} catch (NamingException ex) {
			throw new NoSuchServiceException(ex);
		}
	}

	public List getStatus(long processId) {
		// A context already set by the caller is kept; one is created only when the thread has
		// none.
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}

		String context = null;
		// If wrapping fails, the stack trace is printed and the call still goes ahead with a null
		// context.
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Taken before the remote call so the finally block times failed calls too.
		long startTime = System.currentTimeMillis();
		try {
			return this.DDKernelService.getStatusx(processId, context);
		} catch (EJBException e) {
			// Rethrowing a RuntimeException cause hands callers the server's own exception type.
			// Any other cause leaves the EJBException itself to propagate.
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");
			// The stack walk below runs only when FINE is enabled.
			if (logger.isLoggable(Level.FINE)) {
				// Frames run innermost first, so the loop picks the nearest caller whose class
				// contains ".ui.". With frames [DDKernelServiceDelegate.getStatus, a.ui.Page.load,
				// a.ui.App.run] it picks a.ui.Page.load. With no match the log shows "NON-UI
				// Class" and "NON-UI Method".
				StackTraceElement[] elements = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;
				for (int i = 0; (i < elements.length) && (uiCaller == null); i++) {
					String cls = elements[i].getClassName();
					if (cls.contains(".ui.")) {
						uiCaller = elements[i];
					}
				}
				logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "getStatus",
						"DDKernelService", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class",
						uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method",
						new Long(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Same context, unwrap and timing steps as getStatus. The two checked exceptions from the bean
	 * pass through unchanged.
	 */
	public void handleFailed(long processId, FailedEventResult result)
			throws ProcessNotInFailedStageException, FailedEventResultIsNullException {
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
			this.DDKernelService.handleFailedx(processId, result, context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");
			if (logger.isLoggable(Level.FINE)) {
				StackTraceElement[] elements = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;
				for (int i = 0; (i < elements.length) && (uiCaller == null); i++) {
					String cls = elements[i].getClassName();
					if (cls.contains(".ui.")) {
						uiCaller = elements[i];
					}
				}
				logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "handleFailed",
						"DDKernelService", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class",
						uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method",
						new Long(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Same flow as getStatus; the bean's return value is passed back as-is.
	 */
	public Object invoke(String methodName, Object[] params, Class[] paramTypes) {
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
			return this.DDKernelService.invokex(methodName, params, paramTypes, context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");
			if (logger.isLoggable(Level.FINE)) {
				StackTraceElement[] elements = new Exception().getStackTrace();
				StackTraceElement uiCaller = null;
				for (int i = 0; (i < elements.length) && (uiCaller == null); i++) {
					String cls = elements[i].getClassName();
					if (cls.contains(".ui.")) {
						uiCaller = elements[i];
					}
				}
				logger.log(Level.FINE, "[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]", new Object[] { "invoke",
						"DDKernelService", uiCaller != null ? uiCaller.getClassName() : "NON-UI Class",
						uiCaller != null ? uiCaller.getMethodName() : "NON-UI Method",
						new Long(System.currentTimeMillis() - startTime) });
			}
		}
	}

	/**
	 * Supplies the bean when the no-arg constructor was used, or replaces the looked-up one.
	 */
	public void setDDKernelService(DDKernelServiceExtended kernelService) {
		this.DDKernelService = kernelService;
	}

	/**
	 * After default field restore the transient bean is null, so it is fetched again as the Spring
	 * bean "DDKernelServiceEJB".
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		this.DDKernelService = SpringBeanFactory.getBean("DDKernelServiceEJB",
				DDKernelServiceExtended.class);
	}
}
