/*
 * Marks the context-id definition operations as an EJB remote business interface and adds no
 * methods.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface AttestationDefinitionOperationsIntfRemote
  extends AttestationDefinitionOperationsIntfExtended
{}
