/*
 * Declares the request operations open to callers who have not logged in: reading request models,
 * data sets, templates and a request's status summaries, and submitting new requests. Each
 * operation reports failure as RequestServiceException or one of its subclasses.
 */
package oracle.iam.request.api;

import java.util.List;

import oracle.iam.platform.annotations.Service;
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

/**
 * Requests raised without login (such as self-registration): the operations of
 * UnauthenticatedRequestServiceExtended, called without the trailing context argument.
 */
@Service
public interface UnauthenticatedRequestService {

    public RequestModel getModel(String modelName) throws RequestServiceException;

    public RequestDataSet getRequestDataSet(String dataSetName, String modelName) throws RequestServiceException;

    public RequestStatusSummary[] getRequestStatusSummary(String requestId) throws RequestServiceException;

    public RequestDataSet getRestrictedDataSet(String dataSetName, String modelName) throws RequestServiceException;

    public RequestTemplate getTemplate(String templateName) throws RequestServiceException;

    /**
     * The list is raw, so callers cast its elements; the declaration fixes no element type.
     */
    public List getTemplateNames() throws RequestServiceException;

    /**
     * All four specific exceptions extend RequestServiceException, so a catch of that type must
     * come after theirs to tell them apart; submitRequest below declares the same signature.
     */
    public String submit(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;

    public String submitRequest(RequestData requestData) throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;
}
