/*
 * Makes the tcPWRExtended methods callable as an EJB remote business interface, and adds none of
 * its own.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcPWRRemote
extends tcPWRExtended
{
}
