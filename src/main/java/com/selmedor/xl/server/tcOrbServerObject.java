package com.selmedor.xl.server;

import com.selmedor.xl.dataaccess.tcDataProvider;

/**
* Server object that can release itself and expose its data provider.
*
*/
public interface tcOrbServerObject {

	/**
	 * tcDataBase closes itself here and logs, rather than throws, any failure.
	 */
	public abstract void removeInstance();
	public abstract tcDataProvider getDataBase();
}
