/*
 * Exposes the methods of tcODVExtended as an EJB remote interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcODVRemote
  extends tcODVExtended
{}
