/*
 * Exposes all tcLKUExtended methods as a remote EJB interface, adding none.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcLKURemote
  extends tcLKUExtended
{}
