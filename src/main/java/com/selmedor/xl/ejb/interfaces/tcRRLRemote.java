/*
 * Publishes every caller-tagged operation of tcRRLExtended as a remote EJB interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRRLRemote extends tcRRLExtended {

}
