/*
 * Exposes every tcORFExtended method as an EJB remote business interface and adds none.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcORFRemote
  extends tcORFExtended
{}
