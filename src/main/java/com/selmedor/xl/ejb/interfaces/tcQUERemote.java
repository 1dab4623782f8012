/*
 * Exposes tcQUEExtended as the EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcQUERemote extends tcQUEExtended
{
}
