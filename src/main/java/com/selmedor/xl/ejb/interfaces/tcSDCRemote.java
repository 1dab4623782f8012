/*
 * Marks the tcSDCExtended method set as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcSDCRemote
  extends tcSDCExtended
{}
