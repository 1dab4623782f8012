/*
 * Marks the extended operation set as an EJB remote business interface, adding no methods.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcITResourceDefinitionOperationsIntfRemote extends tcITResourceDefinitionOperationsIntfExtended
{
}
