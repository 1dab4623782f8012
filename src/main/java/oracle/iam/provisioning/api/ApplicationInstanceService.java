/*
 * Declares a stateless add, update, delete and find contract for ApplicationInstance values under
 * the platform Service annotation. Add and update return an ApplicationInstance, so callers read
 * the stored result from the return value. Lookups go by search criteria plus a config map, by
 * name, or by long key.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.vo.ApplicationInstance;

/**
 * Creates, updates, deletes and finds application instances.
 */
@Service
public interface ApplicationInstanceService {

    ApplicationInstance addApplicationInstance(ApplicationInstance appInstance)
        throws AccessDeniedException, GenericAppInstanceServiceException;

    ApplicationInstance updateApplicationInstance(ApplicationInstance appInstance)
        throws ApplicationInstanceNotFoundException, AccessDeniedException, GenericAppInstanceServiceException;

    /**
     * Delete takes only the long key, while update takes the whole value object; both declare
     * ApplicationInstanceNotFoundException.
     */
    void deleteApplicationInstance(long appInstanceKey)
        throws ApplicationInstanceNotFoundException, AccessDeniedException, GenericAppInstanceServiceException;

    /**
     * This search and add, update and delete declare AccessDeniedException; the by-name and by-key
     * lookups below do not.
     */
    List<ApplicationInstance> findApplicationInstance(SearchCriteria criteria, HashMap<String, Object> configParams)
        throws AccessDeniedException, GenericAppInstanceServiceException;

    ApplicationInstance findApplicationInstanceByName(String appInstanceName)
        throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException;

    ApplicationInstance findApplicationInstanceByKey(long appInstanceKey)
        throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException;
}
