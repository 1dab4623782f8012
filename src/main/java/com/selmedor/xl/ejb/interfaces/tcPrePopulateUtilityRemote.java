/*
 * Exposes the extended pre-population interface as the EJB remote business view.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcPrePopulateUtilityRemote extends tcPrePopulateUtilityExtended
{
}
