/*
 * Exposes the attestation context-id operations as an EJB remote interface with no additions.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface AttestationOperationsIntfRemote
  extends AttestationOperationsIntfExtended
{}
