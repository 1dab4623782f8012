/*
 * Remote EJB view of the extended template operations, adding no methods of its own.
 */
package oracle.iam.request.api;

import javax.ejb.Remote;

@Remote
public abstract interface RequestTemplateServiceRemote
  extends RequestTemplateServiceExtended
{
}
