/*
 * Exposes tcRPWExtended unchanged as an EJB remote business interface via @Remote.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public abstract interface tcRPWRemote extends tcRPWExtended
{

}
