/*
 * Declares the create, delete, list and update operations on request data sets, and each one
 * reports failure as RequestServiceException.
 */
package oracle.iam.request.api;

import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.RequestServiceException;

/**
 * Request data sets: the operations of RequestDataSetServiceExtended, called without the trailing
 * context argument.
 */
@Service
public interface RequestDataSetService {

    public void createRequestDataSet(RequestDataSet requestDataSet) throws RequestServiceException;

    /**
     * Identifies the data set by its name and also takes a request id.
     */
    public void deleteRequestDataSet(String dataSetName, String requestId) throws RequestServiceException;

    /**
     * Returns a raw List for an OIMType and key, so callers must cast its elements.
     */
    public List getRequestDataSets(OIMType type, String key) throws RequestServiceException;

    public void updateRequestDataSet(RequestDataSet requestDataSet) throws RequestServiceException;
}
