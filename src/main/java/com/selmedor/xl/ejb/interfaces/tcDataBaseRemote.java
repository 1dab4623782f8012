/*
 * Exposes tcDataBaseExtended unchanged as an EJB remote interface, adding no methods.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcDataBaseRemote extends tcDataBaseExtended
{

}
