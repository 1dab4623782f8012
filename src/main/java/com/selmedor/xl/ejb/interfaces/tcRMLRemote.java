/*
 * Exposes every tcRMLExtended method through a javax.ejb remote business interface and adds none
 * of its own.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcRMLRemote extends tcRMLExtended {
}
