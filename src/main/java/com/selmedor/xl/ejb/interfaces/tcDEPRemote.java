/*
 * Marks tcDEPExtended as an EJB remote business interface, adding no members.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcDEPRemote extends tcDEPExtended
{
}
