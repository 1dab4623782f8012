/*
 * Context-carrying form of the connector-type listing that ConnectorInfoManagerDelegate calls.
 */
package oracle.iam.application.api;

import java.util.List;

public abstract interface ConnectorInfoManagerExtended
{
  public abstract List getAllInstalledConnectorTypesx(String context);
}
