/*
 * Service interface with one operation that lists installed connector types.
 */
package oracle.iam.application.api;

import java.util.List;

import oracle.iam.platform.annotations.Service;

@Service(ws=true)
public abstract interface ConnectorInfoManager
{
  public abstract List<String> getAllInstalledConnectorTypes();
}
