/*
 * Exposes the methods of tcOBJExtended as an EJB remote interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcOBJRemote
  extends tcOBJExtended
{}
