/*
 * Exposes the tcWINExtended methods as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcWINRemote
  extends tcWINExtended
{}
