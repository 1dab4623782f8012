/*
 * Declares the request operations: submitting, drafting, updating, closing and withdrawing
 * requests; reading their data, comments, history, errors and status; and looking up models,
 * templates, stages and data sets. saveDraftRequest returns a String, and the other draft
 * operations take a request id string. Every method declares RequestServiceException. Some also
 * declare permission, access or validation exceptions.
 */
package oracle.iam.request.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.AccessDeniedException;
import oracle.iam.request.exception.BulkBeneficiariesAddException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestComment;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestError;
import oracle.iam.request.vo.RequestSearchCriteria;
import oracle.iam.request.vo.RequestStatusSummary;
import oracle.iam.request.vo.RequestTemplate;
import oracle.iam.request.vo.RequestTemplateSearchCriteria;

/**
 * The request service: the operations of RequestServiceExtended, called without the trailing
 * context argument.
 */
@Service
public interface RequestService {

    /**
     * Adds one comment to the request with the given id. The getRequestComments overloads read
     * comments back, filtered by type and user key.
     */
    public void addRequestComment(String requestId, RequestComment comment) throws RequestServiceException;

    /**
     * Also declares AccessDeniedException, as withdrawRequest does.
     */
    public void closeRequest(String requestId) throws RequestServiceException, AccessDeniedException;

    public void deleteDraftRequest(String requestId) throws RequestServiceException;

    public List<String> getAllModelNames() throws RequestServiceException;

    /**
     * The four count methods return a long for a RequestSearchCriteria. The ByUser and ForUser
     * pair take a numeric user key. The ByMe and ForMe pair take only the criteria.
     */
    public long getNumberOfRequestsCreatedByUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException;

    public long getNumberOfRequestsCreatedForUser(long userKey, RequestSearchCriteria criteria) throws RequestServiceException;

    public long getNumberOfRequestsRaisedByMe(RequestSearchCriteria criteria) throws RequestServiceException;

    public long getNumberOfRequestsRaisedForMe(RequestSearchCriteria criteria) throws RequestServiceException;

    /**
     * Declares NoRequestPermissionException besides RequestServiceException, as getChildRequests
     * and getDependentRequests do.
     */
    public Request getBasicRequestData(String requestId) throws RequestServiceException, NoRequestPermissionException;

    /**
     * Takes the user id as a String, not the long key the count methods use, plus a String-keyed
     * HashMap of config parameters.
     */
    public List<Request> getCertificationRequests(String userId, RequestSearchCriteria criteria, HashMap<String, Object> configParams) throws RequestServiceException;

    public List<Request> getChildRequests(String requestId) throws RequestServiceException, NoRequestPermissionException;

    public List<Request> getDependentRequests(String requestId) throws RequestServiceException, NoRequestPermissionException;

    /**
     * Three overloads find a data set from a beneficiary entity, a request entity, or an entity
     * type and key given as strings. The getRequestDataSetName overloads below take the same three
     * forms and return a String.
     */
    public RequestDataSet getRequestDataSet(RequestBeneficiaryEntity entity) throws RequestServiceException;

    public RequestDataSet getRequestDataSet(RequestEntity entity) throws RequestServiceException;

    public RequestDataSet getRequestDataSet(String entityType, String entityKey) throws RequestServiceException;

    public String getRequestDataSetName(RequestBeneficiaryEntity entity) throws RequestServiceException;

    public String getRequestDataSetName(RequestEntity entity) throws RequestServiceException;

    public String getRequestDataSetName(String entityType, String entityKey) throws RequestServiceException;

    public List<RequestComment> getRequestComments(String requestId) throws RequestServiceException;

    /**
     * Filters by RequestComment.TYPE. The next overload also narrows by a user key given as a
     * String.
     */
    public List<RequestComment> getRequestComments(String requestId, RequestComment.TYPE type) throws RequestServiceException;

    public List<RequestComment> getRequestComments(String requestId, String userKey, RequestComment.TYPE type) throws RequestServiceException;

    public RequestError getRequestError(String requestId) throws RequestServiceException;

    /**
     * Returns a raw List with no declared element type, so callers must cast its elements.
     */
    public List getRequestHistory(String requestId) throws RequestServiceException;

    /**
     * getModelForTemplate takes a template name, getModel takes a model name, and getRequestModel
     * takes a model name plus a request id.
     */
    public RequestModel getModelForTemplate(String templateName) throws RequestServiceException;

    public RequestModel getModel(String modelName) throws RequestServiceException;

    public List<String> getModelNames() throws RequestServiceException;

    /**
     * Narrows getModelNames to one request type, given as a String.
     */
    public List<String> getModelNames(String requestType) throws RequestServiceException;

    public RequestModel getRequestModel(String modelName, String requestId) throws RequestServiceException;

    /**
     * Takes the set of attribute names to return with each Request, alongside the criteria and a
     * HashMap of config parameters.
     */
    public List<Request> getRequestsRaisedByMe(RequestSearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams) throws RequestServiceException;

    public List<Request> getRequestsRaisedForMe(RequestSearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams) throws RequestServiceException;

    public List<Request> getRequestsForUser(String userId, RequestSearchCriteria criteria, HashMap<String, Object> configParams) throws RequestServiceException;

    /**
     * Returns a raw List. getRequestStageNames below returns a typed List of strings.
     */
    public List getRequestStages() throws RequestServiceException;

    public List<String> getRequestStageNames() throws RequestServiceException;

    /**
     * Returns an array rather than a List.
     */
    public RequestStatusSummary[] getRequestStatusSummary(String requestId) throws RequestServiceException;

    public RequestDataSet getRestrictedDataSet(String entityType, String entityKey) throws RequestServiceException;

    /**
     * Unlike the request searches, configParams here is typed as a Map rather than a HashMap.
     */
    public List<RequestTemplate> getRequestTemplates(RequestTemplateSearchCriteria criteria, Set<String> returnAttributes, Map<String, Object> configParams) throws RequestServiceException;

    public RequestTemplate getTemplate(String templateName) throws RequestServiceException;

    public List<String> getTemplateNames() throws RequestServiceException;

    public List<String> getTemplateNamesForSelf() throws RequestServiceException;

    /**
     * Four prePopulate overloads take a data set and request data. Two return a Serializable for
     * an attribute name, and one of these also takes an entity type. The other two return the same
     * beneficiary or request entity type they are given.
     */
    public Serializable prePopulate(String attributeName, RequestDataSet dataSet, RequestData requestData) throws RequestServiceException;

    public RequestBeneficiaryEntity prePopulate(RequestBeneficiaryEntity entity, RequestDataSet dataSet, RequestData requestData) throws RequestServiceException;

    public RequestEntity prePopulate(RequestEntity entity, RequestDataSet dataSet, RequestData requestData) throws RequestServiceException;

    public Serializable prePopulate(String entityType, String attributeName, RequestDataSet dataSet, RequestData requestData) throws RequestServiceException;

    public String saveDraftRequest(RequestData requestData) throws RequestServiceException;

    /**
     * getSearchResultCount takes the same criteria type and returns a long instead of the list.
     */
    public List<Request> search(RequestSearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> configParams) throws RequestServiceException;

    public long getSearchResultCount(RequestSearchCriteria criteria) throws RequestServiceException;

    /**
     * Declares the widest set of failures here: invalid request, invalid data, and the bulk
     * beneficiary and entity add exceptions. submitDraftRequest declares the same set.
     */
    public String submitRequest(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;

    public void submitDraftRequest(String requestId, RequestData requestData) throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;

    public void updateDraftRequest(String requestId, RequestData requestData) throws RequestServiceException;

    /**
     * beneficiaryData and entityData are raw Lists. The next overload adds a raw List of request
     * attributes.
     */
    public void updateRequestData(String requestId, List beneficiaryData, List entityData) throws RequestServiceException, InvalidRequestDataException;

    public void updateRequestData(String requestId, List beneficiaryData, List entityData, List requestAttributes) throws RequestServiceException, InvalidRequestDataException;

    /**
     * Same arguments as the three-argument updateRequestData, but it does not declare
     * InvalidRequestDataException.
     */
    public void updateApproverOnlyData(String requestId, List beneficiaryData, List entityData) throws RequestServiceException;

    /**
     * Takes the status as a plain String; no set of allowed values is declared here.
     */
    public void updateRequestStatus(String requestId, String status) throws RequestServiceException;

    /**
     * Returns nothing and reports failing request data through InvalidRequestDataException.
     */
    public void validateRequestData(RequestData requestData) throws InvalidRequestDataException, RequestServiceException;

    /**
     * Declares AccessDeniedException, like closeRequest.
     */
    public void withdrawRequest(String requestId) throws RequestServiceException, AccessDeniedException;
}
