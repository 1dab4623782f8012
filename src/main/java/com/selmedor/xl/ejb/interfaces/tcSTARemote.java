/*
 * Makes tcSTAExtended, with no added methods, the EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcSTARemote
  extends tcSTAExtended
{}
