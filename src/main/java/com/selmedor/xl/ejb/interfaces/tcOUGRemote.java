/*
 * Marks tcOUGExtended's methods that take an instanceId for EJB remote access.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcOUGRemote extends tcOUGExtended {
}
