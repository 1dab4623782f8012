/*
 * Serves callers that have not signed in by handing almost every call to the platform's request
 * service, which is looked up again on each call. Data sets are read directly from the request
 * repository instead. submit is another name for submitRequest. submitRequest loads the request's
 * model first and refuses the request when the model requires a login; otherwise it passes the
 * request data unchanged to the request service.
 */
package oracle.iam.request.impl;

import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.api.UnauthenticatedRequestService;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.BulkBeneficiariesAddException;
import oracle.iam.request.exception.BulkEntitiesAddException;
import oracle.iam.request.exception.InvalidRequestDataException;
import oracle.iam.request.exception.InvalidRequestException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.repository.RequestRepository;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestStatusSummary;
import oracle.iam.request.vo.RequestTemplate;

/**
 * Requests of a caller who has not signed in (such as a self-registration), through the request
 * service: only under a model that requires no login; such a request has no requester.
 */
public class UnauthenticatedRequestServiceImpl implements UnauthenticatedRequestService {

    private static RequestService requests() {
        return Platform.getService(RequestService.class);
    }

    public RequestModel getModel(String modelName) throws RequestServiceException {
        return requests().getModel(modelName);
    }

    public RequestDataSet getRequestDataSet(String dataSetName, String modelName) throws RequestServiceException {
        // The repository finds the data set by its name alone. A copy kept in the metadata
        // repository is chosen before a shipped one.
        return RequestRepository.getInstance().getRequestDataSet(dataSetName);
    }

    public RequestDataSet getRestrictedDataSet(String dataSetName, String modelName) throws RequestServiceException {
        // A restricted data set is the same full data set here.
        return getRequestDataSet(dataSetName, modelName);
    }

    public RequestStatusSummary[] getRequestStatusSummary(String requestId) throws RequestServiceException {
        return requests().getRequestStatusSummary(requestId);
    }

    public RequestTemplate getTemplate(String templateName) throws RequestServiceException {
        return requests().getTemplate(templateName);
    }

    public List getTemplateNames() throws RequestServiceException {
        return requests().getTemplateNames();
    }

    public String submit(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException,
            RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException {
        return submitRequest(requestData);
    }

    public String submitRequest(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException,
            RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException {
        // A null requestData gives a null model name, which is still passed to getModel.
        String modelName = null == requestData ? null : requestData.getRequestModelName();
        // The login check comes before submission, so a model that needs a login never reaches the
        // request service through this class.
        if (requests().getModel(modelName).isLoginRequired()) {
            throw new InvalidRequestException(null, "Request model " + modelName + " requires a login", null);
        }
        return requests().submitRequest(requestData);
    }
}
