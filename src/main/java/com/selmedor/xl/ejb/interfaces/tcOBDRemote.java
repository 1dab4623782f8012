/*
 * Exposes tcOBDExtended as an EJB remote interface without adding members.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcOBDRemote extends tcOBDExtended
{
}
