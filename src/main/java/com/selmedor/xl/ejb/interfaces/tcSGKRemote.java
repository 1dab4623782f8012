/*
 * Exposes tcSGKExtended's methods unchanged as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcSGKRemote
extends tcSGKExtended{

}
