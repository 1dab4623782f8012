/*
 * Exposes the context-taking form definition methods as an EJB remote interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcFormDefinitionOperationsIntfRemote
  extends tcFormDefinitionOperationsIntfExtended
{
}
