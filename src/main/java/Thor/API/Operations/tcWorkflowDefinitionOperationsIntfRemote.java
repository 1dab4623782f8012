/*
 * Marks the extended workflow operations as an EJB remote interface, adding nothing.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcWorkflowDefinitionOperationsIntfRemote extends tcWorkflowDefinitionOperationsIntfExtended
{
}
