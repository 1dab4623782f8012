/*
 * Remote EJB business interface; the delegate's lookups name it and cast the result to the
 * extended interface.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface TaskDefinitionOperationsIntfRemote extends TaskDefinitionOperationsIntfExtended
{
}
