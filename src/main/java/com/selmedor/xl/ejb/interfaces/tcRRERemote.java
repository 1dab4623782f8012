/*
 * Publishes every caller-tagged operation of tcRREExtended as a remote EJB interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRRERemote extends tcRREExtended {

}
