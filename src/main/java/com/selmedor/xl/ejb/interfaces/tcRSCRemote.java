/*
 * Publishes every caller-tagged operation of tcRSCExtended as a remote EJB interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRSCRemote extends tcRSCExtended {

}
