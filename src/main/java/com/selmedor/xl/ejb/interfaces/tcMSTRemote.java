/*
 * Exposes the session-id methods of tcMSTExtended as an EJB remote interface, adding nothing.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcMSTRemote extends tcMSTExtended
{
}
