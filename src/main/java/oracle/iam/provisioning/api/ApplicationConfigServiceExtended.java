/*
 * Server-side form of ApplicationConfigService whose getSchemax methods take an extra context
 * string, which the delegate fills from ContextManager.wrapContext.
 */
package oracle.iam.provisioning.api;

import java.util.Map;
import java.util.Set;

import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public abstract interface ApplicationConfigServiceExtended
{
  public abstract Set getSchemax(String applicationName, String context)
    throws AccessDeniedException, Exception;

  public abstract Set getSchemax(SearchCriteria searchCriteria, Map submitedFormData, String context)
    throws AccessDeniedException, Exception;
}
