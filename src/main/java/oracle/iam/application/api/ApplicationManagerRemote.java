/*
 * Exposes the context-carrying application operations as an EJB remote interface.
 */
package oracle.iam.application.api;

import javax.ejb.Remote;

@Remote
public abstract interface ApplicationManagerRemote
  extends ApplicationManagerExtended
{}
