/*
 * Marks tcObjectExtended's methods that take an instanceId for EJB remote access.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcObjectRemote extends tcObjectExtended {
}
