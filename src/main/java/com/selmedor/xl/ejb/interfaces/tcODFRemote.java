/*
 * Exposes the methods of tcODFExtended as an EJB remote interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcODFRemote
  extends tcODFExtended
{}
