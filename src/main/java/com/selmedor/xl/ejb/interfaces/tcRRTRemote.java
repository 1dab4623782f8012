/*
 * Publishes every caller-tagged operation of tcRRTExtended as a remote EJB interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRRTRemote extends tcRRTExtended {

}
