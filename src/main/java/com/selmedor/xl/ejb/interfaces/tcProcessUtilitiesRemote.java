/*
 * Exposes the extended process interface as the EJB remote business view.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcProcessUtilitiesRemote extends tcProcessUtilitiesExtended
{
}
