/*
 * Marks the extended schedule-task operations as an EJB remote interface, adding no methods.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcScheduleTaskOperationsIntfRemote extends tcScheduleTaskOperationsIntfExtended
{
}
