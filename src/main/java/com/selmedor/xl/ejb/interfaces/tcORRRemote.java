/*
 * Exposes tcORRExtended, not tcORR, as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcORRRemote
  extends tcORRExtended
{}
