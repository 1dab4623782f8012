/*
 * Adds removeInstance to the operations inherited from the data-access database interface.
 */
package com.selmedor.xl.orb.server;

public interface _tcDataBaseIntfOperations extends com.selmedor.xl.orb.dataaccess._tcDataBaseIntfOperations
{

	/* operations  */
	void removeInstance();
} // interface _tcDataBaseIntfOperations
