package oracle.iam.request.impl;

import java.util.HashMap;
import java.util.List;

import oracle.iam.request.api.RequestInternalService;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestSearchCriteria;

/**
 * The request operations the program runs for itself, as the request service does them but
 * without asking who the caller is.
 */
public class RequestInternalServiceImpl implements RequestInternalService {

    /**
     * Every call is passed to this service's package-level methods. These skip the requester check
     * that the public closeRequest runs.
     */
    private final RequestServiceImpl requests = new RequestServiceImpl();

    public void updateRequestStatus(String requestId, String status) throws RequestServiceException {
        requests.updateRequestStatus(requestId, status);
    }

    public void updateRequestWithError(String requestId, String error) throws RequestServiceException {
        requests.updateRequestWithError(requestId, error);
    }

    public void closeRequest(String requestId) throws RequestServiceException {
        // close, not closeRequest: no requester check, and no check that the request has ended.
        requests.close(requestId);
    }

    /**
     * The request with its beneficiaries, the entities it asks for and their values.
     */
    public Request getCompleteRequestData(String requestId) throws RequestServiceException, NoRequestPermissionException {
        // Package-level on RequestServiceImpl, so it is reachable only through this class.
        return requests.getCompleteRequestData(requestId);
    }

    public List<Request> getRequestsForUser(String userId, RequestSearchCriteria criteria, HashMap<String, Object> configParams)
            throws RequestServiceException {
        return requests.getRequestsForUser(userId, criteria, configParams);
    }
}
