/*
 * Publishes every tcMSGExtended method through a javax.ejb @Remote business interface, adding no
 * members.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcMSGRemote extends tcMSGExtended
{
}
