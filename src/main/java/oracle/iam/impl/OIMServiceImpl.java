package oracle.iam.impl;

import oracle.iam.api.OIMService;
import oracle.iam.exception.OIMServiceException;
import oracle.iam.platform.Platform;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.vo.RequestData;
import oracle.iam.vo.OperationResult;

/**
 * Carries out the operation a request data describes as a request of its model, submitted for
 * the caller: the request's approval and its model's orchestration do the operation. The request
 * models name no way to do an operation without a request, so one asked for directly is refused;
 * one asked for either way is raised as a request.
 */
public class OIMServiceImpl implements OIMService {

    public OperationResult doOperation(RequestData data, Intent intent) throws OIMServiceException {
        // Refused before anything is submitted; a null data is allowed and only shows as null in
        // the message.
        if (Intent.DIRECT == intent) {
            throw new OIMServiceException("The operation of request model " + (null == data ? null : data.getRequestModelName())
                + " can be done through a request only");
        }
        OperationResult result = new OperationResult();
        try {
            // The result carries only the request ID. Any failure to submit, checked or not, is
            // wrapped in OIMServiceException.
            result.setRequestID(Platform.getService(RequestService.class).submitRequest(data));
        } catch (Exception e) {
            throw new OIMServiceException(e.getMessage(), e);
        }
        return result;
    }
}
