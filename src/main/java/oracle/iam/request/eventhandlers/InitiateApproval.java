/*
 * Starts approval for a submitted request as a pre-process step of an orchestration. execute reads
 * the request key from the context, records the event ID on the request row, and loads the
 * request. For a child request with no orchestration yet, it ties that request to the current
 * process, then hands the request to initiateApprovalWorkflow. That method picks one of three
 * routes from the RequestUtil flags: auto-approval through autoApproveRequest, a workflow-policy
 * workflow through ApprovalManager, or initiateApprovalPolicyBasedWorkflow, which chooses
 * request-level or operation-level approval by the request's parent/child shape. When no workflow
 * was started, execute returns a result that tells the engine not to wait.
 */
package oracle.iam.request.eventhandlers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.spi.PreProcessHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkEventResult;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.impl.ApprovalManager;
import oracle.iam.request.impl.RequestEngine;
import oracle.iam.request.impl.RequestLogger;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.repository.RequestRepository;
import oracle.iam.request.resources.LRB;
import oracle.iam.request.util.RequestUtil;
import oracle.iam.request.vo.Request;

public class InitiateApproval extends RequestEventHandler implements PreProcessHandler {

    /**
     * Accepts every cancel request without doing any work.
     */
    @Override
    public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
        return true;
    }

    /**
     * Left empty, so this handler reverses none of the updates it made during execute.
     */
    @Override
    public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
    }

    @Override
    public EventResult execute(long processId, long eventId, Orchestration orchestration) {

        String methodName = "execute";

        RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", methodName,
                "starting InitiateApproval/execute");

        // Declared outside the try so the catch block can report the key; it stays 0 if reading it
        // from the context fails.
        long reqKey = 0l;
        // Stays null for a request without a parent; a non-null value marks the request as a child
        // here and in the routing methods below.
        String parentReqId = null;
        OrchestrationEngine orchEngine = Platform.getService(OrchestrationEngine.class);
        // Stays null unless no workflow was started, so a started workflow makes execute return
        // null.
        EventResult eventResult = null;
        try {
            RequestRepository requestRepository = RequestRepository.getInstance();

            //extract the request key
            reqKey = getRequestKeyFromContext();

            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", methodName,
                    "InitiateApproval/execute - reqKey:" + reqKey + ", processId:" + processId + ", eventId:" + eventId);

            //update the request table with the event ID info
            requestRepository.updateRequestEventID(reqKey, eventId);

            //get the request as what needs to get posted to the
            //approval manager for processing
            Request request = requestRepository.getRequest(reqKey);
			// The routing methods receive the parent's request ID string, not its numeric key.
			Request parentReq =request.getParentRequest();
			if(parentReq !=null){
				parentReqId = parentReq.getRequestID();
			}
            // isParent is a String compared with "false" and "true", so any other value matches
            // none of the parent or child branches that test it.
            String isParent = request.isParent();

            //child requests without an orchestration yet get the current process as theirs
            if (isParent.equals("false") && parentReqId != null) {
                // Only an unset orchestration ID of 0 is replaced, so a child that already has one
                // keeps it; for example, a child with orch ID 0 running in process 57 gets 57 both
                // in the table and on this object.
                if (request.getOrchID() == 0) {
                    RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", methodName,
                            "requestRepository.updateRequestOrchID - reqKey:" + request.getRequestKey() + ", processId:" + processId);
                    requestRepository.updateRequestOrchID(request.getRequestKey(), processId);
                    // Mirrors the stored value on the in-memory request so the workflow code
                    // called next sees the same orch ID.
                    request.setOrchID(processId);
                }
            }

            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", methodName,
                    "Calling initiateApprovalWorkflow() - parentReqId:" + parentReqId + ", request:" + request);
            boolean initiated = initiateApprovalWorkflow(parentReqId, request);
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", methodName, "Value of initiated changed to: {0}",
                    Boolean.valueOf(initiated));
            // Example: with workflows disabled the request is auto-approved, initiated stays
            // false, and execute returns a result with processing wait turned off instead of null.
            if (!initiated) {
                RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", methodName,
                        "Inside the if loop, value of initiated = false");
                eventResult = new EventResult();
                eventResult.setProcessingWait(false);
            }
            return eventResult;
        } catch (Exception e) {
            RequestLogger.LOGGER.logp(Level.SEVERE, "InitiateApproval", methodName,
                    "In class InitiateApproval/execute Exception thrown", e);

            // Every failure is reported under this code, with the request key and the exception
            // message as its two parameters.
            String errorCode = "IAM-2050014";
            Serializable[] params = new Serializable[2];
            params[0] = String.valueOf(reqKey);
            params[1] = e.getMessage();
            RequestLogger.LOGGER.logp(Level.SEVERE, "InitiateApproval",
                    methodName, errorCode, params);

            // Separate log entry that carries the exception object itself under IAM-2050050.
            params = new Serializable[] { e };
            RequestLogger.LOGGER.logp(Level.SEVERE, "InitiateApproval", methodName, "IAM-2050050",
                    params);

            // Rebuilt because params was replaced above; these two values become both the message
            // arguments and the error data of the thrown exception.
            params = new Serializable[2];
            params[0] = String.valueOf(reqKey);
            params[1] = e.getMessage();
            String errorMessage = LRB.DEFAULT.getString("IAM-2050050", new Serializable[] { e.getMessage() });
            RequestLogger.LOGGER.logp(Level.SEVERE, "InitiateApproval",
                    methodName, errorMessage, e);
            // Any exception, checked or not, leaves execute as one EventFailedException that
            // carries code IAM-2050014 and the key/message pair.
            EventFailedException exception = new EventFailedException(LRB.DEFAULT.getString("IAM-2050014", params), e);
            exception.setErrorCode(errorCode);
            exception.setErrorData(params);
            throw exception;
        }

    }

    @Override
    public void initialize(HashMap<String, String> parameters) {
    }

    /**
     * Bulk orchestrations are not handled; any call fails with a RuntimeException.
     */
    @Override
    public BulkEventResult execute(long processId, long eventId, BulkOrchestration orchestration) {
        throw new RuntimeException("method not implemented");
    }

    /**
     * This method takes care of initiating the workflow for the approval.
     * First, check if the flag to keep workflows disabled is set to true.
     * If the flag is set to true, we would not initiate a workflow but
     * mark the request as auto approved. Otherwise, either the workflow
     * policy based or the approval policy based workflow is initiated.
     *
     * @param parentReqId id of the parent request, or null
     * @param request the request to approve
     * @return whether an approval workflow was initiated
     * @throws Exception
     * @throws RequestServiceException
     */
    private boolean initiateApprovalWorkflow(String parentReqId, Request request) throws Exception, RequestServiceException {
        final String METHOD = "initiateApprovalWorkflow";
        RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                "Starting InitiateApproval/" + METHOD);
        // Stays false on the auto-approve route, which makes execute return the no-wait result.
        boolean initiated = false;

        //if workflows are disabled, mark the request as auto approved
        //instead of initiating a workflow

        if (RequestUtil.getInstance().isWorkflowsDisabled()) {
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "isWorkflowsDisabled = true. Auto Approval process will happen.");
            autoApproveRequest(request, parentReqId);
        } else if (RequestUtil.getInstance().isWorkflowPolicyEnabled()) {
            // The flags are tested in order, so disabled workflows take precedence over an enabled
            // workflow policy.
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "isWorkflowsEnabled = true");

            // The result is whatever ApprovalManager reports; false leads execute to return the
            // no-wait result.
            initiated = ApprovalManager.getInstance().initiateWorkflowPolicyBasedWorkflow(request);
        } else {
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "running Approval Policy-based workflow will be kicked off.");

            initiated = initiateApprovalPolicyBasedWorkflow(parentReqId, request);
        }
        RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                "Iinitiated value returned : " + initiated);
        return initiated;
    }

    /**
     * Sets the stage and status text that marks auto-approval, choosing the text first by the
     * workflow-policy flag and then by whether the request is a child. It is private and is called
     * only from initiateApprovalWorkflow when workflows are disabled, so the caller's initiated
     * flag stays false.
     */
    private void autoApproveRequest(Request request, String parentReqId) throws RequestServiceException {

        final String METHOD = "autoApproveRequest";
        RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                "Starting InitiateApproval/" + METHOD);
        // The flag is read again here, separately from the disabled check in the caller; when both
        // flags are on, the one-level text is used whatever the request's shape.
        if (RequestUtil.getInstance().isWorkflowPolicyEnabled()) {
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "One level approval only. Set it to STAGE_AUTO_APPROVED.");

            //mark the stage and status to indicate that this request is auto approved
            RequestEngine.updateRequestStageAndStatus(request.getRequestKey().longValue(),
                    "Request Auto Approved");
        } else if ("false".equals(request.isParent())
                && parentReqId != null) {
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "This is a child request. Set it to STAGE_OP_APPROVAL_AUTO_APPROVED.");
            //mark the stage and status to indicate that the operation approval is auto approved
            RequestEngine.updateRequestStageAndStatus(request.getRequestKey().longValue(),
                    "Operation Approval Auto Approved");
        } else {
            // Reached for every case not matched above, such as parent requests and requests with
            // no parent.
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "This is a bulk or single request. Set it to STAGE_REQ_APPROVAL_AUTO_APPROVED.");
            //mark the stage and status to indicate that the request approval is auto approved
            RequestEngine.updateRequestStageAndStatus(request.getRequestKey().longValue(),
                    "Request Approval Auto Approved");
        }
        RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                "Finished InitiateApproval/" + METHOD);
    }

    /**
     * Routes by request shape. A normal request (not a parent and with no parent) tries
     * request-level approval and falls back to operation-level approval. A parent gets
     * request-level approval only, and a child gets operation-level approval only. A request
     * marked as a parent that also has a parent matches no branch and returns false.
     */
    private boolean initiateApprovalPolicyBasedWorkflow(String parentReqId, Request request)
            throws RequestServiceException, Exception {
        final String METHOD = "initiateApprovalPolicyBasedWorkflow";
        RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                "Starting InitiateApproval/" + METHOD + "()");
        boolean initiated = false;

        String isParent = request.isParent();
        // The request model is loaded up front in every case, though only the operation-level
        // calls use it, so a failed lookup also stops the parent route.
        RequestModel reqModel = RequestRepository.getInstance().getRequestModel(request.getRequestModelName());
        if (isParent.equals("false")
                && parentReqId == null) {
            //Invoke Request Level Approval for all normal requests.
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "Invoke Request Level Approval for all normal requests.");
            initiated = ApprovalManager.getInstance().initiateRequestLevelApproval(request);
            // Operation-level approval is tried only when request-level approval reports false, so
            // at most one of the two starts a workflow for a normal request.
            if (!initiated) {
                //Invoke Operational Level Approval for all normal requests.
                RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                        "Invoke Operational Level Approval for all normal requests.");
                initiated = ApprovalManager.getInstance().initiateOperationLevelApproval(request, reqModel);
            }
        } else if (isParent.equals("true")
                && parentReqId == null) {
            //Invoke Request Level Approval for all parent requests.
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "Invoke Request Level Approval for all parent requests.");
            initiated = ApprovalManager.getInstance().initiateRequestLevelApproval(request);
        } else if (isParent.equals("false")
                && parentReqId != null) {
            //Invoke Operation Level Approval for all child requests.
            RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                    "Invoke Operation Level Approval for all child requests.");
            initiated = ApprovalManager.getInstance().initiateOperationLevelApproval(request, reqModel);
        }

        RequestLogger.LOGGER.logp(Level.FINEST, "InitiateApproval", METHOD,
                "Returning value of initiated = " + initiated);
        return initiated;
    }

}
