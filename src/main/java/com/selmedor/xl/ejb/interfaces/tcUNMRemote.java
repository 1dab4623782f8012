/*
 * Publishes tcUNMExtended unchanged as a remote EJB business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcUNMRemote
        extends tcUNMExtended {
}
