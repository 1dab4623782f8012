package oracle.iam.api;

import oracle.iam.exception.OIMServiceException;
import oracle.iam.request.vo.RequestData;
import oracle.iam.vo.OperationResult;

/**
 * OIMService with the caller's wrapped context as trailing argument, as the remote bean takes it.
 */
public interface OIMServiceExtended {

	/**
	 * Same operation as OIMService.doOperation, with the caller's wrapped context passed as a
	 * trailing string.
	 */
	public OperationResult doOperationx(RequestData data, OIMService.Intent intent, String context) throws OIMServiceException;
}
