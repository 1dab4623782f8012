package oracle.iam.request.api;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestSearchCriteria;

/**
 * Request operations the program itself runs, without the caller's authorization: the
 * provisioning of a request reports its status and errors through it.
 */
@Service
public interface RequestInternalService {

    public void updateRequestStatus(String requestId, String status) throws RequestServiceException;

    public void updateRequestWithError(String requestId, String error) throws RequestServiceException;

    /**
     * This closeRequest declares no AccessDeniedException, unlike the one in RequestService.
     */
    public void closeRequest(String requestId) throws RequestServiceException;

    /**
     * This can also throw NoRequestPermissionException, which is not a RequestServiceException. A
     * caller catching only the latter lets it through.
     */
    public Request getCompleteRequestData(String requestId) throws RequestServiceException, NoRequestPermissionException;

    public List<Request> getRequestsForUser(String userId, RequestSearchCriteria criteria, HashMap<String, Object> configParams) throws RequestServiceException;
}
