/*
 * Marks tcRGPExtended as the EJB remote view, adding no methods.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRGPRemote extends tcRGPExtended {

}
