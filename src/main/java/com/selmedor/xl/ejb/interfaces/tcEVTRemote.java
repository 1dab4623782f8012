/*
 * Exposes tcEVTExtended's methods as an EJB remote business interface and adds no members.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcEVTRemote extends tcEVTExtended 
{

}
