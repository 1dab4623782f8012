/*
 * Declares the remote manager calls: remote execution that can throw tcRemoteException, service
 * and host name getters, a handshake that can throw tcHandshakeException, poll, and _deref.
 */
package com.selmedor.xl.orb.server;

public interface tcRemoteManagerIntf
{

	/* operations  */
	void getRemoteExecution() throws com.selmedor.xl.orb.server.tcRemoteException;
	java.lang.String getServiceName();
	java.lang.String getHostName();
	void initiateHandshake() throws com.selmedor.xl.orb.server.tcHandshakeException;
	void poll();
	java.lang.Object _deref();
} // interface tcRemoteManagerIntf
