/*
 * Extends the data-access database interface with removeInstance, connectSignature taking a plugin
 * type and signature bytes, and _deref returning Object.
 */
package com.selmedor.xl.orb.server;

public interface tcDataBaseIntf extends com.selmedor.xl.orb.dataaccess.tcDataBaseIntf
{

	/* operations  */
	public void removeInstance();

	public void connectSignature(java.lang.String pluginType,
                      byte[] webRootSignature)
                           throws com.selmedor.xl.orb.dataaccess.tcDataAccessException;

	public java.lang.Object _deref();
} // interface tcDataBaseIntf
