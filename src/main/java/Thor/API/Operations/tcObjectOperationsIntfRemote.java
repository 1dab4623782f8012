/*
 * Exposes tcObjectOperationsIntfExtended unchanged as an EJB remote business interface.
 */
package Thor.API.Operations;

@javax.ejb.Remote
public abstract interface tcObjectOperationsIntfRemote
  extends tcObjectOperationsIntfExtended
{}
