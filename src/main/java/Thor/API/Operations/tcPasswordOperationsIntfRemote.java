/*
 * Makes the password operations available as an EJB remote business interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcPasswordOperationsIntfRemote extends tcPasswordOperationsIntfExtended
{
}
