/*
 * Exposes every tcTOSExtended method as an EJB remote business interface, adding none.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcTOSRemote extends tcTOSExtended {
}
