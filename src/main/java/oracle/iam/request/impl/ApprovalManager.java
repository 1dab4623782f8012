package oracle.iam.request.impl;

import java.io.StringWriter;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;

import oracle.iam.platform.workflowservice.api.WorkflowProvider;
import oracle.iam.platform.workflowservice.impl.BPELProvider;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.Approval;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.payload.Process;
import oracle.iam.request.repository.ApprovalRepository;
import oracle.iam.request.repository.RequestRepository;
import oracle.iam.request.vo.ApprovalData;
import oracle.iam.request.vo.Request;

/**
 * Starts the approval of a request: the approval process its request model names (the approval
 * element's name, the workflow composite) is started on the workflow server with the request as
 * payload, recorded as the request's pending approval, and the request waits in the stage of the
 * approval level. A model that names no approval process starts none.
 */
public class ApprovalManager {

    static final String REQUEST_LEVEL = "Request";
    static final String OPERATION_LEVEL = "Operation";

    /**
     * One shared instance with no state of its own, reached through getInstance.
     */
    private static final ApprovalManager INSTANCE = new ApprovalManager();

    public static ApprovalManager getInstance() {
        return INSTANCE;
    }

    public boolean initiateRequestLevelApproval(Request request) throws RequestServiceException {
        // Request level looks up the request's own model by its name, while operation level uses
        // the model the caller passes in.
        return initiate(request, model(request), REQUEST_LEVEL, "Obtaining Request Approval");
    }

    public boolean initiateOperationLevelApproval(Request request, RequestModel model) throws RequestServiceException {
        return initiate(request, model, OPERATION_LEVEL, "Obtaining Operation Approval");
    }

    /**
     * Under the workflow policy a request has one approval, at request level.
     */
    public boolean initiateWorkflowPolicyBasedWorkflow(Request request) throws RequestServiceException {
        return initiate(request, model(request), REQUEST_LEVEL, "Obtaining Request Approval");
    }

    private static RequestModel model(Request request) throws RequestServiceException {
        return RequestRepository.getInstance().getRequestModel(request.getRequestModelName());
    }

    private boolean initiate(Request request, RequestModel model, String level, String stage) throws RequestServiceException {
        Approval approval = model.getApproval();
        // A missing approval, or a blank approval name, starts nothing and returns false. The
        // request's stage and status are left unchanged.
        if (null == approval || null == approval.getName() || approval.getName().trim().length() == 0) {
            return false;
        }
        String instanceId;
        try {
            // A new provider is made for each call. Any failure in building the payload or
            // starting the process becomes a RequestServiceException, and nothing is recorded.
            WorkflowProvider workflowProvider = new BPELProvider();
            instanceId = workflowProvider.initiate(payload(request), approval.getName(), null, null, request.getRequestID(), null);
        } catch (Exception e) {
            throw new RequestServiceException("The approval " + approval.getName() + " of request " + request.getRequestID()
                    + " cannot be started", e);
        }
        RequestLogger.LOGGER.log(Level.FINE, "Approval {0} started for request {1}", new Object[] { instanceId, request.getRequestID() });
        // This runs only once the process has started and returned its instance id. The approval
        // is stored as pending at the given level.
        ApprovalRepository.getInstance().createApprovalData(new ApprovalData(instanceId, level, "pending"),
                request.getRequestKey());
        // The request moves to the stage only after its approval is recorded.
        RequestEngine.updateRequestStageAndStatus(request.getRequestKey(), stage);
        return true;
    }

    private static String payload(Request request) throws Exception {
        Process process = new Process();
        process.setRequestID(request.getRequestID());
        process.setRequestModel(request.getRequestModelName());
        StringWriter out = new StringWriter();
        // A new JAXBContext is built for each payload. The XML carries only the request id and the
        // model name.
        JAXBContext.newInstance(Process.class).createMarshaller().marshal(process, out);
        return out.toString();
    }
}
