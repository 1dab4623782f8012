/*
 * Raises, checks, runs, ends and reads requests, each kept in RequestRepository under a numeric
 * key that callers pass as a string and key() parses. Submitting runs in this order: validate
 * checks the data, store writes the request (and, for a submission asking for several entities,
 * one child row per part from parts), and run builds and runs the orchestration and sets the final
 * status through RequestEngine. Drafts pass through draft() for the status and permission check
 * before store rewrites them in place. Withdraw and close pass through checkRequester. The status
 * strings and the ENDED set decide, on all these paths, whether a request may still change.
 */
package oracle.iam.request.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationResult;
import oracle.iam.platform.kernel.vo.OrchestrationStep;
import oracle.iam.platform.workflowservice.impl.BPELProvider;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.AccessDeniedException;
import oracle.iam.request.exception.BulkBeneficiariesAddException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.repository.ApprovalRepository;
import oracle.iam.request.repository.RequestRepository;
import oracle.iam.request.repository.RequestTemplateManager;
import oracle.iam.request.template.vo.EntityType;
import oracle.iam.request.template.vo.RequestTemplateData;
import oracle.iam.request.util.RequestAuthorizationUtil;
import oracle.iam.request.util.RequestAuthorizationUtil.DRAFT_REQUEST_OPERATION;
import oracle.iam.request.util.RequestUtil;
import oracle.iam.request.vo.ApprovalData;
import oracle.iam.request.vo.BasicRequest;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestError;
import oracle.iam.request.vo.RequestSearchCriteria;
import oracle.iam.request.vo.RequestStage;
import oracle.iam.request.vo.RequestStatusSummary;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.request.vo.RequestTemplateAttribute;
import oracle.iam.request.vo.RequestTemplateSearchCriteria;

/**
 * The request service. A request is raised under a request model and asks, for its user
 * beneficiaries or for no one, for entities. One of a bulk model may ask for several; it is then
 * a parent request with a child request for each entity asked for.
 * <p>
 * A submitted request runs through the orchestration kernel, in a context whose "requestData"
 * names it: a parent as the request's own orchestration (CREATE of the Request entity), whose
 * handlers approve it and run its children; any other request as the orchestration the plug-in
 * of its model builds, else as the one its model names, targeting the request. The request handlers (request data actions, approval) are
 * registered for these orchestrations in the EventHandlers metadata documents. The process runs
 * to its end in the caller's thread; when it completes, the request and its children are
 * completed, when it fails the request fails; a parent left waiting by its children's ended
 * orchestrations ends with them. A request that waits for its approval stays so.
 * <p>
 * Only the user who raised a request (or the program itself) may withdraw or close it; only the
 * one who saved a draft may change, submit or delete it.
 */
public class RequestServiceImpl implements RequestService {

    /**
     * Status strings kept with a request; store writes SUBMITTED or DRAFT, draft() accepts only
     * DRAFT, and the others are set through RequestEngine when a request ends.
     */
    static final String SUBMITTED = "Request Submitted";
    static final String DRAFT = "Request Draft";
    static final String COMPLETED = "Request Completed";
    static final String FAILED = "Request Failed";
    static final String WITHDRAWN = "Request Withdrawn";
    static final String CLOSED = "Request Closed";

    /** The statuses of a request that has ended. */
    public static final Set<String> ENDED = new HashSet<String>(Arrays.asList(CLOSED, COMPLETED, WITHDRAWN, FAILED,
            "Template Approval Rejected", "Request Approval Rejected", "Operation Approval Rejected"));

    /** The entity and operation of a parent request's own orchestration. */
    private static final String REQUEST_ENTITY = "Request";
    /**
     * Used with REQUEST_ENTITY and the parent's request ID when run builds a parent's
     * orchestration, whatever plug-in the model has.
     */
    private static final String REQUEST_OPERATION = "CREATE";

    /** Marks the orchestration of an API call, which the kernel runs to its end in the calling thread. */
    private static final String API_CONTEXT = "APIContext";

    /** The program's own user, which acts on any request. */
    private static final String INTERNAL_USER = "OIMINTERNAL";

    /**
     * Compared, ignoring case, with the name of a request's first template attribute in
     * getCertificationRequests.
     */
    private static final String CERTIFICATION_ID = "certification id";

    /**
     * Fetched once per service instance; every read and write below goes through this one
     * repository.
     */
    private final RequestRepository repository = RequestRepository.getInstance();

    // ------------------------------------------------------------------ submitting

    public String submitRequest(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException,
            RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException {
        // Validation comes before anything is stored, so rejected data leaves no row; the returned
        // model is needed by run to pick the orchestration.
        RequestModel model = validate(requestData);
        // A null draft key makes store create a new request owned by the caller and, for several
        // entities, its children.
        long reqKey = store(null, requestData, SUBMITTED);
        // run can mark the request failed and still return normally (no orchestration could be
        // built, or the process ended FAILED), so the key may be returned for a request that has
        // already failed; run throws only when the engine call itself throws.
        run(reqKey, model);
        return String.valueOf(reqKey);
    }

    public void submitDraftRequest(String requestId, RequestData requestData) throws InvalidRequestException,
            InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException {
        // The draft and permission check comes before the new data is validated; the submitted
        // request keeps the draft's key and its original requester.
        long reqKey = draft(requestId, DRAFT_REQUEST_OPERATION.SUBMIT);
        RequestModel model = validate(requestData);
        store(reqKey, requestData, SUBMITTED);
        run(reqKey, model);
    }

    /**
     * Only the model lookup is done before storing a draft; whatever it throws stops the save.
     * With DRAFT status store never splits the data, so a draft never becomes a parent.
     */
    public String saveDraftRequest(RequestData requestData) throws RequestServiceException {
        repository.getRequestModel(null == requestData ? null : requestData.getRequestModelName());
        return String.valueOf(store(null, requestData, DRAFT));
    }

    public void updateDraftRequest(String requestId, RequestData requestData) throws RequestServiceException {
        long reqKey = draft(requestId, DRAFT_REQUEST_OPERATION.UPDATE);
        // As when saving, only the model name is checked; store then replaces the draft's data
        // rows and keeps its DRAFT status.
        repository.getRequestModel(requestData.getRequestModelName());
        store(reqKey, requestData, DRAFT);
    }

    public void deleteDraftRequest(String requestId) throws RequestServiceException {
        // The repository deletes exactly the key draft() returned, so only a draft the caller may
        // delete is removed.
        repository.deleteRequest(draft(requestId, DRAFT_REQUEST_OPERATION.DELETE));
    }

    /**
     * The key of the draft, which the caller must have saved.
     */
    private long draft(String requestId, DRAFT_REQUEST_OPERATION operation) throws RequestServiceException {
        // key() trims and parses the ID, so " 42 " gives 42 while null or "abc" throws
        // RequestServiceException.
        long reqKey = key(requestId);
        Request request = repository.getRequest(reqKey);
        // Any other status, submitted or ended, is rejected before the permission check runs.
        if (!DRAFT.equals(request.getRequestStatus())) {
            throw new RequestServiceException("Request " + requestId + " is no draft");
        }
        // Element 0 of the repository's pair is the requester key and element 1 the stored error,
        // as getRequestError reads it. The key goes to the authorization check as a string, or
        // null when none is stored.
        Long requester = (Long) repository.getRequesterAndError(reqKey)[0];
        if (!RequestAuthorizationUtil.hasPermissionForOperationDraftRequest(null == requester ? null : requester.toString(),
                operation)) {
            throw new AccessDeniedException(null, "User " + ContextManager.getOIMUser() + " may not " + operation
                    + " draft request " + requestId, null);
        }
        return reqKey;
    }

    /**
     * Stores the request (a new one, or in place of the draft with that key) in the status; a
     * submitted one that asks for more than one entity becomes the parent of a child request for
     * each.
     */
    private long store(Long draftKey, RequestData data, String status) throws RequestServiceException {
        // Only submitted data is split; for DRAFT the list stays empty, so parent is false and no
        // children are written. Example: two beneficiaries with one entity each give two parts, so
        // the request becomes a parent with two children.
        String modelName = data.getRequestModelName();
        List<RequestData> parts = SUBMITTED.equals(status) ? parts(data) : new ArrayList<RequestData>();
        boolean parent = parts.size() > 1;
        Long requester;
        long reqKey;
        if (null == draftKey) {
            // A new request belongs to the signed-in caller; callerKey may return null when no
            // user can be found.
            requester = callerKey();
            reqKey = repository.createRequest(modelName, status, parent, null, requester, data.getBeneficiaries(),
                    data.getTargetEntities());
        } else {
            reqKey = draftKey.longValue();
            // When a draft is rewritten its original requester is kept, so the children created
            // below carry the draft owner's key.
            requester = (Long) repository.getRequesterAndError(reqKey)[0];
            // The old beneficiary and entity rows are deleted before the new ones are added, so
            // the data is replaced rather than merged; updateRequest then records the model,
            // status and parent flag.
            repository.deleteRequestData(reqKey);
            repository.addRequestData(reqKey, data.getBeneficiaries(), data.getTargetEntities());
            repository.updateRequest(reqKey, modelName, status, parent);
        }
        // Each child gets one part (one beneficiary with one entity, or one direct entity), false
        // in place of the parent flag and reqKey as its parent, so children never split further.
        if (parent) {
            for (RequestData part : parts) {
                repository.createRequest(modelName, status, false, reqKey, requester, part.getBeneficiaries(),
                        part.getTargetEntities());
            }
        }
        return reqKey;
    }

    /**
     * The request data split into one per entity asked for.
     */
    private static List<RequestData> parts(RequestData data) {
        // Beneficiary entities come first, in beneficiary order, then the direct target entities;
        // children, validation and pre-population all follow this order. Example: beneficiaries
        // A{e1,e2} and B{e3} give [A:e1], [A:e2], [B:e3]. Each part's beneficiary copies only the
        // key, and a beneficiary with no entities adds no part.
        List<RequestData> parts = new ArrayList<RequestData>();
        for (Beneficiary beneficiary : data.getBeneficiaries()) {
            for (RequestBeneficiaryEntity entity : beneficiary.getTargetEntities()) {
                Beneficiary one = new Beneficiary();
                one.setBeneficiaryKey(beneficiary.getBeneficiaryKey());
                one.getTargetEntities().add(entity);
                RequestData part = new RequestData();
                part.getBeneficiaries().add(one);
                parts.add(part);
            }
        }
        for (RequestEntity entity : data.getTargetEntities()) {
            RequestData part = new RequestData();
            part.getTargetEntities().add(entity);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Runs the request's orchestration to its end or until it waits, and completes or fails the
     * request by its outcome; a request whose plug-in cannot build its orchestration fails.
     */
    private void run(long reqKey, RequestModel model) throws RequestServiceException {
        // Read back from the repository so the parent flag and request ID are the stored ones;
        // isParent is compared as the string "true".
        Request request = repository.getRequest(reqKey);
        // The model's orchestration plug-in; when it is null the model's named orchestration is
        // used.
        RequestOrchestration plugin = RequestEngine.orchestrationPlugin(model);
        Orchestration orchestration;
        try {
            // A parent always gets the Request CREATE orchestration. Any other request is built by
            // the plug-in from the complete stored request when there is one, else from the
            // model's operation and entity with the request ID as target.
            orchestration = "true".equals(request.isParent())
                    ? new Orchestration(REQUEST_OPERATION, true, new EntityOrchestration(REQUEST_ENTITY, request.getRequestID()))
                    : null != plugin ? plugin.createOrchestration(repository.getCompleteRequest(reqKey))
                    : new Orchestration(model.getOrchestration().getOperation(), true,
                            new EntityOrchestration(model.getOrchestration().getEntity(), request.getRequestID()));
        } catch (RequestServiceException e) {
            // Only a RequestServiceException while building is turned into a failed request;
            // nothing runs, and the caller sees a normal return.
            fail(reqKey, e.getMessage());
            return;
        }
        // The caller's context values are copied into a fresh context of the same key and type, so
        // APIContext is set without staying in the caller's context. popContext in the finally
        // block restores the caller's context even when a step throws.
        HashMap<String, ContextAware> values = ContextManager.getAllValuesFromCurrentContext();
        ContextManager.pushContext(ContextManager.getContextKey(), ContextManager.getContextType(), null);
        try {
            ContextManager.setAllValuesInCurrentContext(values);
            ContextManager.setValue(API_CONTEXT, new ContextAwareString("true"), true);
            // setContextVal is called while the pushed context, holding the copied values and the
            // API flag, is current.
            orchestration.setContextVal(RequestEngine.contextOf(request));
        } finally {
            ContextManager.popContext();
        }
        OrchestrationResult result;
        try {
            // A RuntimeException from the engine fails the request and is rethrown wrapped, unlike
            // a build failure above, which returns quietly.
            result = Platform.getService(OrchestrationEngine.class).orchestrate(orchestration);
        } catch (RuntimeException e) {
            fail(reqKey, e.getMessage());
            throw new RequestServiceException("Request " + reqKey + " could not be run: " + e.getMessage(), e);
        }
        RequestLogger.LOGGER.log(Level.FINE, "Request {0} ran in process {1}: {2}",
                new Object[] { reqKey, result.getProcessId(), result.getProcessStatus() });
        // On completion, each child not yet in an ENDED status is also set COMPLETED, so a child
        // that has already failed or been withdrawn keeps its status.
        if (result.getProcessStatus() == OrchestrationEngine.ProcessStatus.COMPLETED) {
            RequestEngine.updateRequestStageAndStatus(reqKey, COMPLETED);
            for (Request child : repository.getChildRequests(reqKey)) {
                if (!ENDED.contains(child.getRequestStatus())) {
                    RequestEngine.updateRequestStageAndStatus(child.getRequestKey(), COMPLETED);
                }
            }
        } else if (result.getProcessStatus() == OrchestrationEngine.ProcessStatus.FAILED) {
            // The message is taken only when the result object is a Throwable; otherwise the
            // request fails with a null error.
            fail(reqKey, result.getResult() instanceof Throwable ? ((Throwable) result.getResult()).getMessage() : null);
        } else if ("true".equals(request.isParent())) {
            endChildren(reqKey);
        }
    }

    /**
     * A parent whose orchestration still waits for its children, as it does while the
     * orchestration of one of them has failed: each child whose orchestration has ended fails or
     * completes by its outcome, and the parent completes once none of its children is left.
     */
    private void endChildren(long reqKey) throws RequestServiceException {
        OrchestrationEngine engine = Platform.getService(OrchestrationEngine.class);
        boolean waiting = false;
        for (Request child : repository.getChildRequests(reqKey)) {
            if (ENDED.contains(child.getRequestStatus())) {
                continue;
            }
            // An orchestration ID of 0 counts as no orchestration yet, so that child stays
            // waiting. A failure reason, when present, wins over the step statuses.
            Throwable failure = 0 == child.getOrchID() ? null : engine.getFailureReason(child.getOrchID());
            if (null != failure) {
                fail(child.getRequestKey(), failure.getMessage());
            } else if (0 != child.getOrchID() && ended(engine.getStatus(child.getOrchID()))) {
                RequestEngine.updateRequestStageAndStatus(child.getRequestKey(), COMPLETED);
            } else {
                waiting = true;
            }
        }
        // The parent completes once no child in this pass was left waiting, whether the others
        // were failed or completed; a parent whose children had all ended completes at once.
        if (!waiting) {
            RequestEngine.updateRequestStageAndStatus(reqKey, COMPLETED);
        }
    }

    /**
     * Returns false on the first step not COMPLETED and true for an empty list.
     */
    private static boolean ended(List<OrchestrationStep> steps) {
        for (OrchestrationStep step : steps) {
            if (step.getStatus() != OrchestrationEngine.EventStatus.COMPLETED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every failure path goes through RequestEngine.failRequest; the message may be null.
     */
    private void fail(long reqKey, String error) throws RequestServiceException {
        RequestEngine.failRequest(reqKey, error);
    }

    // ------------------------------------------------------------------ validation

    public void validateRequestData(RequestData requestData) throws InvalidRequestDataException, RequestServiceException {
        // Runs the same checks as a submission without storing anything; the model found is
        // dropped.
        validate(requestData);
    }

    /**
     * The model of the request, which must name a known model with an orchestration, be raised by
     * a signed-in user when the model requires a login, and ask for at least one entity: for
     * beneficiaries when the model has them, else for none; only a bulk model takes more than one
     * beneficiary or entity. Beneficiaries must be users, entities of
     * the model's entity type (unless it is generic), with values that their data set has.
     */
    private RequestModel validate(RequestData data) throws RequestServiceException {
        // Null data is rejected before any lookup.
        if (null == data) {
            throw new InvalidRequestException(null, "No request data", null);
        }
        RequestModel model;
        try {
            model = repository.getRequestModel(data.getRequestModelName());
        } catch (RequestServiceException e) {
            // An unknown model name is reported with the name passed as the exception's argument.
            throw new InvalidRequestException(null, e.getMessage(), new Serializable[] { data.getRequestModelName() });
        }
        if (null == model.getOrchestration()) {
            throw new InvalidRequestException(null, "Request model " + model.getName() + " names no orchestration", null);
        }
        // A caller counts as not signed in when there is no OIM user or the user equals
        // ContextManager.ANONYMOUSUSER.
        if (model.isLoginRequired()
                && (null == ContextManager.getOIMUser() || ContextManager.ANONYMOUSUSER.equals(ContextManager.getOIMUser()))) {
            throw new InvalidRequestException(null, "Request model " + model.getName() + " requires a login", null);
        }
        // The split is computed once and used both for the counts and for the per-entity checks;
        // an empty split means no beneficiary entity and no direct entity was given.
        List<RequestData> parts = parts(data);
        if (parts.isEmpty()) {
            throw new InvalidRequestException(null, "The request asks for no entity", null);
        }
        // Beneficiary models must have no direct target entities, other models no beneficiaries.
        // Example: a beneficiary model given one beneficiary entity and one direct entity fails
        // here.
        if (model.isBeneficiaryExists() ? !data.getTargetEntities().isEmpty() : !data.getBeneficiaries().isEmpty()) {
            throw new InvalidRequestException(null, "Requests of model " + model.getName()
                    + (model.isBeneficiaryExists() ? " ask for beneficiaries only" : " have no beneficiaries"), null);
        }
        // For a non-bulk model, two beneficiaries throw BulkBeneficiariesAddException first; one
        // beneficiary with two entities passes this check but makes two parts and throws
        // BulkEntitiesAddException below.
        if (!model.isBulk() && data.getBeneficiaries().size() > 1) {
            throw new BulkBeneficiariesAddException(null, "Requests of model " + model.getName() + " are for one beneficiary", null);
        }
        if (!model.isBulk() && parts.size() > 1) {
            throw new BulkEntitiesAddException(null, "Requests of model " + model.getName() + " ask for one entity", null);
        }
        for (Beneficiary beneficiary : data.getBeneficiaries()) {
            String login;
            try {
                // A key that does not parse as a number is handled like an unknown user, so both
                // give InvalidRequestDataException.
                login = RequestUtil.getInstance().getUserLogin(beneficiary.getBeneficiaryKey());
            } catch (NumberFormatException e) {
                login = null;
            }
            if (null == login) {
                throw new InvalidRequestDataException(null, "No user with key " + beneficiary.getBeneficiaryKey(), null);
            }
            // A beneficiary with no entities adds no part, so it is rejected here rather than
            // silently dropped.
            if (beneficiary.getTargetEntities().isEmpty()) {
                throw new InvalidRequestException(null, "The request asks for nothing for user " + login, null);
            }
        }
        // Each part holds exactly one entity, taken from its beneficiary when it has one, else
        // from its direct list.
        for (RequestData part : parts) {
            RequestEntity entity = part.getBeneficiaries().isEmpty() ? part.getTargetEntities().get(0)
                    : part.getBeneficiaries().get(0).getTargetEntities().get(0);
            validate(model, entity);
        }
        return model;
    }

    private void validate(RequestModel model, RequestEntity entity) throws RequestServiceException {
        // The entity key must be set, and unless the model is generic the entity type must equal
        // the model's type.
        if (null == entity.getEntityKey() || (!model.isGenericEntity() && !model.getEntityType().equals(entity.getEntityType()))) {
            throw new InvalidRequestDataException(null, "Requests of model " + model.getName() + " ask for entities of type "
                    + model.getEntityType() + " by key, not " + entity.getEntityType() + " " + entity.getEntityKey(), null);
        }
        // Entities without data skip the data set lookup, so they need no sub-type.
        if (entity.getEntityData().isEmpty()) {
            return;
        }
        RequestDataSet dataSet;
        try {
            // The data set is looked up by the entity's sub-type; a failed lookup becomes
            // InvalidRequestDataException.
            dataSet = repository.getRequestDataSet(entity.getEntitySubType());
        } catch (RequestServiceException e) {
            throw new InvalidRequestDataException(null, e.getMessage(), null);
        }
        // Only names are checked: each given attribute must be one the data set references; values
        // and types are not compared.
        Set<String> names = new HashSet<String>();
        for (AttributeReference reference : dataSet.getAttributeReference()) {
            names.add(reference.getName());
        }
        for (RequestBeneficiaryEntityAttribute attribute : entity.getEntityData()) {
            if (!names.contains(attribute.getName())) {
                throw new InvalidRequestDataException(null, "Request data set " + dataSet.getName() + " has no attribute "
                        + attribute.getName(), null);
            }
        }
    }

    // ------------------------------------------------------------------ ending

    public void withdrawRequest(String requestId) throws RequestServiceException, AccessDeniedException {
        // The caller's right is checked before the status is read.
        long reqKey = key(requestId);
        checkRequester(reqKey, "withdraw");
        // Cast to BasicRequest to reach the approval data; the loop below casts each child the
        // same way.
        BasicRequest request = (BasicRequest) repository.getRequest(reqKey);
        // Only the parent's own status blocks the withdrawal; ended children are skipped in the
        // loop.
        if (ENDED.contains(request.getRequestStatus())) {
            throw new RequestServiceException("Request " + requestId + " has ended: " + request.getRequestStatus());
        }
        // Copied into a new list so the request itself can go first; its approvals are closed and
        // its status set before any child's.
        List<Request> withdrawn = new ArrayList<Request>(repository.getChildRequests(reqKey));
        withdrawn.add(0, request);
        for (Request r : withdrawn) {
            if (ENDED.contains(r.getRequestStatus())) {
                continue;
            }
            for (ApprovalData approval : ((BasicRequest) r).getApprovalData()) {
                // Only "pending" approvals are closed. The BPEL instance is closed before the
                // approval gets the outcome "withdrawn"; a failed close throws, and requests
                // handled earlier in the loop stay withdrawn.
                if ("pending".equals(approval.getStatus())) {
                    try {
                        new BPELProvider().close(approval.getApprovalInstanceID());
                    } catch (Exception e) {
                        throw new RequestServiceException("The approval of request " + r.getRequestID() + " cannot be withdrawn", e);
                    }
                    ApprovalRepository.getInstance().updateApprovalInstanceWithOutcome(approval.getApprovalInstanceID(), "withdrawn");
                }
            }
            // Set only after each pending approval of this request has been closed.
            RequestEngine.updateRequestStageAndStatus(r.getRequestKey(), WITHDRAWN);
        }
    }

    public void closeRequest(String requestId) throws RequestServiceException, AccessDeniedException {
        // closeRequest adds the requester check; close() itself sets CLOSED whatever the current
        // status is, ended or not.
        checkRequester(key(requestId), "close");
        close(requestId);
    }

    /**
     * Package-private entry without the requester check, for callers inside this package.
     */
    void close(String requestId) throws RequestServiceException {
        RequestEngine.updateRequestStageAndStatus(key(requestId), CLOSED);
    }

    private void checkRequester(long reqKey, String action) throws RequestServiceException {
        // The internal user, matched ignoring case, skips the requester check for every request.
        if (INTERNAL_USER.equalsIgnoreCase(ContextManager.getOIMUser())) {
            return;
        }
        Long requester = (Long) repository.getRequesterAndError(reqKey)[0];
        // Without a stored requester only the internal user may act; otherwise the caller's key
        // must equal it, and a null caller key never does.
        if (null == requester || !requester.equals(callerKey())) {
            throw new AccessDeniedException(null, "User " + ContextManager.getOIMUser() + " may not " + action + " request "
                    + reqKey, null);
        }
    }

    // ------------------------------------------------------------------ changing

    public void updateRequestStatus(String requestId, String status) throws RequestServiceException {
        // Writes the status straight to the repository, with no ENDED check and without
        // RequestEngine.
        repository.updateRequestStatus(key(requestId), status);
    }

    /**
     * Stores the error text that getRequestError later reads back.
     */
    void updateRequestWithError(String requestId, String error) throws RequestServiceException {
        repository.updateRequestError(key(requestId), error);
    }

    public void updateRequestData(String requestId, List beneficiaryData, List entityData)
            throws RequestServiceException, InvalidRequestDataException {
        long reqKey = key(requestId);
        Request request = repository.getRequest(reqKey);
        // Ended requests refuse data changes; any other status, a draft included, accepts them.
        if (ENDED.contains(request.getRequestStatus())) {
            throw new RequestServiceException("Request " + requestId + " has ended: " + request.getRequestStatus());
        }
        RequestData data = new RequestData();
        try {
            // The raw lists are cast element by element; a wrong element type becomes
            // InvalidRequestDataException before anything is written.
            for (Object beneficiary : beneficiaryData) {
                data.getBeneficiaries().add((Beneficiary) beneficiary);
            }
            for (Object entity : entityData) {
                data.getTargetEntities().add((RequestEntity) entity);
            }
        } catch (ClassCastException e) {
            throw new InvalidRequestDataException(null, "Not request data: " + e.getMessage(), null);
        }
        // Entities are checked against the request's stored model, one entity at a time through
        // the two-argument validate.
        RequestModel model = repository.getRequestModel(request.getRequestModelName());
        for (RequestData part : parts(data)) {
            validate(model, part.getBeneficiaries().isEmpty() ? part.getTargetEntities().get(0)
                    : part.getBeneficiaries().get(0).getTargetEntities().get(0));
        }
        // Delete then add replaces all data rows, and runs only after every entity has passed.
        repository.deleteRequestData(reqKey);
        repository.addRequestData(reqKey, data.getBeneficiaries(), data.getTargetEntities());
    }

    /**
     * As the three-argument form; no template attributes are kept with a request.
     */
    public void updateRequestData(String requestId, List beneficiaryData, List entityData, List requestAttributes)
            throws RequestServiceException, InvalidRequestDataException {
        updateRequestData(requestId, beneficiaryData, entityData);
    }

    /**
     * Approver-only data takes the same path and checks as any data update.
     */
    public void updateApproverOnlyData(String requestId, List beneficiaryData, List entityData) throws RequestServiceException {
        updateRequestData(requestId, beneficiaryData, entityData);
    }

    public void addRequestComment(String requestId, RequestComment comment) throws RequestServiceException {
        long reqKey = key(requestId);
        // The request is read first and the result dropped; the comment is added only after that
        // read returns.
        repository.getRequest(reqKey);
        repository.addRequestComment(reqKey, comment);
    }

    // ------------------------------------------------------------------ reading

    public Request getBasicRequestData(String requestId) throws RequestServiceException, NoRequestPermissionException {
        return repository.getRequest(key(requestId));
    }

    Request getCompleteRequestData(String requestId) throws RequestServiceException {
        return repository.getCompleteRequest(key(requestId));
    }

    public List<Request> getChildRequests(String requestId) throws RequestServiceException, NoRequestPermissionException {
        return repository.getChildRequests(key(requestId));
    }

    /**
     * The requests that depend on this one: its child requests, which run when it runs.
     */
    public List<Request> getDependentRequests(String requestId) throws RequestServiceException, NoRequestPermissionException {
        // Read first and dropped, as above, before the children are listed.
        repository.getRequest(key(requestId));
        return getChildRequests(requestId);
    }

    public List<Request> search(RequestSearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams)
            throws RequestServiceException {
        // Only the criteria's SearchCriteria reaches the repository; no extra filter or arguments
        // are passed.
        return repository.search(criteria(criteria), null, null, true);
    }

    public long getSearchResultCount(RequestSearchCriteria criteria) throws RequestServiceException {
        return repository.count(criteria(criteria), null, null);
    }

    public List<Request> getRequestsForUser(String userId, RequestSearchCriteria criteria, HashMap<String, Object> configParams)
            throws RequestServiceException {
        // The BENEFICIARY fragment binds one value, the user key; userKey rejects null or
        // non-numeric IDs.
        return repository.search(criteria(criteria), BENEFICIARY, new Object[] { userKey(userId) }, true);
    }

    public List<Request> getRequestsRaisedByMe(RequestSearchCriteria criteria, Set<String> returnAttributes,
            HashMap<String, Object> configParams) throws RequestServiceException {
        // callerKey may be null when no user is known, and is then bound as the REQUESTER value.
        return repository.search(criteria(criteria), REQUESTER, new Object[] { callerKey() }, true);
    }

    public List<Request> getRequestsRaisedForMe(RequestSearchCriteria criteria, Set<String> returnAttributes,
            HashMap<String, Object> configParams) throws RequestServiceException {
        return repository.search(criteria(criteria), BENEFICIARY, new Object[] { callerKey() }, true);
    }

    public long getNumberOfRequestsCreatedByUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException {
        return repository.count(criteria(criteria), REQUESTER, new Object[] { userKey });
    }

    public long getNumberOfRequestsCreatedForUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException {
        return repository.count(criteria(criteria), BENEFICIARY, new Object[] { userKey });
    }

    public long getNumberOfRequestsRaisedByMe(RequestSearchCriteria criteria) throws RequestServiceException {
        return repository.count(criteria(criteria), REQUESTER, new Object[] { callerKey() });
    }

    public long getNumberOfRequestsRaisedForMe(RequestSearchCriteria criteria) throws RequestServiceException {
        return repository.count(criteria(criteria), BENEFICIARY, new Object[] { callerKey() });
    }

    /**
     * The user's requests raised with a certification (their first template attribute names
     * it).
     */
    public List<Request> getCertificationRequests(String userId, RequestSearchCriteria criteria, HashMap<String, Object> configParams)
            throws RequestServiceException {
        List<Request> requests = new ArrayList<Request>();
        // Filters the user's requests as beneficiary; a request with no template attributes is
        // skipped.
        for (Request request : getRequestsForUser(userId, criteria, configParams)) {
            List<RequestTemplateAttribute> attributes = request.getTemplateAttributes();
            if (!attributes.isEmpty() && CERTIFICATION_ID.equalsIgnoreCase(attributes.get(0).getName())) {
                requests.add(request);
            }
        }
        return requests;
    }

    /**
     * SQL filters for the repository's search and count, each with one "?" bound to the Object[]
     * argument; they refer to the request table by the alias R.
     */
    private static final String REQUESTER = "R.REQUESTER_KEY = ?";
    private static final String BENEFICIARY = "EXISTS (SELECT 1 FROM REQUEST_BENEFICIARY B WHERE B.REQUEST_KEY = R.REQUEST_KEY"
            + " AND B.BENEFICIARY_KEY = ?)";

    /**
     * A null RequestSearchCriteria becomes a null SearchCriteria.
     */
    private static SearchCriteria criteria(RequestSearchCriteria criteria) {
        return null == criteria ? null : criteria.getSearchCriteria();
    }

    public RequestError getRequestError(String requestId) throws RequestServiceException {
        // Element 1 of the pair is the stored error; it is wrapped only when not null.
        String error = (String) repository.getRequesterAndError(key(requestId))[1];
        return null == error ? null : new RequestError(error);
    }

    /**
     * The approvals started for the request.
     */
    public List getRequestHistory(String requestId) throws RequestServiceException {
        // Copied into a new list, so changing the result leaves the request's approval data as it
        // is.
        return new ArrayList<ApprovalData>(((BasicRequest) repository.getRequest(key(requestId))).getApprovalData());
    }

    /**
     * The status of the request and of each of its children.
     */
    public RequestStatusSummary[] getRequestStatusSummary(String requestId) throws RequestServiceException {
        long reqKey = key(requestId);
        // The request itself first, then its children in repository order; the array has one more
        // slot than there are children.
        List<Request> requests = new ArrayList<Request>(repository.getChildRequests(reqKey));
        requests.add(0, repository.getRequest(reqKey));
        RequestStatusSummary[] summaries = new RequestStatusSummary[requests.size()];
        for (int i = 0; i < summaries.length; i++) {
            summaries[i] = new RequestStatusSummary(requests.get(i).getRequestID(), requests.get(i).getRequestStatus());
        }
        return summaries;
    }

    public List<RequestComment> getRequestComments(String requestId) throws RequestServiceException {
        return repository.getRequestComments(key(requestId));
    }

    public List<RequestComment> getRequestComments(String requestId, RequestComment.TYPE type) throws RequestServiceException {
        // Delegates with a null user, so comments by anyone match.
        return getRequestComments(requestId, null, type);
    }

    /**
     * The comments of the type (any when null) made by the user (anyone when null).
     */
    public List<RequestComment> getRequestComments(String requestId, String userKey, RequestComment.TYPE type)
            throws RequestServiceException {
        List<RequestComment> comments = new ArrayList<RequestComment>();
        for (RequestComment comment : getRequestComments(requestId)) {
            // The type is compared by identity, the user by equals against createdBy. Example:
            // userKey "5" with a null type keeps every comment created by "5".
            if ((null == type || type == comment.getCommentType()) && (null == userKey || userKey.equals(comment.getCreatedBy()))) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /**
     * The pending stages of a request.
     */
    public List getRequestStages() throws RequestServiceException {
        // Every constant of RequestPendingStageEnum in declaration order, in a new mutable list.
        return new ArrayList<RequestStage.RequestPendingStageEnum>(Arrays.asList(RequestStage.RequestPendingStageEnum.values()));
    }

    public List<String> getRequestStageNames() throws RequestServiceException {
        List<String> names = new ArrayList<String>();
        for (RequestStage.RequestPendingStageEnum stage : RequestStage.RequestPendingStageEnum.values()) {
            // Each stage's name as getRequestStage gives it, in declaration order.
            names.add(stage.getRequestStage());
        }
        return names;
    }

    // ------------------------------------------------------------------ models, data sets, templates

    public RequestModel getModel(String modelName) throws RequestServiceException {
        return repository.getRequestModel(modelName);
    }

    /**
     * The model of the name; without a name, the model of the request.
     */
    public RequestModel getRequestModel(String modelName, String requestId) throws RequestServiceException {
        // A given model name wins; only a null name makes the request be read, so requestId is
        // ignored otherwise.
        return repository.getRequestModel(null != modelName ? modelName : repository.getRequest(key(requestId)).getRequestModelName());
    }

    public List<String> getAllModelNames() throws RequestServiceException {
        return repository.getRequestModelNames();
    }

    /**
     * The names of the models that are not deprecated.
     */
    public List<String> getModelNames() throws RequestServiceException {
        return getModelNames(null);
    }

    /**
     * The names of the models, not deprecated, for entities of the type.
     */
    public List<String> getModelNames(String requestType) throws RequestServiceException {
        List<String> names = new ArrayList<String>();
        // Each name costs a model lookup; deprecated models are dropped, and a null type keeps
        // models of every type.
        for (String name : repository.getRequestModelNames()) {
            RequestModel model = repository.getRequestModel(name);
            if (!model.isDeprecated() && (null == requestType || requestType.equals(model.getEntityType()))) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The first model, not deprecated, for entities of a type the template restricts.
     */
    public RequestModel getModelForTemplate(String templateName) throws RequestServiceException {
        // Types are tried in the template's order; the first type with any model left gives that
        // model list's first name. A template with no entity types falls through to the exception.
        for (String entityType : entityTypes(getTemplate(templateName))) {
            List<String> names = getModelNames(entityType);
            if (!names.isEmpty()) {
                return repository.getRequestModel(names.get(0));
            }
        }
        throw new RequestServiceException("No request model for the entities of request template " + templateName);
    }

    /**
     * The types of the entities whose attributes the template restricts.
     */
    static List<String> entityTypes(RequestTemplate template) {
        List<String> types = new ArrayList<String>();
        // Null template data or a null entity-types element gives an empty list.
        RequestTemplateData data = template.getRequestTemplateData();
        if (null != data && null != data.getEntityTypes()) {
            for (EntityType type : data.getEntityTypes().getEntityType()) {
                types.add(type.getName());
            }
        }
        return types;
    }

    /**
     * The data set an entity's data follows: the one its sub-type names.
     */
    public RequestDataSet getRequestDataSet(RequestBeneficiaryEntity entity) throws RequestServiceException {
        return repository.getRequestDataSet(entity.getEntitySubType());
    }

    public RequestDataSet getRequestDataSet(RequestEntity entity) throws RequestServiceException {
        return repository.getRequestDataSet(entity.getEntitySubType());
    }

    /**
     * The data set named by the entity key (an entity's sub-type).
     */
    public RequestDataSet getRequestDataSet(String entityType, String entityKey) throws RequestServiceException {
        // Only the entity key is used for the lookup.
        return repository.getRequestDataSet(entityKey);
    }

    public String getRequestDataSetName(RequestBeneficiaryEntity entity) throws RequestServiceException {
        return getRequestDataSet(entity).getName();
    }

    public String getRequestDataSetName(RequestEntity entity) throws RequestServiceException {
        return getRequestDataSet(entity).getName();
    }

    public String getRequestDataSetName(String entityType, String entityKey) throws RequestServiceException {
        return getRequestDataSet(entityType, entityKey).getName();
    }

    public RequestDataSet getRestrictedDataSet(String entityType, String entityKey) throws RequestServiceException {
        return getRequestDataSet(entityType, entityKey);
    }

    /**
     * The value the request data gives for the data set's attribute: that of the first entity
     * asked for, whose data follows the data set, that has it; null when none has.
     */
    public Serializable prePopulate(String attributeName, RequestDataSet dataSet, RequestData requestData)
            throws RequestServiceException {
        // A null entity type lets entities of any type match.
        return prePopulate(null, attributeName, dataSet, requestData);
    }

    /**
     * As the three-argument form, from the entities of the type only (any when null).
     */
    public Serializable prePopulate(String entityType, String attributeName, RequestDataSet dataSet, RequestData requestData)
            throws RequestServiceException {
        RequestBeneficiaryEntityAttribute attribute = given(entityType, attributeName, dataSet, requestData);
        return null == attribute ? null : attribute.getValue();
    }

    private static RequestBeneficiaryEntityAttribute given(String entityType, String attributeName, RequestDataSet dataSet,
            RequestData requestData) {
        // Entities are walked in parts order; one counts only when its sub-type equals the data
        // set's name and, when given, its type matches. The first attribute with the name and a
        // non-null value wins.
        for (RequestData part : parts(requestData)) {
            RequestEntity entity = part.getBeneficiaries().isEmpty() ? part.getTargetEntities().get(0)
                    : part.getBeneficiaries().get(0).getTargetEntities().get(0);
            if ((null != entityType && !entityType.equals(entity.getEntityType()))
                    || !dataSet.getName().equals(entity.getEntitySubType())) {
                continue;
            }
            for (RequestBeneficiaryEntityAttribute attribute : entity.getEntityData()) {
                if (attribute.getName().equals(attributeName) && null != attribute.getValue()) {
                    return attribute;
                }
            }
        }
        return null;
    }

    public RequestBeneficiaryEntity prePopulate(RequestBeneficiaryEntity entity, RequestDataSet dataSet, RequestData requestData)
            throws RequestServiceException {
        fill(entity, dataSet, requestData);
        return entity;
    }

    public RequestEntity prePopulate(RequestEntity entity, RequestDataSet dataSet, RequestData requestData)
            throws RequestServiceException {
        fill(entity, dataSet, requestData);
        return entity;
    }

    /**
     * Adds to the entity's data each attribute of the data set it lacks that the request data
     * gives a value for.
     */
    private static void fill(RequestEntity entity, RequestDataSet dataSet, RequestData requestData) {
        // Names already on the entity are never overwritten. Example: the entity has A, the data
        // set references A and B, and the request data gives B = x: only B is added, with x and
        // the type of the given attribute.
        Set<String> names = new HashSet<String>();
        for (RequestBeneficiaryEntityAttribute attribute : entity.getEntityData()) {
            names.add(attribute.getName());
        }
        for (AttributeReference reference : dataSet.getAttributeReference()) {
            RequestBeneficiaryEntityAttribute given = names.contains(reference.getName()) ? null
                    : given(entity.getEntityType(), reference.getName(), dataSet, requestData);
            if (null != given) {
                RequestBeneficiaryEntityAttribute attribute = new RequestBeneficiaryEntityAttribute();
                attribute.setName(reference.getName());
                attribute.setType(given.getType());
                attribute.setValue(given.getValue());
                entity.getEntityData().add(attribute);
            }
        }
    }

    public RequestTemplate getTemplate(String templateName) throws RequestServiceException {
        // Only a template whose name equals the argument exactly is returned, the first such in
        // the manager's list.
        for (RequestTemplate template : RequestTemplateManager.getInstance().getTemplates(templateName)) {
            if (template.getTemplateName().equals(templateName)) {
                return template;
            }
        }
        throw new RequestServiceException("No request template " + templateName);
    }

    public List<RequestTemplate> getRequestTemplates(RequestTemplateSearchCriteria criteria, Set<String> returnAttributes,
            Map<String, Object> configParams) throws RequestServiceException {
        // "%" is passed as the name pattern so all templates come back.
        return RequestTemplateManager.getInstance().getTemplates("%");
    }

    public List<String> getTemplateNames() throws RequestServiceException {
        List<String> names = new ArrayList<String>();
        for (RequestTemplate template : RequestTemplateManager.getInstance().getTemplates("%")) {
            names.add(template.getTemplateName());
        }
        return names;
    }

    public List<String> getTemplateNamesForSelf() throws RequestServiceException {
        // The same list as getTemplateNames.
        return getTemplateNames();
    }

    // ------------------------------------------------------------------ keys

    private static long key(String requestId) throws RequestServiceException {
        try {
            // Leading and trailing spaces are trimmed; null and non-numeric IDs such as "12a" both
            // become RequestServiceException.
            return Long.parseLong(requestId.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new RequestServiceException("No request " + requestId);
        }
    }

    private static Long userKey(String userKey) throws RequestServiceException {
        try {
            return Long.valueOf(userKey.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new RequestServiceException("Not a user key: " + userKey);
        }
    }

    /**
     * The key of the signed-in user, or null.
     */
    private static Long callerKey() throws RequestServiceException {
        // The logged-in user ID comes first; only when it is missing is the OIM user name turned
        // into a key. The key must parse as a long, or Long.valueOf throws NumberFormatException.
        String key = ContextManager.getLoggedInUserId();
        if (null == key && null != ContextManager.getOIMUser()) {
            key = RequestUtil.getInstance().getUserKey(ContextManager.getOIMUser());
        }
        return null == key ? null : Long.valueOf(key);
    }
}
