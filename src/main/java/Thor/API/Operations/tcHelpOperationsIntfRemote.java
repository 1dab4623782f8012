/*
 * Declares the extended help contract as an EJB remote business interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcHelpOperationsIntfRemote extends tcHelpOperationsIntfExtended
{
}
