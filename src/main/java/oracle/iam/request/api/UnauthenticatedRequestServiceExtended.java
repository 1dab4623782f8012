/*
 * Declares the remote contract the delegate forwards to: one method for each public
 * unauthenticated request operation, plus a trailing String carrying the client context produced
 * by ContextManager.wrapContext. Implementations come from a JNDI lookup, the delegate's setter or
 * the Spring bean used after deserialization.
 */
package oracle.iam.request.api;

import java.util.List;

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

public abstract interface UnauthenticatedRequestServiceExtended
{
	/**
	 * The context argument arrives null whenever wrapping failed on the client side, because the
	 * delegate still makes the call.
	 */
	public abstract RequestModel getModelx(String modelName, String context)
	throws RequestServiceException;

	public abstract RequestDataSet getRequestDataSetx(String dataSetName, String modelName, String context)
	throws RequestServiceException;

	public abstract RequestStatusSummary[] getRequestStatusSummaryx(String requestId, String context)
	throws RequestServiceException;

	public abstract RequestDataSet getRestrictedDataSetx(String dataSetName, String modelName, String context)
	throws RequestServiceException;

	public abstract RequestTemplate getTemplatex(String templateName, String context)
	throws RequestServiceException;

	public abstract List getTemplateNamesx(String context)
	throws RequestServiceException;

	/**
	 * submitx and submitRequestx share arguments and exceptions; which one runs depends only on
	 * whether the client called submit or submitRequest.
	 */
	public abstract String submitx(RequestData requestData, String context)
	throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;

	public abstract String submitRequestx(RequestData requestData, String context)
	throws InvalidRequestException, InvalidRequestDataException, RequestServiceException, BulkBeneficiariesAddException, BulkEntitiesAddException;
}
