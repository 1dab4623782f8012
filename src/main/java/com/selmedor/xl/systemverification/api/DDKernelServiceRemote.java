/*
 * Exposes the context-carrying kernel operations as the EJB remote business interface.
 */
package com.selmedor.xl.systemverification.api;

import javax.ejb.Remote;

@Remote
public abstract interface DDKernelServiceRemote extends DDKernelServiceExtended {

}
