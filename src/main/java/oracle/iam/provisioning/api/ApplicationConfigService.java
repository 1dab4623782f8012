/*
 * Declares the client-facing service that returns an application's schema as a set of
 * BasicAttribute, looked up either by application name or by search criteria.
 */
package oracle.iam.provisioning.api;

import java.util.Map;
import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.vo.BasicAttribute;

@Service
public abstract interface ApplicationConfigService
{
    public abstract Set<BasicAttribute> getSchema(String applicationName)
            throws AccessDeniedException, Exception;

    /**
     * This overload takes search criteria and the submitted form values instead of a name.
     */
    public abstract Set<BasicAttribute> getSchema( SearchCriteria searchCriteria,
    											   Map<String, Object> submitedFormData)
    												   throws AccessDeniedException, Exception;
}
