/*
 * Exposes the context-carrying connector listing as an EJB remote interface.
 */
package oracle.iam.application.api;

import javax.ejb.Remote;

@Remote
public abstract interface ConnectorInfoManagerRemote
  extends ConnectorInfoManagerExtended
{}
