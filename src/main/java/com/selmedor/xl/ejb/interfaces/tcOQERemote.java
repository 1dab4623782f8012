/*
 * Exposes every tcOQEExtended method as a remote business interface, adding none.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcOQERemote
  extends tcOQEExtended
{}
