/*
 * Forwards unauthenticated request-service calls from a client to a remote EJB implementation. The
 * implementation is found through JNDI, injected by setter, or fetched from the Spring context
 * after deserialization. Each public method follows the same sequence: ensure a client context
 * exists, serialize it to a string with ContextManager.wrapContext, and pass that string with the
 * caller's arguments to the matching method of UnauthenticatedRequestServiceExtended. It then
 * unwraps runtime causes of EJBException and, in a finally block, logs the elapsed time at FINE.
 * The only field is the service reference, which must be set before any service method runs.
 */
package oracle.iam.request.api;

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
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.BulkBeneficiariesAddException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestStatusSummary;
import oracle.iam.request.vo.RequestTemplate;

import org.springframework.jndi.JndiTemplate;

/**
 * Implements the public interface but holds a reference typed to the extended interface, whose
 * methods take the wrapped context string as an extra last argument.
 */
public class UnauthenticatedRequestServiceDelegate implements UnauthenticatedRequestService, Serializable {
	/**
	 * Null after the no-arg constructor until the setter runs, and never written to the stream
	 * when the delegate is serialized.
	 */
	private transient UnauthenticatedRequestServiceExtended unauthenticatedRequestService;

	/**
	 * Leaves the service reference null, so setUnauthenticatedRequestService must be called first
	 * or every service method ends in a NullPointerException at its remote call.
	 */
	public UnauthenticatedRequestServiceDelegate()
			throws NoSuchServiceException {
	}

	public UnauthenticatedRequestServiceDelegate(JndiTemplate jndiTemplate)
			throws NoSuchServiceException {
		try {
			// On WebSphere the lookup uses the remote interface name, and the result is narrowed
			// with PortableRemoteObject, as RMI-IIOP stubs require, rather than cast. Elsewhere
			// the combined global JNDI name is looked up and Spring's typed lookup checks the
			// class.
			if (OIMPlatformFactory.isWebSphere())
				unauthenticatedRequestService = (UnauthenticatedRequestServiceExtended) PortableRemoteObject.narrow(jndiTemplate
						.lookup("oracle.iam.request.api.UnauthenticatedRequestServiceRemote"),
						UnauthenticatedRequestServiceExtended.class);
			else
				unauthenticatedRequestService = jndiTemplate
						.lookup(
								"ejb.stateless.UnauthenticatedRequestService#oracle.iam.request.api.UnauthenticatedRequestServiceRemote",
								UnauthenticatedRequestServiceExtended.class);
		} catch (NamingException e) {
			// Any naming failure surfaces as NoSuchServiceException with the NamingException as
			// its cause. This includes a name that is not bound or, for the typed lookup, an
			// object of the wrong type.
			throw new NoSuchServiceException(e);
		}
	}

	/**
	 * Fetches a request model by name. Every other service method repeats these exact steps,
	 * changing only the remote call and the API name written to the log.
	 */
	public RequestModel getModel(String modelName)
			throws RequestServiceException {
		// A context is created only when none is present, so an existing one is reused and
		// wrapContext below has something to serialize.
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String currentContext = null;
		try {
			// If wrapping throws, the stack trace is printed and the call still goes ahead with
			// currentContext left null.
			currentContext = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long reqTime = 0L;
		// Taken before the remote call so that the finally block measures the full round trip,
		// including calls that end in an exception.
		reqTime = System.currentTimeMillis();
		try {
			return unauthenticatedRequestService.getModelx(modelName,
					currentContext);
		} catch (EJBException e) {
			// Rethrowing a RuntimeException cause lets callers see the original exception instead
			// of the EJB wrapper. An EJBException with a checked or null cause propagates
			// unchanged. Declared checked exceptions such as RequestServiceException are not
			// caught and pass straight through.
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			// The logger is fetched on every call. The isLoggable check skips the stack walk and
			// the message array unless FINE is enabled for oracle.iam.clientperf.
			Logger logger = Logger.getLogger("oracle.iam.clientperf");

			// Logs the call duration together with the first UI caller found on the stack
			if (logger.isLoggable(Level.FINE)) {
				// The new Exception is used only to capture the current call stack; its first
				// frame is this method.
				Exception e = new Exception();
				StackTraceElement[] stack = e.getStackTrace();
				StackTraceElement uiTrace = null;
				// Stops at the first frame whose class name contains .ui. This delegate's own
				// frame, in the api package, never matches. For a chain x.ui.Page.load, then a
				// helper, then getModel, the result is x.ui.Page and load.
				for (int i = 0; (i < stack.length) && (uiTrace == null); ++i) {
					if (stack[i].getClassName().contains(".ui."))
						uiTrace = stack[i];
				}
				// The array fills the placeholders in order: API method, service label, UI class
				// and method (or the NON-UI placeholders when no frame matched), and elapsed
				// milliseconds. A 42 ms call from x.ui.Page.load logs UI:[x.ui.Page,load]
				// TIME:[42].
				logger
						.log(
								Level.FINE,
								"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
								new Object[] {
										"getModel",
										"unauthenticatedRequestService",
										(uiTrace != null) ? uiTrace
												.getClassName()
												: "NON-UI Class",
										(uiTrace != null) ? uiTrace
												.getMethodName()
												: "NON-UI Method",
										new Long(System.currentTimeMillis()
												- reqTime) });
			}
		}
	}

	/**
	 * Same sequence as getModel, passing both the data set name and the model name through to the
	 * remote call.
	 */
	public RequestDataSet getRequestDataSet(String dataSetName,
			String modelName) throws RequestServiceException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String currentContext = null;
		try {
			currentContext = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long reqTime = 0L;
		reqTime = System.currentTimeMillis();
		try {
			return unauthenticatedRequestService.getRequestDataSetx(
					dataSetName, modelName, currentContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");

			if (logger.isLoggable(Level.FINE)) {
				Exception e = new Exception();
				StackTraceElement[] stack = e.getStackTrace();
				StackTraceElement uiTrace = null;
				for (int i = 0; (i < stack.length) && (uiTrace == null); ++i) {
					if (stack[i].getClassName().contains(".ui."))
						uiTrace = stack[i];
				}
				logger
						.log(
								Level.FINE,
								"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
								new Object[] {
										"getRequestDataSet",
										"unauthenticatedRequestService",
										(uiTrace != null) ? uiTrace
												.getClassName()
												: "NON-UI Class",
										(uiTrace != null) ? uiTrace
												.getMethodName()
												: "NON-UI Method",
										new Long(System.currentTimeMillis()
												- reqTime) });
			}
		}
	}

	/**
	 * Returns the status summaries the remote service reports for one request id, using the same
	 * context-wrapping, unwrapping and timing steps as getModel.
	 */
	public RequestStatusSummary[] getRequestStatusSummary(String requestId)
			throws RequestServiceException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String currentContext = null;
		try {
			currentContext = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long reqTime = 0L;
		reqTime = System.currentTimeMillis();
		try {
			return unauthenticatedRequestService.getRequestStatusSummaryx(
					requestId, currentContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");

			if (logger.isLoggable(Level.FINE)) {
				Exception e = new Exception();
				StackTraceElement[] stack = e.getStackTrace();
				StackTraceElement uiTrace = null;
				for (int i = 0; (i < stack.length) && (uiTrace == null); ++i) {
					if (stack[i].getClassName().contains(".ui."))
						uiTrace = stack[i];
				}
				logger
						.log(
								Level.FINE,
								"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
								new Object[] {
										"getRequestStatusSummary",
										"unauthenticatedRequestService",
										(uiTrace != null) ? uiTrace
												.getClassName()
												: "NON-UI Class",
										(uiTrace != null) ? uiTrace
												.getMethodName()
												: "NON-UI Method",
										new Long(System.currentTimeMillis()
												- reqTime) });
			}
		}
	}

	/**
	 * Takes the same arguments as getRequestDataSet but forwards them to the restricted variant on
	 * the remote service.
	 */
	public RequestDataSet getRestrictedDataSet(String dataSetName,
			String modelName) throws RequestServiceException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String currentContext = null;
		try {
			currentContext = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long reqTime = 0L;
		reqTime = System.currentTimeMillis();
		try {
			return unauthenticatedRequestService.getRestrictedDataSetx(
					dataSetName, modelName, currentContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");

			if (logger.isLoggable(Level.FINE)) {
				Exception e = new Exception();
				StackTraceElement[] stack = e.getStackTrace();
				StackTraceElement uiTrace = null;
				for (int i = 0; (i < stack.length) && (uiTrace == null); ++i) {
					if (stack[i].getClassName().contains(".ui."))
						uiTrace = stack[i];
				}
				logger
						.log(
								Level.FINE,
								"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
								new Object[] {
										"getRestrictedDataSet",
										"unauthenticatedRequestService",
										(uiTrace != null) ? uiTrace
												.getClassName()
												: "NON-UI Class",
										(uiTrace != null) ? uiTrace
												.getMethodName()
												: "NON-UI Method",
										new Long(System.currentTimeMillis()
												- reqTime) });
			}
		}
	}

	/**
	 * Looks up one request template by name through the same context-wrapping and timing path.
	 */
	public RequestTemplate getTemplate(String templateName)
			throws RequestServiceException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String currentContext = null;
		try {
			currentContext = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long reqTime = 0L;
		reqTime = System.currentTimeMillis();
		try {
			return unauthenticatedRequestService.getTemplatex(templateName,
					currentContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");

			if (logger.isLoggable(Level.FINE)) {
				Exception e = new Exception();
				StackTraceElement[] stack = e.getStackTrace();
				StackTraceElement uiTrace = null;
				for (int i = 0; (i < stack.length) && (uiTrace == null); ++i) {
					if (stack[i].getClassName().contains(".ui."))
						uiTrace = stack[i];
				}
				logger
						.log(
								Level.FINE,
								"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
								new Object[] {
										"getTemplate",
										"unauthenticatedRequestService",
										(uiTrace != null) ? uiTrace
												.getClassName()
												: "NON-UI Class",
										(uiTrace != null) ? uiTrace
												.getMethodName()
												: "NON-UI Method",
										new Long(System.currentTimeMillis()
												- reqTime) });
			}
		}
	}

	/**
	 * Has no arguments of its own, so the wrapped context is the only value sent. The raw List it
	 * returns leaves callers to cast its elements.
	 */
	public List getTemplateNames() throws RequestServiceException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String currentContext = null;
		try {
			currentContext = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long reqTime = 0L;
		reqTime = System.currentTimeMillis();
		try {
			return unauthenticatedRequestService.getTemplateNamesx(currentContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");

			if (logger.isLoggable(Level.FINE)) {
				Exception e = new Exception();
				StackTraceElement[] stack = e.getStackTrace();
				StackTraceElement uiTrace = null;
				for (int i = 0; (i < stack.length) && (uiTrace == null); ++i) {
					if (stack[i].getClassName().contains(".ui."))
						uiTrace = stack[i];
				}
				logger
						.log(
								Level.FINE,
								"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
								new Object[] {
										"getTemplateNames",
										"unauthenticatedRequestService",
										(uiTrace != null) ? uiTrace
												.getClassName()
												: "NON-UI Class",
										(uiTrace != null) ? uiTrace
												.getMethodName()
												: "NON-UI Method",
										new Long(System.currentTimeMillis()
												- reqTime) });
			}
		}
	}

	/**
	 * Returns the remote String result unchanged. The validation and bulk-add exceptions it
	 * declares come straight from submitx, since only EJBException is caught.
	 */
	public String submit(RequestData requestData)
			throws InvalidRequestException, InvalidRequestDataException,
			RequestServiceException, BulkBeneficiariesAddException,
			BulkEntitiesAddException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String currentContext = null;
		try {
			currentContext = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long reqTime = 0L;
		reqTime = System.currentTimeMillis();
		try {
			return unauthenticatedRequestService.submitx(requestData,
					currentContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");

			if (logger.isLoggable(Level.FINE)) {
				Exception e = new Exception();
				StackTraceElement[] stack = e.getStackTrace();
				StackTraceElement uiTrace = null;
				for (int i = 0; (i < stack.length) && (uiTrace == null); ++i) {
					if (stack[i].getClassName().contains(".ui."))
						uiTrace = stack[i];
				}
				logger
						.log(
								Level.FINE,
								"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
								new Object[] {
										"submit",
										"unauthenticatedRequestService",
										(uiTrace != null) ? uiTrace
												.getClassName()
												: "NON-UI Class",
										(uiTrace != null) ? uiTrace
												.getMethodName()
												: "NON-UI Method",
										new Long(System.currentTimeMillis()
												- reqTime) });
			}
		}
	}

	/**
	 * Identical to submit except that it forwards to submitRequestx.
	 */
	public String submitRequest(RequestData requestData)
			throws InvalidRequestException, InvalidRequestDataException,
			RequestServiceException, BulkBeneficiariesAddException,
			BulkEntitiesAddException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String currentContext = null;
		try {
			currentContext = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long reqTime = 0L;
		reqTime = System.currentTimeMillis();
		try {
			return unauthenticatedRequestService.submitRequestx(
					requestData, currentContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		} finally {
			Logger logger = Logger.getLogger("oracle.iam.clientperf");

			if (logger.isLoggable(Level.FINE)) {
				Exception e = new Exception();
				StackTraceElement[] stack = e.getStackTrace();
				StackTraceElement uiTrace = null;
				for (int i = 0; (i < stack.length) && (uiTrace == null); ++i) {
					if (stack[i].getClassName().contains(".ui."))
						uiTrace = stack[i];
				}
				logger
						.log(
								Level.FINE,
								"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
								new Object[] {
										"submitRequest",
										"unauthenticatedRequestService",
										(uiTrace != null) ? uiTrace
												.getClassName()
												: "NON-UI Class",
										(uiTrace != null) ? uiTrace
												.getMethodName()
												: "NON-UI Method",
										new Long(System.currentTimeMillis()
												- reqTime) });
			}
		}
	}

	/**
	 * Supplies the reference every forwarding method calls. This is the only way the no-arg
	 * constructor's instance becomes usable, and passing null leaves the delegate unusable again.
	 */
	public void setUnauthenticatedRequestService(
			UnauthenticatedRequestServiceExtended unauthenticatedRequestService) {
		this.unauthenticatedRequestService = unauthenticatedRequestService;
	}

	// The transient service reference is restored from the Spring context after deserialization
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Restores the stream's default fields first so the standard serialized form is kept.
		// Since the only field is transient, the service reference is all that is left to rebuild.
		in.defaultReadObject();
		unauthenticatedRequestService = SpringBeanFactory.getBean(
				"UnauthenticatedRequestServiceEJB",
				UnauthenticatedRequestServiceExtended.class);
	}
}
