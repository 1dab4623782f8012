/*
 * Exposes the group manager's context-taking operations as an EJB remote interface.
 */
package oracle.iam.auditevent.api;

import javax.ejb.Remote;

@Remote
public abstract interface AuditEventGroupManagerRemote extends AuditEventGroupManagerExtended
{
}
