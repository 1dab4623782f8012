/*
 * Remote contract behind RequestDataSetServiceDelegate: each method matches one delegate operation
 * under an x-suffixed name and takes one more String, the id from ContextManager.wrapContext.
 */
package oracle.iam.request.api;

import java.util.List;

import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.RequestServiceException;

public abstract interface RequestDataSetServiceExtended
{
  /**
   * The delegate passes null here when wrapping the context failed.
   */
  public abstract void createRequestDataSetx(RequestDataSet requestDataSet, String contextId)
    throws RequestServiceException;

  public abstract void deleteRequestDataSetx(String dataSetName, String requestId, String contextId)
    throws RequestServiceException;

  public abstract List getRequestDataSetsx(OIMType type, String key, String contextId)
    throws RequestServiceException;

  public abstract void updateRequestDataSetx(RequestDataSet requestDataSet, String contextId)
    throws RequestServiceException;
}
