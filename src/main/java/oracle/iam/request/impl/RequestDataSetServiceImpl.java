/*
 * Creates, replaces, deletes and finds request data sets by name, delegating storage to the
 * repository singleton. A missing data set is detected by the repository's getRequestDataSet
 * throwing RequestServiceException, which exists turns into false and updateRequestDataSet lets
 * propagate.
 */
package oracle.iam.request.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.request.api.RequestDataSetService;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.repository.RequestRepository;

/**
 * Request data sets, kept in the metadata repository by the request repository. A data set is
 * known by its name; the data set of an entity is the one its key names (as the request service
 * finds it).
 */
public class RequestDataSetServiceImpl implements RequestDataSetService {

    private final RequestRepository repository = RequestRepository.getInstance();

    public void createRequestDataSet(RequestDataSet requestDataSet) throws RequestServiceException {
        // A name already stored is rejected, so create never overwrites; update is the path for
        // that.
        if (exists(requestDataSet.getName())) {
            throw new RequestServiceException("Request data set " + requestDataSet.getName() + " exists already");
        }
        repository.saveRequestDataSet(requestDataSet);
    }

    public void updateRequestDataSet(RequestDataSet requestDataSet) throws RequestServiceException {
        // The result is discarded: the lookup throws when the data set is absent, so update never
        // creates a new one.
        repository.getRequestDataSet(requestDataSet.getName());
        repository.saveRequestDataSet(requestDataSet);
    }

    public void deleteRequestDataSet(String dataSetName, String requestId) throws RequestServiceException {
        // The repository answers false when nothing was deleted.
        if (!repository.deleteRequestDataSet(dataSetName)) {
            throw new RequestServiceException("No request data set " + dataSetName + " in the metadata repository");
        }
    }

    public List getRequestDataSets(OIMType type, String key) throws RequestServiceException {
        List<RequestDataSet> dataSets = new ArrayList<RequestDataSet>();
        // The key is taken as the data set name, so the list holds zero or one element.
        if (exists(key)) {
            dataSets.add(repository.getRequestDataSet(key));
        }
        return dataSets;
    }

    private boolean exists(String dataSetName) {
        try {
            repository.getRequestDataSet(dataSetName);
            return true;
        } catch (RequestServiceException e) {
            return false;
        }
    }
}
