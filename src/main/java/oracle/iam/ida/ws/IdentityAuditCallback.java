package oracle.iam.ida.ws;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jws.WebMethod;
import javax.jws.WebParam;

import oracle.iam.ida.api.IDAWorkflowCallbackService;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.webservices.annotations.PortableWebService;

/**
 * A class that holds the WebMethods called back for policy violation
 * remediation tasks.
 * 
 */
@PortableWebService(portName = "IdentityAuditCallbackPort")
public class IdentityAuditCallback {

	/**
	 * Class name passed to the entering trace calls of every web method below.
	 */
	private static final String CLASSNAME = IdentityAuditCallback.class.getName();
	private static final Logger logger = SuperLogger.getLogger();

	/**
	 * This webmethod is called when a task is completed.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 */
	@WebMethod
	public void taskComplete(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid) {

		// Used only as the method name in the entering trace record.
		final String METHODNAME = "taskComplete";
		// Builds the argument array only when FINER is enabled, so the common path allocates
		// nothing for tracing.
		if (logger.isLoggable(Level.FINER)) {
			String[] logArgs = { policyViolationId, taskUid };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		// Every exception is caught and logged at SEVERE and never rethrown, so the caller of this
		// web method always sees a normal return even when the callback failed.
		try {
			// The service is looked up on every call rather than cached in a field.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.completePolicyViolationCallback(policyViolationId, taskUid);

		} catch (Exception e) {
			// This message text is shared with taskAssign, so the log alone does not tell the two
			// callbacks apart.
			logger.log(Level.SEVERE, "Error updating task assigncallbacks ", e);
		}
	}

	/**
	 * This webmethod is called when a task is assigned.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 * @param remediator
	 *            The user being assigned the task
	 * @param remediatorType
	 *            The type of the remediator
	 */
	@WebMethod
	public void taskAssign(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid, @WebParam(name = "remediator") String remediator,
			@WebParam(name = "remediatorType") String remediatorType) {

		final String METHODNAME = "taskAssign";
		if (logger.isLoggable(Level.FINER)) {
			// remediatorType is passed to the service but is left out of the trace arguments.
			String[] logArgs = { policyViolationId, taskUid, remediator };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		try {
			// As in taskComplete, a failure here is logged and swallowed.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.assignPolicyViolationCallback(policyViolationId, taskUid, remediator, remediatorType);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error updating task assigncallbacks ", e);
		}
	}

	/**
	 * This webmethod is called when a task is routed.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 * @param newRemediator
	 *            The new remediator
	 */
	@WebMethod
	public void taskRoute(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid, @WebParam(name = "newRemediator") String newRemediator) {

		final String METHODNAME = "taskRoute";
		if (logger.isLoggable(Level.FINER)) {
			// Trace argument order differs from the parameter order: the new remediator comes
			// before the task id.
			String[] logArgs = { policyViolationId, newRemediator, taskUid };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		try {
			// Failures are logged at SEVERE and not reported back to the caller.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.routePolicyViolationCallback(policyViolationId, taskUid, newRemediator);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error updating task routingcallbacks ", e);
		}
	}

	/**
	 * This webmethod is called when a task is expired.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 */
	@WebMethod
	public void taskExpire(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid) {

		final String METHODNAME = "taskExpire";
		if (logger.isLoggable(Level.FINER)) {
			String[] logArgs = { policyViolationId, taskUid };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		try {
			// Failures are logged at SEVERE and not reported back to the caller.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.expirePolicyViolationCallback(policyViolationId, taskUid);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error updating task expirycallbacks ", e);
		}
	}

	/**
	 * This webmethod is called when a task is reassigned.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 * @param remediator
	 *            The user being assigned the task
	 * @param remediatorType
	 *            The type of the remediator
	 */
	@WebMethod
	public void taskReassign(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid, @WebParam(name = "remediator") String remediator,
			@WebParam(name = "remediatorType") String remediatorType) {

		final String METHODNAME = "taskReassign";
		if (logger.isLoggable(Level.FINER)) {
			String[] logArgs = { policyViolationId, taskUid, remediator };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		try {
			// Reassignment goes to the same service method as taskProxy, so both events get the
			// same handling on the service side.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.proxyPolicyViolationCallback(policyViolationId, taskUid, remediator, remediatorType);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error updating task reassigncallbacks ", e);
		}
	}

	/**
	 * This webmethod is called when a task is escalated.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 * @param remediator
	 *            The user being escalated the task
	 */
	@WebMethod
	public void taskEscalate(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid, @WebParam(name = "remediator") String remediator) {

		final String METHODNAME = "taskEscalate";
		if (logger.isLoggable(Level.FINER)) {
			String[] logArgs = { policyViolationId, taskUid, remediator };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		try {
			// Failures are logged at SEVERE and not reported back to the caller.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.escalatePolicyViolationCallback(policyViolationId, taskUid, remediator);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error updating task escalationcallbacks ", e);
		}
	}

	/**
	 * This webmethod is called when a task is proxied.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 * @param remediator
	 *            The user being assigned the task
	 * @param remediatorType
	 *            The type of the remediator
	 * @param originalRemediator
	 *            The original remediator
	 */
	@WebMethod
	public void taskProxy(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid, @WebParam(name = "remediator") String remediator,
			@WebParam(name = "remediatorType") String remediatorType,
			@WebParam(name = "originalRemediator") String originalRemediator) {

		final String METHODNAME = "taskProxy";
		if (logger.isLoggable(Level.FINER)) {
			// originalRemediator appears only in the trace; it is not passed to the service.
			String[] logArgs = { policyViolationId, taskUid, remediator, originalRemediator };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		try {
			// Calls the same service method as taskReassign, with originalRemediator left out.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.proxyPolicyViolationCallback(policyViolationId, taskUid, remediator, remediatorType);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error updating task proxycallbacks ", e);
		}
	}

	/**
	 * This webmethod is called when a task is claimed.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 * @param remediator
	 *            The user claiming the task
	 */
	@WebMethod
	public void taskClaim(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid, @WebParam(name = "remediator") String remediator) {

		final String METHODNAME = "taskClaim";
		if (logger.isLoggable(Level.FINER)) {
			String[] logArgs = { policyViolationId, taskUid, remediator };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		try {
			// Failures are logged at SEVERE and not reported back to the caller.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.claimPolicyViolationCallback(policyViolationId, taskUid, remediator);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error updating task claimcallbacks ", e);
		}
	}

	/**
	 * This webmethod is called when a task is released.
	 * 
	 * @param policyViolationId
	 *            Policy violation that triggers this task
	 * @param taskUid
	 *            unique task id
	 * @param remediator
	 *            The user releasing the task
	 */
	@WebMethod
	public void taskRelease(@WebParam(name = "policyViolationId") String policyViolationId,
			@WebParam(name = "taskUid") String taskUid, @WebParam(name = "remediator") String remediator) {

		final String METHODNAME = "taskRelease";
		if (logger.isLoggable(Level.FINER)) {
			String[] logArgs = { policyViolationId, taskUid, remediator };
			logger.entering(CLASSNAME, METHODNAME, logArgs);
		}

		try {
			// Failures are logged at SEVERE and not reported back to the caller.
			IDAWorkflowCallbackService idaWorkflowCallbackService = Platform.getService(IDAWorkflowCallbackService.class);
			idaWorkflowCallbackService.releasePolicyViolationCallback(policyViolationId, taskUid, remediator);

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error updating task release callbacks ", e);
		}
	}
}
