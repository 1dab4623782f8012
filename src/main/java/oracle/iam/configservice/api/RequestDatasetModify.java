/*
 * Declares the service API that adds entries to, or deletes an entry from, a named dataset for an
 * entity and request type, each returning a boolean result.
 */
package oracle.iam.configservice.api;

import java.util.List;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.platform.annotations.Service;

@Service
public interface RequestDatasetModify
{

    boolean addEntryToDataset(List<String> values, String dataset, Entity entity, String requestType)
            throws ConfigManagerException, NoSuchAttributeException,
            AccessDeniedException, NoSuchEntityException;

    /**
     * Declares no checked exceptions, so failures can reach callers only as unchecked exceptions.
     */
    boolean deleteEntryFromDataset(String dataset, String entry, Entity entity, String requestType);

}
