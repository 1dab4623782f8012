/*
 * Marks the extended permission contract as the bean's remote business interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcPermissionOperationsIntfRemote
  extends tcPermissionOperationsIntfExtended
{
}
