/*
 * Marks the context-carrying contract as an EJB remote interface without adding methods.
 */
package oracle.iam.auditevent.api;

import javax.ejb.Remote;

@Remote
public abstract interface AuditEventEntityTypeActionManagerRemote
  extends AuditEventEntityTypeActionManagerExtended
{
}
