package oracle.iam.api;

import oracle.iam.exception.OIMServiceException;
import oracle.iam.platform.annotations.Service;
import oracle.iam.request.vo.RequestData;
import oracle.iam.vo.OperationResult;

/**
 * Generic service that carries out the operation a request data describes, either directly or
 * through a request, as the intent says.
 */
@Service
public interface OIMService {

	/**
	 * How the operation is to be carried out: directly, through a request, or whichever the
	 * caller is allowed to.
	 */
	public static enum Intent {
		DIRECT, REQUEST, ANY
	}

	/**
	 * The intent decides whether the operation runs directly or goes through a request; with ANY,
	 * what the caller is allowed decides.
	 */
	public OperationResult doOperation(RequestData data, Intent intent) throws OIMServiceException;
}
