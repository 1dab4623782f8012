/*
 * Declares the remote-facing dataset operations, each taking the caller's wrapped context string
 * as its final argument.
 */
package oracle.iam.configservice.api;

import java.util.List;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;

public interface RequestDatasetModifyExtended
{
    /**
     * Returns the boolean that RequestDatasetModifyDelegate hands back to its caller unchanged.
     */
    boolean addEntryToDatasetx(List values, String dataset, Entity entity,
            String requestType, String context) throws ConfigManagerException,
            NoSuchAttributeException, AccessDeniedException,
            NoSuchEntityException;

    /**
     * Unlike addEntryToDatasetx, it declares no checked exceptions.
     */
    boolean deleteEntryFromDatasetx(String dataset, String entry,
            Entity entity, String requestType, String context);

}
