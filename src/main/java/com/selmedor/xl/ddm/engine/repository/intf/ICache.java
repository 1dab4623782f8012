/*
 * Declares lookup of a cached schema instance by namespace and unique id.
 */
package com.selmedor.xl.ddm.engine.repository.intf;

public interface ICache 
{
	public SchemaInstanceIntf queryCache( String mdsNamespace, String uniqueId);
	public ICache getInstance();
}
