/*
 * Marks the extended email operations as an EJB remote business interface; this is the type the
 * delegate looks up by name.
 */
package Thor.API.Operations;

import javax.ejb.Remote;

@Remote
public abstract interface tcEmailOperationsIntfRemote extends tcEmailOperationsIntfExtended {
}
