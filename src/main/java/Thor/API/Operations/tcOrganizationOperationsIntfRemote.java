/*
 * Makes the organization operations available as an EJB remote business interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcOrganizationOperationsIntfRemote extends tcOrganizationOperationsIntfExtended
{
}
